/*
 * Mutable name and value pair whose name matches case-insensitively; both parts start empty by
 * default.
 */
package SelvaNex;

public class NamedValue extends NamedElementBase
{
  private String name = "";
  private String value = "";

  public NamedValue()
  {
    this("", "");
  }

  public NamedValue(String name, String value)
  {
    this.name = name;
    this.value = value;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return this.name;
  }

  public void setValue(String value)
  {
    this.value = value;
  }

  public String getValue()
  {
    return this.value;
  }

  public void appendValue(String text)
  {
    // Appending "b" to "a" gives "a b", and appending it to an empty value gives just "b".
    if (this.value.length() > 0) {
      this.value += " ";
    }
    this.value += text;
  }

  public boolean matchesName(String otherName)
  {
    // otherName must not be null; "ID" matches a name of "id".
    return otherName.equalsIgnoreCase(this.name);
  }
}
