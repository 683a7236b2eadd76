package SelvaNex;

import java.math.BigInteger;

/**
 * DSA private key from OpenSSL DSAPrivateKey DER {0, p, q, g, y, x}, or from PKCS #8 PrivateKeyInfo DER.
 */
class DsaPrivateKeyHolder extends DsaKeyLoader
{
  public DsaPrivateKeyHolder(byte[] der, String provider)
  {
    MessageBuffer seq = new MessageBuffer(der).readElement();
    // Skips the leading INTEGER version in either form.
    seq.readElement();
    MessageBuffer second = seq.readElement();
    // A SEQUENCE here is the PKCS #8 AlgorithmIdentifier; in the OpenSSL form it is INTEGER p.
    if (second.getTag() == 0x30)
    {
      // PKCS #8: AlgorithmIdentifier {oid, Dss-Parms}, then the OCTET STRING holding INTEGER x
      second.readElement();
      DsaParams params = new DsaParams();
      params.decode(second);
      // Read as unsigned, so a leading 0x00 sign byte does not change the value.
      p = new BigInteger(1, params.p.value);
      q = new BigInteger(1, params.q.value);
      g = new BigInteger(1, params.g.value);
      PublicKeyParams key = new PublicKeyParams();
      key.decode(seq.readBytes());
      // y is not in PKCS #8; buildKey computes it from x.
      x = new BigInteger(1, key.x);
    }
    else
    {
      p = new BigInteger(1, RsaPrivateKeyHolder.valueOf(second));
      q = new BigInteger(1, seq.readBytes());
      g = new BigInteger(1, seq.readBytes());
      y = new BigInteger(1, seq.readBytes());
      x = new BigInteger(1, seq.readBytes());
    }
    buildKey(provider);
  }
}
