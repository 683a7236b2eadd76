package SelvaNex;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the SQL in the input "query" on the #TEMP tables of the current connection (the Cursor of
 * the service "connection"; the callers' input "connection" is always ""): CREATE TABLE [IF NOT
 * EXISTS] t (...), DROP TABLE [IF EXISTS] t, INSERT INTO t (cols) VALUES (...) and SELECT * FROM
 * t, which pushes one row per record. Column types are not kept: every value is text.
 */
public class ProviderConnectionBase implements ColumnProvider {

  /**
   * The column list is matched but not read; only the table name is kept.
   */
  private static final Pattern CREATE = Pattern.compile("(?is)\\s*CREATE\\s+TABLE\\s+(IF\\s+NOT\\s+EXISTS\\s+)?([^\\s(]+)\\s*\\(.*\\)\\s*");
  private static final Pattern DROP = Pattern.compile("(?is)\\s*DROP\\s+TABLE\\s+(IF\\s+EXISTS\\s+)?(\\S+)\\s*");

  public void execute(InputParams params) throws ProcessingException {
    Cursor cursor = (Cursor) params.getService("connection");
    String sql = params.getValue("query");
    cursor.log("Temporary table query: [" + sql + "]", 3);
    Matcher m = CREATE.matcher(sql);
    if (m.matches()) {
      // Names are lower-cased on every lookup, so #TEMP table names are case-insensitive.
      String table = m.group(2).toLowerCase();
      // Without IF NOT EXISTS an existing table fails; with it the table keeps its rows.
      if (cursor.tempTables.containsKey(table) && m.group(1) == null) {
        throw new ProcessingException(ErrorFactory.format("The table {0} already exists.", m.group(2)));
      }
      if (!cursor.tempTables.containsKey(table)) cursor.tempTables.put(table, new ArrayList<DataRow>());
      return;
    }
    m = DROP.matcher(sql);
    if (m.matches()) {
      // remove both tests for and drops the table; with IF EXISTS a missing table is no error.
      if (cursor.tempTables.remove(m.group(2).toLowerCase()) == null && m.group(1) == null) {
        throw new ProcessingException(ErrorFactory.format("The table {0} does not exist.", m.group(2)));
      }
      return;
    }
    SqlStatement st;
    try {
      st = SqlParser.parse(sql);
    } catch (java.sql.SQLException e) {
      throw new ProcessingException(e.getMessage());
    }
    List<DataRow> rows = cursor.tempTables.get(st.table.toLowerCase());
    if (rows == null) throw new ProcessingException(ErrorFactory.format("The table {0} does not exist.", st.table));
    if (st.kind == SqlStatement.INSERT) {
      DataRow row = RecordFactory.newRecord();
      // Each value is stored as text under the column's alias.
      for (ColumnExpression column : st.columns) row.setValue(column.alias, column.value.text);
      rows.add(row);
    } else if (st.kind == SqlStatement.SELECT && st.selectAll && st.where == null) {
      for (DataRow row : rows) {
        for (String name : row.getNames("*")) params.setOutput(name, row.getValue(name));
        params.pushRow();
      }
    } else {
      throw new ProcessingException(ErrorFactory.format("Unsupported statement on a temporary table: [{0}].", sql));
    }
  }
}
