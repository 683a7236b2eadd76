package SelvaNex;

/**
 * PKCS #7 EncryptedData content of ContentInfo; its content is kept as raw bytes.
 */
class EncryptedDataParser extends CodecBase
{
}
