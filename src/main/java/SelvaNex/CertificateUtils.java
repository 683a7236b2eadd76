package SelvaNex;

import java.security.KeyStore;

/**
 * Key stores of the JCA.
 */
class CertificateUtils
{
  /** An unloaded key store: PKCS12 for store types 2 and 3, JKS for 4 and 5. */
  public static KeyStore loadKeyStore(int storeType, String provider) throws Exception
  {
    // Every store type other than 4 and 5 falls back to PKCS12.
    String type = (storeType == 4 || storeType == 5) ? "JKS" : "PKCS12";
    // No provider, or an empty one, uses the default provider lookup.
    if (provider == null || provider.length() == 0)
      return KeyStore.getInstance(type);
    return KeyStore.getInstance(type, provider);
  }
}
