package SelvaNex;

/**
 * A named record of single values, read and written by attribute name (see ItemAdapter).
 */
public interface Record
{
  String getName();

  String getValue(String name) throws ProcessingException;

  /** A null value removes the attribute. */
  void putValue(String name, String value) throws ProcessingException;

  String[] getNames();
}
