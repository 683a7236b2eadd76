package SelvaNex;

import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeUtility;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

/**
 * A mail message sent over SMTP: headers from the options MailServer, MailPort, User, Password,
 * From, SendTo (comma-separated) and Subject, set with config("Name=value"); then the body text
 * and, if set, the content of the body file. Jakarta Mail does the SMTP exchange.
 */
public abstract class BaseMessage
{
  /**
   * Guards the stream counters while beginAction resets them.
   */
  protected final Object lock = new Object();
  protected String defaultBody = "";
  /**
   * Index 1 holds the size in bytes of the last message built for sending. beginAction zeroes both
   * counters.
   */
  protected TransferCounter[] streams = {new TransferCounter(), new TransferCounter()};

  private String mailServer = "";
  private int mailPort = 25;
  private String user = "";
  private String password = "";
  private String from = "";
  private String sendTo = "";
  private String subject = "";
  private String body = "";
  private String bodyFile = "";
  /**
   * Set only while process is sending, so abortAction can close the connection from another call
   * and stop the send.
   */
  private Transport transport = null;

  public BaseMessage(Object handler, Object target)
  {
  }

  /**
   * Applies or queries one option given as "Name=value" or "Name".
   */
  public String config(String option) throws EncodingException
  {
    return handleOption(new ParserEvent(option));
  }

  /**
   * Names that match no option are ignored and return "". A set returns "" as well.
   */
  protected String handleOption(ParserEvent option) throws EncodingException
  {
    if (option.matches("MailServer"))
    {
      if (option.isQuery())
        return mailServer;
      mailServer = option.getString();
    }
    else if (option.matches("MailPort"))
    {
      if (option.isQuery())
        return "" + mailPort;
      mailPort = option.getInt();
    }
    else if (option.matches("User"))
    {
      if (option.isQuery())
        return user;
      user = option.getString();
    }
    else if (option.matches("Password"))
    {
      // The stored password is never given back. A query always returns "".
      if (option.isQuery())
        return "";
      password = option.getString();
    }
    else if (option.matches("From"))
    {
      if (option.isQuery())
        return from;
      from = option.getString();
    }
    else if (option.matches("SendTo"))
    {
      if (option.isQuery())
        return sendTo;
      sendTo = option.getString();
    }
    else if (option.matches("Subject"))
    {
      if (option.isQuery())
        return subject;
      subject = option.getString();
    }
    return "";
  }

  public abstract void send() throws EncodingException;

  public abstract void cancel() throws EncodingException;

  public abstract boolean isIdle();

  public void dispose(boolean deep)
  {
    // Any open connection is closed before the body and body file are cleared. The header options
    // are kept.
    abortAction();
    resetState();
  }

  protected void resetState()
  {
    body = "";
    bodyFile = "";
  }

  public void setBody(String value) throws EncodingException
  {
    // null falls back to defaultBody, which is "" unless a subclass changes it.
    body = value == null ? defaultBody : value;
  }

  public void setBodyFile(String path)
  {
    bodyFile = path;
  }

  public abstract String getText();

  /**
   * The header lines of the message.
   */
  public String getSource()
  {
    // A header line is written only for an option that is set. Date is always added.
    String s = "";
    try
    {
      if (from.length() > 0)
        s += "From: " + from + "\r\n";
      if (sendTo.length() > 0)
        s += "To: " + sendTo + "\r\n";
      if (subject.length() > 0)
        s += "Subject: " + MimeUtility.encodeText(subject, MessageOptions.getCharset(), null) + "\r\n";
    }
    catch (IOException e)
    {
      // If the charset cannot be used for encoding, the subject is written unencoded.
      s += "Subject: " + subject + "\r\n";
    }
    // Locale.US keeps the day and month names in English whatever the default locale is.
    return s + "Date: " + new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US).format(new Date()) + "\r\n";
  }

  protected void beginAction()
  {
    synchronized(lock)
    {
      // Both counters start again from zero for each action.
      streams[0].total = 0;
      streams[1].total = 0;
    }
  }

  /**
   * Stops a send in progress by closing its connection.
   */
  protected void abortAction()
  {
    // The field is read once into a local, so process clearing it cannot cause a null between the
    // check and the close.
    Transport t = transport;
    if (t != null)
    {
      // Close errors are ignored: the only aim is to drop the connection.
      try { t.close(); } catch (MessagingException e) { }
    }
  }

  protected void reportError(EncodingException e)
  {
    fireError(e.getCode(), e.getMessage());
  }

  /**
   * Action 3 sends the message.
   */
  protected void process(int action) throws EncodingException
  {
    // Only action 3 does anything. Any other action returns without doing anything.
    if (action != 3)
      return;
    try
    {
      // This error is thrown before the try's catch can see it, so it reaches the caller without
      // fireError.
      if (mailServer.length() == 0)
        throw new EncodingException(301, "No mail server set.");
      ByteArrayOutputStream raw = new ByteArrayOutputStream();
      // The headers go out as ISO-8859-1 with a blank line after them. The blank line is what
      // separates headers from body.
      raw.write((getSource() + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
      // The body text uses the configured charset. The body file's bytes follow unchanged.
      raw.write(body.getBytes(Charset.forName(MessageOptions.getCharset())));
      if (bodyFile.length() > 0)
        raw.write(Files.readAllBytes(Paths.get(bodyFile)));
      byte[] data = raw.toByteArray();
      // The total counts the headers, body text and file content together.
      streams[1].total = data.length;

      Properties props = new Properties();
      // Connect and read timeouts are in milliseconds: 60000 is 60 seconds.
      props.put("mail.smtp.connectiontimeout", "60000");
      props.put("mail.smtp.timeout", "60000");
      Session session = Session.getInstance(props);
      // The raw bytes are parsed back into a message, so the header lines built above are the
      // message's headers.
      jakarta.mail.internet.MimeMessage message = new jakarta.mail.internet.MimeMessage(session, new ByteArrayInputStream(data));
      fireLog(2, "Connecting to " + mailServer + ":" + mailPort + ".");
      transport = session.getTransport("smtp");
      // An empty user or password is passed as null, which means none is given.
      transport.connect(mailServer, mailPort, user.length() > 0 ? user : null, password.length() > 0 ? password : null);
      transport.sendMessage(message, InternetAddress.parse(sendTo));
      // These events fire only after sendMessage returns without an error.
      fireTransfer(1, data.length, data);
      fireProgress(100);
      fireMessage(mailServer, 0, "Message sent.", bodyFile);
      fireEnd(1);
    }
    catch (MessagingException | IOException e)
    {
      // Every mail or I/O failure becomes code 302. It is reported to the listener first and then
      // rethrown.
      EncodingException error = new EncodingException(302, "Cannot send the message: " + e.getMessage());
      reportError(error);
      throw error;
    }
    finally
    {
      // On success and on failure, the connection is closed and the field is cleared.
      abortAction();
      transport = null;
    }
  }

  // The events of a send, which the message (AttachmentMessage) hands to its listener
  public abstract void fireMessage(String source, int severity, String message, String filename);

  public abstract void fireError(int code, String message);

  public abstract void fireProgress(int count);

  public abstract void fireTransfer(int direction, long length, byte[] data);

  public abstract void fireEnd(int direction);

  public abstract void fireLog(int direction, String status);
}
