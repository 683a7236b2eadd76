package SelvaNex;

/**
 * A growable piece of text, as the AWS clients build paths, labels and values.
 */
public class TextBuffer
{
  private StringBuffer text = new StringBuffer();

  public TextBuffer()
  {
  }

  public String getValue()
  {
    return(text.toString());
  }

  // Always returns 0
  public int setValue(String s)
  {
    text.setLength(0);
    if (s != null)
      text.append(s);
    return(0);
  }

  public void append(String s)
  {
    text.append(s);
  }

  public void appendInt(int n)
  {
    text.append(n);
  }

  public int length()
  {
    return(text.length());
  }

  public void clear()
  {
    text.setLength(0);
  }

  // Lower case, without surrounding white space
  public void normalize()
  {
    setValue(getValue().toLowerCase().trim());
  }

  public int indexOf(String s)
  {
    return(text.indexOf(s));
  }

  public boolean contentEquals(String s)
  {
    return(getValue().equals(s));
  }

  // Compares the content with a String
  @Override
  public boolean equals(Object o)
  {
    return(getValue().equals(o));
  }

  @Override
  public int hashCode()
  {
    return(getValue().hashCode());
  }
}
