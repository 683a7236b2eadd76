package SelvaNex;

/**
 * rsb:catch: runs its children for an exception whose code matches its code attribute ("*" or no
 * code matches any).
 */
public class CatchBlock implements Executable
{
  private ScriptElement element;
  private String code;
  private ProcessingException exception = null;
  private boolean handled = false;

  public CatchBlock(ScriptElement element)
  {
    this.element = element;
    String c = (String)element.attributes.get("code");
    // No code attribute behaves like "*" and matches every exception.
    this.code = c == null ? "*" : c;
  }

  public void setException(ProcessingException e)
  {
    this.exception = e;
    // Cleared for each new exception, so isHandled never reports an earlier match.
    this.handled = false;
  }

  public void execute(EventSession session) throws ProcessingException
  {
    if (this.exception == null) {
      return;
    }
    // Codes compare case-insensitively; "*" counts only as that exact text.
    if (this.code.equals("*") || this.code.equalsIgnoreCase(this.exception.getCode())) {
      this.handled = true;
      this.element.executeChildren(session);
    }
  }

  public boolean isHandled()
  {
    return this.handled;
  }
}
