package SelvaNex;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Inserts items into a DynamoDB table, either as a single item or in batches read
 * from a temporary table, and records the outcome of each item in LastResultInfo#TEMP.
 */
public class BatchInsertOperation extends TableMetadataBase implements ColumnProvider, ResultCallback {
	/**
	 * DynamoDB BatchWriteItem accepts at most 25 put requests per call, so items are flushed
	 * whenever this many are queued.
	 */
	private static final int BATCH_SIZE = 25; //Maximum number of items per batch request
	private int currentIndex = -1;
	private int retryCount = 0;
	private Vector results = new Vector();
	private Vector rows = new Vector();
	private Hashtable columnMap = new Hashtable();

    /**
     * Execute the service operation.
     *
     * @param	params the input parameters for this service.
     * @throws	ProcessingException if there is an error in executing this service.
     */
	public void execute(InputParams params) throws ProcessingException {
		init(params);
		boolean looped = runBatchInsert();
		// Without an INSERTSELECT query a single item is put
		if (!looped) {
			ResourceStore schema = (ResourceStore)params.getService("language.service");
			DataRow metadata = null;
			metadata = schema.getRow("_connection");

			metadata = schema.getRow("_query");
			String insertJSON = metadata.getValue("DynamoDBAdd");
			if (!ServiceUtil.isEmpty(insertJSON)) {
				// The configured attribute JSON is wrapped so it becomes the value of the
				// request's "Item" member.
				insertJSON = "  \"Item\": {\r\n" + insertJSON + "\r\n  }";
				inputs.setValue("item", insertJSON);
			}

			inputs.setValue("tablename", params.getInput("table"));
			// Cleared so onResult collects only the rows of this put request.
			results.clear();
			params.invoke(new PutItemRequest(), inputs, this);
		}
	}

    /**
     * Generate and run the statements for Batch Insert
     *
     * @return	true if an INSERTSELECT query was found and processed.
     * @throws	ProcessingException if there is an error in executing this service.
     */
	public boolean runBatchInsert() throws ProcessingException {
		boolean looped = false;
		ResourceStore schema = (ResourceStore)context.getService("language.service");
		DataRow connection = null;
		DataRow metadata = null;

		metadata = schema.getRow("_query");
		String insertSQL = metadata.getValue("INSERTSELECT");
		if (insertSQL != null && insertSQL.length() > 0) {
			connection = schema.getRow("_connection");
			DataRow procParams = context.createRow();
			procParams.setValue("query:table", context.getInput("table"));
			procParams.setValue("connectionobject", connection.getValue("connectionobject"));
			results.clear();
			// Each result row describes one column of the target table; results must be empty
			// first so no earlier rows mix in.
			context.invoke(new ColumnQuery(), procParams, this);

			Hashtable columnRevMap = new Hashtable();
			Hashtable keyRows = new Hashtable();
			for (int i = 0; i < results.size(); i++) {
				DataRow curRow = (DataRow)results.elementAt(i);
				String colName = curRow.getValue("internalcolumnname");
				String colType = curRow.getValue("datasourcedatatype");
				String extColName = curRow.getValue("columnname");
				// The lower-cased external column name maps to "internalname_type", which is split
				// again at the last underscore below.
				columnRevMap.put(extColName.toLowerCase(), colName + "_" + colType);
				if (ServiceUtil.toBoolean(curRow.getValue("iskey"), false)) {
					// Key columns map the same "internalname_type" value back to the external
					// name, used to read key values from each source row.
					keyRows.put(colName + "_" + colType, extColName);
				}
			}
			looped = true;

			String tempTableName = "";
			if (insertSQL.indexOf(" FROM ") > 0)
				tempTableName = insertSQL.substring(insertSQL.indexOf(" FROM ") + 6);

			if (tempTableName.equals(""))
				throw new InvalidInputException("Unable to determine the name of the temporary table used to perform the batch operation.");

			String tableName = metadata.getValue("table");
			Vector putRows = new Vector();

			Vector keyRowsVec = new Vector();
			DataRow paramsRow = context.createRow();
			paramsRow.setValue("query", insertSQL);
			paramsRow.setValue("connection", "");
			results.clear();
			context.invoke(new ProviderConnection(), paramsRow, this);
			if (results.size() > 0) {
				// Column names come from the first row only, so every row is assumed to share its
				// columns.
				String[] cols = ((DataRow)results.get(0)).getNames("*");
				for (int i = 0; i < results.size(); i++) {
					DataRow row = (DataRow)results.get(i);
					Hashtable pks = new Hashtable();
					Enumeration en = keyRows.keys();
					while (en.hasMoreElements()) {
						String curCol = (String)en.nextElement();
						pks.put(curCol, row.getValue((String)keyRows.get(curCol)));
					}
					// keyRowsVec stays index-aligned with putRows so flushBatch can match statuses
					// by position.
					keyRowsVec.insertElementAt(pks, i);

					StringBuilder item = new StringBuilder();
					for (int k = 0; k < cols.length; k++) {
						String columnName = cols[k];
						String colType = "S";
						String colVal = row.getValue(columnName);
						// Empty values are left out of the item entirely rather than sent as empty
						// strings.
						if (!ServiceUtil.isEmpty(colVal)) {
							if (columnRevMap.containsKey(columnName.toLowerCase())) {
								String attrName = (String)columnRevMap.get(columnName.toLowerCase());
								// Takes the text after the last underscore, e.g. "price_N" gives
								// type "N" and name "price".
								colType = attrName.substring(attrName.length() - (attrName.length() - attrName.lastIndexOf("_") - 1));
								columnName = attrName.substring(0, attrName.lastIndexOf("_"));
							}
							else {
								// Columns without metadata get a type guessed from the value; a
								// bracketed list becomes a set, anything else stays "S".
								if (ServiceUtil.isNumeric(colVal)) {
									colType = "N"; //Number
								}
								else if (colVal.startsWith("[") && colVal.endsWith("]")) {
									if (isNumberSet(columnName, colVal)) {
										colType = "NS"; //Number Set (array)
									}
									else {
										colType = "SS"; //String Set (array)
									}
								}
							}

							if (item.length() > 0) item.append(",\r\n");
							item.append("            " + ServiceUtil.quote(columnName) + ": {\r\n");
							// Scalar types (B, N, S) are sent as quoted strings; set values are
							// already JSON arrays and go in unquoted.
							if (colType.equals("B") || colType.equals("N") || colType.equals("S"))
								item.append("              " + ServiceUtil.quote(colType) + ": " + ServiceUtil.quote(colVal) + "\r\n");
							else 
								item.append("              " + ServiceUtil.quote(colType) + ": " + colVal + "\r\n");
							item.append("            }");
						}
					}

					putRows.add(item.toString());
				}
			}

			// The result table is rebuilt on each run so it holds only this operation's outcomes.
			paramsRow.setValue("query", "DROP TABLE IF EXISTS LastResultInfo#TEMP");
			paramsRow.setValue("connection", "");
			context.invoke(new ProviderConnection(), paramsRow, null);

			String cols = "";
			Enumeration en = keyRows.keys();
			while (en.hasMoreElements()) {
				String curCol = (String)keyRows.get((String)en.nextElement());
				if (cols.length() > 0) cols += ", ";
				cols += curCol + " String(255)";
			}
			String colsClause = "(" + cols + ", Status String(2000), TableName String(255), Operation String(30))";
			paramsRow.setValue("query", "CREATE TABLE IF NOT EXISTS LastResultInfo#TEMP " + colsClause);
			paramsRow.setValue("connection", "");
			results.clear();
			context.invoke(new ProviderConnection(), paramsRow, null);

			inputs.setValue("tablename", tableName);
			if (!ServiceUtil.isEmpty(connection.getValue("retrycount"))) {
				inputs.setValue("retrycount", connection.getValue("retrycount"));
			}
			if (!ServiceUtil.isEmpty(connection.getValue("retrydelay"))) {
				inputs.setValue("retrydelay", connection.getValue("retrydelay"));
			}
			for (int i = 0; i < putRows.size(); i++) {
				String item = (String)putRows.get(i);
				inputs.setValue("putitem_json#", item);
				// Values accumulate under the "putitem_json#" name; reaching the batch limit sends
				// them before more are added.
				if (inputs.getCount("putitem_json") == BATCH_SIZE) {
					flushBatch(keyRows, tableName, keyRowsVec);
				}
			}

			// Sends the last, partial batch; with no rows nothing is sent.
			if (inputs.getCount("putitem_json") > 0) {
				flushBatch(keyRows, tableName, keyRowsVec);
			}

			// The temporary source table is dropped only after all batches are written.
			paramsRow.setValue("query", "DROP TABLE " + tempTableName);
			paramsRow.setValue("connection", "");
			results.clear();
			context.invoke(new ProviderConnection(), paramsRow, this);
		}

		return looped;
	}

    /**
     * Send the collected items and record the status of each item in LastResultInfo#TEMP
     *
     * @param	keyRows maps the internal key names to the key column names
     * @param	tableName the name of the table
     * @param	rows the key values of the rows still waiting for a status
     * @throws	ProcessingException if there is an error in executing this service.
     */
	private void flushBatch(Hashtable keyRows, String tableName, Vector rows) throws ProcessingException {
		String status = "Processed";
		results.clear();
		try {
			context.invoke(new DeleteItemRequest(), inputs, this);
		}
		catch (Exception ex) {
			// A failed request does not stop the run; its message becomes the status of every item
			// in the batch.
			status = ServiceUtil.errorMessage(ex);
		}
		// The queued items are removed so the next batch starts empty.
		inputs.removeValue("putitem_json");

		int batchSize = BATCH_SIZE;
		// Only the first batchSize pending rows belong to this request, since earlier batches
		// removed theirs.
		if (rows.size() < batchSize) batchSize = rows.size();

		if (results.size() > 0) {
			//Build column info
			String cols = "";
			String lastKeyName = "";
			Enumeration en = keyRows.keys();
			while (en.hasMoreElements()) {
				String colName = (String)en.nextElement();
				String curCol = (String)keyRows.get(colName);
				if (cols.length() > 0) cols += ", ";
				cols += curCol;
				// Only the last key name enumerated is kept; its count in the response gives the
				// number of unprocessed items.
				lastKeyName = colName;
			}
			String colsClause = "(" + cols + ", Status, TableName, Operation)";

			DataRow responseRow = (DataRow)results.elementAt(0);
			String unprocessedPrefix = "UnprocessedItems_" + tableName + "_PutRequest_Item_";
			for (int i = 0; i < responseRow.getCount(unprocessedPrefix + lastKeyName); i ++) {
				//Key values of the unprocessed item
				en = keyRows.keys();
				String keyVals = "";
				while (en.hasMoreElements()) {
					String keyName = (String)en.nextElement();
					if (keyVals.length() > 0) keyVals += ", ";
					keyVals += "'" + escapeSql(responseRow.getValueAt(unprocessedPrefix + keyName, i)) + "'";
				}
				String curRow = "(" + keyVals + ", 'Unprocessed', '" + escapeSql(tableName) + "', 'Insert')";

				// An unprocessed item is removed from the pending rows so it is not also recorded
				// with the batch status below.
				for (int j = 0; j < batchSize; j++) {
					Hashtable row = (Hashtable)rows.elementAt(j);
					boolean matched = true;
					en = row.keys();
					while (en.hasMoreElements()) {
						String keyName = (String)en.nextElement();
						String keyVal = (String)row.get(keyName);
						if (!responseRow.getValueAt(unprocessedPrefix + keyName, i).equals(keyVal)) {
							matched = false;
							break;
						}
					}
					if (matched) {
						rows.removeElementAt(j);
						batchSize--;
						break;
					}
				}

				DataRow procParams = context.createRow();
				procParams.setValue("query", "INSERT INTO LastResultInfo#TEMP " + colsClause + " VALUES " + curRow);
				procParams.setValue("connection", "");
				context.invoke(new ProviderConnection(), procParams, null);
			}
		}

		// The first remaining row is removed on each pass
		for (int i = 0; i < batchSize; ) {
			Hashtable row = (Hashtable)rows.elementAt(i);
			Enumeration en = row.keys();
			String keyVals = "";
			String cols = "";
			while (en.hasMoreElements()) {
				String keyName = (String)en.nextElement();
				String keyVal = (String)row.get(keyName);
				if (keyVals.length() > 0) keyVals += ", ";
				keyVals += "'" + escapeSql(keyVal) + "'";

				keyVal = (String)keyRows.get(keyName);
				if (cols.length() > 0) cols += ", ";
				cols += keyVal;
			}
			String colsClause = "(" + cols + ", Status, TableName, Operation)";
			String curRow = "(" + keyVals + ", '" + escapeSql(status) + "', '" + escapeSql(tableName) + "', 'Insert')";
			rows.removeElementAt(i);
			batchSize--;

			DataRow procParams = context.createRow();
			procParams.setValue("query", "INSERT INTO LastResultInfo#TEMP " + colsClause + " VALUES " + curRow);
			procParams.setValue("connection", "");
			context.invoke(new ProviderConnection(), procParams, null);
		}
	}

	// Doubles single quotes so the value can stand inside a SQL string literal.
	private static String escapeSql(String value) {
		// String.valueOf turns a null value into the text "null" instead of failing.
		return String.valueOf(value).replace("'", "''");
	}

    /**
     * Return a brief description of this service.
     *
     * @return	a brief description of this service.
     */
	public String describe() {
		StringBuffer buf = new StringBuffer();
		buf.append("<rsb:info                     desc='Executes a stored procedure.'>");
		buf.append("<input name='*'               desc='Inputs may vary for various operations.' />");
		buf.append("<output name='tablename'           desc='Displayed table name.' />");
		buf.append("<output name='internaltablename'   desc='Internal table name.' />");
		buf.append("<output name='basetemplate'        desc='Base template for the table.' />");
		buf.append("</rsb:info>");
		return buf.toString();
	}

	/**
     * Executed for each result returned by an invoked operation.
     *
     * @param	row the DataRow containing the result.
     * @throws	ProcessingException if there is an error in executing this service.
     */
	public void onResult(DataRow row) throws ProcessingException {
		// Invoked operations deliver their rows here; callers clear results before each invoke
		// they read.
		results.add(row);
	}
}
