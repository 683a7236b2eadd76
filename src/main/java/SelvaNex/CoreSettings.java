package SelvaNex;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Settings and lifecycle behind ConnectionSettings. No server, host or query is ever set, so this
 * holds the settings and returns them, moves through the states its operations name, and raises
 * the events ConnectionSettings forwards.
 *
 * States: 0 disconnected, 1 connected (connect), 2 open (open), 3 started (start), 4 paused
 * (pause); stop goes from started or paused to open, close from open and after to connected,
 * disconnect to 0, and shutdown ends the object. An operation in the wrong state raises
 * notifyStatus and throws. Each change of state raises notifyEvent(new, name, old) and
 * notifyCode(new); each change of a setting raises notifyText(name, value), except while
 * initializing; while read-only, settings cannot be changed. With logging enabled, operations are
 * reported through notifyResult and written to the log file and the output stream.
 */
class CoreSettings {
    /**
     * While true, setters raise no notifyText and the read-only check is lifted.
     */
    public boolean initializing = false;

    static final String[] STATE_NAMES = {"Disconnected", "Connected", "Open", "Started", "Paused", "Shut down"};

    private final CoreCallback callback;
    private int state = 0;
    private boolean readOnly, logEnabled, useSsl;
    private int authType, maxRows, isolationLevel, waitTime, timeout, updateCount;
    private String logFile = "", locale = "", title = "", owner = "", username = "", userAgent = "";
    private FirewallSettings proxy = new FirewallSettings();
    private OutputStream output = null;
    private long bytesWritten = 0;
    private Vector columns = new Vector();
    private Vector parameters = new Vector();

    /**
     * The owner argument is not stored.
     */
    public CoreSettings(CoreCallback callback, Object owner) {
        this.callback = callback;
    }

    private void changed(String name, Object value) {
        if (!initializing)
            callback.notifyText(name, String.valueOf(value));
    }

    private void checkWritable() {
        if (readOnly && !initializing)
            throw new CodecException2(801, "The settings are read-only.");
    }

    /**
     * No checkWritable here, so read-only can always be switched off again.
     */
    public void setReadOnly(boolean value) { readOnly = value; changed("ReadOnly", value); }
    public void setAuthType(int value) { checkWritable(); authType = value; changed("AuthType", value); }
    public int getAuthType() { return authType; }
    public void setLogEnabled(boolean value) { checkWritable(); logEnabled = value; changed("LogEnabled", value); }
    public boolean isLogEnabled() { return logEnabled; }
    public void setLogFile(String value) { checkWritable(); logFile = value; changed("LogFile", value); }
    public String getLogFile() { return logFile; }
    public void setLocale(String value) { checkWritable(); locale = value; changed("Locale", value); }
    public String getLocale() { return locale; }
    public void setMaxRows(int value) { checkWritable(); maxRows = value; changed("MaxRows", value); }
    public int getMaxRows() { return maxRows; }
    public void setIsolationLevel(int value) { checkWritable(); isolationLevel = value; changed("IsolationLevel", value); }
    public int getIsolationLevel() { return isolationLevel; }
    public void setTitle(String value) { checkWritable(); title = value; changed("Title", value); }
    public String getTitle() { return title; }
    public void setWaitTime(int value) { checkWritable(); waitTime = value; changed("WaitTime", value); }
    public void setOwner(String value) { checkWritable(); owner = value; changed("Owner", value); }
    public String getOwner() { return owner; }
    public void setUsername(String value) { checkWritable(); username = value; changed("Username", value); }
    public void setUseSsl(boolean value) { checkWritable(); useSsl = value; changed("UseSsl", value); }
    public boolean isUseSsl() { return useSsl; }
    /**
     * The event carries the proxy's host, not the object.
     */
    public void setProxy(FirewallSettings value) { checkWritable(); proxy = value; changed("Proxy", value.getHost()); }
    public FirewallSettings getProxy() { return proxy; }
    public void setUserAgent(String value) { checkWritable(); userAgent = value; changed("UserAgent", value); }
    public String getUserAgent() { return userAgent; }
    public void setTimeout(int value) { checkWritable(); timeout = value; changed("Timeout", value); }
    public int getTimeout() { return timeout; }
    /**
     * Not guarded by read-only and raises no event.
     */
    public void setOutput(OutputStream value) { output = value; }

    /**
     * The log is echoed to the output stream when one is set.
     */
    public boolean isVerbose() { return logEnabled && output != null; }

    public String getLogDirectory() {
        String dir = new File(logFile).getParent();
        // Gives "" when there is no log file or it is a bare file name; "logs/a.txt" gives "logs".
        return logFile.length() == 0 || dir == null ? "" : dir;
    }

    // Values of a server; none is ever reached, so they stay empty.
    public byte[] getBinaryData() { return new byte[0]; }
    public String getCharset() { return "UTF-8"; }
    public int getBufferSize() { return 0; }
    public String getHost() { return ""; }
    public String getSchema() { return ""; }
    public String getDatabase() { return ""; }
    public String getServerVersion() { return ""; }
    public int getFetchSize() { return 0; }
    public String getUrl() { return ""; }
    public String getQueryText() { return ""; }
    public String getCatalog() { return ""; }
    public String getRemoteAddress() { return ""; }
    public long getLongValue() { return 0; }
    public int getUpdateCount() { return updateCount; }
    public Vector getColumns() { return columns; }
    public Vector getParameters() { return parameters; }

    /**
     * Moves to the state "to" if the current state is one of "from".
     */
    private void move(String operation, int to, int... from) {
        boolean allowed = false;
        // The states in from are or-ed; an empty list allows nothing.
        for (int s : from)
            allowed |= s == state;
        if (!allowed) {
            // No operation lists state 5, so after shutdown every operation fails, e.g. "Cannot
            // connect when shut down."
            String text = "Cannot " + operation + " when " + STATE_NAMES[state].toLowerCase() + ".";
            callback.notifyStatus(operation, 802, text);
            throw new CodecException2(802, text);
        }
        // The state changes before the events, so callbacks and the log see the new state.
        int old = state;
        state = to;
        callback.notifyEvent(to, STATE_NAMES[to], old);
        callback.notifyCode(to);
        log(operation + ": " + STATE_NAMES[to]);
    }

    private void log(String message) {
        if (!logEnabled)
            return;
        // The result code is the state after the move.
        callback.notifyResult(state, message);
        // A new SimpleDateFormat each call, since one instance cannot be shared between threads.
        String text = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + message;
        if (logFile.length() > 0)
            ServiceUtil.appendLine(logFile, text);
        // Each entry ends in CRLF and is written as UTF-8.
        byte[] line = (text + "\r\n").getBytes(StandardCharsets.UTF_8);
        try {
            if (output != null) {
                output.write(line);
                // The total covers every line written to the stream since construction.
                bytesWritten += line.length;
                callback.notifyData(0, bytesWritten, line.length, line, false);
            }
        } catch (IOException e) {
            // A write failure surfaces as CodecException2, after the state has already changed.
            throw new CodecException2(e);
        }
    }

    public void connect() { move("connect", 1, 0); }
    /**
     * Allowed from any state but shut down.
     */
    public void disconnect() { move("disconnect", 0, 0, 1, 2, 3, 4); }
    public void open() { move("open", 2, 1); }
    public void close() { move("close", 1, 2, 3, 4); }
    /**
     * Also resumes from paused.
     */
    public void start() { move("start", 3, 2, 4); }
    public void pause() { move("pause", 4, 3); }
    public void stop() { move("stop", 2, 3, 4); }
    public void shutdown() { move("shutdown", 5, 0, 1, 2, 3, 4); }

    /**
     * Flushes the output; counts as an update and reports the count.
     */
    public void flush() {
        // Moving to the current state only checks it is open, started or paused; notifyEvent and
        // notifyCode still fire with equal old and new states.
        move("flush", state, 2, 3, 4);
        try {
            if (output != null)
                output.flush();
        } catch (IOException e) {
            throw new CodecException2(e);
        }
        // Pre-increment, so the first flush reports 1.
        callback.notifyCount(++updateCount);
    }

    /**
     * Drops the updates counted since opening.
     */
    public void rollback() {
        move("rollback", state, 2, 3, 4);
        // Only the count is reset; nothing flushed is undone.
        updateCount = 0;
        callback.notifyCount(0);
    }

    public void refresh() {
        move("refresh", state, 1, 2, 3, 4);
        callback.notifyValue(state, Timestamps.now());
    }

    /**
     * A DNS lookup; an IP literal comes back without one, and an unknown host is wrapped in
     * CodecException2.
     */
    public String resolveName(String name) {
        try {
            return InetAddress.getByName(name).getHostAddress();
        } catch (UnknownHostException e) {
            throw new CodecException2(e);
        }
    }

    /**
     * Quotes a value for SQL text: single quotes are doubled.
     */
    public String escapeValue(String content) {
        // No surrounding quotes are added: O'Brien becomes O''Brien.
        return content.replace("'", "''");
    }
}
