package SelvaNex;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Helpers for MIME content: files to write encoded content to, and bytes to text.
 */
public class MimeUtils
{
  public static OutputStream openOutput(String path) throws EncodingException
  {
    try
    {
      // This creates or truncates the file. The caller owns the stream and must close it.
      return new FileOutputStream(path);
    }
    catch (IOException e)
    {
      throw new EncodingException(303, "Cannot open \"" + path + "\": " + e.getMessage());
    }
  }

  /**
   * The bytes as text in the given charset; ISO-8859-1 when no charset is given.
   */
  public static String decode(byte[] data, String charset)
  {
    // A null charset throws NullPointerException, and an unknown name throws
    // UnsupportedCharsetException rather than EncodingException.
    return new String(data, Charset.forName(charset.length() > 0 ? charset : "ISO-8859-1"));
  }
}
