package SelvaNex;

/**
 * Quotes identifiers for a dialect: the name, cut to the dialect's longest name, put in its quote
 * format (e.g. "%s" in double quotes).
 */
public class NameQuoter
{
  private String format;
  private int maxLength;

  public NameQuoter(String format, int maxLength)
  {
    this.format = format;
    this.maxLength = maxLength;
  }

  public String quote(String name)
  {
    // A maxLength of 0 or less leaves the name uncut; with 3, "orders" becomes "ord" before
    // formatting.
    if (this.maxLength > 0 && name.length() > this.maxLength) {
      name = name.substring(0, this.maxLength);
    }
    return String.format(this.format, name);
  }
}
