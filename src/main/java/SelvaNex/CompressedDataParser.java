package SelvaNex;

/**
 * PKCS #7 content of ContentInfo; its content is kept as raw bytes.
 */
class CompressedDataParser extends CodecBase
{
  /**
   * Decoding is inherited from CodecBase, so the content stays as raw bytes.
   */
  public CompressedDataParser(CryptoProvider provider)
  {
  }
}
