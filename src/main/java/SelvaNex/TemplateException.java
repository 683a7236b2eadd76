package SelvaNex;

/**
 * A template tag that cannot be used as written.
 */
class TemplateException extends Exception
{
  private String code;
  private TemplateParser parser;

  TemplateException(String code, String message, TemplateParser parser)
  {
    super(message);
    this.code = code;
    this.parser = parser;
  }
}
