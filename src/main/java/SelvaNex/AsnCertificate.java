package SelvaNex;

/**
 * X.509 Certificate ::= SEQUENCE { tbsCertificate, signatureAlgorithm, signatureValue }
 */
class AsnCertificate extends CodecBase
{
  public AsnCertificate()
  {
    // 0x30 is the DER tag of a SEQUENCE.
    tag = 0x30;
  }
}
