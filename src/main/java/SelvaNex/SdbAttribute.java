package SelvaNex;

/**
 * One SimpleDB attribute: a name and value (NamedValue), and whether a put replaces the values
 * stored before.
 */
public class SdbAttribute extends NamedValue
{
  /**
   * False until setReplace(true) is called.
   */
  private boolean replace;

  public boolean isReplace()
  {
    return(replace);
  }

  public void setReplace(boolean replace)
  {
    this.replace = replace;
  }
}
