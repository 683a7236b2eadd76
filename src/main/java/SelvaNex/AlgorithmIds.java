package SelvaNex;

/**
 * Base of the certificate stores.
 */
public class AlgorithmIds
{
  /**
   * Zero-length arrays have no elements to change, so one instance can be shared.
   */
  public static final byte[] EMPTY_BYTES = new byte[0];
  public static final char[] EMPTY_PASSWORD = new char[0];

  protected AlgorithmIds(Object owner)
  {
  }
}
