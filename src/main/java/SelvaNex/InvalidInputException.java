package SelvaNex;

/**
 * Thrown by an operation when its inputs are missing or wrong, or when the service refuses them.
 */
public class InvalidInputException extends ProcessingException {

  /**
   * The message reaches ProcessingException exactly as given.
   */
  public InvalidInputException(String message) {
    super(message);
  }
}
