package SelvaNex;

import java.security.KeyPair;
import java.security.cert.Certificate;
import javax.crypto.Cipher;

/** The built-in crypto provider: ciphers from the installed JCA providers. */
class DefaultCryptoProvider extends CryptoProvider {

  public String getName() {
    return "Default Crypto Provider";
  }

  /** The key pair of the PEM key file at path (unencrypted). */
  public KeyPair getKeyPair(String path) throws CryptoException {
    CertificateStore3 store = new CertificateStore3();
    // The path is passed as bytes, with an empty password.
    store.load(6, PasswordVerifier.toBytes(path), "");
    return new KeyPair(store.getPublicKey("*", null), store.getPrivateKey("*", ""));
  }

  /** The certificate in the PEM or DER file of that name. */
  public Certificate getCertificate(String name) throws CryptoException {
    return CryptoUtil.parseCertificate(CryptoUtil.readFile(name));
  }

  public Cipher getCipher(String transformation) throws CryptoException {
    try {
      return Cipher.getInstance(transformation);
    } catch (Exception e) {
      // Any failure, unknown algorithm or padding alike, becomes code 702 carrying the JCA
      // message.
      throw new CryptoException(e, 702, "Cipher \"" + transformation + "\" is not available: " + CryptoException.messageOf(e));
    }
  }

  /** The symmetric cipher named by transformation, as CryptoUtil.createCipher reads it. */
  public AbstractKeyGenerator getSymmetricCipher(String transformation) throws CryptoException {
    return CryptoUtil.createCipher(transformation);
  }
}
