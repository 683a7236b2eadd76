package SelvaNex;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * OBJECT IDENTIFIER codec; oid holds the dotted form once decoded.
 */
class ObjectIdentifierCodec extends CodecBase
{
  String oid = "";

  public ObjectIdentifierCodec()
  {
    tag = 6;
  }

  @Override
  public void encode(BitSink sink)
  {
    try
    {
      // getEncoded gives the whole DER element, tag and length included, not only the contents.
      sink.write(new ASN1ObjectIdentifier(oid).getEncoded());
    }
    catch (java.io.IOException e)
    {
      throw new CodecException2(222, "Invalid object identifier " + oid);
    }
  }

  @Override
  protected int decodeBody(byte[] buf, int index)
  {
    index = super.decodeBody(buf, index);
    // Until the body is complete, oid keeps its previous value; fromContents takes the bare
    // contents.
    if (complete)
      oid = ASN1ObjectIdentifier.fromContents(value).getId();
    return index;
  }
}
