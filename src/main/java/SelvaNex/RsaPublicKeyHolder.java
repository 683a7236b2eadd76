package SelvaNex;

import java.math.BigInteger;

/**
 * RSA public key from PKCS #1 RSAPublicKey DER, or from X.509 SubjectPublicKeyInfo DER.
 */
class RsaPublicKeyHolder extends RsaKeyLoader
{
  public RsaPublicKeyHolder(byte[] der, String provider)
  {
    MessageBuffer seq = new MessageBuffer(der).readElement();
    MessageBuffer first = seq.readElement();
    // SubjectPublicKeyInfo starts with an AlgorithmIdentifier SEQUENCE; RSAPublicKey starts with
    // the modulus INTEGER.
    if (first.getTag() == 0x30)
    {
      // SubjectPublicKeyInfo: the BIT STRING holds the RSAPublicKey after its unused-bits byte
      byte[] bits = seq.readBytes();
      seq = new MessageBuffer(java.util.Arrays.copyOfRange(bits, 1, bits.length)).readElement();
      first = seq.readElement();
    }
    // In both forms, first now holds the modulus and seq the exponent.
    modulus = new BigInteger(1, RsaPrivateKeyHolder.valueOf(first));
    publicExponent = new BigInteger(1, seq.readBytes());
    buildKey(provider);
  }
}
