package SelvaNex;

/**
 * A named operation (web method) a script answers for; a feed names it in its header.
 */
public class Operation
{
  private String name;

  public Operation(String name)
  {
    this.name = name;
  }

  public String toXml()
  {
    // Escaped because the name lands in an attribute value.
    return "<rsb:operation name=\"" + PathUtils.escapeXml(this.name) + "\"/>";
  }
}
