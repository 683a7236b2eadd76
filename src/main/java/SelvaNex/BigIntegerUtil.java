package SelvaNex;

/** Helpers for the digest code. */
public class BigIntegerUtil {

  /** The hash value of the digest's last completed computation. */
  public static byte[] hashBytes(Digest digest) {
    // This is the field's array itself, not a copy. Writing to it changes the digest's value.
    return digest.hashValue;
  }
}
