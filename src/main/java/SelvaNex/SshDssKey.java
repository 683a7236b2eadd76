package SelvaNex;

import java.math.BigInteger;

/**
 * DSA key of a PuTTY key file: p, q, g and y from the public part (after "ssh-dss"), x from the
 * private part.
 */
class SshDssKey extends DsaKeyLoader
{
  public SshDssKey(SshReader publicPart, SshReader privatePart, String provider)
  {
    // Order is fixed by the format. Bytes are read as unsigned, so a leading zero byte is
    // harmless.
    p = new BigInteger(1, publicPart.readBytes());
    q = new BigInteger(1, publicPart.readBytes());
    g = new BigInteger(1, publicPart.readBytes());
    y = new BigInteger(1, publicPart.readBytes());
    x = new BigInteger(1, privatePart.readBytes());
    buildKey(provider);
  }
}
