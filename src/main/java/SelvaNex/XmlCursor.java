package SelvaNex;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * A cursor over a parsed XML response (JDK DOM). Paths are absolute ("/Root/child", whose first
 * step is the document element) or relative to the current node; a step is a local name, "name[n]"
 * (the n-th child of that name), "[n]" (the n-th child element), ".." or empty. A path that leads
 * nowhere leaves no node selected: its text and name are "" and it has no children.
 */
public class XmlCursor
{
  private Document doc;
  private Node current;

  public void load(String xml) throws Exception
  {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    current = doc;
  }

  public void clear()
  {
    doc = null;
    current = null;
  }

  public void selectPath(String path)
  {
    current = resolve(path);
  }

  public boolean hasPath(String path)
  {
    return(resolve(path) != null);
  }

  public String getNodeText()
  {
    if (current == null)
      return("");
    if (getChildCount() > 0)
      return(current.getTextContent().trim());
    return(current.getTextContent());
  }

  public int getChildCount()
  {
    int count = 0;
    for (Node n = (current == null) ? null : current.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element)
        count++;
    return(count);
  }

  public String elementName()
  {
    if (current == null || current.getLocalName() == null)
      return("");
    return(current.getLocalName());
  }

  private Node resolve(String path)
  {
    Node node = path.startsWith("/") ? doc : current;
    String[] steps = path.split("/");

    for (int i = 0; i < steps.length && node != null; i++)
    {
      String step = steps[i].trim();
      if (step.length() == 0 || step.equals("."))
        continue;
      if (step.equals(".."))
      {
        node = node.getParentNode();
        continue;
      }

      // "name", "name[n]" or "[n]"
      String name = step;
      int position = 1;
      int bracket = step.indexOf('[');
      if (bracket >= 0 && step.endsWith("]"))
      {
        name = step.substring(0, bracket);
        position = Integer.parseInt(step.substring(bracket + 1, step.length() - 1).trim());
      }

      Node found = null;
      for (Node n = node.getFirstChild(); n != null && found == null; n = n.getNextSibling())
        if (n instanceof Element && (name.length() == 0 || name.equals(n.getLocalName())) && --position == 0)
          found = n;
      node = found;
    }
    return(node);
  }
}
