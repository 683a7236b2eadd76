package SelvaNex;

/**
 * Markers inside the operations' descriptions (rsb:info) after the credential inputs; they only
 * shape the text.
 */
public class OutputTags {

  public static final String HEADER = "";
  public static final String SERVICE_INPUTS = "";
  public static final String REGION_INPUTS = "";
  public static final String ENDPOINT_INPUTS = "";
  public static final String SIGNATURE_INPUTS = "";
  public static final String regionInputs = "";

  /**
   * Applies the credential, timeout, proxy and firewall inputs, and the config lines of the
   * "other" input ("Name=value" each), to an AWS Query client.
   */
  public static void applyCredentials(InputParams props, Ec2Base client) {
    client.setAccessKey(props.getValue("accesskey"));
    client.setSecretKey(props.getValue("secretkey"));
    if (!ServiceUtil.isEmpty(props.getValue("timeout"))) client.setTimeout(ServiceUtil.parseInt(props.getValue("timeout")));

    String proxyPort = props.getValue("proxy_port");
    client.setProxy(props.getValue("proxy_server"), ServiceUtil.isEmpty(proxyPort) ? 80 : ServiceUtil.parseInt(proxyPort),
        props.getValue("proxy_user"), props.getValue("proxy_password"), ServiceUtil.toBoolean(props.getValue("proxy_auto"), false));

    String type = props.getValue("firewall_type");
    if (!ServiceUtil.isEmpty(type) && !ServiceUtil.isEmpty(props.getValue("firewall_server"))) {
      int t = type.equalsIgnoreCase("TUNNEL") ? HttpRequest.FIREWALL_TUNNEL
          : type.equalsIgnoreCase("SOCKS4") ? HttpRequest.FIREWALL_SOCKS4
          : type.equalsIgnoreCase("SOCKS5") ? HttpRequest.FIREWALL_SOCKS5 : HttpRequest.FIREWALL_NONE;
      String port = props.getValue("firewall_port");
      int p = !ServiceUtil.isEmpty(port) ? ServiceUtil.parseInt(port) : t == HttpRequest.FIREWALL_TUNNEL ? 80 : 1080;
      client.setFirewall(t, props.getValue("firewall_server"), p, props.getValue("firewall_user"), props.getValue("firewall_password"));
    }

    for (int i = 0; i < props.getCount("other"); i++) client.config(props.getValueAt("other", i));
  }
}
