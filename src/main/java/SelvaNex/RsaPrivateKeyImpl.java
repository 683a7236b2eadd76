package SelvaNex;

/**
 * RSA private key of an ssh.com "if-modn{sign{rsa...}}" key: e, d, n, u, p, q as ssh.com integers.
 */
class RsaPrivateKeyImpl extends RsaKeyLoader
{
  public RsaPrivateKeyImpl(byte[] data, String provider)
  {
    SshReader reader = new SshReader(data);
    // The integers come as e, d, n, u and then the two primes, so the reads must keep this order.
    publicExponent = reader.readSshComInt();
    privateExponent = reader.readSshComInt();
    modulus = reader.readSshComInt();
    // u is the inverse of the first prime modulo the second, so the second prime is primeP here
    qInv = reader.readSshComInt();
    primeQ = reader.readSshComInt();
    primeP = reader.readSshComInt();
    buildKey(provider);
  }
}
