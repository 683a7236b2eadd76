package SelvaNex;

/**
 * The stock record (DefaultItem): attribute names matched without case, one value each, kept in
 * the order they were first set (in an EventData).
 */
public class ItemBase implements Record
{
  private EventData data = new EventData();

  public String getName()
  {
    return getClass().getSimpleName();
  }

  public String getValue(String name) throws ProcessingException
  {
    return this.data.getRawValue(name, false);
  }

  public void putValue(String name, String value) throws ProcessingException
  {
    // A null value removes the attribute instead of storing null, so a later getValue no longer
    // finds it.
    if (value == null) {
      this.data.removeAttribute(name);
    }
    else {
      this.data.setValue(name, value);
    }
  }

  public String[] getNames()
  {
    return (String[])this.data.listAttributes(null, false).toArray(new String[0]);
  }
}
