package SelvaNex;

/**
 * ASN.1 OCTET STRING.
 */
class OctetStringField extends Codec
{
  byte[] value = new byte[0];

  public OctetStringField()
  {
    tag = 4;
  }

  @Override
  public void encode(MessageBuffer mb) throws CodecException
  {
    // An empty value encodes as a zero-length element.
    mb.appendElement(tag, value, 0, value.length);
  }

  @Override
  public void decode(MessageBuffer mb) throws CodecException
  {
    MessageBuffer e = mb.readElement();
    checkTag(e);
    // Copies the contents out, so value does not share the message's buffer.
    value = java.util.Arrays.copyOfRange(e.getBuffer(), e.getOffset(), e.getOffset() + e.getLength());
  }
}
