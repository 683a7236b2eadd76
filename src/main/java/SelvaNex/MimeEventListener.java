/*
 * Declares callback methods that a handler implements to receive events raised during processing;
 * each passes its event data as plain parameters and returns nothing to the caller.
 */
package SelvaNex;

/**
 * This interface is used to notify a callback handler of events that occur
 * during processing.
 */
public interface MimeEventListener {

	public void onIntString(int eventType, String message);

	public void onMessage(String message, int param1, String param2);

	public void onIntStringAlt(int eventType, String message);

	public void onStringPair(String param1, String param2);

	public void onBooleanArray(String param1, boolean[] param2);

	public void onHeaderFields(String param1, String param2, String param3,
			String param4, String param5, boolean param6);

	public void onNamedIntString(String param1, int eventType, String param3);

	/**
	 * Event data arrives as a byte array, and the interface sets no rule on whether a handler may
	 * keep or change it.
	 */
	public void onBytes(byte[] data);

	public void onString(String message);

	public void onTriple(String param1, String param2, String param3,
			boolean param4);

	public void onStringAlt(String message);

	public void onIndexedString(int param1, String param2);

	public void onStringArray(String param1, String[] param2);

	public void onStringThird(String message);

	public void onStringFourth(String message);

	public void onStringFifth(String message);

	public void onStringPairAlt(String param1, String param2);

	public void onTripleAlt(String param1, String param2, String param3,
			boolean param4);

	public void onStringPairThird(String param1, String param2);

}
