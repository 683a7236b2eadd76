package SelvaNex;

/**
 * A script that cannot be run as written.
 */
public class ScriptSyntaxException extends Exception
{
  /**
   * Thrown while the script is read, before any of it runs.
   */
  public ScriptSyntaxException(String code, String message, ScriptElement element)
  {
    super(message);
  }
}
