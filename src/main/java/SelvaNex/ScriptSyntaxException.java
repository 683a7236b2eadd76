package SelvaNex;

/**
 * A script that cannot be run as written.
 */
public class ScriptSyntaxException extends Exception
{
  private String code;
  private ScriptElement element;

  public ScriptSyntaxException(String code, String message, ScriptElement element)
  {
    super(message);
    this.code = code;
    this.element = element;
  }
}
