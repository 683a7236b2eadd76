package SelvaNex;

/**
 * An attribute named in a template tag, e.g. attr="rss:title"; the name may be written in
 * brackets ([rss:title]).
 */
class AttributeExpression
{
  private String name;

  AttributeExpression(String text, TemplateParser parser) throws TemplateException
  {
    String t = text.trim();
    if (t.startsWith("[") && t.endsWith("]")) {
      t = t.substring(1, t.length() - 1).trim();
    }
    if (t.length() == 0) {
      throw new TemplateException("rsb:attr", "The attribute name is empty.", parser);
    }
    this.name = t;
  }
}
