package SelvaNex;

/**
 * One certificate of a store, with its alias. The four-argument form opens the given store and
 * describes the certificate whose subject is alias.
 */
class CertificateEntry
{
  X509Structure certificate = null;
  String alias = "";
  String subject = "";
  Object keyInfo = null;
  boolean isKeyEntry = false;
  String label = "";

  private String issuer = "";
  private String serial = "";
  private String algorithm = "";

  public CertificateEntry()
  {
  }

  public CertificateEntry(int storeType, byte[] storeData, String password, String alias)
  {
    CertificateStore2 store = new CertificateStore2();
    // A new store is loaded for every entry built this way.
    store.load(storeType, storeData, password);
    // Alias is matched as a subject; the alias found, not the argument, is stored and used for the
    // key check.
    CertificateInfo info = store.findCertificate(alias, null);
    this.alias = info.alias;
    this.subject = info.subject;
    this.issuer = info.issuer;
    this.serial = info.serial;
    this.algorithm = info.keyAlgorithm;
    this.isKeyEntry = store.hasPrivateKey(info.alias);
  }

  public String getSubject() { return subject; }
  public String getIssuer() { return issuer; }
  public String getSerial() { return serial; }
  public String getAlgorithm() { return algorithm; }

  /** True for an entry that holds a private key. */
  public boolean getType() { return isKeyEntry; }
}
