package SelvaNex;

import java.io.OutputStream;

/**
 * Exposes the settings and operations of a core settings object and forwards its events to a MessageSink.
 */
public class ConnectionSettings implements CoreCallback {
    /**
     * Values stored by setAuthType and mapped to names by getAuthTypeName and setAuthTypeName; the
     * three must agree.
     */
    public static final int AUTH_USER_PASSWORD = 0;
    public static final int AUTH_CRAMMD5 = 1;
    public static final int AUTH_NTLM = 2;
    public static final int AUTH_APOP = 3;
    public static final int AUTH_SASLPLAIN = 4;
    public static final int AUTH_SASLDIGEST_MD5 = 5;
    public static final int AUTH_KERBEROS = 6;

    /**
     * Created in the constructor and never reassigned, so every method except shutdown assumes it
     * is non-null.
     */
    private CoreSettings coreSettings = null;
    /**
     * May be null; every notify method checks it before forwarding, so events with no listener are
     * dropped.
     */
    private MessageSink listener = null;

    /**
     * Creates a new ConnectionSettings instance.
     */
    public ConnectionSettings() {
        // With no listener, events raised during construction and later are discarded until
        // setListener is called.
        this(null);
    }

    /**
     * Creates a new ConnectionSettings instance.
     */
    public ConnectionSettings(MessageSink listener) {
        this.listener = listener;
        // Every default is applied while initializing is true; a CodecException2 thrown by any
        // setter is swallowed, so the remaining defaults after the failing one are skipped.
        try {
            // This object is passed twice, once as owner and once as callback, so core events come
            // back through the notify methods below.
            coreSettings = new CoreSettings(this, this);
            coreSettings.initializing = true;
            coreSettings.setReadOnly(false);
            // Zero is AUTH_USER_PASSWORD.
            coreSettings.setAuthType(AUTH_USER_PASSWORD);
            coreSettings.setLogEnabled(false);
            coreSettings.setLogFile("");
            coreSettings.setLocale("");
            coreSettings.setMaxRows(0);
            coreSettings.setIsolationLevel(1);
            coreSettings.setTitle("");
            coreSettings.setWaitTime(60);
            coreSettings.setOwner("");
        } catch (CodecException2 e) {
        }

        // Cleared whether or not the defaults succeeded, so later setter calls behave as ordinary
        // changes.
        coreSettings.initializing = false;
    }

    /**
     * Set the instance of MessageSink that will receive events from this class.
     *
     * @param listener the instance of MessageSink that will receive events from this class
     */
    public void setListener(MessageSink listener) {
        this.listener = listener;
    }

    /**
     * Gets the authentication type.
     *
     * @return the authentication type
     */
    public int getAuthType() {
        return coreSettings.getAuthType();
    }

    /**
     * Gets the authentication type.
     *
     * @return the authentication type
     */
    public String getAuthTypeName() {
        // The core may hold a value outside 0..6; it is reported as a SettingsException rather
        // than returned as a name.
        try {
            int result = getAuthType();
            switch (result) {
                case AUTH_USER_PASSWORD:
                    return "USER_PASSWORD";
                case AUTH_CRAMMD5:
                    return "CRAMMD5";
                case AUTH_NTLM:
                    return "NTLM";
                case AUTH_APOP:
                    return "APOP";
                case AUTH_SASLPLAIN:
                    return "SASLPLAIN";
                case AUTH_SASLDIGEST_MD5:
                    return "SASLDIGEST_MD5";
                case AUTH_KERBEROS:
                    return "KERBEROS";
                default:
                    // Thrown inside the try so the catch below wraps it like a core failure.
                    throw new CodecException2("The Enum value '" + result + "' is invalid.");
            }
        } catch (CodecException2 e) {
            throw new SettingsException(e);
        }
    }

    /**
     * Sets the authentication type.
     *
     * @param authType the authentication type
     */
    public void setAuthType(int authType) {
        try {
            coreSettings.setAuthType(authType);
        } catch (CodecException2 e) {
            throw new SettingsException(e);
        }
    }

    /**
     * Sets the authentication type.
     *
     * @param authType the authentication type
     */
    public void setAuthTypeName(String authType) {
        try {
            // Null is rejected explicitly because equalsIgnoreCase would otherwise be called on
            // null.
            if (authType == null) {
                throw new CodecException2("The Enum string value can't be null.");
            }
            // Matching ignores case, so "ntlm" and "NTLM" both select AUTH_NTLM.
            if (authType.equalsIgnoreCase("USER_PASSWORD")) {
                setAuthType(AUTH_USER_PASSWORD);
            } else if (authType.equalsIgnoreCase("CRAMMD5")) {
                setAuthType(AUTH_CRAMMD5);
            } else if (authType.equalsIgnoreCase("NTLM")) {
                setAuthType(AUTH_NTLM);
            } else if (authType.equalsIgnoreCase("APOP")) {
                setAuthType(AUTH_APOP);
            } else if (authType.equalsIgnoreCase("SASLPLAIN")) {
                setAuthType(AUTH_SASLPLAIN);
            } else if (authType.equalsIgnoreCase("SASLDIGEST_MD5")) {
                setAuthType(AUTH_SASLDIGEST_MD5);
            } else if (authType.equalsIgnoreCase("KERBEROS")) {
                setAuthType(AUTH_KERBEROS);
            } else {
                throw new CodecException2("The Enum string value '" + authType + "' is invalid.");
            }
        } catch (CodecException2 e) {
            throw new SettingsException(e);
        }
    }

    /**
     * Sets the username.
     *
     * @param username the username
     */
    public void setUsername(String username) {
        try {
            coreSettings.setUsername(username);
        } catch (CodecException2 e) {
            throw new SettingsException(e);
        }
    }

    /**
     * Returns whether to use SSL for the connection.
     *
     * @return whether to use SSL for the connection
     */
    public boolean isUseSsl() {
        return coreSettings.isUseSsl();
    }

    /**
     * Sets whether to use SSL for the connection.
     *
     * @param sslConnection whether to use SSL for the connection
     */
    public void setUseSsl(boolean sslConnection) {
        try {
            coreSettings.setUseSsl(sslConnection);
        } catch (CodecException2 e) {
            throw new SettingsException(e);
        }
    }

    /**
     * Resets the proxy.
     *
     *
     */
    public void resetProxy() {
        try {
            // Replaces the whole proxy object, so type, server, port, user and password all return
            // to the defaults of a new FirewallSettings.
            coreSettings.setProxy(new FirewallSettings());
        } catch (CodecException2 e) {
            throw new SettingsException(e);
        }
    }

    /**
     * Gets the proxy type.
     *
     * @return the proxy type
     */
    public int getProxyType() {
        return coreSettings.getProxy().getType();
    }

    /**
     * Gets the proxy type.
     *
     * @return the proxy type
     */
    public String getProxyTypeName() {
        // Names follow proxy type codes 0 NONE, 1 TUNNEL, 2 SOCKS4, 3 SOCKS5; setProxyTypeName
        // uses the same mapping in reverse.
        try {
            int result = getProxyType();
            switch (result) {
                case 0:
                    return "NONE";
                case 1:
                    return "TUNNEL";
                case 2:
                    return "SOCKS4";
                case 3:
                    return "SOCKS5";
                default:
                    throw new CodecException2("The Enum value '" + result + "' is invalid.");
            }
        } catch (CodecException2 e) {
            throw new SettingsException(e);
        }
    }

    /**
     * Sets the proxy type.
     *
     * @param proxyType the proxy type
     */
    public void setProxyType(int proxyType) {
        try {
            coreSettings.getProxy().setType(proxyType);
        } catch (CodecException2 e) {
            throw new SettingsException(e);
        }
    }

    /**
     * Sets the proxy type.
     *
     * @param proxyType the proxy type
     */
    public void setProxyTypeName(String proxyType) {
        try {
            // Null is rejected before equalsIgnoreCase is called on it.
            if (proxyType == null) {
                throw new CodecException2("The Enum string value can't be null.");
            }
            if (proxyType.equalsIgnoreCase("NONE")) {
                setProxyType(0);
            } else if (proxyType.equalsIgnoreCase("TUNNEL")) {
                setProxyType(1);
            } else if (proxyType.equalsIgnoreCase("SOCKS4")) {
                setProxyType(2);
            } else if (proxyType.equalsIgnoreCase("SOCKS5")) {
                setProxyType(3);
            } else {
                throw new CodecException2("The Enum string value '" + proxyType + "' is invalid.");
            }
        } catch (CodecException2 e) {
            throw new SettingsException(e);
        }
    }

    /**
     * Gets the proxy server.
     *
     * @return the proxy server
     */
    public String getProxyServer() {
        return coreSettings.getProxy().getHost();
    }

    /**
     * Sets the proxy server.
     *
     * @param proxyHost the proxy server
     */
    public void setProxyServer(String proxyHost) {
        try {
            coreSettings.getProxy().setHost(proxyHost);
        } catch (CodecException2 e) {
            throw new SettingsException(e);
        }
    }

    /**
     * Gets the proxy user.
     *
     * @return the proxy user
     */
    public String getProxyUser() {
        return coreSettings.getProxy().getUser();
    }

    /**
     * Sets the proxy user.
     *
     * @param proxyUser the proxy user
     */
    public void setProxyUser(String proxyUser) {
        try {
            coreSettings.getProxy().setUser(proxyUser);
        } catch (CodecException2 e) {
            throw new SettingsException(e);
        }
    }

    /**
     * Gets the proxy port.
     *
     * @return the proxy port
     */
    public int getProxyPort() {
        return coreSettings.getProxy().getPort();
    }

    /**
     * Sets the proxy port.
     *
     * @param proxyPort the proxy port
     */
    public void setProxyPort(int proxyPort) {
        try {
            coreSettings.getProxy().setPort(proxyPort);
        } catch (CodecException2 e) {
            throw new SettingsException(e);
        }
    }

    /**
     * Gets the proxy password.
     *
     * @return the proxy password
     */
    public String getProxyPassword() {
        return coreSettings.getProxy().getPassword();
    }

    /**
     * Sets the proxy password.
     *
     * @param proxyPassword the proxy password
     */
    public void setProxyPassword(String proxyPassword) {
        try {
            coreSettings.getProxy().setPassword(proxyPassword);
        } catch (CodecException2 e) {
            throw new SettingsException(e);
        }
    }

    /**
     * Returns when the log is enabled or not.
     *
     * @return when the log is enabled or not
     */
    public boolean isLogEnabled() {
        return coreSettings.isLogEnabled();
    }

    /**
     * Returns whether the log is verbose.
     *
     * @return whether the log is verbose
     */
    public boolean isVerbose() {
        return coreSettings.isVerbose();
    }

    /**
     * Sets whether the log is enabled or not.
     *
     * @param logEnabled whether the log is enabled or not
     */
    public void setLogEnabled(boolean logEnabled) {
        try {
            coreSettings.setLogEnabled(logEnabled);
        } catch (CodecException2 e) {
            throw new SettingsException(e);
        }
    }

    /**
     * Returns the name of the log file.
     *
     * @return the name of the log file
     */
    public String getLogFile() {
        return coreSettings.getLogFile();
    }

    /**
     * Returns the name of the log directory.
     *
     * @return the name of the log directory
     */
    public String getLogDirectory() {
        return coreSettings.getLogDirectory();
    }

    /**
     * Sets the name of the log file.
     *
     * @param logFile the name of the log file
     */
    public void setLogFile(String logFile) {
        try {
            coreSettings.setLogFile(logFile);
        } catch (CodecException2 e) {
            throw new SettingsException(e);
        }
    }

    /**
     * Returns the user agent.
     *
     * @return the user agent
     */
    public String getUserAgent() {
        return coreSettings.getUserAgent();
    }

    /**
     * Sets the user agent.
     *
     * @param userAgent the user agent
     */
    public void setUserAgent(String userAgent) {
        try {
            coreSettings.setUserAgent(userAgent);
        } catch (CodecException2 e) {
            throw new SettingsException(e);
        }
    }

    /**
     * Returns the timeout.
     *
     * @return the timeout
     */
    public int getTimeout() {
        return coreSettings.getTimeout();
    }

    /**
     * Sets the timeout.
     *
     * @param timeout the timeout
     */
    public void setTimeout(int timeout) {
        try {
            coreSettings.setTimeout(timeout);
        } catch (CodecException2 e) {
            throw new SettingsException(e);
        }
    }

    /**
     * Returns the locale.
     *
     * @return the locale
     */
    public String getLocale() {
        return coreSettings.getLocale();
    }

    /**
     * Sets the locale.
     *
     * @param locale the locale
     */
    public void setLocale(String locale) {
        try {
            coreSettings.setLocale(locale);
        } catch (CodecException2 e) {
            throw new SettingsException(e);
        }
    }

    /**
     * Gets the maximum rows to return.
     *
     * @return the maximum rows to return
     */
    public int getMaxRows() {
        return coreSettings.getMaxRows();
    }

    /**
     * Sets the maximum rows to return.
     *
     * @param maxRows the maximum rows to return
     */
    public void setMaxRows(int maxRows) {
        try {
            coreSettings.setMaxRows(maxRows);
        } catch (CodecException2 e) {
            throw new SettingsException(e);
        }
    }

    /**
     * Returns the binary data to connect with.
     *
     * @return the binary data to connect with
     */
    public byte[] getBinaryData() {
        return coreSettings.getBinaryData();
    }

    /**
     * Gets the charset to connect with.
     *
     * @return the charset to connect with
     */
    public String getCharset() {
        return coreSettings.getCharset();
    }

    /**
     * Returns the buffer size used to retrieve data.
     *
     * @return the buffer size used to retrieve data
     */
    public int getBufferSize() {
        return coreSettings.getBufferSize();
    }

    /**
     * Returns the remote host to connect to.
     *
     * @return String The remote host to connect to.
     */

    public String getHost() {
        return coreSettings.getHost();
    }

    /**
     * Gets the schema.
     *
     * @return the schema
     */
    public String getSchema() {
        return coreSettings.getSchema();
    }

    /**
     * Returns the number of attributes for record/collection type.
     *
     * @return the number of attributes for record/collection type
     */
    public int getColumnCount() {
        return coreSettings.getColumns().size();
    }

    /**
     * Returns the attribute name.
     *
     * @param column the target column
     * @return the attribute name
     */
    public String getColumnName(int column) {
        // The column index is not checked here; an index outside 0..getColumnCount()-1 fails in
        // elementAt.
        return ((NamedValue) coreSettings.getColumns().elementAt(column)).getName();
    }

    /**
     * Sets the attribute name.
     *
     * @param column the target column
     * @param name   the new attribute name
     */
    public void setColumnName(int column, String name) {
        try {
            ((NamedValue) coreSettings.getColumns().elementAt(column)).setName(name);
        } catch (CodecException2 e) {
            throw new SettingsException(e);
        }
    }

    /**
     * Returns the attribute value.
     *
     * @param column the target column
     * @return the attribute value
     */
    public String getColumnValue(int column) {
        return ((NamedValue) coreSettings.getColumns().elementAt(column)).getValue();
    }

    /**
     * Sets the attribute value.
     *
     * @param column the target column
     * @param value  the new attribute value
     */
    public void setColumnValue(int column, String value) {
        try {
            ((NamedValue) coreSettings.getColumns().elementAt(column)).setValue(value);
        } catch (CodecException2 e) {
            throw new SettingsException(e);
        }
    }

    /**
     * Gets the database.
     *
     * @return the database
     */
    public String getDatabase() {
        return coreSettings.getDatabase();
    }

    /**
     * Gets the isolation level.
     *
     * @return the isolation level
     */
    public int getIsolationLevel() {
        return coreSettings.getIsolationLevel();
    }

    /**
     * Sets the isolation level.
     *
     * @param isolationLevel the isolation level
     */
    public void setIsolationLevel(int isolationLevel) {
        try {
            coreSettings.setIsolationLevel(isolationLevel);
        } catch (CodecException2 e) {
            throw new SettingsException(e);
        }
    }

    /**
     * Sets the owner.
     *
     * @param owner the owner
     */
    public void setOwner(String owner) {
        try {
            coreSettings.setOwner(owner);
        } catch (CodecException2 e) {
            throw new SettingsException(e);
        }
    }

    /**
     * Gets the number of parameters.
     *
     * @return the number of parameters
     */
    public int getParameterCount() {
        return coreSettings.getParameters().size();
    }

    /**
     * Gets the parameter name.
     *
     * @param row the target row
     * @return the parameter name
     */
    public String getParameterName(int row) {
        // The row index is not checked here; it must lie in 0..getParameterCount()-1.
        return ((ParameterInfo) coreSettings.getParameters().elementAt(row)).getName();
    }

    /**
     * Sets the parameter name.
     *
     * @param row  the target row
     * @param name the new parameter name
     */
    public void setParameterName(int row, String name) {
        try {
            ((ParameterInfo) coreSettings.getParameters().elementAt(row)).setName(name);
        } catch (CodecException2 e) {
            throw new SettingsException(e);
        }
    }

    /**
     * Gets the parameter value.
     *
     * @param row the target row
     * @return the parameter value
     */
    public String getParameterValue(int row) {
        return ((ParameterInfo) coreSettings.getParameters().elementAt(row)).getValue();
    }

    /**
     * Sets the parameter value.
     *
     * @param row   the target row
     * @param value the new parameter value
     */
    public void setParameterValue(int row, String value) {
        try {
            ((ParameterInfo) coreSettings.getParameters().elementAt(row)).setValue(value);
        } catch (CodecException2 e) {
            throw new SettingsException(e);
        }
    }

    /**
     * Gets the parameter type.
     *
     * @param row the target row
     * @return the parameter type
     */
    public String getParameterType(int row) {
        return ((ParameterInfo) coreSettings.getParameters().elementAt(row)).getType();
    }

    /**
     * Sets the parameter type.
     *
     * @param row  the target row
     * @param type the new parameter type
     */
    public void setParameterType(int row, String type) {
        try {
            ((ParameterInfo) coreSettings.getParameters().elementAt(row)).setType(type);
        } catch (CodecException2 e) {
            throw new SettingsException(e);
        }
    }

    /**
     * Gets the parameter scale.
     *
     * @param row the target row
     * @return the parameter scale
     */
    public int getParameterScale(int row) {
        return ((ParameterInfo) coreSettings.getParameters().elementAt(row)).getScale();
    }

    /**
     * Sets the parameter scale.
     *
     * @param row   the target row
     * @param scale the new parameter scale
     */
    public void setParameterScale(int row, int scale) {
        try {
            ((ParameterInfo) coreSettings.getParameters().elementAt(row)).setScale(scale);
        } catch (CodecException2 e) {
            throw new SettingsException(e);
        }
    }

    /**
     * Returns the string representation of the server version.
     *
     * @return the string representation of the server version
     */
    public String getServerVersion() {
        return coreSettings.getServerVersion();
    }

    /**
     * Gets the fetch size.
     *
     * @return the fetch size
     */
    public int getFetchSize() {
        return coreSettings.getFetchSize();
    }

    /**
     * Gets the URL.
     *
     * @return The URL
     */
    public String getUrl() {
        return coreSettings.getUrl();
    }

    /**
     * Returns the query text.
     *
     * @return the query text
     */
    public String getQueryText() {
        return coreSettings.getQueryText();
    }

    /**
     * Gets the catalog.
     *
     * @return the catalog
     */
    public String getCatalog() {
        return coreSettings.getCatalog();
    }

    /**
     * Returns the remote address.
     *
     * @return the remote address
     */
    public String getRemoteAddress() {
        return coreSettings.getRemoteAddress();
    }

    /**
     * Returns the title.
     *
     * @return the title
     */
    public String getTitle() {
        return coreSettings.getTitle();
    }

    /**
     * Returns the update count.
     *
     * @return the update count
     */
    public int getUpdateCount() {
        return coreSettings.getUpdateCount();
    }

    /**
     * Gets the long value.
     *
     * @return the long value
     */
    public long getLongValue() {
        return coreSettings.getLongValue();
    }

    /**
     * Gets the owner.
     *
     * @return the owner
     */
    public String getOwner() {
        return coreSettings.getOwner();
    }

    // --------------------------------------------------------------------------
    //
    // Begin Service Methods
    //
    // --------------------------------------------------------------------------

    /**
     * Open a connection.
     *
     *
     */
    public void connect() {
        try {
            coreSettings.connect();
        } catch (CodecException2 e) {
            throw new SettingsException(e);
        }
    }

    /**
     * Closes a previously opened connection.
     *
     *
     */
    public void disconnect() {
        try {
            coreSettings.disconnect();
        } catch (CodecException2 e) {
            throw new SettingsException(e);
        }
    }

    /**
     * Flushes pending data.
     *
     */
    public void flush() {
        try {
            coreSettings.flush();
        } catch (CodecException2 e) {
            throw new SettingsException(e);
        }
    }

    /**
     * Rolls back pending operations.
     *
     *
     */
    public void rollback() {
        try {
            coreSettings.rollback();
        } catch (CodecException2 e) {
            throw new SettingsException(e);
        }
    }

    public void close() {
        try {
            coreSettings.close();
        } catch (CodecException2 e) {
            throw new SettingsException(e);
        }
    }

    /**
     * Opens the core.
     *
     */
    public void open() {
        try {
            coreSettings.open();
        } catch (CodecException2 e) {
            throw new SettingsException(e);
        }
    }

    /**
     * Refreshes the core.
     *
     */
    public void refresh() {
        try {
            coreSettings.refresh();
        } catch (CodecException2 e) {
            throw new SettingsException(e);
        }
    }

    /**
     * Sets the title.
     *
     * @param title the title
     */
    public void setTitle(String title) {
        try {
            coreSettings.setTitle(title);
        } catch (CodecException2 e) {
            throw new SettingsException(e);
        }
    }

    /**
     * Sets the wait time.
     *
     * @param waitTime the wait time
     */
    public void setWaitTime(int waitTime) {
        try {
            coreSettings.setWaitTime(waitTime);
        } catch (CodecException2 e) {
            throw new SettingsException(e);
        }
    }

    /**
     * Resolve the value.
     *
     * @param value the value
     * @return the value
     */
    public String resolveName(String value) {
        try {
            return coreSettings.resolveName(value);
        } catch (CodecException2 e) {
            throw new SettingsException(e);
        }
    }

    /**
     * Starts the core.
     *
     */
    public void start() {
        try {
            coreSettings.start();
        } catch (CodecException2 e) {
            throw new SettingsException(e);
        }
    }

    /**
     * Stops the core.
     *
     */
    public void stop() {
        try {
            coreSettings.stop();
        } catch (CodecException2 e) {
            throw new SettingsException(e);
        }
    }

    /**
     * Pauses the core.
     *
     */
    public void pause() {
        try {
            coreSettings.pause();
        } catch (CodecException2 e) {
            throw new SettingsException(e);
        }
    }

    /**
     * Escapes the value.
     *
     * @param content the content
     * @return the escaped value
     */
    public String escapeValue(String content) {
        try {
            return coreSettings.escapeValue(content);
        } catch (CodecException2 e) {
            throw new SettingsException(e);
        }
    }

    /**
     * Sets the output.
     *
     * @param output the output
     */
    public void setOutput(OutputStream output) {
        try {
            coreSettings.setOutput(output);
        } catch (CodecException2 e) {
            throw new SettingsException(e);
        }
    }

    /**
     * Shuts down the core.
     *
     */
    public void shutdown() {
        try {
            // The only method that tolerates a null core, so shutdown can run even if construction
            // never completed.
            if (coreSettings != null) {
                coreSettings.shutdown();
            }
        } catch (CodecException2 e) {
            throw new SettingsException(e);
        }
    }

    // --------------------------------------------------------------------------
    //
    // Begin Listener Methods
    //
    // --------------------------------------------------------------------------

    /**
     * Sends the given source, code and text to the listener.
     *
     * @param source The source.
     * @param code   The code.
     * @param text   The text.
     */
    public void notifyStatus(String source, int code, String text) {
        if (listener != null) {
            // Status events arrive at the listener as reportError calls.
            listener.reportError(source, code, text);
        }
    }

    /**
     * Sends the given listener code to the listener.
     *
     * @param code The listener code.
     */
    public void notifyCode(int code) {
        if (listener != null) {
            listener.reportCode(code);
        }
    }

    /**
     * Sends the given integer and text pair to the listener.
     *
     * @param code The code.
     * @param text The text.
     */
    public void notifyResult(int code, String text) {
        if (listener != null) {
            listener.reportMessage(code, text);
        }
    }

    /**
     * Sends the given source and text pair to the listener.
     *
     * @param source The source.
     * @param text   The text.
     */
    public void notifyText(String source, String text) {
        if (listener != null) {
            listener.reportPair(source, text);
        }
    }

    /**
     * Sends the new state, its name and the previous state to the listener.
     *
     * @param state         The new state.
     * @param stateName     The name of the new state.
     * @param previousState The previous state.
     */
    public void notifyEvent(int state, String stateName, int previousState) {
        if (listener != null) {
            listener.reportStatus(state, stateName, previousState);
        }
    }

    /**
     * Sends the given integer and text pair to the listener.
     *
     * @param level     The level.
     * @param timestamp The text.
     */
    public void notifyValue(int level, String timestamp) {
        if (listener != null) {
            // The second argument is forwarded to reportWarning unchanged.
            listener.reportWarning(level, timestamp);
        }
    }

    /**
     * Sends the given number to the listener.
     *
     * @param rowIndex The number.
     */
    public void notifyCount(int rowIndex) {
        if (listener != null) {
            // Forwarded to reportLevel unchanged.
            listener.reportLevel(rowIndex);
        }
    }

    /**
     * Sends the given type, id, length and data to the listener.
     *
     * @param type   The type.
     * @param id     The id.
     * @param length The length.
     * @param data   The data.
     * @param encode The flag passed on with the data.
     */
    public void notifyData(int type, long id, int length, byte[] data, boolean encode) {
        if (listener != null) {
            listener.reportData(type, id, length, data, encode);
        }
    }
}
