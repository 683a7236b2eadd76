package SelvaNex;

/**
 * PKCS #1 RSAPrivateKey ::= SEQUENCE { version, modulus, publicExponent, privateExponent, prime1,
 * prime2, exponent1, exponent2, coefficient } (all INTEGER)
 */
class RsaPrivateKeyStructure extends Codec
{
  DsaKeyParams version = new DsaKeyParams();
  DsaKeyParams modulus = new DsaKeyParams();
  DsaKeyParams publicExponent = new DsaKeyParams();
  DsaKeyParams privateExponent = new DsaKeyParams();
  DsaKeyParams prime1 = new DsaKeyParams();
  DsaKeyParams prime2 = new DsaKeyParams();
  DsaKeyParams exponent1 = new DsaKeyParams();
  DsaKeyParams exponent2 = new DsaKeyParams();
  DsaKeyParams coefficient = new DsaKeyParams();

  public RsaPrivateKeyStructure()
  {
    tag = 48;
  }

  @Override
  public void decode(MessageBuffer mb) throws CodecException
  {
    // checkTag compares the tag with 48 (SEQUENCE), which the constructor sets.
    MessageBuffer data = mb.readElement();
    checkTag(data);
    // The array follows the DER order, and each decode reads the next INTEGER, so reordering the
    // array would mislabel fields.
    DsaKeyParams[] fields = {version, modulus, publicExponent, privateExponent, prime1, prime2, exponent1, exponent2, coefficient};
    for (int i = 0; i < fields.length; i++)
      fields[i].decode(data);
  }
}
