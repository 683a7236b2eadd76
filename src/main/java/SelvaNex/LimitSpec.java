package SelvaNex;

/**
 * The LIMIT and OFFSET of a SELECT; 0 or less means none.
 */
public class LimitSpec
{
  public int limit;
  public int offset;

  /**
   * Values are kept as given, so (0, 20) means no LIMIT and OFFSET 20.
   */
  public LimitSpec(int limit, int offset)
  {
    this.limit = limit;
    this.offset = offset;
  }
}
