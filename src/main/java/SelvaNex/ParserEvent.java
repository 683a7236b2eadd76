package SelvaNex;

/**
 * One configuration setting, parsed from the text given to <code>config</code>:
 * <code>Name=value</code> or <code>Name[index]=value</code> changes a setting,
 * <code>Name</code> or <code>Name[index]</code> queries it.
 */
public class ParserEvent
{
  private String name = "";
  private String value = null;
  private int index = 0;

  /**
   * E.g. Max[2] = "a b" gives name "Max", index 2 and value "a b"; without '=' the setting is a
   * query.
   */
  public ParserEvent(String setting)
  {
    // Only the first '=' splits, so the value may itself contain '='.
    int eq = setting.indexOf('=');
    String left = eq < 0 ? setting : setting.substring(0, eq);
    if(eq >= 0)
    {
      value = setting.substring(eq + 1).trim();
      // Trimmed before unquoting, so spaces inside the quotes stay; a single quote character is
      // kept.
      if(value.length() >= 2 && value.startsWith("\"") && value.endsWith("\""))
        value = value.substring(1, value.length() - 1);
    }
    left = left.trim();
    int bracket = left.indexOf('[');
    // Without a closing ']' at the end, '[' stays in the name; a non-numeric index throws
    // NumberFormatException.
    if(bracket >= 0 && left.endsWith("]"))
    {
      index = Integer.parseInt(left.substring(bracket + 1, left.length() - 1).trim());
      left = left.substring(0, bracket).trim();
    }
    name = left;
  }

  /**
   * True if the setting has the given name (case is ignored, and so is the index).
   */
  public boolean matches(String settingName)
  {
    return name.equalsIgnoreCase(settingName);
  }

  /**
   * The name of the setting, without its index.
   */
  public String getName()
  {
    return name;
  }

  /**
   * True if the setting is queried (no value given).
   */
  public boolean isQuery()
  {
    return value == null;
  }

  public String getString()
  {
    return value == null ? "" : value;
  }

  public int getInt()
  {
    // Throws NumberFormatException for a query or a non-numeric value.
    return Integer.parseInt(getString());
  }

  public boolean getBoolean()
  {
    String v = getString();
    return v.equalsIgnoreCase("true") || v.equalsIgnoreCase("yes") || v.equals("1");
  }

  /**
   * The index given as <code>Name[index]</code>, 0 if none.
   */
  public int getIndex()
  {
    return index;
  }
}
