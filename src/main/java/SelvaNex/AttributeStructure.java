package SelvaNex;

import java.util.Vector;

/**
 * Attribute ::= SEQUENCE { attrType OID, attrValues SET OF ANY }; each value is a Codec.
 */
class AttributeStructure extends Codec
{
  OidField attrType = new OidField();
  AttrValues attrValues = new AttrValues();

  static class AttrValues { Vector elements = new Vector(); }

  public AttributeStructure()
  {
    tag = 48;
  }

  @Override
  public void decode(MessageBuffer mb) throws CodecException
  {
    MessageBuffer data = mb.readElement();
    checkTag(data);
    attrType.decode(data);
    // The SET OF is read as its own element. Each value is kept as a generic Codec in attrValues.
    SafeContentsStructure.decodeAll(data.readElement(), Codec::new, attrValues.elements);
  }
}
