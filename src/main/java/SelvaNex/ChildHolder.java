package SelvaNex;

/**
 * The handler of a script element that is told of each child element as the script is read.
 */
public interface ChildHolder
{
  /**
   * Called once per child as it is read; may reject it.
   */
  void addChild(ScriptElement child) throws ScriptSyntaxException;
}
