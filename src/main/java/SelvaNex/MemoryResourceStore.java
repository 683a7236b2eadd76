package SelvaNex;

import java.util.Hashtable;

/**
 * A ResourceStore held in memory: the rows an operation reads by key ("_connection", "_query").
 */
public class MemoryResourceStore implements ResourceStore {

  private Hashtable<String, DataRow> rows = new Hashtable<String, DataRow>();

  public void init(String name) {
  }

  /**
   * Only putRow fills this store. The operations that write or select rows through the interface
   * all throw.
   */
  public void put(String key, String value, String ttl) throws ProcessingException {
    throw new ProcessingException("Values are not stored by " + getClass().getSimpleName() + ".");
  }

  public String insert(String cid, String[] fields, String[] values) throws ProcessingException {
    throw new ProcessingException("Inserts are not supported by " + getClass().getSimpleName() + ".");
  }

  public String update(String key, DataRow dataRow, String[] outputFields) throws ProcessingException {
    throw new ProcessingException("Updates are not supported by " + getClass().getSimpleName() + ".");
  }

  public String select(String key, String cid, String[] selectedFields) throws ProcessingException {
    throw new ProcessingException("Selects are not supported by " + getClass().getSimpleName() + ".");
  }

  /** The row stored under the key, or an empty row. */
  public DataRow get(String key) {
    // Keys are lower-cased on both put and get, so "_Connection" and "_connection" name the same
    // row. A null key throws.
    DataRow row = rows.get(key.toLowerCase());
    // A missing key gives an empty row, so callers never get null.
    return row != null ? row : RecordFactory.newRecord();
  }

  public void putRow(String key, DataRow row) {
    rows.put(key.toLowerCase(), row);
  }
}
