package SelvaNex;

/**
 * Checked exception with an optional message.
 */
public class ProviderException extends Exception {

  public ProviderException() {
    super();
  }

  /**
   * @param msg Exception description text.
   */
  public ProviderException(String msg) {
    super(msg);
  }
}
