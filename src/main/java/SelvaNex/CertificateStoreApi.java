package SelvaNex;

import java.security.PrivateKey;
import java.security.cert.Certificate;

/**
 * A certificate store that can be listed and changed.
 */
public interface CertificateStoreApi
{
  int getEntryCount();

  CertificateEntry[] getCertificateInfos(String alias);

  void load(int storeType, byte[] storeData, String password);

  CertificateInfo findCertificate(String subject, byte[] encoded);

  Certificate[] getCertificates(String alias);

  void addCertificate(String alias, Certificate certificate, PrivateKey privateKey, String keyPassword, Certificate[] chain);
}
