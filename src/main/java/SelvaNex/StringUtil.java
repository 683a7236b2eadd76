package SelvaNex;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Pattern;

/** Small string and byte-array helpers. */
public class StringUtil {

  /** Case-insensitive equality; two nulls are equal. */
  public static boolean textEquals(String a, String b) {
    return a == null ? b == null : a.equalsIgnoreCase(b);
  }

  /** Exact equality of two strings; two nulls are equal. */
  public static boolean matches(String a, String b) {
    return a == null ? b == null : a.equals(b);
  }

  /** The UTF-8 text held by the bytes. */
  public static String bytesToString(byte[] data) {
    // Malformed UTF-8 sequences become U+FFFD.
    return new String(data, StandardCharsets.UTF_8);
  }

  /** The characters of s as single bytes (ISO-8859-1). */
  public static byte[] getBytes(String s) {
    // Characters above U+00FF become '?'.
    return s.getBytes(StandardCharsets.ISO_8859_1);
  }

  /** The UTF-8 encoding of s. */
  public static byte[] getEncodedBytes(String s) {
    return s.getBytes(StandardCharsets.UTF_8);
  }

  /** A copy of count bytes of data from off. */
  public static byte[] copyRange(byte[] data, int off, int count) {
    // If off + count runs past the end, the copy is padded with zero bytes; an off beyond the
    // length throws.
    return Arrays.copyOfRange(data, off, off + count);
  }

  /** A copy of data, or null for null. */
  public static byte[] copyBytes(byte[] data) {
    return data == null ? null : data.clone();
  }

  /** The parts of s between each occurrence of separator (taken literally); empty parts are kept. */
  public static String[] split(String s, String separator) {
    // The limit -1 keeps trailing empty parts: "a,,b," gives "a", "", "b", "".
    return s.split(Pattern.quote(separator), -1);
  }

  /** The decimal integer in s, ignoring surrounding blanks. */
  public static int parseInt(String s) {
    // Non-numeric text throws NumberFormatException.
    return Integer.parseInt(s.trim());
  }
}
