package SelvaNex;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Vector;
import javax.crypto.Cipher;
import javax.crypto.spec.RC2ParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERBMPString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.AuthenticatedSafe;
import org.bouncycastle.asn1.pkcs.CertBag;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.EncryptedData;
import org.bouncycastle.asn1.pkcs.MacData;
import org.bouncycastle.asn1.pkcs.PKCS12PBEParams;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.Pfx;
import org.bouncycastle.asn1.pkcs.SafeBag;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.generators.PKCS12ParametersGenerator;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * Writes a PKCS #12 (PFX) store in DER holding a certificate and its chain under the friendly
 * name: certificates encrypted with pbeWithSHAAnd40BitRC2-CBC, HMAC-SHA1 integrity, the legacy
 * forms Pkcs12Store reads.
 */
class Pkcs12Builder
{
  private static final int ITERATIONS = 2048;

  public static byte[] build(String chainEntry, int algorithm, String password, int count, CertificateBytes certificate, CertificateInfo info, Vector chain, int chainIndex, String friendlyName) throws Exception
  {
    // A null or empty friendly name falls back to chainEntry.
    String alias = (friendlyName != null && friendlyName.length() > 0) ? friendlyName : chainEntry;
    // A null password counts as empty for the MAC key.
    char[] pw = (password == null ? "" : password).toCharArray();
    SecureRandom random = new SecureRandom();

    ASN1EncodableVector bags = new ASN1EncodableVector();
    // Runs chain.size()+1 times: slot 0 is the certificate, slot i the chain entry i-1, named
    // alias-i (e.g. "web", "web-1", "web-2").
    for (int i = 0; i <= (chain == null ? 0 : chain.size()); i++)
    {
      CertificateBytes c = (i == 0) ? certificate : (CertificateBytes) chain.get(i - 1);
      X509Certificate x509 = CryptoUtil.parseCertificate(c.getData());
      CertBag bag = new CertBag(PKCSObjectIdentifiers.x509Certificate, new DEROctetString(x509.getEncoded()));
      Attribute name = new Attribute(PKCSObjectIdentifiers.pkcs_9_at_friendlyName, new DERSet(new DERBMPString(i == 0 ? alias : alias + "-" + i)));
      // trusted for any purpose, so that JDK key stores list the certificate too
      Attribute trusted = new Attribute(new ASN1ObjectIdentifier("2.16.840.1.113894.746875.1.1"), new DERSet(new ASN1ObjectIdentifier("2.5.29.37.0")));
      bags.add(new SafeBag(PKCSObjectIdentifiers.certBag, bag, new DERSet(new Attribute[] {name, trusted})));
    }

    // encrypt the SafeContents
    byte[] salt = new byte[8];
    // Fresh 8-byte salts on every build, so two stores from the same input differ.
    random.nextBytes(salt);
    MacUtil pbe = new MacUtil();
    pbe.setSalt(salt);
    pbe.setHashAlgorithm("SHA1");
    pbe.setPassword(password);
    Cipher rc2 = Cipher.getInstance("RC2/CBC/PKCS5Padding");
    // 5 key bytes make the 40-bit RC2 key, and 8 IV bytes match RC2's 8-byte block; ITERATIONS
    // must equal the count written into the parameters, or a reader derives another key.
    rc2.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(pbe.deriveKey(ITERATIONS, 5), "RC2"), new RC2ParameterSpec(40, pbe.deriveIv(ITERATIONS, 8)));
    // The ciphertext covers the DER of the SafeContents, the sequence of all bags.
    byte[] encrypted = rc2.doFinal(new DERSequence(bags).getEncoded("DER"));
    AlgorithmIdentifier alg = new AlgorithmIdentifier(PKCSObjectIdentifiers.pbeWithSHAAnd40BitRC2_CBC, new PKCS12PBEParams(salt, ITERATIONS));
    ContentInfo certs = new ContentInfo(PKCSObjectIdentifiers.encryptedData, new EncryptedData(PKCSObjectIdentifiers.data, alg, new DEROctetString(encrypted)));
    byte[] authSafe = new AuthenticatedSafe(new ContentInfo[] {certs}).getEncoded("DER");

    // MAC over the AuthenticatedSafe
    byte[] macSalt = new byte[8];
    random.nextBytes(macSalt);
    PKCS12ParametersGenerator generator = new PKCS12ParametersGenerator(new SHA1Digest());
    generator.init(PKCS12ParametersGenerator.PKCS12PasswordToBytes(pw), macSalt, ITERATIONS);
    HMac hmac = new HMac(new SHA1Digest());
    // 160 bits matches the SHA-1 output size used as the HMAC key length.
    hmac.init((KeyParameter) generator.generateDerivedMacParameters(160));
    // The MAC covers the exact authSafe bytes wrapped below, so they must not be encoded again
    // differently.
    hmac.update(authSafe, 0, authSafe.length);
    byte[] mac = new byte[hmac.getMacSize()];
    hmac.doFinal(mac, 0);
    MacData macData = new MacData(new DigestInfo(new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.3.14.3.2.26"), DERNull.INSTANCE), mac), macSalt, ITERATIONS);

    return new Pfx(new ContentInfo(PKCSObjectIdentifiers.data, new DEROctetString(authSafe)), macData).getEncoded("DER");
  }
}
