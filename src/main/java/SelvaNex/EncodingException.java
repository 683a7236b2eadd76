package SelvaNex;

/**
 * Error raised by certificate store changes and MIME handling; carries a numeric error code.
 */
public class EncodingException extends RuntimeException {
  private final int code;

  public EncodingException(int code, String message) {
    super(message);
    this.code = code;
  }

  public int getCode() {
    return code;
  }

  /** The message of t, or its string form when it has none. */
  public static String describe(Throwable t) {
    // This delegates to CodecException.messageOf, so both error types describe a throwable the
    // same way.
    return CodecException.messageOf(t);
  }
}
