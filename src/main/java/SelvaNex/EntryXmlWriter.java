package SelvaNex;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Writes the attributes of an EventData as Atom XML: the feed-level elements of a header, or an
 * &lt;entry&gt;. rss:title becomes &lt;title&gt;, rss:description &lt;subtitle&gt; (header) or
 * &lt;summary&gt; (entry), any other rss:name the Atom element name, prefix:name stays as it is and
 * a name without prefix goes in the anonymous namespace x. Names starting with "_" are internal and
 * not written.
 */
public class EntryXmlWriter
{
  /** Set by the callers, which all want no XML declaration; none is ever written. */
  public boolean fragment = true;
  /** When true, a prefix missing from the namespace table is declared on its element. */
  public boolean includeNamespaces = true;
  private Hashtable namespaces;
  private boolean isHeader;
  private EventData data;

  public EntryXmlWriter(Hashtable namespaces, boolean isHeader, EventData data)
  {
    this.namespaces = namespaces;
    this.isHeader = isHeader;
    this.data = data;
  }

  public String write()
  {
    StringBuffer sb = new StringBuffer();
    if (!this.isHeader) {
      sb.append("<entry>");
    }
    Vector names = this.data.listAttributes(null, false);
    for (int i = 0; i < names.size(); i++) {
      String name = (String)names.elementAt(i);
      if (name.startsWith("_")) {
        continue;
      }
      String element;
      String declaration = "";
      int idx = name.indexOf(':');
      // A name without ':' gets prefix x, so "color" is written as <x:color>.
      String prefix = idx < 0 ? "x" : name.substring(0, idx);
      if (prefix.equals("rss")) {
        // The local name is used as the element name; only description is renamed.
        element = name.substring(idx + 1);
        if (element.equals("description")) {
          element = this.isHeader ? "subtitle" : "summary";
        }
      }
      else {
        element = idx < 0 ? "x:" + name : name;
        // The declaration is repeated on every element with that prefix, since no enclosing
        // element carries it. A prefix already in namespaces is not declared.
        if (this.includeNamespaces && this.namespaces.get(prefix) == null) {
          declaration = " xmlns:" + prefix + "=\"http://www.belvomex.com/ns?RsbOps/v2/anonymous/\"";
        }
      }
      Vector values = this.data.getValues(name, false);
      // Each value becomes its own element. A null value is written as an empty element, and a
      // name with no values writes nothing.
      for (int j = 0; j < values.size(); j++) {
        String value = (String)values.elementAt(j);
        sb.append("<" + element + declaration + ">" + PathUtils.escapeXml(value == null ? "" : value) + "</" + element + ">");
      }
    }
    if (!this.isHeader) {
      sb.append("</entry>");
    }
    return sb.toString();
  }
}
