/*
 * Wraps a JDBC ResultSet as a ResultSetBase. The constructor first turns the result metadata into
 * a ColumnsTable of per-column info maps, stored in columnInfo. It then reads every row at once
 * into rows, as EventCallback objects whose values are strings keyed by attribute name. Reads such
 * as getBoolean look values up in rows at currentRow, and close also releases the connection.
 */
package SelvaNex;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

public class ResultSetTable extends ResultSetBase {
    private ResultSet resultSet;
    private Connection connection;
    private boolean metaDataIsReliable = true;


    public ResultSetTable(Connection conn, ResultSet inner, String tablename) throws Exception {
        resultSet = inner;
        connection = conn;
        buildMetaData(resultSet.getMetaData());
        loadRows();
    }

    public ResultSetTable(Connection conn, ResultSet inner) throws Exception {
        resultSet = inner;
        connection = conn;
        buildMetaData(resultSet.getMetaData());        
        loadRows();
    }

    @Override
    public void close() throws SQLException {
        // The connection is released only after the base close returns; if that throws, release is
        // skipped.
        super.close();

        connection.release();
    }

    /**
     * Sets whether the result set metadata is reliable.
     * By default the value is true.
     *
     */ 
    public void setMetaDataIsReliable(boolean reliable) {
        metaDataIsReliable = reliable;
    }


    @Override
    public boolean getBoolean(String columnName) throws SQLException {
        String key = getColumnKey(columnName);

        //look the value up in the current row
        String val = null;
        val = rows.get(currentRow).getValue(key);
        
        // A missing value in the current row is reported as a DriverException, not returned as
        // false.
        if (val == null) throw new DriverException(ErrorFactory.localize("Null pointer exception"));

        try {
            return ServiceUtil.parseBoolean(val, false);    
        } catch (Exception ex) {
            // These marker strings are checked only when parseBoolean throws.
            if (val.equals("__1_true__")) return true;
            if (val.equals("__0_false__")) return false;
            throw new DriverException(ErrorFactory.format("{0} is not a boolean value", new Object[] { val }));
        }
    }
        
    private void buildMetaData(ResultSetMetaData meta) throws SQLException {
        Statement2 table = new ColumnsTable(JdbcTypes.COLUMN_INFO, statement);
        List headers = new ArrayList();

        //get columns
        for (int i = 1; i <= meta.getColumnCount(); i++) {
            //get the info
            HashMap info = new HashMap();
            info.put("COLUMN_SIZE", meta.getColumnDisplaySize(i));
            info.put("COLUMN_NAME", meta.getColumnLabel(i));

            // Replaces the label put above, so COLUMN_NAME ends up as the column name.
            info.put("COLUMN_NAME", meta.getColumnName(i));
            info.put("DATA_TYPE", meta.getColumnType(i));
            info.put("TYPE_NAME", meta.getColumnTypeName(i));
            // Replaces the display size put above, so COLUMN_SIZE ends up as the precision.
            info.put("COLUMN_SIZE", meta.getPrecision(i));
            info.put("DECIMAL_DIGITS", meta.getScale(i));
            info.put("TABLE_SCHEM", meta.getSchemaName(i));
            info.put("TABLE_NAME", (meta.getTableName(i)==null) ? "" : meta.getTableName(i));
            info.put("IsAutoIncrement", meta.isAutoIncrement(i));
            info.put("NULLABLE", meta.isNullable(i));
            info.put("IsReadOnly", meta.isReadOnly(i));
            // Zero-based, although JDBC columns are 1-based: column 1 gets 0.
            info.put("ORDINAL_POSITION", i-1);
            //set IsKey based on the key columns of the table
            if (meta.getTableName(i)!=null && meta.getTableName(i).length()>0) {
                // IsKey is true only for a non-empty table name whose key columns, as the
                // connection reports them, include this column's name.
                if (connection.getKeyColumns(meta.getTableName(i)).contains(meta.getColumnName(i))){
                    info.put("IsKey", true);
                } else {
                    info.put("IsKey", false);
                }
            } else {
        		info.put("IsKey", false);
        	}

            // Hashtable rejects null values, so null entries such as a missing schema name are
            // dropped.
            Hashtable cleaned = new Hashtable();
            for (String key : (Set<String>)info.keySet()) {
                Object value = info.get(key);
                if (value != null) cleaned.put(key, value);
            }

            headers.add(cleaned);
        }

        //set the values
        table.columns = headers;
        columnInfo = table;
    }

    private void loadRows() throws Exception {
    	// Reads the whole result set now; later row access uses only the list.
    	rows = new ArrayList();
        while (resultSet.next()) {
            EventData data = new EventData();
            EventCallback row = new EventCallback(data);
            
            for (int i = 1; i <= resultSet.getMetaData().getColumnCount(); i++) {
                String name = resultSet.getMetaData().getColumnName(i);
                Object obj = resultSet.getObject(name);
                String key = ServiceUtil.toAttributeName(name);

                // Null column values are left out of the row rather than stored.
                if (obj != null) row.setValue(key, obj.toString());
            }
            rows.add(row);
        }
    }
}
