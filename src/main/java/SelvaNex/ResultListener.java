/*
 * Callback contract for high-level result events: namespaces with their depth, properties, links,
 * typed values, operations, result information, table start and end, queries and counts of written
 * rows. None of the ten methods has a default, so every implementer must supply all of them.
 */
package SelvaNex;

/**
 * An object implementing this interface is able to listen for highlevel
 * RsbOps/v2 events.
 */
public interface ResultListener {
	public void onNamespace(String nsPrefix, int depth, String nsName);
	public void onProperty(String key, String val);
	public void onLink(String key, String rel, String val);
	public void onValue(String key, String val, String type);
	public void onOperation(String key, String op, String opName, String prop, String opParm, long opParmCnt);
	public void onResultInfo(String key, long cnt, String name, String desc, String prop, String opParm, String maxRecs, String recsBefore, String offset);
	public void onTableStart(int counter, String tableName);
	public void onTableEnd(int counter);
	public void onQuery(int state, long qty, int maxRec,  String sql);
	public void onRowsWritten(int outRows);
}
