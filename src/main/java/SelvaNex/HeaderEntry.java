package SelvaNex;

/**
 * A header line as a name and value. The type says whether it was sent ("request") or
 * received ("response"); a header folded over several lines is flagged.
 */
public class HeaderEntry extends NamedValue
{
  private String type = "";

  public HeaderEntry(String name, String value)
  {
    super(name, value);
  }

  public long getLength()
  {
    // Counts the characters of the value, not encoded bytes.
    return getValue().length();
  }

  public String getType()
  {
    return type;
  }

  public void setType(String type)
  {
    this.type = type;
  }

  public boolean isFlagged()
  {
    // A folded value keeps its CRLF line breaks, and that is what marks it.
    return getValue().indexOf("\r\n") >= 0;
  }
}
