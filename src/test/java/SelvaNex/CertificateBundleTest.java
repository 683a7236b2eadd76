package SelvaNex;

import static SelvaNex.CertificateStoreTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.security.cert.X509Certificate;
import org.junit.jupiter.api.Test;

/**
 * P7B bundles (CertificateBlobLoader) and candidate filtering (CertificateFilter).
 */
class CertificateBundleTest
{
  @Test
  void p7bFileAndBlobFindACertificate() throws Exception
  {
    X509Certificate jdk = jdkCert("leaf.pem");
    CertificateBlobLoader file = new CertificateBlobLoader();
    file.load(11, path("bundle.p7b"), "");
    CertificateBlobLoader blob = new CertificateBlobLoader();
    blob.load(0, bytes("bundle.p7b"), "");
    for (CertificateBlobLoader loader : new CertificateBlobLoader[] {file, blob})
    {
      CertificateInfo info = loader.findCertificate("O=Example, CN=Test Leaf", null);
      assertArrayEquals(jdk.getEncoded(), info.encoded);
      assertEquals(hex("SHA-256", jdk.getEncoded()), info.sha256);
      assertEquals("digitalSignature, keyEncipherment", info.usage);
      assertEquals(jdk, loader.getCertificate());
    }
    assertEquals(272, assertThrows(CryptoException.class, () -> blob.findCertificate("nobody", null)).getCode());
    assertEquals(271, assertThrows(CryptoException.class, () -> new CertificateBlobLoader().load(0, bytes("leaf.der"), "")).getCode());
  }

  @Test
  void filterAcceptsOnlyWhenEveryFilterMatches() throws Exception
  {
    byte[] der = bytes("leaf.der");
    CertificateFilter filter = new CertificateFilter();
    boolean[] match = {false};
    filter.matchesCandidate(der, "leaf", "CN=Test CA", "CN=Test Leaf", match);
    assertFalse(match[0]);

    filter.setFingerprintFilter(hex("SHA-1", der));
    filter.setAliasFilter("leaf");
    filter.matchesCandidate(der, "other", "CN=Test CA", "CN=Test Leaf", match);
    assertFalse(match[0]);
    filter.matchesCandidate(der, "leaf", "CN=Test CA", "CN=Test Leaf", match);
    assertTrue(match[0]);

    match[0] = false;
    filter.matchesCandidate(bytes("ca.pem"), "leaf", "CN=Test CA", "CN=Test Leaf", match);
    assertFalse(match[0]);
  }
}
