package SelvaNex;

/**
 * Certificate of a PKCS #12 store with the localKeyId of its key.
 */
class CertificateData extends CertificateEntry
{
  /**
   * Empty until a key's localKeyId is assigned.
   */
  String localKeyId = "";
}
