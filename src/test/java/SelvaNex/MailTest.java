package SelvaNex;

import static org.junit.jupiter.api.Assertions.*;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.internet.MimeBodyPart;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MailTest {
  private GreenMail mail;

  @BeforeEach
  void start() {
    // loopback, on a free port
    mail = new GreenMail(new ServerSetup(3025, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
    mail.start();
  }

  @AfterEach
  void stop() {
    mail.stop();
  }

  @Test
  void messageWithTwoAttachmentsArrivesIntact(@TempDir Path dir) throws Exception {
    byte[] binary = new byte[50000];
    new Random(3).nextBytes(binary);
    Path first = dir.resolve("data.bin");
    Files.write(first, binary);
    Path second = dir.resolve("notes.txt");
    Files.writeString(second, "line one\r\nline two\r\n");

    AttachmentMessage msg = new AttachmentMessage(null, null);
    msg.config("MailServer=127.0.0.1");
    msg.config("MailPort=" + mail.getSmtp().getPort());
    msg.config("From=sender@example.test");
    msg.config("SendTo=reader@example.test");
    msg.config("Subject=Report");
    msg.setBody("Hello, the report — attached.");
    msg.addAttachment(first.toString());
    msg.addAttachment(second.toString());
    msg.config("AttachmentType[1]=text/plain");
    msg.send();
    assertTrue(msg.isIdle());

    jakarta.mail.internet.MimeMessage[] got = mail.getReceivedMessages();
    assertEquals(1, got.length);
    assertEquals("Report", got[0].getSubject());
    Multipart mp = (Multipart)got[0].getContent();
    assertEquals(3, mp.getCount());
    assertEquals("Hello, the report — attached.", mp.getBodyPart(0).getContent());
    MimeBodyPart a = (MimeBodyPart)mp.getBodyPart(1);
    assertEquals(Part.ATTACHMENT, a.getDisposition());
    assertEquals("data.bin", a.getFileName());
    assertArrayEquals(binary, a.getInputStream().readAllBytes());
    MimeBodyPart b = (MimeBodyPart)mp.getBodyPart(2);
    assertEquals("notes.txt", b.getFileName());
    assertTrue(b.getContentType().startsWith("text/plain"));
    assertEquals("line one\r\nline two\r\n", new String(b.getInputStream().readAllBytes()));

    // sent again, the message carries its attachments once
    msg.send();
    got = mail.getReceivedMessages();
    assertEquals(2, got.length);
    assertEquals(3, ((Multipart)got[1].getContent()).getCount());
  }
}
