package SelvaNex;

/**
 * Base of status records; records can be cloned.
 */
public class StatusEntry implements Cloneable
{
}
