package SelvaNex;

public class DynamoDbConnectionMapper
{
	public static void copyConnectionSettings(InputParams source, DataRow output) throws ProcessingException
	{
		DataRow cacheConnection = ((ResourceStore) source.getService("language.service")).getRow("_connection");
		
		if (!ServiceUtil.isEmpty(cacheConnection.get("SSLCert")))
			output.set("SSLCert", cacheConnection.get("SSLCert"));

		int v = 1;
		if (!ServiceUtil.isEmpty(cacheConnection.get("verbosity"))) v = ServiceUtil.toInt(cacheConnection.get("verbosity"));
		output.set("Verbosity", "" + v);

		// a log file is only passed on above verbosity 1
		if (!ServiceUtil.isEmpty(cacheConnection.get("logfile")) && v > 1)
			output.set("Logfile", cacheConnection.get("logfile"));

		if (!ServiceUtil.isEmpty(cacheConnection.get("FirewallServer"))) 
			output.set("firewall_server", cacheConnection.get("FirewallServer"));

		if (!ServiceUtil.isEmpty(cacheConnection.get("FirewallType")))
			output.set("firewall_type", cacheConnection.get("FirewallType").toUpperCase());

		if (!ServiceUtil.isEmpty(cacheConnection.get("FirewallUser")))
			output.set("firewall_user", cacheConnection.get("FirewallUser"));

		if (!ServiceUtil.isEmpty(cacheConnection.get("FirewallPassword")))
			output.set("firewall_password", cacheConnection.get("FirewallPassword"));

		if (!ServiceUtil.isEmpty(cacheConnection.get("FirewallPort"))) 
			output.set("firewall_port", cacheConnection.get("FirewallPort"));

		if (!ServiceUtil.isEmpty(cacheConnection.get("ProxyAutoDetect"))) 
			output.set("proxy_auto", cacheConnection.get("ProxyAutoDetect").toUpperCase());

		if (!ServiceUtil.isEmpty(cacheConnection.get("ProxyAuthScheme"))) 
			output.set("proxy_authscheme", cacheConnection.get("ProxyAuthScheme").toUpperCase());

		if (!ServiceUtil.isEmpty(cacheConnection.get("ProxySSLType"))) 
			output.set("proxy_ssltype", cacheConnection.get("ProxySSLType"));

		if (!ServiceUtil.isEmpty(cacheConnection.get("ProxyServer"))) 
			output.set("proxy_server", cacheConnection.get("ProxyServer"));

		if (!ServiceUtil.isEmpty(cacheConnection.get("ProxyUser"))) 
			output.set("proxy_user", cacheConnection.get("ProxyUser"));

		if (!ServiceUtil.isEmpty(cacheConnection.get("ProxyPassword")))
			output.set("proxy_password", cacheConnection.get("ProxyPassword"));

		if (!ServiceUtil.isEmpty(cacheConnection.get("ProxyPort")))
			output.set("proxy_port", cacheConnection.get("ProxyPort"));

		if (!ServiceUtil.isEmpty(cacheConnection.get("Timeout")))
			output.set("timeout", cacheConnection.get("Timeout"));


		if (ServiceUtil.isEmpty(cacheConnection.get("AccessKey")))
			throw new InvalidInputException("An Access Key must be specified to connect to DynamoDB!");

		output.set("accesskey", cacheConnection.get("AccessKey"));

		if (ServiceUtil.isEmpty(cacheConnection.get("SecretKey")))
			throw new InvalidInputException("A Secret Key must be specified to connect to DynamoDB!");

		output.set("secretkey", cacheConnection.get("SecretKey"));

		if (!ServiceUtil.isEmpty(cacheConnection.get("Domain")))
			output.set("domain", cacheConnection.get("Domain"));

		if (!ServiceUtil.isEmpty(cacheConnection.get("Region")))
			output.set("region", cacheConnection.get("Region"));
		
		if (!ServiceUtil.isEmpty(cacheConnection.get("UseManagedSecurityAPI")))
			output.set("usemanagedsecurityapi", cacheConnection.get("UseManagedSecurityAPI"));
	}
}
