package SelvaNex;

/**
 * PKCS #6 extended certificate ([0] in ExtendedCertificateOrCertificate); its content is kept as raw bytes.
 */
class ExtendedCertificate extends CodecBase
{
}
