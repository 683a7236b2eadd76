package SelvaNex;

/**
 * A key and its value.
 */
public class Pair
{
  public final Object key;
  public final Object value;

  /**
   * Both fields are final, so a pair never changes once built.
   */
  public Pair(Object key, Object value)
  {
    this.key = key;
    this.value = value;
  }
}
