package SelvaNex;

import java.util.Hashtable;

/**
 * The connection settings of a client session: keys, timeout, proxy, firewall, SSL and the other
 * settings given as "Name=value" through config. Each is kept under its name (case ignored),
 * e.g. "ProxyHost" or "Url".
 */
public class SessionSettings
{
  /**
   * Keys are lower-cased names. Values are what the setters pass: String, Integer, Boolean or
   * byte[].
   */
  Hashtable settings = new Hashtable();

  /** A "Name=value" setting; quotes around the value are dropped. */
  public void config(String setting)
  {
    ParserEvent e = new ParserEvent(setting);
    set(e.getName(), e.getString());
  }

  /** The setting, or null when it is not set. */
  Object get(String name)
  {
    // Lookups ignore case, like set; a null name throws NullPointerException.
    return this.settings.get(name.toLowerCase());
  }

  void set(String name, Object value)
  {
    // A null value removes the name, since Hashtable accepts no null values; get then returns null
    // again.
    if (value == null) {
      this.settings.remove(name.toLowerCase());
    }
    else {
      this.settings.put(name.toLowerCase(), value);
    }
  }

  private void remove(String prefix)
  {
    // The keys are copied first so entries can be removed during the scan.
    Object[] keys = this.settings.keySet().toArray();
    for (int i = 0; i < keys.length; i++) {
      // The prefix must be lower case, as the keys are; for example, resetProxy removes proxyhost,
      // proxyport, proxyuser and proxypassword.
      if (((String)keys[i]).startsWith(prefix)) {
        this.settings.remove(keys[i]);
      }
    }
  }

  public void setAccessKey(String key) { set("AccessKey", key); }

  public void setSecretKey(String key) { set("SecretKey", key); }

  /** Seconds; 0 waits without limit. */
  public void setTimeout(int seconds) { set("Timeout", seconds); }

  public void resetFirewall() { remove("firewall"); }

  /** 0 none, 1 tunnel, 2 SOCKS4, 3 SOCKS5. */
  public void setFirewallType(int type) { set("FirewallType", type); }

  public int getFirewallType()
  {
    Object type = get("FirewallType");
    // An unset type reads as 0 (none).
    return type == null ? 0 : ((Integer)type).intValue();
  }

  public void setFirewallHost(String host) { set("FirewallHost", host); }

  public void setFirewallPort(int port) { set("FirewallPort", port); }

  public void setFirewallUser(String user) { set("FirewallUser", user); }

  public void setFirewallPassword(String password) { set("FirewallPassword", password); }

  public void resetProxy() { remove("proxy"); }

  public void setProxyHost(String host) { set("ProxyHost", host); }

  public void setProxyPort(int port) { set("ProxyPort", port); }

  public void setProxyUser(String user) { set("ProxyUser", user); }

  public void setProxyPassword(String password) { set("ProxyPassword", password); }

  public void setUseVirtualHosting(boolean use) { set("UseVirtualHosting", use); }

  public void setRemotePort(int port) { set("RemotePort", port); }

  public void setUseSsl(boolean use) { set("UseSsl", use); }

  public void setSslServerCertFile(String path) { set("SslServerCertFile", path); }

  public void setSslServerCert(byte[] cert) { set("SslServerCert", cert); }

  public void setLocalHost(String host) { set("LocalHost", host); }

  /** 0 private, 1 public read, 2 public read and write, 3 authenticated read, 4 the default. */
  public void setAccessPolicy(int policy) { set("AccessPolicy", policy); }
}
