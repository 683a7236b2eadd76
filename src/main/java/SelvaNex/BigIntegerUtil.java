package SelvaNex;

import java.math.BigInteger;

/** Helpers for the signature and digest code. */
public class BigIntegerUtil {

  /** The magnitude of value without the sign byte that toByteArray may add. */
  public static byte[] toUnsignedBytes(BigInteger value) {
    byte[] data = value.toByteArray();
    if (data.length > 1 && data[0] == 0) {
      byte[] trimmed = new byte[data.length - 1];
      System.arraycopy(data, 1, trimmed, 0, trimmed.length);
      data = trimmed;
    }
    return data;
  }

  /** Whether size lies in one of the ranges (a step of 0 allows the minimum only). */
  public static boolean isKeySizeValid(KeySizeRange[] ranges, int size) {
    for (int i = 0; i < ranges.length; i++) {
      KeySizeRange r = ranges[i];
      if (size < r.minimum() || size > r.maximum())
        continue;
      if (r.step() == 0 ? size == r.minimum() : (size - r.minimum()) % r.step() == 0)
        return true;
    }
    return false;
  }

  /** Throws the error that tells which sizes the ranges allow. */
  public static void reportInvalidKeySize(KeySizeRange[] ranges) throws CryptoException {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < ranges.length; i++) {
      KeySizeRange r = ranges[i];
      if (i > 0) sb.append("; ");
      sb.append(r.minimum()).append(" to ").append(r.maximum()).append(" bits");
      if (r.step() != 0) sb.append(" in steps of ").append(r.step());
    }
    throw new CryptoException("Invalid key size: must be " + sb + ".");
  }

  /** The hash value of the digest's last completed computation. */
  public static byte[] hashBytes(Digest digest) {
    return digest.hashValue;
  }
}
