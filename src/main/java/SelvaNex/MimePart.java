package SelvaNex;

import java.io.File;
import java.io.InputStream;

/**
 * One part of a MIME message: content type with its parameters, transfer encoding (0 7bit,
 * 1 quoted-printable, 2 base64), disposition and description, and the content: a body held as
 * one char per byte, a file, or a stream.
 */
public class MimePart implements Cloneable
{
  /**
   * Keep these strings non-null, because MimeMessage calls length() on each of them.
   */
  String contentType = "";
  String parameters = "";
  int encoding = 0;
  String body = "";
  String fileName = "";
  String streamName = "";
  /**
   * When set, the stream is the content source in place of fileName and body.
   */
  InputStream inputStream = null;
  String disposition = "";
  String description = "";

  public MimePart()
  {
  }

  public void setContentType(String value) { contentType = value; }
  public void setDisposition(String value) { disposition = value; }
  public void setContentDescription(String value) { description = value; }
  public void setFileName(String value) { fileName = value; }
  public String getStoredFileName() { return fileName; }
  public void setStreamName(String value) { streamName = value; }
  public InputStream getInputStream() { return inputStream; }
  public void setInputStream(InputStream value) { inputStream = value; }

  /**
   * The name the part carries in the message: the stream name, else the file's own name.
   */
  public String getName()
  {
    // The directory part of the path is dropped, so "/tmp/a.txt" gives "a.txt".
    return streamName.length() > 0 ? streamName : new File(fileName).getName();
  }
}
