package SelvaNex;

/**
 * Provides helper methods for encoding/decoding JSON.
 */
class JsonHelper
{
	
	public static final String VERSION_1 = "1.0";
	public static final String VERSION_2 = "2.0";
	public static final String VERSION_3 = "3.0";
	
	public static String CONTENT_TYPE_JSON = "application/json";
	
	// Ticks (100 ns units) between 0001-01-01 and the Unix epoch
	private static final long EPOCH_TICKS = 621355968000000000L;


	/**
	 * Converts a date value in Java format to MS format.
	 */
	public static String toMsDate(String d)
	{
		// Stays 0 when the text does not parse, giving Date(0).
		long ticks = 0L;

		try
		{
			// The pattern matches java.util.Date.toString() output with US names; getTime() gives
			// milliseconds since the Unix epoch.
			ticks = new java.text.SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", java.util.Locale.US).parse(d).getTime();
		}
		catch (Exception e)
		{

		}

		// The result holds literal backslashes, as in \/Date(1000)\/.
		return "\\/Date(" + ticks + ")\\/";
	}


	/**
	 * Returns string "true" or "false".
	 */
	public static String toBooleanLiteral(String t)
	{
		try
		{
			// Exceptions and unrecognized text both give false.
			return ServiceUtil.parseBoolean(t, false) ? "true" : "false";
		}
		catch (Exception e)
		{
			return "false";
		}
	}


	/**
	 * Escapes Json string values (quotes and escaped characters).
	 */
	public static String escapeJson(String input)
	{
		String output = "";

		// Only the eight characters below are escaped; all others are copied as is. A null input
		// throws.
		for (int i = 0; i < input.length(); i++)
		{
			char ch = input.charAt(i);

			if (ch == '"')
				output += "\\\"";
			else if (ch == '\n')
				output += "\\n";
			else if (ch == '\r')
				output += "\\r";
			else if (ch == '\t')
				output += "\\t";
			else if (ch == '\b')
				output += "\\b";
			else if (ch == '\f')
				output += "\\f";
			else if (ch == '/')
				output += "\\/";
			else if (ch == '\\')
				output += "\\\\";
			else
				output += ch;
		}

		return output;
	}

}
