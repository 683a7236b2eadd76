package SelvaNex;

/**
 * Reads numbers and truth values from input text.
 */
public class BooleanParser
{
  /** The number, or 0 for no text. */
  public static int toInt(String text)
  {
    return text == null || text.trim().length() == 0 ? 0 : Integer.parseInt(text.trim());
  }

  public static double parseNumber(String text)
  {
    return Double.parseDouble(text.trim());
  }

  /** true, yes, on or 1 (case ignored). */
  public static boolean parseBoolean(String text)
  {
    return ServiceUtil.toBoolean(text, false);
  }
}
