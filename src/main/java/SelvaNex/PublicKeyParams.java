package SelvaNex;

/**
 * Key parameters read as one ASN.1 INTEGER (the private value x of a DSA PKCS#8 key); subclasses
 * such as DsaParams decode whole structures.
 */
class PublicKeyParams extends Codec {
  byte[] x;

  public PublicKeyParams() {
    tag = 2;
  }

  @Override
  public void encode(MessageBuffer mb) throws CodecException {
    mb.appendElement(tag, x, 0, x.length);
  }

  @Override
  public void decode(MessageBuffer mb) throws CodecException {
    MessageBuffer e = mb.readElement();
    checkTag(e);
    x = java.util.Arrays.copyOfRange(e.getBuffer(), e.getOffset(), e.getOffset() + e.getLength());
  }
}
