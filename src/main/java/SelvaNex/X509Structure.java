package SelvaNex;

import java.util.Vector;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;

/**
 * X.509 certificate as the certificate stores read it: decode fills the fields below from the DER.
 */
class X509Structure
{
  Tbs tbs = new Tbs();
  private byte[] encoded = new byte[0];

  static class Oid { String value = ""; }
  static class AlgorithmId { Oid oid = new Oid(); Codec parameters = null; }
  static class Tbs { AlgorithmId signature = new AlgorithmId(); Body body = new Body(); }
  static class Version { Object number = new PrefixStage(); }
  static class Serial { byte[] bytes = new byte[0]; }
  static class Name { Vector rdns = new Vector(); }
  static class NameField { Name name = new Name(); }
  static class TimeField { String time = ""; }
  static class Validity { TimeField notBefore = new TimeField(); TimeField notAfter = new TimeField(); }
  static class Extensions { boolean present = false; byte[] bytes = new byte[0]; }

  static class PublicKeyInfo
  {
    AlgorithmId algorithm = new AlgorithmId();
    Codec keyParams = null;
    private byte[] keyBytes = new byte[0];

    byte[] getKeyBytes()
    {
      return keyBytes;
    }
  }

  static class Body
  {
    Version version = new Version();
    Serial serial = new Serial();
    NameField issuer = new NameField();
    NameField subject = new NameField();
    Validity validity = new Validity();
    Extensions extensions = new Extensions();
    PublicKeyInfo publicKeyInfo = new PublicKeyInfo();
  }

  public void decode(byte[] der)
  {
    try
    {
      Certificate c = Certificate.getInstance(ASN1Primitive.fromByteArray(der));
      TBSCertificate t = c.getTBSCertificate();
      encoded = c.getEncoded("DER");
      tbs.signature.oid.value = c.getSignatureAlgorithm().getAlgorithm().getId();
      ((PrefixStage) tbs.body.version.number).value = t.getVersion().intValueExact();
      tbs.body.serial.bytes = t.getSerialNumber().getValue().toByteArray();
      readName(t.getIssuer(), tbs.body.issuer.name.rdns);
      readName(t.getSubject(), tbs.body.subject.name.rdns);
      tbs.body.validity.notBefore.time = timeText(t.getStartDate());
      tbs.body.validity.notAfter.time = timeText(t.getEndDate());
      if (t.getExtensions() != null)
      {
        tbs.body.extensions.present = true;
        tbs.body.extensions.bytes = t.getExtensions().getEncoded("DER");
      }
      SubjectPublicKeyInfo spki = t.getSubjectPublicKeyInfo();
      AlgorithmIdentifier alg = spki.getAlgorithm();
      PublicKeyInfo info = tbs.body.publicKeyInfo;
      info.algorithm.oid.value = alg.getAlgorithm().getId();
      if (alg.getParameters() != null)
      {
        info.algorithm.parameters = new Codec();
        info.algorithm.parameters.decode(alg.getParameters().toASN1Primitive().getEncoded("DER"));
      }
      info.keyBytes = spki.getPublicKeyData().getOctets();
      if (info.algorithm.oid.value.equals("1.2.840.113549.1.1.1"))
        info.keyParams = new RsaKeyParams();
      else if (info.algorithm.oid.value.equals("1.2.840.10040.4.1"))
        info.keyParams = new DsaKeyParams();
      if (info.keyParams != null)
        info.keyParams.decode(info.keyBytes);
    }
    catch (CodecException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new CodecException(e, 271, "Invalid certificate: " + CodecException.messageOf(e));
    }
  }

  public byte[] getEncoded()
  {
    return encoded;
  }

  private static String timeText(Time time) throws java.io.IOException
  {
    byte[] der = time.toASN1Primitive().getEncoded("DER");
    return PasswordVerifier.toText(java.util.Arrays.copyOfRange(der, 2, der.length));
  }

  private static void readName(X500Name name, Vector rdns) throws java.io.IOException
  {
    RDN[] r = name.getRDNs();
    for (int i = 0; i < r.length; i++)
    {
      RdnSequence seq = new RdnSequence();
      AttributeTypeAndValue[] values = r[i].getTypesAndValues();
      for (int j = 0; j < values.length; j++)
      {
        AttributeTypeValue atv = new AttributeTypeValue();
        atv.type.oid = values[j].getType().getId();
        atv.value.decode(values[j].getValue().toASN1Primitive().getEncoded("DER"));
        seq.attributes.add(atv);
      }
      rdns.add(seq);
    }
  }
}
