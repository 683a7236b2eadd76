package SelvaNex;

/**
 * One name="value" attribute of a template tag.
 */
class TagAttribute extends NamedValue
{
  TagAttribute(String name, String value)
  {
    // NamedValue holds the name and the value.
    super(name, value);
  }
}
