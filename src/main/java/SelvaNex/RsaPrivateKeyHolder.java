package SelvaNex;

import java.math.BigInteger;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA private key from PKCS #1 RSAPrivateKey DER, or from PKCS #8 PrivateKeyInfo DER.
 */
class RsaPrivateKeyHolder extends RsaKeyLoader
{
  public RsaPrivateKeyHolder(byte[] der, String provider)
  {
    MessageBuffer seq = new MessageBuffer(der).readElement();
    // The first element is the version INTEGER in both forms, and it is skipped.
    seq.readElement();
    MessageBuffer second = seq.readElement();
    // PKCS #8 has an AlgorithmIdentifier SEQUENCE (0x30) second, while PKCS #1 has the modulus
    // INTEGER there.
    if (second.getTag() == 0x30)
    {
      // PKCS #8: the JCA reads it, the public values come from the private key
      try
      {
        java.security.interfaces.RSAPrivateCrtKey key = (java.security.interfaces.RSAPrivateCrtKey) getKeyFactory("RSA", provider).generatePrivate(new PKCS8EncodedKeySpec(der));
        modulus = key.getModulus();
        publicExponent = key.getPublicExponent();
        privateExponent = key.getPrivateExponent();
        primeP = key.getPrimeP();
        primeQ = key.getPrimeQ();
      }
      catch (Exception e)
      {
        // Any failure here becomes this one error, including a key that is not an RSAPrivateCrtKey
        // and so fails the cast.
        throw new CodecException(280, "Could not validate RSA key data.");
      }
    }
    else
    {
      // second was already read as an element, so its content is copied out; the rest follow in
      // PKCS #1 order.
      modulus = new BigInteger(1, valueOf(second));
      publicExponent = new BigInteger(1, seq.readBytes());
      privateExponent = new BigInteger(1, seq.readBytes());
      primeP = new BigInteger(1, seq.readBytes());
      primeQ = new BigInteger(1, seq.readBytes());
      dP = new BigInteger(1, seq.readBytes());
      dQ = new BigInteger(1, seq.readBytes());
      qInv = new BigInteger(1, seq.readBytes());
    }
    buildKey(provider);
  }

  /**
   * The content bytes of the element, without its tag and length.
   */
  static byte[] valueOf(MessageBuffer element)
  {
    return java.util.Arrays.copyOfRange(element.getBuffer(), element.getOffset(), element.getOffset() + element.getLength());
  }
}
