package SelvaNex;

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
      publicKey = getKeyFactory("DSA", provider).generatePublic(new X509EncodedKeySpec(der));
    }
    catch (Exception e)
    {
      // Any failure of the key factory, whatever its cause, is reported as error 280.
      throw new CodecException(280, "Could not validate DSA key data.");
    }
  }
}
