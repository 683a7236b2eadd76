package SelvaNex;

/**
 * An attribute named in a template tag, e.g. attr="rss:title".
 */
class AttributeExpression
{
  AttributeExpression(String text, TemplateParser parser)
  {
  }
}
