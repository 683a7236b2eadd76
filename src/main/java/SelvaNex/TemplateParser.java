package SelvaNex;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the attributes of a template tag (name="value", name='value' or name=value) in the order
 * they are written.
 */
class TemplateParser
{
  private static final Pattern ATTRIBUTE = Pattern.compile("([\\w:.#-]+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s'\">/]+))");

  /** The TagAttribute of each attribute. */
  public Vector attributes = new Vector();

  TemplateParser(String tagText)
  {
    Matcher m = ATTRIBUTE.matcher(tagText);
    while (m.find()) {
      String value = m.group(3) != null ? m.group(3) : m.group(4) != null ? m.group(4) : m.group(5);
      this.attributes.add(new TagAttribute(m.group(1), value));
    }
  }
}
