package SelvaNex;

/**
 * PKCS #7 content of ContentInfo; its content is kept as raw bytes.
 */
class SignedDataParser extends CodecBase
{
  /**
   * The provider argument is not stored by this constructor.
   */
  public SignedDataParser(CryptoProvider provider)
  {
  }
}
