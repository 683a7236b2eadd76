package SelvaNex;

import java.math.BigInteger;

/**
 * RSA key from the values of an XML RSAKeyValue; without D it is a public key.
 */
class RsaKeyEntry extends RsaKeyLoader
{
  public RsaKeyEntry(RsaComponents components, String provider)
  {
    modulus = toInteger(components.modulus);
    publicExponent = toInteger(components.exponent);
    privateExponent = toInteger(components.privateExponent);
    primeP = toInteger(components.p);
    primeQ = toInteger(components.q);
    qInv = toInteger(components.inverseQ);
    buildKey(provider);
  }

  /**
   * Reads the bytes as unsigned, so a first byte of 0x80 or more still gives a positive value;
   * null stays null.
   */
  static BigInteger toInteger(byte[] value)
  {
    return value == null ? null : new BigInteger(1, value);
  }
}
