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
}
