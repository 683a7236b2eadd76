package SelvaNex;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

/**
 * Byte and text conversions shared by the stores, the cache and the feed writer.
 */
public class PasswordVerifier
{
  /**
   * The bytes as ASCII text (for the output of an encoder such as Base64).
   */
  public static String toAsciiString(byte[] bytes)
  {
    return new String(bytes, StandardCharsets.US_ASCII);
  }

  public static byte[] toUtf8Bytes(String text)
  {
    return text.getBytes(StandardCharsets.UTF_8);
  }

  /**
   * Whether two column names are the same name, ignoring case.
   */
  public static boolean namesMatch(String name, String other)
  {
    return name != null && other != null && name.equalsIgnoreCase(other);
  }

  // certificate stores: byte/text conversion (one byte a character), comparisons, hex and PEM
  public static String normalize(String s)
  {
    return s == null ? "" : s.trim();
  }

  public static String toText(byte[] data)
  {
    // ISO-8859-1 maps each byte 0-255 to one character and back, so toText and toBytes round-trip
    // any bytes.
    return new String(data, StandardCharsets.ISO_8859_1);
  }

  public static byte[] toBytes(String s)
  {
    return s.getBytes(StandardCharsets.ISO_8859_1);
  }

  public static String decodeText(byte[] data, String charset)
  {
    return new String(data, Charset.forName(charset));
  }

  public static boolean equalsNoCase(String a, String b)
  {
    // False when a is null, and equalsIgnoreCase gives false when b is null.
    return a != null && a.equalsIgnoreCase(b);
  }

  public static boolean bytesEqual(byte[] a, byte[] b)
  {
    // Two null arrays count as different here.
    return a != null && b != null && Arrays.equals(a, b);
  }

  public static String[] split(String s, String delimiter, boolean trim)
  {
    // The delimiter is taken literally, and the -1 limit keeps trailing empty parts: "a,,b," gives
    // "a", "", "b", "".
    String[] parts = s.split(java.util.regex.Pattern.quote(delimiter), -1);
    if (trim)
      for (int i = 0; i < parts.length; i++)
        parts[i] = parts[i].trim();
    return parts;
  }

  /** Decodes the first count bytes of hex text. */
  public static byte[] hexDecode(int count, byte[] hex)
  {
    // Only the ends are trimmed; the text needs 2*count hex digits, e.g. "0aFF" with count 2 gives
    // 0x0A, 0xFF, and fewer digits throw.
    String s = toText(hex).trim();
    byte[] result = new byte[count];
    for (int i = 0; i < count; i++)
      result[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
    return result;
  }

  public static byte[] derEncode(byte[] der)
  {
    return copy(der);
  }

  public static byte[] copy(byte[] data)
  {
    // Null gives an empty array, never null.
    return data == null ? new byte[0] : data.clone();
  }

  public static String bytesToHex(byte[] data, int offset, int length)
  {
    StringBuilder sb = new StringBuilder();
    for (int i = offset; i < offset + length; i++)
      sb.append(String.format("%02X", data[i] & 0xff));
    return sb.toString();
  }

  /** "-----BEGIN label-----", the base64 of der in lines of 64 characters, "-----END label-----", all ending in CRLF. */
  public static byte[] pemWrap(byte[] der, String label)
  {
    String body = Base64.getMimeEncoder(64, new byte[] {'\r', '\n'}).encodeToString(der);
    // The MIME encoder puts no separator after its last line, so a CRLF is added here unless der
    // is empty.
    return toBytes("-----BEGIN " + label + "-----\r\n" + body + (body.length() > 0 ? "\r\n" : "") + "-----END " + label + "-----\r\n");
  }
}
