package SelvaNex;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The attribute store behind a row: each attribute name (matched without case) holds a list of
 * values. A name of the form "ns:name" that is not set is looked up as "name".
 */
public class EventData {

  /**
   * names keeps the first spelling of each name in insertion order, while attributes is keyed by
   * the lower-cased name.
   */
  private Vector names = new Vector();
  private Hashtable attributes = new Hashtable();

  /**
   * Lookup ignores case. "ns:name" falls back to "name" only when "ns:name" is unset and "name" is
   * set, so with only "title" stored, "rss:Title" finds it.
   */
  private String key(String path) {
    String k = path.toLowerCase();
    if (!attributes.containsKey(k) && k.indexOf(':') > -1) {
      String local = k.substring(k.indexOf(':') + 1);
      if (attributes.containsKey(local)) return local;
    }
    return k;
  }

  public void copyFrom(EventData source, boolean isDeep) throws ProcessingException {
    for (int i = 0; i < source.names.size(); i++) {
      String name = (String) source.names.elementAt(i);
      // The Vector is copied so the two stores do not share one value list.
      setValues(name, new Vector(source.getValues(name, isDeep)));
    }
  }

  /** The value at a 1-based index, or null. */
  public String getAttributeAt(String path, boolean isAttribute, int num) throws ProcessingException {
    Vector v = getValues(path, false);
    // A num outside 1..size, including 0, gives null.
    return num >= 1 && num <= v.size() ? (String) v.elementAt(num - 1) : null;
  }

  public int getAttributeCount(String path, boolean isAttribute) throws ProcessingException {
    return getValues(path, false).size();
  }

  public String getRawValue(String path, boolean isAttribute) throws ProcessingException {
    return getAttributeAt(path, isAttribute, 1);
  }

  public Vector getValues(String path, boolean isDeep) {
    Vector v = (Vector) attributes.get(key(path));
    // An unset name gives a fresh empty Vector that is not stored, so adding to it changes
    // nothing. A set name gives the live list.
    return v == null ? new Vector() : v;
  }

  public void setValues(String path, Vector values) {
    // Writes go to the exact lower-cased name with no ns fallback, so setting "rss:title" while
    // "title" exists makes a second attribute.
    String k = path.toLowerCase();
    // A later set with a different case replaces the values but keeps the first spelling in names.
    if (!attributes.containsKey(k)) names.add(path);
    attributes.put(k, values);
  }

  public void setValue(String path, String value) {
    Vector v = new Vector();
    v.add(value);
    setValues(path, v);
    onAddAttribute(path, value);
  }

  public Vector listAttributes(String xpath, boolean allowPartial) {
    Vector items = new Vector();
    for (int i = 0; i < names.size(); i++) {
      String name = (String) names.elementAt(i);
      if (xpath == null || PathUtils.matchesWildcard(name, xpath)) items.add(name);
    }
    return items;
  }

  public void onAddAttribute(String path, String newValue) {
  }

  public void onRemoveAttribute(String s, String value) {
  }

  public boolean trySetValue(String path, String value) {
    setValue(path, value);
    return true;
  }

  public void setAttribute(String path, String value) throws ProcessingException {
    setValue(path, value);
  }

  public void appendAttribute(String path, String value) throws ProcessingException {
    String k = path.toLowerCase();
    // The list is created through setValues so that names records the attribute; there is no ns
    // fallback here either.
    if (!attributes.containsKey(k)) setValues(path, new Vector());
    ((Vector) attributes.get(k)).add(value);
    onAddAttribute(path, value);
  }

  public String getNamespace(String pathOrName) {
    int i = pathOrName.indexOf(':');
    return i > -1 ? pathOrName.substring(0, i) : null;
  }

  public void removeAttribute(String xpath) throws ProcessingException {
    String k = key(xpath);
    Vector v = (Vector) attributes.remove(k);
    for (int i = 0; i < names.size(); i++) {
      // i-- keeps the loop on the same index after a removal, so every spelling whose lower-cased
      // form is k is removed.
      if (((String) names.elementAt(i)).toLowerCase().equals(k)) names.removeElementAt(i--);
    }
    // The hook gets the first removed value, or null for an empty list. It is not called at all
    // when nothing was set.
    if (v != null) onRemoveAttribute(xpath, v.isEmpty() ? null : (String) v.elementAt(0));
  }

  /** A copy of the attributes: name to the Vector of its values. */
  public Hashtable getAttributeMap() {
    Hashtable map = new Hashtable();
    Enumeration e = names.elements();
    while (e.hasMoreElements()) {
      String name = (String) e.nextElement();
      // The map is keyed by the original spelling, and each value list is a copy.
      map.put(name, new Vector(getValues(name, false)));
    }
    return map;
  }

  /** Sets the value only when the attribute has none. */
  public void setDefault(String path, String value) {
    // An attribute whose list is empty counts as unset and gets the value.
    if (getValues(path, false).isEmpty()) setValue(path, value);
  }

  /** The namespaces declared for the data (prefix to URI): none is ever declared. */
  public Hashtable getNamespaces() {
    return new Hashtable();
  }
}
