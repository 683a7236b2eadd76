/*
 * Holds a result set's rows, its cursor position and its column lookup, and reads row values by
 * name through the statement's column mapping.
 */
package SelvaNex;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;

public class ResultSetBase {

	protected List<DataRow> rows;
	/**
	 * -1 means there is no current row yet; getBoolean indexes rows with this value, so it has to
	 * point at a row first.
	 */
	protected int currentRow = -1;
	protected int lastRow = -1;
	protected Cursor cursor;
	protected Statement2 statement = null;
	protected Hashtable<String, Integer> columnIndexes = null;
	protected int recordsAffected = -1;
	protected Stream stream;
	protected Statement2 columnInfo;

	protected String mapColumnName(String csColumnName) {
		return statement.resolveColumnName(csColumnName);
	};

	protected void close() throws SQLException {

	};

	protected boolean moveNext() throws Exception {
		return false;
	};

	protected void buildColumnIndex() throws SQLException {
		// Maps each lower-cased column name to its 1-based position; the statement also has to
		// implement ColumnMetaData, or the cast fails.
		columnIndexes = new Hashtable<String, Integer>();
		ColumnMetaData metaData = (ColumnMetaData) statement;
		for (int i = 1; i <= metaData.getColumnCount(); i++) {
			columnIndexes.put(metaData.getColumnName(i).toLowerCase(), i);
		}
	};

	protected int getRowCount() {
		return rows == null ? 0 : rows.size();
	};

	/**
	 * The name a column's values are stored under in the rows.
	 */
	protected String getColumnKey(String columnName) {
		// Without a statement, the name is used as given before conversion.
		return ServiceUtil.toAttributeName(statement == null ? columnName : mapColumnName(columnName));
	}

	public boolean getBoolean(String columnName) throws SQLException {
		String value = rows.get(currentRow).getValue(getColumnKey(columnName));
		// A missing value reads as false.
		return value != null && ServiceUtil.toBoolean(value, false);
	}

	public int getRecordsAffected() {
		return recordsAffected;
	}
}
