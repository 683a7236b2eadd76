package SelvaNex;

/**
 * Markers that open the operations' descriptions (rsb:info); they only shape the text.
 */
public class InfoTags {

  /**
   * These markers are empty strings, so joining them into a description adds nothing.
   */
  public static final String OPEN = "";
  public static final String BASE_INPUTS = "";
  public static final String COMMON_INPUTS = "";
  public static final String COMMON_INFO = "";
  public static final String INFO_INPUTS = "";
  public static final String connectionInputs = "";

  // The store the cart operation calls (CreateCartOperation).
  public static final String STORE_INPUTS =
      "<input name=accesskey desc='The access key of the store account.' required=true />"
      + "<input name=secretkey desc='The secret key of the store account.' required=true />"
      + "<input name=locale desc='The store: us, uk, de, jp, fr or ca.' default='us' />";
  public static final String CART_INPUTS = "";

  /**
   * The store's search indexes by their upper-case name; empty, since no operation here sends a
   * SearchIndex.
   */
  public static final java.util.Hashtable SEARCH_INDEXES = new java.util.Hashtable();
}
