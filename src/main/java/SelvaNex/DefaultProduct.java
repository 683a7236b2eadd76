package SelvaNex;

/**
 * The product DefaultFactory makes.
 */
class DefaultProduct extends FactoryProduct
{
}
