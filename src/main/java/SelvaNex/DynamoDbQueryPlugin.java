/*
 * Queries a DynamoDB table and pushes each returned item as an output row. execute first invokes a
 * ColumnQuery to learn the table's columns and maps each internal name plus type suffix to its
 * source column. It then picks a Query or a Scan from the where settings, applies the limit and
 * any continuation token, and runs the operation. Rows from both steps arrive through onResult
 * into the shared rows vector, which is cleared before each invocation. emitRows then turns the
 * rows into outputs and continuation tokens.
 */
package SelvaNex;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class DynamoDbQueryPlugin extends TableMetadataBase implements ColumnProvider, ResultCallback
{
	/**
	 * -1, or any value below 1, means no limit; a positive limit is reduced by the continuation
	 * offset before use.
	 */
	private int limit = -1;
	/**
	 * Number of rows delivered by earlier pages, read from the rows@next token.
	 */
	private int rowsOffset = 0;
	private Vector rows = new Vector();
	private Vector pendingRows = new Vector();
	/**
	 * Maps keys of the form internalcolumnname_datatype, as they come back in amz:columnname, to
	 * source column names.
	 */
	private Hashtable columnMap = new Hashtable();
	
	public void execute(InputParams props) throws ProcessingException
	{
		init(props);
		ColumnProvider plugin = new DynamoScanOperation();
		
		ResourceStore stores = (ResourceStore)props.getService("language.service");
		
		DataRow connection = stores.getRow("_connection");
		DataRow query = stores.getRow("_query");
		
		inputs.setValue("query:table", props.getValue("table"));
					
		inputs.setValue("connectionobject", connection.getValue("connectionobject"));
		rows.clear();
		props.invoke(new ColumnQuery(), inputs, this);
		
		for(int j = 0; j < rows.size(); j++)
		{
			DataRow row = (DataRow)rows.elementAt(j);

			String columnName = row.getValue("internalcolumnname");
			String dataType = row.getValue("datasourcedatatype");
			String sourceColumn = row.getValue("columnname");

			// For example, internal name price with type N gives the key price_N.
			columnMap.put(columnName + "_" + dataType, sourceColumn);				
		}
		
		String select = query.getValue("DynamoDBSelect");
		
		if(!ServiceUtil.isEmpty(select))
		{
			// The select list is wrapped in square brackets to form the attributestoget array.
			select = "[" + select + "]";
			inputs.setValue("attributestoget", select);
		}
		
		String where = query.getValue("DynamoDBWhere");					
		if(!ServiceUtil.isEmpty(where))
		{
			// A key-only filter becomes the KeyConditions of a Query; any other filter becomes the
			// ScanFilter of a Scan.
			if(ServiceUtil.parseBoolean(query.getValue("DynamoDBFilterOnlyKeys"), false))
			{
				plugin = new QueryOperation();
				where = "  \"KeyConditions\": {\r\n" + where + "\r\n  }";
				inputs.setValue("keyconditions", where);
			}
			else
			{
				plugin = new DynamoScanOperation();
				where = "  \"ScanFilter\": {\r\n" + where + "\r\n  }";
				inputs.setValue("scanfilter", where);
			}
		}
		
		if(!ServiceUtil.isEmpty(query.getValue("limit")))
		{
			limit = ServiceUtil.parseInt(query.getValue("limit"));
		}
		
		if(!ServiceUtil.isEmpty(inputs.getValue("rows@next")))
		{
			String next = inputs.getValue("rows@next");
			// A token such as 10|...{...} gives offset 10 from the text before the bar, and the
			// start key from the first brace onward.
			rowsOffset = ServiceUtil.parseInt(next.substring(0, next.indexOf("|")));
			next = next.substring(next.indexOf("{"));
			next = "  \"ExclusiveStartKey\": " + next;
			inputs.setValue("exclusivestartkey", next);
		}
		
		inputs.setValue("tablename", props.getValue("table"));
					
		rows.clear();
		if(limit > 0)
		{
			// For example, limit 25 with offset 10 leaves 15 rows to request; limit 10 with offset
			// 10 leaves 0, and nothing is invoked or emitted.
			if(rowsOffset > 0)
				limit -= rowsOffset;
				
			/* don't call the plugin if there are no rows left */
			if(limit > 0)
			{
				inputs.setValue("limit", "" + limit);
				invokePages(props, plugin);
				emitRows(props);
			}
		}
		else
		{
			invokePages(props, plugin);
			emitRows(props);
		}
	}
	
	/**
	 * Runs the operation. DynamoDB applies Limit and the 1 MB page before the filter, so a page can
	 * hold no matching item and still name a next page (a row with only LastEvaluatedKey); such a
	 * page is followed at once.
	 */
	private void invokePages(InputParams props, ColumnProvider plugin) throws ProcessingException
	{
		props.invoke(plugin, inputs, this);
		// A lone row with no amz:columnname values is an empty page that carries only the next
		// key. Each follow-up request uses a new operation instance of the same kind.
		while(rows.size() == 1 && ((DataRow)rows.elementAt(0)).getCount("amz:columnname") == 0)
		{
			String key = ((DataRow)rows.elementAt(0)).getValue("LastEvaluatedKey");
			inputs.setValue("exclusivestartkey", "  \"ExclusiveStartKey\": " + key.substring(key.indexOf("{")));
			rows.clear();
			props.invoke(plugin instanceof QueryOperation ? new QueryOperation() : new DynamoScanOperation(), inputs, this);
		}
	}
	
	private void emitRows(InputParams props) throws ProcessingException
	{
		for(int i = 0; i < rows.size(); i++)
		{
			DataRow row = (DataRow)rows.elementAt(i);
			Hashtable rowData = new Hashtable();
			int nameCount = row.getCount("amz:columnname");
				
			for(int n = 0; n < nameCount; n++)
			{
				String name = row.getValueAt("amz:columnname", n);
				// The type is the text after the last underscore, so tags_SS gives SS.
				String type = name.substring(name.length() - (name.length() - name.lastIndexOf("_") - 1));
				String value = row.getValueAt("amz:columnvalue", n);
				String columnName = (String)columnMap.get(name);
					
				// Attribute names that are not among the table's columns are skipped.
				if(columnName != null)
				{
					// Set types (BS, NS, SS) gather repeated values into one array; a repeated
					// value of any other type raises InvalidInputException.
					if(rowData.containsKey(columnName))
					{
						if(type.equals("BS") ||
							type.equals("NS") ||
							type.equals("SS"))
						{
							// a value already exists for our row, modify it to be an array type
							String currentValue = (String)rowData.get(columnName);
							// Drops the closing bracket and appends the new quoted value, so an
							// array holding a becomes one holding a and b, both quoted.
							currentValue = currentValue.substring(0, currentValue.length() - 1) + ", " + ServiceUtil.quote(value) + "]";
							rowData.put(columnName, currentValue);				
						}
						else
							throw new InvalidInputException("Multiple values returned for a single-value column.");
					}
					else
					{
						// Scalar types keep the raw value; any other type starts as a one-element
						// array holding the quoted value.
						if(type.equals("B") ||
							type.equals("N") ||
							type.equals("S"))
						{
							rowData.put(columnName, value);
						}
						else
							rowData.put(columnName, "[" + ServiceUtil.quote(value) + "]");
					}
				}
			}
			
			// Outputs follow the Hashtable's key order, not the order of the attributes.
			Enumeration keys = rowData.keys();
			
			while(keys.hasMoreElements())
			{
				String key = (String)keys.nextElement();
				String value = (String)rowData.get(key);
				props.setOutput(ServiceUtil.toAttributeName(key), value);
			}
			
			// A continuation token is emitted only while the rows still asked for (limit, already less
			// the offset) are not all delivered; with limit 5 and offset 0, the fifth row gets none.
			if(!ServiceUtil.isEmpty(row.getValue("LastEvaluatedKey")))
			{
				if(limit < 1 || limit > i + 1)
				    props.setOutput("rows@next", (rowsOffset + i + 1) + "|" + row.getValue("LastEvaluatedKey"));
			}
			
			props.pushRow();
		}
	}
	
	public String describe()
	{
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("<rsb:info                     desc='Executes a stored procedure.'>");
		buffer.append("<input name='*'               desc='Inputs may vary for various operations.' />");
		buffer.append("<output name='tablename'           desc='Displayed table name.' />");
		buffer.append("<output name='internaltablename'   desc='Internal table name.' />");
		buffer.append("<output name='basetemplate'        desc='Base template for the table.' />");
		buffer.append("</rsb:info>");
		
		return buffer.toString();
	}
    
    public void onResult(DataRow row) throws ProcessingException
    {
    	// Receives rows from both the column query and the data operations.
    	rows.add(row);
    }
}
