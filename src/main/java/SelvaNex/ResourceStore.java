/*
 * Key-based store of strings and DataRow records. An implementation is initialised by name, then
 * supports put with a time-to-live, insert, update and select by field lists, and reading or
 * writing whole rows.
 */
package SelvaNex;

import java.io.IOException;

public interface ResourceStore {

    public void init(String name) throws IOException;

    public void put(String key, String value, String ttl) throws ProcessingException;

    public String insert(String cid, String[] fields, String[] values) throws ProcessingException;

    public String update(String key, DataRow dataRow, String[] outputFields) throws ProcessingException;

    public String select(String key, String cid, String[] selectedFields) throws ProcessingException;

    public DataRow get(String key) throws ProcessingException;

    public void putRow(String key, DataRow row) throws ProcessingException;

    /**
     * By default, reading a row is the same as get, so implementers override this only when row
     * lookup differs.
     */
    public default DataRow getRow(String key) throws ProcessingException {
        return get(key);
    }

}
