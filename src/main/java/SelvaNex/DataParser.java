package SelvaNex;

/**
 * PKCS #7 content of ContentInfo; its content is kept as raw bytes.
 */
class DataParser extends CodecBase
{
  public DataParser(CryptoProvider provider)
  {
  }
}
