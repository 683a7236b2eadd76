package SelvaNex;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Base of the clients for the AWS Query APIs (EC2, SimpleDB): the request parameters are posted
 * to the service URL, signed with Signature Version 2 (HmacSHA256), and the XML answer is kept in
 * responseXml. An error answer is reported through fireError and thrown as a CryptoException.
 */
public class Ec2Base
{
  // The request parameters, kept sorted by name as the signature needs them
  static class QueryParams extends TreeMap<String, String>
  {
    public void addParam(String name, String value)
    {
      put(name, value);
    }
  }

  protected boolean enabled;
  protected QueryParams requestParams = new QueryParams();
  protected XmlCursor responseXml = new XmlCursor();

  private String apiVersion = "";
  private String serviceUrl = "";
  private String errorCodePath = "";
  private String errorMessagePath = "";
  private String responseText = "";

  private String accessKey = "";
  private String secretKey = "";
  private int timeout = 60;

  private String proxyHost = "";
  private int proxyPort;
  private String proxyUser = "";
  private String proxyPassword = "";

  // firewall types: 0 none, 1 tunnel, 2 socks4, 3 socks5
  private int firewallType;
  private String firewallHost = "";
  private int firewallPort;
  private String firewallUser = "";
  private String firewallPassword = "";

  public Ec2Base(Object owner, Object other)
  {
  }

  public void setAccessKey(String s)
  {
    accessKey = (s == null) ? "" : s;
  }

  public void setSecretKey(String s)
  {
    secretKey = (s == null) ? "" : s;
  }

  // In seconds
  public void setTimeout(int seconds)
  {
    timeout = seconds;
  }

  public void setProxy(String host, int port, String user, String password)
  {
    proxyHost = host;
    proxyPort = port;
    proxyUser = user;
    proxyPassword = password;
  }

  public void setFirewall(int type, String host, int port, String user, String password)
  {
    firewallType = type;
    firewallHost = host;
    firewallPort = port;
    firewallUser = user;
    firewallPassword = password;
  }

  protected void setApiVersion(String version)
  {
    apiVersion = version;
  }

  protected void setServiceUrl(String url)
  {
    serviceUrl = url;
  }

  protected void setErrorCodePath(String path)
  {
    errorCodePath = path;
  }

  protected void setErrorMessagePath(String path)
  {
    errorMessagePath = path;
  }

  // Forgets the last response
  protected void resetState()
  {
    responseXml.clear();
    setBuffer("");
  }

  protected void resetParams()
  {
    requestParams.clear();
  }

  public void setBuffer(String text)
  {
    responseText = text;
  }

  public String getResponseText()
  {
    return(responseText);
  }

  // Reports a service error; the clients pass it on to their listeners
  public void fireError(int code, String message)
  {
  }

  // Parses "Name=value" (a change) or "Name" (a query) and hands it to handleConfig
  public String config(String setting) throws CryptoException
  {
    return(handleConfig(new ParserEvent(setting)));
  }

  protected String handleConfig(ParserEvent event) throws CryptoException
  {
    return("");
  }

  // Null counts as ""
  protected int compareText(String a, String b)
  {
    return(((a == null) ? "" : a).compareTo((b == null) ? "" : b));
  }

  protected int toInt(String s)
  {
    try
    {
      return(Integer.parseInt(s.trim()));
    }
    catch(Exception x)
    {
      return(0);
    }
  }

  protected int textLength(String s)
  {
    return((s == null) ? 0 : s.length());
  }

  /**
   * Signs and posts the request parameters, keeps the answer (also an error answer) with setBuffer
   * and in responseXml, and throws when the service answers with an error.
   */
  protected void sendRequest() throws CryptoException
  {
    if (accessKey.length() == 0 || secretKey.length() == 0)
      throw new CryptoException(600, "The AccessKey and SecretKey must be set.");

    int status;
    String statusLine;
    try
    {
      URL url = new URL(serviceUrl);
      SimpleDateFormat timestamp = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
      timestamp.setTimeZone(TimeZone.getTimeZone("UTC"));

      requestParams.addParam("AWSAccessKeyId", accessKey);
      requestParams.addParam("Version", apiVersion);
      requestParams.addParam("Timestamp", timestamp.format(new Date()));
      requestParams.addParam("SignatureVersion", "2");
      requestParams.addParam("SignatureMethod", "HmacSHA256");

      StringBuffer query = new StringBuffer();
      for (Map.Entry<String, String> param : requestParams.entrySet())
      {
        if (query.length() > 0)
          query.append('&');
        query.append(encode(param.getKey())).append('=').append(encode(param.getValue()));
      }

      // Signature Version 2: POST, host (with a port that is not the default), path and query
      String host = url.getHost().toLowerCase();
      if (url.getPort() != -1 && url.getPort() != url.getDefaultPort())
        host += ":" + url.getPort();
      String path = (url.getPath().length() == 0) ? "/" : url.getPath();
      Mac mac = Mac.getInstance("HmacSHA256");
      mac.init(new SecretKeySpec(secretKey.getBytes("UTF-8"), "HmacSHA256"));
      byte[] signature = mac.doFinal(("POST\n" + host + "\n" + path + "\n" + query).getBytes("UTF-8"));
      query.append("&Signature=").append(encode(Base64.getEncoder().encodeToString(signature)));

      // A firewall (tunnel or SOCKS) takes the place of a proxy
      Proxy proxy = Proxy.NO_PROXY;
      String user = proxyUser;
      String password = proxyPassword;
      if (firewallType != 0 && firewallHost.length() > 0)
      {
        proxy = new Proxy((firewallType == 1) ? Proxy.Type.HTTP : Proxy.Type.SOCKS, new InetSocketAddress(firewallHost, firewallPort));
        user = firewallUser;
        password = firewallPassword;
      }
      else if (proxyHost.length() > 0)
        proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));

      HttpURLConnection conn = (HttpURLConnection)url.openConnection(proxy);
      conn.setConnectTimeout(timeout * 1000);
      conn.setReadTimeout(timeout * 1000);
      conn.setRequestMethod("POST");
      conn.setDoOutput(true);
      conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
      if (proxy.type() == Proxy.Type.HTTP && user.length() > 0)
        conn.setRequestProperty("Proxy-Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes("UTF-8")));

      OutputStream out = conn.getOutputStream();
      out.write(query.toString().getBytes("UTF-8"));
      out.close();

      status = conn.getResponseCode();
      statusLine = status + " " + conn.getResponseMessage();
      InputStream in = (status >= 400) ? conn.getErrorStream() : conn.getInputStream();
      setBuffer((in == null) ? "" : new String(in.readAllBytes(), "UTF-8"));
      if (in != null)
        in.close();
    }
    catch(Exception x)
    {
      throw new CryptoException(600, "Request failed: " + x.getMessage());
    }

    try
    {
      responseXml.load(getResponseText());
    }
    catch(Exception x)
    {
      responseXml.clear();
    }

    if (responseXml.hasPath(errorCodePath))
    {
      responseXml.selectPath(errorCodePath);
      String message = responseXml.getNodeText();
      responseXml.selectPath(errorMessagePath);
      message += ": " + responseXml.getNodeText();
      fireError(status, message);
      throw new CryptoException(status, message);
    }
    if (status >= 400)
    {
      fireError(status, statusLine);
      throw new CryptoException(status, statusLine);
    }
  }

  // RFC 3986 percent-encoding of UTF-8, as Signature Version 2 asks
  private static String encode(String s) throws Exception
  {
    return(URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~"));
  }
}
