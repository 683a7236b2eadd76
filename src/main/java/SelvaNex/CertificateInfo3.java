package SelvaNex;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

/**
 * One X.509 certificate, loaded from DER or PEM, with the details the SSLCert trust decision and
 * the ssl:* outputs read. getEncoded gives the certificate as PEM text in one fixed form (64
 * characters a line, CRLF line ends, a CRLF at the end), the form a server certificate is compared
 * in.
 */
public class CertificateInfo3 {

  private X509Certificate cert;

  /** Loads a certificate given as DER or PEM bytes. */
  public void load(byte[] data) throws ProcessingException {
    try {
      // CertificateFactory reads both DER and PEM; a parse failure or a non-X.509 result ends as
      // ProcessingException.
      cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(data));
    } catch (Exception e) {
      throw new ProcessingException("The certificate could not be read: " + ServiceUtil.errorMessage(e));
    }
  }

  /** Loads a certificate given as PEM text, as the base64 of its DER, or as the path of a file holding either. */
  public void loadFromString(String value) throws ProcessingException {
    File file = new File(value);
    try {
      // A value naming an existing file is always read from that file, even if it also looks like
      // PEM or base64.
      if (file.isFile()) {
        load(Files.readAllBytes(file.toPath()));
      } else if (value.trim().startsWith("-----BEGIN")) {
        // ISO-8859-1 maps each char to one byte, keeping PEM's ASCII text unchanged.
        load(value.getBytes(StandardCharsets.ISO_8859_1));
      } else {
        // The MIME decoder skips line breaks in the text; invalid base64 throws
        // IllegalArgumentException, caught below.
        load(Base64.getMimeDecoder().decode(value));
      }
    } catch (java.io.IOException | IllegalArgumentException e) {
      throw new ProcessingException("The certificate could not be read: " + ServiceUtil.errorMessage(e));
    }
  }

  public String getEffectiveDate() {
    return DateUtil.format(cert.getNotBefore(), "dd-MMM-yyyy HH:mm:ss");
  }

  public String getExpirationDate() {
    return DateUtil.format(cert.getNotAfter(), "dd-MMM-yyyy HH:mm:ss");
  }

  public String getIssuer() {
    return cert.getIssuerX500Principal().getName();
  }

  public String getSubject() {
    return cert.getSubjectX500Principal().getName();
  }

  /** The serial number in hex. */
  public String getSerialNumber() {
    // Hex with no leading zeros, for example serial 10 gives "A"; a negative serial keeps its
    // minus sign.
    return cert.getSerialNumber().toString(16).toUpperCase();
  }

  /** The SHA-1 digest of the DER, in hex. */
  public String getThumbprint() throws ProcessingException {
    return digest("SHA-1");
  }

  /** The SHA-256 digest of the DER, in hex. */
  public String getAlternateThumbprint() throws ProcessingException {
    return digest("SHA-256");
  }

  /** The RSA public key (PKCS#1) as PEM text, in the form of getEncoded. */
  public String getPublicKeyPem() {
    // Strips the SubjectPublicKeyInfo wrapper and keeps the bit string contents, which for RSA is
    // the PKCS#1 key.
    byte[] key = SubjectPublicKeyInfo.getInstance(cert.getPublicKey().getEncoded()).getPublicKeyData().getBytes();
    return PasswordVerifier.toText(PasswordVerifier.pemWrap(key, "RSA PUBLIC KEY"));
  }

  /** The certificate as PEM text bytes. */
  public byte[] getEncoded() throws ProcessingException {
    try {
      // The DER is wrapped, not the loaded bytes, so PEM and DER input give identical text.
      return PasswordVerifier.pemWrap(cert.getEncoded(), "CERTIFICATE");
    } catch (java.security.cert.CertificateEncodingException e) {
      throw new ProcessingException(ServiceUtil.errorMessage(e));
    }
  }

  private String digest(String algorithm) throws ProcessingException {
    try {
      // Digest over the DER, so the thumbprint is the same whichever form was loaded.
      return CryptoUtil.digest(algorithm, cert.getEncoded());
    } catch (Exception e) {
      throw new ProcessingException(ServiceUtil.errorMessage(e));
    }
  }
}
