package SelvaNex;

/**
 * Base of the template tags: the parser that read the tag, its name, and what its attributes
 * named (the attribute and item expressions, the action) and its content.
 */
class RsbTag
{
  /**
   * All fields start null until code outside this class sets them.
   */
  protected TemplateParser parser = null;
  protected Object content = null;
  protected AttributeExpression attr = null;
  protected AttributeExpression item = null;
  protected String action = null;
  protected String tagName = null;

  RsbTag()
  {
  }
}
