package SelvaNex;

/**
 * Builds the xmlns declaration of a namespace prefix.
 */
public class NamespaceWriter
{
  /** The declaration made by the last call to declare. */
  public String declaration = "";

  public void declare(String prefix, String uri)
  {
    // Only the URI is escaped, and each call replaces the previous declaration.
    this.declaration = "xmlns:" + prefix + "=\"" + PathUtils.escapeXml(uri) + "\"";
  }
}
