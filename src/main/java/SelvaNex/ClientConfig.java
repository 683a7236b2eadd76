package SelvaNex;

import java.nio.charset.StandardCharsets;
import java.util.TreeMap;

/**
 * The client of the store's XML web service (RequestBuilder): the request parameters, with the
 * operation its mode names, are posted to the store of the locale (or to the "Url" setting) through
 * HttpRequest, signed with the secret key as the AWS Query clients sign theirs (Ec2Base.QueryParams),
 * and the XML answer is kept for XmlResult (and, with "RecordToFile" set, appended to that file
 * with the request).
 */
public class ClientConfig extends SessionSettings
{
  /**
   * Indexed by the Locale setting, so the order must match setLocale: 0 us through 5 ca.
   */
  private static final String[] STORES = { "webservices.amazon.com", "webservices.amazon.co.uk",
      "webservices.amazon.de", "webservices.amazon.co.jp", "webservices.amazon.fr", "webservices.amazon.ca" };

  /**
   * TreeMap keeps the parameters sorted by name.
   */
  private TreeMap<String, String> params = new TreeMap<String, String>();
  private String operation = null;
  private String response = "";

  /** Drops the parameters and the last answer. */
  public void reset()
  {
    this.params.clear();
    this.response = "";
  }

  /** 0 us, 1 uk, 2 de, 3 jp, 4 fr, 5 ca. */
  public void setLocale(int locale) { set("Locale", locale); }

  public void setRetries(int retries) { set("Retries", retries); }

  public void setProxyAuthScheme(int scheme) { set("ProxyAuthScheme", scheme); }

  public void setProxySSL(int ssl) { set("ProxySSL", ssl); }

  public void setFirewallAutoDetect(boolean detect) { set("FirewallAutoDetect", detect); }

  public void addParam(String name, String value)
  {
    this.params.put(name, value);
  }

  /** The operation of the request: 3 creates a cart. */
  public void setMode(int mode) throws ConnectorException
  {
    if (mode != 3) {
      throw new ConnectorException("Mode " + mode + " is not supported.");
    }
    this.operation = "CartCreate";
  }

  /** The XML answer of the last request. */
  public String getResponse()
  {
    return this.response;
  }

  private String text(String name)
  {
    Object v = get(name);
    return v == null ? "" : v.toString();
  }

  private int number(String name, int dflt)
  {
    Object v = get(name);
    // Takes an Integer or numeric text; other text throws NumberFormatException.
    return v instanceof Integer ? ((Integer)v).intValue() : v == null ? dflt : Integer.parseInt(v.toString());
  }

  public void execute() throws ConnectorException
  {
    if (this.operation == null) {
      throw new ConnectorException("No operation is set.");
    }
    String url = text("Url");
    if (url.length() == 0) {
      // A Locale outside 0..5 throws ArrayIndexOutOfBoundsException.
      url = "http://" + STORES[number("Locale", 0)] + "/onca/xml";
    }
    Ec2Base.QueryParams query = new Ec2Base.QueryParams();
    query.putAll(this.params);
    // Put after the caller's parameters, so these two always override same-named ones.
    query.put("Service", "AWSECommerceService");
    query.put("Operation", this.operation);
    String body;
    try {
      body = query.sign(url, text("AccessKey"), text("SecretKey"), "2011-08-01");
    }
    catch (Exception e) {
      throw new ConnectorException("Cannot sign the request: " + e.getMessage());
    }

    HttpRequest http = new HttpRequest();
    http.setContentType("application/x-www-form-urlencoded; charset=utf-8");
    String headers = "User-Agent: " + text("UserAgent");
    // The header is sent only when ProxyAuthorization is set.
    if (text("ProxyAuthorization").length() > 0) {
      headers += "\r\nProxy-Authorization: " + text("ProxyAuthorization");
    }
    http.setOtherHeaders(headers);
    http.setTimeout(number("Timeout", 0));
    if (text("ProxyHost").length() > 0) {
      // Basic is assumed when unset; any unknown scheme is sent as PROPRIETARY.
      int scheme = number("ProxyAuthScheme", ConfigKeys.AUTH_BASIC);
      http.setProxy(text("ProxyHost"), number("ProxyPort", 80), text("ProxyUser"), text("ProxyPassword"),
          scheme == ConfigKeys.AUTH_BASIC ? "BASIC" : scheme == ConfigKeys.AUTH_DIGEST ? "DIGEST" : scheme == ConfigKeys.AUTH_NTLM ? "NTLM" : "PROPRIETARY", false);
    }
    if (text("FirewallHost").length() > 0 && getFirewallType() != 0) {
      // Default port 80 for a tunnel firewall, 1080 for the others.
      http.setFirewall(getFirewallType(), text("FirewallHost"), number("FirewallPort", getFirewallType() == ConfigKeys.FIREWALL_TUNNEL ? 80 : 1080),
          text("FirewallUser"), text("FirewallPassword"));
    }
    http.setPostData(body);
    // At most Retries + 1 posts: with Retries 2, the third failure throws.
    for (int attempt = 0; ; attempt++) {
      try {
        http.post(url);
        break;
      }
      catch (ProcessingException e) {
        // The partial answer is kept so the error can quote it, and each failed attempt is
        // recorded too.
        this.response = new String(http.getTransferredData(), StandardCharsets.UTF_8);
        record(url, body);
        // a transport failure is tried again; an answer with an error status is not
        if (this.response.length() > 0 || attempt >= number("Retries", 0)) {
          throw new ConnectorException(e.getCode(), e.getMessage() + (this.response.length() > 0 ? ": " + this.response : ""));
        }
      }
    }
    this.response = new String(http.getTransferredData(), StandardCharsets.UTF_8);
    record(url, body);
  }

  /** With "RecordToFile" set, appends the request and its answer to that file. */
  private void record(String url, String body)
  {
    if (text("RecordToFile").length() > 0) {
      ServiceUtil.appendLine(text("RecordToFile"), "POST " + url + "\r\n" + body + "\r\n\r\n" + this.response + "\r\n");
    }
  }
}
