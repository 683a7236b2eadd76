package SelvaNex;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * ASN.1 OBJECT IDENTIFIER; value is the dotted form.
 */
class OidField extends Codec
{
  String value = "";

  public OidField()
  {
    tag = 6;
  }

  @Override
  public void encode(MessageBuffer mb) throws CodecException
  {
    byte[] der;
    try
    {
      der = new ASN1ObjectIdentifier(value).getEncoded();
    }
    catch (Exception e)
    {
      throw new CodecException(e, 222, "Invalid object identifier " + value);
    }
    // Offset 2 drops the tag and a one-byte length, so this holds only while the contents are
    // under 128 bytes.
    mb.appendElement(tag, der, 2, der.length - 2);
  }

  @Override
  public void decode(MessageBuffer mb) throws CodecException
  {
    MessageBuffer e = mb.readElement();
    checkTag(e);
    // fromContents takes the bare contents, without tag or length.
    value = ASN1ObjectIdentifier.fromContents(RsaPrivateKeyHolder.valueOf(e)).getId();
  }
}
