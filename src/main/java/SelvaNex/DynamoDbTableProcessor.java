/*
 * Runs an item update against a table through two invocations that share the rows buffer.
 * ColumnQuery first reports the table's columns, then UpdateItemCommand performs the update, and
 * each result row arrives through onResult. The column pass fills columnNames and adds the key
 * name, type and value for every key column that has an input value. emitRows then translates the
 * update's rows, renaming columns to their displayed names and emitting one output row per result.
 * The AttributeUpdates and Expected JSON fragments come from the query row of the language.service
 * resource store.
 */
package SelvaNex;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class DynamoDbTableProcessor extends SelvaNex.TableMetadataBase implements SelvaNex.ColumnProvider, SelvaNex.ResultCallback {

  private int currentIndex = -1;

  private int pendingCount = 0;

  private Vector rows = new Vector();
  private Vector unusedRows = new Vector();

  // maps "<internal name>_<data type>" to the displayed column name
  private Hashtable columnNames = new Hashtable();

  public void execute(SelvaNex.InputParams input)
    throws SelvaNex.ProcessingException
  {
    init(input);

    // The connection row supplies the connection object, and the query row supplies the optional
    // update and filter fragments.
    SelvaNex.ResourceStore lResourceStore = (SelvaNex.ResourceStore)input.getService("language.service");
    SelvaNex.DataRow lConnectionRow = lResourceStore.getRow("_connection");
    SelvaNex.DataRow lQueryRow = lResourceStore.getRow("_query");

    String Table = input.getValue("table");

    inputs.setValue("query:table", Table);
    inputs.setValue("connectionobject", lConnectionRow.getValue("connectionobject"));

    // rows must be empty before each invocation because onResult only appends.
    rows.clear();

    // The column metadata rows land in rows through onResult; the loop below reads
    // internalcolumnname, datasourcedatatype, iskey and columnname from each.
    input.invoke(new ColumnQuery(), inputs, this);
    String DynamoDBUpdate = lQueryRow.getValue("DynamoDBUpdate");
    if (!ServiceUtil.isEmpty(DynamoDBUpdate)) {
      // Wraps the caller's fragment as an AttributeUpdates JSON member; an empty fragment sets no
      // attributeupdates input at all.
      DynamoDBUpdate = "  \"AttributeUpdates\": {\r\n" + DynamoDBUpdate + "\r\n  }";
      inputs.setValue("attributeupdates", DynamoDBUpdate);
    }

    for (int i = 0; i < rows.size(); i++) {
      SelvaNex.DataRow lRow = (SelvaNex.DataRow)rows.elementAt(i);

      String column_name = lRow.getValue("internalcolumnname");
      String column_type = lRow.getValue("datasourcedatatype");
      boolean iskey = ServiceUtil.toBoolean(lRow.getValue("iskey"), false);

      String displayName = lRow.getValue("columnname");
      // A key column joins the key only when an input exists under its displayed name. The three
      // #-suffixed names are set together once per such column, so the name, type and value
      // entries stay aligned.
      if (inputs.getValue(displayName) != null) {
        if (iskey) {
          inputs.setValue("key_name#", column_name);
          inputs.setValue("key_valuetype#", column_type);
          inputs.setValue("key_value#", inputs.getValue(displayName));
        }
      }
      // Every column is mapped, key or not: internal name "price" of type "N" with display name
      // "Price" is stored as "price_N" -> "Price".
      columnNames.put(column_name + "_" + column_type, displayName);
    }

    String DynamoDBUpdateFilter = lQueryRow.getValue("DynamoDBUpdateFilter");
    if (!ServiceUtil.isEmpty(DynamoDBUpdateFilter)) {
      // Wrapped the same way as an Expected member, and skipped when the filter is empty.
      DynamoDBUpdateFilter = "  \"Expected\": {\r\n" + DynamoDBUpdateFilter + "\r\n  }";
      inputs.setValue("expected", DynamoDBUpdateFilter);
    }


    inputs.setValue("tablename", input.getValue("table"));

    // Cleared again so that emitRows sees only the update's result rows and not the column
    // metadata.
    rows.clear();

    input.invoke(new UpdateItemCommand(), inputs, this);

    emitRows(input);
  }

  /**
   * Turns each collected row into one output row. amz:columnname and amz:columnvalue entries are
   * paired by index, columns without a displayed-name mapping are dropped, and set types
   * accumulate into a bracketed list.
   */
  private void emitRows(SelvaNex.InputParams output)
    throws SelvaNex.ProcessingException
  {

    Hashtable rawColumns = null;

    String columnName = null;
    String columnValue = null;
    String columnType = null;

    for (int i = 0; i < rows.size(); i++) {
      SelvaNex.DataRow dataRow = (SelvaNex.DataRow)rows.elementAt(i);

      rawColumns = new Hashtable();

      int foundColumns = dataRow.getCount("amz:columnname");

      for (int j = 0; j < foundColumns; j++) {
        columnName = dataRow.getValueAt("amz:columnname", j);
        // the data type is the suffix after the last underscore
        columnType = columnName.substring(columnName.length() - (columnName.length() - columnName.lastIndexOf("_") - 1));
        columnValue = dataRow.getValueAt("amz:columnvalue", j);

        // Unknown name_type keys map to null, and their values are skipped.
        columnName = (String)columnNames.get(columnName);

        if (columnName != null) {
          if (rawColumns.containsKey(columnName)) {
            // only set types may return several values for one column
            if (columnType.equals("BS") || columnType.equals("NS") || columnType.equals("SS")) {
              String aValue = (String)rawColumns.get(columnName);

              // Drops the closing bracket and appends the new value, so with q standing for
              // ServiceUtil.quote, [q(a)] plus b becomes [q(a), q(b)].
              aValue = aValue.substring(0, aValue.length() - 1) + ", " + ServiceUtil.quote(columnValue) + "]";
              rawColumns.put(columnName, aValue);
            } else {
              throw new SelvaNex.InvalidInputException("Multiple values returned for a single-value column.");
            }
          } else {
            // Scalar types B, N and S are stored as they are; every other type, sets included,
            // starts as a one-element bracketed list.
            if (columnType.equals("B") || columnType.equals("N") || columnType.equals("S")) {
              rawColumns.put(columnName, columnValue);
            } else {
              rawColumns.put(columnName, "[" + ServiceUtil.quote(columnValue) + "]");
            }
          }
        }
      }

      // Hashtable key order is unspecified, so the order of columns within an output row is not
      // fixed.
      for (Enumeration e = rawColumns.keys(); e.hasMoreElements();) {
        columnName = (String)e.nextElement();
        columnValue = (String)rawColumns.get(columnName);

        output.setOutput(ServiceUtil.toAttributeName(columnName), columnValue);
      }
      output.pushRow();
    }
  }

  /**
   * Returns fixed markup describing one wildcard input and three outputs.
   */
  public String getDescription()
  {
    StringBuffer formatDesc = new StringBuffer();
    formatDesc.append("<rsb:info                     desc='Executes a stored procedure.'>");
    formatDesc.append("<input name='*'               desc='Inputs may vary for various operations.' />");
    formatDesc.append("<output name='tablename'           desc='Displayed table name.' />");
    formatDesc.append("<output name='internaltablename'   desc='Internal table name.' />");
    formatDesc.append("<output name='basetemplate'        desc='Base template for the table.' />");

    formatDesc.append("</rsb:info>");

    return formatDesc.toString();
  }

  // ResultCallback implementation
  public void onResult(SelvaNex.DataRow dataRow)
    throws SelvaNex.ProcessingException
  {
    // Receives rows from both invocations and keeps them in arrival order.
    rows.add(dataRow);
  }
}
