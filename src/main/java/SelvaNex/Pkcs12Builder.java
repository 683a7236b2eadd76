package SelvaNex;

import java.io.ByteArrayOutputStream;
import java.security.KeyStore;
import java.util.Vector;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Writes a PKCS #12 (PFX) store holding a certificate and its chain, with the legacy SHA-1 PBE
 * ciphers that Pkcs12Store reads.
 */
class Pkcs12Builder
{
  public static byte[] build(String chainEntry, int algorithm, String password, int count, CertificateBytes certificate, CertificateInfo info, Vector chain, int chainIndex, String friendlyName) throws Exception
  {
    KeyStore store = KeyStore.getInstance("PKCS12", new BouncyCastleProvider());
    store.load(null, null);
    String alias = (friendlyName != null && friendlyName.length() > 0) ? friendlyName : chainEntry;
    store.setCertificateEntry(alias, CryptoUtil.parseCertificate(certificate.getData()));
    for (int i = 0; chain != null && i < chain.size(); i++)
      store.setCertificateEntry(alias + "-" + (i + 1), CryptoUtil.parseCertificate(((CertificateBytes) chain.get(i)).getData()));
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    store.store(out, password == null ? new char[0] : password.toCharArray());
    return out.toByteArray();
  }
}
