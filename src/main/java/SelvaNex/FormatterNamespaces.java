/*
 * Constant ns declaration texts that bind formatter prefixes such as Path, Date, JSON, Chart and
 * Feed to their namespace names, plus the strings used for true, false and empty values.
 */
package SelvaNex;

public class FormatterNamespaces
{
  /**
   * Each value is literal text used whole, and the quoting of attribute values differs from one
   * entry to the next.
   */
  public static final String PATH_NAMESPACE = "<ns prefix='Path'           name=http://www.belvomex.com/formatters/path />";
  public static final String DATE_NAMESPACE = "<ns prefix='Date'           name=http://www.belvomex.com/formatters/date />";
  public static final String HTML_NAMESPACE = "<ns prefix=HTML             name=http://www.belvomex.com/formatters/html />";
  public static final String MISC_NAMESPACE = "<ns prefix=Miscellaneous    name=http://www.belvomex.com/formatters/misc />";
  public static final String MATH_NAMESPACE = "<ns prefix=Math             name=http://www.belvomex.com/formatters/math />";
  public static final String STRING_NAMESPACE = "<ns prefix=String         name=http://www.belvomex.com/formatters/string />";
  /**
   * Holds the same text as STRING_NAMESPACE.
   */
  public static final String STRING_NAMESPACE_COPY = "<ns prefix=String         name=http://www.belvomex.com/formatters/string />";
  public static final String GRAPHIC_NAMESPACE = "<ns prefix='Graphic'    name='http://www.belvomex.com/formatters/graphics' />";
  public static final String JSON_NAMESPACE = "<ns prefix='JSON'             name='http://www.belvomex.com/formatters/json' />";
  public static final String CHART_NAMESPACE = "<ns prefix='Chart'          name='http://www.belvomex.com/ns?GChartFormatter/v1'/>";
  public static final String FEED_NAMESPACE = "<ns prefix='Feed' name='http://www.belvomex.com/ns?FeedFormatter/v1'/>";
  public static final String TRUE_VALUE = "true";
  public static final String FALSE_VALUE = "false";
  public static final String EMPTY_VALUE = "";
}
