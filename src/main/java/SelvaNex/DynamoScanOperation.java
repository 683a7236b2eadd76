/*
 * Runs a DynamoDB Scan. execute builds the JSON request body by hand from the inputs and posts it
 * with the Scan target header to the regional endpoint. It then gives the response text to a
 * ResponseHandler with this object as handler, using the callbacks pushPath, onData and popPath.
 * Those callbacks share currentPath, inItem and lastEvaluatedKeyJson. Values under /json/Items
 * become columnname#/columnvalue# outputs, one row per item. The LastEvaluatedKey subtree is
 * rebuilt as JSON text. A failure inside a callback is stored in error and rethrown by execute
 * after parsing.
 */
package SelvaNex;

import java.util.Hashtable;

/**
 * Scan Dynamodb. The Scan operation returns one or more items and item attributes 
 * by accessing every item in the table.
 * To have DynamoDB return fewer items, you can provide a ScanFilter.
 */
public class DynamoScanOperation
    extends BaseService
    implements OperationStep, DataHandler, LogListener2
{
    /**
     * Set by execute so the parse callbacks can write outputs and push rows.
     */
    private InputParams inputs;
    private String currentValue = "";
    private Hashtable itemFields = null;

    /**
     * Slash-joined names of the currently open elements, for example "/json/Items/id/S".
     */
    private StringBuffer currentPath = new StringBuffer();
    private String itemsPath = "/json/Items";
    /**
     * pushPath pushes an item's row only when called with a name equal to this, which here is the
     * empty name.
     */
    private String itemsEndName = "";
    /**
     * LastEvaluatedKey subtree as JSON text, appended piece by piece by pushPath, onData and
     * popPath.
     */
    private String lastEvaluatedKeyJson = "";
    /**
     * Set when a value under an item arrives and cleared when that item's row is pushed. It tells
     * execute whether a last row is still pending.
     */
    private boolean inItem = false;

    /**
     * Holds an exception caught in a callback so execute can rethrow it once parsing has finished.
     */
    Exception error = null;

    /**
     * Returns the rsb:info metadata that lists the accepted inputs and the wildcard output.
     */
    public String describe()
    {
        return new StringBuilder()
            .append("<rsb:info desc='The Scan operation returns one or more items and item attributes "
                + "by accessing every item in the table. To have DynamoDB return fewer "
                + "items, you can provide a ScanFilter.'>")

            .append(InfoTags.INFO_INPUTS)
            .append(InputTags.SERVICE_INPUTS)

            .append("<input name=secretkey desc='The Amazon Web Services secret key.' "
                    + "required=true source=aws_secretkey style='password' />"
                + "<input name=accesskey desc='The Amazon Web Services access key.' "
                    + "required=true source=aws_accesskey />")

            .append(OutputTags.SIGNATURE_INPUTS)
                   
            .append("<input name=tablename           desc='The name of the table to scan. "
                    + "A minimum of 3 characters and maximum of 255 characters are allowed.'"
                    + " required='true' />")
            .append("<input name=attributestoget     desc='The attributes to return.' />")
            .append("<input name=exclusivestartkey_name#           desc='The primary key of the "
                    + "first item that this operation will evaluate. Use the value that was "
                    + "returned for LastEvaluatedKey in the previous operation.' />")
            .append("<input name=exclusivestartkey_value#          desc='The value of the primary "
                    + "key.' />")
            .append("<input name=exclusivestartkey_valuetype#      desc='The type of the "
                    + "primary key. Required if expected_value is specified. "
                    + "Available values are: B, BS, N, NS, S, SS.' />") 
            .append("<input name=limit                     desc='The maximum number of items to "
                    + "evaluate (not necessarily the number of matching items).' />")
            .append("<input name=returnconsumedcapacity          desc='If set to TOTAL, the response"
                    + " includes ConsumedCapacity data for tables and indexes. If set to INDEXES, "
                    + "the response includes ConsumedCapacity for indexes. If set to NONE (the default), "
                    + "ConsumedCapacity is not included in the response.' values='INDEXES,TOTAL,NONE' />")
             .append("<input name=scanfilter                desc='The full filter for the scan.' />")
             .append("<input name=segment                   desc='For a parallel Scan request, "
                     + "Segment identifies an individual segment to be scanned by an application "
                     + "worker.' />")
             .append("<input name=select                    desc='The attributes to be returned "
                     + "in the result. You can retrieve all item attributes, specific item attributes, "
                     + "the count of matching items, or in the case of an index, some or all of "
                     + "the attributes projected into the index.' values='ALL_ATTRIBUTES,"
                     + "ALL_PROJECTED_ATTRIBUTES,SPECIFIC_ATTRIBUTES,COUNT' />")
             .append("<input name=totalsegments             desc='For a parallel Scan request, "
                         + "TotalSegments represents the total number of segments into which the Scan "
                         + "operation will be divided. The value of TotalSegments corresponds "
                         + "to the number of application workers that will perform the parallel "
                         + "scan. For example, if you want to scan a table using four application "
                         + "threads, you would specify a TotalSegments value of 4.' />")

            .append(InputTags.PROXY_INPUTS) 
          
            .append(InputTags.FIREWALL_INPUTS)
            .append(InputTags.SSL_INPUTS)
            .append(InputTags.LOG_INPUTS)

            .append("<output name=*                  desc='Outputs depend upon the name of "
                   + "the columns in dynamodb.' />")

            .append("</rsb:info>")     
           .toString();
    }

    public void execute(InputParams inputs)
        throws ProcessingException
    {
        // Kept in a field because the callbacks run later, during parsing, and need it.
        this.inputs = inputs;
        
        HttpRequest request = new HttpRequest();

        request.setListener(this);

        if (ServiceUtil.usePlatformHttpClient())
        {
            ServiceUtil.configurePlatformClient(inputs,null);
            request.config("UsePlatformHTTPClient=true");
        }

        configureRequest(inputs, request);
        
        // Action
        request.setOtherHeaders("x-amz-target: DynamoDB_20120810.Scan\r\n");
        
        // Body
        StringBuffer b = new StringBuffer();
        // Every optional member ends in a comma. TableName is always written last without one, so
        // the object never ends in a trailing comma.
        b.append("{\r\n");

        if (!ServiceUtil.isEmpty(inputs.getValue("attributestoget")))
        {
            // Inserted as raw JSON, so the input must already be a JSON array such as ["a","b"].
            b.append("  \"AttributesToGet\": " + 
                inputs.getValue("attributestoget") + ",\r\n");
        }
        
        if (!ServiceUtil.isEmpty(inputs.getValue("consistentread")))
        {
            // The flag is normalised to true or false, with false as the default.
            b.append("  \"ConsistentRead\": " + 
                ServiceUtil.toBoolean(inputs.getValue("consistentread"), false) + ",\r\n");
        }

        if (!ServiceUtil.isEmpty(inputs.getValue("exclusivestartkey")))
        {
            // Inserted verbatim, so this input must carry its own "ExclusiveStartKey": member
            // name. When it is given, the indexed name/value/type inputs are ignored.
            b.append(inputs.getValue("exclusivestartkey") + ",\r\n");
        }
        else
        {
            // The three indexed inputs are matched by position, so each list must have the same
            // count.
            if (inputs.getCount("exclusivestartkey_name") != inputs.getCount("exclusivestartkey_value") ||
                inputs.getCount("exclusivestartkey_name") != inputs.getCount("exclusivestartkey_valuetype"))
            {
                throw new InvalidInputException("A value and value type must be specified for each input exclusivestartkey.");
            }

            for (int i = 0; i < inputs.getCount("exclusivestartkey_name"); i++)
            {
                // The first entry opens the ExclusiveStartKey object and later entries are
                // separated by commas. For example, name id, value 42 and type N give "id": { "N":
                // "42" }.
                if (i == 0)
                {
                    b.append("  \"ExclusiveStartKey\": {\r\n");
                }
                else
                {
                    b.append(",\r\n");
                }

                b.append("    " + ServiceUtil.quote(inputs.getValueAt("exclusivestartkey_name",i)) + ": {\r\n");

                // Upper-casing lets lower-case types such as "s" be accepted.
                String valueType = inputs.getValueAt("exclusivestartkey_valuetype",i).toUpperCase();

                if ( valueType.equals("BS")
                    || valueType.equals("NS")
                    || valueType.equals("SS"))
                {
                    // For set types the value is inserted raw between brackets, so it must already
                    // be comma-separated JSON elements such as "a","b".
                    b.append("      " + ServiceUtil.quote(valueType) + ": [\r\n");
                    b.append("        " + inputs.getValueAt("exclusivestartkey_value",i) + "\r\n");
                    b.append("      ]\r\n");
                }
                else if (valueType.equals("B") 
                    || valueType.equals("S"))
                {
                    b.append("      " + ServiceUtil.quote(valueType) + ": " + 
                        ServiceUtil.quote(inputs.getValueAt("exclusivestartkey_value",i)) + 
                        "\r\n");
                }
                else if (valueType.equals("N"))
                {
                    // Numbers are quoted like strings, so 42 is sent as "42".
                    b.append("      " + ServiceUtil.quote(valueType) + ": " + 
                        ServiceUtil.quote(inputs.getValueAt("exclusivestartkey_value",i)) + "\r\n");
                }
                else
                {
                    throw new InvalidInputException("The input value type of " + 
                        inputs.getValueAt("exclusivestartkey_valuetype",i) + " is invalid. "+
                        "Only the value types of B, BS, S, SS, N, NS are available.");
                }
               
                b.append("    }");
            }

            // The object is closed only if the loop opened it, so with no entries nothing is
            // written.
            if (inputs.getCount("exclusivestartkey_name") > 0)
                b.append("\r\n  },\r\n");
        }

        if (!ServiceUtil.isEmpty(inputs.getValue("limit")))
        {
            // Written unquoted, so the input must be a plain number.
            b.append("  \"Limit\": " + inputs.getValue("limit") + ",\r\n");
        }

        if (!ServiceUtil.isEmpty(inputs.getValue("ReturnConsumedCapacity")))
        {
            b.append("  \"ReturnConsumedCapacity\": " + 
                ServiceUtil.quote(inputs.getValue("ReturnConsumedCapacity")) + ",\r\n");
        }

        if (!ServiceUtil.isEmpty(inputs.getValue("scanfilter")))
        {
            // Inserted verbatim, so it must include its own "ScanFilter": member name.
            b.append(inputs.getValue("scanfilter") + ",\r\n");
        }

        if (!ServiceUtil.isEmpty(inputs.getValue("Segment")))
        {
            b.append("  \"Segment\": " + 
                inputs.getValue("Segment") + ",\r\n");
        }

        if (!ServiceUtil.isEmpty(inputs.getValue("TotalSegments")))
        {
            b.append("  \"TotalSegments\": " + 
                inputs.getValue("TotalSegments") + ",\r\n");
        }

        if (!ServiceUtil.isEmpty(inputs.getValue("Select")))
        {
            b.append("  \"Select\": " + 
                ServiceUtil.quote(inputs.getValue("Select")) + ",\r\n");
        }
                
        b.append("  \"TableName\": " + 
            ServiceUtil.quote(inputs.getValue("tablename")) + "\r\n");
        
        b.append("}");
        
        log(inputs, 
            "Executing a scan at https://dynamodb." + this.region + "." + 
            domain, "", logTarget);

        // At log level 3 or higher the full request and response bodies are logged.
        if (logLevel >= 3)
        {
            log(inputs,"REQUEST",
                "\r\n" + b.toString(),logTarget);
        }

        request.setPostData(b.toString());

        try
        {
            request.post("https://dynamodb." + 
                this.region + "." + domain);
        }
        catch(Exception ex)
        {
            // On failure, the response body is checked for a service error message first. If none
            // is found, the exception's own message is used.
            String errorMesg = parseErrorMessage(ServiceUtil.bytesToString(request.getTransferredData()));
            if (!ServiceUtil.isEmpty(errorMesg))
                throw new InvalidInputException(errorMesg);
            throw new InvalidInputException(ServiceUtil.errorMessage(ex));
        }

        String tmpResponseString = ServiceUtil.bytesToString(request.getTransferredData());

        if (logLevel >= 3)
        {
            log(inputs,"RESPONSE","\r\n" + tmpResponseString,logTarget);
        }
       
        ResponseHandler rh = new ResponseHandler(this);
        rh.setHandler(this);
        // Parsing runs with validation off. The callbacks below fill outputs and push rows as
        // elements are reported.
        rh.setValidate(false);
        rh.parse(tmpResponseString);

        // If the last item's values were seen but its row was never pushed, or a LastEvaluatedKey
        // was collected, one final row is pushed. That row carries the lastEvaluatedKey output.
        if (error == null && (inItem || lastEvaluatedKeyJson.length() > 0))
        {
            try
            {
                this.inputs.setOutput("lastEvaluatedKey", lastEvaluatedKeyJson);
                this.inputs.pushRow();
            }
            catch (ProcessingException ex)
            {
                error = ex;
            }
        }
        // An error stored during parsing or the final push is raised here as an invalid-input
        // error.
        if (error != null)
        {
            throw new InvalidInputException(ServiceUtil.errorMessage(error));
        }
    }

    public void popPath(String localName)
    {
        if (!localName.equals(""))
        {
            // Removes "/" plus the name from the end. For example, "/json/Items/id" (14 chars)
            // popping "id" keeps 14 - 3 = 11 chars, leaving "/json/Items".
            int ix = currentPath.length() - (localName.length() + 1);
            currentPath.setLength(ix); // trim the end
        }

        if (!localName.equals(""))
        {
            // The path is now the parent, so the last slash position shows which level closed. At
            // 0 the parent is "/json" and the whole key object closes. At 5 it is
            // "/json/LastEvaluatedKey" and one attribute closes. At 22 it is
            // "/json/LastEvaluatedKey/<attr>", and closing a set type (NS, SS or BS) ends its
            // array.
            if (currentPath.substring(0).startsWith("/json/LastEvaluatedKey") || 
               (currentPath.substring(0).equals("/json") && localName.equals("LastEvaluatedKey")))
            {
               if (currentPath.substring(0).lastIndexOf("/") == 0)
               {
                   this.lastEvaluatedKeyJson += "\r\n  }";
               }
               else if (currentPath.substring(0).lastIndexOf("/") == 5)
               {
                   this.lastEvaluatedKeyJson += "}";
               }
               else if (currentPath.substring(0).lastIndexOf("/") == 22 &&  ( 
                   localName.equals("NS") || localName.equals("SS") || localName.equals("BS")))
               {
                   this.lastEvaluatedKeyJson += "]";
               }
            }
        }    
    }

    public void pushPath(String localName)
    {
        // The empty name leaves the path unchanged.
        if (!localName.equals(""))
            currentPath.append("/" + localName); // append the current element to the path

        // Fires only when the path is exactly /json/Items and an item's values have been seen. It
        // pushes that item's row and starts the next item.
        if (currentPath.substring(0).equals(itemsPath) && 
           localName.equals(itemsEndName) && this.inItem)
        {
            try
            {
                inputs.pushRow();
            }
            catch (ProcessingException ex)
            {
                error = ex;
            }

            this.inItem = false;
        }

        if (currentPath.substring(0).startsWith("/json/LastEvaluatedKey") && 
           !localName.equals(""))
        {
            // A sibling attribute after one that has closed needs a comma separator first.
            if (this.lastEvaluatedKeyJson.endsWith("}"))
            {
                this.lastEvaluatedKeyJson += ",\r\n    ";
            }

            // Only the very first entry gets the leading indent.
            if ( this.lastEvaluatedKeyJson.length() == 0)
                this.lastEvaluatedKeyJson += "  ";

            this.lastEvaluatedKeyJson += ServiceUtil.quote(localName) + ": ";

            // Last slash at 5 means this is the LastEvaluatedKey element itself, which opens the
            // outer object. At 22 it is an attribute, which opens that attribute's object. Deeper
            // set types open an array. For key id of type S this gives "LastEvaluatedKey": { then
            // "id":  { then "S": .
            if (currentPath.substring(0).lastIndexOf("/") == 5)
            {
                this.lastEvaluatedKeyJson += "{\r\n    ";
            }
            else if (currentPath.substring(0).lastIndexOf("/") == 22)
            {
                this.lastEvaluatedKeyJson += " {";
            }
            else if (currentPath.substring(0).lastIndexOf("/") > 22 &&  
              (localName.equals("NS") || localName.equals("SS") || localName.equals("BS")))
            {
                this.lastEvaluatedKeyJson += "[";
            }
         }
    }

    public void onData(byte[] value)
    {
        if (error == null)
        {
            try
            {
                // Any element deeper than /json/Items is an item attribute value. For example,
                // data at "/json/Items/id/S" produces column name id_S.
                if (currentPath.indexOf(itemsPath) > -1 &&
                    currentPath.length() > itemsPath.length())
                {
                    String dataStr = ServiceUtil.bytesToString(value);
                
                    String columnName = currentColumnName();
                    inputs.setOutput("columnname#",columnName);
                    dataStr = extractValue(dataStr);
                    inputs.setOutput("columnvalue#",ServiceUtil.decodeValue(dataStr));
                
                    // Marks a pending row, which pushPath or execute will push later.
                    this.inItem = true;
                }
                else if (currentPath.substring(0).startsWith("/json/LastEvaluatedKey"))
                {
                    // Successive values within one element, such as entries of a set, get a comma
                    // between them when the text so far ends in a quote.
                    if (this.lastEvaluatedKeyJson.endsWith("\""))
                    {
                        this.lastEvaluatedKeyJson += ",";
                    }
                    this.lastEvaluatedKeyJson += ServiceUtil.bytesToString(value);
                }
            }
            catch (Exception ex)
            {
                // Only the first failure is kept, because onData ignores all later data once error
                // is set.
                error = ex;
            }
        }
    }

    // Joins the path below the item with underscores to form the column name.
    private String currentColumnName()
    {
        // Stays empty when the path is not deeper than the items path.
        String colName = "";

        if (currentPath.length() > itemsPath.length())
        {
            // For "/json/Items/id/S" this takes "id/S", which the split below turns into "id_S".
            colName = 
               currentPath.substring(itemsPath.length()+1);
            if (colName.indexOf('/') != -1)
            {
                String[] sa = colName.split("/");
                colName = sa[0];
                for (int i = 1; i < sa.length; i++)
                {
                    colName = colName + "_" + sa[i];
                }
            }
        }

        return colName;
    }

    // callbacks this operation does not need
    public void onComment(String text){}
    public void onLog(int level,String message){}
    public void onMessage(String source,int code,String message){}
    public void onError(int code,String message){}
    public void onStartElementNs(String name,String uri,String prefix,boolean empty){}
    public void onProcessingInstruction(String text){}
    public void onWarning(int code,String message){}
    public void onAttributes(String name,String[] values) {}
    public void onAttribute(String name,String value){}
    public void onWhitespace(String text){}
    public void onDocumentStart(String name){}
    public void onDocumentEnd(String name){}
    public void onFlags(String name,boolean[] flags){}
    public void onRawElement(byte[] data,String name,String uri,String prefix,boolean[] flags) {}
    public void onEndNamespace(String prefix){}
    public void onDoctype(String name, String key,
                           String publicId, String systemId, String subset, boolean internal) {}
    public void onStartNamespace(String prefix,String uri){}
    public void onEndElementNs(String name,String uri,String prefix,boolean empty){}
    public void onHeader(String name,String value){}
    public void onTrace(String source,int code,String message) {}
}
