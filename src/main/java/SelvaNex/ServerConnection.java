package SelvaNex;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Stand-in for the script interpreter, which is not rebuilt: the smallest runner that lets
 * EventManager and TryBlock (with CatchBlock and FinallyBlock) run. It runs a script file written
 * as XML elements (text between them is ignored):
 * <ul>
 * <li>rsb:set attr="name" value="text": sets an attribute of the current item; [name] in the text
 * is replaced by that input's value;</li>
 * <li>rsb:push: hands the current item to the result and starts a new one;</li>
 * <li>rsb:throw code="c" desc="text": throws a ProcessingException;</li>
 * <li>rsb:try with rsb:catch code="c" and rsb:finally (TryBlock, CatchBlock, FinallyBlock).</li>
 * </ul>
 * The inputs are the event data attached by ServerContext.attachEventData.
 */
public class ServerConnection extends InputParams
{
  private EventResult result;
  private EventData item = new EventData();

  ServerConnection(EventResult result)
  {
    // The inputs start empty until attachEventData replaces them.
    super(new EventCallback(new EventData()), new Hashtable(), null);
    this.result = result;
  }

  public void run(String scriptPath) throws Exception
  {
    String text = new String(Files.readAllBytes(new File(scriptPath).toPath()), StandardCharsets.UTF_8);
    // The text is wrapped in one root so a script may have several top-level elements. The default
    // factory is not namespace-aware, so the rsb: prefixes need no declaration.
    Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new InputSource(new StringReader("<rsb:script>" + text + "</rsb:script>"))).getDocumentElement();
    ScriptElement script = new ScriptElement("rsb:script", scriptPath);
    // The whole script is read first, so an unknown element throws before any step runs.
    readChildren(root, script, scriptPath);

    script.executeChildren(this.session);
  }

  private void readChildren(Element node, ScriptElement parent, String scriptPath) throws ScriptSyntaxException
  {
    NodeList nodes = node.getChildNodes();
    for (int i = 0; i < nodes.getLength(); i++) {
      // Text, comments and other non-element nodes are ignored.
      if (nodes.item(i).getNodeType() != Node.ELEMENT_NODE) {
        continue;
      }
      Element el = (Element)nodes.item(i);
      String tag = el.getTagName();
      // The location names the file and the tag, e.g. "s.xml: rsb:set".
      ScriptElement e = new ScriptElement(tag, scriptPath + ": " + tag);
      NamedNodeMap attrs = el.getAttributes();
      for (int j = 0; j < attrs.getLength(); j++) {
        e.attributes.put(attrs.item(j).getNodeName(), attrs.item(j).getNodeValue());
      }
      if (tag.equals("rsb:try")) {
        e.handler = new TryBlock(e);
      }
      else if (tag.equals("rsb:catch")) {
        e.handler = new CatchBlock(e);
      }
      else if (tag.equals("rsb:finally")) {
        e.handler = new FinallyBlock(e);
      }
      else if (tag.equals("rsb:set") || tag.equals("rsb:push") || tag.equals("rsb:throw")) {
        e.handler = new Step(e);
      }
      else {
        throw new ScriptSyntaxException("rsb:script", "Unknown element " + tag + ".", e);
      }
      // Nested elements are read first, so each element is complete before its parent takes it.
      readChildren(el, e, scriptPath);
      parent.getChildren().add(e);
      // A handler that holds children also receives each child as it is read.
      if (parent.handler instanceof ChildHolder) {
        ((ChildHolder)parent.handler).addChild(e);
      }
    }
  }

  /** Replaces each [name] in text by the value of that input ("" when it has none). */
  private String expand(String text)
  {
    // Example: "[a] and [b]" with a = 1 and b unset gives "1 and ".
    StringBuffer sb = new StringBuffer();
    int i = 0;
    while (i < text.length()) {
      int open = text.indexOf('[', i);
      int close = open < 0 ? -1 : text.indexOf(']', open);
      // When no [ remains, or a [ has no closing ], the rest is copied as it stands and the scan
      // ends.
      if (close < 0) {
        sb.append(text.substring(i));
        break;
      }
      sb.append(text.substring(i, open));
      // Everything between [ and the next ] is the name, so "[a[b]" looks up "a[b".
      String value = getValue(text.substring(open + 1, close));
      sb.append(value == null ? "" : value);
      i = close + 1;
    }
    return sb.toString();
  }

  private class Step implements Executable
  {
    private ScriptElement element;

    Step(ScriptElement element)
    {
      this.element = element;
    }

    private String attr(String name)
    {
      String v = (String)this.element.attributes.get(name);
      // A missing attribute counts as "", and the value is expanded each time the step runs.
      return v == null ? "" : expand(v);
    }

    public void execute(EventSession es) throws ProcessingException
    {
      if (this.element.tagName.equals("rsb:set")) {
        item.setValue(attr("attr"), attr("value"));
      }
      else if (this.element.tagName.equals("rsb:push")) {
        // The item is replaced rather than cleared, so result keeps the values it was given.
        EventData pushed = item;
        item = new EventData();
        result.add(pushed);
      }
      else {
        // Only rsb:throw reaches here, because readChildren gives a Step only to set, push and
        // throw.
        throw new ProcessingException(attr("code"), attr("desc"));
      }
    }
  }
}
