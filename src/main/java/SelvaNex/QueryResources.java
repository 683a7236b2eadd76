package SelvaNex;

import java.util.Hashtable;

/**
 * The "language.service" of a statement's operations: the rows "_connection" and "_query" by name.
 * It only holds rows; values, inserts, updates and selects are not kept here.
 */
public class QueryResources implements ResourceStore {

  private Hashtable<String, DataRow> rows = new Hashtable<String, DataRow>();

  public void init(String name) {
  }

  public void put(String key, String value, String ttl) throws ProcessingException {
    throw new ProcessingException(ErrorFactory.localize("The query resources hold rows only."));
  }

  public String insert(String cid, String[] fields, String[] values) throws ProcessingException {
    throw new ProcessingException(ErrorFactory.localize("The query resources hold rows only."));
  }

  public String update(String key, DataRow dataRow, String[] outputFields) throws ProcessingException {
    throw new ProcessingException(ErrorFactory.localize("The query resources hold rows only."));
  }

  public String select(String key, String cid, String[] selectedFields) throws ProcessingException {
    throw new ProcessingException(ErrorFactory.localize("The query resources hold rows only."));
  }

  /**
   * The row of that name, or an empty row.
   */
  public DataRow get(String key) throws ProcessingException {
    DataRow row = rows.get(key.toLowerCase());
    return row == null ? RecordFactory.newRecord() : row;
  }

  public void putRow(String key, DataRow row) throws ProcessingException {
    rows.put(key.toLowerCase(), row);
  }
}
