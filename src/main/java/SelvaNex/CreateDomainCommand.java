/*
 * Creates an Amazon SimpleDB domain. describe returns the markup that lists the command's inputs
 * and its success output. execute builds a SimpleDbClient from the inputs, applies the credentials
 * and domain name, and calls createDomain.
 */
package SelvaNex;

public class CreateDomainCommand implements ColumnProvider
{
	public String describe()
	{
		return "<rsb:info desc='Creates a SimpleDb Domain.'>" + InfoTags.COMMON_INFO 
		+ "<input name=secretkey desc='The Amazon Web Services secret key.' required=true source=aws_secretkey style='password' /><input name=accesskey desc='The Amazon Web Services access key.' required=true source=aws_accesskey />"
		+ "<input name=domain desc='The name of the Amazon SimpleDb domain.' required=true source=simpledb_domain />" 
		+ InputTags.AUTH_INPUTS 
		
		+ InputTags.OTHER_INPUTS
		+ InputTags.PROXY_INPUTS + InputTags.FIREWALL_INPUTS 
		+ InputTags.SSL_INPUTS
		+ InputTags.LOG_INPUTS
		
		+ "<output name=success desc='A boolean value indicating whether or not the domain creation was a success.' />"
			
		+ "</rsb:info>";
	}
	
	public void execute(InputParams props) throws ProcessingException
	{
		
		SimpleDbClient plugin = new SimpleDbClient(null, null);
		
		// When the platform HTTP client is in use, it is configured from the inputs and the client
		// is switched over to it.
		if(ServiceUtil.usePlatformHttpClient())
		{
			ServiceUtil.configurePlatformClient(props, null);			
			plugin.config("UsePlatformHTTPClient=true");
		}
			
		OutputTags.applyCredentials(props, plugin);
		plugin.setDomainName(props.getValue("domain"));		
		plugin.createDomain();
		
		// This is reached only after createDomain returns, so a failure propagates and leaves
		// success unset.
		props.setOutput("success", "true");
		props.log("Domain Created", props.getValue("domain"));
	}
}
