package SelvaNex;

import java.util.Vector;

/**
 * One SimpleDB item: a name and its attributes. The attribute accessors act on the selected
 * attribute (selectAttribute, or the one addAttribute appended last).
 */
public class SdbItem
{
  private String name = "";
  private Vector<SdbAttribute> attributes = new Vector<SdbAttribute>();
  /**
   * Null until addAttribute or selectAttribute is called, so the attribute accessors throw
   * NullPointerException before that.
   */
  private SdbAttribute selected;

  public String getName()
  {
    return(name);
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public int attributeCount()
  {
    return(attributes.size());
  }

  public void selectAttribute(int index)
  {
    // index runs from 0 to attributeCount() - 1; any other index makes Vector.get throw.
    selected = attributes.get(index);
  }

  public void addAttribute()
  {
    // The new attribute becomes the selected one, so the setters that follow fill it in.
    selected = new SdbAttribute();
    attributes.add(selected);
  }

  public String getAttributeName()
  {
    return(selected.getName());
  }

  public void setAttributeName(String name)
  {
    selected.setName(name);
  }

  public String getAttributeValue()
  {
    return(selected.getValue());
  }

  public void setAttributeValue(String value)
  {
    selected.setValue(value);
  }

  public boolean isAttributeReplace()
  {
    return(selected.isReplace());
  }

  public void setAttributeReplace(boolean replace)
  {
    selected.setReplace(replace);
  }
}
