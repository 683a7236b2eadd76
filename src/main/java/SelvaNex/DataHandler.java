package SelvaNex;

/**
 * Events of the ResponseHandler: an element starts, an element ends, a scalar value (its raw JSON
 * token, quotes included). The document root is the element "json"; array items are elements with
 * an empty name.
 */
public interface DataHandler {

  public void pushPath(String name);

  public void popPath(String name);

  /**
   * Scalar values are ignored by default, so a handler that needs only the structure implements
   * just pushPath and popPath.
   */
  public default void onData(byte[] data) {
  }
}
