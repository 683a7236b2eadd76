package SelvaNex;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.interfaces.DSAKey;
import java.security.interfaces.RSAKey;

/**
 * Base of the key classes: the key type (1 RSA, 2 DSA) and the JCA public and private keys built
 * from the key data.
 */
abstract class KeyHolder {
  protected int keyType;
  protected PublicKey publicKey;
  protected PrivateKey privateKey;

  public int keyType() {
    return keyType;
  }

  public PublicKey publicKey() {
    return publicKey;
  }

  public PrivateKey privateKey() {
    return privateKey;
  }

  /** The key size in bits (RSA modulus or DSA p), 0 when no key is built. */
  public int getKeySize() {
    // The public key is preferred, but a holder with only a private key still reports its size.
    Object k = publicKey != null ? publicKey : privateKey;
    if (k instanceof RSAKey)
      return ((RSAKey) k).getModulus().bitLength();
    if (k instanceof DSAKey)
      return ((DSAKey) k).getParams().getP().bitLength();
    // Key types that are neither RSA nor DSA, such as EC, also report 0.
    return 0;
  }

  /**
   * A key factory for alg from the named JCA provider, or from the installed ones when the name is
   * empty or names no installed provider.
   */
  protected KeyFactory getKeyFactory(String alg, String provider) throws GeneralSecurityException {
    // An empty or unknown provider name falls back to the installed providers instead of raising
    // NoSuchProviderException.
    if (provider == null || provider.length() == 0 || Security.getProvider(provider) == null)
      return KeyFactory.getInstance(alg);
    return KeyFactory.getInstance(alg, provider);
  }
}
