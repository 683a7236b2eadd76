package SelvaNex;

/**
 * rsb:finally: runs its children.
 */
public class FinallyBlock implements Executable
{
  private ScriptElement element;

  public FinallyBlock(ScriptElement element)
  {
    this.element = element;
  }

  public void execute(EventSession session) throws ProcessingException
  {
    // Only runs the children; a failure in them is passed on unchanged.
    this.element.executeChildren(session);
  }
}
