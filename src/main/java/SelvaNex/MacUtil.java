package SelvaNex;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.generators.PKCS12ParametersGenerator;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * PKCS #12 key derivation (RFC 7292 appendix B): key (ID 1) and IV (ID 2) bytes from the
 * password, the salt and the iteration count.
 */
class MacUtil
{
  private byte[] salt = new byte[0];
  private String password = "";
  private String hashAlgorithm = "SHA1";

  public void setSalt(byte[] salt)
  {
    this.salt = salt;
  }

  public void setHashAlgorithm(String hashAlgorithm)
  {
    this.hashAlgorithm = hashAlgorithm;
  }

  public void setPassword(String password)
  {
    this.password = password == null ? "" : password;
  }

  public byte[] deriveKey(int iterations, int length)
  {
    // length is in bytes, but the generator takes bits, so 24 bytes requests 192.
    return ((KeyParameter) generator(iterations).generateDerivedParameters(length * 8)).getKey();
  }

  public byte[] deriveIv(int iterations, int length)
  {
    // The 8-bit key is requested only so the IV comes from the IV derivation (ID 2). That one-byte
    // key is discarded.
    return ((ParametersWithIV) generator(iterations).generateDerivedParameters(8, length * 8)).getIV();
  }

  private PKCS12ParametersGenerator generator(int iterations)
  {
    // Only SHA-1 is accepted. The check runs on each derivation, not in setHashAlgorithm, so a bad
    // name fails late.
    if (!hashAlgorithm.equalsIgnoreCase("SHA1"))
      throw new CodecException(271, "Unsupported PKCS #12 hash algorithm " + hashAlgorithm + ".");
    Digest digest = new SHA1Digest();
    PKCS12ParametersGenerator generator = new PKCS12ParametersGenerator(digest);
    // PKCS12PasswordToBytes encodes the password as big-endian UTF-16 followed by two zero bytes,
    // as RFC 7292 requires.
    generator.init(PKCS12ParametersGenerator.PKCS12PasswordToBytes(password.toCharArray()), salt, iterations);
    return generator;
  }
}
