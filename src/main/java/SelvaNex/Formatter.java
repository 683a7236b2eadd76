package SelvaNex;

/**
 * A value formatter or SQL function: one call turns a value and its parameters into text.
 */
public interface Formatter
{
  /**
   * Each call works only on the value and params it is given.
   */
  String format(String value, String[] params) throws ProcessingException;
}
