package SelvaNex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// Ec2Client against the EC2 stand-in (stubs/ec2.js)
class Ec2Test implements Ec2Listener
{
  static AwsStandIn ec2;
  final List<String> events = new ArrayList<String>();

  @BeforeAll
  static void start() throws Exception
  {
    ec2 = new AwsStandIn("ec2.js");
  }

  @AfterAll
  static void stop()
  {
    ec2.close();
  }

  Ec2Client client()
  {
    return ec2.connect(new Ec2Client(this, null));
  }

  @Test
  void keyPairMadeListedAndDeleted()
  {
    Ec2Client client = client();
    String pem = client.createKeyPair("listed-key");
    assertTrue(pem.startsWith("-----BEGIN RSA PRIVATE KEY-----"), pem);

    client.describeKeyPairs();
    assertTrue(events.stream().anyMatch(e -> e.matches("key listed-key ([0-9a-f]{2}:){19}[0-9a-f]{2}")), events.toString());

    client.deleteKeyPair("listed-key");
    events.clear();
    client.describeKeyPairs();
    assertFalse(events.stream().anyMatch(e -> e.startsWith("key listed-key")), events.toString());
  }

  @Test
  void instanceRunDescribedAndTerminated()
  {
    Ec2Client client = client();
    client.createKeyPair("run-key");
    client.createSecurityGroup("run-group", "for the instance");
    String image = client.registerImage("bucket/machine.manifest.xml");
    client.setParamNames(new String[] { "run-key" });
    client.setParamValues(new String[] { "run-group" });
    client.setAvailabilityZone("us-east-1b");
    client.config("InstanceType=m1.large");

    String id = client.runInstances(image);
    assertTrue(id.startsWith("i-"), id);

    client.config("InstanceIdList=" + id);
    client.describeInstances();
    assertEquals(List.of("instance " + id + " " + image + " 16 running m1.large run-key us-east-1b run-group"), events);

    client.terminateInstances(id);
    events.clear();
    client.describeInstances();
    assertEquals(List.of("instance " + id + " " + image + " 48 terminated m1.large run-key us-east-1b run-group"), events);
  }

  @Test
  void securityGroupWithIngress()
  {
    Ec2Client client = client();
    assertThrows(CryptoException.class, () -> client.config("SecurityGroupPortRange=22"));
    client.config("SecurityGroupProtocol=tcp");
    client.config("SecurityGroupPortRange=22-22");
    client.config("SecurityGroupIpRange=10.0.0.0/8");
    client.createSecurityGroup("ssh", "ssh from the lan");

    client.setParamValues(new String[] { "ssh" });
    client.describeSecurityGroups();
    assertEquals(List.of("group 123456789012 ssh ssh from the lan"), events);
    String answer = client.getResponseText();
    assertTrue(answer.contains("<ipProtocol>tcp</ipProtocol><fromPort>22</fromPort><toPort>22</toPort>") && answer.contains("<cidrIp>10.0.0.0/8</cidrIp>"), answer);
  }

  @Test
  void awsErrorAnswerSurfacesAsClientError()
  {
    Ec2Client client = client();
    CryptoException x = assertThrows(CryptoException.class, () -> client.deleteSecurityGroup("no-such-group"));
    assertEquals(400, x.getCode());
    assertTrue(x.getMessage().startsWith("InvalidGroup.NotFound: "), x.getMessage());
    assertEquals(List.of("error 400 " + x.getMessage()), events);
    assertTrue(client.getResponseText().contains("<Code>InvalidGroup.NotFound</Code>"));

    // a listener given as the second argument hears the error as well
    Ec2Client apart = ec2.connect(new Ec2Client(null, this));
    events.clear();
    assertThrows(CryptoException.class, () -> apart.deleteSecurityGroup("no-such-group"));
    assertEquals(List.of("error 400 " + x.getMessage()), events);
  }

  @Test
  void requestWithEmptyKeysRefused()
  {
    Ec2Client client = client();
    client.setAccessKey("");
    assertThrows(CryptoException.class, () -> client.describeAvailabilityZones());
    // refused before anything was sent: the stand-in would have answered
    assertEquals("", client.getResponseText());
  }

  @Test
  void regionKeepsTheSchemeOfTheUrl()
  {
    Ec2Client client = new Ec2Client(this, null);
    client.config("Url=https://127.0.0.1:1/");
    client.config("Region=2");
    assertEquals("https://ec2.us-west-2.amazonaws.com/", client.config("Url"));
  }

  public void onAddress(String instanceId, String publicIp) { events.add("address " + instanceId + " " + publicIp); }
  public void onAvailabilityZone(String zoneName, String zoneState) { events.add("zone " + zoneName + " " + zoneState); }
  public void onKeyPair(String keyName, String keyFingerprint) { events.add("key " + keyName + " " + keyFingerprint); }
  public void onImage(String imageId, String location, String state, String owner, boolean isPublic, String architecture, String imageType, String kernelId, String ramdiskId, String productCodes) { events.add("image " + imageId); }
  public void onInstance(String reservationId, String ownerId, String amiLaunchIndex, String instanceId, String dnsName, String imageId, int state, String stateDesc, String instanceType, String keyName, String launchTime, String placement, String privateDnsName, String reason, String kernelId, String productCodes, String ramdiskId, String groupSet)
  {
    events.add("instance " + instanceId + " " + imageId + " " + state + " " + stateDesc + " " + instanceType + " " + keyName + " " + placement + " " + groupSet);
  }
  public void onSecurityGroup(String ownerId, String groupName, String description) { events.add("group " + ownerId + " " + groupName + " " + description); }
  public void onError(int code, String description) { events.add("error " + code + " " + description); }
}
