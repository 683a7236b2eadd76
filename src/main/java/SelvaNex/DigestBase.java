package SelvaNex;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** A digest computed by the JDK's MessageDigest of the given name ("SHA256" or "SHA-256"). */
public class DigestBase extends Digest {
  private final MessageDigest md;

  /** key must be null: keyed hashing is not offered. */
  public DigestBase(String name, byte[] key) throws CryptoException {
    if (key != null)
      throw new CryptoException(702, "Keyed " + name + " is not implemented.");
    // "SHA256" and "sha256" become "SHA-256"; "MD5" and "SHA-256" pass unchanged.
    String jdkName = name.toUpperCase().matches("SHA\\d+") ? "SHA-" + name.substring(3) : name;
    try {
      md = MessageDigest.getInstance(jdkName);
    } catch (NoSuchAlgorithmException e) {
      throw new CryptoException(e, 702, "Unsupported hash algorithm: " + name);
    }
    // Bytes to bits: SHA-256's 32 bytes give 256.
    hashSize = md.getDigestLength() * 8;
  }

  @Override
  protected void hashCore(byte[] data, int offset, int count) {
    md.update(data, offset, count);
  }

  @Override
  protected byte[] hashFinal() {
    return md.digest();
  }

  @Override
  public void initialize() {
    md.reset();
  }
}
