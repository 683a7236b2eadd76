package SelvaNex;

/**
 * The values of an XML RSAKeyValue as unsigned big-endian bytes.
 */
class RsaComponents
{
  /**
   * Any value left null reaches RsaKeyEntry as a null BigInteger.
   */
  byte[] modulus;
  byte[] exponent;
  byte[] privateExponent;
  byte[] p;
  byte[] q;
  byte[] inverseQ;
}
