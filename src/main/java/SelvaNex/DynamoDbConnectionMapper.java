/*
 * Copies the connection settings held in the "_connection" row of the resource store registered as
 * "language.service" into an output row. On the way it renames keys to the lowercase,
 * underscore-separated names the output uses. Optional values are copied only when non-empty,
 * verbosity is always written, and the access and secret keys are required.
 */
package SelvaNex;

public class DynamoDbConnectionMapper
{
	public static void copyConnectionSettings(InputParams source, DataRow output) throws ProcessingException
	{
		DataRow cacheConnection = ((ResourceStore) source.getService("language.service")).getRow("_connection");
		
		if (!ServiceUtil.isEmpty(cacheConnection.getValue("SSLCert")))
			output.setValue("SSLCert", cacheConnection.getValue("SSLCert"));

		// Verbosity defaults to 1 and is always written as text: a stored "3" gives "3" and lets
		// the log file through, while an empty value gives "1" and the log file is dropped.
		int v = 1;
		if (!ServiceUtil.isEmpty(cacheConnection.getValue("verbosity"))) v = ServiceUtil.parseInt(cacheConnection.getValue("verbosity"));
		output.setValue("Verbosity", "" + v);

		// a log file is only passed on above verbosity 1
		if (!ServiceUtil.isEmpty(cacheConnection.getValue("logfile")) && v > 1)
			output.setValue("Logfile", cacheConnection.getValue("logfile"));

		if (!ServiceUtil.isEmpty(cacheConnection.getValue("FirewallServer"))) 
			output.setValue("firewall_server", cacheConnection.getValue("FirewallServer"));

		if (!ServiceUtil.isEmpty(cacheConnection.getValue("FirewallType")))
			output.setValue("firewall_type", cacheConnection.getValue("FirewallType").toUpperCase());

		if (!ServiceUtil.isEmpty(cacheConnection.getValue("FirewallUser")))
			output.setValue("firewall_user", cacheConnection.getValue("FirewallUser"));

		if (!ServiceUtil.isEmpty(cacheConnection.getValue("FirewallPassword")))
			output.setValue("firewall_password", cacheConnection.getValue("FirewallPassword"));

		if (!ServiceUtil.isEmpty(cacheConnection.getValue("FirewallPort"))) 
			output.setValue("firewall_port", cacheConnection.getValue("FirewallPort"));

		if (!ServiceUtil.isEmpty(cacheConnection.getValue("ProxyAutoDetect"))) 
			output.setValue("proxy_auto", cacheConnection.getValue("ProxyAutoDetect").toUpperCase());

		if (!ServiceUtil.isEmpty(cacheConnection.getValue("ProxyAuthScheme"))) 
			output.setValue("proxy_authscheme", cacheConnection.getValue("ProxyAuthScheme").toUpperCase());

		if (!ServiceUtil.isEmpty(cacheConnection.getValue("ProxySSLType"))) 
			output.setValue("proxy_ssltype", cacheConnection.getValue("ProxySSLType"));

		if (!ServiceUtil.isEmpty(cacheConnection.getValue("ProxyServer"))) 
			output.setValue("proxy_server", cacheConnection.getValue("ProxyServer"));

		if (!ServiceUtil.isEmpty(cacheConnection.getValue("ProxyUser"))) 
			output.setValue("proxy_user", cacheConnection.getValue("ProxyUser"));

		if (!ServiceUtil.isEmpty(cacheConnection.getValue("ProxyPassword")))
			output.setValue("proxy_password", cacheConnection.getValue("ProxyPassword"));

		if (!ServiceUtil.isEmpty(cacheConnection.getValue("ProxyPort")))
			output.setValue("proxy_port", cacheConnection.getValue("ProxyPort"));

		if (!ServiceUtil.isEmpty(cacheConnection.getValue("Timeout")))
			output.setValue("timeout", cacheConnection.getValue("Timeout"));


		// The key checks run after the optional settings are written, so a missing key leaves the
		// output already partly filled when InvalidInputException is thrown.
		if (ServiceUtil.isEmpty(cacheConnection.getValue("AccessKey")))
			throw new InvalidInputException("An Access Key must be specified to connect to DynamoDB!");

		output.setValue("accesskey", cacheConnection.getValue("AccessKey"));

		if (ServiceUtil.isEmpty(cacheConnection.getValue("SecretKey")))
			throw new InvalidInputException("A Secret Key must be specified to connect to DynamoDB!");

		output.setValue("secretkey", cacheConnection.getValue("SecretKey"));

		// Domain, region and the managed-security flag are optional and copied as stored.
		if (!ServiceUtil.isEmpty(cacheConnection.getValue("Domain")))
			output.setValue("domain", cacheConnection.getValue("Domain"));

		if (!ServiceUtil.isEmpty(cacheConnection.getValue("Region")))
			output.setValue("region", cacheConnection.getValue("Region"));
		
		if (!ServiceUtil.isEmpty(cacheConnection.getValue("UseManagedSecurityAPI")))
			output.setValue("usemanagedsecurityapi", cacheConnection.getValue("UseManagedSecurityAPI"));
	}
}
