package SelvaNex;

/**
 * PKCS #7 ContentInfo ::= SEQUENCE { contentType OID, content [0] EXPLICIT ANY }. content.value is a
 * DataStructure for data, an EncryptedDataStructure for encryptedData, else null.
 */
class ContentInfoStructure extends Codec
{
  OidField contentType = new OidField();
  Content content = new Content();

  static class Content { Object value = null; }

  public ContentInfoStructure()
  {
    tag = 48;
  }

  @Override
  public void decode(MessageBuffer mb) throws CodecException
  {
    MessageBuffer data = mb.readElement();
    checkTag(data);
    contentType.decode(data);
    // The content is optional; without it content.value stays null and no end check is made.
    if (!data.hasMore())
      return;
    MessageBuffer explicit = data.readElement();
    // For data, the explicit [0] holds an OCTET STRING, kept as raw bytes.
    if (contentType.value.equals("1.2.840.113549.1.7.1"))
    {
      DataStructure d = new DataStructure();
      d.data = explicit.readBytes();
      content.value = d;
    }
    else if (contentType.value.equals("1.2.840.113549.1.7.6"))
    {
      EncryptedDataStructure d = new EncryptedDataStructure();
      d.decode(explicit);
      content.value = d;
    }
    // Other content types leave content.value null, but their [0] element has already been read,
    // so checkEnd sees only what follows it.
    data.checkEnd();
  }
}
