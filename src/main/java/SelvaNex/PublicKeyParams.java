package SelvaNex;

/**
 * Key parameters read as one ASN.1 INTEGER into x (the private value x of a DSA PKCS#8 key);
 * subclasses such as DsaParams decode whole structures.
 */
class PublicKeyParams extends DsaKeyParams {
  byte[] x;

  @Override
  public void decode(MessageBuffer mb) throws CodecException {
    super.decode(mb);
    // value is what super.decode read, so x is set only after it.
    x = value;
  }
}
