package SelvaNex;

/**
 * What a BaseFactory makes.
 */
class FactoryProduct
{
}
