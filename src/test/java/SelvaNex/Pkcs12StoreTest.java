package SelvaNex;

import static SelvaNex.CertificateStoreTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.util.Vector;
import org.junit.jupiter.api.Test;

/**
 * The built-in PKCS #12 reader and writer (Pkcs12Store).
 */
class Pkcs12StoreTest
{
  @Test
  void pfxIsReadLikeTheJdkAndSaved() throws Exception
  {
    KeyStore jdk = KeyStore.getInstance("PKCS12");
    jdk.load(new ByteArrayInputStream(bytes("leaf.p12")), "secret".toCharArray());

    Pkcs12Store store = new Pkcs12Store();
    store.load(3, bytes("leaf.p12"), "secret");
    assertEquals(2, store.certificates.size());
    CertificateData leaf = null;
    for (Object o : store.certificates)
      if (((CertificateData) o).localKeyId.length() > 0)
        leaf = (CertificateData) o;
    assertArrayEquals(jdk.getCertificate("leaf").getEncoded(), leaf.certificate.getEncoded());
    assertTrue(store.hasPrivateKey(leaf.localKeyId));
    assertEquals("leaf", store.getKeyPassword(leaf.localKeyId));
    assertEquals(1, store.getKeyType());
    assertEquals(jdk.getKey("leaf", "secret".toCharArray()), store.getPrivateKey(leaf.localKeyId, "secret"));
    assertEquals(jdk.getCertificate("leaf").getPublicKey(), store.getPublicKey("Test Leaf", null));
    assertTrue(store.getPrivateKeyEncoded(leaf.localKeyId, "secret").startsWith("-----BEGIN RSA PRIVATE KEY-----"));
    assertNull(store.getPublicKeyEncoded("nobody", null));

    Vector chain = new Vector();
    chain.add(new CertificateBytes(bytes("ca.pem")));
    store.save("", 0, 0, new CertificateBytes(bytes("leaf.pem")), null, chain, "", 0, "saved");
    KeyStore saved = KeyStore.getInstance("PKCS12");
    saved.load(new ByteArrayInputStream(store.encodedData), "secret".toCharArray());
    assertEquals(jdk.getCertificate("leaf"), saved.getCertificate("saved"));

    // the saved store uses the legacy RC2 and 3DES ciphers, which the built-in reader opens
    Pkcs12Store reread = new Pkcs12Store();
    reread.load(3, store.encodedData, "secret");
    assertEquals(2, reread.certificates.size());
  }

  /** Parts encrypted with pbeWithSHAAnd2-KeyTripleDES-CBC (openssl -keypbe/-certpbe PBE-SHA1-2DES). */
  @Test
  void twoKeyTripleDesOpens() throws Exception
  {
    Pkcs12Store store = new Pkcs12Store();
    store.load(3, bytes("leaf-2des.p12"), "secret");
    assertEquals(1, store.certificates.size());
    assertTrue(store.hasPrivateKey(((CertificateData) store.certificates.get(0)).localKeyId));
  }

  @Test
  void wrongPasswordIsRefused() throws Exception
  {
    CodecException e = assertThrows(CodecException.class, () -> new Pkcs12Store().load(3, bytes("leaf.p12"), "wrong"));
    assertEquals(271, e.getCode());
  }
}
