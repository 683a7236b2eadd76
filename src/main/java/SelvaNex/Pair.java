package SelvaNex;

/**
 * A key and its value; nothing reads them back.
 */
public class Pair
{
  public Pair(Object key, Object value)
  {
  }
}
