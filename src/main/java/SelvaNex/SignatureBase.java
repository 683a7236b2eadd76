package SelvaNex;

/** Base of the signature algorithms: the legal key sizes and the current key size (strength). */
public abstract class SignatureBase {
  protected KeySizeRange[] keySizeRanges;
  /**
   * The key size currently in use, in the same units as keySizeRanges.
   */
  protected int strength;
}
