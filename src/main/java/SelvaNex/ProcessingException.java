package SelvaNex;

/**
 * The checked exception of operations and data rows: a message with an optional error code.
 */
public class ProcessingException extends ProcessingException2 {

  /**
   * Defaults to "" so getCode never returns null.
   */
  private String code = "";

  public ProcessingException(String message) {
    super(message);
  }

  public ProcessingException(String code, String message) {
    super(message);
    this.code = code;
  }

  public String getCode() {
    return code;
  }
}
