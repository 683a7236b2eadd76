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
    initialize(input);

    SelvaNex.ResourceStore lResourceStore = (SelvaNex.ResourceStore)input.getAttribute("language.service");
    SelvaNex.DataRow lConnectionRow = lResourceStore.getRow("_connection");
    SelvaNex.DataRow lQueryRow = lResourceStore.getRow("_query");

    String Table = input.getParam("table");

    params.setValue("query:table", Table);
    params.setValue("connectionobject", lConnectionRow.getValue("connectionobject"));

    rows.clear();

    input.runOperation(new ColumnQuery(), params, this);
    String DynamoDBUpdate = lQueryRow.getValue("DynamoDBUpdate");
    if (!TextUtil.isEmpty(DynamoDBUpdate)) {
      DynamoDBUpdate = "  \"AttributeUpdates\": {\r\n" + DynamoDBUpdate + "\r\n  }";
      params.setValue("attributeupdates", DynamoDBUpdate);
    }

    for (int i = 0; i < rows.size(); i++) {
      SelvaNex.DataRow lRow = (SelvaNex.DataRow)rows.elementAt(i);

      String column_name = lRow.getValue("internalcolumnname");
      String column_type = lRow.getValue("datasourcedatatype");
      boolean iskey = TextUtil.parseBoolean(lRow.getValue("iskey"), false);

      String lCName = lRow.getValue("columnname");
      if (params.getValue(lCName) != null) {
        if (iskey) {
          params.setValue("key_name#", column_name);
          params.setValue("key_valuetype#", column_type);
          params.setValue("key_value#", params.getValue(lCName));
        }
      }
      columnNames.put(column_name + "_" + column_type, lCName);
    }

    String DynamoDBUpdateFilter = lQueryRow.getValue("DynamoDBUpdateFilter");
    if (!TextUtil.isEmpty(DynamoDBUpdateFilter)) {
      DynamoDBUpdateFilter = "  \"Expected\": {\r\n" + DynamoDBUpdateFilter + "\r\n  }";
      params.setValue("expected", DynamoDBUpdateFilter);
    }


    params.setValue("tablename", input.getParam("table"));

    rows.clear();

    input.runOperation(new UpdateItemCommand(), params, this);

    emitRows(input);
  }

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

        columnName = (String)columnNames.get(columnName);

        if (columnName != null) {
          if (rawColumns.containsKey(columnName)) {
            // only set types may return several values for one column
            if (columnType.equals("BS") || columnType.equals("NS") || columnType.equals("SS")) {
              String aValue = (String)rawColumns.get(columnName);

              aValue = aValue.substring(0, aValue.length() - 1) + ", " + TextUtil.quote(columnValue) + "]";
              rawColumns.put(columnName, aValue);
            } else {
              throw new SelvaNex.InvalidInputException("Multiple values returned for a single-value column.");
            }
          } else {
            if (columnType.equals("B") || columnType.equals("N") || columnType.equals("S")) {
              rawColumns.put(columnName, columnValue);
            } else {
              rawColumns.put(columnName, "[" + TextUtil.quote(columnValue) + "]");
            }
          }
        }
      }

      for (Enumeration e = rawColumns.keys(); e.hasMoreElements();) {
        columnName = (String)e.nextElement();
        columnValue = (String)rawColumns.get(columnName);

        output.addAttribute(TextUtil.toAttributeName(columnName), columnValue);
      }
      output.pushItem();
    }
  }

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
    rows.add(dataRow);
  }
}
