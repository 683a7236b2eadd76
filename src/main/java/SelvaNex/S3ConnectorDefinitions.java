/*
 * Holds markup definitions of the connector's inputs and outputs, plus the helpers that apply
 * input values to a session. applyConnectionSettings turns inputs into session properties and
 * config strings in a fixed order: transfer and charset defaults, credentials, timeout, recording,
 * user agent, firewall, proxy, SSL and port, endpoint URL, project id, then custom tags.
 * applyAccessPolicy maps a policy name to a numeric code. getContentType picks a MIME type from a
 * file extension and an optional filter list.
 */
package SelvaNex;

public class S3ConnectorDefinitions
{

	/**
	 * Each input definition names a parameter with a description. Some add required, default,
	 * values or a source attribute naming a setting key, such as timeout's default of 0.
	 */
	public static final String BUCKET_PARAM = "<input  name=bucket      desc='The name of the bucket.' required=true source='s3_defaultbucket'/>";
	public static final String PROJECT_ID_PARAM = "<input  name=projectid      desc='The project id for Google web application.' />";
	public static final String OBJECT_PARAM = "<input  name=object      desc='The name of the object. The filename is used if none is provided.' />";
	public static final String TIMEOUT_PARAM = "<input  name=timeout     desc='The timeout, in seconds, before the connector will stop execution. The default (0) will wait indefinitely.'  source='s3_timeout' default='0' />";
	public static final String PROXY_AUTH_PARAM = "<input name=proxy_auth  desc='Authorization header sent to the proxy server.' />";
	public static final String VIRTUAL_HOSTING_PARAM = "<input name='usevirtualhosting' desc='If set to true, the style of request URL like: http://yourbucket.s3.amazonaws.com/yourobject. If false (default), the path-style request like: http://s3.amazonaws.com/yourbucket/yourobject . This must be set to true when locationconstraint is true, values (true,false).' default='false'/>";
	public static final String USE_SSL_PARAM = "<input name='usessl' desc='Use this property to determine whether the bean uses SSL to connect with Amazon S3 servers. values (true,false).' default='false'/>";
	public static final String SSL_SERVER_CERT_PARAM = "<input name='sslservercert' desc='This field only needs to be set if the S3 server certificate is not already trusted in your system store. Use \"*\" to accept any certificate presented by the server. '/>";
	public static final String LOCAL_HOST_PARAM = "<input name=localhost   desc='Local interface to bind to for outgoing connections.'/>";
	public static final String URL_PARAM = "<input name=url desc='If set, the default URL will be overridden by this value.'/>";
	public static final String REGION_PARAM = "<input name=region desc='The region setting of Amazon S3.' values='NORTHERNVIRGINIA,OREGON,NORTHERNCALIFORNIA,IRELAND,SINGAPORE,SYDNEY,TOKYO,SAOPAULO' default='NORTHERNVIRGINIA'/>";

	/**
	 * Output definitions use the same markup; owner id and name carry a source key, as the bucket
	 * input does.
	 */
	public static final String OWNER_ID_OUTPUT = "<output name=ownerid     desc='The ID for the owner of the bucket.' source='s3_defaultownerid'/>";
	public static final String OWNER_NAME_OUTPUT = "<output name=ownername   desc='The name for the owner of the bucket.' source='s3_defaultownername'/>";
	public static final String OBJECT_OUTPUT = "<output name=object      desc='The name of the object.'/>";
	public static final String BUCKET_OUTPUT = "<output name=bucket      desc='The name of the bucket.'/>";

	static void applyConnectionSettings(InputParams props, SessionSettings sess) throws ProcessingException
	{
		sess.config("MaxTransferredData=0");
		sess.config("Charset=utf-8");

		sess.setSecretKey(props.getValue("secretkey"));
		sess.setAccessKey(props.getValue("accesskey"));

		// The timeout is converted with BooleanParser.toInt before it reaches the session.
		sess.setTimeout(BooleanParser.toInt(props.getValue("timeout")));

		String recordFile = props.getValue("recordtofile");
		if (!ServiceUtil.isEmpty(recordFile)) {
			sess.config("RecordToFile=\"" + recordFile + "\"");
		}

		sess.config("UserAgent=" + ConfigKeys.USER_AGENT);

		String firewallHost = props.getValue(ConfigKeys.FIREWALL_HOST);
		if (!ServiceUtil.isEmpty(firewallHost))
		{
			// Firewall settings apply only when a host is given. The type is matched lower-cased,
			// so "SOCKS5" selects FIREWALL_SOCKS5, and an unrecognised type sets 0, which skips
			// the host, port, user and password below.
			sess.resetFirewall();
			// firewall types: 0 none, 1 tunnel, 2 socks4, 3 socks5
			String firewallType = props.getValue(ConfigKeys.FIREWALL_TYPE).toLowerCase();
			if (firewallType.equals("tunnel"))
				sess.setFirewallType(ConfigKeys.FIREWALL_TUNNEL);
			else if (firewallType.equals("socks4"))
				sess.setFirewallType(ConfigKeys.FIREWALL_SOCKS4);
			else if (firewallType.equals("socks5"))
				sess.setFirewallType(ConfigKeys.FIREWALL_SOCKS5);
			else
				sess.setFirewallType(0);

			if (sess.getFirewallType() != 0)
			{
				if (!ServiceUtil.isEmpty(firewallHost))
					sess.setFirewallHost(firewallHost);

				String firewallPort = props.getValue(ConfigKeys.FIREWALL_PORT);
				if (!ServiceUtil.isEmpty(firewallPort))
					sess.setFirewallPort(BooleanParser.toInt(firewallPort));

				String firewallUser = props.getValue(ConfigKeys.FIREWALL_USER);
				if (!ServiceUtil.isEmpty(firewallUser))
					sess.setFirewallUser(firewallUser);

				String firewallPassword = props.getValue(ConfigKeys.FIREWALL_PASSWORD);
				if (!ServiceUtil.isEmpty(firewallPassword))
					sess.setFirewallPassword(firewallPassword);
			}
		}

		String proxyHost = props.getValue(ConfigKeys.PROXY_SERVER);
		if (!ServiceUtil.isEmpty(proxyHost))
		{
			// Proxy settings apply only when a proxy host is given; port, user, password and the
			// ProxyAuthorization value are each optional.
			sess.resetProxy();
			sess.setProxyHost(proxyHost);

			String proxyPort = props.getValue(ConfigKeys.PROXY_PORT);
			if (!ServiceUtil.isEmpty(proxyPort))
				sess.setProxyPort(BooleanParser.toInt(proxyPort));

			String proxyUser = props.getValue(ConfigKeys.PROXY_USER);
			if (!ServiceUtil.isEmpty(proxyUser))
				sess.setProxyUser(proxyUser);

			String proxyPassword = props.getValue(ConfigKeys.PROXY_PASSWORD);
			if (!ServiceUtil.isEmpty(proxyPassword))
				sess.setProxyPassword(proxyPassword);

			String proxy_auth = props.getValue("proxy_auth");
			if (!ServiceUtil.isEmpty(proxy_auth))
				sess.config("ProxyAuthorization=" + proxy_auth);
		}

		// Virtual hosting is only ever switched on here; false or empty leaves the session's
		// setting untouched.
		boolean b = ServiceUtil.toBoolean(props.getValue("usevirtualhosting"), false);
		if (b) sess.setUseVirtualHosting(true);

		// b is reused and from here holds the usessl flag, which the URL and region code below
		// also read.
		b = ServiceUtil.toBoolean(props.getValue("usessl"), false);
		String port = props.getValue(ConfigKeys.REMOTE_PORT);
		if (b)
		{
			// An empty remote port gets SSL_PORT with SSL and PLAIN_PORT without; a given port
			// only suppresses that default.
			if (ServiceUtil.isEmpty(port))
				sess.setRemotePort(ConfigKeys.SSL_PORT);
			sess.setUseSsl(b);
			String sslservercert = props.getValue("sslservercert");
			if (!ServiceUtil.isEmpty(sslservercert))
			{
				// "*" accepts any server certificate, and an existing file path is loaded as a
				// file. Any other text is passed as the UTF-8 bytes of the certificate itself.
				if (sslservercert.equals("*"))
					sess.config("AcceptAnyServerCert=true");
				else if (ServiceUtil.fileExists(sslservercert))
					sess.setSslServerCertFile(sslservercert);
				else
					sess.setSslServerCert(PasswordVerifier.toUtf8Bytes(sslservercert));
			}
		}
		else
		{
			if (ServiceUtil.isEmpty(port))
				sess.setRemotePort(ConfigKeys.PLAIN_PORT);
		}

		String localhost = props.getValue("localhost");
		if (!ServiceUtil.isEmpty(localhost)) sess.setLocalHost(localhost);

		String url = props.getValue("url");
		if (!ServiceUtil.isEmpty(url))
		{
			if (b)
			{
				if (url.startsWith("http://"))
					url = "https://" + url.substring("http://".length());
				else if (!url.startsWith("https://")) {
					url = "https://"+url;
				}
			}

			sess.config("Url=" + url);
		}
		else
		{
			// The region is consulted only when no URL was given, so an explicit URL always wins.
			String region = props.getValue("region");
			if (!ServiceUtil.isEmpty(region))
			{
				// Map the region setting to its S3 endpoint; Northern Virginia keeps the default URL
				String region_name = "";

				if (region.equalsIgnoreCase("NORTHERNVIRGINIA")) {
					region_name="";
				}
				else if (region.equalsIgnoreCase("OREGON")){
					region_name="us-west-2";
				}
				else if (region.equalsIgnoreCase("NORTHERNCALIFORNIA")){
					region_name="us-west-1";
				}
				else if (region.equalsIgnoreCase("IRELAND")){
					region_name="eu-west-1";
				}
				else if (region.equalsIgnoreCase("SINGAPORE")){
					region_name="ap-southeast-1";
				}
				else if (region.equalsIgnoreCase("SYDNEY")){
					region_name="ap-southeast-2";
				}
				else if (region.equalsIgnoreCase("TOKYO")){
					region_name="ap-northeast-1";
				}
				else if (region.equalsIgnoreCase("SAOPAULO")){
					region_name="sa-east-1";
				}

				if (!ServiceUtil.isEmpty(region_name))
				{
					if (b)
						region = "https://s3-" + region_name + ".amazonaws.com";
					else
						region = "http://s3-" + region_name + ".amazonaws.com";
					sess.config("Url=" + region);
				}
			}
		}

		String projectid = props.getValue("projectid");
		if (!ServiceUtil.isEmpty(projectid))
			sess.config("GSProjectId=" + projectid);

		// Each custom tag value is passed as a raw config string after all other settings.
		if (props.getCount(ConfigKeys.CUSTOM_TAGS) > 0)
		{
			int count = props.getCount(ConfigKeys.CUSTOM_TAGS);
			for (int i = 0; i < count; i++)
				sess.config(props.getValueAt(ConfigKeys.CUSTOM_TAGS, i));
		}
	}

	/**
	 * Maps the accesspolicy input, case-insensitively, to codes 0 to 3 for private, publicread,
	 * publicreadwrite and authenticatedread; empty or unrecognised values give 4.
	 */
	static void applyAccessPolicy(InputParams props, SessionSettings sess) throws ProcessingException
	{
		String accesspolicy = props.getValue("accesspolicy");
		if (!ServiceUtil.isEmpty(accesspolicy)) accesspolicy = accesspolicy.toLowerCase();
		else accesspolicy = "";
		if (accesspolicy.equals("private"))
			sess.setAccessPolicy(0);
		else if (accesspolicy.equals("publicread"))
			sess.setAccessPolicy(1);
		else if (accesspolicy.equals("publicreadwrite"))
			sess.setAccessPolicy(2);
		else if (accesspolicy.equals("authenticatedread"))
			sess.setAccessPolicy(3);
		else
			sess.setAccessPolicy(4);
	}

	/**
	 * Picks a content type from the file extension, which is compared with its leading dot, then
	 * lets the comma-separated filter override it.
	 */
	static String getContentType(String filename, String contenttypefilter) throws ProcessingException
	{
		String extension = ServiceUtil.getExtension(filename).toUpperCase();

		String ct = "binary/octet-stream";
		if (extension == null) ct = "binary/octet-stream";
		else if (extension.equals(".TXT")) ct = "text/plain";
		else if (extension.equals(".HTM") || extension.equals(".HTML")) ct = "text/html";
		else if (extension.equals(".GIF")) ct = "image/gif";
		else if (extension.equals(".JPG") || extension.equals(".JPEG")) ct = "image/jpeg";
		else if (extension.equals(".PNG")) ct = "image/png";

		// filter entries look like ".ext=content/type"; "*" or ".*" matches any extension
		if (!ServiceUtil.isEmpty(contenttypefilter))
		{
			// Entries are applied in order, so a later match wins: for a.png with
			// ".png=image/x-png,*=application/x" the result is application/x. Entries without '='
			// are skipped, and for "a=b=c" only b is used.
			String[] contenttypes = PasswordVerifier.split(contenttypefilter, ",", true);
			for (int j = 0; j < contenttypes.length; j++)
			{
				String[] ctypes = contenttypes[j].split("=");
				if (ctypes.length >= 2)
				{
					// The filter's extension is upper-cased before comparing, so ".png" matches a
					// file ending in ".PNG".
					if (extension.equals(ctypes[0].toUpperCase()) || ctypes[0].equals("*") || ctypes[0].equals(".*"))
						ct = ctypes[1];
				}
			}
		}
		return ct;
	}
}
