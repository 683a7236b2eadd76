package SelvaNex;

/**
 * A key and its value.
 */
public class Pair
{
  protected Object key;
  protected Object value;

  public Pair(Object key, Object value)
  {
    this.key = key;
    this.value = value;
  }
}
