package SelvaNex;

/**
 * PKCS #12 CertBag ::= SEQUENCE { certId OID, certValue [0] EXPLICIT OCTET STRING }
 */
class CertBagStructure extends Codec
{
  OidField certId = new OidField();
  CertValue certValue = new CertValue();

  static class CertValue { Object value = null; }

  public CertBagStructure()
  {
    tag = 48;
  }

  @Override
  public void decode(MessageBuffer mb) throws CodecException
  {
    MessageBuffer data = mb.readElement();
    // Fails unless the outer element has tag 48, a SEQUENCE.
    checkTag(data);
    certId.decode(data);
    OctetStringField octets = new OctetStringField();
    // The [0] wrapper is read as one element, and the octet string is decoded from it.
    octets.decode(data.readElement());
    certValue.value = octets;
  }
}
