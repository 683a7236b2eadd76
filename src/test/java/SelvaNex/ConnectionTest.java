package SelvaNex;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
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

    http.setQuery("a=1");
    http.setContentType("text/plain");
    http.setCharset("UTF-8");
    http.setBody("grüße");
    http.sendRequest();
    assertEquals("POST a=1 one text/plain; charset=UTF-8 [grüße]", http.getResponseText());
    assertTrue(http.getBytesSent() > "grüße".length());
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
