package SelvaNex;

/**
 * One SimpleDB attribute: a name, a value, and whether a put replaces the values stored before.
 */
public class SdbAttribute
{
  private String name = "";
  private String value = "";
  private boolean replace;

  public String getName()
  {
    return(name);
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getValue()
  {
    return(value);
  }

  public void setValue(String value)
  {
    this.value = value;
  }

  public boolean isReplace()
  {
    return(replace);
  }

  public void setReplace(boolean replace)
  {
    this.replace = replace;
  }
}
