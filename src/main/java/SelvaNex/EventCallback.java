package SelvaNex;

import java.util.Vector;

/**
 * A DataRow over an EventData store.
 */
public class EventCallback implements DataRow {

  private EventData data;
  private boolean oneShot = false;

  public EventCallback(EventData data) {
    this.data = data;
  }

  public EventData getData() {
    return data;
  }

  public void setOneShot(boolean oneShot) {
    this.oneShot = oneShot;
  }

  public String getValue(String name) {
    return getValueAt(name, 0);
  }

  public String getValueAt(String name, int index) {
    Vector v = data.getValues(name, false);
    // A negative or out-of-range index gives null instead of throwing, and so does a name with no
    // values.
    return index >= 0 && index < v.size() ? (String) v.elementAt(index) : null;
  }

  public int getCount(String name) {
    return data.getValues(name, false).size();
  }

  public void setValue(String name, String value) {
    try {
      // A trailing '#' appends another value ("key_name#" adds to key_name); without it the value
      // replaces all earlier ones.
      if (name.endsWith("#")) data.appendAttribute(name.substring(0, name.length() - 1), value);
      else data.setAttribute(name, value);
    } catch (ProcessingException e) {
      // Store failures are rethrown unchecked, with the cause kept.
      throw new IllegalStateException(e.getMessage(), e);
    }
  }

  public String[] getNames(String pattern) {
    Vector v = data.listAttributes(pattern, false);
    return (String[]) v.toArray(new String[v.size()]);
  }

  public void removeValue(String name) {
    try {
      data.removeAttribute(name);
    } catch (ProcessingException e) {
      throw new IllegalStateException(e.getMessage(), e);
    }
  }
}
