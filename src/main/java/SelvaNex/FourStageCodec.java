package SelvaNex;

/**
 * PKCS #8 PrivateKeyInfo ::= SEQUENCE { version INTEGER, privateKeyAlgorithm AlgorithmIdentifier,
 * privateKey OCTET STRING, attributes [0] IMPLICIT SET OF Attribute OPTIONAL }
 */
class FourStageCodec extends Codec
{
  PrefixStage version = new PrefixStage();
  AlgorithmField privateKeyAlgorithm = new AlgorithmField();
  OctetStringField privateKey = new OctetStringField();

  public FourStageCodec()
  {
    tag = 48;
  }

  @Override
  public void encode(MessageBuffer mb) throws CodecException
  {
    // The fields are written into their own buffer first, so the SEQUENCE length is known.
    MessageBuffer data = new MessageBuffer();
    version.encode(data);
    privateKeyAlgorithm.encode(data);
    privateKey.encode(data);
    // The optional attributes are never written, and decode ignores anything after privateKey.
    mb.appendElement(tag, data.getBuffer(), data.getOffset(), data.getLength());
  }

  @Override
  public void decode(MessageBuffer mb) throws CodecException
  {
    MessageBuffer data = mb.readElement();
    checkTag(data);
    version.decode(data);
    privateKeyAlgorithm.decode(data);
    privateKey.decode(data);
  }
}
