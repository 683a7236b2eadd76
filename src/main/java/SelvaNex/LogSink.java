/*
 * Receives log output of several shapes: typed info and warnings, notes, raw data blocks, entries
 * and records with their fields, key-value fields, events with endpoint and table details, paths
 * and chunked message bodies. setLevel and setMask pass level and mask values to the
 * implementation.
 */
package SelvaNex;

public interface LogSink
{
	void logInfo(int type, String message);

	void logWarning(int code, String message);
	
	void logNote(String type, String message);
	
	void logData(int type, long len, int offset, byte[] args);
	
	void setLevel(int level);
	
	void setMask(int mask);
	
	void logEntry(String name, int category, String entryData);
	
	void logRecord(String name, String content, long timeMs, String source, String sourceId, String destination, String type, String direction);
	
	void logPair(String name, String integerValue, String stringValue, String longValue, String booleanValue);
	
	void logField(String name, String value);
	
	void logEvent(int len, String line, String localEndPoint, int remoteEndPoint, String cmdValue, String tableName, String rowCount);
	
	void logPath(String pathName);
	
	void logBlock(byte[] messageBody, String completeChunkVerbType, String chunkSequence, String chunkMessageBody, boolean[] flags);
}
