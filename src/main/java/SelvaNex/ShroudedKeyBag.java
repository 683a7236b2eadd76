package SelvaNex;

/**
 * PKCS #8 EncryptedPrivateKeyInfo ::= SEQUENCE { encryptionAlgorithm AlgorithmIdentifier, encryptedData OCTET STRING }
 */
class ShroudedKeyBag extends Codec
{
  AlgorithmField encryptionAlgorithm = new AlgorithmField();
  OctetStringField encryptedData = new OctetStringField();

  public ShroudedKeyBag()
  {
    // 48 (0x30) is the DER tag of a constructed SEQUENCE.
    tag = 48;
  }

  @Override
  public void decode(MessageBuffer mb) throws CodecException
  {
    MessageBuffer data = mb.readElement();
    checkTag(data);
    // The fields are decoded in SEQUENCE order: the algorithm first, then the encrypted bytes.
    encryptionAlgorithm.decode(data);
    encryptedData.decode(data);
  }
}
