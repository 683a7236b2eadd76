package SelvaNex;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Message-wide options: the charset of message text, taken from the "mail.mime.charset"
 * system property (UTF-8 when unset), as Jakarta Mail does.
 */
class MessageOptions
{
  static String getCharset()
  {
    // The property is read on each call, so changing it affects later messages.
    return System.getProperty("mail.mime.charset", "UTF-8");
  }

  /**
   * Encodes text in the message charset, one char per byte, as part bodies hold it.
   */
  static String encodeText(String text)
  {
    // ISO-8859-1 maps bytes 0-255 to chars U+0000-U+00FF one to one; for example, "é" in UTF-8
    // becomes two chars.
    return new String(text.getBytes(Charset.forName(getCharset())), StandardCharsets.ISO_8859_1);
  }
}
