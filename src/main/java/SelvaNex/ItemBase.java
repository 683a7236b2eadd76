package SelvaNex;

import java.util.Vector;

/**
 * The stock record (DefaultItem): attribute names matched without case, one value each, kept in
 * the order they were first set.
 */
public class ItemBase implements Record
{
  private Vector names = new Vector();
  private Vector values = new Vector();

  public String getName()
  {
    return getClass().getSimpleName();
  }

  private int indexOf(String name)
  {
    for (int i = 0; i < this.names.size(); i++) {
      if (((String)this.names.elementAt(i)).equalsIgnoreCase(name)) {
        return i;
      }
    }
    return -1;
  }

  public String getValue(String name) throws ProcessingException
  {
    int i = indexOf(name);
    return i < 0 ? null : (String)this.values.elementAt(i);
  }

  public void putValue(String name, String value) throws ProcessingException
  {
    int i = indexOf(name);
    if (value == null) {
      if (i >= 0) {
        this.names.removeElementAt(i);
        this.values.removeElementAt(i);
      }
    }
    else if (i >= 0) {
      this.values.setElementAt(value, i);
    }
    else {
      this.names.add(name);
      this.values.add(value);
    }
  }

  public String[] getNames()
  {
    return (String[])this.names.toArray(new String[0]);
  }
}
