package SelvaNex;

import java.util.Vector;

/**
 * Details of one certificate (or of a lone public key) as a store describes it.
 */
public class CertificateInfo
{
  /**
   * Empty rather than null until set, so build returns an empty array by default.
   */
  byte[] encoded = new byte[0];
  String md5 = "";
  String sha1 = "";
  String sha256 = "";
  String notBefore = "";
  String notAfter = "";
  /**
   * setExtensions replaces this vector with the caller's own, not a copy.
   */
  Vector extensions = new Vector();
  String issuer = "";
  String alias = "";
  String keyAlgorithm = "";
  /**
   * Stays 0 until set, for example for a lone key with no size given.
   */
  int keySize = 0;
  String serial = "";
  String signatureAlgorithm = "";
  String subject = "";
  String version = "";
  String publicKey = "";
  String matchedSubject = "";
  String usage = "";
  Object keyInfo = null;
  String label = "";
  boolean keyEntry = false;

  public void setEncoded(byte[] encoded) { this.encoded = encoded; }
  public void setMd5(String md5) { this.md5 = md5; }
  public void setSha1(String sha1) { this.sha1 = sha1; }
  public void setSha256(String sha256) { this.sha256 = sha256; }
  public void setNotBefore(String notBefore) { this.notBefore = notBefore; }
  public void setNotAfter(String notAfter) { this.notAfter = notAfter; }
  public void setExtensions(Vector extensions) { this.extensions = extensions; }
  public void setIssuer(String issuer) { this.issuer = issuer; }
  public void setAlias(String alias) { this.alias = alias; }
  public void setKeyAlgorithm(String keyAlgorithm) { this.keyAlgorithm = keyAlgorithm; }
  public void setKeySize(int keySize) { this.keySize = keySize; }
  public void setSerial(String serial) { this.serial = serial; }
  public void setSignatureAlgorithm(String signatureAlgorithm) { this.signatureAlgorithm = signatureAlgorithm; }
  public void setSubject(String subject) { this.subject = subject; }
  public void setVersion(String version) { this.version = version; }
  public void setPublicKey(String publicKey) { this.publicKey = publicKey; }
  public void setMatchedSubject(String matchedSubject) { this.matchedSubject = matchedSubject; }
  public void setUsage(String usage) { this.usage = usage; }
  public void setKeyInfo(Object keyInfo) { this.keyInfo = keyInfo; }
  public void setLabel(String label) { this.label = label; }
  public void setKeyEntry(boolean keyEntry) { this.keyEntry = keyEntry; }

  /** The encoded certificate (or key) the details describe. */
  public byte[] build()
  {
    // Returns the stored array itself, so a caller's changes alter this record.
    return encoded;
  }
}
