package SelvaNex;

/**
 * A certificate as bytes (PEM or DER).
 */
class CertificateBytes
{
  private byte[] data;

  public CertificateBytes(byte[] data)
  {
    this.data = data;
  }

  public byte[] getData()
  {
    return data;
  }

  /** Uppercase hex SHA-1 thumbprint of the certificate. */
  public String getFingerprint() throws StoreException
  {
    try
    {
      // Parsing first makes non-certificate bytes fail here; the digest is over the DER even for
      // PEM input.
      return CryptoUtil.digest("SHA1", CryptoUtil.parseCertificate(data).getEncoded());
    }
    catch (Exception e)
    {
      throw new StoreException(271, "Invalid certificate: " + CodecException.messageOf(e));
    }
  }
}
