package SelvaNex;

/**
 * A ProcessingException raised by connector helpers (functions and formatters).
 */
public class ConnectorException extends ProcessingException {

  public ConnectorException(String message) {
    super(message);
  }

  /**
   * code is an error code, passed to ProcessingException together with the message.
   */
  public ConnectorException(String code, String message) {
    super(code, message);
  }
}
