package SelvaNex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * An HTTP client for the DynamoDB JSON API: it POSTs a body and keeps the response body, also of
 * an error response. When credentials are set, the request carries an AWS Signature Version 4
 * Authorization header computed as it is posted. The connection may go through an HTTP proxy
 * (absolute-form requests, CONNECT for https) and a firewall (SOCKS4, SOCKS5 or an HTTP CONNECT
 * tunnel). An https server's certificate is trusted as CertificateTrustHandler.verifyCertificate
 * decides from the SSLCert input of the trust inputs.
 */
public class HttpRequest {

  /**
   * Names compare case-insensitively, so a header set again in any case replaces the earlier one.
   * Headers are sent in this sorted order.
   */
  private Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
  private byte[] postData = new byte[0];
  private byte[] transferredData = new byte[0];
  private int timeout = 0;

  private String accessKey = "", secretKey = "", region = "", service = "";

  private String proxyServer = "", proxyUser = "", proxyPassword = "", proxyAuthScheme = "";
  private int proxyPort = 80;
  private boolean proxyAuto = false;

  private int firewallType = 0;
  private String firewallServer = "", firewallUser = "", firewallPassword = "";
  private int firewallPort = 0;

  private InputParams trustInputs;

  public HttpRequest() {
  }

  /** The listener of transfer events; no events are reported. */
  public void setListener(Object listener) {
  }

  /**
   * A "Name=Value" setting. Only "UsePlatformHTTPClient" is ever given, for a platform client
   * this driver does not have.
   */
  public void config(String setting) {
  }

  /** Header lines "Name: value\r\n" sent (and signed) with the request. */
  public void setOtherHeaders(String lines) {
    // Lines without a colon, or that start with one, are skipped.
    String[] parts = lines.split("\r?\n");
    for (int i = 0; i < parts.length; i++) {
      int colon = parts[i].indexOf(':');
      if (colon > 0) headers.put(parts[i].substring(0, colon).trim(), parts[i].substring(colon + 1).trim());
    }
  }

  public void setContentType(String contentType) {
    headers.put("Content-Type", contentType);
  }

  public void setPostData(String data) {
    // Content-Length and the signed payload hash both use these UTF-8 bytes, not the character
    // count.
    postData = data.getBytes(StandardCharsets.UTF_8);
  }

  /** Connect and read timeout in seconds; 0 waits without limit. */
  public void setTimeout(int seconds) {
    timeout = seconds;
  }

  /** The credentials and scope of the Signature Version 4 Authorization header. */
  public void setCredentials(String accessKey, String secretKey, String region, String service) {
    this.accessKey = accessKey;
    this.secretKey = secretKey;
    this.region = region;
    this.service = service;
  }

  /**
   * An HTTP proxy. With auto set and no server, the system's proxy for the URL is used. A user is
   * sent with the BASIC scheme (the default); NONE sends none.
   */
  public void setProxy(String server, int port, String user, String password, String authScheme, boolean auto) {
    proxyServer = server == null ? "" : server;
    proxyPort = port;
    proxyUser = user == null ? "" : user;
    proxyPassword = password == null ? "" : password;
    proxyAuthScheme = authScheme == null ? "" : authScheme;
    proxyAuto = auto;
  }

  /**
   * A firewall the connection is made through: ConfigKeys.FIREWALL_TUNNEL, FIREWALL_SOCKS4 or
   * FIREWALL_SOCKS5 (0 for none).
   */
  public void setFirewall(int type, String server, int port, String user, String password) {
    firewallType = type;
    firewallServer = server == null ? "" : server;
    firewallPort = port;
    firewallUser = user == null ? "" : user;
    firewallPassword = password == null ? "" : password;
  }

  /**
   * The inputs whose SSLCert decides which https server certificates are trusted: empty or
   * "trusted" for the JVM's trust store (and a host name check), "*" for any, else a thumbprint or
   * certificate the server's must match. Without inputs the JVM's trust store decides.
   */
  public void setTrustInputs(InputParams inputs) {
    trustInputs = inputs;
  }

  /** The body of the last response, also of an error response; empty when none came. */
  public byte[] getTransferredData() {
    return transferredData;
  }

  /**
   * Posts the data to the URL. Throws on a transport failure or an HTTP status of 400 or more,
   * after keeping the response body.
   */
  public void post(String url) throws ProcessingException {
    // Cleared first so that a failure before the body arrives leaves no stale body from an earlier
    // post.
    transferredData = new byte[0];
    URI uri = URI.create(url);
    boolean https = "https".equalsIgnoreCase(uri.getScheme());
    String host = uri.getHost();
    int port = uri.getPort() > 0 ? uri.getPort() : (https ? ConfigKeys.SSL_PORT : ConfigKeys.PLAIN_PORT);
    String path = uri.getRawPath() == null || uri.getRawPath().length() == 0 ? "/" : uri.getRawPath();
    String hostHeader = uri.getPort() > 0 ? host + ":" + port : host;

    // A copy, so the signing headers added here never carry over into the next post.
    Map<String, String> sent = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    sent.putAll(headers);
    // Host and X-Amz-Date go in before signing so that they are signed. Content-Length, Connection
    // and Proxy-Authorization are appended later and stay unsigned.
    sent.put("Host", hostHeader);
    if (!ServiceUtil.isEmpty(accessKey)) {
      SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
      f.setTimeZone(TimeZone.getTimeZone("UTC"));
      sent.put("X-Amz-Date", f.format(new Date()));
      sent.put("Authorization", authorization("POST", path, sent, postData, sent.get("X-Amz-Date")));
    }

    String proxyHost = proxyServer;
    int proxyPortUsed = proxyPort;
    if (ServiceUtil.isEmpty(proxyHost) && proxyAuto) {
      // Only the first proxy the selector returns counts, and only an HTTP one. A SOCKS or DIRECT
      // answer means no proxy.
      List<Proxy> found = ProxySelector.getDefault().select(uri);
      if (!found.isEmpty() && found.get(0).type() == Proxy.Type.HTTP) {
        InetSocketAddress a = (InetSocketAddress) found.get(0).address();
        proxyHost = a.getHostString();
        proxyPortUsed = a.getPort();
      }
    }
    boolean viaProxy = !ServiceUtil.isEmpty(proxyHost);

    Socket socket = null;
    try {
      String targetHost = viaProxy ? proxyHost : host;
      int targetPort = viaProxy ? proxyPortUsed : port;
      socket = connect(new Socket(), targetHost, targetPort);
      if (viaProxy && https) {
        // For https, the CONNECT tunnel comes first so that TLS runs end to end with the host. The
        // proxy credentials go on the CONNECT, not on the request.
        tunnel(socket, host, port, proxyAuthorization());
      }
      if (https) {
        // The host name is passed for SNI. With autoClose set, closing the TLS socket also closes
        // the tunnel socket beneath it.
        SSLSocket ssl = (SSLSocket) trustingFactory().createSocket(socket, host, port, true);
        String sslCert = trustInputs == null ? null : trustInputs.getValue(InputTags.SSL_SERVER_CERT);
        // The host name is checked only in trust-store mode; with "*" or a thumbprint,
        // verifyCertificate alone decides.
        if (ServiceUtil.isEmpty(sslCert) || sslCert.equalsIgnoreCase("trusted")) {
          SSLParameters p = ssl.getSSLParameters();
          p.setEndpointIdentificationAlgorithm("HTTPS");
          ssl.setSSLParameters(p);
        }
        // The handshake runs before anything is written, so a rejected certificate fails before
        // the body is sent.
        ssl.startHandshake();
        socket = ssl;
      }

      StringBuilder req = new StringBuilder();
      // A plain request through a proxy needs the absolute form; every other request sends only
      // the path.
      req.append("POST ").append(viaProxy && !https ? uri.getScheme() + "://" + hostHeader + path : path).append(" HTTP/1.1\r\n");
      for (Iterator<Map.Entry<String, String>> it = sent.entrySet().iterator(); it.hasNext();) {
        Map.Entry<String, String> e = it.next();
        req.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
      }
      // Over a tunnel, the proxy credentials must not reach the host, so they were sent only with
      // the CONNECT.
      if (viaProxy && !https) req.append(proxyAuthorization());
      req.append("Content-Length: ").append(postData.length).append("\r\n");
      // Closing the connection lets a body with neither a length nor chunking be read to the end
      // of the stream.
      req.append("Connection: close\r\n\r\n");
      OutputStream out = socket.getOutputStream();
      out.write(req.toString().getBytes(StandardCharsets.UTF_8));
      out.write(postData);
      out.flush();

      InputStream in = socket.getInputStream();
      String status = readLine(in);
      String[] statusParts = status.split(" ", 3);
      // A status line without a code gives 0, which counts as a failure below.
      int code = statusParts.length > 1 ? Integer.parseInt(statusParts[1]) : 0;
      long length = -1;
      boolean chunked = false;
      String line;
      while ((line = readLine(in)).length() > 0) {
        int colon = line.indexOf(':');
        if (colon < 0) continue;
        String name = line.substring(0, colon).trim();
        String value = line.substring(colon + 1).trim();
        if (name.equalsIgnoreCase("Content-Length")) length = Long.parseLong(value);
        if (name.equalsIgnoreCase("Transfer-Encoding") && value.toLowerCase().contains("chunked")) chunked = true;
      }
      // Read before the status check so that an error response's body is still kept.
      transferredData = readBody(in, chunked, length);
      if (code >= 400 || code == 0) {
        // The error code is the numeric status; the message is, for example, "HTTP 404 Not Found".
        throw new ProcessingException(String.valueOf(code), "HTTP " + status.substring(status.indexOf(' ') + 1));
      }
    } catch (IOException e) {
      throw new ProcessingException(ServiceUtil.errorMessage(e));
    } finally {
      if (socket != null) {
        try {
          socket.close();
        } catch (IOException e) {
        }
      }
    }
  }

  /**
   * TLS sockets whose server certificate is trusted when verifyCertificate accepts it, told
   * whether the JVM's trust store accepts it; the certificate is handed over as PEM text.
   */
  private SSLSocketFactory trustingFactory() throws IOException {
    try {
      TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      tmf.init((KeyStore) null);
      // Initialised with a null KeyStore, the default factory checks against the JVM's default
      // trust store.
      final X509TrustManager jvm = (X509TrustManager) tmf.getTrustManagers()[0];
      X509TrustManager tm = new X509TrustManager() {
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
          boolean accepted = true;
          try {
            jvm.checkServerTrusted(chain, authType);
          } catch (CertificateException e) {
            // The JVM's verdict is not final; it only tells verifyCertificate whether the store
            // accepted the chain.
            accepted = false;
          }
          try {
            // Only the leaf certificate is handed over. A ProcessingException from the check
            // counts as a rejection.
            if (CertificateTrustHandler.verifyCertificate(trustInputs, PasswordVerifier.pemWrap(chain[0].getEncoded(), "CERTIFICATE"), accepted)) return;
          } catch (ProcessingException e) {
          }
          throw new CertificateException("The server certificate was not accepted (SSLCert).");
        }

        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
          jvm.checkClientTrusted(chain, authType);
        }

        public X509Certificate[] getAcceptedIssuers() {
          return jvm.getAcceptedIssuers();
        }
      };
      SSLContext context = SSLContext.getInstance("TLS");
      // No key managers are given, so no client certificate is ever offered.
      context.init(null, new TrustManager[] { tm }, null);
      return context.getSocketFactory();
    } catch (java.security.GeneralSecurityException e) {
      throw new IOException(e.getMessage(), e);
    }
  }

  /** Connects the socket to the host, through the firewall when one is set. */
  Socket connect(Socket s, String host, int port) throws IOException, ProcessingException {
    // Set before connecting so that it also bounds the firewall handshakes; 0 means no limit for
    // the read and the connect.
    s.setSoTimeout(timeout * 1000);
    // A firewall type without a server connects directly.
    if (firewallType == 0 || ServiceUtil.isEmpty(firewallServer)) {
      s.connect(new InetSocketAddress(host, port), timeout * 1000);
      return s;
    }
    s.connect(new InetSocketAddress(firewallServer, firewallPort), timeout * 1000);
    if (firewallType == ConfigKeys.FIREWALL_TUNNEL) {
      tunnel(s, host, port, ServiceUtil.isEmpty(firewallUser) ? "" : basic(firewallUser, firewallPassword));
    } else if (firewallType == ConfigKeys.FIREWALL_SOCKS4) {
      socks4(s, host, port);
    } else {
      // Any other nonzero type is treated as SOCKS5.
      socks5(s, host, port);
    }
    return s;
  }

  /** An HTTP CONNECT to host:port over the socket, with the given authorization header line. */
  private void tunnel(Socket s, String host, int port, String authorization) throws IOException, ProcessingException {
    // The authorization is empty or a complete header line ending in CRLF; the extra CRLF ends the
    // request.
    String req = "CONNECT " + host + ":" + port + " HTTP/1.1\r\nHost: " + host + ":" + port + "\r\n" + authorization;
    s.getOutputStream().write((req + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
    InputStream in = s.getInputStream();
    String status = readLine(in);
    // The response headers are read up to the blank line and ignored.
    while (readLine(in).length() > 0) {
    }
    String[] parts = status.split(" ", 3);
    if (parts.length < 2 || !parts[1].startsWith("2")) {
      throw new ProcessingException("Tunnel to " + host + ":" + port + " refused: " + status);
    }
  }

  /** SOCKS4a: the host name is resolved by the server. */
  private void socks4(Socket s, String host, int port) throws IOException, ProcessingException {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    b.write(new byte[] { 4, 1, (byte) (port >> 8), (byte) port, 0, 0, 0, 1 });
    b.write(firewallUser.getBytes(StandardCharsets.ISO_8859_1));
    b.write(0);
    b.write(host.getBytes(StandardCharsets.ISO_8859_1));
    b.write(0);
    s.getOutputStream().write(b.toByteArray());
    byte[] reply = readFully(s.getInputStream(), 8);
    // 90 is the granted reply; any other code refuses the connection.
    if (reply[1] != 90) throw new ProcessingException("SOCKS4 connection to " + host + ":" + port + " refused (" + (reply[1] & 0xff) + ").");
  }

  /** SOCKS5 with no authentication, or user name and password when a user is set. */
  private void socks5(Socket s, String host, int port) throws IOException, ProcessingException {
    OutputStream out = s.getOutputStream();
    InputStream in = s.getInputStream();
    boolean auth = !ServiceUtil.isEmpty(firewallUser);
    // Always offers no authentication; with a user set, it also offers user name and password
    // (method 2).
    out.write(auth ? new byte[] { 5, 2, 0, 2 } : new byte[] { 5, 1, 0 });
    byte[] method = readFully(in, 2);
    if (method[1] == 2) {
      byte[] u = firewallUser.getBytes(StandardCharsets.UTF_8);
      byte[] p = firewallPassword.getBytes(StandardCharsets.UTF_8);
      ByteArrayOutputStream b = new ByteArrayOutputStream();
      // The user name and password subnegotiation, version 1, with each field prefixed by its
      // length byte.
      b.write(1);
      b.write(u.length);
      b.write(u);
      b.write(p.length);
      b.write(p);
      out.write(b.toByteArray());
      if (readFully(in, 2)[1] != 0) throw new ProcessingException("SOCKS5 authentication failed.");
    } else if (method[1] != 0) {
      throw new ProcessingException("SOCKS5 server accepts none of the offered authentication methods.");
    }
    byte[] h = host.getBytes(StandardCharsets.ISO_8859_1);
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    // Version 5, CONNECT, reserved byte, and address type 3 (a domain name with its length), so
    // the server resolves the host.
    b.write(new byte[] { 5, 1, 0, 3, (byte) h.length });
    b.write(h);
    b.write(port >> 8);
    b.write(port);
    out.write(b.toByteArray());
    byte[] reply = readFully(in, 4);
    if (reply[1] != 0) throw new ProcessingException("SOCKS5 connection to " + host + ":" + port + " refused (" + reply[1] + ").");
    // Skips the bound address the server returns: 4 bytes for IPv4, 16 for IPv6, else a length
    // byte and that many. Then 2 port bytes, so an IPv4 reply reads 6 more bytes.
    int skip = reply[3] == 1 ? 4 : reply[3] == 4 ? 16 : (readFully(in, 1)[0] & 0xff);
    readFully(in, skip + 2);
  }

  /** The Proxy-Authorization header line for the proxy user, "" for none. */
  private String proxyAuthorization() throws ProcessingException {
    // An empty scheme means BASIC; NONE, or no user, sends no header.
    if (ServiceUtil.isEmpty(proxyUser) || proxyAuthScheme.equalsIgnoreCase("NONE")) return "";
    if (!ServiceUtil.isEmpty(proxyAuthScheme) && !proxyAuthScheme.equalsIgnoreCase("BASIC")) {
      throw new ProcessingException("The proxy authorization scheme " + proxyAuthScheme + " is not supported.");
    }
    return basic(proxyUser, proxyPassword);
  }

  private static String basic(String user, String password) {
    // Returns a whole header line ending in CRLF. User "u" and password "p" encode "u:p" as
    // "dTpw".
    return "Proxy-Authorization: Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8)) + "\r\n";
  }

  private static byte[] readFully(InputStream in, int n) throws IOException {
    byte[] b = new byte[n];
    int read = 0;
    while (read < n) {
      int r = in.read(b, read, n - read);
      // End of stream before n bytes is an error, never a short result.
      if (r < 0) throw new IOException("Connection closed.");
      read += r;
    }
    return b;
  }

  private static String readLine(InputStream in) throws IOException {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    int c;
    // Reads up to LF and drops every CR. ISO-8859-1 maps each byte to one character.
    while ((c = in.read()) >= 0 && c != '\n') {
      if (c != '\r') b.write(c);
    }
    // End of stream after part of a line returns that part; only an empty read throws.
    if (c < 0 && b.size() == 0) throw new IOException("Connection closed.");
    return new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
  }

  private static byte[] readBody(InputStream in, boolean chunked, long length) throws IOException {
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    if (chunked) {
      int size;
      // Chunk sizes are hex with extensions after ";" ignored, so "1a;x" reads 26 bytes. A size of
      // 0 ends the body, and its trailers are left unread.
      while ((size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0) {
        body.write(readFully(in, size));
        // Consumes the CRLF that follows each chunk's data.
        readLine(in);
      }
    } else if (length >= 0) {
      body.write(readFully(in, (int) length));
    } else {
      byte[] buf = new byte[8192];
      int r;
      while ((r = in.read(buf)) >= 0) body.write(buf, 0, r);
    }
    return body.toByteArray();
  }

  /**
   * The AWS Signature Version 4 Authorization value for a request with these headers (all of
   * them are signed) and body, at the given time (yyyyMMdd'T'HHmmss'Z').
   */
  String authorization(String method, String path, Map<String, String> signed, byte[] body, String amzDate) throws ProcessingException {
    try {
      List<String> names = new ArrayList<String>();
      // Signature Version 4 needs lower-case, sorted names. Values are trimmed, and each run of
      // spaces becomes one space.
      for (Iterator<String> it = signed.keySet().iterator(); it.hasNext();) names.add(it.next().toLowerCase());
      Collections.sort(names);
      // The empty line is the canonical query string. The path is used as the URL gave it, already
      // encoded.
      StringBuilder canonical = new StringBuilder(method + "\n" + path + "\n\n");
      for (int i = 0; i < names.size(); i++) {
        canonical.append(names.get(i)).append(':').append(signed.get(names.get(i)).trim().replaceAll(" +", " ")).append('\n');
      }
      String signedHeaders = String.join(";", names);
      canonical.append('\n').append(signedHeaders).append('\n').append(hex(MessageDigest.getInstance("SHA-256").digest(body)));

      // The first 8 characters, yyyyMMdd, date the credential scope.
      String date = amzDate.substring(0, 8);
      String scope = date + "/" + region + "/" + service + "/aws4_request";
      String toSign = "AWS4-HMAC-SHA256\n" + amzDate + "\n" + scope + "\n"
          + hex(MessageDigest.getInstance("SHA-256").digest(canonical.toString().getBytes(StandardCharsets.UTF_8)));

      // The signing key is derived by chaining HMACs over the date, region, service and
      // "aws4_request", in that order.
      byte[] key = hmac(("AWS4" + secretKey).getBytes(StandardCharsets.UTF_8), date);
      key = hmac(key, region);
      key = hmac(key, service);
      key = hmac(key, "aws4_request");
      return "AWS4-HMAC-SHA256 Credential=" + accessKey + "/" + scope + ", SignedHeaders=" + signedHeaders
          + ", Signature=" + hex(hmac(key, toSign));
    } catch (Exception e) {
      throw new ProcessingException(ServiceUtil.errorMessage(e));
    }
  }

  private static byte[] hmac(byte[] key, String data) throws Exception {
    Mac mac = Mac.getInstance("HmacSHA256");
    mac.init(new SecretKeySpec(key, "HmacSHA256"));
    return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
  }

  private static String hex(byte[] b) {
    // Signature Version 4 expects lower-case hex.
    return PasswordVerifier.bytesToHex(b, 0, b.length).toLowerCase();
  }
}
