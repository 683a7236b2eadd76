package SelvaNex;

/**
 * Error raised by settings, enum values and structure decoding; carries a numeric error code
 * (0 when none is given).
 */
public class CodecException2 extends RuntimeException {
  private final int code;

  public CodecException2(String message) {
    this(0, message);
  }

  public CodecException2(int code, String message) {
    super(message);
    this.code = code;
  }

  public CodecException2(Throwable cause, int code, String message) {
    super(message, cause);
    this.code = code;
  }

  /**
   * The wrapped exception's message, or its string form when it has none, becomes this message,
   * and the code is 0.
   */
  public CodecException2(Throwable cause) {
    super(CodecException.messageOf(cause), cause);
    this.code = 0;
  }

  public int getCode() {
    return code;
  }
}
