package SelvaNex;

/**
 * Base of the operations that call the DynamoDB JSON API. configureRequest reads the connection
 * inputs (as DynamoDbConnectionMapper names them) into the request and into the fields the
 * operations build their URL and log lines from.
 */
public abstract class BaseService {

  /** The AWS region code, e.g. us-east-1. */
  protected String region = "us-east-1";
  protected String domain = "amazonaws.com";
  protected int logLevel = 1;
  /** The log file, "" for none. */
  protected String logTarget = "";

  /**
   * Friendly names are matched with case ignored. Any other value is used as the region code as it
   * stands: "Oregon" gives us-west-2, and "eu-south-1" stays "eu-south-1".
   */
  private static final String[][] REGIONS = {
    { "NORTHERNVIRGINIA", "us-east-1" }, { "OHIO", "us-east-2" }, { "NORTHERNCALIFORNIA", "us-west-1" },
    { "OREGON", "us-west-2" }, { "IRELAND", "eu-west-1" }, { "LONDON", "eu-west-2" }, { "PARIS", "eu-west-3" },
    { "FRANKFURT", "eu-central-1" }, { "STOCKHOLM", "eu-north-1" }, { "SINGAPORE", "ap-southeast-1" },
    { "SYDNEY", "ap-southeast-2" }, { "TOKYO", "ap-northeast-1" }, { "SEOUL", "ap-northeast-2" },
    { "MUMBAI", "ap-south-1" }, { "SAOPAULO", "sa-east-1" }, { "CANADA", "ca-central-1" } };

  protected void configureRequest(InputParams params, HttpRequest request) throws ProcessingException {
    // region is reset on each call. domain, logLevel and logTarget keep their earlier values when
    // their input is empty.
    region = "us-east-1";
    String r = params.getValue("region");
    if (!ServiceUtil.isEmpty(r)) {
      region = r;
      for (int i = 0; i < REGIONS.length; i++) {
        if (REGIONS[i][0].equalsIgnoreCase(r)) region = REGIONS[i][1];
      }
    }
    if (!ServiceUtil.isEmpty(params.getValue("domain"))) domain = params.getValue("domain");
    if (!ServiceUtil.isEmpty(params.getValue("verbosity"))) logLevel = ServiceUtil.parseInt(params.getValue("verbosity"));
    if (!ServiceUtil.isEmpty(params.getValue("logfile"))) logTarget = params.getValue("logfile");

    // This is the content type of the DynamoDB JSON protocol version 1.0.
    request.setContentType("application/x-amz-json-1.0");
    request.setTrustInputs(params);
    // The credentials are tied to the resolved region and the service name "dynamodb".
    request.setCredentials(params.getValue("accesskey"), params.getValue("secretkey"), region, "dynamodb");
    configureNetwork(params, request);
  }

  /** Applies the timeout, proxy and firewall inputs to a request. */
  static void configureNetwork(InputParams params, HttpRequest request) {
    if (!ServiceUtil.isEmpty(params.getValue("timeout"))) request.setTimeout(ServiceUtil.parseInt(params.getValue("timeout")));

    String proxyPort = params.getValue("proxy_port");
    // An empty proxy port defaults to 80.
    request.setProxy(params.getValue("proxy_server"), ServiceUtil.isEmpty(proxyPort) ? 80 : ServiceUtil.parseInt(proxyPort),
        params.getValue("proxy_user"), params.getValue("proxy_password"), params.getValue("proxy_authscheme"),
        ServiceUtil.toBoolean(params.getValue("proxy_auto"), false));

    String type = params.getValue("firewall_type");
    // A firewall is set only when both a type and a server are given. An unknown type is passed on
    // as 0.
    if (!ServiceUtil.isEmpty(type) && !ServiceUtil.isEmpty(params.getValue("firewall_server"))) {
      int t = type.equalsIgnoreCase("TUNNEL") ? ConfigKeys.FIREWALL_TUNNEL
          : type.equalsIgnoreCase("SOCKS4") ? ConfigKeys.FIREWALL_SOCKS4
          : type.equalsIgnoreCase("SOCKS5") ? ConfigKeys.FIREWALL_SOCKS5 : 0;
      String port = params.getValue("firewall_port");
      // With no port given, TUNNEL uses 80 and every other type uses 1080.
      int p = !ServiceUtil.isEmpty(port) ? ServiceUtil.parseInt(port) : t == ConfigKeys.FIREWALL_TUNNEL ? 80 : 1080;
      request.setFirewall(t, params.getValue("firewall_server"), p, params.getValue("firewall_user"), params.getValue("firewall_password"));
    }
  }

  /** Appends "title: text" to the log file target, when there is one. */
  protected void log(InputParams params, String title, String text, String target) {
    // With empty text, only the title is written. With no target, nothing is written.
    if (!ServiceUtil.isEmpty(target)) ServiceUtil.appendLine(target, title + (ServiceUtil.isEmpty(text) ? "" : ": " + text));
  }

  /**
   * The message of a DynamoDB error body ({"__type":"...#Name","message":"..."}, "Message" in some
   * errors); the error name when there is no message; "" when the body is no error.
   */
  protected String parseErrorMessage(String body) {
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"[mM]essage\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(body);
    // A message that is present but empty falls through to the error name.
    if (m.find() && m.group(1).length() > 0) return ServiceUtil.decodeValue(m.group(1));
    // {"__type":"x#ValidationException","message":""} gives "ValidationException". A __type
    // without "#" gives its whole value.
    m = java.util.regex.Pattern.compile("\"__type\"\\s*:\\s*\"(?:[^\"#]*#)?([^\"]*)\"").matcher(body);
    return m.find() ? m.group(1) : "";
  }

  /** The raw JSON token without its surrounding quotes. */
  protected String extractValue(String token) {
    // The quotes are stripped only when both ends have one. A lone '"' comes back unchanged, and
    // escapes inside are not decoded.
    if (token.length() >= 2 && token.startsWith("\"") && token.endsWith("\"")) return token.substring(1, token.length() - 1);
    return token;
  }
}
