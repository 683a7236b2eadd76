/*
 * Sends a DynamoDB BatchWriteItem request that can delete and put items in one table, then turns
 * the response into outputs. execute builds the JSON body from the repeated deleteitem_json and
 * putitem_json inputs and posts it. While the response still lists unprocessed items, it sleeps
 * and resends only those, up to retrycount times. The last response is then parsed by a
 * ResponseHandler that calls back into pushPath, popPath and onData. These share path,
 * pendingFlush and lastError to write each value below /json as an output and to push a row
 * whenever a new top-level json element begins.
 */
package SelvaNex;

import java.util.Hashtable;

public class DeleteItemRequest extends BaseService implements OperationStep, ResponseListener, DataHandler {
    /**
     * Kept so the parse callbacks can write outputs and push rows.
     */
    private InputParams request;

    private String lastKey = "";
    private Hashtable params = null;
    /**
     * Current element path during parsing; each segment is stored with a leading "/".
     */
    private StringBuffer path = new StringBuffer();
    /**
     * Values are output only for elements nested below this path.
     */
    private String jsonPath = "/json";
    private String jsonSegment = "json";
    /**
     * True while outputs have been set but not yet pushed as a row.
     */
    private boolean pendingFlush = false;
    /**
     * The first error raised inside a callback, since callbacks cannot throw. execute rethrows it
     * after parsing.
     */
    Exception lastError = null;

    /**
     * Inputs ending in # may repeat; execute reads them with getCount and getValueAt.
     */
    public String getXmlDescription() {
        StringBuffer sb = new StringBuffer();

        sb.append("<rsb:info desc='Writes multiple items to a table. Items may either be deleted from or put into a table in this manner.'>");
        sb.append(OutputTags.HEADER);
        sb.append(InputTags.CONNECTION_INPUTS);
        sb.append("<input name=secretkey desc='The Amazon Web Services secret key.' required=true source=aws_secretkey style='password' />" +
            "<input name=accesskey desc='The Amazon Web Services access key.' required=true source=aws_accesskey />");
        sb.append(InputTags.SERVICE_INPUTS);

        sb.append("<input name=tablename      desc='The name of the table to batch write items to. Items may be inserted or deleted in this manner.' required='true' />");

        sb.append("<input name=deleteitem_json#                desc='The full json for a given item to delete from DynamoDB.' />");
        sb.append("<input name=putitem_json#                   desc='The full json for a given item to insert into DynamoDB.' />");
        sb.append("<input name=returnconsumedcapacity          desc='If set to TOTAL, the response includes ConsumedCapacity data for tables and indexes. If set to INDEXES, the response includes ConsumedCapacity for indexes. If set to NONE (the default), ConsumedCapacity is not included in the response.' values='INDEXES,TOTAL,NONE' />");
        sb.append("<input name=returnitemcollectionmetrics     desc='If set to SIZE, statistics about item collections, if any, that were modified during the operation are returned in the response. If set to NONE (the default), no statistics are returned.' values='SIZE,NONE' />");
        
        sb.append("<input name=retrycount                      desc='The number of times to retry writing to the DynamoDB.' default=1/>");
        sb.append("<input name=retrydelay                      desc='The amount of delay in miliseconds to wait before resubmitting failed items.' default=5000/>");
        sb.append(InputTags.LOG_INPUTS);
        sb.append(InputTags.PROXY_INPUTS);
        sb.append(InputTags.FIREWALL_INPUTS);

        sb.append(InputTags.OTHER_INPUTS);
        sb.append("<output name=*                  desc='Output varies depending on which return* inputs are specified.' />");
        sb.append("</rsb:info>");

        return sb.toString();
    }

    
    public void execute(InputParams request) throws ProcessingException {
        this.request = request;
        HttpRequest req = new HttpRequest();
        req.setListener(this);
        if (ServiceUtil.usePlatformHttpClient()) {
            ServiceUtil.configurePlatformClient(request, null);
            req.config("UsePlatformHTTPClient=true");
        }
        configureRequest(request, req);
        // This header names the DynamoDB operation; the JSON body alone does not.
        req.setOtherHeaders("x-amz-target: DynamoDB_20120810.BatchWriteItem\r\n");
                
        StringBuffer sb = new StringBuffer();
        sb.append("{\r\n");
        sb.append("  \"RequestItems\": {\r\n");
        // The quoted table name is the key of the array that holds every delete and put request.
        sb.append("    " + ServiceUtil.quote(request.getInput("tablename")) + ": [\r\n");

        int i = 0;
        while (i < request.getCount("deleteitem_json")) {
            if (i > 0) sb.append(",\r\n");
            sb.append("      {\r\n");
            sb.append("        \"DeleteRequest\": {\r\n");
            sb.append("          \"Key\": {\r\n");
            // Inserted verbatim, so the input must already be JSON members of the Key object, such
            // as "Id": {"S": "1"}.
            sb.append(request.getValueAt("deleteitem_json", i));
            sb.append("\r\n          }\r\n");
            sb.append("        }\r\n");
            sb.append("      }");
            i++;
        }
        i = 0;
        while (i < request.getCount("putitem_json")) {
            // A put request needs a leading comma if it is not the first put, or if any delete
            // request was written before it.
            if (i > 0 || 0 < request.getCount("deleteitem_json")) sb.append(",\r\n");
            sb.append("      {\r\n");
            sb.append("        \"PutRequest\": {\r\n");
            sb.append("          \"Item\": {\r\n");
            sb.append(request.getValueAt("putitem_json", i));
            sb.append("\r\n          }\r\n");
            sb.append("        }\r\n");
            sb.append("      }");
            i++;
        }

        sb.append("\r\n    ]\r\n");
        sb.append("  },\r\n");

        //some optional inputs
        if (!ServiceUtil.isEmpty(request.getInput("ReturnConsumedCapacity"))) {
            // Each optional member ends with a comma because TableName is always appended last,
            // which keeps the object valid whichever options are present.
            sb.append("  \"ReturnConsumedCapacity\": " + ServiceUtil.quote(request.getInput("ReturnConsumedCapacity")) + ",\r\n");    
        }
        if (!ServiceUtil.isEmpty(request.getInput("ReturnItemCollectionMetrics"))) {
            sb.append("  \"ReturnItemCollectionMetrics\": " + ServiceUtil.quote(request.getInput("ReturnItemCollectionMetrics")) + ",\r\n");    
        }
        if (!ServiceUtil.isEmpty(request.getInput("ReturnValues"))) {
            sb.append("  \"ReturnValues\": " + ServiceUtil.quote(request.getInput("ReturnValues")) + ",\r\n");    
        }

        //tablename is required, so no need to check it.
        sb.append("  \"TableName\": " + ServiceUtil.quote(request.getInput("tablename")) + "\r\n");
        sb.append("}");


        //setup the retry controls.
        log(request, "Executing a batch write to https://dynamodb." + region + "." + domain, "", logTarget);
        // The loop runs for tries 0 through maxTries, so retrycount 1 allows the first post plus
        // one retry. A negative value is clamped to 0, which means a single post.
        int maxTries = ServiceUtil.parseInt(request.getInput("retrycount"), 1);
        if (maxTries < 0) maxTries = 0;
        // Milliseconds slept before each retry, never before the first post.
        int delay = ServiceUtil.parseInt(request.getInput("retrydelay"), 5000);
        int tries = 0;
        String res = null;

        //send the initial request, then retry the unprocessed items
        while (tries <= maxTries) {
            try {
                //prep the request
                if (tries == 0) {
                    if (logLevel >= 3) log(request, "REQUEST", "\r\n" + sb.toString(), logTarget);
                    req.setPostData(sb.toString());
                } else {
                    //restructure the request using just the failed ones
                    Thread.sleep(delay);
                    // The UnprocessedItems object of the last response becomes the RequestItems of
                    // the next request.
                    if (logLevel >= 3) log(request, "RETRYING REQUEST " + tries, "\r\n{\"RequestItems\": " + unprocessedItems(res) + "}", logTarget);
                    // A retry body is only the previous response's UnprocessedItems object wrapped
                    // as RequestItems; the return options and TableName are not resent.
                    req.setPostData("{\"RequestItems\": " + unprocessedItems(res) + "}");
                }
                req.post("https://dynamodb." + region + "." + domain);
            } catch (Exception ex) {
                // Prefers an error message parsed from the response body and falls back to the
                // exception's own message.
                String msg = parseErrorMessage(ServiceUtil.bytesToString(req.getTransferredData()));
                if (!ServiceUtil.isEmpty(msg)) throw new InvalidInputException(msg);
                throw new InvalidInputException(ServiceUtil.errorMessage(ex));
            }

            //read the rest of the response. Response could be nothing or UnprocessedItems or both.
            res = ServiceUtil.bytesToString(req.getTransferredData());
            // The loop stops when the response has no unprocessed item. Once retries run out,
            // res keeps the last response, unprocessed items included, and that response is what
            // gets parsed.
            if (logLevel >= 3) log(request, "RESPONSE", "\r\n" + res, logTarget);

            //stop sending requests when there's nothing left to send
            if (unprocessedItems(res).replaceAll("\\s", "").length() <= 2) break;
            // Reached only when the whitespace-stripped UnprocessedItems text is longer than 2
            // characters, so it is neither "" nor "{}". A reply such as "{ }" strips to "{}" and
            // ends the loop before this point.
            tries++;
        }  

        //parse the response into outputs
        ResponseHandler handler = new ResponseHandler(this);
        handler.setHandler(this);
        handler.setValidate(false);
        handler.parse(res);

        // The last item's outputs are still pending because no later json element triggered a
        // push, so they are pushed here, unless a callback already failed.
        if (lastError == null && pendingFlush) {
            try {
                this.request.pushRow();
            } catch (ProcessingException ex) {
                lastError = ex;
            }
        }
        if (lastError != null) {
            throw new InvalidInputException(ServiceUtil.errorMessage(lastError));
        }
    }


    /**
     * The text of the response's UnprocessedItems object; "" when it has none.
     */
    private static String unprocessedItems(String res) {
        int start = res.indexOf("\"UnprocessedItems\"");
        if (start < 0) return "";
        start = res.indexOf('{', start);
        int depth = 0;
        boolean inString = false;
        // Counts braces from the first '{' after the key, ignoring any inside strings, and returns
        // the substring when depth is back to zero. A missing '{' (start is -1) or an unbalanced
        // object falls through to "".
        for (int i = start; start >= 0 && i < res.length(); i++) {
            char c = res.charAt(i);
            if (inString) {
                // A backslash skips the escaped character, so \" inside a string does not end it.
                if (c == '\\') i++;
                else if (c == '"') inString = false;
            } else if (c == '"') inString = true;
            else if (c == '{') depth++;
            else if (c == '}' && --depth == 0) return res.substring(start, i + 1);
        }
        return "";
    }

    //Implement streaming callbacks
    public void pushPath(String pathName) {
        if (!pathName.equals("")) {
            path.append("/" + pathName);
        }
        // The segment is appended first, so path equals /json only when a top-level json element
        // opens. If the previous element left outputs pending, they are pushed as one row before
        // the new element fills more.
        if (path.substring(0).equals(jsonPath) && pathName.equals(jsonSegment)
                && pendingFlush) {
            try {
                request.pushRow();
            } catch (ProcessingException e) {
                lastError = e;
            }
            pendingFlush = false;
        }
    }

    public void popPath(String pathName) {
        if (!pathName.equals("")) {
            // Removes "/" plus the name, which assumes pops arrive in reverse order of pushes.
            int len = path.length() - (pathName.length() + 1);
            path.setLength(len);
        }
    }

    public void onData(byte[] data) {
        try {
            // After the first failure, further data is ignored.
            if (lastError != null) return;
            // Only elements nested below /json produce outputs; /json itself holds no value.
            if (path.indexOf(jsonPath) > -1 && path.length() > jsonPath.length()) {
                String line = ServiceUtil.bytesToString(data);

                String keyName = buildKeyPath();

                line = extractValue(line);
                // Sets pendingFlush so the next json element, or the end of execute, pushes the
                // row.
                request.setOutput(keyName + "#", ServiceUtil.decodeValue(line));
                pendingFlush = true;
            }
        } catch (Exception e) {
            lastError = e;
        }
    }

    private String buildKeyPath() {
        String keyName = "";

        // Drops the "/json/" prefix and joins the remaining segments with underscores, so
        // /json/Attributes/Id/S gives Attributes_Id_S.
        if (path.length() > jsonPath.length()) {
            keyName = path.substring(jsonPath.length() + 1);

            //join the path segments with underscores
            if (keyName.indexOf('/') != -1) {
                String[] values = keyName.split("/");
                keyName = values[0];

                //build a key path from the segments
                for (int i = 1; i < values.length; i++) {
                    keyName += "_" + values[i];
                }
            }
        }
        return keyName;
    }

    /**
     * This callback and the rest below are no-ops; only path and data events shape the outputs.
     */
    public void onCode(int code, String message) {
    }

    public void onFailure(int code, String message) {
    }

    public void onMessage(String id, int index, String message) {
    }

    public void onKeyStart(String arg0) {
    }

    public void onIndexItem(int arg0, String arg1) {
    }

    public void onAttributeValue(String arg0, int arg1, String arg2) {
    }

    public void onIndexValue(int arg0, String arg1) {
    }

    public void onElementBegin(String arg0, String arg1, String arg2,
            boolean arg3) {
    }

    public void onSectionEnd(String arg0) {
    }

    public void onIndexEnd(int arg0, String arg1) {
    }

    public void onMultiValue(String arg0, String[] arg1) {
    }

    public void onPair(String arg0, String arg1) {
    }

    public void onTextStart(String arg0) {
    }

    public void onNameEnd(String arg0) {
    }

    public void onClose(String arg0) {
    }

    public void onFlags(String arg0, boolean[] arg1) {
    }

    public void onBinaryData(byte[] arg0, String arg1, String arg2, String arg3,
            boolean[] arg4) {
    }

    public void onPrefix(String arg0) {
    }

    public void onFullEntry(String arg0, String arg1, String arg2, String arg3,
            String arg4, boolean arg5) {
    }

    public void onAttributePair(String arg0, String arg1) {
    }

    public void onEntry(String arg0, String arg1, String arg2, boolean arg3) {
    }

    public void onEntryStart(String arg0, String arg1) {
    }

    public void onIndexedText(String arg0, int arg1, String arg2) {
    }

}
