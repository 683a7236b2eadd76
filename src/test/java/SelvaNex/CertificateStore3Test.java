package SelvaNex;

import static SelvaNex.CertificateStoreTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateCrtKey;
import java.util.Base64;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CertificateStore3: PEM keys with a self-signed wrapper, PuTTY and XML keys, issuer and serial
 * lookup and signature-checked chains.
 */
class CertificateStore3Test
{
  static String b64(java.math.BigInteger v)
  {
    byte[] b = v.toByteArray();
    return Base64.getEncoder().encodeToString(b[0] == 0 ? java.util.Arrays.copyOfRange(b, 1, b.length) : b);
  }

  @Test
  void loneKeyIsWrappedInASelfSignedCertificate() throws Exception
  {
    CertificateStore3 store = new CertificateStore3();
    store.load(7, bytes("leaf-aes.key"), "secret");
    assertEquals(jdkKey(), store.getPrivateKey("*", "secret"));
    CertificateInfo info = store.getKeyEntry("*", null);
    assertTrue(info.keyEntry);
    assertTrue(info.subject.startsWith("CN=pem_key_"));
    X509Certificate wrapper = store.getCertificate();
    wrapper.verify(jdkCert("leaf.pem").getPublicKey());
    assertEquals(info.subject, "CN=" + wrapper.getSubjectX500Principal().getName().substring(3));
  }

  @Test
  void puttyKeyGivesTheKey() throws Exception
  {
    CertificateStore3 store = new CertificateStore3();
    store.load(14, path("leaf-aes.ppk"), "secret");
    assertEquals(jdkKey(), store.getPrivateKey("*", "secret"));
  }

  @Test
  void xmlKeyAndCertificate(@TempDir Path dir) throws Exception
  {
    RSAPrivateCrtKey k = (RSAPrivateCrtKey) jdkKey();
    String xml = "<KeyInfo xmlns=\"http://www.w3.org/2000/09/xmldsig#\"><KeyValue><RSAKeyValue>"
      + "<Modulus>" + b64(k.getModulus()) + "</Modulus><Exponent>" + b64(k.getPublicExponent()) + "</Exponent>"
      + "<P>" + b64(k.getPrimeP()) + "</P><Q>" + b64(k.getPrimeQ()) + "</Q><InverseQ>" + b64(k.getCrtCoefficient()) + "</InverseQ>"
      + "<D>" + b64(k.getPrivateExponent()) + "</D></RSAKeyValue></KeyValue>"
      + "<X509Data><X509Certificate>" + Base64.getEncoder().encodeToString(bytes("leaf.der")) + "</X509Certificate></X509Data></KeyInfo>";
    Path file = dir.resolve("key.xml");
    Files.write(file, xml.getBytes("UTF-8"));
    CertificateStore3 store = new CertificateStore3();
    store.load(16, file.toString().getBytes("ISO-8859-1"), "");
    assertEquals(k, store.getPrivateKey("*", ""));
    assertEquals(1, store.getKeyType());
    assertEquals(271, assertThrows(CodecException2.class, () -> new CertificateStore3().load(17, "<a/>".getBytes(), "")).getCode());
  }

  @Test
  void issuerSerialLookupAndCheckedChain() throws Exception
  {
    CertificateStore3 store = new CertificateStore3();
    store.load(8, path("chain.pem"), "");
    CertificateInfo info = store.findEntry("O=Example, CN=Test CA", "01ab", "", null);
    assertEquals("O=Example, CN=Test Leaf", info.subject);
    assertEquals(hex("SHA-256", bytes("leaf.der")), info.sha256);
    assertEquals("sha256RSA", info.signatureAlgorithm);
    Certificate[] chain = store.getCertificates("O=Example, CN=Test Leaf");
    assertArrayEquals(new Certificate[] {jdkCert("leaf.pem"), jdkCert("ca.pem")}, chain);
    assertEquals(272, assertThrows(CodecException2.class, () -> store.getKeyEntry("nobody", null)).getCode());
  }
}
