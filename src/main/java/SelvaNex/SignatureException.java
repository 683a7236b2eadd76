package SelvaNex;

/** Error raised when a signature cannot be made or checked (missing key or parameters). */
public class SignatureException extends CryptoException {
  public SignatureException(String message) {
    // The message says which key or parameter was missing.
    super(message);
  }
}
