package SelvaNex;

/**
 * Algorithm keyed with raw bytes.
 */
interface KeyedAlgorithm
{
  /**
   * The interface carries only the bytes; each implementation sets its own rules for key length.
   */
  void setKeyBytes(byte[] key);
}
