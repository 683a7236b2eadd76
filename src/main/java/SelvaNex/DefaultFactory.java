/*
 * Factory whose create returns a new DefaultProduct on each call.
 */
package SelvaNex;

class DefaultFactory
    extends BaseFactory
{
    @Override
    public FactoryProduct create()
    {
        return new DefaultProduct();
    }
}
