/*
 * Sends a DynamoDB CreateTable call and turns the returned table description into output rows.
 * execute checks the indexed inputs, builds the JSON request body by hand, posts it, and hands the
 * response to a ResponseHandler that calls back into pushPath, popPath and onData on this same
 * object. Those callbacks share the path buffer, the flushOnClose flag and the error field. The
 * path tracks where the parser is, each leaf under the table description becomes an output, and a
 * row is pushed when a new description starts or the parse ends. Errors raised inside callbacks
 * are stored and rethrown by execute after parsing.
 */
package SelvaNex;

import java.util.Hashtable;

public class CreateTableRequest extends BaseService implements ColumnProvider,
		DataHandler, LogListener2 {
	/**
	 * Kept from execute so that the parse callbacks, which run later, can set outputs and push
	 * rows on the same inputs.
	 */
	private InputParams inputs;
	private String payloadPrefix = "";
	private Hashtable attributeCache = null;
	/**
	 * Slash-joined keys of the JSON position the parser is at, such as
	 * "/json/TableDescription/TableName"; pushPath grows it and popPath cuts it back.
	 */
	private StringBuffer path = new StringBuffer();
	/**
	 * Only values found strictly below this path become outputs; its last segment matches
	 * rootName.
	 */
	private String rootPath = "/json/TableDescription";
	private String rootName = "TableDescription";
	/**
	 * Set once onData has written at least one output that has not yet been pushed as a row;
	 * pushPath clears it after pushing that row.
	 */
	private boolean flushOnClose = false;
	/**
	 * Holds the first exception raised inside a callback or by pushRow; once it is set, onData
	 * stops producing outputs and execute throws it after the parse.
	 */
	Exception error = null;

	/**
	 * Names ending in "#" take several indexed values, matching the getCount and getValueAt reads
	 * in execute and the "#" that onData appends to each output name; the shared tag constants add
	 * the connection, proxy, firewall and SSL settings.
	 */
	public String getDescription() {
		return new StringBuilder()
				.append("<rsb:info desc='Creates a table and its indexes.'>")
				.append(InfoTags.COMMON_INFO)
				.append(InputTags.CONNECTION_INPUTS)
				.append("<input name=secretkey desc='The Amazon Web Services secret key.' required=true source=aws_secretkey style='password' />")
				.append("<input name=accesskey desc='The Amazon Web Services access key.' required=true source=aws_accesskey />")
				.append(OutputTags.ENDPOINT_INPUTS)
				.append("<input name=tablename      desc='The name of the table to create. A minimum of 3 characters and maximum of 255 characters are allowed.' required='true' />")
				.append("<input name=attributedefinitions_attributename#      desc='The name of an attribute or column to add to the table. Minimum length of 1, Maximum length of 255.' required='true' />")
				.append("<input name=attributedefinitions_attributetype#      desc='The type of attribute or column to add to the table. Enter S, N, or B for String, Number or Boolean.' required='true' values='S,N,B' />")
				.append("<input name=globalsecondaryindexes_indexname#                    desc='One or more global secondary indexes (the maximum is five, minimum is 1). The name of the global secondary index which  must be unique only within this table. Minimum length of 3, maximum of 255 characters.' />")
				.append("<input name=globalsecondaryindexes_keyschema#                    desc='The full KeySchema json structure, which consists of an array of attribute names and key types. There must be at least one entry here and a maximum of two.' />")
				.append("<input name=globalsecondaryindexes_projection#                   desc='The full Projection json structure, which represents attributes that are copied (projected) from the table into an index. These are in addition to the primary key attributes and index key attributes, which are automatically projected. A minimum of one projection object and a maximum of 20 are in the list.' />")
				.append("<input name=globalsecondaryindexes_provisionedthroughput_readcapacityunits#       desc='A long representing the maximum number of strongly consistent reads consumed per second before DynamoDB returns a ThrottlingException.' />")
				.append("<input name=globalsecondaryindexes_provisionedthroughput_writecapacityunits#      desc='A long representing the maximum number of strongly consistent writes consumed per second before DynamoDB returns a ThrottlingException.' />")
				.append("<input name=keyschema_attributename#          desc='The attribute name of a primary key for the schema. At least one is required, with a maximum of 2.' required='true' />")
				.append("<input name=keyschema_keytype#                desc='The type of key for a primary key for the schema. At least one is required, with a maximum of 2.' required='true' values='HASH,RANGE' />")
				.append("<input name=localsecondaryindexes_indexname#                    desc='One or more local secondary indexes (the maximum is five, minimum is 1). The name of the global secondary index which  must be unique only within this table. Minimum length of 3, maximum of 255 characters.' />")
				.append("<input name=localsecondaryindexes_keyschema#                    desc='The full KeySchema json structure, which consists of an array of attribute names and key types. There must be at least one entry here and a maximum of two.' />")
				.append("<input name=localsecondaryindexes_projection#                   desc='The full Projection json structure, which represents attributes that are copied (projected) from the table into an index. These are in addition to the primary key attributes and index key attributes, which are automatically projected. A minimum of one projection object and a maximum of 20 are in the list.' />")
				.append("<input name=provisionedthroughput_readcapacityunits       desc='A long representing the maximum number of strongly consistent reads consumed per second before DynamoDB returns a ThrottlingException.' required='true'/>")
				.append("<input name=provisionedthroughput_writecapacityunits      desc='A long representing the maximum number of strongly consistent writes consumed per second before DynamoDB returns a ThrottlingException.' required='true' />")
				.append("<input name=limit               desc='The maximim number of tables to return.' />")
				.append(InputTags.OTHER_INPUTS)
				.append(InputTags.PROXY_INPUTS)
				.append(InputTags.FIREWALL_INPUTS)
				.append(InputTags.SSL_INPUTS)
				// -- outputs --
				.append("<output name=attributedefinitions_attributename#                   desc='The name of an attribute on the table. This will be either a Primary Key, a Global Secondary Index, or a Local Secondary Index.' />")
				.append("<output name=attributedefinitions_attributetype#                   desc='The type of an attribute on the table. This will be either a Primary Key, a Global Secondary Index, or a Local Secondary Index..' />")
				.append("<output name=createdondatetime                                     desc='The date time when the table was created in UNIX epoch time.' />")
				.append("<output name=globalsecondaryindexes_indexname#                     desc='The name of the global secondary index.' />")
				.append("<output name=globalsecondaryindexes_indexsizebytes#                desc='The total size of the global secondary index, in bytes. DynamoDB updates this value approximately every six hours. Recent changes might not be reflected in this value.' />")
				.append("<output name=globalsecondaryindexes_indexstatus#                   desc='The current status of the global secondary index: CREATING, UPDATING, DELETING, ACTIVE.' />")
				.append("<output name=globalsecondaryindexes_itemcount#                     desc='The number of items in the global secondary index. DynamoDB updates this value approximately every six hours. Recent changes might not be reflected in this value.' />")
				.append("<output name=globalsecondaryindexes_provisionedthroughput_lastdecreasedatetime#           desc='The date and time of the last provisioned throughput decrease for this index.' />")
				.append("<output name=globalsecondaryindexes_provisionedthroughput_lastincreasedatetime#           desc='The date and time of the last provisioned throughput increase for this index.' />")
				.append("<output name=globalsecondaryindexes_provisionedthroughput_numberofdecreasestoday#         desc='The number of provisioned throughput decreases for this index during this UTC calendar day. For current maximums on provisioned throughput decreases, see Limits in the Amazon DynamoDB Developer Guide.' />")
				.append("<output name=globalsecondaryindexes_provisionedthroughput_readcapacityunits#              desc='The maximum number of strongly consistent reads consumed per second before DynamoDB returns a ThrottlingException. Eventually consistent reads require less effort than strongly consistent reads, so a setting of 50 ReadCapacityUnits per second provides 100 eventually consistent ReadCapacityUnits per second.' />")
				.append("<output name=globalsecondaryindexes_provisionedthroughput_writecapacityunits#             desc='The maximum number of writes consumed per second before DynamoDB returns a ThrottlingException.' />")
				.append("<output name=keyschema_attributename#                              desc='The name of a key attribute.' />")
				.append("<output name=keyschema_keytype#                                    desc='The type of key for a primary key for the schema.' />")
				.append("<output name=localsecondaryindexes_indexname#                      desc='The name of the local secondary index. The name must be unique among all other indexes on this table.' />")
				.append("<output name=provisionedthroughput_readcapacityunits               desc='A long representing the maximum number of strongly consistent reads consumed per second before DynamoDB returns a ThrottlingException.' />")
				.append("<output name=provisionedthroughput_writecapacityunits              desc='A long representing the maximum number of strongly consistent writes consumed per second before DynamoDB returns a ThrottlingException.' />")
				.append("<output name=tablename                                             desc='The name of the table that was created.' />")
				.append("<output name=*                  desc='Output varies depending on the &apos;query&apos; and the atttributes in the items retrieved.' />")
				.append("</rsb:info>").toString();
	}

	// ------------ request methods ------------
	/**
	 * Calls the DynamoDB CreateTable API.
	 */
	public void execute(InputParams inputs) throws ProcessingException {
		// Stored first because the response callbacks read this field rather than a parameter.
		this.inputs = inputs;
		HttpRequest req = new HttpRequest();
		req.setListener(this);
		// When the platform HTTP client is in use, it is configured from the inputs and the
		// request is told to send through it.
		if (ServiceUtil.usePlatformHttpClient()) {
			ServiceUtil.configurePlatformClient(inputs, null);
			req.config("UsePlatformHTTPClient=true");
		}
		configureRequest(inputs, req);
		// The x-amz-target header names the DynamoDB operation; under DynamoDB's JSON protocol the
		// body alone does not say which call is meant.
		req.setOtherHeaders("x-amz-target: DynamoDB_20120810.CreateTable\r\n");

		// --- build payload parameter ---
		StringBuffer payload = new StringBuffer();
		// The body is assembled as text with CRLF line breaks; name values pass through
		// ServiceUtil.quote, while numbers and the index KeySchema and Projection inputs go in
		// unquoted.
		payload.append("{\r\n");

		// --- Build attribute definitions
		payload.append("  \"AttributeDefinitions\": [\r\n");
		// Names and types are paired by index, so unequal counts are rejected before anything is
		// sent.
		if (inputs.getCount("attributedefinitions_attributename") != inputs
				.getCount("attributedefinitions_attributetype"))
			throw new InvalidInputException(
					"An equal number of attributedefinitions_attributename and attributedefinitions_attributetype must be input.");
		for (int i = 0; i < inputs.getCount("attributedefinitions_attributename"); i++) {
			// The first element opens with a plain brace and each later one with a leading comma,
			// so the array never ends in a trailing comma; with no definitions the array is
			// written empty.
			if (i == 0) {
				payload.append("    {\r\n");
			} else {
				payload.append(",{\r\n");
			}
			payload.append("      \"AttributeName\": "
					+ ServiceUtil.quote(inputs.getValueAt("attributedefinitions_attributename", i))
					+ ",\r\n");
			payload.append("      \"AttributeType\": "
					+ ServiceUtil.quote(inputs.getValueAt("attributedefinitions_attributetype", i))
					+ "\r\n");
			payload.append("    }");
		}
		// Closes the array and adds the comma before the next member; some member always follows
		// because KeySchema is written unconditionally.
		payload.append("\r\n  ],\r\n");

		// --- Build GlobalSecondaryIndexes ---
		if (!(inputs.getCount("globalsecondaryindexes_indexname") == inputs
				.getCount("globalsecondaryindexes_keyschema")
				&& inputs.getCount("globalsecondaryindexes_indexname") == inputs
						.getCount("globalsecondaryindexes_projection")
				&& inputs.getCount("globalsecondaryindexes_indexname") == inputs
						.getCount("globalsecondaryindexes_provisionedthroughput_readcapacityunits")
				&& inputs.getCount("globalsecondaryindexes_indexname") == inputs
						.getCount("globalsecondaryindexes_provisionedthroughput_writecapacityunits"))) {
			// All four other global index inputs must have the same count as the index names,
			// since element i of each is read together; with no index names, every other count
			// must also be zero, or this throws.
			throw new InvalidInputException(
					"An equal number of inputs for each of the GlobalSecondaryIndexes must be specified.");
		}
		// The "GlobalSecondaryIndexes" key and its opening bracket are written only with the first
		// index, so the member is left out entirely when no index is given.
		for (int i = 0; i < inputs.getCount("globalsecondaryindexes_indexname"); i++) {
			if (i == 0) {
				payload.append("  \"GlobalSecondaryIndexes\": [\r\n");
				payload.append("    {\r\n");
			} else {
				payload.append(",{");
			}
			payload.append("      \"IndexName\": "
					+ ServiceUtil.quote(inputs.getValueAt("globalsecondaryindexes_indexname", i))
					+ ",\r\n");

			// The KeySchema and Projection inputs are appended verbatim, not quoted, so each value
			// has to be the complete JSON member text, key included, for the object to parse.
			payload.append(inputs.getValueAt("globalsecondaryindexes_keyschema", i)
					+ ",\r\n");
			payload.append(inputs.getValueAt("globalsecondaryindexes_projection", i)
					+ ",\r\n");
			payload.append("      \"ProvisionedThroughput\": {\r\n");
			// Capacity units go in unquoted, as JSON numbers.
			payload.append("        \"ReadCapacityUnits\": "
					+ inputs.getValueAt("globalsecondaryindexes_provisionedthroughput_readcapacityunits", i) + ",\r\n");
			payload.append("        \"WriteCapacityUnits\": "
					+ inputs.getValueAt("globalsecondaryindexes_provisionedthroughput_writecapacityunits", i)
					+ "\r\n");
			payload.append("      }\r\n");

			payload.append("    }");
		}
		// The closing bracket and comma are written only when the opening bracket was, which keeps
		// the array balanced.
		if (inputs.getCount("globalsecondaryindexes_indexname") > 0) {
			payload.append("\r\n  ],\r\n");
		}

		// --- Build KeySchema ---
		if (!((inputs.getCount("keyschema_attributename") >= 1) && (inputs
				.getCount("keyschema_attributename") <= 2))) {
			// Allows one or two primary key entries; for example, three keyschema_attributename
			// values are rejected here.
			throw new InvalidInputException(
					"At least one primary key must be specified and no more than two may be specified. If more keys are "
					+ "needed, insert them as GlobalSecondaryIndexes or LocalSecondaryIndexes.");
		}
		// Each key name is paired with the key type at the same index.
		if (inputs.getCount("keyschema_attributename") != inputs
				.getCount("keyschema_keytype")) {
			throw new InvalidInputException(
					"An equal number of primary attribute names and key types must be specified.");
		}
		// Unlike the index arrays, KeySchema is always written, since the check above guarantees
		// at least one entry.
		payload.append("  \"KeySchema\": [\r\n");
		for (int i = 0; i < inputs.getCount("keyschema_attributename"); i++) {
			if (i == 0) {
				payload.append("    {\r\n");
			} else {
				payload.append(",{");
			}
			payload.append("      \"AttributeName\": "
					+ ServiceUtil.quote(inputs.getValueAt("keyschema_attributename", i)) + ",\r\n");
			payload.append("      \"KeyType\": "
					+ ServiceUtil.quote(inputs.getValueAt("keyschema_keytype", i)) + "\r\n");
			payload.append("    }");
		}
		payload.append("\r\n  ],\r\n");

		// --- Build LocalSecondaryIndexes ---
		if (!(inputs.getCount("localsecondaryindexes_indexname") == inputs
				.getCount("localsecondaryindexes_keyschema") && inputs
				.getCount("localsecondaryindexes_indexname") == inputs
				.getCount("localsecondaryindexes_projection"))) {
			// Local indexes pair a name, a KeySchema and a Projection only; they carry no
			// throughput of their own.
			throw new InvalidInputException(
					"An equal number of inputs for each of the LocalSecondaryIndexes must be specified.");
		}
		for (int i = 0; i < inputs.getCount("localsecondaryindexes_indexname"); i++) {
			if (i == 0) {
				payload.append("  \"LocalSecondaryIndexes\": [\r\n");
				payload.append("    {\r\n");
			} else {
				payload.append(",{");
			}
			payload.append("      \"IndexName\": "
					+ ServiceUtil.quote(inputs.getValueAt("localsecondaryindexes_indexname", i))
					+ ",\r\n");

			// Appended verbatim like the global index fragments; the Projection is the last
			// member, so it has no trailing comma.
			payload.append(inputs.getValueAt("localsecondaryindexes_keyschema", i)
					+ ",\r\n");
			payload.append(inputs.getValueAt("localsecondaryindexes_projection", i)
					+ "\r\n");
			payload.append("    }");
		}
		if (inputs.getCount("localsecondaryindexes_indexname") > 0) {
			payload.append("\r\n  ],\r\n");
		}

		// --- Build ProvisionedThroughput
		payload.append("  \"ProvisionedThroughput\": {\r\n");
		// Table throughput is read with getValue as a single value, not an indexed one, and is
		// written unquoted.
		payload.append("    \"ReadCapacityUnits\": "
				+ inputs.getValue("provisionedthroughput_readcapacityunits") + ",\r\n");
		payload.append("    \"WriteCapacityUnits\": "
				+ inputs.getValue("provisionedthroughput_writecapacityunits") + "\r\n");
		payload.append("  },\r\n");

		// TableName is the last member and so ends without a comma; the closing brace follows.
		payload.append("  \"TableName\": "
				+ ServiceUtil.quote(inputs.getValue("tablename")) + "\r\n");

		payload.append("}");

		// --- make request ---
		log(inputs, "Creating a table at https://dynamodb."
				+ region + "." + domain + "", "",
				logTarget);
		// At log level 3 or higher, the whole request body is logged here and the whole response
		// after the call.
		if (logLevel >= 3) {
			log(inputs, "REQUEST", "\r\n"
					+ payload.toString(), logTarget);
		}
		req.setPostData(payload.toString());
		try {
			// The endpoint host is "dynamodb." followed by the region and the domain, joined by a
			// dot.
			req.post("https://dynamodb." + region
					+ "." + domain);
		} catch (Exception e) {
			String s;
			// On failure, any body that came back is searched for a service error message, which
			// is preferred; the exception's own message is used only when none is found.
			s = ServiceUtil.bytesToString(req.getTransferredData());
			s = parseErrorMessage(s);
			if (ServiceUtil.isEmpty(s))
				throw new InvalidInputException(
						ServiceUtil.errorMessage(e));
			throw new InvalidInputException(s);
		}
		String resp = ServiceUtil.bytesToString(req.getTransferredData());
		// log response string
		if (logLevel >= 3) {
			log(inputs, "RESPONSE", "\r\n" + resp, logTarget);
		}
		// The handler parses the response with validation off and calls pushPath, popPath and
		// onData on this object as it walks the JSON; those calls fill the outputs.
		ResponseHandler handler = new ResponseHandler(this);
		handler.setHandler(this);
		handler.setValidate(false);
		handler.parse(resp);
		// Pushes the last collected row, since pushPath pushes only when another table description
		// starts; this is skipped if a callback already failed.
		if (error == null && flushOnClose) {
			try {
				inputs.pushRow();
			} catch (ProcessingException e) {
				error = e;
			}
		}
		// Any stored callback or pushRow failure surfaces here as an InvalidInputException built
		// from its message.
		if (error != null) {
			throw new InvalidInputException(ServiceUtil.errorMessage(error));
		}

	}

	// ------------ ResponseHandler callbacks ------------
	public void pushPath(String key) {
		// Empty keys are not added to the path, and popPath skips them too, so the two stay
		// symmetric.
		if (!key.equals("")) {
			path.append("/" + key);
		}

		// Fires when the parser enters the table description object itself; pending outputs from
		// an earlier one are pushed as a row first, so each description becomes its own row.
		if (path.substring(0).equals(rootPath) && key.equals(rootName)
				&& flushOnClose) {
			try {
				inputs.pushRow();
			} catch (ProcessingException e) {
				error = e;
			}
			flushOnClose = false;
		}
	}

	public void popPath(String key) {
		if (!key.equals("")) {
			int len = path.length();
			// Removes the key and its leading slash; for example, popPath("TableName") on
			// "/json/TableDescription/TableName" cuts 10 characters and leaves
			// "/json/TableDescription". The key has to be the last one pushed, or the path is cut
			// at the wrong place.
			int remove = (key.length() + 1);
			path.setLength(len - remove);
		}
	}

	public void onData(byte[] data) {
		// After the first error, further data is ignored so that the stored error is the one
		// reported.
		if (error == null) {
			try {
				// Only leaves below the root path produce outputs; data at the root itself or
				// outside it is dropped.
				if (path.indexOf(rootPath) > -1
						&& path.length() > rootPath.length()) {

					String sData = ServiceUtil.bytesToString(data);
					// --- add the output ---
					String pathName = currentOutputName();
					// Each value is stored under its path-derived name plus "#", the indexed form
					// the description declares for these outputs.
					inputs.setOutput(pathName + "#", ServiceUtil.decodeValue(extractValue(sData)));
					// Marks a pending row for pushPath or execute to push.
					flushOnClose = true;
				}
			} catch (Exception e) {
				// A failure while extracting or setting the value is kept rather than thrown,
				// because this runs inside the parser.
				error = e;
			}
		}
	}

	/**
	 * Builds the output name from the current path below the root path.
	 */
	private String currentOutputName() {
		// The name stays empty when the path is not below the root.
		String s = "";
		if (path.length() > rootPath.length()) {
			// Drops the root path and its trailing slash, then joins the remaining segments with
			// underscores; for example,
			// "/json/TableDescription/ProvisionedThroughput/ReadCapacityUnits" becomes
			// "ProvisionedThroughput_ReadCapacityUnits".
			s = path.substring(rootPath.length() + 1);
			if (s.indexOf('/')!=-1) {
				String[] names = s.split("/");
				s = names[0];
				for (int i=1; i<names.length; i++) {
					s = s + "_" + names[i];
				}
			}
		}
		return s;
	}

	/**
	 * This and the callbacks below have empty bodies, so the events they receive have no effect on
	 * the outputs; only pushPath, popPath and onData shape them.
	 */
	public void onNamespace(String name, String value) {
	}

	public void onProperty(String name, String value) {
	}

	public void onAttribute(String name, String value) {
	}

	public void onArrayStart(String value) {
	}

	public void onArrayEnd(String value) {
	}

	public void onObjectStart(String value) {
	}

	public void onObjectEnd(String value) {
	}

	public void onText(String value) {
	}

	public void onComment(String value) {
	}

	public void onErrorAt(String name, int type, String parameter) {
	}

	public void onWarningAt(String name, int type, String parameter) {
	}

	public void defineOutput(String name, String type, String value, boolean required) {
	}

	public void onInfo(int type, String parameter) {
	}

	public void onFlags(String name, boolean flags[]) {
	}

	public void onValues(String name, String info[]) {
	}

	public void defineField(String name, String description, String values,
			String defaultValue, String valueDescription, boolean required) {
	}

	public void onError(int type, String parameter) {
	}

	public void onWarning(int type, String parameter) {
	}

	public void defineInput(String url, String method, String description, boolean required) {
	}

	public void onAttachment(byte[] file, String name, String url, String method,
			boolean flags[]) {
	}

}
