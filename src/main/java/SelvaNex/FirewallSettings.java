package SelvaNex;

/**
 * Firewall settings.
 */
public class FirewallSettings extends SettingsBase
{

	/**
	 * While true, every setter throws code 211; only setConnected changes it.
	 */
	private boolean connected = false;
	/**
	 * Recomputed by setUser and setPassword, so either of them replaces a value stored through
	 * setAuthorization.
	 */
	private String authorization = "";
	private String host = "";
	private String password = "";
	private int port = 0;
	private int type = 0;
	private String user = "";
	private boolean autoDetect = false;


	//--------------------------------------------------------------------------

	/**
	 * Constructs a new FirewallSettings object.
	 */
	public FirewallSettings()
	{
	}

	/**
	 * Constructs a new FirewallSettings object.
	 * 
	 * @param host The firewall host.
	 * @param password The firewall password.
	 * @param port The firewall port.
	 * @param type The type of firewall.
	 * @param user The firewall user name.
	 */
	public FirewallSettings(String host, String password, int port, int type, String user)
	{
		// setPort runs before setType, so a port of 0 is replaced by the type's default while a
		// non-zero port is kept.
		this.setHost(host);
		this.setPassword(password);
		this.setPort(port);
		this.setType(type);
		this.setUser(user);
	}

	//--------------------------------------------------------------------------

	/**
	 * Returns the authorization string -- either the one that was set or the base64
	 * encoded string formed by concatenating the user name and password with a colon.
	 * 
	 * @return The authorization string.
	 */
	public String getAuthorization()
	{
		return authorization;
	}


	/**
	 * @return The firewall host.
	 */
	public String getHost()
	{
		return host;
	}


	/**
	 * @return The firewall password.
	 */
	public String getPassword()
	{
		return password;
	}


	/**
	 * @return The firewall port.
	 */
	public int getPort()
	{
		return port;
	}


	/**
	 * @return The firewall type.
	 */
	public int getType()
	{
		return type;
	}


	/**
	 * @return The firewall user name.
	 */
	public String getUser()
	{
		return user;
	}

	/**
	 * Indicates whether the firewall has been connected.
	 * 
	 * @return True if the firewall is connected.
	 */
	public boolean isConnected()
	{
		return connected;
	}

	/**
	 * @return true if the firewall setting is set to auto-detect.
	 */
	public boolean isAutoDetect()
	{
		return autoDetect;
	}


	/**
	 * Sets the authorization string.
	 * 
	 * @param value The authorization string.
	 */
	public void setAuthorization(String value) throws CodecException
	{
		if (connected)
			throw new CodecException(211, "Cannot change Firewall Authorization while connected.");

		authorization = (value != null ? value : "");
	}


	/**
	 * @param value The firewall host.
	 */
	public void setHost(String value)
	{
		if (connected)
			throw new CodecException(211, "Cannot change Firewall Host while connected.");

		host = (value != null ? value : "");
	}


	/**
	 * @param value The firewall password.
	 */
	public void setPassword(String value)
	{
		if (connected)
			throw new CodecException(211, "Cannot change Firewall Password while connected.");

		password = (value != null ? value : "");
		updateAuthorization();
	}


	/**
	 * @param value The port to use on the firewall.
	 */
	public void setPort(int value)
	{
		if (connected)
			throw new CodecException(211, "Cannot change Firewall Port while connected.");

		port = value;
	}


	/**
	 * Sets the firewall type. If no port is set, type 1 defaults the port to 80
	 * and any other type to 1080.
	 * 
	 * @param value The firewall type.
	 */
	public void setType(int value)
	{
		if (connected)
			throw new CodecException(211, "Cannot change Firewall Type while connected.");

		type = value;

		// Only an unset port is defaulted: type 1 with port 0 gives 80, type 2 with port 0 gives
		// 1080, and port 8080 stays 8080.
		if (port == 0)
			port = (value == 1 ? 80 : 1080);
	}


	/**
	 * @param value The firewall user name.
	 */
	public void setUser(String value)
	{
		if (connected)
			throw new CodecException(211, "Cannot change Firewall User while connected.");

		user = (value != null ? value : "");
		updateAuthorization();
	}

	/**
	 * Auto-detection is not supported; only false is accepted.
	 * 
	 * @param value true if the firewall setting is set to auto-detect.
	 */
	public void setAutoDetect(boolean value)
	{
		// Checked before the connected flag, so true always fails with 702 and false is the only
		// value ever stored.
		if (value)
			throw new CodecException(702, "Automatic firewall detection functionality is not available in Java.");

		if (connected)
			throw new CodecException(211, "Cannot change Firewall AutoDetect while connected.");

		autoDetect = value;
	}


	/**
	 * Forms the Authorization string from the User and Password.
	 */
	private void updateAuthorization()
	{
		// With both empty the value is empty rather than an encoding of a lone colon.
		if (user.length() == 0 && password.length() == 0)
			authorization = "";
		else
		{
			Base64Encoder encoder = new Base64Encoder(null, new Object());
			
			encoder.format = 1;
			// Encodes the UTF-8 bytes of user, a colon and password; an encoder failure is ignored
			// and its current output is used.
			encoder.setInput(PasswordVerifier.toUtf8Bytes(user + ":" + password));

			try
			{
				encoder.encode(2);
			}
			catch (CodecException e)
			{
			}

			authorization = PasswordVerifier.toAsciiString(encoder.getOutput());
		}
	}


	/**
	 * Sets the connected flag.
	 * @param x true if the firewall is connected.
	 */
	public void setConnected(boolean x)
	{
		// No checks here; while true the other setters refuse changes.
		connected = x;
	}

}
