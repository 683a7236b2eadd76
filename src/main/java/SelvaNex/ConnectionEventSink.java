package SelvaNex;

/**
 * Receives the events of a ConnectionEngine.
 */
public interface ConnectionEventSink {
	public void onLog(String msg, int type, String cmd);

	public void onData(String state, String desc, boolean sent, long totalLength, String newData);

	public void onProgress(int count);

	public void onHeader(int event, String name);

	public void onMessage(int reason, String message);

	public void onEvent(int event);

	/**
	 * ConnectionEngine always passes eventType 0. len is the bytes received so far, and
	 * bytesLength is the size of this block.
	 */
	public void onBlock(int eventType, long len, int bytesLength, byte[] bytes);
}
