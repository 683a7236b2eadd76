package SelvaNex;

/** Raised when a required argument is null; the message names the parameter. */
public class NullArgumentException extends IllegalArgumentException {
  public NullArgumentException(String paramName) {
    // For "id" the message reads "Value cannot be null. Parameter name: id".
    super("Value cannot be null. Parameter name: " + paramName);
  }
}
