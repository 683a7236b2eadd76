package SelvaNex;

import java.security.Provider;
import java.security.Security;
import javax.crypto.Cipher;

/** A crypto provider that takes its ciphers from the named installed JCA provider. */
class JavaCryptoProvider extends DefaultCryptoProvider {
  private final Provider provider;

  JavaCryptoProvider(String providerName) throws CryptoException {
    provider = Security.getProvider(providerName);
    // This fails when the provider is constructed, with code 202, rather than at the first cipher
    // request.
    if (provider == null)
      throw new CryptoException(202, "No JCA provider named \"" + providerName + "\" is installed.");
  }

  public String getName() {
    return provider.getName();
  }

  public Cipher getCipher(String transformation) throws CryptoException {
    // Any failure, such as an unknown transformation or padding, becomes code 702 with the cause
    // kept.
    try {
      return Cipher.getInstance(transformation, provider);
    } catch (Exception e) {
      throw new CryptoException(e, 702, "Cipher \"" + transformation + "\" is not available: " + CryptoException.messageOf(e));
    }
  }
}
