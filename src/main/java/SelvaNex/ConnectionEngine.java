package SelvaNex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;
import javax.net.ssl.SSLSocketFactory;

/**
 * HTTP/1.1 client over a socket. The server is "host", "host:port" or "http(s)://host[:port]";
 * a request is a GET, or a POST when there is a body, to the path and query set, with the
 * headers set. The response status and headers are read, then the body (Content-Length, chunked
 * or up to the close) into the output stream or the response text. A firewall of type TUNNEL is
 * passed with HTTP CONNECT and Basic authorization; SOCKS4 and SOCKS5 go through the JDK's SOCKS
 * support.
 *
 * Events: onEvent 1 connected, 2 request sent, 3 headers received, 4 body received,
 * 5 disconnected; onMessage(status, reason); onHeader(index, name) per response header;
 * onBlock(0, bytes so far, count, bytes) and onData per body block; onProgress(percent) when the
 * length is known; onLog(line, 0 sent or 1 received, method) when verbose.
 */
class ConnectionEngine {
	public boolean initializing = false;

	private final ConnectionEventSink sink;
	private boolean deferBody, keepAlive, noDelay, verbose, busy, released;
	private String server = "", localAddress = "", userAgent = "", encoding = "", contentType = "",
		accept = "", charset = "", user = "", path = "", referer = "", body = "", query = "",
		requestHeaders = "", responseText = "";
	/**
	 * timeout is in seconds; the socket calls get it times 1000 as milliseconds.
	 */
	private int timeout = 60, transferMode = 0, retryCount = 0;
	private byte[] bodyData = null;
	private Vector headers = new Vector();
	private OutputStream outputStream = null;
	private InputStream inputStream = null;
	private FirewallSettings proxy = new FirewallSettings();
	private long bytesSent = 0;

	private Socket socket = null;
	private InputStream in = null;
	// state of the response body between startTransfer and finish
	private boolean bodyPending, chunked, closeAfter;
	/**
	 * remaining -1 means the length is not known: read until the connection closes, or, when
	 * chunked, read the next chunk size. totalLength is -1 when there is no Content-Length header.
	 */
	private long remaining, received, totalLength;
	private Charset responseCharset;
	private boolean textBody;
	private ByteArrayOutputStream responseBytes;

	public ConnectionEngine(ConnectionEventSink sink, Object owner) {
		this.sink = sink;
	}

	public void setDeferBody(boolean value) { deferBody = value; }
	public void setServer(String value) { server = value; }
	public String getServer() { return server; }
	public void setLocalAddress(String value) { localAddress = value; }
	public String getLocalAddress() { return localAddress; }
	public void setKeepAlive(boolean value) { keepAlive = value; }
	public void setNoDelay(boolean value) { noDelay = value; }
	public boolean isNoDelay() { return noDelay; }
	public void setUserAgent(String value) { userAgent = value; }
	public String getUserAgent() { return userAgent; }
	public void setEncoding(String value) { encoding = value; }
	public String getEncoding() { return encoding; }
	public void setContentType(String value) { contentType = value; }
	public String getContentType() { return contentType; }
	public void setAccept(String value) { accept = value; }
	public String getAccept() { return accept; }
	public void setTimeout(int value) { timeout = value; }
	public int getTimeout() { return timeout; }
	public void setCharset(String value) { charset = value; }
	public String getCharset() { return charset; }
	public void setUser(String value) { user = value; }
	public void setVerbose(boolean value) { verbose = value; }
	public void setPath(String value) { path = value; }
	public String getPath() { return path; }
	public void setRetryCount(int value) { retryCount = value; }
	public int getRetryCount() { return retryCount; }
	public void setReferer(String value) { referer = value; }
	public String getReferer() { return referer; }
	public void setQuery(String value) { query = value; }
	public void setOutputStream(OutputStream os) { outputStream = os; }
	public void setInputStream(InputStream is) { inputStream = is; }
	public FirewallSettings getProxy() { return proxy; }
	public boolean isBusy() { return busy; }
	public boolean isEnabled() { return !released; }
	public long getBytesSent() { return bytesSent; }
	public String getResponseText() { return responseText; }

	/**
	 * Transfer mode 0 DEFAULT (text for text, JSON and XML content types), 1 ASCII (always text),
	 * 2 BINARY (bytes kept one to one as ISO-8859-1 text).
	 */
	public void setTransferMode(int value) { transferMode = value; }
	public int getTransferMode() { return transferMode; }

	public void setBody(String value) {
		// A string body drops any body loaded earlier from a file.
		body = value == null ? "" : value;
		bodyData = null;
	}

	/**
	 * Loads the request body from a file.
	 */
	public void loadFrom(String pathName) {
		try {
			// A file body wins over a string body. A stream set with setInputStream wins over
			// both.
			bodyData = Files.readAllBytes(Paths.get(pathName));
		} catch (IOException e) {
			throw new CodecException2(e);
		}
	}

	/**
	 * Sets the extra request headers as CRLF-separated text; until a response arrives they are
	 * the headers listed, with type "request".
	 */
	public void setHeaders(String value) {
		requestHeaders = value == null ? "" : value;
		HeaderUtil.parseHeaders(headers, requestHeaders);
		markHeaders("request");
	}

	public Vector getHeaders() { return headers; }

	public void clearHeaders() {
		requestHeaders = "";
		headers.clear();
	}

	private void markHeaders(String type) {
		for (int i = 0; i < headers.size(); i++)
			((HeaderEntry) headers.elementAt(i)).setType(type);
	}

	public boolean isSecure() {
		return server.regionMatches(true, 0, "https://", 0, 8);
	}

	// "host[:port]" of the server set
	private String authority() {
		String s = server.replaceFirst("^(?i)https?://", "");
		int slash = s.indexOf('/');
		return slash >= 0 ? s.substring(0, slash) : s;
	}

	private String host() {
		String s = authority();
		int colon = s.lastIndexOf(':');
		// Only a colon after any ']' separates the port, so "[::1]:8080" gives host "[::1]" and a
		// bare "[::1]" is not split at its inner colons.
		return colon > 0 && s.indexOf(']') < colon ? s.substring(0, colon) : s;
	}

	private int port() {
		String s = authority();
		int colon = s.lastIndexOf(':');
		if (colon > 0 && s.indexOf(']') < colon)
			return Integer.parseInt(s.substring(colon + 1));
		// With no port given, https uses 443 and anything else uses 80.
		return isSecure() ? 443 : 80;
	}

	public boolean isConnected() {
		return socket != null && !socket.isClosed();
	}

	public String getRemoteAddress() {
		return isConnected() ? socket.getInetAddress().getHostAddress() : "";
	}

	public void connect(ConnectOptions options) {
		// An open socket is reused, so a keep-alive request skips connecting.
		if (isConnected())
			return;
		if (host().length() == 0)
			throw new CodecException2("No server set.");
		try {
			int type = proxy.getType();
			Socket s = new Socket();
			// The socket is stored before connecting, so that closeSocket in the catch can also
			// close a half-opened one.
			socket = s;
			if (localAddress.length() > 0)
				s.bind(new InetSocketAddress(localAddress, 0));
			s.setKeepAlive(keepAlive);
			s.setTcpNoDelay(noDelay);
			// The timeout limits each later read as well as the connect.
			s.setSoTimeout(timeout * 1000);
			if (type == 1) {
				s.connect(new InetSocketAddress(proxy.getHost(), proxy.getPort()), timeout * 1000);
				// Connects to the firewall first, then asks it with CONNECT to open the way to the
				// target. TLS starts only after that.
				openTunnel(s);
			} else if (type == 2 || type == 3) {
				// SOCKS4 or SOCKS5, with the firewall's user (and password), as the DynamoDB requests go
				HttpRequest socks = new HttpRequest();
				socks.setTimeout(timeout);
				socks.setFirewall(type, proxy.getHost(), proxy.getPort(), proxy.getUser(), proxy.getPassword());
				socks.connect(s, host(), port());
			} else
				s.connect(new InetSocketAddress(host(), port()), timeout * 1000);
			// TLS wraps the socket that is already connected, through a tunnel or SOCKS, so the
			// handshake names the target host. autoClose true closes the plain socket along with
			// it.
			if (isSecure())
				socket = ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(s, host(), port(), true);
			in = socket.getInputStream();
			proxy.setConnected(true);
		} catch (IOException | ProcessingException e) {
			closeSocket();
			throw new CodecException2(e);
		}
		// Event 1 fires only after a successful connect.
		sink.onEvent(1);
	}

	private void openTunnel(Socket s) throws IOException {
		String target = host() + ":" + port();
		String request = "CONNECT " + target + " HTTP/1.1\r\nHost: " + target + "\r\n";
		if (proxy.getAuthorization().length() > 0)
			request += "Proxy-Authorization: Basic " + proxy.getAuthorization() + "\r\n";
		// The CONNECT request ends with a blank line. The firewall's reply headers are read and
		// dropped below.
		send(s.getOutputStream(), (request + "\r\n").getBytes(StandardCharsets.ISO_8859_1), "CONNECT");
		InputStream tunnelIn = s.getInputStream();
		String status = readLine(tunnelIn);
		while (readLine(tunnelIn).length() > 0) {
		}
		String[] parts = status.split(" ", 3);
		// Any status but 200 refuses the tunnel, for example 407 when the firewall wants
		// authorization.
		if (parts.length < 2 || !parts[1].equals("200"))
			throw new IOException("Firewall refused the tunnel: " + status);
	}

	public void disconnect() {
		// Event 5 fires only when a socket was open, so calling disconnect twice reports it once.
		boolean was = isConnected();
		closeSocket();
		if (was)
			sink.onEvent(5);
	}

	/**
	 * Closes the connection at once, also while a transfer runs on another thread.
	 */
	public void abort() {
		// Clearing bodyPending first makes a running finish loop stop at its next check.
		bodyPending = false;
		disconnect();
	}

	private void closeSocket() {
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
		}
		// With socket null, isConnected is false and the next request connects again.
		socket = null;
		in = null;
		bodyPending = false;
		proxy.setConnected(false);
	}

	/**
	 * Sends the request and reads the response; with deferBody set, only up to the
	 * headers, and finish reads the body. A failed exchange is tried again up to the retry count.
	 */
	public void sendRequest() {
		// Makes up to retryCount + 1 tries: retryCount 2 means three. Only a CodecException2 leads
		// to another try; any other exception leaves at once.
		for (int attempt = 0; ; attempt++) {
			try {
				startTransfer();
				// With deferBody set, finish runs outside this loop, so a failure while reading
				// the body is not retried here.
				if (!deferBody)
					finish();
				return;
			} catch (CodecException2 e) {
				if (attempt >= retryCount)
					throw e;
			}
		}
	}

	public void retry() {
		sendRequest();
	}

	/**
	 * Sends the request and reads the status and headers of the response.
	 */
	public void startTransfer() {
		// An unread body from the last request is dropped by closing the connection, because the
		// next response cannot be read past it.
		if (bodyPending)
			stopTransfer();
		// reset also empties the headers listed by setHeaders. The request still sends them,
		// parsed again from requestHeaders below.
		reset();
		busy = true;
		try {
			connect(new ConnectOptions());
			exchange();
		} catch (IOException e) {
			closeSocket();
			throw new CodecException2(e);
		} finally {
			// busy stays true while a body is left for finish to read.
			busy = bodyPending;
		}
	}

	private void exchange() throws IOException {
		byte[] content = null;
		// Body sources in order: stream, file, then string. A string body is encoded with the
		// charset setting, or UTF-8 when none is set. An empty string with no other source means
		// GET.
		if (inputStream != null)
			content = inputStream.readAllBytes();
		else if (bodyData != null)
			content = bodyData;
		else if (body.length() > 0)
			content = body.getBytes(charset.length() > 0 ? Charset.forName(charset) : StandardCharsets.UTF_8);
		// Any content, even an empty file, makes the request a POST.
		String method = content != null ? "POST" : "GET";

		Vector extra = new Vector();
		HeaderUtil.parseHeaders(extra, requestHeaders);
		StringBuilder sb = new StringBuilder();
		sb.append(method).append(' ').append(path.length() > 0 ? path : "/");
		if (query.length() > 0)
			sb.append('?').append(query);
		sb.append(" HTTP/1.1\r\n");
		int port = port();
		// Host carries ":port" only when the port differs from the scheme's default, for example
		// 8080 over http.
		addHeader(sb, extra, "Host", host() + (port == (isSecure() ? 443 : 80) ? "" : ":" + port));
		addHeader(sb, extra, "User-Agent", userAgent);
		addHeader(sb, extra, "Accept", accept);
		addHeader(sb, extra, "Referer", referer);
		// The user text is sent UTF-8 encoded and base64'd exactly as given, after "Basic ".
		if (user.length() > 0)
			addHeader(sb, extra, "Authorization", "Basic " + PasswordVerifier.toAsciiString(Base64Encoder.encode(PasswordVerifier.toUtf8Bytes(user), true)));
		if (content != null) {
			String type = contentType;
			// The charset is added to Content-Type only when the type names none itself.
			if (type.length() > 0 && charset.length() > 0 && type.indexOf("charset") < 0)
				type += "; charset=" + charset;
			addHeader(sb, extra, "Content-Type", type);
			addHeader(sb, extra, "Content-Encoding", encoding);
			// Content-Length counts bytes, after encoding, not characters.
			addHeader(sb, extra, "Content-Length", "" + content.length);
		}
		addHeader(sb, extra, "Connection", keepAlive ? "keep-alive" : "close");
		// Headers from setHeaders go last. One with the same name as a built header replaces it,
		// as addHeader checks.
		sb.append(HeaderUtil.formatHeaders(extra)).append("\r\n");

		OutputStream out = socket.getOutputStream();
		// The head is sent as ISO-8859-1, one byte per character.
		send(out, sb.toString().getBytes(StandardCharsets.ISO_8859_1), method);
		if (content != null)
			send(out, content, method);
		out.flush();
		sink.onEvent(2);

		String status = readLine(in);
		log(status, 1, method);
		// Limit 3 keeps the spaces of the reason, so "HTTP/1.1 404 Not Found" gives code 404 and
		// reason "Not Found".
		String[] parts = status.split(" ", 3);
		if (parts.length < 2 || !parts[0].startsWith("HTTP/"))
			throw new IOException("Not an HTTP response: " + status);
		int code = Integer.parseInt(parts[1]);
		StringBuilder text = new StringBuilder();
		// Header lines run up to the first empty line. readLine has already dropped the CR.
		for (String line = readLine(in); line.length() > 0; line = readLine(in)) {
			log(line, 1, method);
			text.append(line).append("\r\n");
		}
		HeaderUtil.parseHeaders(headers, text.toString());
		markHeaders("response");
		sink.onMessage(code, parts.length > 2 ? parts[2] : "");
		for (int i = 0; i < headers.size(); i++)
			sink.onHeader(i, ((HeaderEntry) headers.elementAt(i)).getName());
		sink.onEvent(3);

		String type = headerValue("Content-Type").toLowerCase();
		int cs = type.indexOf("charset=");
		// The charset setting overrides the one in the response's Content-Type, so `text/html;
		// charset="utf-8"` gives utf-8 only when no charset is set. With neither, ISO-8859-1 is
		// used.
		String name = charset.length() > 0 ? charset : cs >= 0 ? type.substring(cs + 8).replace("\"", "").split(";")[0].trim() : "";
		responseCharset = name.length() > 0 ? Charset.forName(name) : StandardCharsets.ISO_8859_1;
		textBody = transferMode == 1 || (transferMode == 0 && (type.startsWith("text/") || type.contains("json") || type.contains("xml")));
		// A binary body always maps each byte to one character, so responseText can be turned back
		// into the same bytes.
		if (!textBody)
			responseCharset = StandardCharsets.ISO_8859_1;

		// Keep-alive ends when the server answers "Connection: close".
		closeAfter = !keepAlive || headerValue("Connection").equalsIgnoreCase("close");
		chunked = headerValue("Transfer-Encoding").toLowerCase().contains("chunked");
		String length = headerValue("Content-Length");
		totalLength = length.length() > 0 ? Long.parseLong(length.trim()) : -1;
		// A chunked body ignores Content-Length for reading, but totalLength still drives
		// progress.
		remaining = chunked ? -1 : totalLength;
		// 1xx, 204 and 304 responses have no body, whatever their headers say. Any other response
		// with no length that is not chunked runs until the close, so the connection cannot be
		// reused.
		if (method.equals("HEAD") || code / 100 == 1 || code == 204 || code == 304)
			remaining = totalLength = 0;
		else if (!chunked && totalLength < 0)
			closeAfter = true;
		responseBytes = new ByteArrayOutputStream();
		bodyPending = true;
	}

	/**
	 * An empty value writes no header, so a setting left unset sends nothing.
	 */
	private void addHeader(StringBuilder sb, Vector extra, String name, String value) {
		// headers given with setHeaders take the place of the ones made here
		if (value.length() > 0 && !HeaderUtil.containsHeader(extra, name))
			sb.append(name).append(": ").append(value).append("\r\n");
	}

	private String headerValue(String name) {
		HeaderEntry entry = HeaderUtil.findHeader(headers, name);
		// A missing header reads as an empty string, never null.
		return entry == null ? "" : entry.getValue();
	}

	private void send(OutputStream out, byte[] data, String method) throws IOException {
		out.write(data);
		// bytesSent counts the head and body bytes since the last reset.
		bytesSent += data.length;
		if (verbose)
			log(new String(data, StandardCharsets.ISO_8859_1), 0, method);
	}

	private void log(String line, int type, String method) {
		if (verbose)
			sink.onLog(line, type, method);
	}

	private static String readLine(InputStream is) throws IOException {
		StringBuilder sb = new StringBuilder();
		int c;
		// Reads one byte at a time, with no buffer, so no body bytes past the line end are taken
		// from the stream that finish reads next. End of stream after some text returns a partial
		// line; with no text it throws.
		while ((c = is.read()) != '\n') {
			if (c < 0) {
				if (sb.length() == 0)
					throw new IOException("Connection closed by the server.");
				break;
			}
			if (c != '\r')
				sb.append((char) c);
		}
		return sb.toString();
	}

	/**
	 * Reads the rest of the response body.
	 */
	public void finish() {
		if (!bodyPending)
			return;
		busy = true;
		try {
			byte[] buf = new byte[8192];
			while (bodyPending) {
				// In chunked mode remaining is -1 before the first chunk and 0 after a chunk has
				// been read in full. In the latter case the CRLF that ends the chunk data is
				// skipped before the next size line.
				if (chunked && remaining <= 0) {
					if (remaining == 0)
						readLine(in);
					// Chunk extensions after ';' are ignored. The size is hexadecimal, so "1a" is
					// 26.
					String size = readLine(in).split(";")[0].trim();
					remaining = Long.parseLong(size, 16);
					if (remaining == 0) {
						// A zero size ends the body. The trailer lines after it are read and
						// dropped up to the empty line.
						while (readLine(in).length() > 0) {
						}
						break;
					}
				} else if (!chunked && remaining == 0)
					break;
				// Reads no more than is still owed, so on a kept-alive connection the bytes of a
				// later response are not consumed.
				int n = in.read(buf, 0, remaining < 0 ? buf.length : (int) Math.min(buf.length, remaining));
				// End of stream is a normal end when the length is unknown, but an error while
				// bytes are still owed.
				if (n < 0) {
					if (remaining > 0)
						throw new IOException("Connection closed before the end of the response.");
					break;
				}
				// An unknown remaining of -1 stays -1 until the stream ends.
				if (remaining > 0)
					remaining -= n;
				deliver(buf, n);
			}
			bodyPending = false;
			// responseBytes stay empty when an output stream is set, so responseText is then empty
			// too.
			responseText = new String(responseBytes.toByteArray(), responseCharset);
			if (outputStream != null)
				outputStream.flush();
			sink.onEvent(4);
			// Disconnects only after event 4, when the server closes or keep-alive is off.
			if (closeAfter)
				disconnect();
		} catch (IOException e) {
			closeSocket();
			throw new CodecException2(e);
		} finally {
			// busy is cleared on failure too.
			busy = false;
		}
	}

	private void deliver(byte[] buf, int n) throws IOException {
		received += n;
		// A copy, so a handler may keep the block after buf is reused for the next read.
		byte[] block = java.util.Arrays.copyOf(buf, n);
		if (outputStream != null)
			outputStream.write(block);
		else
			responseBytes.write(block);
		sink.onBlock(0, received, n, block);
		sink.onData("", headerValue("Content-Type"), false, totalLength, new String(block, responseCharset));
		// Computed in long before narrowing, so 512 bytes of 2048 give 25 without overflow on
		// large bodies.
		if (totalLength > 0)
			sink.onProgress((int) (received * 100 / totalLength));
	}

	/**
	 * Drops the rest of the response body, closing the connection.
	 */
	public void stopTransfer() {
		// With no body pending, the connection is left open.
		if (bodyPending)
			disconnect();
	}

	public void flush() {
		try {
			if (outputStream != null)
				outputStream.flush();
			if (isConnected())
				socket.getOutputStream().flush();
		} catch (IOException e) {
			throw new CodecException2(e);
		}
	}

	/**
	 * Expands a path, relative or absolute, to the full URL of the server set.
	 */
	public String expand(String str) {
		String base = (server.matches("(?i)^https?://.*") ? server : "http://" + server);
		base = base.replaceFirst("^((?i)https?://[^/]*).*$", "$1") + (path.startsWith("/") ? path : "/" + path);
		return URI.create(base).resolve(str).toString();
	}

	/**
	 * Clears the response of the last request.
	 */
	public void reset() {
		// Settings and the connection are kept; only the last response is cleared.
		headers.clear();
		responseText = "";
		bytesSent = 0;
		received = 0;
	}

	/**
	 * Closes the connection and returns every setting to its default.
	 */
	public void resetAll() {
		disconnect();
		reset();
		deferBody = keepAlive = verbose = false;
		// After resetAll, noDelay is true.
		noDelay = true;
		server = localAddress = userAgent = encoding = contentType = accept = charset = user = path =
			referer = body = query = requestHeaders = "";
		bodyData = null;
		timeout = 60;
		transferMode = retryCount = 0;
		outputStream = null;
		inputStream = null;
		// A new FirewallSettings drops every firewall setting.
		proxy = new FirewallSettings();
	}

	public void release() {
		disconnect();
		// From here on isEnabled returns false.
		released = true;
	}
}
