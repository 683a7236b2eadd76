package SelvaNex;

/**
 * Base of the named elements (NamedValue); it adds nothing of its own.
 */
public class NamedElementBase
{
}
