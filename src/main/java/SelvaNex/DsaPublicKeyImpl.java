package SelvaNex;

import java.math.BigInteger;

/**
 * DSA public key of an "ssh-dss" blob (RFC 4253), read after the algorithm name: p, q, g, y.
 */
class DsaPublicKeyImpl extends DsaKeyLoader
{
  public DsaPublicKeyImpl(SshReader reader, String provider)
  {
    p = new BigInteger(1, reader.readBytes());
    q = new BigInteger(1, reader.readBytes());
    g = new BigInteger(1, reader.readBytes());
    y = new BigInteger(1, reader.readBytes());
    buildKey(provider);
  }
}
