package SelvaNex;

/**
 * A forward cursor: next() moves to the following element and current() returns it.
 */
interface Cursor2
{
  boolean next();

  Object current();
}
