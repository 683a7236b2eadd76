package SelvaNex;

/**
 * A template tag that cannot be used as written.
 */
class TemplateException extends Exception
{
  TemplateException(String code, String message, TemplateParser parser)
  {
    // The code and parser are not kept; only the message is stored.
    super(message);
  }
}
