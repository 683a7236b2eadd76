package SelvaNex;

/**
 * DSA private key of an ssh.com "dl-modp{sign{dsa...}}" key: a zero uint32, then p, g, q, y, x as
 * ssh.com integers.
 */
class DsaPrivateKeyImpl extends DsaKeyLoader
{
  public DsaPrivateKeyImpl(byte[] data, String provider)
  {
    SshReader reader = new SshReader(data);
    // Skips the leading zero uint32, so the integers are read in the order p, g, q, y, x.
    reader.readInt();
    p = reader.readSshComInt();
    g = reader.readSshComInt();
    q = reader.readSshComInt();
    y = reader.readSshComInt();
    x = reader.readSshComInt();
    buildKey(provider);
  }
}
