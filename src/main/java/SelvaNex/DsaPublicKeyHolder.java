package SelvaNex;

import java.security.interfaces.DSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * DSA public key from X.509 SubjectPublicKeyInfo DER.
 */
class DsaPublicKeyHolder extends DsaKeyLoader
{
  public DsaPublicKeyHolder(byte[] der, String provider)
  {
    try
    {
      DSAPublicKey key = (DSAPublicKey) getKeyFactory("DSA", provider).generatePublic(new X509EncodedKeySpec(der));
      p = key.getParams().getP();
      q = key.getParams().getQ();
      g = key.getParams().getG();
      y = key.getY();
    }
    catch (Exception e)
    {
      throw new CodecException(280, "Could not validate DSA key data.");
    }
    buildKey(provider);
  }
}
