package SelvaNex;

/**
 * Base of data holders.
 */
abstract class DataObject
{
}
