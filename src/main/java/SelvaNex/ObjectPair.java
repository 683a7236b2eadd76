/*
 * Pairs two arbitrary objects by passing key and value unchanged to the Pair constructor.
 */
package SelvaNex;

public class ObjectPair extends Pair
{
  // ------------------------------------------------------
  // Constructors
  // ------------------------------------------------------
  public ObjectPair(Object key, Object value)
  {
    super(key, value);
  }
}
