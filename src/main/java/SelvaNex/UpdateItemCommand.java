/*
 * Sends a DynamoDB UpdateItem request and turns the returned attributes into output rows. execute
 * builds the JSON body as text, from raw JSON inputs or from indexed name/value/type inputs. It
 * posts the body to the regional endpoint and then parses the reply with this object as the
 * handler. During parsing, pushPath and popPath keep pathStack in step with the JSON nesting, and
 * onData writes a columnname#/columnvalue# pair for each value below /json/Attributes. A row is
 * pushed each time a new Attributes object starts and once more after parsing; callback failures
 * are held in error and rethrown by execute.
 */
package SelvaNex;

import java.util.Hashtable;

/**
 * The same instance is the service and the parse handler, so the response events come back to the
 * methods below.
 */
public class UpdateItemCommand extends BaseService implements ColumnProvider, DataHandler, LogListener2
{
    
    /**
     * Inputs of the running execute call; onData and pushPath write outputs and push rows through
     * it, so it must be set before parsing starts.
     */
    private InputParams context;
    private String pathPrefix = "";
    private Hashtable parameters = null;
    /**
     * Slash-joined path of the JSON node being parsed, e.g. /json/Attributes/Name/S; pushPath
     * appends a segment and popPath trims it again.
     */
    private StringBuffer pathStack = new StringBuffer();
    /**
     * Path of the Attributes object in the parsed reply; only values strictly below it become
     * output columns.
     */
    private String attributesPath = "/json/Attributes";
	/**
	 * Segment name that, once pushed while the stack equals attributesPath, marks the start of
	 * another Attributes object.
	 */
	private String attributesName = "Attributes";
    /**
     * True while the current record has at least one column set that has not yet been pushed as a
     * row.
     */
    private boolean attributesCaptured = false;
    /**
     * First failure caught in a parse callback; onData stops emitting once it is set, and execute
     * rethrows it after parsing.
     */
    Exception error = null;


    /**
     * Describes the input this provider accepts.
     */
    public String describe()
    {
        // Returns a fixed rsb:info block: shared info and connection inputs, the two AWS keys,
        // this operation's inputs, then the shared service, firewall and proxy inputs. Names
        // ending in # are indexed inputs that execute reads by position.
        return new StringBuilder().append("<rsb:info desc='Updates items in a given table.'>")
        .append(InfoTags.COMMON_INFO)
        .append(InputTags.CONNECTION_INPUTS)
        
                    //Add basic inputs
                    .append("<input name=secretkey desc='The Amazon Web Services secret key.' required=true source=aws_secretkey style='password' />")
                    .append("<input name=accesskey desc='The Amazon Web Services access key.' required=true source=aws_accesskey />")
        
        .append(OutputTags.SERVICE_INPUTS)
        
                    //Add inputs for function begin                 
                    .append("<input name=tablename      desc='The name of the table to update an item in. A minimum of 3 characters and maximum of 255 characters are allowed.' required='true' />")                
                    
                    
                    .append("<input name=attributeupdates                 desc='The full json for the updated item. This can be used instead of specifying each attribute individually.' />")                
                    .append("<input name=attributeupdates_name#           desc='The name of an attribute to update.' />")                
                    .append("<input name=attributeupdates_action#         desc='Specifies how to perform the update. Valid values for Action are PUT, DELETE, and ADD. The behavior depends on whether the specified primary key already exists in the table.' values='PUT,DELETE,ADD' />")                
                    .append("<input name=attributeupdates_value#          desc='A value for DynamoDB to compare with an attribute. When performing the comparison, strongly consistent reads are used. Only specify this is Exists is true.' />")                
                    .append("<input name=attributeupdates_valuetype#      desc='Represents the data for an attribute. Required if expected_value is specified. Available values are: B, BS, N, NS, S, SS.' />")                

                    .append("<input name=expected                 desc='The full expected section in json format.' />")  

                    .append("<input name=key_name#           desc='The name of the primary key or keys to match against when updating the item.' />")                
                    .append("<input name=key_value#          desc='The value of the primary key.' />")                
                    .append("<input name=key_valuetype#      desc='The type of the primary key. Required if expected_value is specified. Available values are: B, BS, N, NS, S, SS.' />")                
                    
                    .append("<input name=returnconsumedcapacity          desc='If set to TOTAL, the response includes ConsumedCapacity data for tables and indexes. If set to INDEXES, the response includes ConsumedCapacity for indexes. If set to NONE (the default), ConsumedCapacity is not included in the response.' values='INDEXES,TOTAL,NONE' />")
                    .append("<input name=returnitemcollectionmetrics     desc='If set to SIZE, statistics about item collections, if any, that were modified during the operation are returned in the response. If set to NONE (the default), no statistics are returned.' values='SIZE,NONE' />")  
                    .append("<input name=returnvalues                    desc='Use ReturnValues if you want to get the item attributes as they appeared before they were updated with the PutItem request. ' values='NONE,ALL_OLD,UPDATED_OLD,ALL_NEW,UPDATED_NEW' />")  

                    
                    //Add inputs for function end
                    
                    
                    .append(InputTags.SERVICE_INPUTS)
                    .append(InputTags.OTHER_INPUTS)
                    .append(InputTags.FIREWALL_INPUTS)
                    .append(InputTags.PROXY_INPUTS)
        
        .append("<output name=*                  desc='Outputs vary depending on what was specified in the return* columns.' />")
        
        .append("</rsb:info>")        
        .toString();

    }

	/**
	 * Builds the body, posts it, then parses the reply so that rows are emitted through the
	 * callbacks; an HTTP failure, a bad value type or a callback failure all end as
	 * InvalidInputException.
	 */
	public void execute(InputParams inputs) throws ProcessingException
	{
        // Must be stored before parse runs, because the callbacks reach the inputs and outputs
        // only through this field.
        context = inputs;
        
        HttpRequest req = new HttpRequest();
        // This instance is registered as the listener for the request's events.
        req.setListener(this);
        
        // When the platform HTTP client is chosen, it is configured from the inputs and the
        // request is switched to it before the common request settings are applied.
        if (ServiceUtil.usePlatformHttpClient())
        {
            ServiceUtil.configurePlatformClient(inputs, null);
            req.config("UsePlatformHTTPClient=true");
        }
           
        configureRequest(inputs, req);

        // The x-amz-target header picks the UpdateItem action of the DynamoDB JSON API.
        req.setOtherHeaders("x-amz-target: DynamoDB_20120810.UpdateItem\r\n");

        // Every optional member below ends with a comma because TableName is always appended last
        // without one, which keeps the object valid whichever members are present.
        StringBuffer sb = new StringBuffer();
        
        sb.append("{\r\n");
        
        //Do we have a json for the attribute updates?
        if (!ServiceUtil.isEmpty(inputs.getValue("attributeupdates")))
        {
            // The raw text is inserted as it is, between the opening brace and a comma, so it must
            // be one or more complete JSON members; when it is given, the indexed
            // attributeupdates_* inputs are not read at all.
            sb.append(inputs.getValue("attributeupdates") + ",\r\n");
        }
        else
        {
            //Do we have attribute updates?
            for (int i=0; i<inputs.getCount("attributeupdates_name"); i++)
            {
                //Do we need to add commas?
                if (i == 0)
                    sb.append("  \"AttributeUpdates\": {\r\n");
                else
                    sb.append(",\r\n");
                
                // The loop count comes from attributeupdates_name, so each of the other indexed
                // inputs is checked by count before it is read at index i.
                sb.append("    " + ServiceUtil.quote(inputs.getValueAt("attributeupdates_name", i)) + ": {\r\n");
                
                //Do we have a value and type?                    
                if (inputs.getCount("attributeupdates_value") > i && 
                        inputs.getCount("attributeupdates_valuetype") > i &&
                        (!inputs.getValueAt("attributeupdates_value", i).equals("") ||
                          !inputs.getValueAt("attributeupdates_action", i).equals("DELETE")))
                {
                    // Value is written only when both a value and a type exist at this index and
                    // either the value is non-empty or the action is not DELETE; for example
                    // DELETE with an empty value yields only the Action member.
                    sb.append("      \"Value\": {\r\n");
                    
                    //Output the value type
                    String type = inputs.getValueAt("attributeupdates_valuetype", i);
                    
                    // Set types (BS, NS, SS) take the value as raw JSON, e.g. ["a","b"], while B,
                    // S and N values are quoted; any other type stops the request before it is
                    // sent.
                    if (type.equals("BS") || type.equals("NS") || type.equals("SS"))
                        sb.append("        " + ServiceUtil.quote(type) + ": " + inputs.getValueAt("attributeupdates_value", i) + "\r\n");
                    else if (type.equals("B") || type.equals("S") || type.equals("N"))
                        sb.append("        " + ServiceUtil.quote(type) + ": " + ServiceUtil.quote(inputs.getValueAt("attributeupdates_value", i)) + "\r\n");
                    else
                        throw new InvalidInputException("The input value type of " + inputs.getValueAt("attributeupdates_valuetype", i) + " is invalid. Only the value types of B, BS, S, SS, N, NS are available.");
                    
                    //A comma only when an action follows
                    sb.append(inputs.getCount("attributeupdates_action") > i ? "      },\r\n" : "      }\r\n");
                }
                
                //Do we have action types specified?
                if (inputs.getCount("attributeupdates_action") > i)
                     sb.append("      \"Action\": " + ServiceUtil.quote(inputs.getValueAt("attributeupdates_action", i)) + "\r\n");            
                    
                // Closes this attribute's object. The separating comma is added at the start of
                // the next pass, and the outer closing brace with its comma only when at least one
                // name was given.
                sb.append("    }");                
            }
            
            //Do we need to write out the closing brace?
            if (inputs.getCount("attributeupdates_name") > 0)
                sb.append("\r\n  },\r\n");
        }

        //Do we have expected values?
        if (!ServiceUtil.isEmpty(inputs.getValue("expected")))
        {
            // Also inserted as it is, so it must be complete JSON members followed by nothing,
            // since a comma is added here.
            sb.append(inputs.getValue("expected") + ",\r\n");
        }
                    
        
        //Do we have keys?
        for (int i=0; i<inputs.getCount("key_name"); i++)
        {
            //Do we need to add commas?
            if (i == 0)
                sb.append("  \"Key\": {\r\n");
            else
                sb.append(",\r\n");
            
            // Keys use the same layout as attribute updates but with no Value or Action wrapper;
            // the type code maps straight to the value, e.g. "id": {"S": "42"}.
            sb.append("    " + ServiceUtil.quote(inputs.getValueAt("key_name", i)) + ": {\r\n");
            
            //Do we have a value and type?                    
            if (inputs.getCount("key_value") > i && inputs.getCount("key_valuetype") > i)
            {
                //Output the value type
                String type = inputs.getValueAt("key_valuetype", i);
                
                // An unknown key type aborts the request; a key whose value or type is missing at
                // its index is written as an empty object.
                if (type.equals("BS") || type.equals("NS") || type.equals("SS"))
                    sb.append("      " + ServiceUtil.quote(type) + ": " + inputs.getValueAt("key_value", i) + "\r\n");
                else if (type.equals("B") || type.equals("S") || type.equals("N"))
                    sb.append("      " + ServiceUtil.quote(type) + ": " + ServiceUtil.quote(inputs.getValueAt("key_value", i)) + "\r\n");
                else
                    throw new InvalidInputException("The input value type of " + inputs.getValueAt("key_valuetype", i) + " is invalid. Only the value types of B, BS, S, SS, N, NS are available.");
            }

            // Commas between keys are added at the top of the next pass, as in the attribute loop.
            sb.append("    }");                
        }
        
        //Do we need to write out the closing brace?
        if (inputs.getCount("key_name") > 0)
            sb.append("\r\n  },\r\n");
        
        // Each option is written only when non-empty, quoted, and followed by a comma because
        // TableName comes after it.
        if (!ServiceUtil.isEmpty(inputs.getValue("ReturnConsumedCapacity")))
            sb.append("  \"ReturnConsumedCapacity\": " + ServiceUtil.quote(inputs.getValue("ReturnConsumedCapacity")) + ",\r\n");
        
        if (!ServiceUtil.isEmpty(inputs.getValue("ReturnItemCollectionMetrics")))
            sb.append("  \"ReturnItemCollectionMetrics\": " + ServiceUtil.quote(inputs.getValue("ReturnItemCollectionMetrics")) + ",\r\n");
        
        if (!ServiceUtil.isEmpty(inputs.getValue("ReturnValues")))
            sb.append("  \"ReturnValues\": " + ServiceUtil.quote(inputs.getValue("ReturnValues")) + ",\r\n");
        
        //Do we have a table name?
        sb.append("  \"TableName\": " + ServiceUtil.quote(inputs.getValue("tablename")) + "\r\n");
        
        // The endpoint URL is built from the inherited region and domain, both for the log line
        // and for the post.
        sb.append("}");
        
        //Do we need to output information to the log
        log(inputs, "Updating an item at " + "https://dynamodb." + this.region + "." + domain, "", logTarget);

        //Do we have data?
        if (logLevel >= 3)
            log(inputs, "REQUEST", "\r\n" + sb.toString(), logTarget);
        
        //Add the payload
        req.setPostData(sb.toString());
        
        // Call the service endpoint
        try
        {
            // Any failure while posting becomes InvalidInputException; the service's error
            // message, parsed from whatever body was received, is preferred over the exception's
            // own text.
            req.post("https://dynamodb." + this.region + "." + domain);
        }
		catch (Exception e)
		{
            // An empty message here means no usable error was found in the body, so the exception
            // text is used instead.
            String msg = parseErrorMessage(ServiceUtil.bytesToString(req.getTransferredData()));
            
            if (!ServiceUtil.isEmpty(msg))
                throw new InvalidInputException(msg);
            else
                throw new InvalidInputException(ServiceUtil.errorMessage(e));            
		} 

        // The reply body is read only after a successful post and is logged in full at level 3 or
        // higher.
        String jsonDoc = ServiceUtil.bytesToString(req.getTransferredData());
        
        //Do we have data?
        if (logLevel >= 3)
            log(inputs, "RESPONSE", "\r\n" + jsonDoc, logTarget);        

        //Now we need to parse the whole document        
        ResponseHandler handler = new ResponseHandler(this);
        
        // With this instance as handler, pushPath, popPath and onData build the output rows while
        // the reply is parsed.
        handler.setHandler(this);
        handler.setValidate(false);
        // The checks below read the state the callbacks left behind: attributesCaptured and error.
        handler.parse(jsonDoc);
        
        //Push the record still pending from the returned attributes
        if (error == null && attributesCaptured)
        {
            // The last record is not followed by another Attributes start, so it is pushed here; a
            // push failure is kept in error and reported just below.
            try
			{
				context.pushRow();
			}
			catch (ProcessingException ex)
			{
				error = ex;
			}            
        }
        // Callback failures are caught inside the handlers and only come out here, wrapped in
        // InvalidInputException.
        if (error != null) //Is there an error?
        {
            throw new InvalidInputException(ServiceUtil.errorMessage(error));
        }        
	}
    
    /**
     * Removes the last segment by cutting its length plus the leading slash, so s must be the name
     * pushPath appended; empty names are skipped on both sides. E.g. /json/Attributes/Name (21
     * chars) minus "Name" gives 21 - 5 = 16, which is /json/Attributes.
     */
    public void popPath(String s) {
        if (!s.equals("")) {
            int len = pathStack.length() - (s.length() + 1);
            pathStack.setLength(len);
        }
    }

    /**
     * Appends the segment, then checks whether it starts an Attributes object at /json/Attributes;
     * a record captured before is pushed as a row first, so each Attributes object yields its own
     * row.
     */
    public void pushPath(String s) {
        if (!s.equals("")) {
            pathStack.append("/" + s);
        }
        
        //New attributes start: push the captured record
        if (pathStack.substring(0).equals(attributesPath) && s.equals(attributesName))
        {
            if (attributesCaptured)
            {
                try
    			{
    				context.pushRow();
    			}
    			catch (ProcessingException ex)
    			{
    				error = ex;
    			}
                
                // Reset so the next record starts empty and the push after parsing in execute does
                // not repeat this row.
                attributesCaptured = false;
            }                
        }        
    }

    /**
     * Emits one column for each data value found strictly below the attributes path, named by its
     * relative path; nothing is emitted once an error has been recorded.
     */
    public void onData(byte[] b) 
    {    
        try
        {
            // indexOf accepts the attributes path anywhere in the stack, while the length check
            // leaves out the Attributes node itself.
            if (error == null)
            {
                //Are we inside the returned attributes
                if (pathStack.indexOf(attributesPath) > -1 && pathStack.length() > attributesPath.length())                   
                {
                    //Decode the data
                    String v = ServiceUtil.bytesToString(b);                
                                    
                    //Set the output value
                    context.setOutput("columnname#", getRelativePath());
                    // The raw text goes through extractValue and then decodeValue before it
                    // becomes the column value.
                    context.setOutput("columnvalue#", ServiceUtil.decodeValue(extractValue(v)));
                    
                    // Marks the record as pending, so pushPath or execute will push it as a row.
                    attributesCaptured = true;
                }
            }
        }
        catch (Exception ex)
        {
            // Stored instead of thrown so that parsing can finish; execute rethrows it afterward.
            error = ex;
        }
    }    
    
    /**
     * Strips the attributes path and its trailing slash, then joins the remaining segments with
     * underscores; e.g. /json/Attributes/Name/S becomes Name_S. It returns an empty string when
     * the stack is no deeper than the attributes path.
     */
    private String getRelativePath() {

        String path = "";
        // We need to strip of top level part of the path
        if (pathStack.length() > attributesPath.length())
        {
            path = pathStack.substring((attributesPath.length() + 1));

            //do we have more than one level?
            if (path.indexOf('/') != -1)
            {
                // A single-level path has no slash and skips this step, so Name stays Name.
                String[] parts = path.split("/");                
                path = parts[0];
                
                for (int k=1; k<parts.length; k++)
                    path += "_" + parts[k];
            }
        }

        return path;
    }

    /**
     * These handler callbacks have empty bodies, so arrays, attributes, pairs and similar parse
     * events add nothing to the output.
     */
    public void onArray(String name, String[] values) 
    {    
    }

    public void onAttribute(String name, int index, String value) 
    {    
    }

    public void onAttributePair(String name, String value) 
    {    
    }

    public void onAttributeValue(int index, String value) 
    {    
    }

    public void onBinary(byte[] data, String name, String type, String encoding, boolean[] flags) 
    {
    }

    public void onBooleanArray(String name, boolean[] values) 
    {
    }

    public void onComment(String text) 
    {
    }

    public void onDocType(String text) 
    {
    }

    public void onEndTag(String name) 
    {
    }

    public void onEntity(int index, String value) 
    {
    }

    public void onIndexedValue(String name, int index, String value) 
    {
    }

    public void onKeyValue(String key, String value) 
    {
    }

    public void onName(String name) 
    {
    }

    public void onNamespace(String prefix, String uri, String name,
            boolean flag) 
    {
    }

    public void onPair(String name, String value) 
    {
    }

    public void onProcessingInstruction(int index, String value)
    {
    }

    public void onRecord(String first, String second, String third, String fourth, String fifth, boolean flag) 
    {
    }

    /**
     * Start and end tags are ignored as well; nesting is tracked only through pushPath and
     * popPath.
     */
    public void onStartTag(String name) {
      
    }

    public void onText(String text) {
       
    }

    public void onTriple(String first, String second, String third, boolean flag) 
    {
    }        

}
