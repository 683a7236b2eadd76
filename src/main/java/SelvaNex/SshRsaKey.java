package SelvaNex;

import java.math.BigInteger;

/**
 * RSA key of a PuTTY key file: e and n from the public part (after "ssh-rsa"), d, p, q and
 * iqmp from the private part.
 */
class SshRsaKey extends RsaKeyLoader
{
  public SshRsaKey(SshReader publicPart, SshReader privatePart, String provider)
  {
    // Order is fixed by the format: e before n, then d, p, q and iqmp. Swapping lines misassigns
    // the values.
    publicExponent = new BigInteger(1, publicPart.readBytes());
    modulus = new BigInteger(1, publicPart.readBytes());
    privateExponent = new BigInteger(1, privatePart.readBytes());
    primeP = new BigInteger(1, privatePart.readBytes());
    primeQ = new BigInteger(1, privatePart.readBytes());
    qInv = new BigInteger(1, privatePart.readBytes());
    buildKey(provider);
  }
}
