package SelvaNex;

/**
 * AlgorithmIdentifier ::= SEQUENCE { algorithm OBJECT IDENTIFIER, parameters ANY OPTIONAL }
 */
class AlgorithmField extends Codec
{
  OidField algorithm = new OidField();
  Codec parameters = new Codec();

  public AlgorithmField()
  {
    tag = 48;
    // absent parameters are written as NULL
    parameters.tag = 5;
    parameters.data = new byte[0];
  }

  @Override
  public void encode(MessageBuffer mb) throws CodecException
  {
    MessageBuffer data = new MessageBuffer();
    // The OID is written before the parameters, the order the SEQUENCE defines.
    algorithm.encode(data);
    parameters.encode(data);
    mb.appendElement(tag, data.getBuffer(), data.getOffset(), data.getLength());
  }

  @Override
  public void decode(MessageBuffer mb) throws CodecException
  {
    MessageBuffer data = mb.readElement();
    checkTag(data);
    algorithm.decode(data);
    // Parameters are optional. When they are absent, the previous value stays, which is NULL for a
    // new object.
    if (data.hasMore())
      parameters.decode(data);
    data.checkEnd();
  }
}
