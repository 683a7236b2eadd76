package SelvaNex;

/**
 * An attribute named in a template tag, e.g. attr="rss:title".
 */
class AttributeExpression
{
  String text;

  AttributeExpression(String text, TemplateParser parser)
  {
    // Only the raw attribute text is kept; nothing is parsed here.
    this.text = text;
  }
}
