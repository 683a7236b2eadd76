package SelvaNex;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ConnectionTest {
  private HttpServer server;

  @BeforeEach
  void start() throws Exception {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    // echoes method, query, a request header and the body; chunked when the query asks for it
    server.createContext("/echo", ex -> {
      byte[] in = ex.getRequestBody().readAllBytes();
      String text = ex.getRequestMethod() + " " + ex.getRequestURI().getQuery() + " "
          + ex.getRequestHeaders().getFirst("X-Test") + " " + ex.getRequestHeaders().getFirst("Content-Type")
          + " [" + new String(in, StandardCharsets.UTF_8) + "]";
      byte[] out = text.getBytes(StandardCharsets.UTF_8);
      ex.getResponseHeaders().add("Content-Type", "text/plain; charset=utf-8");
      ex.getResponseHeaders().add("X-Reply", "yes");
      boolean chunked = "chunked".equals(ex.getRequestURI().getQuery());
      ex.sendResponseHeaders(200, chunked ? 0 : out.length);
      try (OutputStream os = ex.getResponseBody()) {
        os.write(out);
      }
    });
    server.start();
  }

  @AfterEach
  void stop() {
    server.stop(0);
  }

  private String serverName() {
    return "127.0.0.1:" + server.getAddress().getPort();
  }

  @Test
  void getAndPostThroughProxyReadHeadersAndBody() {
    List<String> events = new ArrayList<>();
    ConnectionProxy http = new ConnectionProxy();
    http.setListener(new ConnectionListener() {
      public void onLog(String msg, int type, String cmd) { }
      public void onData(String state, String desc, boolean sent, long totalLength, String newData) { }
      public void onProgress(int count) { }
      public void onHeader(int event, String name) { events.add("header " + name); }
      public void onMessage(int reason, String message) { events.add("status " + reason); }
      public void onEvent(int event) { }
      public void onBlock(int eventType, long len, int bytesLength, byte[] bytes) { }
    });
    http.setServer(serverName());
    http.setKeepAlive(true);
    http.setPath("/echo");
    http.setQuery("chunked");
    http.setHeaders("X-Test: one\r\n");
    http.sendRequest();
    assertEquals("GET chunked one null []", http.getResponseText());
    assertTrue(events.contains("status 200"));
    assertTrue(events.contains("header X-reply"));
    boolean found = false;
    for (int i = 0; i < http.getHeaderCount(); i++)
      found |= http.getHeaderName(i).equalsIgnoreCase("X-Reply") && http.getHeaderValue(i).equals("yes");
    assertTrue(found);

    assertTrue(http.isConnected());
    http.setQuery("a=1");
    http.setContentType("text/plain");
    http.setCharset("UTF-8");
    http.setBody("grüße");
    http.sendRequest();
    assertEquals("POST a=1 one text/plain; charset=UTF-8 [grüße]", http.getResponseText());
    assertTrue(http.getBytesSent() > "grüße".length());
  }

  @Test
  void tunnelThroughFirewallWithBasicAuth() throws Exception {
    List<String> seen = new ArrayList<>();
    try (ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      Thread t = new Thread(() -> {
        try (Socket client = proxy.accept()) {
          java.io.BufferedReader r = new java.io.BufferedReader(new java.io.InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
          for (String line = r.readLine(); line.length() > 0; line = r.readLine())
            seen.add(line);
          String[] target = seen.get(0).split(" ")[1].split(":");
          try (Socket up = new Socket(target[0], Integer.parseInt(target[1]))) {
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            Thread back = new Thread(() -> { try { up.getInputStream().transferTo(client.getOutputStream()); } catch (Exception e) { } });
            back.start();
            up.getOutputStream().write(r.readLine().getBytes(StandardCharsets.ISO_8859_1));
            up.getOutputStream().write('\n');
            for (String line = r.readLine(); line != null; line = r.readLine()) {
              up.getOutputStream().write((line + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
              if (line.isEmpty())
                break;
            }
            back.join(5000);
          }
        } catch (Exception e) {
        }
      });
      t.start();
      ConnectionProxy http = new ConnectionProxy();
      http.setServer(serverName());
      http.setPath("/echo");
      http.setProxyTypeName("TUNNEL");
      http.setProxyServer("127.0.0.1");
      http.setProxyPort(proxy.getLocalPort());
      http.setProxyUser("bob");
      http.setProxyPassword("secret");
      http.sendRequest();
      assertEquals("GET null null null []", http.getResponseText());
      t.join(5000);
    }
    assertEquals("CONNECT " + serverName() + " HTTP/1.1", seen.get(0));
    assertTrue(seen.contains("Proxy-Authorization: Basic Ym9iOnNlY3JldA=="));
  }

  @Test
  void socks5FirewallWithLogin() throws Exception {
    Process socks = new ProcessBuilder("node", "stubs/socks5.mjs", "0", "bob", "secret").start();
    try {
      java.io.BufferedReader printed = new java.io.BufferedReader(new java.io.InputStreamReader(socks.getInputStream(), StandardCharsets.UTF_8));
      int socksPort = Integer.parseInt(printed.readLine().substring("listening ".length()).trim());
      ConnectionProxy http = new ConnectionProxy();
      http.setServer(serverName());
      http.setPath("/echo");
      http.setProxyTypeName("SOCKS5");
      http.setProxyServer("127.0.0.1");
      http.setProxyPort(socksPort);
      http.setProxyUser("bob");
      http.setProxyPassword("secret");
      http.sendRequest();
      assertEquals("GET null null null []", http.getResponseText());
      assertEquals("connect " + serverName(), printed.readLine());
    } finally {
      socks.destroy();
    }
  }

  @Test
  void headerRules() {
    java.util.Vector headers = new java.util.Vector();
    HeaderUtil.parseHeaders(headers, "A: 1\r\nB: two\r\n three\r\n\"x:y\": z\r\n");
    assertEquals(3, headers.size());
    assertEquals("two\r\n three", HeaderUtil.findHeader(headers, "b").getValue());
    assertEquals("\"x:y\"", ((HeaderEntry)headers.get(2)).getName());
    HeaderUtil.parseHeaders(headers, ": lone\r\nC: 3");
    assertEquals(2, headers.size());
    assertEquals("lone", ((HeaderEntry)headers.get(0)).getValue());
    assertEquals("", HeaderUtil.headerValue(null));
    assertEquals("v", HeaderUtil.headerValue("N: v"));
  }

  @Test
  void connectToClosedPortFails() throws Exception {
    int port;
    try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      port = s.getLocalPort();
    }
    ConnectionProxy http = new ConnectionProxy();
    http.setServer("127.0.0.1:" + port);
    WrappedRuntimeException e = assertThrows(WrappedRuntimeException.class, http::sendRequest);
    assertTrue(e.getCause() instanceof CodecException2);
    assertFalse(http.isConnected());
  }
}
