package SelvaNex;

/**
 * Source of random bytes.
 */
interface RandomSource
{
  /**
   * Fills the caller's array in place; nothing is returned.
   */
  void nextBytes(byte[] data);
}
