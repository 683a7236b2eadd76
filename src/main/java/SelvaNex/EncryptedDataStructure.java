package SelvaNex;

/**
 * PKCS #7 EncryptedData ::= SEQUENCE { version INTEGER, encryptedContentInfo SEQUENCE {
 * contentType OID, contentEncryptionAlgorithm AlgorithmIdentifier, encryptedContent [0] IMPLICIT OCTET STRING } }
 */
class EncryptedDataStructure extends Codec
{
  PrefixStage version = new PrefixStage();
  EncryptedContentInfo encryptedContentInfo = new EncryptedContentInfo();

  static class EncryptedContentInfo
  {
    OidField contentType = new OidField();
    AlgorithmField contentEncryptionAlgorithm = new AlgorithmField();
    OctetStringField encryptedContent = new OctetStringField();
  }

  public EncryptedDataStructure()
  {
    tag = 48;
  }

  @Override
  public void decode(MessageBuffer mb) throws CodecException
  {
    // Reads the outer SEQUENCE; checkTag holds it to tag 48 (0x30).
    MessageBuffer data = mb.readElement();
    checkTag(data);
    version.decode(data);
    MessageBuffer info = data.readElement();
    encryptedContentInfo.contentType.decode(info);
    encryptedContentInfo.contentEncryptionAlgorithm.decode(info);
    // encryptedContent is OPTIONAL. When it is absent, its value is left as it was.
    if (info.hasMore())
    {
      MessageBuffer content = info.readElement();
      // 0xa0 is [0] constructed: the octets arrive as OCTET STRING pieces, which are joined in
      // order.
      if (content.getTag() == 0xa0)
      {
        // constructed form: the octets come in OCTET STRING pieces
        ByteArrayBuilder octets = new ByteArrayBuilder();
        while (content.hasMore())
        {
          byte[] piece = content.readBytes();
          octets.append(piece, 0, piece.length);
        }
        encryptedContentInfo.encryptedContent.value = octets.toByteArray();
      }
      else
        encryptedContentInfo.encryptedContent.value = RsaPrivateKeyHolder.valueOf(content);
    }
  }
}
