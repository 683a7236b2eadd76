package SelvaNex;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

/**
 * Base of the DSA key classes: p, q, g, y and x build the JCA keys.
 */
abstract class DsaKeyLoader extends KeyHolder
{
  protected BigInteger p = null;
  protected BigInteger q = null;
  protected BigInteger g = null;
  protected BigInteger y = null;
  protected BigInteger x = null;

  protected DsaKeyLoader()
  {
    this.keyType = 2;
  }

  protected void buildKey(String provider)
  {
    try
    {
      KeyFactory factory = getKeyFactory("DSA", provider);
      if (y == null && x != null)
        y = g.modPow(x, p);
      publicKey = factory.generatePublic(new DSAPublicKeySpec(y, p, q, g));
      // Without x only the public key is built.
      if (x != null)
        privateKey = factory.generatePrivate(new DSAPrivateKeySpec(x, p, q, g));
    }
    catch (Exception e)
    {
      // Every failure, including missing values, gives code 280 without the cause.
      throw new CodecException(280, "Could not validate DSA key data.");
    }
  }
}
