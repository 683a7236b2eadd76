package SelvaNex;

import static SelvaNex.ErrorFactory.notSupported;

import java.sql.BatchUpdateException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The driver's java.sql.Statement. It parses the SQL, runs it through a QueryEngine on the
 * connection's Cursor, and keeps the last result: a result set or an update count. columns
 * describes the columns of the last result (one Hashtable per column: COLUMN_NAME, the label;
 * BASE_COLUMN_NAME, the attribute its values are read from; DATA_TYPE; TYPE_NAME; TABLE_NAME).
 */
public class Statement2 implements java.sql.Statement, ColumnMetaData {

  /**
   * Raw List of Hashtable. The describe methods replace it rather than clear it, so a list handed
   * out earlier keeps its contents.
   */
  public List columns = new ArrayList();
  protected BaseConnection connection;
  protected Cursor cursor;
  protected ResultSet2 resultSet;
  protected int updateCount = -1;
  protected int maxRows;
  protected int queryTimeout;
  protected boolean closed;
  private List<String> batch = new ArrayList<String>();

  public Statement2(BaseConnection conn) {
    connection = conn;
    cursor = conn == null ? null : conn.internalConnection;
  }

  /**
   * Runs the SQL with its parameters (named @1, @2, ...): a SELECT or a procedure call leaves a
   * result set, any other statement an update count.
   */
  protected boolean execute(String sql, List<TypedValue> parameters) throws SQLException {
    // The old result is closed before parsing, so a failing statement leaves no stale result set
    // or update count.
    checkOpen();
    closeResult();
    cursor.log("Execute: [" + sql + "]", 1);
    SqlStatement st = SqlParser.parse(sql);
    QueryEngine engine = new QueryEngine(cursor, st, parameters);
    // All rows are fetched before the result set is built.
    List<DataRow> rows = engine.execute(null, null);
    if (st.kind == SqlStatement.SELECT || st.kind == SqlStatement.EXEC) {
      // A procedure's columns come from the rows it returned; a SELECT's columns come from the
      // table's column description.
      if (st.kind == SqlStatement.EXEC) describeOutputs(st, rows);
      else describeColumns(st, engine.columns);
      resultSet = new ResultSet2(this, engine, rows, maxRows);
      return true;
    }
    // Every INSERT, UPDATE or DELETE reports an update count of 1.
    updateCount = 1;
    return false;
  }

  /**
   * The columns of a SELECT: the select list in order, or for * every column of the table.
   */
  protected void describeColumns(SqlStatement st, List<DataRow> tableColumns) {
    columns = new ArrayList();
    if (st.selectAll) {
      for (DataRow row : tableColumns) {
        // For *, the label and the base name are both the table's column name.
        columns.add(describeColumn(row.getValue("ColumnName"), row.getValue("ColumnName"), row, st.table));
      }
      return;
    }
    for (ColumnExpression column : st.columns) {
      // A function call, or a literal item, is known only by its alias.
      String name = column instanceof ComputedColumn || column.name == null ? column.alias : column.name;
      DataRow found = null;
      for (DataRow row : tableColumns) {
        if (PasswordVerifier.namesMatch(row.getValue("ColumnName"), name)) {
          found = row;
          // A matching table column supplies its own spelling as the base name. With no match,
          // found stays null and the column is typed VARCHAR.
          name = row.getValue("ColumnName");
          break;
        }
      }
      // The label is the alias when one is given, and the base name otherwise.
      columns.add(describeColumn(column.alias == null ? name : column.alias, name, found, st.table));
    }
  }

  /**
   * The columns of a procedure's result rows: each output, in the order the rows first give it.
   */
  protected void describeOutputs(SqlStatement st, List<DataRow> rows) {
    columns = new ArrayList();
    List<String> names = new ArrayList<String>();
    for (DataRow row : rows) {
      // Outputs are listed in first-seen order across all rows. No rows means no columns.
      for (String name : row.getNames("*")) {
        if (!names.contains(name)) {
          names.add(name);
          columns.add(describeColumn(name, name, null, st.table));
        }
      }
    }
  }

  private static Hashtable describeColumn(String label, String name, DataRow row, String table) {
    Hashtable info = new Hashtable();
    // Columns not found in the table description are reported as VARCHAR.
    int type = row == null ? Types.VARCHAR : JdbcTypes.getType(row.getValue("SystemDataType"));
    info.put("COLUMN_NAME", label);
    info.put("BASE_COLUMN_NAME", name);
    info.put("DATA_TYPE", type);
    info.put("TYPE_NAME", JdbcTypes.getTypeName(type));
    info.put("TABLE_NAME", table);
    return info;
  }

  /**
   * The attribute a column label reads; the label itself when no column has it.
   */
  public String resolveColumnName(String label) {
    for (int i = 0; i < columns.size(); i++) {
      Hashtable info = (Hashtable) columns.get(i);
      // Labels are compared case-insensitively and the first match wins. Entries without a base
      // name are skipped.
      if (label.equalsIgnoreCase((String) info.get("COLUMN_NAME")) && info.get("BASE_COLUMN_NAME") != null) {
        return (String) info.get("BASE_COLUMN_NAME");
      }
    }
    // An unknown label is passed through unchanged, to be read from the row as it is.
    return label;
  }

  public int getColumnCount() throws SQLException {
    return columns.size();
  }

  public String getColumnName(int column) throws SQLException {
    return (String) columnInfo(column).get("COLUMN_NAME");
  }

  protected Hashtable columnInfo(int column) throws SQLException {
    // Column indexes are 1-based, as in JDBC.
    if (column < 1 || column > columns.size()) {
      throw new DriverException(ErrorFactory.format("Invalid column index: {0}.", column));
    }
    return (Hashtable) columns.get(column - 1);
  }

  protected void checkOpen() throws SQLException {
    if (closed) throw new DriverException(ErrorFactory.localize("The statement is closed."));
  }

  protected void closeResult() throws SQLException {
    if (resultSet != null) resultSet.close();
    resultSet = null;
    updateCount = -1;
  }

  public boolean execute(String sql) throws SQLException {
    return execute(sql, new ArrayList<TypedValue>());
  }

  public ResultSet executeQuery(String sql) throws SQLException {
    // The SQL is parsed here and again in execute, so a wrong kind fails before anything runs.
    checkKind(sql, true);
    execute(sql);
    return resultSet;
  }

  public int executeUpdate(String sql) throws SQLException {
    checkKind(sql, false);
    execute(sql);
    return updateCount;
  }

  /**
   * Refuses, before it runs, a statement that gives no result set where one is wanted, or one
   * where none is.
   */
  protected static void checkKind(String sql, boolean query) throws SQLException {
    int kind = SqlParser.parse(sql).kind;
    if (query && kind != SqlStatement.SELECT && kind != SqlStatement.EXEC) {
      throw new DriverException(ErrorFactory.localize("The statement does not return a result set."));
    }
    if (!query && (kind == SqlStatement.SELECT || kind == SqlStatement.EXEC)) {
      throw new DriverException(ErrorFactory.localize("The statement returns a result set."));
    }
  }

  public ResultSet getResultSet() throws SQLException {
    checkOpen();
    return resultSet;
  }

  public int getUpdateCount() throws SQLException {
    checkOpen();
    return updateCount;
  }

  public boolean getMoreResults() throws SQLException {
    // There is only ever one result; moving on closes it and reports no further result.
    closeResult();
    return false;
  }

  public boolean getMoreResults(int current) throws SQLException {
    return getMoreResults();
  }

  public void addBatch(String sql) throws SQLException {
    checkOpen();
    batch.add(sql);
  }

  public void clearBatch() throws SQLException {
    batch.clear();
  }

  /**
   * Runs the batch's statements one by one.
   */
  public int[] executeBatch() throws SQLException {
    checkOpen();
    int[] counts = new int[batch.size()];
    try {
      for (int i = 0; i < counts.length; i++) {
        // Each entry runs through executeUpdate, so a SELECT or EXEC in the batch fails.
        counts[i] = executeUpdate(batch.get(i));
      }
    } catch (SQLException e) {
      // Statements before the failure have already run. counts holds their counts, with 0 for the
      // rest.
      throw new BatchUpdateException(e.getMessage(), e.getSQLState(), e.getErrorCode(), counts, e);
    } finally {
      // The batch is emptied whether or not it succeeded.
      batch.clear();
    }
    return counts;
  }

  public void close() throws SQLException {
    // Calling close again is harmless, because closeResult accepts a null result set.
    closeResult();
    closed = true;
  }

  public boolean isClosed() throws SQLException {
    return closed;
  }

  public java.sql.Connection getConnection() throws SQLException {
    return connection;
  }

  public int getMaxRows() throws SQLException {
    return maxRows;
  }

  public void setMaxRows(int max) throws SQLException {
    // 0 is accepted; only negative values are refused.
    if (max < 0) throw new DriverException(ErrorFactory.format("Invalid row limit: {0}.", max));
    maxRows = max;
  }

  public long getLargeMaxRows() throws SQLException {
    return maxRows;
  }

  public void setLargeMaxRows(long max) throws SQLException {
    // Values above Integer.MAX_VALUE are clamped; negative values are still refused by setMaxRows.
    setMaxRows((int) Math.min(max, Integer.MAX_VALUE));
  }

  public long getLargeUpdateCount() throws SQLException {
    return getUpdateCount();
  }

  public int getQueryTimeout() throws SQLException {
    return queryTimeout;
  }

  public void setQueryTimeout(int seconds) throws SQLException {
    queryTimeout = seconds;
  }

  public int getMaxFieldSize() throws SQLException {
    return 0;
  }

  public void setMaxFieldSize(int max) throws SQLException {
  }

  public void setEscapeProcessing(boolean enable) throws SQLException {
  }

  public void cancel() throws SQLException {
    throw notSupported("Cancel");
  }

  public SQLWarning getWarnings() throws SQLException {
    return null;
  }

  public void clearWarnings() throws SQLException {
  }

  public void setCursorName(String name) throws SQLException {
    throw notSupported("Named cursors");
  }

  public void setFetchDirection(int direction) throws SQLException {
    // Only FETCH_FORWARD is accepted; any other direction throws.
    if (direction != ResultSet.FETCH_FORWARD) throw notSupported("Fetching backwards");
  }

  public int getFetchDirection() throws SQLException {
    return ResultSet.FETCH_FORWARD;
  }

  public void setFetchSize(int rows) throws SQLException {
  }

  public int getFetchSize() throws SQLException {
    return 0;
  }

  public int getResultSetConcurrency() throws SQLException {
    return ResultSet.CONCUR_READ_ONLY;
  }

  public int getResultSetType() throws SQLException {
    return ResultSet.TYPE_FORWARD_ONLY;
  }

  public int getResultSetHoldability() throws SQLException {
    return ResultSet.HOLD_CURSORS_OVER_COMMIT;
  }

  public ResultSet getGeneratedKeys() throws SQLException {
    throw notSupported("Generated keys");
  }

  public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
    // The generated-key argument is ignored, as are the column arguments of the overloads below.
    return executeUpdate(sql);
  }

  public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
    return executeUpdate(sql);
  }

  public int executeUpdate(String sql, String[] columnNames) throws SQLException {
    return executeUpdate(sql);
  }

  public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
    return execute(sql);
  }

  public boolean execute(String sql, int[] columnIndexes) throws SQLException {
    return execute(sql);
  }

  public boolean execute(String sql, String[] columnNames) throws SQLException {
    return execute(sql);
  }

  public void setPoolable(boolean poolable) throws SQLException {
  }

  public boolean isPoolable() throws SQLException {
    return false;
  }

  public void closeOnCompletion() throws SQLException {
  }

  public boolean isCloseOnCompletion() throws SQLException {
    return false;
  }

  public <T> T unwrap(Class<T> iface) throws SQLException {
    return ErrorFactory.unwrap(this, iface);
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    // True only when this object is an instance of iface.
    return iface.isInstance(this);
  }
}
