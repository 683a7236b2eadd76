package SelvaNex;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

// The base class for all builders
public abstract class RequestBuilder
{
	protected Hashtable mappedParams = new Hashtable();
	protected Hashtable listParams = new Hashtable();
	protected String allowedPattern = "*";
	protected String resultKey = null;
	
	// This holds all the result data
	protected InputParams context = null;
	
	protected String payload = null;

	private  Exception lastError  = null;

	private Hashtable 		  headers    	  = new Hashtable();

	private String logPrefix = "";

	// The string to use to store the logs in
	private String logBuffer = "";

	private boolean logEnabled = true;

	private boolean verbose = true;

	protected boolean connected = false;
	protected int resultCount = 0;
	protected ClientConfig client = null;
	
	// General purpose encoding engine
	Encoder encoder = null;

	protected void reset() throws ConnectorException
	{
		lastError = null;
		
		if( encoder != null )
			encoder.reset();
		
		if( client != null )
			client.reset();
	}
	
	protected String
	encodeString( String value ) throws ConnectorException
	{
		if( encoder == null )
			encoder = new Encoder();
		
		// The default platform charset is used both ways, so the output text depends on it.
		encoder.setInput( value.getBytes() );
		encoder.setMode( 3 );
		encoder.encode();
		
		return new String( encoder.getOutput() );
	}

	public void
	addLogLine( String header, String body )
	{         
		// An empty header or body is skipped.
		if( header != null && body != null )
			if( !header.isEmpty() && !body.isEmpty() )
				logBuffer += header + ": " + body + "\r\n"; 
	}

	protected void
	buildRequest() throws ConnectorException
	{
		reset();
		
		if( client == null )
			client = new ClientConfig();
		
		// Debug file
		String atom = context.getValue( "recordtofile" );
		
		if( !ServiceUtil.isEmpty( atom ) )
			client.config( "RecordToFile=\"" + atom + "\"" );
		
		client.config( "UserAgent=" + ConfigKeys.USER_AGENT );
		
		// Platform Http Client
		if( ServiceUtil.usePlatformHttpClient() )
		{	
			ServiceUtil.configurePlatformClient( context, null ); 
			client.config( "UsePlatformHTTPClient=true" );
		}

		// Set authentication
		// Access key
		client.setAccessKey( context.getValue( "accesskey" ) );
		// Secret key
		client.setSecretKey( context.getValue( "secretkey" ) );
		
		// Set the locale
		atom = context.getValue( "locale" );
		
		// A null locale throws here; an unrecognized code leaves the client locale unchanged.
		if( atom.equalsIgnoreCase( "us" ) )
			client.setLocale( 0 );
		else if( atom.equalsIgnoreCase( "fr" ) )
			client.setLocale( 4 );
		else if( atom.equalsIgnoreCase( "ca" ) )
			client.setLocale( 5 );
		else if( atom.equalsIgnoreCase( "de" ) )
			client.setLocale( 2 );
		else if( atom.equalsIgnoreCase( "jp" ) )
			client.setLocale( 3 );
		else if( atom.equalsIgnoreCase( "uk" ) )
			client.setLocale( 1 );
		
		// Retries
		atom = context.getValue( ConfigKeys.RETRIES );
		
		// Retries, proxy port and other numbers are parsed as numbers and cast down to int.
		if( !ServiceUtil.isEmpty( atom ) )
			client.setRetries( (int) BooleanParser.parseNumber( atom ) );

		// Proxy settings
		// host
		atom = context.getValue( ConfigKeys.PROXY_SERVER );
		
		// Proxy details are applied only when a proxy host is given, and the proxy is reset first,
		// so the port, user and auth settings never reach the client on their own.
		if( !ServiceUtil.isEmpty( atom ) )
		{
			// Only valid if a host is set
			client.resetProxy();
			client.setProxyHost( atom );
			atom = context.getValue( ConfigKeys.PROXY_PORT );
			
			// Set port
			if( !ServiceUtil.isEmpty( atom ) )
				client.setProxyPort( (int) BooleanParser.parseNumber( atom ) );           
			
			atom = context.getValue( ConfigKeys.PROXY_USER );
			
			if( !ServiceUtil.isEmpty( atom ) )
				client.setProxyUser( atom );
			
			atom = context.getValue( ConfigKeys.PROXY_PASSWORD );
			
			if( !ServiceUtil.isEmpty( atom ) )
				client.setProxyPassword( atom );
			
			atom = context.getValue( ConfigKeys.PROXY_AUTH_SCHEME );
			
			if( !ServiceUtil.isEmpty( atom ) )
			{
				if( atom.equalsIgnoreCase( "BASIC" ) )
					client.setProxyAuthScheme( ConfigKeys.AUTH_BASIC );
				else if( atom.equalsIgnoreCase( "DIGEST" ) )
					client.setProxyAuthScheme( ConfigKeys.AUTH_DIGEST );
				else if( atom.equalsIgnoreCase( "NTLM" ) )
					client.setProxyAuthScheme( ConfigKeys.AUTH_NTLM );
				else if( atom.equalsIgnoreCase( "PROPRIETARY" ) )
					client.setProxyAuthScheme( ConfigKeys.AUTH_PROPRIETARY );
			}

			atom = context.getValue( ConfigKeys.PROXY_AUTHORIZATION );
			
			if( !ServiceUtil.isEmpty( atom ) )
			{
				// Authorization string
				client.config( "ProxyAuthorization=" + atom );
			}
			
			// Proxy SSL mode, left unchanged if the value is not recognized
			atom = context.getValue( ConfigKeys.PROXY_SSL );
			
			if( !ServiceUtil.isEmpty( atom ) )
			{
				if(	atom.equalsIgnoreCase( "ALWAYS" ) )
					client.setProxySSL( ConfigKeys.SSL_ALWAYS );
				else if( atom.equalsIgnoreCase( "NEVER" ) )
					client.setProxySSL( ConfigKeys.SSL_NEVER );
				else if( atom.equalsIgnoreCase( "TUNNEL" ) )
					client.setProxySSL( ConfigKeys.SSL_TUNNEL );
			}         		
		}
		
		// SOCKS settings
		// host
		atom = context.getValue( ConfigKeys.FIREWALL_HOST );
		
		// As with the proxy, the SOCKS settings need a host and start from a reset firewall state.
		if( !ServiceUtil.isEmpty( atom ) )
		{
			// Only valid if a host is set
			client.resetFirewall();
			client.setFirewallHost( atom );
			
			atom = context.getValue( ConfigKeys.FIREWALL_USER );
			
			if( !ServiceUtil.isEmpty( atom ) )
				client.setFirewallUser( atom );
			
			atom = context.getValue( ConfigKeys.FIREWALL_AUTO_DETECT );
			
			if( !ServiceUtil.isEmpty( atom ) )
				client.setFirewallAutoDetect( BooleanParser.parseBoolean( atom ) );  
			
			atom = context.getValue( ConfigKeys.FIREWALL_PASSWORD );
			
			if( !ServiceUtil.isEmpty( atom ) )
				client.setFirewallPassword( atom );  
			
			atom = context.getValue( ConfigKeys.FIREWALL_TYPE );
			
			if( !ServiceUtil.isEmpty( atom ) )
			{
				if( atom.equalsIgnoreCase( "TUNNEL" ) )
					client.setFirewallType( ConfigKeys.FIREWALL_TUNNEL );
				else if( atom.equalsIgnoreCase( "SOCKS4" ) )
					client.setFirewallType( ConfigKeys.FIREWALL_SOCKS4 );
				else if( atom.equalsIgnoreCase( "SOCKS5" ) )
					client.setFirewallType( ConfigKeys.FIREWALL_SOCKS5 );
			}    
		}

		// Now process the input parameters
		Enumeration e = mappedParams.keys();
		String      key;
		
		// Hashtable order is unspecified, so parameters reach the client in no fixed order.
		while( e.hasMoreElements() )
		{
			key = (String)e.nextElement();
			
			// The parameter name expected by the ClientConfig
			String param = (String)mappedParams.get( key );
			
			atom = context.getInput( key );

			// Skip over empty settings 
			if( ServiceUtil.isEmpty( atom ) )
			{
				// Empty values are skipped, so a mapped key is never sent with an empty value.
				continue;
			}
			
			// Process those we know are special
			if( param.equalsIgnoreCase( "SearchIndex" ) )
				atom = (String) InfoTags.SEARCH_INDEXES.get( atom.toUpperCase() );
			
			// For SearchIndex, a value missing from SEARCH_INDEXES becomes null here before it is
			// added.
			client.addParam( param, atom );
		}
		
		// Now process the custom tag list
		if( context.getCount( ConfigKeys.CUSTOM_TAGS ) > 0 )
		{
			// Count the custom tags
			int count = context.getCount( ConfigKeys.CUSTOM_TAGS );
			
			for( int x = 0; x < count; x++ )
				client.config( context.getValueAt( ConfigKeys.CUSTOM_TAGS, x ) );
		}
	}
	
	protected void 
	loadResults() throws ProcessingException
	{
		// Parse the result and store the data under the main Request object
		resultCount = 0;
		// The request runs even with no list parameters; only the loading of results is skipped.
		client.execute();

		// Check for empties so no processing occurs
		if( listParams.keys().hasMoreElements() )
		{
			// Load up the results
			XmlResult    xml  = new XmlResult( context, client );
			Vector       list = xml.getRecords( resultKey );

			// Loop through each retrieved record
			Hashtable rec;
			String    atom;

			// Each record fills the context and is then committed as its own record, so
			// resultCount equals the number of records saved.
			for( int x = 0; x < list.size(); x++ )
			{
				rec = (Hashtable)list.elementAt( x );

				// Loop through the expected results, which may not
				// match the current hash if a value was null.
				Enumeration e    = listParams.keys();
				String      tag; 
				String      path;

				while( e.hasMoreElements() )
				{
					tag  = (String)e.nextElement();
					path = (String)listParams.get( tag );

					// Check if we have a single item result
					if( rec.get( tag ) == null )
					{
						// If the path ends with a "#" we are expecting a vector
						if( !path.endsWith( "#" ) )
						{
							// Try to find a string under the same name
							String p = ( "/" + tag.replace( '_', '/' ));
							
							atom = xml.getValue( p, null );

							// A missing value is stored as an empty string, so every non-vector
							// path is set on each record.
							if( atom == null )
								atom = "";

							context.setOutput( path, atom );
						}
					}
					else if( rec.get( tag ) instanceof String )
					{
						// The single string is stored
						context.setOutput( path, (String)rec.get( tag ) );
					}
					else
					{
						// Create a path to store this vector in. If the tag path ended
						// with a "#" that implies we are storing a vector at node, if
						// not we must force it.
						String itemPath = path;
						
						// A "#" suffix makes the path store several values, so a list is always
						// appended one item per call even if its path lacks one.
						if( !itemPath.endsWith( "#" ) )
							itemPath += "#";

						// Loop through each value and add it
						Vector items = (Vector)rec.get( tag );

						for( int y = 0; y < items.size(); y++ )
						{
							atom = (String)items.elementAt( y );
							
							// Concatenating with "" stores a null item as the text "null".
							context.setOutput( itemPath, "" + atom );
						}
					}
				}

				// Each loaded vector is a new record so store the
				// current one.
				saveChanges();

				resultCount++;
			}
		}
	}
	
	protected void commit() throws ConnectorException
	{
		client.execute();
	}

	protected void saveChanges() throws ProcessingException
	{
		context.pushRow();
	}

	// Stores a value in the context
	protected void setOption( String name, String value ) throws ProcessingException
	{
		context.setOutput( name, value );
	}
}
