/*
 * Creates a shopping cart through a remote request. The indexed item inputs are mapped to numbered
 * request parameter names, the request is built and committed through the inherited client, and
 * the XML response is read back. Errors listed in the response become one InvalidInputException.
 * Otherwise the cart items and cart fields are mapped to outputs. The four string fields hold cart
 * state for syncCart: it loads them from the session while they are empty and writes them as
 * outputs afterwards.
 */
package SelvaNex;

/**
 * The description reports the supported inputs and outputs. execute performs the request.
 */
public class CreateCartOperation extends RequestBuilder implements ColumnProvider {
 /**
  * An empty cartId tells syncCart that the cart fields have not been loaded from the session yet.
  */
 String cartId = "";
 String cartHmac = "";
 String cartTotal = "";
 String purchaseUrl = "";

  public String getDescription() {
    StringBuffer sb = new StringBuffer();

    sb.append("<rsb:info desc='Creates a new cart, requires at least one item to put in the new cart.'>");
    sb.append(InfoTags.COMMON_INPUTS);

    sb.append(InputTags.ASSOCIATE_INPUTS);
    sb.append(InfoTags.STORE_INPUTS);

    sb.append(InfoTags.CART_INPUTS);
    sb.append("<input name=itemasin# desc='The Amazon identifier of the item to add to the cart. The index used for this value must follow the index used for &apos;itemquantity#&apos;.' />");
    sb.append("<input name=itemquantity# desc='The quantity of the item to add to the cart.' required='true' default='1'/>");
    sb.append("<input name='listitemid#' desc='Amazon id for a list (such as a wish list) that this item belongs to. The index used for this value must follow the index used for &apos;itemquantity#&apos;.' />");
    sb.append("<input name='offerlistingId#' desc='An id for an item being sold by a seller other than Amazon. The index used for this value must follow the index used for &apos;itemquantity#&apos;.' />");
    sb.append("<input name='mergecart' desc='Whether or not to merge this cart with the customer&apos;s existing Amazon shopping cart.' default='False'/>");

    sb.append(InputTags.OTHER_INPUTS +
              InputTags.PROXY_INPUTS +
              InputTags.FIREWALL_INPUTS +
              InputTags.LOG_INPUTS);

    sb.append("<output name='itemasin#' desc='Amazon identifier.'/>");
    sb.append("<output name='itemquantity#' desc='Quantity of this item in the cart.'/>");

    sb.append("<output name='cartid' desc='Amazon cart identifier.'/>");
    sb.append("<output name='carthmac' desc='Amazon cart HMAC identifier.'/>");
    sb.append("<output name='purchaseurl' desc='The purchase URL, which the customer must use to checkout.' />");

    sb.append("</rsb:info>");
    return sb.toString();
  }

  public void execute(InputParams request) throws ProcessingException {
    // Stored before mapping starts. syncCart later reads the session and outputs through this
    // context.
    context = request;
    payload = "amz";

    // Map inputs to the request parameter names.
    mappedParams.put("associatesid", "AssociateTag");
    mappedParams.put("mergecart", "MergeCart");
    
    // Input arrays for the cartItem.
    // Build them one at a time.
    for (int i=1; i <= request.getCount("itemquantity"); i++) {
      
      // The loop runs from 1 to the number of itemquantity inputs, so an item index with no
      // quantity is never reached. For example, with itemquantity#1 and itemquantity#2, i takes
      // the values 1 and 2.
      String itemAsin = request.getInput("itemasin#"+i);
      String listItemId = request.getInput("listitemid#"+i);
      String offerListingId = request.getInput("offerlistingid#"+i);
      
      // Pass either the ASIN or the offerListingId, the ASIN first.
      if (!ServiceUtil.isEmpty(itemAsin)) {
        // When both an ASIN and an offer listing id are given, only the ASIN is mapped. For
        // example, index 1 sends Item.1.ASIN.
        mappedParams.put("itemasin#"+i, "Item."+i+".ASIN");
      } else if (!ServiceUtil.isEmpty(offerListingId)) {
        mappedParams.put("offerlistingid#"+i, "Item."+i+".OfferListingId");
      }
    
      // Pass the listItemId if supplied.
      if (!ServiceUtil.isEmpty(listItemId)) {
        mappedParams.put("listitemid#"+i, "Item."+i+".ListItemId");
      }

      // Quantity is mapped for every index, whether or not an identifier was found.
      mappedParams.put("itemquantity#"+i, "Item."+i+".Quantity");
      
    }
    
    //
    // Make the request.
    //
    buildRequest();
    client.setMode(3);
    commit();

    //
    // Set outputs from response.
    //
    XmlResult xml = new XmlResult(request, client);
    String basePath = "/CartCreateResponse/Cart/CartItems";
    
    // If the response lists errors, throw them.
    if (xml.count("/CartCreateResponse/Cart/Request/Errors") > 0) {
    
      String errMessage = "";
      // All error messages are joined, one a line, before one exception is thrown.
      for (int i=1; i <= xml.count("/CartCreateResponse/Cart/Request/Errors/Error"); i++){
        // Messages are separated by CRLF. For example, two errors "A" and "B" produce "A\r\nB".
        errMessage += (i > 1 ? "\r\n" : "") + xml.getValue("/CartCreateResponse/Cart/Request/Errors/Error["+i+"]/Message", null);
      }
      throw new InvalidInputException(errMessage);
      
    }
    // Otherwise, put the cart items and cart fields into output params.
    else {
      basePath = "/CartCreateResponse/Cart";
      for (int i=1; i <= xml.count(basePath); i++){
          xml.mapOutput("asin", basePath+"/CartItems/CartItem/ASIN", null);
          xml.mapOutput("itemid", basePath+"/CartItems/CartItem/CartItemId", null);
          xml.mapOutput("itemquantity", basePath+"/CartItems/CartItem/Quantity", null);
          xml.mapOutput("itemtitle", basePath+"/CartItems/CartItem/Title", null);
          xml.mapOutput("itemprice", basePath+"/CartItems/CartItem/Price/FormattedPrice", null);
          xml.mapOutput("itemtotal", basePath+"/CartItems/CartItem/ItemTotal/FormattedPrice", null);
          xml.mapOutput("carttotal", "/CartCreateResponse/Cart/Subtotal/FormattedPrice", null);
          xml.mapOutput("cartid", "/CartCreateResponse/Cart/CartId", null);
          xml.mapOutput("carthmac", "/CartCreateResponse/Cart/HMAC", null);
          xml.mapOutput("purchaseurl", "/CartCreateResponse/Cart/PurchaseURL", null);

          // Logs the created cart id on each pass.
          request.log("Cart Created", xml.getValue("/CartCreateResponse/Cart/CartId", null));
      }
    }
    
  }

  /**
   * An option named "error" becomes an exception. All other names go to the base handling.
   */
  @Override
  protected void setOption(String name, String value) throws ProcessingException {
    // An "error" output is thrown as an exception.
    if (name.equals("error")) {
      throw new InvalidInputException(value);
    } else {
      super.setOption(name, value);
    }
  }
	
  // Reads the cart fields from the session the first time, afterwards writes them as outputs.
  protected void syncCart() throws ProcessingException {

    if (cartId.equals("")) {
      cartId = context.getSession().get("cartid");
      cartHmac = context.getSession().get("carthmac");
      cartTotal = context.getSession().get("carttotal");
      purchaseUrl = context.getSession().get("purchaseurl");
    } else {
      context.setOutput("cartid", cartId);
      context.setOutput("carthmac", cartHmac);
      context.setOutput("carttotal", cartTotal);
      context.setOutput("purchaseurl", purchaseUrl);
    }

    // Runs after either branch, so every call pushes a row, including the one that only loads from
    // the session.
    context.pushRow();

  }
	

}
