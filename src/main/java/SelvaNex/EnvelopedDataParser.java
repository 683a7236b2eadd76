package SelvaNex;

/**
 * PKCS #7 content of ContentInfo; its content is kept as raw bytes.
 */
class EnvelopedDataParser extends CodecBase
{
  /**
   * The provider is not used or kept.
   */
  public EnvelopedDataParser(CryptoProvider provider)
  {
  }
}
