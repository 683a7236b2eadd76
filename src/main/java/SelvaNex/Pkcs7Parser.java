package SelvaNex;

import java.io.ByteArrayInputStream;
import java.security.cert.CertPath;
import java.security.cert.CertificateFactory;

/**
 * PKCS #7 (P7B) reader, DER or PEM: contentInfo.content holds the SignedDataContent.
 */
class Pkcs7Parser
{
  ContentInfo contentInfo = new ContentInfo();

  static class ContentInfo { Object content = null; }

  public void parse(byte[] data)
  {
    try
    {
      // Certificates keep the order of the CertPath the factory builds from the data.
      CertPath path = CertificateFactory.getInstance("X.509").generateCertPath(new ByteArrayInputStream(data), "PKCS7");
      SignedDataContent signedData = new SignedDataContent();
      for (int i = 0; i < path.getCertificates().size(); i++)
      {
        X509Structure certificate = new X509Structure();
        certificate.decode(path.getCertificates().get(i).getEncoded());
        signedData.certificates.add(certificate);
      }
      contentInfo.content = signedData;
    }
    catch (Exception e)
    {
      // Any failure, in parsing or in decoding a certificate, leaves content null instead of
      // throwing.
      contentInfo.content = null;
    }
  }
}
