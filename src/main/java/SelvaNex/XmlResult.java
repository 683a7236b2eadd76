package SelvaNex;

import java.io.StringReader;
import java.util.Hashtable;
import java.util.Vector;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The XML answer of a ClientConfig request, read by XPath (element names without their namespace,
 * indexes from 1, e.g. /CartCreateResponse/Cart/Request/Errors/Error[1]/Message), with the
 * operation's context to map values to its outputs.
 */
public class XmlResult
{
  private InputParams context;
  private Document doc;

  public XmlResult(InputParams context, ClientConfig client) throws ProcessingException
  {
    this.context = context;
    try {
      this.doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
          .parse(new InputSource(new StringReader(client.getResponse())));
    }
    catch (Exception e) {
      throw new ProcessingException("The answer is not XML: " + e.getMessage());
    }
  }

  private NodeList nodes(String xpath) throws ProcessingException
  {
    try {
      return (NodeList)XPathFactory.newInstance().newXPath().evaluate(xpath, this.doc, XPathConstants.NODESET);
    }
    catch (Exception e) {
      throw new ProcessingException("Invalid path " + xpath + ": " + e.getMessage());
    }
  }

  public int count(String xpath) throws ProcessingException
  {
    return nodes(xpath).getLength();
  }

  /** The text of the first node at the path, or dflt when there is none. */
  public String getValue(String xpath, String dflt) throws ProcessingException
  {
    NodeList list = nodes(xpath);
    return list.getLength() == 0 ? dflt : list.item(0).getTextContent();
  }

  /**
   * Sets the output to the text of each node at the path (one value each), or to dflt when there
   * is none and dflt is not null.
   */
  public void mapOutput(String outName, String xpath, String dflt) throws ProcessingException
  {
    NodeList list = nodes(xpath);
    for (int i = 0; i < list.getLength(); i++) {
      this.context.setOutput(list.getLength() == 1 ? outName : outName + "#", list.item(i).getTextContent());
    }
    if (list.getLength() == 0 && dflt != null) {
      this.context.setOutput(outName, dflt);
    }
  }

  /**
   * The elements of that name, each as a table of its child elements' text; a child that occurs
   * more than once gives a Vector of its texts.
   */
  public Vector getRecords(String name) throws ProcessingException
  {
    Vector records = new Vector();
    NodeList list = nodes("//" + name);
    for (int i = 0; i < list.getLength(); i++) {
      Hashtable rec = new Hashtable();
      for (Node c = list.item(i).getFirstChild(); c != null; c = c.getNextSibling()) {
        if (c.getNodeType() != Node.ELEMENT_NODE) {
          continue;
        }
        String tag = c.getNodeName();
        Object prev = rec.get(tag);
        if (prev == null) {
          rec.put(tag, c.getTextContent());
        }
        else {
          Vector v = prev instanceof Vector ? (Vector)prev : new Vector();
          if (prev instanceof String) {
            v.add(prev);
          }
          v.add(c.getTextContent());
          rec.put(tag, v);
        }
      }
      records.add(rec);
    }
    return records;
  }
}
