package SelvaNex;

import java.math.BigInteger;

/**
 * RSA public key of an "ssh-rsa" blob (RFC 4253), read after the algorithm name: e, then n.
 */
class RsaPublicKeyImpl extends RsaKeyLoader
{
  public RsaPublicKeyImpl(SshReader reader, String provider)
  {
    publicExponent = new BigInteger(1, reader.readBytes());
    modulus = new BigInteger(1, reader.readBytes());
    buildKey(provider);
  }
}
