package SelvaNex;

/**
 * Reads numbers and truth values from input text.
 */
public class BooleanParser
{
  /** The number, or 0 for no text or text that is no integer. */
  public static int toInt(String text)
  {
    return ServiceUtil.parseInt(text, 0);
  }

  public static double parseNumber(String text)
  {
    // Surrounding spaces are ignored. null throws NullPointerException, and non-numeric text
    // throws NumberFormatException.
    return Double.parseDouble(text.trim());
  }

  /** true, yes, on or 1 (case ignored). */
  public static boolean parseBoolean(String text)
  {
    return ServiceUtil.toBoolean(text, false);
  }
}
