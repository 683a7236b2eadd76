package SelvaNex;

import java.util.Hashtable;
import java.util.Vector;

/**
 * An element of a script: its tag, its attributes, where it stands, the handler that runs it and
 * its child elements.
 */
public class ScriptElement
{
  public String tagName;
  public Hashtable attributes = new Hashtable();
  public String location;
  public Object handler = null;
  /**
   * getChildren returns this Vector itself, so callers add to it directly.
   */
  private Vector children = new Vector();

  public ScriptElement(String tagName, String location)
  {
    this.tagName = tagName;
    this.location = location;
  }

  public Vector getChildren()
  {
    return this.children;
  }

  public void removeChild(ScriptElement child)
  {
    this.children.removeElement(child);
  }

  /** Runs the handlers of the child elements in order. */
  void executeChildren(EventSession session) throws ProcessingException
  {
    for (int i = 0; i < this.children.size(); i++) {
      // Children without a handler are skipped; a handler that is not Executable fails the cast.
      Executable ex = (Executable)((ScriptElement)this.children.elementAt(i)).handler;
      if (ex != null) {
        // An exception here ends the loop, so the later children do not run.
        ex.execute(session);
      }
    }
  }
}
