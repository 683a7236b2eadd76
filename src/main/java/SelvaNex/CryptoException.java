package SelvaNex;

/**
 * Error raised by the crypto, file and client code; carries a numeric error code (0 when none is
 * given).
 */
public class CryptoException extends RuntimeException {
  private final int code;

  public CryptoException(String message) {
    this(0, message);
  }

  public CryptoException(int code, String message) {
    super(message);
    this.code = code;
  }

  public CryptoException(Throwable cause, int code, String message) {
    super(message, cause);
    this.code = code;
  }

  public int getCode() {
    return code;
  }

  /** The message of t, or its string form when it has none. */
  public static String messageOf(Throwable t) {
    return CodecException.messageOf(t);
  }
}
