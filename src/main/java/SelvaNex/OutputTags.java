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
    BaseService.configureNetwork(props, client.request);

    // Each "other" line goes to config in order, after the keys and network settings; with no
    // lines nothing more is applied.
    for (int i = 0; i < props.getCount("other"); i++) client.config(props.getValueAt("other", i));
  }
}
