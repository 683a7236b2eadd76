/*
 * Registers itself with DriverManager when the class loads and turns DynamoDB JDBC URLs into
 * connections. connect strips one of two URL prefixes and builds a Cursor. It fills the Cursor
 * from the caller's properties or built-in defaults, then lets settings parsed from the rest of
 * the URL override them before initializing the cursor and asking StatementFactory for the
 * Connection. getPropertyInfo reads the same two sources with the same precedence, keeping URL
 * entries and filling the rest from info or defaults, then returns them sorted by name. getRTK
 * reports the machine key from KeyChecker, or an empty string.
 */
package belvomex.jdbc.dynamodb;

import SelvaNex.Cursor;
import SelvaNex.ConnectionStringParser;
import SelvaNex.DriverException;
import SelvaNex.KeyChecker;
import SelvaNex.Localization;
import SelvaNex.StatementFactory;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
* <p>JDBC driver that accepts DynamoDB connection URLs.</p>
*/
public class DynamoDBDriver implements Driver {

  /**
   * Both prefixes are lower case because callers lower-case the URL before matching, so
   * "JDBC:DynamoDB:..." is accepted too.
   */
  private static final String VENDOR_URL_PREFIX = "jdbc:belvomex:dynamodb";
  private static final String DYNAMODB_URL_PREFIX = "jdbc:dynamodb";

  static {
    // The language is set before the driver instance is created and registered.
    Localization.setLanguage("en");
    try {
      // Any failure to register is swallowed, so loading the class never fails because of it; the
      // driver is then simply not in DriverManager.
      DriverManager.registerDriver(new DynamoDBDriver());
    } catch (Exception e) {
    }
  }
  
  /**
   * Returns the machine key, or an empty string if it cannot be obtained.
   */
  public static String getRTK() {
    String result = null;
    try {
      int numDaysRemaining[] = new int[1];
      // A fresh instance is built only to get its class. The class is already initialized by then,
      // so the static block does not run again.
      result = KeyChecker.checkMachineKey(74, (new DynamoDBDriver()).getClass(), numDaysRemaining);
    }
    catch (Exception e) {
    }
    // A null key or any exception from the check gives "" rather than null.
    return result != null ? result : "";
  }

  /**
   * Determines if the specified connection string is intended for this driver.
   */
  public boolean acceptsURL(String url) throws SQLException {
    // A null URL returns false instead of throwing. Any URL that starts with either prefix
    // matches; nothing after the prefix is inspected here.
    return url != null && 
           ((url.toLowerCase().startsWith(VENDOR_URL_PREFIX)) || url.toLowerCase().startsWith(DYNAMODB_URL_PREFIX));
  }

  public boolean jdbcCompliant() {
    return false;
  }

  /**
   * The driver logs to the Logfile setting, not through java.util.logging.
   */
  public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException {
    // Always throws, so callers cannot attach a java.util.logging handler to this driver.
    throw new java.sql.SQLFeatureNotSupportedException();
  }

  /**
   * This method connects to the specified data source with a connection string.
   */
  public Connection connect(String url) throws SQLException {
    // Delegates with an empty Properties, so every setting comes from the URL or the defaults.
    return connect(url, new Properties());
  }

  /**
   * This method connects to the specified data source with a connection string and properties.
   */
  public Connection connect(String url, Properties info) throws SQLException {
    // Returning null for a URL this driver does not handle follows the JDBC Driver contract and
    // lets DriverManager try other drivers.
    if (!acceptsURL(url)) 
      return null;
    Cursor cursor = null; 
    String connectionString = "";
    // The connection string starts one character past the prefix, which skips the separator after
    // it. For "jdbc:dynamodb:Region=X", connectionString is "Region=X". A URL equal to a prefix exactly leaves
    // connectionString empty.
    if (url.toLowerCase().startsWith(VENDOR_URL_PREFIX) && url.length() > VENDOR_URL_PREFIX.length()){
      connectionString = url.substring(VENDOR_URL_PREFIX.length() + 1);
    } else if (url.toLowerCase().startsWith(DYNAMODB_URL_PREFIX) && url.length() > DYNAMODB_URL_PREFIX.length()){
      connectionString = url.substring(DYNAMODB_URL_PREFIX.length() + 1);
    }
    try {
      // A failure to build the Cursor surfaces as a DriverException with only the original
      // message.
      cursor = new Cursor();
    } catch (Exception e) {
      throw new DriverException(e.getMessage());
    }
    Properties connectionProps = new Properties();
    // Keys are normalized by removing spaces and lower-casing, so "Access Key" and "ACCESSKEY"
    // both become "accesskey". If two keys normalize to the same name, which value survives
    // depends on the keySet iteration order.
    for (Iterator iterator = info.keySet().iterator(); iterator.hasNext();) {
      String key = (String)iterator.next();
      connectionProps.put(key.replace(" ", "").toLowerCase(), info.get(key));
    }  
    try {
      // The full URL is kept on the cursor, while the settings below come from the normalized info
      // keys.
      cursor.connectionUrl = url;
      // Each setting takes the normalized info value, or the default shown when the key is
      // missing. Properties.getProperty also falls back to the default when a stored value is not
      // a String.
      cursor.setProperty("AccessKey", connectionProps.getProperty("accesskey", ""));
      cursor.setProperty("AutoCache", connectionProps.getProperty("autocache", "false").toString());
      cursor.setProperty("CacheConnection", connectionProps.getProperty("cacheconnection", ""));
      cursor.setProperty("CacheDriver", connectionProps.getProperty("cachedriver", ""));
      cursor.setProperty("CacheLocation", connectionProps.getProperty("cachelocation", ""));
      cursor.setProperty("CacheMetadata", connectionProps.getProperty("cachemetadata", "false").toString());
      cursor.setProperty("Domain", connectionProps.getProperty("domain", "amazonaws.com"));
      cursor.setProperty("FirewallPassword", connectionProps.getProperty("firewallpassword", ""));
      cursor.setProperty("FirewallPort", connectionProps.getProperty("firewallport", ""));
      cursor.setProperty("FirewallServer", connectionProps.getProperty("firewallserver", ""));
      cursor.setProperty("FirewallType", connectionProps.getProperty("firewalltype", ""));
      cursor.setProperty("FirewallUser", connectionProps.getProperty("firewalluser", ""));
      cursor.setProperty("Location", connectionProps.getProperty("location", ""));
      cursor.setProperty("Logfile", connectionProps.getProperty("logfile", ""));
      cursor.setProperty("Offline", connectionProps.getProperty("offline", "false").toString());
      cursor.setProperty("Other", connectionProps.getProperty("other", ""));
      cursor.setProperty("ProxyAuthScheme", connectionProps.getProperty("proxyauthscheme", ""));
      cursor.setProperty("ProxyAutoDetect", connectionProps.getProperty("proxyautodetect", "True").toString());
      cursor.setProperty("ProxyPassword", connectionProps.getProperty("proxypassword", ""));
      cursor.setProperty("ProxyPort", connectionProps.getProperty("proxyport", ""));
      cursor.setProperty("ProxyServer", connectionProps.getProperty("proxyserver", ""));
      cursor.setProperty("ProxySSLType", connectionProps.getProperty("proxyssltype", ""));
      cursor.setProperty("ProxyUser", connectionProps.getProperty("proxyuser", ""));
      cursor.setProperty("PseudoColumns", connectionProps.getProperty("pseudocolumns", ""));
      cursor.setProperty("QueryCache", connectionProps.getProperty("querycache", ""));
      cursor.setProperty("Readonly", connectionProps.getProperty("readonly", "false").toString());
      // Without a region in info or the URL, the cursor gets NORTHERNVIRGINIA.
      cursor.setProperty("Region", connectionProps.getProperty("region", "NORTHERNVIRGINIA"));
      cursor.setProperty("RowScanDepth", connectionProps.getProperty("rowscandepth", "50"));
      cursor.setProperty("RTK", connectionProps.getProperty("rtk", ""));
      cursor.setProperty("SecretKey", connectionProps.getProperty("secretkey", ""));
      cursor.setProperty("SSLCert", connectionProps.getProperty("sslcert", ""));
      cursor.setProperty("Tables", connectionProps.getProperty("tables", ""));
      cursor.setProperty("Timeout", connectionProps.getProperty("timeout", "60"));
      cursor.setProperty("Verbosity", connectionProps.getProperty("verbosity", "1"));
      // URL settings are applied after every info setting, so a URL value replaces the info value
      // or default. For example, info timeout=90 with a URL ending "Timeout=30" leaves Timeout at
      // "30".
      Hashtable connectionStringProps = ConnectionStringParser.parse(connectionString);
      Enumeration e = connectionStringProps.keys();
      while (e.hasMoreElements()) {
        String key = (String)e.nextElement();
        String value = ((String)connectionStringProps.get(key)).trim();
        // Values are trimmed and spaces are removed from keys, but keys are not lower-cased here;
        // they reach setProperty as written in the URL.
        cursor.setProperty(key.replace(" ", ""), value);
      }
      // initialize is called only after every property, including those from the URL, has been
      // set, and before the Connection is created.
      cursor.initialize();
      return StatementFactory.createConnection(cursor);
    } catch(Exception e) {
      // Any exception from parsing, setting properties, initializing or creating the connection
      // becomes a DriverException carrying only the message text.
      throw new DriverException(e.getMessage());
    }
  }

  /**
   * The DynamoDB Driver's major version number.
   */ 
  public int getMajorVersion() {
    // Always 0 for both major and minor version.
    return 0;
  }

  /**
   * The DynamoDB Driver's minor version number.
   */ 
  public int getMinorVersion() {
    return 0;
  }

  /**
   * Lists the connection properties, taken from the URL first and then from the given properties.
   */
  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
    // A null info is treated as empty, so only URL values and defaults appear in the result.
    if (info == null) {
      info = new Properties();
    }
    // The names in info are normalized as connect normalizes them.
    Properties infoProps = new Properties();
    // Keys are normalized the same way connect normalizes them, so getProperty lookups below use
    // space-free lower-case names.
    for (Object name : info.keySet()) infoProps.put(((String)name).replace(" ", "").toLowerCase(), info.get(name));
    info = infoProps;
    
    String connectionString = "";
    if (url.toLowerCase().startsWith(VENDOR_URL_PREFIX) && url.length() > VENDOR_URL_PREFIX.length()){
      connectionString = url.substring(VENDOR_URL_PREFIX.length() + 1);
    } else if (url.toLowerCase().startsWith(DYNAMODB_URL_PREFIX) && url.length() > DYNAMODB_URL_PREFIX.length()){
      connectionString = url.substring(DYNAMODB_URL_PREFIX.length() + 1);
    }
    
    Hashtable connectionStringProps = new Hashtable();
    // The prefix is matched without case, as acceptsURL matches it.
    if (acceptsURL(url)) {
      try {
        // The URL is parsed only when acceptsURL passes; otherwise connectionStringProps stays
        // empty and the result holds only info values and defaults.
        connectionStringProps = ConnectionStringParser.parse(connectionString);
      } catch(Exception e) {
        throw new DriverException(e.getMessage());
      }
    }
    
    Hashtable connectionProps = new Hashtable();
    Enumeration e = connectionStringProps.keys();
    while (e.hasMoreElements()) {
      String key = (String)e.nextElement();
      String value = ((String)connectionStringProps.get(key)).trim();
      // URL keys lose their spaces and their values are trimmed, but case is kept as written in
      // the URL.
      connectionProps.put(key.replace(" ", ""), value);
    }

    // Connection Properties
    String firstName, key, value;
    
    // Each block below looks up the lower-case name and adds the info value or default only when
    // that name is absent, so a URL entry written in lower case wins. For example, "timeout=30" in
    // the URL with info timeout=90 reports "30". A URL key counts as present only when it is
    // already written in lower case.
    firstName = "AccessKey";
    value = info.getProperty("accesskey", "");
    if (!connectionProps.containsKey(firstName.toLowerCase())) {
      connectionProps.put(firstName.toLowerCase(), value);
    }
    
    firstName = "AutoCache";
    value = info.getProperty("autocache", "false").toString();
    if (!connectionProps.containsKey(firstName.toLowerCase())) {
      connectionProps.put(firstName.toLowerCase(), value);
    }
    
    firstName = "CacheConnection";
    value = info.getProperty("cacheconnection", "");
    if (!connectionProps.containsKey(firstName.toLowerCase())) {
      connectionProps.put(firstName.toLowerCase(), value);
    }
    
    firstName = "CacheDriver";
    value = info.getProperty("cachedriver", "");
    if (!connectionProps.containsKey(firstName.toLowerCase())) {
      connectionProps.put(firstName.toLowerCase(), value);
    }
    
    firstName = "CacheLocation";
    value = info.getProperty("cachelocation", "");
    if (!connectionProps.containsKey(firstName.toLowerCase())) {
      connectionProps.put(firstName.toLowerCase(), value);
    }
    
    firstName = "CacheMetadata";
    value = info.getProperty("cachemetadata", "false").toString();
    if (!connectionProps.containsKey(firstName.toLowerCase())) {
      connectionProps.put(firstName.toLowerCase(), value);
    }
    
    firstName = "Domain";
    // The default domain is amazonaws.com, the same default connect uses.
    value = info.getProperty("domain", "amazonaws.com");
    if (!connectionProps.containsKey(firstName.toLowerCase())) {
      connectionProps.put(firstName.toLowerCase(), value);
    }
    
    firstName = "FirewallPassword";
    value = info.getProperty("firewallpassword", "");
    if (!connectionProps.containsKey(firstName.toLowerCase())) {
      connectionProps.put(firstName.toLowerCase(), value);
    }
    
    firstName = "FirewallPort";
    value = info.getProperty("firewallport", "");
    if (!connectionProps.containsKey(firstName.toLowerCase())) {
      connectionProps.put(firstName.toLowerCase(), value);
    }
    
    firstName = "FirewallServer";
    value = info.getProperty("firewallserver", "");
    if (!connectionProps.containsKey(firstName.toLowerCase())) {
      connectionProps.put(firstName.toLowerCase(), value);
    }
    
    firstName = "FirewallType";
    value = info.getProperty("firewalltype", "");
    if (!connectionProps.containsKey(firstName.toLowerCase())) {
      connectionProps.put(firstName.toLowerCase(), value);
    }
    
    firstName = "FirewallUser";
    value = info.getProperty("firewalluser", "");
    if (!connectionProps.containsKey(firstName.toLowerCase())) {
      connectionProps.put(firstName.toLowerCase(), value);
    }
    
    firstName = "Location";
    value = info.getProperty("location", "");
    if (!connectionProps.containsKey(firstName.toLowerCase())) {
      connectionProps.put(firstName.toLowerCase(), value);
    }
    
    firstName = "Logfile";
    value = info.getProperty("logfile", "");
    if (!connectionProps.containsKey(firstName.toLowerCase())) {
      connectionProps.put(firstName.toLowerCase(), value);
    }
    
    firstName = "Offline";
    value = info.getProperty("offline", "false").toString();
    if (!connectionProps.containsKey(firstName.toLowerCase())) {
      connectionProps.put(firstName.toLowerCase(), value);
    }
    
    firstName = "Other";
    value = info.getProperty("other", "");
    if (!connectionProps.containsKey(firstName.toLowerCase())) {
      connectionProps.put(firstName.toLowerCase(), value);
    }
    
    firstName = "ProxyAuthScheme";
    value = info.getProperty("proxyauthscheme", "");
    if (!connectionProps.containsKey(firstName.toLowerCase())) {
      connectionProps.put(firstName.toLowerCase(), value);
    }
    
    firstName = "ProxyAutoDetect";
    // This default is the capitalized "True", matching connect.
    value = info.getProperty("proxyautodetect", "True").toString();
    if (!connectionProps.containsKey(firstName.toLowerCase())) {
      connectionProps.put(firstName.toLowerCase(), value);
    }
    
    firstName = "ProxyPassword";
    value = info.getProperty("proxypassword", "");
    if (!connectionProps.containsKey(firstName.toLowerCase())) {
      connectionProps.put(firstName.toLowerCase(), value);
    }
    
    firstName = "ProxyPort";
    value = info.getProperty("proxyport", "");
    if (!connectionProps.containsKey(firstName.toLowerCase())) {
      connectionProps.put(firstName.toLowerCase(), value);
    }
    
    firstName = "ProxyServer";
    value = info.getProperty("proxyserver", "");
    if (!connectionProps.containsKey(firstName.toLowerCase())) {
      connectionProps.put(firstName.toLowerCase(), value);
    }
    
    firstName = "ProxySSLType";
    value = info.getProperty("proxyssltype", "");
    if (!connectionProps.containsKey(firstName.toLowerCase())) {
      connectionProps.put(firstName.toLowerCase(), value);
    }
    
    firstName = "ProxyUser";
    value = info.getProperty("proxyuser", "");
    if (!connectionProps.containsKey(firstName.toLowerCase())) {
      connectionProps.put(firstName.toLowerCase(), value);
    }
    
    firstName = "PseudoColumns";
    value = info.getProperty("pseudocolumns", "");
    if (!connectionProps.containsKey(firstName.toLowerCase())) {
      connectionProps.put(firstName.toLowerCase(), value);
    }
    
    firstName = "QueryCache";
    value = info.getProperty("querycache", "");
    if (!connectionProps.containsKey(firstName.toLowerCase())) {
      connectionProps.put(firstName.toLowerCase(), value);
    }
    
    firstName = "Readonly";
    value = info.getProperty("readonly", "false").toString();
    if (!connectionProps.containsKey(firstName.toLowerCase())) {
      connectionProps.put(firstName.toLowerCase(), value);
    }
    
    firstName = "Region";
    // The region default matches the one connect sets on the cursor.
    value = info.getProperty("region", "NORTHERNVIRGINIA");
    if (!connectionProps.containsKey(firstName.toLowerCase())) {
      connectionProps.put(firstName.toLowerCase(), value);
    }
    
    firstName = "RowScanDepth";
    value = info.getProperty("rowscandepth", "50");
    if (!connectionProps.containsKey(firstName.toLowerCase())) {
      connectionProps.put(firstName.toLowerCase(), value);
    }
    
    firstName = "RTK";
    value = info.getProperty("rtk", "");
    if (!connectionProps.containsKey(firstName.toLowerCase())) {
      connectionProps.put(firstName.toLowerCase(), value);
    }
    
    firstName = "SecretKey";
    value = info.getProperty("secretkey", "");
    if (!connectionProps.containsKey(firstName.toLowerCase())) {
      connectionProps.put(firstName.toLowerCase(), value);
    }
    
    firstName = "SSLCert";
    value = info.getProperty("sslcert", "");
    if (!connectionProps.containsKey(firstName.toLowerCase())) {
      connectionProps.put(firstName.toLowerCase(), value);
    }
    
    firstName = "Tables";
    value = info.getProperty("tables", "");
    if (!connectionProps.containsKey(firstName.toLowerCase())) {
      connectionProps.put(firstName.toLowerCase(), value);
    }
    
    firstName = "Timeout";
    // Timeout defaults to "60" and RowScanDepth to "50" as strings, the same as in connect.
    value = info.getProperty("timeout", "60");
    if (!connectionProps.containsKey(firstName.toLowerCase())) {
      connectionProps.put(firstName.toLowerCase(), value);
    }
    
    firstName = "Verbosity";
    value = info.getProperty("verbosity", "1");
    if (!connectionProps.containsKey(firstName.toLowerCase())) {
      connectionProps.put(firstName.toLowerCase(), value);
    }
    
    // Names are lower-cased and sorted, so the output is ordered by name. With an empty URL and
    // empty info, all 34 built-in names appear, from accesskey to verbosity.
    List keys = new ArrayList();
    Enumeration enumeration = connectionProps.keys();
    while (enumeration.hasMoreElements()) {
      keys.add(((String)enumeration.nextElement()).toLowerCase());
    }
    Collections.sort(keys);
    List result = new ArrayList();
    for (int j = 0; j < keys.size(); j++) {
      key = (String)keys.get(j);
      // Lookup uses the lower-cased name. For a URL key stored with capitals, such as "Region",
      // this finds the lower-case entry added from info or the default.
      value = (String)connectionProps.get(key);
      result.add(createPropertyInfo(key, value));
    } 
    // Passing a zero-length array lets toArray allocate an array of exactly the right size and
    // type.
    return (DriverPropertyInfo[])result.toArray(new DriverPropertyInfo[0]);
  }

  /**
   * This method creates a DriverPropertyInfo object.
   */ 
  private DriverPropertyInfo createPropertyInfo(String name, String value) {
    // The description is null. required and choices keep their DriverPropertyInfo defaults of
    // false and null.
    DriverPropertyInfo propertyInfo = new DriverPropertyInfo(name, null);
    // A null value stays null instead of becoming the string "null".
    propertyInfo.value = (value != null) ? value.toString() : null;
    return propertyInfo;
  }
}
