package SelvaNex;

import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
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
    /**
     * A name already present keeps its place and gets the new value.
     */
    public void addParam(String name, String value)
    {
      put(name, value);
    }

    // Adds the key, version and timestamp and returns the form body signed with Signature Version 2
    // (HmacSHA256 over POST, the host with the port when the URL gives one, the path and the query)
    String sign(String serviceUrl, String accessKey, String secretKey, String version) throws Exception
    {
      URL url = new URL(serviceUrl);
      SimpleDateFormat timestamp = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
      timestamp.setTimeZone(TimeZone.getTimeZone("UTC"));

      // The signing parameters go into the map itself, so they are sorted in with the rest and
      // covered by the signature.
      addParam("AWSAccessKeyId", accessKey);
      addParam("Version", version);
      // The timestamp is UTC to the second.
      addParam("Timestamp", timestamp.format(new Date()));
      addParam("SignatureVersion", "2");
      addParam("SignatureMethod", "HmacSHA256");

      StringBuffer query = new StringBuffer();
      // TreeMap iterates by String.compareTo, which is the byte order Signature Version 2 requires
      // for ASCII names.
      for (Map.Entry<String, String> param : entrySet())
      {
        if (query.length() > 0)
          query.append('&');
        query.append(encode(param.getKey())).append('=').append(encode(param.getValue()));
      }

      String host = url.getHost().toLowerCase();
      if (url.getPort() != -1)
        host += ":" + url.getPort();
      // An empty path is signed as "/".
      String path = (url.getPath().length() == 0) ? "/" : url.getPath();
      Mac mac = Mac.getInstance("HmacSHA256");
      mac.init(new SecretKeySpec(secretKey.getBytes("UTF-8"), "HmacSHA256"));
      byte[] signature = mac.doFinal(("POST\n" + host + "\n" + path + "\n" + query).getBytes("UTF-8"));
      // The Base64 signature is percent-encoded as well, because it can hold '+', '/' and '='.
      return(query.append("&Signature=").append(encode(Base64.getEncoder().encodeToString(signature))).toString());
    }
  }

  protected boolean enabled;
  protected QueryParams requestParams = new QueryParams();
  protected XmlCursor responseXml = new XmlCursor();

  private String apiVersion = "";
  protected String serviceUrl = "";
  private String errorCodePath = "";
  private String errorMessagePath = "";
  private String responseText = "";

  private String accessKey = "";
  private String secretKey = "";
  // posts the requests, with the timeout, proxy and firewall settings
  HttpRequest request = new HttpRequest();

  public Ec2Base(Object owner, Object other)
  {
  }

  public void setAccessKey(String s)
  {
    // Null is kept as "" so the check in sendRequest treats it as unset.
    accessKey = (s == null) ? "" : s;
  }

  public void setSecretKey(String s)
  {
    secretKey = (s == null) ? "" : s;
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
      // Surrounding spaces are ignored; null or any text that is not a number gives 0.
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
    // Both credentials are checked before anything is signed or posted.
    if (accessKey.length() == 0 || secretKey.length() == 0)
      throw new CryptoException(600, "The AccessKey and SecretKey must be set.");

    ProcessingException failure = null;
    try
    {
      request.setContentType("application/x-www-form-urlencoded; charset=utf-8");
      request.setPostData(requestParams.sign(serviceUrl, accessKey, secretKey, apiVersion));
      request.post(serviceUrl);
    }
    catch(ProcessingException x)
    {
      // A transfer failure is held, so the response body, which may carry the service's error, is
      // still read first.
      failure = x;
    }
    catch(Exception x)
    {
      // Any other failure, such as a malformed URL, ends the request at once with code 600.
      throw new CryptoException(600, "Request failed: " + x.getMessage());
    }
    setBuffer(new String(request.getTransferredData(), StandardCharsets.UTF_8));

    try
    {
      responseXml.load(getResponseText());
    }
    catch(Exception x)
    {
      // A body that is not XML leaves responseXml empty, so only the transfer failure, if any, is
      // reported.
      responseXml.clear();
    }

    // an error answer, or else a failed transfer (the HTTP status is the code)
    String message = null;
    // The service's own error takes precedence over the transfer failure's message.
    if (responseXml.hasPath(errorCodePath))
    {
      responseXml.selectPath(errorCodePath);
      message = responseXml.getNodeText();
      responseXml.selectPath(errorMessagePath);
      message += ": " + responseXml.getNodeText();
    }
    else if (failure != null)
      message = failure.getMessage();
    if (message != null)
    {
      // The code is the failure's code as a number; it is 0 when the transfer did not fail or the
      // code is not numeric.
      int code = (failure == null) ? 0 : toInt(failure.getCode());
      fireError(code, message);
      throw new CryptoException(code, message);
    }
  }

  // RFC 3986 percent-encoding of UTF-8, as Signature Version 2 asks
  static String encode(String s)
  {
    // URLEncoder writes a space as '+', leaves '*' and encodes '~'. The replacements turn "a b*~"
    // into "a%20b%2A~". A literal '+' is already "%2B" before this, so the replacements leave it
    // alone.
    return(URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~"));
  }
}
