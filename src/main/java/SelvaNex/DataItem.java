package SelvaNex;

/**
 * Base of named data items; items can be cloned.
 */
public class DataItem implements Cloneable
{
}
