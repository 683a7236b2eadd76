package SelvaNex;

/** Error raised while encoding or decoding stored certificate structures. */
public class StoreException extends CodecException {
  public StoreException(int code, String message) {
    // Code and message pass unchanged to CodecException.
    super(code, message);
  }
}
