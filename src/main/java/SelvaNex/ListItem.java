package SelvaNex;

/**
 * One entry read by ListParser: an optional label, the name, and the group it was added under.
 */
class ListItem
{
  private String label;
  private String name;
  private int group;

  ListItem(String label, String name, String extra, int group)
  {
    this.label = label;
    this.name = name;
    this.group = group;
  }

  public int getGroup()
  {
    return this.group;
  }

  /**
   * The entry as it is written in a list: "Label" &lt;name&gt;, or the name alone when there is no
   * label.
   */
  public String getText()
  {
    // An empty label counts as none: ("", "x@y") gives x@y, and ("Sales", "x@y") gives "Sales"
    // <x@y>.
    if (this.label == null || this.label.length() == 0) {
      return this.name;
    }
    return "\"" + this.label + "\" <" + this.name + ">";
  }
}
