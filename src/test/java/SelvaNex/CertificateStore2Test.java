package SelvaNex;

import static SelvaNex.CertificateStoreTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * PFX and JKS stores through the JDK key store (CertificateStore2).
 */
class CertificateStore2Test
{
  static KeyStore jdkStore(byte[] data, String type) throws Exception
  {
    KeyStore ks = KeyStore.getInstance(type);
    ks.load(new ByteArrayInputStream(data), "secret".toCharArray());
    return ks;
  }

  static class Visitor implements CertificateVisitor
  {
    List<String> subjects = new ArrayList<>();

    public void visit(byte[] pem, String subject, String issuer, String serial, boolean keyEntry)
    {
      subjects.add(subject);
    }

    public void visit(String subject, String issuer, String serial, String algorithm, boolean keyEntry)
    {
      subjects.add(subject + (keyEntry ? " (key)" : ""));
    }
  }

  @Test
  void pfxFileIsReadChangedAndWrittenBack(@TempDir Path dir) throws Exception
  {
    Path copy = dir.resolve("store.p12");
    Files.copy(file("leaf.p12"), copy);
    KeyStore jdk = jdkStore(bytes("leaf.p12"), "PKCS12");

    CertificateStore2 store = new CertificateStore2();
    store.load(2, copy.toString().getBytes(StandardCharsets.ISO_8859_1), "secret");
    assertEquals(Collections.list(jdk.aliases()), Collections.list(store.getAliases()));
    assertEquals(jdk.getCertificate("leaf"), store.getCertificateByAlias("leaf"));
    assertArrayEquals(jdk.getCertificateChain("leaf"), store.getCertificates("leaf"));
    assertTrue(store.hasPrivateKey("leaf"));
    assertEquals(jdk.getKey("leaf", "secret".toCharArray()), store.getPrivateKey("leaf", "secret"));
    assertTrue(store.getPrivateKeyEncoded("leaf", "secret").startsWith("-----BEGIN RSA PRIVATE KEY-----"));

    CertificateInfo info = store.findCertificate("test leaf", null);
    assertEquals("leaf", info.alias);
    assertEquals(hex("SHA-256", jdk.getCertificate("leaf").getEncoded()), info.sha256);

    Visitor visitor = new Visitor();
    store.listCertificates(visitor);
    assertEquals(List.of("CN=Test Leaf, O=Example (key)"), visitor.subjects);

    // a certificate set while no key store is open is listed from the store data
    store.reset();
    store.setCertificate((X509Certificate) jdk.getCertificate("leaf"));
    visitor = new Visitor();
    store.listCertificates(visitor);
    assertEquals(List.of("CN=Test Leaf, O=Example (key)"), visitor.subjects);

    store.load(2, copy.toString().getBytes(StandardCharsets.ISO_8859_1), "secret");
    Certificate ca = jdkCert("ca.pem");
    store.addCertificate("ca", ca, null, null, null);
    assertEquals(ca, jdkStore(Files.readAllBytes(copy), "PKCS12").getCertificate("ca"));
    // the open store's entries are counted; a trusted certificate has infos, an unknown alias none
    assertEquals(2, store.getEntryCount());
    assertEquals("CN=Test CA, O=Example", store.getCertificateInfos("ca")[0].getSubject());
    assertEquals(0, store.getCertificateInfos("nobody").length);
    assertEquals(ca.getPublicKey(), store.getPublicKey("test ca", null));
    store.deleteCertificate("leaf");
    assertFalse(jdkStore(Files.readAllBytes(copy), "PKCS12").containsAlias("leaf"));
  }

  @Test
  void jksBlobAndRefusals() throws Exception
  {
    KeyStore jdk = jdkStore(bytes("leaf.jks"), "JKS");
    CertificateStore2 store = new CertificateStore2();
    store.load(5, bytes("leaf.jks"), "secret");
    assertEquals(jdk.getCertificate("leaf"), store.findCertificate(null, null, "*", null));
    assertEquals(jdk.getKey("leaf", "secret".toCharArray()), store.getPrivateKey("leaf", "secret"));

    // PEM stores are opened by the base class
    CertificateStore2 pem = new CertificateStore2();
    pem.load(8, path("chain.pem"), "");
    CertificateEntry[] entries = pem.getCertificateInfos("");
    assertEquals(2, entries.length);
    assertEquals("O=Example, CN=Test Leaf", entries[0].getSubject());
    assertEquals("O=Example, CN=Test CA", entries[1].getIssuer());

    assertEquals(271, assertThrows(EncodingException.class, () -> new CertificateStore2().load(3, bytes("leaf.p12"), "wrong")).getCode());
    assertEquals(272, assertThrows(EncodingException.class, () -> store.findCertificate(null, null, "nobody", null)).getCode());
    assertEquals(702, assertThrows(EncodingException.class, () -> new CertificateStore2().load(1, bytes("leaf.p12"), "secret")).getCode());
  }
}
