package SelvaNex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SessionTest {

  @Test
  void settingsRoundWithOperationsAndEvents() {
    List<String> events = new ArrayList<>();
    ConnectionSettings cs = new ConnectionSettings(new MessageSink() {
      public void reportError(String key, int code, String description) { events.add("error " + code); }
      public void reportCode(int code) { }
      public void reportMessage(int level, String input) { }
      public void reportPair(String key, String value) { events.add(key + "=" + value); }
      public void reportStatus(int state, String stateName, int previousState) { events.add(previousState + "->" + stateName); }
      public void reportWarning(int code, String description) { }
      public void reportLevel(int level) { events.add("count " + level); }
      public void reportData(int offset, long mapId, int flags, byte[] data, boolean calculateOffsets) { }
    });
    assertEquals(1, cs.getIsolationLevel());
    assertTrue(events.isEmpty());
    cs.setAuthTypeName("ntlm");
    assertEquals("NTLM", cs.getAuthTypeName());
    cs.setProxyTypeName("SOCKS5");
    cs.setProxyServer("127.0.0.1");
    assertEquals(1080, cs.getProxyPort());
    assertEquals("O''Neil", cs.escapeValue("O'Neil"));

    cs.connect();
    cs.open();
    cs.start();
    cs.flush();
    cs.pause();
    cs.stop();
    assertThrows(SettingsException.class, cs::pause);
    cs.close();
    cs.disconnect();
    assertTrue(events.contains("AuthType=2"));
    assertTrue(events.containsAll(List.of("0->Connected", "1->Open", "2->Started", "count 1", "3->Paused",
        "4->Open", "error 802", "2->Connected", "1->Disconnected")));
  }

  @Test
  void connectionStatusEqualsBySession() {
    Session s = new Session();
    ConnectionStatus a = new ConnectionStatus();
    ConnectionStatus b = new ConnectionStatus();
    assertEquals(a, b);
    b.session = s;
    assertNotEquals(a, b);
    assertNotEquals(a, s);
    a.session = s;
    assertEquals(a, b);
    assertEquals(a, s);
    assertEquals(1, new java.util.HashSet<>(List.of(a, b)).size());
  }

  @Test
  void timeoutAndRecording(@TempDir Path dir) throws Exception {
    TimedSession session = new TimedSession(null);
    Path file = dir.resolve("rec.exp");
    session.config("RecordToFile=\"" + file + "\"");
    session.openRecording();
    session.recordData(1, "GET /\r\n".getBytes(StandardCharsets.ISO_8859_1), 0, 7);
    session.recordData(0, "ok $1 \u00c8".getBytes(StandardCharsets.ISO_8859_1), 0, 7);
    session.closeRecording();
    assertEquals("\r\nsend -nonewline \"GET /\r\n\"\r\n\r\nexpect -exact \"ok \\$1 \\310\"\r\n",
        new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1));

    session.config("TimeoutInMilliseconds=true");
    session.setTimeoutFactor(100);
    session.reset();
    long start = System.currentTimeMillis();
    CryptoException e = assertThrows(CryptoException.class, () -> {
      while (true)
        session.sleepUntilTimeout();
    });
    assertEquals(201, e.getCode());
    assertTrue(System.currentTimeMillis() - start >= 90);

    session.setInterrupted(true);
    assertEquals(301, assertThrows(CryptoException.class, session::sleepShort).getCode());
  }
}
