package SelvaNex;

import java.sql.BatchUpdateException;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Runs a parsed statement on DynamoDB through the table operations. The operations find the
 * connection settings (row "_connection") and the request pieces DynamoDbFunctions builds from the
 * statement (row "_query") in the service "language.service", the Cursor (for its #TEMP tables) in
 * the service "connection", and the table, the page token ("rows@next") and the key values of
 * the WHERE (each col = value, named by column) in their inputs.
 */
public class QueryEngine implements ResultCallback {

  private Cursor cursor;
  private SqlStatement statement;
  private List<TypedValue> parameters;
  private List<DataRow> results = new ArrayList<DataRow>();

  /**
   * The column rows of the statement's table (ColumnQuery's), once it has run.
   */
  public List<DataRow> columns = new ArrayList<DataRow>();

  public QueryEngine(Cursor cursor, SqlStatement statement, List<TypedValue> parameters) {
    this.cursor = cursor;
    this.statement = statement;
    this.parameters = parameters;
  }

  /**
   * Runs the statement and gives the rows its operation pushed, with the values of the select
   * list's computed columns.
   *
   * @param nextPage the "rows@next" token of the page to fetch, or null.
   * @param batchSelect the SELECT of the #TEMP table that holds a batch's rows, or null.
   */
  public List<DataRow> execute(String nextPage, String batchSelect) throws SQLException {
    ColumnProvider operation;
    // Any other kind of statement runs as a procedure call.
    if (statement.kind == SqlStatement.SELECT) operation = new DynamoDbQueryPlugin();
    else if (statement.kind == SqlStatement.INSERT) operation = new BatchInsertOperation();
    else if (statement.kind == SqlStatement.UPDATE) operation = new DynamoDbTableProcessor();
    else if (statement.kind == SqlStatement.DELETE) operation = new DynamoDbBatchDelete();
    else return ProcedureRunner.call(cursor, statement, parameters);
    try {
      MemoryResourceStore store = new MemoryResourceStore();
      Hashtable services = ProcedureRunner.services(cursor, store);
      DataRow query = RecordFactory.newRecord();
      store.putRow("_query", query);

      DataRow inputs = RecordFactory.newRecord();
      inputs.setValue("query:table", statement.table);
      // ColumnQuery and the operation both push into results through onResult. Clearing before
      // each run keeps the column rows out of the operation's rows.
      results.clear();
      new ColumnQuery().execute(new InputParams(inputs, services, this));
      // Copied because results is cleared again before the operation runs.
      columns = new ArrayList<DataRow>(results);

      FunctionProvider functions = new DynamoDbFunctions();
      FunctionContext context = new FunctionContext(statement, columns, parameters);
      for (String name : functions.getFunctionNames()) {
        query.setValue(name, functions.evaluate(name, context));
        cursor.log("_query " + name + ": " + query.getValue(name), 3);
      }
      // With a batch, the operation reads its rows from the #TEMP SELECT, so the WHERE key values
      // are not added below.
      if (batchSelect != null) query.setValue(statement.kind == SqlStatement.INSERT ? "INSERTSELECT" : "DELETESELECT", batchSelect);

      inputs = RecordFactory.newRecord();
      inputs.setValue("table", statement.table);
      if (nextPage != null) inputs.setValue("rows@next", nextPage);
      if (batchSelect == null && statement.where != null) addKeyValues(statement.where, inputs, parameters);

      cursor.log("Running " + operation.getClass().getSimpleName() + " on table [" + statement.table + "]", 2);
      results.clear();
      operation.execute(new InputParams(inputs, services, this));
      computeColumns(results);
      cursor.log(results.size() + " row(s) returned", 2);
      return new ArrayList<DataRow>(results);
    } catch (ProcessingException e) {
      cursor.log("Error: " + e.getMessage(), 1);
      throw new DriverException(e.getMessage());
    }
  }

  /**
   * Sends an INSERT or DELETE for each parameter set through the table "<table>#TEMP" and gives
   * each row's count: 1, or EXECUTE_FAILED when LastResultInfo#TEMP has no "Processed" status
   * for its key.
   */
  public int[] executeBatch(List<List<TypedValue>> batches) throws SQLException {
    List<DataRow> batchRows = new ArrayList<DataRow>();
    for (List<TypedValue> set : batches) {
      DataRow row = RecordFactory.newRecord();
      if (statement.kind == SqlStatement.INSERT) {
        for (ColumnExpression column : statement.columns) row.setValue(column.alias, valueOf(column.value, set));
      } else if (statement.where != null) {
        addKeyValues(statement.where, row, set);
      }
      batchRows.add(row);
    }
    String tempTable = statement.table + "#TEMP";
    // Replaces any earlier batch table of the same name. It is removed only when the run fails.
    cursor.tempTables.put(tempTable.toLowerCase(), batchRows);
    int[] counts = new int[batchRows.size()];
    try {
      execute(null, "SELECT * FROM " + tempTable);
    } catch (SQLException e) {
      cursor.tempTables.remove(tempTable.toLowerCase());
      throw new BatchUpdateException(e.getMessage(), new int[0], e);
    }
    List<DataRow> statuses = cursor.tempTables.get("lastresultinfo#temp");
    String failure = null;
    // Every row starts as EXECUTE_FAILED and becomes 1 only if the first matching status is
    // "Processed". A row with no matching status fails without setting failure.
    for (int i = 0; i < counts.length; i++) {
      counts[i] = Statement.EXECUTE_FAILED;
      for (int j = 0; statuses != null && j < statuses.size(); j++) {
        DataRow status = statuses.get(j);
        if (keysMatch(status, batchRows.get(i))) {
          if ("Processed".equals(status.getValue("Status"))) counts[i] = 1;
          else if (failure == null) failure = status.getValue("Status");
          break;
        }
      }
    }
    cursor.log("Batch of " + counts.length + " row(s) sent to table [" + statement.table + "]", 2);
    // The counts travel with the exception so callers can tell which rows went through.
    if (failure != null) throw new BatchUpdateException(failure, counts);
    return counts;
  }

  // A status row's key columns are all its columns but Status, TableName and Operation.
  private static boolean keysMatch(DataRow status, DataRow row) {
    for (String name : status.getNames("*")) {
      // Example: status {id=7, Status=Processed, TableName=t} matches the row {id=7, name=x}.
      // Extra row columns are ignored, and values must be equal, case included.
      if (name.equalsIgnoreCase("Status") || name.equalsIgnoreCase("TableName") || name.equalsIgnoreCase("Operation")) continue;
      String value = row.getValue(name);
      if (value == null || !value.equals(status.getValue(name))) return false;
    }
    return true;
  }

  // Each col = value term of an AND-only WHERE becomes the input named by the column.
  private static void addKeyValues(Condition where, DataRow inputs, List<TypedValue> set) {
    List<ComparisonCondition> terms = new ArrayList<ComparisonCondition>();
    equalities(where, terms);
    for (ComparisonCondition term : terms) inputs.setValue(term.left.text, valueOf(term.right, set));
  }

  private static void equalities(Condition where, List<ComparisonCondition> terms) {
    if (where instanceof LogicalCondition) {
      LogicalCondition logical = (LogicalCondition) where;
      // An OR drops its whole subtree: "a = 1 AND (b = 2 OR c = 3)" yields only a.
      if (logical.operator == LogicalCondition.Operator.Or) return;
      equalities(logical.left, terms);
      equalities(logical.right, terms);
    } else if (where instanceof ComparisonCondition && ((ComparisonCondition) where).operator.equals("=")) {
      terms.add((ComparisonCondition) where);
    }
  }

  // A literal's text, or the value of the parameter it names ("" when null or not set).
  static String valueOf(Operand operand, List<TypedValue> set) {
    if (!operand.isParameter()) return operand.text;
    TypedValue parameter = ConnectionStringParser.findParameter(set, operand.text);
    // A non-null value is turned into text by concatenation, so a number 5 gives "5".
    return parameter == null || parameter.value == null ? "" : "" + parameter.value;
  }

  // Each row gets the value of each computed column of the select list under its alias. All are
  // computed before any is set, so an alias that is an attribute's name changes no other's input.
  private void computeColumns(List<DataRow> rows) throws ProcessingException {
    for (DataRow row : rows) {
      String[] values = new String[statement.columns.size()];
      for (int i = 0; i < values.length; i++) {
        if (statement.columns.get(i) instanceof ComputedColumn) values[i] = compute(statement.columns.get(i), row);
      }
      for (int i = 0; i < values.length; i++) {
        if (statement.columns.get(i) instanceof ComputedColumn) row.setValue(statement.columns.get(i).alias, values[i]);
      }
    }
  }

  // An attribute of the row, a literal or parameter, or the result of an SQL function.
  private String compute(ColumnExpression column, DataRow row) throws ProcessingException {
    // A literal or parameter comes first. A plain column reads the row's attribute, and a
    // function's arguments are computed recursively.
    if (column.value != null) return valueOf(column.value, parameters);
    if (!(column instanceof ComputedColumn)) return row.getValue(column.name);
    List<ColumnExpression> arguments = ((ComputedColumn) column).arguments;
    String[] args = new String[arguments.size()];
    for (int i = 0; i < args.length; i++) args[i] = compute(arguments.get(i), row);
    return FunctionRegistry.evaluate(column.name, args);
  }

  public void onResult(DataRow row) throws ProcessingException {
    results.add(row);
  }
}
