package SelvaNex;

/**
 * Names of the connection inputs a request is configured from (as DynamoDbConnectionMapper sets
 * them), and the codes of their choices.
 */
public class ConfigKeys {

  /**
   * These are input names, not values. They must match the names the mapper sets.
   */
  public static final String PROXY_SERVER = "proxy_server";
  public static final String PROXY_PORT = "proxy_port";
  public static final String PROXY_USER = "proxy_user";
  public static final String PROXY_PASSWORD = "proxy_password";
  public static final String PROXY_AUTH_SCHEME = "proxy_authscheme";
  public static final String PROXY_AUTHORIZATION = "proxy_authorization";
  public static final String PROXY_SSL = "proxy_ssltype";
  public static final String FIREWALL_HOST = "firewall_server";
  public static final String FIREWALL_USER = "firewall_user";
  public static final String FIREWALL_PASSWORD = "firewall_password";
  public static final String FIREWALL_TYPE = "firewall_type";
  public static final String FIREWALL_AUTO_DETECT = "firewall_auto";
  public static final String RETRIES = "retries";
  /** The input whose values are extra "Name=Value" settings. */
  public static final String CUSTOM_TAGS = "other";
  public static final String USER_AGENT = "DynamoDB JDBC Driver";

  /**
   * Codes for the PROXY_AUTH_SCHEME choices, counted from 0 with Basic.
   */
  public static final int AUTH_BASIC = 0;
  public static final int AUTH_DIGEST = 1;
  public static final int AUTH_PROPRIETARY = 2;
  public static final int AUTH_NTLM = 3;

  /**
   * Codes for the PROXY_SSL choices. They start at 1.
   */
  public static final int SSL_ALWAYS = 1;
  public static final int SSL_NEVER = 2;
  public static final int SSL_TUNNEL = 3;

  /**
   * Codes for FIREWALL_TYPE. ConnectionEngine.connect tests the same numbers: 1 opens an HTTP
   * CONNECT tunnel, and 2 and 3 use SOCKS.
   */
  public static final int FIREWALL_TUNNEL = 1;
  public static final int FIREWALL_SOCKS4 = 2;
  public static final int FIREWALL_SOCKS5 = 3;

  // S3ConnectorDefinitions: the firewall's port, the server port input and its defaults
  public static final String FIREWALL_PORT = "firewall_port";
  public static final String REMOTE_PORT = "remoteport";
  /**
   * Default server ports: 443 with SSL and 80 without, the same values ConnectionEngine.port falls
   * back to.
   */
  public static final int SSL_PORT = 443;
  public static final int PLAIN_PORT = 80;
}
