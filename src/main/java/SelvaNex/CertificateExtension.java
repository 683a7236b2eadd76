package SelvaNex;

/**
 * One certificate extension: OID, value and criticality.
 */
class CertificateExtension
{
  String oid;
  byte[] value;
  boolean critical;

  public CertificateExtension(String oid, byte[] value, boolean critical)
  {
    this.oid = oid;
    // Keeps the caller's array itself, so later changes to it show here.
    this.value = value;
    this.critical = critical;
  }
}
