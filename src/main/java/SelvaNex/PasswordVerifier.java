package SelvaNex;

import java.nio.charset.StandardCharsets;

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
}
