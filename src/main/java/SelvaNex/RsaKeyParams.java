package SelvaNex;

/**
 * RSAPublicKey ::= SEQUENCE { modulus INTEGER, publicExponent INTEGER }
 */
class RsaKeyParams extends Codec
{
  DsaKeyParams modulus = new DsaKeyParams();
  DsaKeyParams exponent = new DsaKeyParams();

  public RsaKeyParams()
  {
    tag = 48;
  }

  @Override
  public void decode(MessageBuffer mb) throws CodecException
  {
    // The whole SEQUENCE is read first, so both INTEGERs are decoded from its content only.
    MessageBuffer e = mb.readElement();
    checkTag(e);
    modulus.decode(e);
    exponent.decode(e);
    e.checkEnd();
  }
}
