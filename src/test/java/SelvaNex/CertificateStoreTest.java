package SelvaNex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Locale;
import java.util.TimeZone;
import org.junit.jupiter.api.Test;

/**
 * PEM, DER and SSH certificate stores (CertificateStore), checked against what the JDK reads from
 * the same files under src/test/resources/certs.
 */
class CertificateStoreTest
{
  static Path file(String name)
  {
    return Paths.get("src/test/resources/certs", name);
  }

  static byte[] bytes(String name) throws Exception
  {
    return Files.readAllBytes(file(name));
  }

  static byte[] path(String name)
  {
    return file(name).toString().getBytes(StandardCharsets.ISO_8859_1);
  }

  static X509Certificate jdkCert(String name) throws Exception
  {
    return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(bytes(name)));
  }

  static PrivateKey jdkKey() throws Exception
  {
    KeyStore ks = KeyStore.getInstance("PKCS12");
    ks.load(new ByteArrayInputStream(bytes("leaf.p12")), "secret".toCharArray());
    return (PrivateKey) ks.getKey("leaf", "secret".toCharArray());
  }

  static byte[] pemBody(String pem)
  {
    return Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""));
  }

  static String hex(String alg, byte[] data) throws Exception
  {
    return String.format("%0" + (MessageDigest.getInstance(alg).getDigestLength() * 2) + "X", new BigInteger(1, MessageDigest.getInstance(alg).digest(data)));
  }

  @Test
  void encryptedPemKeyFileGivesTheKeyAndExportsIt() throws Exception
  {
    PrivateKey expected = jdkKey();
    for (String name : new String[] {"leaf-des3.key", "leaf-aes.key"})
    {
      CertificateStore store = new CertificateStore();
      store.load(6, path(name), "secret");
      assertEquals(1, store.getKeyType());
      assertTrue(store.hasPrivateKey("*"));
      assertArrayEquals(expected.getEncoded(), store.getPrivateKey("*", "secret").getEncoded(), name);
      assertEquals(jdkCert("leaf.pem").getPublicKey(), store.getPublicKey("*", null));

      String pem = store.getPrivateKeyEncoded("*", "secret");
      assertTrue(pem.startsWith("-----BEGIN RSA PRIVATE KEY-----\r\n"));
      assertEquals(expected, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pemBody(pem))));
    }
  }

  @Test
  void wrongPasswordIsRefused()
  {
    CertificateStore store = new CertificateStore();
    CodecException e = assertThrows(CodecException.class, () -> store.load(6, path("leaf-des3.key"), "wrong"));
    assertTrue(e.getCode() == 271 || e.getCode() == 280, "code " + e.getCode());
  }

  @Test
  void certificateFileAndDerBlobAreDescribedLikeTheJdk() throws Exception
  {
    X509Certificate jdk = jdkCert("leaf.pem");
    SimpleDateFormat f = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH);
    f.setTimeZone(TimeZone.getTimeZone("UTC"));

    CertificateStore pemFile = new CertificateStore();
    pemFile.load(8, path("leaf.pem"), "");
    CertificateStore derBlob = new CertificateStore();
    derBlob.load(9, bytes("leaf.der"), "");
    for (CertificateStore store : new CertificateStore[] {pemFile, derBlob})
    {
      CertificateInfo info = store.findCertificate("test leaf", null);
      assertEquals("O=Example, CN=Test Leaf", info.subject);
      assertEquals("O=Example, CN=Test CA", info.issuer);
      assertEquals(jdk.getSerialNumber().toString(16).toUpperCase(), info.serial.replaceFirst("^0+", ""));
      assertEquals(f.format(jdk.getNotBefore()), info.notBefore);
      assertEquals(f.format(jdk.getNotAfter()), info.notAfter);
      assertEquals(hex("SHA-1", jdk.getEncoded()), info.sha1);
      assertEquals(hex("MD5", jdk.getEncoded()), info.md5);
      assertEquals("V3", info.version);
      assertEquals("RSA", info.keyAlgorithm);
      assertEquals(1024, info.keySize);
      assertEquals(4, info.extensions.size());
      CertificateExtension keyUsage = (CertificateExtension) info.extensions.get(0);
      assertEquals("2.5.29.15", keyUsage.oid);
      assertTrue(keyUsage.critical);
      assertArrayEquals(java.util.Arrays.copyOfRange(jdk.getExtensionValue("2.5.29.15"), 2, jdk.getExtensionValue("2.5.29.15").length), keyUsage.value);
      assertEquals(jdk, store.getCertificate());
      assertEquals(jdk.getPublicKey(), store.getPublicKey("Test Leaf", null));
      assertEquals(jdk.getPublicKey(), KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(pemBody(store.getPublicKeyEncoded("*", null)))));
      assertEquals(-1, store.getKeyType());
    }

    CodecException e = assertThrows(CodecException.class, () -> derBlob.findCertificate("nobody", null));
    assertEquals(272, e.getCode());
  }

  @Test
  void chainIsBuiltFromTheLeafToTheRoot() throws Exception
  {
    CertificateStore store = new CertificateStore();
    store.load(8, path("chain.pem"), "");
    Certificate[] chain = store.getCertificates("");
    assertArrayEquals(new Certificate[] {jdkCert("leaf.pem"), jdkCert("ca.pem")}, chain);
  }

  @Test
  void sshPublicKeysGiveTheCertificateKey() throws Exception
  {
    PublicKey expected = jdkCert("leaf.pem").getPublicKey();
    for (String name : new String[] {"leaf.ssh.pub", "leaf.rfc4716.pub"})
    {
      CertificateStore store = new CertificateStore();
      store.load(10, bytes(name), "");
      assertEquals(expected, store.getPublicKey("*", null), name);
      assertEquals(1, store.getKeyType());
      assertFalse(store.hasPrivateKey("*"));
    }
  }

  @Test
  void dsaKeyIsReadAndWrappedInACertificate() throws Exception
  {
    PrivateKey expected = KeyFactory.getInstance("DSA").generatePrivate(new PKCS8EncodedKeySpec(pemBody(new String(bytes("dsa-pkcs8.key"), StandardCharsets.US_ASCII))));
    CertificateStore store = new CertificateStore();
    store.load(7, bytes("dsa.key"), "");
    assertEquals(2, store.getKeyType());
    assertEquals(expected, store.getPrivateKey("*", ""));
    assertTrue(store.getPublicKeyEncoded("*", null).startsWith("-----BEGIN DSA PUBLIC KEY-----\r\n"));

    CertificateStore3 wrapped = new CertificateStore3();
    wrapped.load(6, path("dsa.key"), "");
    assertTrue(wrapped.getKeyEntry("*", null).keyEntry);
    wrapped.getCertificate().verify(store.getPublicKey("*", null), new org.bouncycastle.jce.provider.BouncyCastleProvider());
  }

  @Test
  void sshComPrivateKeyIsDecrypted() throws Exception
  {
    CertificateStore store = new CertificateStore();
    store.load(10, bytes("leaf-3des.sshcom"), "secret");
    assertEquals(jdkKey(), store.getPrivateKey("*", "secret"));
  }
}
