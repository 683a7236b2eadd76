/*
 * Callbacks for messages, progress percentages, log entries, errors, transfer rates and the final
 * return code.
 */
package SelvaNex;

public interface LogWriter {
	public void onMessage(String string, int type, String parameter);

	public void onProgress(int percent);

	public void onLog(int type, String parameter);

	public void onError(int errorCode, String errorMsg);

	public void onEnd(int returnCode);

	public void onTransfer(int transferred, long totalBytesTransferred,
			int bytesPerSecond);

}
