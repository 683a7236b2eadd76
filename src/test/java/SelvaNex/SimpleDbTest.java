package SelvaNex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// SimpleDbClient and CreateDomainCommand against the SimpleDB stand-in (stubs/simpledb.js)
class SimpleDbTest implements DynamoDbLogger
{
  static AwsStandIn sdb;
  final List<String> events = new ArrayList<String>();

  @BeforeAll
  static void start() throws Exception
  {
    sdb = new AwsStandIn("simpledb.js");
  }

  @AfterAll
  static void stop()
  {
    sdb.close();
  }

  SimpleDbClient client(String domain)
  {
    SimpleDbClient client = sdb.connect(new SimpleDbClient(this, null));
    client.setDomainName(domain);
    return client;
  }

  @Test
  void domainMadeThroughCreateDomainCommand() throws Exception
  {
    InputParams props = new InputParams(new EventCallback(new EventData()), new Hashtable(), null);
    props.inputs.setValue("accesskey", AwsStandIn.ACCESS_KEY);
    props.inputs.setValue("secretkey", AwsStandIn.SECRET_KEY);
    props.inputs.setValue("domain", "made-by-command");
    props.inputs.setValue("other", "Url=" + sdb.url);
    new CreateDomainCommand().execute(props);
    assertEquals("true", props.output.getValue("success"));

    SimpleDbClient client = client("made-by-client");
    client.createDomain();
    client.listDomains();
    List<String> names = Arrays.asList(client.getDomainNames());
    assertTrue(names.containsAll(List.of("made-by-command", "made-by-client")) && !names.contains(null), names.toString());
  }

  @Test
  void itemsPutGotSelectedAcrossPagesAndDeleted()
  {
    SimpleDbClient client = client("fruit");
    client.createDomain();

    client.getAttributes().add(attribute("color", "red", false));
    client.getAttributes().add(attribute("size", "small", false));
    client.putAttributes("cherry");
    client.getAttributes().clear();
    client.getAttributes().add(attribute("size", "tiny", true));
    client.putAttributes("cherry");
    for (String name : new String[] { "apple", "strawberry", "raspberry", "tomato", "banana" })
    {
      SdbItem item = new SdbItem();
      item.setName(name);
      item.addAttribute();
      item.setAttributeName("color");
      item.setAttributeValue(name.equals("banana") ? "yellow" : "red");
      client.getItems().add(item);
    }
    client.batchPutAttributes();

    client.fetchAttributes("cherry");
    assertEquals(List.of("color=red", "size=tiny"), attributes(client.getAttributes()));

    List<String> red = new ArrayList<String>();
    int[] pageSizes = new int[3];
    for (int page = 0; page < 3; page++)
    {
      client.select("select * from `fruit` where color = 'red' limit 2");
      pageSizes[page] = client.getItems().size();
      for (Object item : client.getItems())
        red.add(((SdbItem)item).getName());
    }
    assertArrayEquals(new int[] { 2, 2, 1 }, pageSizes);
    // paged to the end, the next select starts over
    client.select("select * from `fruit` where color = 'red' limit 2");
    assertEquals(2, client.getItems().size());
    red.sort(null);
    assertEquals(List.of("apple", "cherry", "raspberry", "strawberry", "tomato"), red);
    assertTrue(events.contains("attribute tomato color red"), events.toString());

    client.getAttributes().clear();
    client.deleteAttributes("cherry");
    client.fetchAttributes("cherry");
    assertEquals(List.of(), attributes(client.getAttributes()));
  }

  static SdbAttribute attribute(String name, String value, boolean replace)
  {
    SdbAttribute a = new SdbAttribute();
    a.setName(name);
    a.setValue(value);
    a.setReplace(replace);
    return a;
  }

  static List<String> attributes(List<?> list)
  {
    List<String> result = new ArrayList<String>();
    for (Object a : list)
      result.add(((SdbAttribute)a).getName() + "=" + ((SdbAttribute)a).getValue());
    return result;
  }

  public void logMessage(String item, String name, String value) { events.add("attribute " + item + " " + name + " " + value); }
  public void logInfo(String domain) { events.add("domain " + domain); }
  public void logCode(int code, String message) { events.add("code " + code + " " + message); }
  public void logPair(String requestId, String boxUsage) { }
  public void logDebug(String item) { events.add("item " + item); }
}
