package SelvaNex;

/**
 * Parts of the operations' descriptions (rsb:info): the input groups they share. The markers
 * that only shape the description are empty.
 */
public class InputTags {

  /**
   * Each group is a run of input tags with no separator between them, so groups are combined into
   * one description by plain concatenation.
   */
  public static final String PROXY_INPUTS =
      "<input name=proxy_server desc='The HTTP proxy to connect through.' />"
      + "<input name=proxy_port desc='The port of the HTTP proxy.' />"
      + "<input name=proxy_user desc='The user name for the HTTP proxy.' />"
      + "<input name=proxy_password desc='The password for the HTTP proxy.' />"
      + "<input name=proxy_authscheme desc='The authorization scheme of the HTTP proxy.' />"
      + "<input name=proxy_auto desc='Whether the system proxy is used when no proxy_server is given.' />";

  public static final String FIREWALL_INPUTS =
      "<input name=firewall_type desc='The firewall type.' values='TUNNEL,SOCKS4,SOCKS5' />"
      + "<input name=firewall_server desc='The firewall to connect through.' />"
      + "<input name=firewall_port desc='The port of the firewall.' />"
      + "<input name=firewall_user desc='The user name for the firewall.' />"
      + "<input name=firewall_password desc='The password for the firewall.' />";

  public static final String SSL_INPUTS = "<input name=sslcert desc='The certificate to accept from the server.' />";

  /**
   * By this description, a verbosity below 3 leaves requests and responses out of the log.
   */
  public static final String LOG_INPUTS =
      "<input name=verbosity desc='The level of detail logged; requests and responses are logged from 3.' />"
      + "<input name=logfile desc='The file log lines are appended to.' />";

  public static final String SERVICE_INPUTS =
      "<input name=region desc='The AWS region, a name such as NORTHERNVIRGINIA or a code such as us-east-1.' />"
      + "<input name=domain desc='The domain of the service endpoint.' default='amazonaws.com' />";

  public static final String OTHER_INPUTS = "<input name=timeout desc='The timeout of a request in seconds.' />";

  /**
   * These markers are empty, so placing them in a description adds nothing. Giving one a value
   * would change every description that uses it.
   */
  public static final String AUTH_INPUTS = "";
  public static final String OPEN = "";
  public static final String CLOSE = "";
  public static final String MID = "";
  public static final String SECTION = "";
  public static final String END = "";
  public static final String CONNECTION_INPUTS = "";
  public static final String RESULT_OUTPUTS = "";
  public static final String STATUS_OUTPUTS = "";
  public static final String META_OUTPUTS = "";

  public static final String ASSOCIATE_INPUTS = "<input name=associatesid desc='The associate tag credited with the request.' />";

  /** The input naming the server certificate to trust (the SSLCert setting), and the names of the trust handler's outputs. */
  public static final String SSL_SERVER_CERT = "sslcert";
  /**
   * This is the same input name, "sslcert", that SSL_INPUTS declares, so trusting a server
   * certificate and naming one are a single setting.
   */
  public static final String SSL_TRUST = SSL_SERVER_CERT;
  public static final String SSL_DETAIL_PREFIX = "ssl:";
  public static final String SSL_DETAIL_SUFFIX = "*";
  public static final String SSL_STATUS = "ssl:status#";
  public static final String SSL_ERROR = "error#";
  public static final String SSL_LOG = "log#";
}
