package SelvaNex;

/**
 * Number parsing for the SQL functions.
 */
public class NumberUtil
{
  /**
   * The number goes into result[0], which must exist; null or unparsable text returns false and
   * leaves it unchanged.
   */
  public static boolean tryParseDouble(String s, double[] result)
  {
    if (s == null) return false;
    try
    {
      result[0] = Double.parseDouble(s.trim());
      return true;
    }
    catch (NumberFormatException e)
    {
      return false;
    }
  }

  public static void reportInvalidNumber(String source, String value) throws ProcessingException
  {
    throw ErrorFactory.create(source, "The value is not a valid number. Provided [{0}].", value);
  }
}
