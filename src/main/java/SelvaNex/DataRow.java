package SelvaNex;

/**
 * A row of named values. Names are matched without case; a name may hold several values, kept in
 * the order they were added. Setting a name that ends in "#" adds another value to it (the name is
 * stored without the "#"); any other set replaces its values.
 */
public interface DataRow {

  /** The first value of the name, or null. */
  public String getValue(String name);

  /** The value at a 0-based index, or null. */
  public String getValueAt(String name, int index);

  /**
   * How many values the name holds.
   */
  public int getCount(String name);

  /**
   * setValue("a#", "1") then setValue("a#", "2") leaves two values under "a"; setValue("a", "3")
   * then leaves only "3".
   */
  public void setValue(String name, String value);

  /** The names matching the pattern ("*" for all), in the order they were first set. */
  public String[] getNames(String pattern);

  public void removeValue(String name);
}
