/*
 * Receives log output: lines, warnings and debug text at a given level, notes, raw data with a
 * timestamp and length, named pairs, titles and chunked message bodies. setLevel and setMask pass
 * level and mask values to the implementation.
 */
package SelvaNex;

public interface LogListener3
{
	public void logLine(int debugLevel, String message);
	
	public void logWarning(int debugLevel, String message);
	
	public void logDebug(int debugLevel, String message);
	
	public void logNote(String messageType, String message);
	
	public void logData(int type, long dataTimeStamp, int len, byte[] data);
	
	public void setLevel(int level);
	
	public void setMask(int mask);
	
	public void logEntry(String messageType, int historyIndex, String debugCategory);
	
	public void logRecord(String messageType, String direction, String bytesSent, String originalServerName);
	
	public void logPair(String name, String value);
	
	public void logTitle(String messageType);
	
	public void logBlock(byte[] messageBody, String completeChunkVerbType, String chunkSequence, String chunkMessageBody, boolean[] flags);
}
