package SelvaNex;

/**
 * Matches certificate data given as PEM or base64 text against a DER certificate.
 */
class KeyMatcher
{
  public static boolean matches(byte[] certificateDer, byte[] data)
  {
    // Empty data never matches, even against an empty certificate.
    if (data == null || data.length == 0)
      return false;
    // Text that parses as PEM has its armour stripped; anything else goes through unwrapDer.
    byte[] der = CryptoUtil.pemParser.read(PasswordVerifier.toText(data)).hasEntries() ? CryptoUtil.stripPem(data) : CryptoUtil.unwrapDer(data);
    return PasswordVerifier.bytesEqual(certificateDer, der);
  }
}
