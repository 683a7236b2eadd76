package SelvaNex;

import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An element of a parsed XML document.
 */
class XmlNode
{
  private Element element;
  private List<XmlNode> children = new ArrayList<XmlNode>();

  XmlNode(Element element)
  {
    this.element = element;
    for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element)
        children.add(new XmlNode((Element) n));
  }

  /** Compares the local name, so that a prefix such as "ds:" does not matter. */
  public boolean hasName(String name)
  {
    String local = element.getLocalName() != null ? element.getLocalName() : element.getTagName();
    return local.substring(local.indexOf(':') + 1).equals(name);
  }

  /** The first child element with that name, or null. */
  public XmlNode child(String name)
  {
    for (int i = 0; i < children.size(); i++)
      if (children.get(i).hasName(name))
        return children.get(i);
    return null;
  }

  public XmlNode child(int index)
  {
    return children.get(index);
  }

  public int childCount()
  {
    return children.size();
  }

  public String text()
  {
    return element.getTextContent();
  }
}
