package SelvaNex;

import java.util.Vector;

/**
 * PKCS #12 SafeBag ::= SEQUENCE { bagId OID, bagValue [0] EXPLICIT ANY, bagAttributes SET OF Attribute OPTIONAL }.
 * bagValue.value is a CertBagStructure or a ShroudedKeyBag, else null.
 */
class SafeBagStructure extends Codec
{
  OidField bagId = new OidField();
  BagValue bagValue = new BagValue();
  BagAttributes bagAttributes = new BagAttributes();

  static class BagValue { Object value = null; }
  static class BagAttributes { Vector elements = new Vector(); }

  public SafeBagStructure()
  {
    tag = 48;
  }

  @Override
  public void decode(MessageBuffer mb) throws CodecException
  {
    MessageBuffer data = mb.readElement();
    checkTag(data);
    bagId.decode(data);
    // The [0] EXPLICIT wrapper is read as one element, and the bag is decoded from its content.
    MessageBuffer explicit = data.readElement();
    // These are the PKCS #12 certBag and pkcs8ShroudedKeyBag OIDs; any other bag is read past and
    // leaves value null.
    if (bagId.value.equals("1.2.840.113549.1.12.10.1.3"))
    {
      CertBagStructure bag = new CertBagStructure();
      bag.decode(explicit);
      bagValue.value = bag;
    }
    else if (bagId.value.equals("1.2.840.113549.1.12.10.1.2"))
    {
      ShroudedKeyBag bag = new ShroudedKeyBag();
      bag.decode(explicit);
      bagValue.value = bag;
    }
    // bagAttributes is optional, so it is decoded only when the SafeBag has content left.
    if (data.hasMore())
      SafeContentsStructure.decodeAll(data.readElement(), AttributeStructure::new, bagAttributes.elements);
  }
}
