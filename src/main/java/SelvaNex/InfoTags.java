package SelvaNex;

/**
 * Markers that open the operations' descriptions (rsb:info); they only shape the text.
 */
public class InfoTags {

  public static final String OPEN = "";
  public static final String BASE_INPUTS = "";
  public static final String COMMON_INPUTS = "";
  public static final String COMMON_INFO = "";
  public static final String INFO_INPUTS = "";
  public static final String connectionInputs = "";
}
