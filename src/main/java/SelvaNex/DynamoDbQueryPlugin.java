package SelvaNex;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads a table's column list, then runs a scan or query and emits each returned item as one
 * output row.
 */
public class DynamoDbQueryPlugin extends TableMetadataBase implements ColumnProvider, ResultCallback
{
	private int limit = -1;
	private int rowsOffset = 0;
	private Vector rows = new Vector();
	private Vector pendingRows = new Vector();
	private Hashtable columnMap = new Hashtable();
	
	public void execute(InputParams props) throws ProcessingException
	{
		init(props);
		ColumnProvider plugin = new DynamoScanOperation();
		
		ResourceStore stores = (ResourceStore)props.getService("language.service");
		
		DataRow connection = stores.getRow("_connection");
		DataRow query = stores.getRow("_query");
		
		inputs.set("query:table", props.getParameter("table"));
					
		inputs.set("connectionobject", connection.get("connectionobject"));
		rows.clear();
		// The column query fills rows through onResult; the map built below turns
		// "internalname_type" keys back into source column names.
		props.invoke(new ColumnQuery(), inputs, this);
		
		for(int j = 0; j < rows.size(); j++)
		{
			DataRow row = (DataRow)rows.elementAt(j);

			String columnName = row.get("internalcolumnname");
			String dataType = row.get("datasourcedatatype");
			String sourceColumn = row.get("columnname");

			columnMap.put(columnName + "_" + dataType, sourceColumn);				
		}
		
		String select = query.get("DynamoDBSelect");
		
		if(!ServiceUtil.isEmpty(select))
		{
			// The select list is wrapped in brackets to form a JSON array.
			select = "[" + select + "]";
			inputs.set("attributestoget", select);
		}
		
		String where = query.get("DynamoDBWhere");					
		if(!ServiceUtil.isEmpty(where))
		{
			// Only key conditions can go to a query operation; any other filter falls back to a
			// scan.
			if(ServiceUtil.parseBoolean(query.get("DynamoDBFilterOnlyKeys"), false))
			{
				plugin = new QueryOperation();
				where = "  \"KeyConditions\": {\r\n" + where + "\r\n  }";
				inputs.set("keyconditions", where);
			}
			else
			{
				plugin = new DynamoScanOperation();
				where = "  \"ScanFilter\": {\r\n" + where + "\r\n  }";
				inputs.set("scanfilter", where);
			}
		}
		
		if(!ServiceUtil.isEmpty(query.get("limit")))
		{
			limit = ServiceUtil.parseInt(query.get("limit"));
		}
		
		// A continuation token has the form "offset|{key json}", as written by emitRows; a token
		// without "|" or "{" makes substring throw.
		if(!ServiceUtil.isEmpty(inputs.get("rows@next")))
		{
			String next = inputs.get("rows@next");
			rowsOffset = ServiceUtil.parseInt(next.substring(0, next.indexOf("|")));
			next = next.substring(next.indexOf("{"));
			next = "  \"ExclusiveStartKey\": " + next;
			inputs.set("exclusivestartkey", next);
		}
		
		inputs.set("tablename", props.getParameter("table"));
					
		rows.clear();
		if(limit > 0)
		{
			// The limit counts rows across all pages, so rows already returned are subtracted:
			// limit 10 with offset 4 asks for 6 more.
			if(rowsOffset > 0)
				limit -= rowsOffset;
				
			/* don't call the plugin if there are no rows left */
			if(limit > 0)
			{
				inputs.set("limit", "" + limit);
				props.invoke(plugin, inputs, this);
				emitRows(props);
			}
		}
		else
		{
			props.invoke(plugin, inputs, this);
			emitRows(props);
		}
	}
	
	/**
	 * Merges the name/value pairs of each item into one output row, keyed by source column name.
	 */
	private void emitRows(InputParams props) throws ProcessingException
	{
		for(int i = 0; i < rows.size(); i++)
		{
			DataRow row = (DataRow)rows.elementAt(i);
			Hashtable rowData = new Hashtable();
			int nameCount = row.count("amz:columnname");
				
			for(int n = 0; n < nameCount; n++)
			{
				String name = row.getValue("amz:columnname", n);
				// Takes the text after the last underscore as the type suffix, e.g. "price_N"
				// gives "N".
				String type = name.substring(name.length() - (name.length() - name.lastIndexOf("_") - 1));
				String value = row.getValue("amz:columnvalue", n);
				// Attributes with no known column are dropped.
				String columnName = (String)columnMap.get(name);
					
				if(columnName != null)
				{
					// Repeated values are legal only for set types; they are appended inside the
					// existing bracketed list.
					if(rowData.containsKey(columnName))
					{
						if(type.equals("BS") ||
							type.equals("NS") ||
							type.equals("SS"))
						{
							// a value already exists for our row, modify it to be an array type
							String currentValue = (String)rowData.get(columnName);
							// Removes the closing bracket, appends the quoted value and closes
							// again: "[\"a\"]" becomes "[\"a\", \"b\"]".
							currentValue = currentValue.substring(0, currentValue.length() - 1) + ", " + ServiceUtil.quote(value) + "]";
							rowData.put(columnName, currentValue);				
						}
						else
							throw new InvalidInputException("Multiple values returned for a single-value column.");
					}
					else
					{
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
			
			Enumeration keys = rowData.keys();
			
			while(keys.hasMoreElements())
			{
				String key = (String)keys.nextElement();
				String value = (String)rowData.get(key);
				props.setOutput(ServiceUtil.toColumnName(key), value);
			}
			
			// A continuation token is emitted only while the overall limit is not yet reached;
			// with limit 5 and offset 0, the fifth row gets none.
			if(!ServiceUtil.isEmpty(row.get("LastEvaluatedKey")))
			{
				if(limit < 1 || limit > rowsOffset + i + 1)
				    props.setOutput("rows@next", (rowsOffset + i + 1) + "|" + row.get("LastEvaluatedKey"));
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
    	rows.add(row);
    }
}
