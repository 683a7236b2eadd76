/*
 * Deletes items from a table through the DynamoDB request actions, either one item named by the
 * key-column inputs or many items taken from the rows of a delete-select query. execute calls init
 * and then runBatchDelete, and falls back to the single-item path only when no DELETESELECT query
 * is configured. The batch path turns each selected row into item JSON and a key map, submits
 * groups of at most 25 through deleteInBatches, and records each item's outcome in
 * LastResultInfo#TEMP. The rows vector is shared by every invoke that passes this class as the
 * callback, so it is cleared before such a call and read before the next one.
 */
package SelvaNex;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * DynamoDb_Batch_Delete Procedure/Action<br>
 */

public class DynamoDbBatchDelete extends TableMetadataBase implements ResultCallback, ColumnProvider {

	// Constants

    private static final int BATCH_SIZE = 25;
    
	// Instance Fields

    private int currentIndex = -1;
    private int unusedOffset = 0;

	/**
	 * Receives every DataRow passed to onResult, so after a clear it holds only the results of the
	 * most recent invoke that used this object as its callback.
	 */
	private Vector rows = new Vector();
    private Vector pendingRows = new Vector();
    /**
     * Maps "internalName_type" (for example "id_S") to the displayed column name; execute fills it
     * and writeResults uses it to name the returned attributes.
     */
    private Hashtable keyColumnMap = new Hashtable();
	
	//----------------------------------------------------------------------
	/**
	 * Runs the batch delete when a delete-select query is configured.
	 * Otherwise sends a delete request for the item identified by the key
	 * column inputs and writes the returned attributes as output.
	 */
	public void execute(InputParams args) throws ProcessingException {
	    
	    // Runs first; runBatchDelete and the single-item path below rely on the inherited context
	    // and inputs fields.
	    init(args);
	    
	    // runBatchDelete returns true only when a non-empty DELETESELECT query was found and run,
	    // so false means the single-item delete below is needed.
	    if (!runBatchDelete()) {

		    // The "language.service" store provides the _connection and _query rows that both
		    // paths read.
		    ResourceStore resourceStore = (ResourceStore) args.getService("language.service");
            DataRow connectionData = resourceStore.getRow("_connection");
            DataRow queryData = resourceStore.getRow("_query");

            //  Get details on columns in the select list
            inputs.setValue("query:table", args.getInput("table"));
            inputs.setValue("connectionobject", connectionData.getValue("connectionobject"));
                
            // Clears earlier results so the loop below sees only the column metadata returned by
            // ColumnQuery.
            rows.clear();
            ColumnQuery query = new ColumnQuery();
            args.invoke(query, inputs, this);
            
            for (int i = 0; i < rows.size(); i++) {
            
                DataRow rowRuntime = (DataRow) rows.elementAt(i);
                
                String internalName = rowRuntime.getValue("internalcolumnname");
                String internalType = rowRuntime.getValue("datasourcedatatype");
                boolean isKey = ServiceUtil.toBoolean(rowRuntime.getValue("iskey"), false);
                String columnName = rowRuntime.getValue("columnname");
            
                // Only key columns that have a non-empty input value become key_name#,
                // key_valuetype# and key_value# entries; key columns without input are left out of
                // the request.
                if (!ServiceUtil.isEmpty(inputs.getValue(columnName)) && isKey) {
                    inputs.setValue("key_name#", internalName);
                    inputs.setValue("key_valuetype#", internalType);
                    inputs.setValue("key_value#", inputs.getValue(columnName));
                }

                // Recorded for every column, not just keys, so writeResults can name any attribute
                // that the delete returns.
                keyColumnMap.put(internalName + "_" + internalType, columnName);
            }
            
            //  Pass the expected condition, if one is configured
            String optimisticValue = queryData.getValue("DynamoDBDelete");
            
            // With a configured value X, the input becomes the fragment  "Expected": { CRLF X CRLF
            // } that is passed to the request; an empty value sends no condition.
            if (!ServiceUtil.isEmpty(optimisticValue)) {
                String strOptimistic = "  \"Expected\": {\r\n" + optimisticValue + "\r\n  }";
                inputs.setValue("expected", strOptimistic);
        	}
            
            inputs.setValue("tablename", args.getInput("table"));
            
            // Cleared again so writeResults reads only the rows returned by DynamoDeleteItem.
            rows.clear();
            DynamoDeleteItem deleteItem = new DynamoDeleteItem();
            args.invoke(deleteItem, inputs, this);
         
            writeResults(args);
        }
    }
	
	
	/**
	 * Turns each result row into one output row, mapping amz:columnname entries back through
	 * keyColumnMap and merging repeated values of set-typed columns.
	 */
	private void writeResults(InputParams args) throws ProcessingException {
        
        for (int rowCounter = 0; rowCounter < rows.size(); rowCounter ++) {
            
            DataRow rowRuntime = (DataRow) rows.elementAt(rowCounter);
            
            Hashtable outColumns = new Hashtable();
            
            // amz:columnname and amz:columnvalue are parallel lists read with the same colIndex.
            int columnCount = rowRuntime.getCount("amz:columnname");
            
            for (int colIndex = 0; colIndex < columnCount; colIndex ++) {
 
                String internalName = rowRuntime.getValueAt("amz:columnname", colIndex);
                // Takes the text after the last underscore as the type: for "price_N" the length
                // is 7 and the underscore is at 5, so substring(6) gives "N"; a name with no
                // underscore yields the whole name.
                String internalType = internalName.substring(internalName.length() - (internalName.length() - internalName.lastIndexOf("_") - 1));
                String columnValue = rowRuntime.getValueAt("amz:columnvalue", colIndex);
                
                // The lookup uses the full name with its type suffix, so an attribute with no
                // matching entry is skipped at the null check.
                String mappedColumnName = (String) keyColumnMap.get(internalName); 
                
                if (mappedColumnName != null) {
                    
                    if (outColumns.containsKey(mappedColumnName)) {
                        
                        // If the type of the value is "BS", "NS", or "SS" then this is a multi-value output
                        if (internalType.equals("BS") || internalType.equals("NS") || internalType.equals("SS")) {
                            // Appends to the open list by dropping its closing bracket: "[a]" plus
                            // b becomes "[a, " + quoted b + "]".
                            String colVal = (String) outColumns.get(mappedColumnName);
                            outColumns.put(mappedColumnName, colVal.substring(0, colVal.length() - 1) + ", " + ServiceUtil.quote(columnValue) + "]");
                        } else {
                            // A second value for a B, N or S column is an error, because those
                            // types hold one value.
                            throw new InvalidInputException("Multiple values returned for a single-value column.");
                        }
                        
                    } else {
                        
                        // A first value of a scalar type is stored as is; any other type starts a
                        // one-element bracketed list that later values extend.
                        if (internalType.equals("B") || internalType.equals("N") || internalType.equals("S")) {
                            outColumns.put(mappedColumnName, columnValue);
                        } else {
                            outColumns.put(mappedColumnName, "[" + ServiceUtil.quote(columnValue) + "]");
                        }
                        
                    }
                }
                
            }
            
            // Hashtable key order is unspecified, so outputs are not set in column order.
            Enumeration columnNameEnum = outColumns.keys();
            
            while (columnNameEnum.hasMoreElements()) {
                String colName = (String) columnNameEnum.nextElement();
                String colVal = (String) outColumns.get(colName);
                args.setOutput(ServiceUtil.toAttributeName(colName), colVal);
            }
            
            // Emits one output row per result row, after all its attributes are set.
            args.pushRow();
        }
        
    }
	
	/**
	 * Returns false and does nothing when DELETESELECT is null or empty; otherwise it runs the
	 * query, deletes its rows in batches, logs each item's status, and drops the temporary table.
	 */
	public boolean runBatchDelete() throws ProcessingException {
	    
	    boolean success = false;
	    
	    ResourceStore resourceStore = (ResourceStore) context.getService("language.service");
        DataRow queryData = resourceStore.getRow("_query");
        
        //  Invoke Delete Select
        String deleteSelectSQL = queryData.getValue("DELETESELECT");
        
        if (deleteSelectSQL != null && deleteSelectSQL.length() > 0) {
         
            DataRow connectionData = resourceStore.getRow("_connection");
            
            DataRow rowRuntime = context.createRow();
            rowRuntime.setValue("query:table", context.getInput("table"));
            rowRuntime.setValue("connectionobject", connectionData.getValue("connectionobject"));
            
            rows.clear();
            ColumnQuery query = new ColumnQuery();
            context.invoke(query, rowRuntime, this);
            
            // typedNames maps a lower-cased column name to "internalName_type" for all columns;
            // keys maps "internalName_type" to the column name for key columns only.
            Hashtable typedNames = new Hashtable();
            Hashtable keys = new Hashtable();
            
            for (int i = 0; i < rows.size(); i++) {
                
                DataRow definedRow = (DataRow) rows.elementAt(i);
                
                String internalName = definedRow.getValue("internalcolumnname");
                String internalType = definedRow.getValue("datasourcedatatype");
                String columnName = definedRow.getValue("columnname");
                
                // Lower-cased so that delete-select field names match regardless of case at the
                // containsKey check below.
                typedNames.put(columnName.toLowerCase(), internalName + "_" + internalType);
                
                boolean isKey = ServiceUtil.toBoolean(definedRow.getValue("iskey"), false);
                
                if (isKey) {
                    keys.put(internalName + "_" + internalType, columnName);
                }
            }
            
            success = true;
            String tempTable = "";
            
            // Takes everything after the first " FROM " (six characters) as the temporary table:
            // in "SELECT * FROM Tmp1" the match is at 8, so the name starts at 14 and is "Tmp1". A
            // match at position 0 is not accepted.
            if (deleteSelectSQL.indexOf(" FROM ") > 0) {
                tempTable = deleteSelectSQL.substring(deleteSelectSQL.indexOf(" FROM ") + 6);
            }
            
            // Without a " FROM " clause the table to drop later is unknown, so the method stops
            // here.
            if (tempTable.equals("")) {
                throw new InvalidInputException("Unable to determine the name of the temporary table used to perform the batch operation.");
            }
            
            // The _query row's "table" value names the target of the deletes and the TableName
            // recorded in the log table.
            String tableName = queryData.getValue("table");
            
            // batchItems and deleteKeyValues stay parallel: entry i of each comes from
            // delete-select row i.
            Vector batchItems = new Vector();
            Vector deleteKeyValues = new Vector();
            
            // Perform the Delete Select
            DataRow queryRow = context.createRow();
            queryRow.setValue("query", deleteSelectSQL);
            queryRow.setValue("connection", "");

            rows.clear();
            context.invoke(new ProviderConnection(), queryRow, this);
            
            //  Parse the results
            if (rows.size() > 0) {
             
                //  Get all the columns
                DataRow firstRow = (DataRow) rows.get(0);
                
                // Field names are taken from the first row only and reused for every row.
                String[] fieldNameList = firstRow.getNames("*");
                
                for (int i = 0; i < rows.size(); i++) {
                    
                    DataRow sourceRow = (DataRow) rows.get(i);
                    
                    //  Create key/value pairs for this row
                    Hashtable keyValuePairs = new Hashtable();
                    // Builds this row's key map from "internalName_type" to the row's value in
                    // that key column; deleteInBatches later matches unprocessed items and writes
                    // log rows from it.
                    Enumeration enumerator = keys.keys();
                    
                    while (enumerator.hasMoreElements()) {
                        String keyColName = (String) enumerator.nextElement();
                        String keyColValue = sourceRow.getValue((String) keys.get(keyColName));
                        keyValuePairs.put(keyColName, keyColValue);
                    }
                    
                    // Since i equals the current size, this appends the map at the end.
                    deleteKeyValues.insertElementAt(keyValuePairs, i);
                    
                    StringBuilder itemJson = new StringBuilder();
                    
                    //  Write out this row in DynamoDb json format
                    for (int colIndex = 0; colIndex < fieldNameList.length; colIndex++) {
                        
                        String field = fieldNameList[colIndex];
                        String dataType = "S";
                        String fieldName = field;
                        
                        String fieldValue = sourceRow.getValue(field);
                        
                        // Empty fields are left out of the item JSON.
                        if (!ServiceUtil.isEmpty(fieldValue)) {
                            
                            // Known columns take their name and type from typedNames: "pk_S" gives
                            // type "S" and name "pk". Other fields are typed from the value:
                            // numeric text gives N, bracketed text gives NS or SS depending on
                            // isNumberSet, and anything else stays S.
                            if (typedNames.containsKey(field.toLowerCase())) {
                                
                                String dbDataType = (String) typedNames.get(field.toLowerCase());
                                
                                dataType = dbDataType.substring(dbDataType.length() - (dbDataType.length() - dbDataType.lastIndexOf("_") - 1));
                                fieldName = dbDataType.substring(0, dbDataType.lastIndexOf("_"));
                                
                            } else {
                                if (ServiceUtil.isNumeric(fieldValue)) {
                                    dataType = "N";
                                } else if (fieldValue.startsWith("[") && fieldValue.endsWith("]")) {
                                    if (isNumberSet(fieldName, fieldValue)) {
                                        dataType = "NS";
                                    } else {
                                        dataType = "SS";
                                    }
                                }
                            }
                            
                            // Separates attribute entries with a comma so that the item's entries
                            // form one JSON member list.
                            if (itemJson.length() > 0) {
                                itemJson.append(",\r\n");
                            }
                            
                            itemJson.append("            " + ServiceUtil.quote(fieldName) + ": {\r\n");
                            
                            if (dataType.equals("B") || dataType.equals("N") || dataType.equals("S")) {
                                itemJson.append("              " + ServiceUtil.quote(dataType) + ": " + ServiceUtil.quote(fieldValue) + "\r\n");
                            } else {
                                // Set types write the raw bracketed text as the JSON value;
                                // scalars (B, N, S) are quoted.
                                itemJson.append("              " + ServiceUtil.quote(dataType) + ": " + fieldValue + "\r\n");
                            }
                            
                            itemJson.append("            }");
                            
                        }
                        
                    }
                    
                    // One entry per selected row, even when every field was empty and the text is
                    // empty.
                    batchItems.add(itemJson.toString());
                }
                
            }
            
            // Drops and then recreates LastResultInfo#TEMP so that earlier runs leave no status
            // rows; a null callback means these results are not collected.
            queryRow.setValue("query", "DROP TABLE IF EXISTS LastResultInfo#TEMP");
            queryRow.setValue("connection", "");
                
            context.invoke(new ProviderConnection(), queryRow, null);
            
            //  Build the create table
            String keyColumns = "";
            
            Enumeration enumerator = keys.keys();
            
            while (enumerator.hasMoreElements()) {
                String key = (String) enumerator.nextElement();
                String keyColumn = (String) keys.get(key);
                
                if (keyColumns.length() > 0) {
                    keyColumns  += ", ";
                }
                
                keyColumns += keyColumn + " String(255)";
            }
            
            // Holds one String(255) column per key column plus Status, TableName and Operation,
            // which deleteInBatches fills for each item.
            String createTable = "(" + keyColumns + ", Status String(2000), TableName String(255), Operation String(30))";
                        
            queryRow.setValue("query", "CREATE TABLE IF NOT EXISTS LastResultInfo#TEMP " + createTable);
            queryRow.setValue("connection", "");
            rows.clear();
            
            context.invoke(new ProviderConnection(), queryRow, null);
            
            //  Pass retries and retry delay to the request
            if (!ServiceUtil.isEmpty(connectionData.getValue("retrycount"))) {
                inputs.setValue("retrycount", connectionData.getValue("retrycount"));
            }
            
            if (!ServiceUtil.isEmpty(connectionData.getValue("retrydelay"))) {
                inputs.setValue("retrydelay", connectionData.getValue("retrydelay"));
            } 
            
            //  Pass the table name to the request
            inputs.setValue("tablename", tableName);
            
            //  Create the delete request
            for (int i = 0; i < batchItems.size(); i++) {
                
                String jsonText = (String) batchItems.get(i);
                
                // Adds one item to the deleteitem_json entries of the pending request.
                inputs.setValue("deleteitem_json#", jsonText);
                
                //  Submit the batch if we receive the number of lines in the batch
                if (inputs.getCount("deleteitem_json") == BATCH_SIZE) {
                    deleteInBatches(keys, tableName, deleteKeyValues);
                }
            }
            
            //  Submit remaining batch items 
            if (inputs.getCount("deleteitem_json") > 0) {
                deleteInBatches(keys, tableName, deleteKeyValues);
            }

            // Drops the table named by the delete-select; LastResultInfo#TEMP is kept for the
            // caller.
            queryRow.setValue("query", "DROP TABLE " + tempTable);
            queryRow.setValue("connection", "");
            rows.clear();
            
            context.invoke(new ProviderConnection(), queryRow, this);
            
        }
        
        return success;
	}
	
	/**
	 * Sends the pending deleteitem_json entries as one DeleteItemRequest, then logs the first
	 * maxItems key maps, which belong to this batch because earlier calls removed theirs.
	 * Unprocessed items are logged as 'Unprocessed' and the rest get the request status.
	 */
	private void deleteInBatches(Hashtable keys, String tableName, Vector deleteKeyValues) throws ProcessingException {
	 
	    String status = "Processed";
	    
	    //  Perform the delete request
	    rows.clear();
	    
	    // A failed request is not rethrown; its message becomes the status logged for every
	    // remaining item of this batch.
	    try {
	        DeleteItemRequest query = new DeleteItemRequest();
	        context.invoke(query, inputs, this);
	    } catch (Exception ex) {
	        status = ServiceUtil.errorMessage(ex);
	    }
	    
	    // Clears the submitted items so that the next batch's count starts at 0.
	    inputs.removeValue("deleteitem_json");
	    
	    // maxItems is min(25, remaining key maps), the size of this batch: with 60 rows the third
	    // call finds 10 left and uses 10.
	    int maxItems = BATCH_SIZE;
	    
	    if (deleteKeyValues.size() < maxItems) {
	        maxItems = deleteKeyValues.size();
	    }
	    
	    // Get unprocessed items 
	    if (rows.size() > 0) {
	        
	        // Column list for the insert statement
            String keyColumns = "";
            
            // Builds the column list in the enumeration order of keys; the value lists below
            // enumerate the same unchanged table, so their order matches. lastKey names the
            // response column used to count unprocessed items.
            Enumeration enumeration = keys.keys();
            String lastKey = "";
            
            while (enumeration.hasMoreElements()) {
                
                String key = (String) enumeration.nextElement();
                String keyColumn = (String) keys.get(key);
                
                if (keyColumns.length() > 0) {
                    keyColumns  += ", ";
                }
                
                keyColumns += keyColumn;
                lastKey = key;
            }
            
            String insertColumns = "(" + keyColumns + ", Status, TableName, Operation)";

            //  Process each unprocessed item
            DataRow responseRow = (DataRow) rows.elementAt(0);
            
            // The response holds one value per unprocessed item in a column named with this prefix
            // followed by the "internalName_type" key.
            String columnPrefix = "UnprocessedItems_" + tableName + "_DeleteRequest_Key_";
            
            for (int itemIndex = 0; itemIndex < responseRow.getCount(columnPrefix + lastKey); itemIndex ++) {
                
                enumeration = keys.keys();
                String values = "";
                
                while (enumeration.hasMoreElements()) {
                    String key = (String) enumeration.nextElement();

                    if (values.length() > 0) {
                        values += ", ";
                    }
                    
                    // Each key value goes through quoteLiteral before it is inserted into the SQL
                    // text.
                    values = values + quoteLiteral(responseRow.getValueAt(columnPrefix + key, itemIndex));
                }

                String insertValues = "(" + values + ", 'Unprocessed', " + quoteLiteral(tableName) + ", 'Delete')";

                //  Remove this row from the process queue
                for (int valCounter = 0; valCounter < maxItems; valCounter ++) {
                    
                    Hashtable keyValues = (Hashtable) deleteKeyValues.elementAt(valCounter);    
                    boolean match = true;
                    
                    enumeration = keyValues.keys();
                    
                    while (enumeration.hasMoreElements()) {
                        
                        String key = (String) enumeration.nextElement();
                        String value = (String) keyValues.get(key);
                        
                        // A match requires every key value of the map to equal the response value
                        // for that key.
                        if (!responseRow.getValueAt(columnPrefix + key, itemIndex).equals(value)) {
                            match = false;
                            break;
                        }
                        
                    }
                    
                    if (match) {
                        
                        deleteKeyValues.removeElementAt(valCounter);
                        maxItems --;
                        break;
                        
                    }

                }
                
                //  Insert this item into the temporary table
                DataRow insertRow = context.createRow();
                // The insert uses the 'Unprocessed' status built above instead of the request
                // status.
                insertRow.setValue("query", "INSERT INTO LastResultInfo#TEMP " + insertColumns + " VALUES " + insertValues);
                insertRow.setValue("connection", "");
                
                context.invoke(new ProviderConnection(), insertRow, null);
            }
            
        }
	    
	    // Logs every remaining entry of this batch with the request status, either "Processed" or
	    // the error message.
	    int rowIndex = 0;
	    
	    //  Each pass removes the first remaining entry, so the index stays at 0
	    while (rowIndex < maxItems) {
            
            Hashtable keyValues = (Hashtable) deleteKeyValues.elementAt(rowIndex);    
            Enumeration enumeration = keyValues.keys();
            
            String values = "";
            String keyColumns = "";
            
            while (enumeration.hasMoreElements()) {
                
                String key = (String) enumeration.nextElement();
                String value = (String) keyValues.get(key);
                
                if (values.length() > 0) {
                    values += ", ";
                }
                
                values += quoteLiteral(value);
                
                String keyColumn = (String) keys.get(key);
                
                if (keyColumns.length() > 0) {
                    keyColumns  += ", ";
                }
                
                keyColumns += keyColumn;
            }
            
            String insertColumns = "(" + keyColumns + ", Status, TableName, Operation)";
            String insertValues = "(" + values + ", " + quoteLiteral(status) + ", " + quoteLiteral(tableName) + ", 'Delete')";
            
            // Removing the entry shifts the next one to index 0, and decrementing maxItems ends
            // the loop after the batch's entries.
            deleteKeyValues.removeElementAt(rowIndex);
            maxItems --;
            
            //  Insert this item into the temporary table
            DataRow queryRow = context.createRow();
            queryRow.setValue("query", "INSERT INTO LastResultInfo#TEMP " + insertColumns + " VALUES " + insertValues);
            queryRow.setValue("connection", "");
            
            context.invoke(new ProviderConnection(), queryRow, null);
        }
	    
	}
	
	/**
	 * Wraps the value in single quotes and doubles any embedded quote, so O'Brien becomes
	 * 'O''Brien'; String.valueOf turns null into 'null'.
	 */
	private static String quoteLiteral(String value) {
	    return "'" + String.valueOf(value).replace("'", "''") + "'";
	}
	
	//----------------------------------------------------------------------
	/**
	 * Returns a description of the inputs and outputs of this procedure/action.
	 */
	public String describe() {

		StringBuffer buffer = new StringBuffer();

		buffer.append("<rsb:info                     desc='Executes a stored procedure.'>");

			// A wildcard input, since the inputs differ by operation.
			buffer.append("<input name='*'               desc='Inputs may vary for various operations.' />");

			buffer.append("<output name='tablename'           desc='Displayed table name.' />");
			buffer.append("<output name='internaltablename'   desc='Internal table name.' />");
			buffer.append("<output name='basetemplate'        desc='Base template for the table.' />");

		buffer.append("</rsb:info>");

		return buffer.toString();
	}
	
	//----------------------------------------------------------------------
	public void onResult(DataRow rowRuntime) throws ProcessingException {
	    
        // Appends every row that an invoke delivers; callers clear rows beforehand so each result
        // set stays separate.
        rows.add(rowRuntime);
        
    }

}
