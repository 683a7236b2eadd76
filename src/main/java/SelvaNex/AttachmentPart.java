package SelvaNex;

import java.io.InputStream;

/**
 * An attachment read from a file or a stream, sent base64-encoded unless set otherwise.
 */
public class AttachmentPart extends MimePart
{
  /**
   * @param file the file to attach
   * @param name the name it carries in the message ("" for the file's own name)
   * @param stream the content, if not read from the file
   * @param type the content type ("" to guess it from the name)
   */
  public AttachmentPart(String file, String name, InputStream stream, String type)
  {
    fileName = file;
    streamName = name;
    inputStream = stream;
    contentType = type;
    // 2 is the base64 encoding the class comment describes; setEncoding changes it.
    encoding = 2;
    disposition = "attachment";
  }

  public String getType() { return contentType; }
  public void setType(String value) { contentType = value; }
  public int getEncoding() { return encoding; }
  public void setEncoding(int value) { encoding = value; }
  public String getFileName() { return fileName; }

  /**
   * Sets the file, and makes the name given the one the attachment carries.
   */
  @Override
  public void setFileName(String value)
  {
    super.setFileName(value);
    // A name given to the constructor is replaced whenever setFileName is called later.
    setStreamName(value);
  }
}
