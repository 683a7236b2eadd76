package SelvaNex;

/**
 * A forward cursor (IteratorCursor); no code calls it through this type.
 */
interface Cursor2
{
}
