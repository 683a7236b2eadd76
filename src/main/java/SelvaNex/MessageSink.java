/*
 * Callback contract through which errors, codes, messages, key/value pairs, state changes,
 * warnings, levels and data blocks are reported.
 */
package SelvaNex;

/**
 * Receives reported errors, warnings, messages and data.
 */
public interface MessageSink
{
	public void reportError(String key, int code, String description);

	public void reportCode(int code);

	public void reportMessage(int level, String input);

	public void reportPair(String key, String value);

	/**
	 * Gives both the new state, by number and name, and the state it left.
	 */
	public void reportStatus(int state, String stateName, int previousState);

	public void reportWarning(int code, String description);

	public void reportLevel(int level);

	public void reportData(int offset, long mapId, int flags, byte[] data, boolean calculateOffsets);
}
