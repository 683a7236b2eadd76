package SelvaNex;

import jakarta.mail.MessagingException;
import jakarta.mail.internet.MimeUtility;
import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.UUID;
import java.util.Vector;

/**
 * A multipart/mixed message built from its parts, with a boundary; Jakarta Mail's encoders do
 * the transfer encodings.
 */
public class MimeMessage
{
  /**
   * This is indexed by MimePart.encoding. Any value other than 0, 1 or 2 throws
   * ArrayIndexOutOfBoundsException in write.
   */
  static final String[] ENCODINGS = {"7bit", "quoted-printable", "base64"};

  private final Vector parts = new Vector();
  /**
   * The boundary is random for each message, so part content is unlikely to contain it.
   */
  private final String boundary = "----=_Part_" + UUID.randomUUID().toString().replace("-", "");
  private int maxLineLength = 1000;
  private OutputStream output = null;
  private byte[] content = new byte[0];

  public MimeMessage(Object handler, Object target)
  {
  }

  /**
   * Sets the longest line allowed (1000 in SMTP, RFC 5321); a 7bit part with a longer line
   * goes out quoted-printable.
   */
  public void setMaxLineLength(int value) { maxLineLength = value; }

  /**
   * How a received message would be decoded; building one does not use it.
   */
  public void setDecodeMode(int value) { }

  public Vector getParts() { return parts; }

  public void setOutput(OutputStream value) { output = value; }

  /**
   * Mode 3 encodes the whole message to the output stream and closes it.
   */
  public void setEncodeMode(int mode) throws EncodingException
  {
    // Other modes do nothing: no output is written and the stream stays open.
    if (mode != 3)
      return;
    try
    {
      // output must be set before this; a null stream throws NullPointerException inside write.
      write(output);
      // The stream is closed only after a successful write. On an IOException it is left open.
      output.close();
    }
    catch (IOException e)
    {
      throw new EncodingException(304, "Cannot write the message: " + e.getMessage());
    }
  }

  /**
   * Encodes the message into memory; getContent returns it.
   */
  public void encode() throws EncodingException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try
    {
      write(out);
    }
    catch (IOException e)
    {
      throw new EncodingException(304, "Cannot encode the message: " + e.getMessage());
    }
    // content is replaced only after a complete write, so a failed encode leaves the previous
    // content in place.
    content = out.toByteArray();
  }

  public byte[] getContent() { return content; }

  public String getHeaders()
  {
    // This boundary must match the one write places between parts, so the headers and the body
    // must come from the same instance.
    return "MIME-Version: 1.0\r\nContent-Type: multipart/mixed; boundary=\"" + boundary + "\"\r\n";
  }

  public void setPartEncoding(int part, int value) { part(part).encoding = value; }
  public void setPartParameters(int part, String value) { part(part).parameters = value; }
  public void setPartContentType(int part, String value) { part(part).contentType = value; }
  public void setPartBody(int part, String value) { part(part).body = value; }

  /**
   * The content of a part before transfer encoding.
   */
  public byte[] getPartContent(int index) throws EncodingException
  {
    try
    {
      return bytesOf(part(index));
    }
    catch (IOException e)
    {
      throw new EncodingException(303, "Cannot read the part: " + e.getMessage());
    }
  }

  public void close()
  {
    parts.clear();
    content = new byte[0];
  }

  private MimePart part(int index)
  {
    return (MimePart)parts.get(index);
  }

  private static byte[] bytesOf(MimePart part) throws IOException
  {
    // Content is taken from the stream first, then the file, then the body. The stream is read to
    // its end, so encoding the same part a second time gets no bytes from it.
    if (part.inputStream != null)
      return part.inputStream.readAllBytes();
    if (part.fileName.length() > 0)
      return Files.readAllBytes(Paths.get(part.fileName));
    // This undoes encodeText's one-char-per-byte form; chars above U+00FF become '?'.
    return part.body.getBytes(StandardCharsets.ISO_8859_1);
  }

  private void write(OutputStream out) throws IOException
  {
    for (int i = 0; i < parts.size(); i++)
    {
      MimePart part = part(i);
      byte[] data = bytesOf(part);
      int encoding = part.encoding;
      // Only 7bit is switched to quoted-printable for a long line; base64 and an explicitly chosen
      // quoted-printable stay as set.
      if (encoding == 0 && hasLongLine(data))
        encoding = 1;
      String name = part.getName();
      String type = part.contentType;
      // The type is guessed from the name's extension, so a.gif gives image/gif. Unnamed parts and
      // unknown extensions get application/octet-stream.
      if (type.length() == 0)
        type = name.length() > 0 && URLConnection.guessContentTypeFromName(name) != null
          ? URLConnection.guessContentTypeFromName(name) : "application/octet-stream";
      StringBuilder h = new StringBuilder("--" + boundary + "\r\nContent-Type: " + type);
      if (part.parameters.length() > 0)
        h.append("; ").append(part.parameters);
      // The name parameter is added only with a disposition, matching the filename parameter
      // below.
      if (part.disposition.length() > 0 && name.length() > 0)
        h.append("; name=\"").append(MimeUtility.encodeText(name)).append('"');
      h.append("\r\nContent-Transfer-Encoding: ").append(ENCODINGS[encoding]).append("\r\n");
      if (part.description.length() > 0)
        h.append("Content-Description: ").append(MimeUtility.encodeText(part.description)).append("\r\n");
      if (part.disposition.length() > 0)
      {
        h.append("Content-Disposition: ").append(part.disposition);
        if (name.length() > 0)
          h.append("; filename=\"").append(MimeUtility.encodeText(name)).append('"');
        h.append("\r\n");
      }
      out.write(h.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
      // The encoder's close must flush but not close out, because later parts and the closing
      // boundary still write to it. write(byte[], int, int) is overridden because
      // FilterOutputStream would otherwise pass bytes on one at a time.
      OutputStream keep = new FilterOutputStream(out)
      {
        public void write(byte[] b, int off, int len) throws IOException { out.write(b, off, len); }
        public void close() throws IOException { flush(); }
      };
      try
      {
        OutputStream encoder = MimeUtility.encode(keep, ENCODINGS[encoding]);
        encoder.write(data);
        // Closing the encoder flushes its pending bytes, such as the last base64 group with its
        // padding.
        encoder.close();
      }
      catch (MessagingException e)
      {
        throw new IOException(e.getMessage(), e);
      }
      // This CRLF ends the body, so the next boundary starts on its own line.
      out.write("\r\n".getBytes(StandardCharsets.ISO_8859_1));
    }
    // A message with no parts consists of this closing line alone.
    out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.ISO_8859_1));
  }

  private boolean hasLongLine(byte[] data)
  {
    int length = 0;
    for (byte b : data)
    {
      // Counting restarts after each LF, so the CR of a CRLF pair counts toward the line.
      length = (b == '\n') ? 0 : length + 1;
      // With a limit of 1000, a line trips this at 999 counted bytes: 999 bytes with a bare LF, or
      // 998 content bytes plus the CR.
      if (length > maxLineLength - 2)
        return true;
    }
    return false;
  }
}
