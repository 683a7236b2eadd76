package SelvaNex;

import java.io.StringReader;
import javax.xml.parsers.DocumentBuilderFactory;
import org.xml.sax.InputSource;

/**
 * Parses XML text into XmlNode elements; root is the document element. Lenient parsing accepts
 * text before the first element.
 */
class XmlReader
{
  XmlNode root = null;
  private boolean lenient = false;

  public XmlReader(Object handler, Object lock)
  {
  }

  public void setLenient(boolean lenient)
  {
    this.lenient = lenient;
  }

  public void parse(String text)
  {
    if (lenient && text.indexOf('<') > 0)
      text = text.substring(text.indexOf('<'));
    try
    {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      root = new XmlNode(factory.newDocumentBuilder().parse(new InputSource(new StringReader(text))).getDocumentElement());
    }
    catch (Exception e)
    {
      throw new CodecException(e, 271, "Cannot open certificate store: invalid XML: " + CodecException.messageOf(e));
    }
  }
}
