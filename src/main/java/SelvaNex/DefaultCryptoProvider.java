package SelvaNex;

import java.security.KeyPair;
import java.security.cert.Certificate;
import javax.crypto.Cipher;

/** The built-in crypto provider: ciphers from the installed JCA providers. */
class DefaultCryptoProvider extends CryptoProvider {

  public String getName() {
    return "Default Crypto Provider";
  }

  public KeyPair getKeyPair(String path) throws CryptoException {
    throw new CryptoException(702, "Not implemented.");
  }

  public Certificate getCertificate(String name) throws CryptoException {
    throw new CryptoException(702, "Not implemented.");
  }

  public Cipher getCipher(String transformation) throws CryptoException {
    try {
      return Cipher.getInstance(transformation);
    } catch (Exception e) {
      throw new CryptoException(e, 702, "Cipher \"" + transformation + "\" is not available: " + CryptoException.messageOf(e));
    }
  }

  public AbstractKeyGenerator getDigest(String transformation) throws CryptoException {
    throw new CryptoException(702, "Not implemented.");
  }
}
