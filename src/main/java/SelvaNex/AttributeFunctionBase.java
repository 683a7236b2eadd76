package SelvaNex;

/**
 * Base of the attribute formatters ([rss:attr | name(params)]). A formatter overrides one of
 * format, evaluate and apply; each of them hands on to the next.
 */
public class AttributeFunctionBase implements Formatter
{
  public String format(String value, String[] params) throws ProcessingException
  {
    return evaluate(value, params);
  }

  public String evaluate(String value, String[] params) throws ProcessingException
  {
    return apply(value, params);
  }

  public String apply(String value, String[] params) throws ProcessingException
  {
    // Reached only when a subclass overrides none of format, evaluate and apply. Such a formatter
    // fails on every use.
    throw new ProcessingException(ServiceUtil.nameOf(this), "The formatter is not implemented.");
  }
}
