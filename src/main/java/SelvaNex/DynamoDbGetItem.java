/*
 * Builds a DynamoDB GetItem JSON body by hand from the inputs, posts it to the regional endpoint,
 * and turns the parsed response into outputs. Parsing runs through this object's callbacks:
 * pushPath and popPath keep a slash path of the open elements, and onData sets an output for each
 * value found under the json root. Field outputs are gathered into a row that is pushed when a new
 * json root opens, plus one final push after the parse. Most callbacks are empty. A failure inside
 * a callback is stored in a shared field and thrown by execute only after parsing ends.
 */
package SelvaNex;

import java.util.Hashtable;

/**
 * Gets an item from an Amazon DynamoDB table.
 */
public class DynamoDbGetItem extends BaseService implements ColumnProvider, DataHandler, LogListener2 {

	/**
	 * Set at the start of execute so the parser callbacks can set outputs and push rows on the
	 * current request.
	 */
	private InputParams request;
	private String  	keyPrefix  = "";

	private Hashtable	 properties = null;
	/**
	 * Slash-joined names of the currently open elements, for example "/json/Item/name"; pushPath
	 * appends to it and popPath trims it.
	 */
	private StringBuffer path       = new StringBuffer();
	private String		 jsonPath  = "/json";		// The path of the json field
	private String		 jsonName  = jsonPath.substring(1);
	/**
	 * True once onData has set an output that no pushRow has yet emitted; tells pushPath and
	 * execute that a row is pending.
	 */
	private boolean		 dirty     = false; // when consuming data, processing need to be done outside
	/**
	 * Holds the first failure raised in a callback; while it is set, onData ignores further data,
	 * and execute rethrows it after the parse.
	 */
	Exception 		 	 error      = null;
	
	/**
	 * Inputs ending in "#" are the ones execute reads as repeated values through getCount and
	 * getValueAt.
	 */
	public String describe() {
		return  "<rsb:info desc='Gets an item into a table.'>" +
				InfoTags.COMMON_INFO	+	
				InputTags.CONNECTION_INPUTS	+	
				"<input name=secretkey desc='The Amazon Web Services secret key.' required=true source=aws_secretkey style='password' />" +
		     	"<input name=accesskey desc='The Amazon Web Services access key.' required=true source=aws_accesskey />" +
				OutputTags.ENDPOINT_INPUTS +
				
				"<input name=tablename           desc='The name of the table to get items from. A minimum of 3 characters and maximum of 255 characters are allowed.' required='true' />" +
				"<input name=attributestoget#    desc='The attributes to return.' />" +
				"<input name=consistentread      desc='If set to true, then the operation uses strongly consistent reads; otherwise, eventually consistent reads are used. False by default.' />" +				
	     		"<input name=key_name#           desc='The name of the primary key or keys to match against when retrieving the item.' />" +
				"<input name=key_value#          desc='The value of the primary key.' />" +
				"<input name=key_valuetype#      desc='The type of the primary key. Required if expected_value is specified. Available values are: B, BS, N, NS, S, SS.' />" +
	    		"<input name=returnconsumedcapacity          desc='If set to TOTAL, the response includes ConsumedCapacity data for tables and indexes. If set to INDEXES, the response includes ConsumedCapacity for indexes. If set to NONE (the default), ConsumedCapacity is not included in the response.' values='INDEXES,TOTAL,NONE' />" +
				
				InputTags.OTHER_INPUTS	+	
	    		
				// Output
	    		 
	    		InputTags.RESULT_OUTPUTS	+
				InputTags.STATUS_OUTPUTS  +
				InputTags.META_OUTPUTS  +
	    		"<output name=meta:itemname      desc='The name of the item.' />" +
	    		"<output name=meta:nexttoken     desc='The next token for the query.  Returned only in the last item if the query results exceed the limits imposed by Amazon.' />" +
				"<output name=*                  desc='Output varies depending on the &apos;query&apos; and the atttributes in the items retrieved.' />" +
			   	 

				"</rsb:info>";
	}

	/**
	 * Builds a DynamoDB GetItem JSON body from the inputs, posts it, and turns the fields under
	 * the response's json root into outputs. Errors raised while parsing are held in error and
	 * rethrown only after the parse finishes.
	 */
	public void execute(InputParams request) throws ProcessingException {

		// Kept in a field because onData and pushPath run later, during parsing, and need the same
		// request.
		this.request = request;
		
		// Prepare HTTP request
		
		HttpRequest httpRequest = new HttpRequest();
		// Registers this object for request events; the matching callbacks in this class are
		// empty.
		httpRequest.setListener(this);
	
		// When the platform HTTP client is selected, it is configured from the inputs and the
		// request is told to use it.
		if (ServiceUtil.usePlatformHttpClient()) {
			ServiceUtil.configurePlatformClient(request, null);
			httpRequest.config("UsePlatformHTTPClient=true");
		}
		
		// Shared request settings are applied before the GetItem-specific header and body are
		// added.
		configureRequest(request, httpRequest);
		
		// The x-amz-target header names the DynamoDB API version and the GetItem operation.
		httpRequest.setOtherHeaders("x-amz-target: DynamoDB_20120810.GetItem\r\n");
		
		// Prepare request content
		
		StringBuffer body = new StringBuffer();
		
		// Every section written before TableName ends with a comma, so TableName must stay last;
		// it carries no trailing comma and closes the object cleanly.
		body.append("{\r\n");
		
		// AttributesToGet
		
		for (int i = 0; i < request.getCount("attributestoget"); i++) {

			// The first value opens the array and each later value is preceded by a comma, so
			// there is never a trailing comma; for example, values a and b give [ "a", "b" ].
			if (i == 0)
				body.append("  \"AttributesToGet\": [\r\n");
			else
				body.append(",\r\n");

			body.append("    " + ServiceUtil.quote(request.getValueAt("attributestoget", i)));
		}
		
		// The array is closed only when it was opened, so a request with no attributestoget values
		// has no AttributesToGet section.
		if (request.getCount("attributestoget") > 0)
			body.append("\r\n  ],\r\n");

		// ConsistentRead is sent only when the input is given; values that cannot be read as a
		// boolean fall back to false.
		if (!ServiceUtil.isEmpty(request.getValue("consistentread"))) 
			body.append("  \"ConsistentRead\": " + ServiceUtil.toBoolean(request.getValue("consistentread"), false) + ",\r\n");
		
		// key_name, key_value and key_valuetype must all be present with equal, non-zero counts.
		// For example, two names, two values and one type throw an InvalidInputException.
		if ((request.getCount("key_name") != 0) && (request.getCount("key_name") == request.getCount("key_value")) && (request.getCount("key_name") == request.getCount("key_valuetype"))) {
			for (int i = 0; i < request.getCount("key_name"); i++) {
				
				// Key
				
				if (i == 0)
					body.append("  \"Key\": {\r\n");
				else
					body.append(",\r\n");

				// Key name
				
				body.append("    " + ServiceUtil.quote(request.getValueAt("key_name", i)) + ": {\r\n");

				// Key value
				
				String valueType = request.getValueAt("key_valuetype", i).toUpperCase();
				
				// For the set types, key_value is inserted unquoted inside the brackets, so the
				// caller must supply already-formatted JSON list items, such as "a", "b".
				if (valueType.equals("BS") || valueType.equals("NS") || valueType.equals("SS")) {
					body.append("      " + ServiceUtil.quote(valueType) + ": [\r\n");
					body.append("        " + request.getValueAt("key_value", i) +  "\r\n");
					body.append("      ]\r\n");
				} else if (valueType.equals("B") || valueType.equals("S")) 
					body.append("      " + ServiceUtil.quote(valueType) + ": " + ServiceUtil.quote(request.getValueAt("key_value", i)) + "\r\n");
				else if (valueType.equals("N")) 
					body.append("      " + ServiceUtil.quote(valueType) + ": " + ServiceUtil.quote(request.getValueAt("key_value", i)) + "\r\n");
				else
					throw new InvalidInputException("The input value type of " + request.getValueAt("key_valuetype", i) + " is invalid. Only the value types of B, BS, S, SS, N, NS are available.");
			
				// Closes this key's object; the comma before the next key is written at the start
				// of the next iteration.
				body.append("    }");
			}	
			
			if (request.getCount("key_name") > 0)
				body.append("\r\n  },\r\n");
			
		} else
			throw new InvalidInputException("At least one attribute must be specified a value and value type must be specified for each input attribute.");

		// ReturnConsumedCapacity 
		
		if (!ServiceUtil.isEmpty(request.getValue("ReturnConsumedCapacity"))) 
			body.append("  \"ReturnConsumedCapacity\": " + ServiceUtil.quote(request.getValue("ReturnConsumedCapacity")) + ",\r\n");
		
		// Finalize request
		
		body.append("  \"TableName\": " + ServiceUtil.quote(request.getValue("tablename")) + "\r\n");
		// Closes the JSON object; TableName is written before it without a comma.
		body.append("}");
		
		// The endpoint host is built as dynamodb.<region>.<domain>; the same URL is used by the
		// post below.
		log(request, "Getting an item from https://dynamodb." + region + "."  + domain, "", logTarget);

		// The full request body is logged only at log level 3 or higher.
		if (logLevel >= 3)
			log(request, "REQUEST", "\r\n" + body.toString(), logTarget);

		// Issue request
		
		httpRequest.setPostData(body.toString());

		// On failure, a service error message is taken from any response body that was received;
		// if there is none, the exception's own message is used.
		try {
			httpRequest.post("https://dynamodb." + region + "."  + domain);
		} catch (Exception e) {
			
			String s = parseErrorMessage(ServiceUtil.bytesToString(httpRequest.getTransferredData()));

			if (!ServiceUtil.isEmpty(s))
				throw new InvalidInputException(s);
			else
				throw new InvalidInputException(ServiceUtil.errorMessage(e));
		}
		
		// Get response
		
		String s = ServiceUtil.bytesToString(httpRequest.getTransferredData());
		
		// As with the request, the raw response is logged only at level 3 or higher.
		if (logLevel >= 3)
			log(request, "RESPONSE", "\r\n" + s, logTarget);

		// This object receives the parse events; validation is turned off before parsing.
		ResponseHandler handler = new ResponseHandler(this);
		handler.setHandler(this);
		
		handler.setValidate(false);
		handler.parse(s);	

		// Emits the last row, whose outputs were set after the final json root opened; this is
		// skipped if a callback has already failed.
		if ((error == null) && dirty) {
			
			try {
				request.pushRow();
			} catch (ProcessingException e) {
				// Stored rather than thrown, so that the error handling below treats it the same
				// way as parse-time failures.
				error = e;
			}
			
		}
		// Every stored failure, whether from a callback or from the final pushRow, is rethrown as
		// an InvalidInputException.
		if (error != null)
			throw new InvalidInputException(ServiceUtil.errorMessage(error));
	}
	
	// ***************************************************************
	// * Events
	// ***************************************************************

	public void popPath(String pathName) {

		// Removes "/" plus the name from the end of the path, so pops must mirror pushes in
		// reverse order. For example, popping "Item" from "/json/Item" gives length 10 - 5 = 5,
		// which leaves "/json". Empty names are skipped, as they are in pushPath.
		if (!pathName.equals("")){
			int n = path.length() - (pathName.length() + 1);
			path.setLength(n);
		}
	}
	
	/**
	 * This and the other empty callbacks ignore their events; only pushPath, popPath and onData
	 * affect outputs.
	 */
	public void onTransfer(int i, String s) {
	}
	
	public void onHeader(String s, int n, String v) {
	}
	
	public void onStartField(String s, String v, String r, boolean d) {
	}

	public void onComment(String s) {
	}

	public void onEndDocument(String s) {
	}

	public void onProcessingInstruction(String s) {
	}

	public void pushPath(String pathName) {
	
		// Empty names are not appended, which keeps the path in step with popPath.
		if (!pathName.equals(""))
			path.append("/" + pathName);

		// When another json root opens while outputs are pending, the earlier row is pushed first,
		// so each json root becomes its own row.
		if ((path.substring(0).equals(jsonPath)) && (pathName.equals(jsonName)) && (dirty == true)) {
			
			try {
				request.pushRow();
			} catch (ProcessingException e) {
				error = e;				
			}
			
			// Cleared even when pushRow fails, so the same row is not pushed twice.
			dirty = false;
		}
	}

	public void onData(byte[] b) {
		
		if (error == null) {
		try {

			// Only nested elements under the json root produce outputs; the root element itself is
			// skipped because the path is no longer than "/json".
			if (path.indexOf(jsonPath) > -1){
				if (path.length() > jsonPath.length()) {
					String s = ServiceUtil.bytesToString(b);
					String key = currentKey();
					// The output name is the flattened path with "#" appended, and the value is
					// extracted and decoded from the raw bytes.
					request.setOutput(key + "#", ServiceUtil.decodeValue(extractValue(s)));
					dirty = true;
				}
			}
			
		} catch (Exception e){
			error = e;
		}
		}
	}

	/**
	 * Builds the output name from the path below the json root, joining levels with underscores.
	 * For example, "/json/Item/name/S" gives "Item_name_S". A path no longer than the root gives
	 * "".
	 */
	private String currentKey() {
		
		String currentKey = "";

		// Strip the json root from the current path
		
		if (path.length() > jsonPath.length()) {
			currentKey = path.substring(jsonPath.length() + 1);

			// If the node has children nodes, convert the /a/b path into a_b
			
			if(currentKey.indexOf('/') != -1){
				String[] ar_paths = currentKey.split("/");
				currentKey = ar_paths[0];

				for(int k = 1; k < ar_paths.length; k++)
					currentKey = currentKey + "_" + ar_paths[k];
			
			}
		}
		
		return currentKey;
	}
	
	public void pushField(String arg0, String arg1, String arg2, String arg3, String arg4, boolean arg5) {
	}
	
	public void onFlags(String arg0, boolean[] arg1) {
	}
	
	public void onBinary(byte[] arg0, String arg1, String arg2, String arg3, boolean[] arg4) {
	}
	
	public void onRedirect(String arg0, String arg1) {
	}

	public void onCookie(String arg0, String arg1) {
	}
	
	public void onError(int arg0, String arg1) {
	}
	
	public void onStatus(int arg0, String arg1) {
	}
	
	public void onEnd(String arg0) {
	}
	
	public void onField(String name, String value, String type, boolean array) {
	}
	
	public void onValues(String name, String[] values) {	
	}
	
	public void onNamespace(String arg0, String arg1) {
	}
	
	public void onLog(String arg0) {
	}
	
	public void onWhitespace(String arg0) {
	}
	
	public void onHeaderValue(String arg0, int arg1, String arg2) {
	}
}
