/*
 * Callback contract for receiving field values by name and occurrence index, as well as flag
 * arrays, binary data and namespaces; implementers must supply all six methods.
 */
package SelvaNex;

/**
 * Receives field values for the underlying records.
 */
public interface ValueHandler {
	public void setValue(String fieldName, int occurrence, String value);
	public void setFlags(String fieldName, int occurrence, boolean[] value);
	public void setBinary(String fieldName, byte[] value, boolean newRecord);
	public void addValue(String fieldName, int occurrence, String value);
	public void appendValue(String fieldName, int occurrence, String value);
	public void setNamespace(String nsName);
}
