package SelvaNex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Hashtable;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// CreateCartOperation against the cart stand-in (stubs/cart.js)
class CartTest {

  static AwsStandIn store;

  @BeforeAll
  static void start() throws Exception {
    store = new AwsStandIn("cart.js");
  }

  @AfterAll
  static void stop() {
    store.close();
  }

  private static InputParams request(String... asins) {
    InputParams props = new InputParams(new EventCallback(new EventData()), new Hashtable(), null);
    props.inputs.setValue("accesskey", AwsStandIn.ACCESS_KEY);
    props.inputs.setValue("secretkey", AwsStandIn.SECRET_KEY);
    props.inputs.setValue("locale", "us");
    props.inputs.setValue("associatesid", "tag-20");
    props.inputs.setValue("other", "Url=" + store.url);
    for (String asin : asins) {
      props.inputs.setValue("itemasin#", asin);
      props.inputs.setValue("itemquantity#", "1");
    }
    return props;
  }

  @Test
  void createsCartWithEveryItem() throws Exception {
    InputParams props = request("B000000001", "B000000002");
    new CreateCartOperation().execute(props);
    String cartId = props.output.getValue("cartid");
    assertFalse(ServiceUtil.isEmpty(cartId));
    assertFalse(ServiceUtil.isEmpty(props.output.getValue("carthmac")));
    assertTrue(props.output.getValue("purchaseurl").contains("cart-id=" + cartId));
    // both items are in the cart, not only as many as the first item's quantity
    assertEquals(2, props.output.getCount("asin"));
    assertEquals("B000000002", props.output.getValueAt("asin", 1));
    java.math.BigDecimal sum = java.math.BigDecimal.ZERO;
    for (int i = 0; i < 2; i++) sum = sum.add(new java.math.BigDecimal(props.output.getValueAt("itemtotal", i).substring(1)));
    assertEquals("$" + sum, props.output.getValue("carttotal"));
  }

  @Test
  void serviceErrors() throws Exception {
    InvalidInputException e = assertThrows(InvalidInputException.class,
        () -> new CreateCartOperation().execute(request("not-an-asin", "bad")));
    String[] messages = e.getMessage().split("\r\n");
    assertEquals(2, messages.length, e.getMessage());
    assertTrue(messages[0].startsWith("not-an-asin ") && messages[1].startsWith("bad "), e.getMessage());
  }
}
