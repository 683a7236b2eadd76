package SelvaNex;

/**
 * Error raised while reading or writing encoded data (stores, certificates, compressed streams);
 * carries a numeric error code.
 */
public class CodecException extends RuntimeException {
  private final int code;

  public CodecException(int code, String message) {
    super(message);
    this.code = code;
  }

  public CodecException(Throwable cause, int code, String message) {
    super(message, cause);
    this.code = code;
  }

  public int getCode() {
    return code;
  }

  /** The message of t, or its string form when it has none. */
  public static String messageOf(Throwable t) {
    String message = t.getMessage();
    // Falls back to toString, so the result is not null even for an exception made without a
    // message.
    return message != null ? message : t.toString();
  }
}
