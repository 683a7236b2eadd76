package SelvaNex;

/**
 * One name="value" attribute of a template tag.
 */
class TagAttribute
{
  private String name;
  private String value;

  TagAttribute(String name, String value)
  {
    this.name = name;
    this.value = value;
  }

  public String getName()
  {
    return this.name;
  }

  public String getValue()
  {
    return this.value;
  }
}
