package SelvaNex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

class S3SettingsTest {

  private static InputParams inputs(String... nameValues) {
    InputParams props = new InputParams(new EventCallback(new EventData()), new Hashtable(), null);
    for (int i = 0; i < nameValues.length; i += 2) props.inputs.setValue(nameValues[i], nameValues[i + 1]);
    return props;
  }

  @Test
  void appliesConnectionSettingsToSession() throws Exception {
    SessionSettings sess = new SessionSettings();
    S3ConnectorDefinitions.applyConnectionSettings(inputs("accesskey", "AK", "secretkey", "SK", "timeout", "30",
        "firewall_server", "fw.local", "firewall_type", "SOCKS5", "firewall_port", "1081",
        "proxy_server", "proxy.local", "proxy_port", "3128", "usessl", "true", "sslservercert", "*",
        "region", "OREGON", "other", "Foo=bar"), sess);
    assertEquals("SK", sess.get("SecretKey"));
    assertEquals(30, sess.get("Timeout"));
    assertEquals(3, sess.getFirewallType());
    assertEquals("fw.local", sess.get("FirewallHost"));
    assertEquals(1081, sess.get("FirewallPort"));
    assertEquals(3128, sess.get("ProxyPort"));
    assertEquals(443, sess.get("RemotePort"));
    assertEquals("true", sess.get("AcceptAnyServerCert"));
    assertEquals("https://s3-us-west-2.amazonaws.com", sess.get("Url"));
    assertEquals("bar", sess.get("Foo"));

    SessionSettings plain = new SessionSettings();
    S3ConnectorDefinitions.applyConnectionSettings(inputs("url", "s3.local:9000", "firewall_server", "fw", "firewall_type", "none"), plain);
    assertEquals(80, plain.get("RemotePort"));
    assertEquals("s3.local:9000", plain.get("Url"));
    S3ConnectorDefinitions.applyConnectionSettings(inputs("url", "https://s3.local", "usessl", "true"), plain);
    assertEquals("https://s3.local", plain.get("Url"));
    assertEquals(0, plain.getFirewallType());
    assertNull(plain.get("FirewallHost"));
  }

  @Test
  void accessPolicyAndContentType() throws Exception {
    SessionSettings sess = new SessionSettings();
    S3ConnectorDefinitions.applyAccessPolicy(inputs("accesspolicy", "PublicRead"), sess);
    assertEquals(1, sess.get("AccessPolicy"));
    S3ConnectorDefinitions.applyAccessPolicy(inputs(), sess);
    assertEquals(4, sess.get("AccessPolicy"));

    assertEquals("image/png", S3ConnectorDefinitions.getContentType("logo.PNG", null));
    assertEquals("text/csv", S3ConnectorDefinitions.getContentType("rows.csv", ".txt=text/x, .csv=text/csv"));
    assertEquals("binary/octet-stream", S3ConnectorDefinitions.getContentType("README", ""));
  }
}
