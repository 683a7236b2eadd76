package SelvaNex;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the stored procedures. Each is the DynamoDB action of one operation class, whose rsb:info
 * description names its inputs and outputs: the inputs are the procedure's parameters (save those
 * DynamoDbConnectionMapper fills from the connection's settings), and the rows the operation
 * pushes are the procedure's result rows.
 */
public class ProcedureRunner {

  /** The procedures, by the DynamoDB action each performs. */
  public static final String[] PROCEDURES = { "BatchWriteItem", "CreateTable", "DescribeTable", "GetItem", "ListTables",
    "Query", "Scan", "UpdateItem", "UpdateTable" };

  // The inputs DynamoDbConnectionMapper fills from the connection; they are no parameters.
  private static final Pattern CONNECTION_INPUT = Pattern.compile(
      "(?i)accesskey|secretkey|region|domain|sslcert|verbosity|logfile|timeout|usemanagedsecurityapi|proxy_.*|firewall_.*");
  /**
   * Matches an rsb:info, input or output start tag and captures its attributes. Quoted values may
   * hold ">" or "/"; bare values stop at whitespace, a quote, "/" or ">".
   */
  private static final Pattern TAG = Pattern.compile("<(rsb:info|input|output)((?:\\s+[\\w:]+\\s*=\\s*(?:'[^']*'|\"[^\"]*\"|[^\\s'\"/>]+))*)\\s*/?>");
  private static final Pattern ATTRIBUTE = Pattern.compile("([\\w:]+)\\s*=\\s*(?:'([^']*)'|\"([^\"]*)\"|([^\\s'\"/>]+))");

  /** The operation of a procedure. */
  public static ColumnProvider operation(String name) throws ProcessingException {
    // Lower-casing makes procedure names case-insensitive: "Scan" and "SCAN" both run
    // DynamoScanOperation.
    switch (name.toLowerCase()) {
      case "batchwriteitem": return new DeleteItemRequest();
      case "createtable": return new CreateTableRequest();
      case "describetable": return new DescribeTable();
      case "getitem": return new DynamoDbGetItem();
      case "listtables": return new ListTablesProcedure();
      case "query": return new QueryOperation();
      case "scan": return new DynamoScanOperation();
      case "updateitem": return new UpdateItemCommand();
      case "updatetable": return new UpdateTableOperation();
      default: throw new ProcessingException("executesp", ErrorFactory.format("There is no procedure named [{0}].", name));
    }
  }

  /** The rsb:info description of a procedure's operation. */
  public static String describe(String name) throws ProcessingException {
    // Each operation class gives its description under its own method name, so a new procedure
    // needs a case here as well as in operation. The last cast has no check because operation
    // throws for any other name.
    ColumnProvider op = operation(name);
    if (op instanceof DeleteItemRequest) return ((DeleteItemRequest) op).getXmlDescription();
    if (op instanceof CreateTableRequest) return ((CreateTableRequest) op).getDescription();
    if (op instanceof DescribeTable) return ((DescribeTable) op).getInfoXml();
    if (op instanceof DynamoDbGetItem) return ((DynamoDbGetItem) op).describe();
    if (op instanceof ListTablesProcedure) return ((ListTablesProcedure) op).getInfoXml();
    if (op instanceof QueryOperation) return ((QueryOperation) op).getOperationInfo();
    if (op instanceof DynamoScanOperation) return ((DynamoScanOperation) op).describe();
    if (op instanceof UpdateItemCommand) return ((UpdateItemCommand) op).describe();
    return ((UpdateTableOperation) op).describe();
  }

  /**
   * The description as rows: first the procedure itself (info:name, info:desc), then each parameter
   * and, with outputs, each output, with its attributes as info:name, info:desc, info:required,
   * ... and info:type "input" or "output".
   */
  public static List<DataRow> describeParameters(String name, boolean outputs) throws ProcessingException {
    List<DataRow> rows = new ArrayList<DataRow>();
    Matcher tag = TAG.matcher(describe(name));
    while (tag.find()) {
      DataRow row = RecordFactory.newRecord();
      Matcher attribute = ATTRIBUTE.matcher(tag.group(2));
      while (attribute.find()) {
        // Exactly one of the three groups is set: single-quoted, double-quoted or bare.
        String value = attribute.group(2) != null ? attribute.group(2) : attribute.group(3) != null ? attribute.group(3) : attribute.group(4);
        // Only "&apos;" is turned back into an apostrophe; other entities stay as written.
        row.setValue("info:" + attribute.group(1), value.replace("&apos;", "'"));
      }
      if (tag.group(1).equals("rsb:info")) {
        // The procedure row takes its name from the call, not from the description.
        row.setValue("info:name", name);
      } else if (tag.group(1).equals("output") ? !outputs : CONNECTION_INPUT.matcher(row.getValue("info:name")).matches()) {
        continue;
      }
      // The type is the tag name itself: "rsb:info", "input" or "output".
      row.setValue("info:type", tag.group(1));
      rows.add(row);
    }
    return rows;
  }

  /** The parameters of a call: the procedure's, in order, as many as the call gives arguments. */
  static ProcedureParameterMetaData parameters(SqlStatement call) throws ProcessingException, SQLException {
    ProcedureParameterMetaData md = new ProcedureParameterMetaData(describeParameters(call.table, false));
    // The count follows the call's arguments, not the number of inputs the description lists.
    md.setParameterCount(call.columns.size());
    return md;
  }

  /** A cursor of its own with the settings of a connection string ("Name=Value;..."). */
  public static Cursor openCursor(String queryStatement, InputParams props) throws SQLException {
    Cursor cursor = new Cursor();
    Hashtable settings = ConnectionStringParser.parse(queryStatement);
    for (Enumeration e = settings.keys(); e.hasMoreElements();) {
      String key = (String) e.nextElement();
      cursor.setProperty(key, (String) settings.get(key));
    }
    return cursor;
  }

  /** The cursor of the connection the call came from (the service "connection"). */
  public static Cursor defaultCursor(InputParams props) {
    return (Cursor) props.getService("connection");
  }

  /** The call's inputs but "procedure": the procedure's arguments. */
  public static DataRow collectArguments(InputParams props) {
    DataRow arguments = RecordFactory.newRecord();
    String[] names = props.inputs.getNames("*");
    for (int i = 0; i < names.length; i++) {
      if (names[i].equalsIgnoreCase("procedure")) continue;
      // The "#" suffix adds each value in turn, so every value of a multi-valued input is kept in
      // order.
      for (int j = 0; j < props.getCount(names[i]); j++) arguments.setValue(names[i] + "#", props.getValueAt(names[i], j));
    }
    return arguments;
  }

  /**
   * Runs a procedure on the cursor's connection: its operation gets the connection's settings as
   * DynamoDbConnectionMapper names them, then the arguments. Returns the rows it pushes.
   *
   * @param commandType the kind of command: 4, a stored procedure, the only kind there is.
   */
  public static List<DataRow> execute(Cursor cursor, String procedure, DataRow arguments, int commandType) throws ProcessingException {
    ColumnProvider operation = operation(procedure);
    cursor.log("Running procedure [" + procedure + "] with " + operation.getClass().getSimpleName(), 2);
    List<DataRow> rows = run(cursor, operation, arguments);
    cursor.log(rows.size() + " row(s) returned", 2);
    return rows;
  }

  /**
   * Runs an operation with the cursor's settings as DynamoDbConnectionMapper names them, then the
   * arguments, as its inputs. Returns the rows it pushes.
   */
  static List<DataRow> run(Cursor cursor, ColumnProvider operation, DataRow arguments) throws ProcessingException {
    final List<DataRow> rows = new ArrayList<DataRow>();
    DataRow inputs = RecordFactory.newRecord();
    // Rows the operation pushes go straight into rows.
    InputParams params = new InputParams(inputs, services(cursor, new MemoryResourceStore()), rows::add);
    // Settings go in first so that an argument of the same name replaces them: removeValue clears
    // the setting before the argument's values are added.
    DynamoDbConnectionMapper.copyConnectionSettings(params, inputs);
    String[] names = arguments.getNames("*");
    for (int i = 0; i < names.length; i++) {
      inputs.removeValue(names[i]);
      for (int j = 0; j < arguments.getCount(names[i]); j++) inputs.setValue(names[i] + "#", arguments.getValueAt(names[i], j));
    }
    operation.execute(params);
    return rows;
  }

  /**
   * The services the operations read: the store ("language.service") with the cursor's settings
   * as its "_connection" row, and the cursor ("connection").
   */
  static Hashtable<String, Object> services(Cursor cursor, MemoryResourceStore store) {
    // Each call gets a new store, so "_connection" holds the cursor's settings as they are at that
    // call.
    store.putRow("_connection", cursor.getSettings());
    Hashtable<String, Object> services = new Hashtable<String, Object>();
    services.put("language.service", store);
    services.put("connection", cursor);
    return services;
  }

  /** Pushes each row as an output row of the call. */
  public static void emitResults(List<DataRow> rows, InputParams props) throws ProcessingException {
    for (DataRow row : rows) {
      String[] names = row.getNames("*");
      for (int i = 0; i < names.length; i++) {
        for (int j = 0; j < row.getCount(names[i]); j++) props.setOutput(names[i] + "#", row.getValueAt(names[i], j));
      }
      props.pushRow();
    }
  }

  /**
   * Runs an EXEC or {call} statement through StoredProcedureExecutor on the cursor. Arguments
   * given by name (EXEC Name @input = value) go to that input; arguments given by position go to
   * the procedure's parameters in order. An empty value leaves its input out.
   */
  public static List<DataRow> call(Cursor cursor, SqlStatement statement, List<TypedValue> parameters) throws SQLException {
    DataRow inputs = RecordFactory.newRecord();
    inputs.setValue("procedure", statement.table);
    final List<DataRow> rows = new ArrayList<DataRow>();
    try {
      ProcedureParameterMetaData positions = null;
      for (int i = 0; i < statement.columns.size(); i++) {
        ColumnExpression argument = statement.columns.get(i);
        String name = argument.name;
        if (name == null) {
          // The description is parsed only if some argument has no name. Parameters are numbered
          // from 1, so argument i takes parameter i + 1.
          if (positions == null) positions = parameters(statement);
          name = positions.getParameterName(i + 1);
        }
        Operand value = argument.value;
        String text = QueryEngine.valueOf(value, parameters);
        // An empty value, including an unset or null parameter (valueOf gives ""), leaves the
        // input out.
        if (text.length() > 0) inputs.setValue(name, text);
      }
      StoredProcedureExecutor.executeProcedure(new ConnectionContext(cursor), new InputParams(inputs, services(cursor, new MemoryResourceStore()), rows::add), null);
    } catch (ProcessingException e) {
      // Logged at level 1 before the message is rethrown as DriverException.
      cursor.log("Error: " + e.getMessage(), 1);
      throw new DriverException(e.getMessage());
    }
    return byValue(rows);
  }

  /**
   * The result rows of a call: a row for each value of an output row's multi-valued outputs, the
   * k-th holding the k-th value of each (a single-valued output on every one).
   */
  private static List<DataRow> byValue(List<DataRow> rows) {
    List<DataRow> result = new ArrayList<DataRow>();
    for (DataRow row : rows) {
      String[] names = row.getNames("*");
      // Starting at 1 makes a row with no values still give one empty row.
      int count = 1;
      for (String name : names) count = Math.max(count, row.getCount(name));
      for (int k = 0; k < count; k++) {
        DataRow one = RecordFactory.newRecord();
        for (String name : names) {
          int n = row.getCount(name);
          // Example: a with one value "x" and b with three values give three rows, each with a = x
          // and b's k-th value. An output with two values is missing from the third row.
          if (n == 1 || k < n) one.setValue(name, row.getValueAt(name, n == 1 ? 0 : k));
        }
        result.add(one);
      }
    }
    return result;
  }
}
