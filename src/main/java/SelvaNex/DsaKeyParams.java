package SelvaNex;

/** An ASN.1 INTEGER; value holds its content bytes (two's complement, big-endian). */
class DsaKeyParams extends Codec {
  byte[] value;

  public DsaKeyParams() {
    tag = 2;
  }

  @Override
  public void encode(MessageBuffer mb) throws CodecException {
    mb.appendElement(tag, value, 0, value.length);
  }

  @Override
  public void decode(MessageBuffer mb) throws CodecException {
    MessageBuffer e = mb.readElement();
    checkTag(e);
    // The content is copied out of the buffer, so value no longer depends on it; a leading 0x00
    // sign byte is kept.
    value = java.util.Arrays.copyOfRange(e.getBuffer(), e.getOffset(), e.getOffset() + e.getLength());
  }
}
