/*
 * Runs a DynamoDB Query: execute builds the JSON request body from the connector inputs, posts it
 * with the Query target header, and feeds the response to a ResponseHandler that calls back into
 * pushPath, onData and popPath as it walks the JSON. Those callbacks share pathBuffer to know
 * where they are: values under /json/Items become columnname#/columnvalue# outputs pushed as one
 * row per item, while the LastEvaluatedKey subtree is rebuilt as JSON text in lastKeyJson.
 * Callback failures are parked in error and thrown once parsing ends.
 */
package SelvaNex;

import java.util.Hashtable;

public class QueryOperation extends BaseService implements OperationStep, DataHandler, LogListener2 {
    private InputParams params;
    private String pendingText = "";
    private Hashtable pendingAttributes = null;
    /**
     * Slash-joined names of the currently open elements, for example "/json/Items/title/S";
     * pushPath appends and popPath removes one segment, so each pop must name the segment last
     * pushed.
     */
    private StringBuffer pathBuffer = new StringBuffer();
    private String itemsPath = "/json/Items";
    /**
     * An empty-named push while the path is exactly the items path ends the item being collected.
     */
    private String itemsEndName = "";
    /**
     * JSON text rebuilt from the LastEvaluatedKey subtree, emitted as the lastEvaluatedKey output
     * with the final row.
     */
    private String lastKeyJson = "";
    /**
     * True once an item attribute has been written to the outputs and its row has not yet been
     * pushed.
     */
    private boolean itemPending = false;
    /**
     * First failure raised inside a parser callback; once set, onData ignores further values and
     * execute throws it after parsing.
     */
    Exception error = null;

    public String getOperationInfo() {
        return "<rsb:info desc='A Query operation directly accesses items from a table using the table primary key, or from an index using the index key. You must provide a specific hash key value. You can narrow the scope of the query by using comparison operators on the range key value, or on the index key.'>" + InfoTags.connectionInputs + InputTags.SERVICE_INPUTS + "<input name=secretkey desc='The Amazon Web Services secret key.' required=true source=aws_secretkey style='password' />" + "<input name=accesskey desc='The Amazon Web Services access key.' required=true source=aws_accesskey />" + OutputTags.regionInputs + "<input name=tablename           desc='The name of the table to query. A minimum of 3 characters and maximum of 255 characters are allowed.' required='true' />" + "<input name=attributestoget     desc='The attributes to return.' />" + "<input name=consistentread      desc='If set to true, then the operation uses strongly consistent reads; otherwise, eventually consistent reads are used. False by default.' />" + "<input name=exclusivestartkey                 desc='The full json for the exclusivestartkey. Enter this value to just set the full json for paging.' />" + "<input name=exclusivestartkey_name#           desc='The primary key of the first item that this operation will evaluate. Use the value that was returned for LastEvaluatedKey in the previous operation.' />" + "<input name=exclusivestartkey_value#          desc='The value of the primary key.' />" + "<input name=exclusivestartkey_valuetype#      desc='The type of the primary key. Required if expected_value is specified. Available values are: B, BS, N, NS, S, SS.' />" + "<input name=keyconditions             desc='The full criteria section in json format.' />" + "<input name=limit                     desc='The maximum number of items to evaluate (not necessarily the number of matching items).' />" + "<input name=returnconsumedcapacity    desc='If set to TOTAL, the response includes ConsumedCapacity data for tables and indexes. If set to INDEXES, the response includes ConsumedCapacity for indexes. If set to NONE (the default), ConsumedCapacity is not included in the response.' values='INDEXES,TOTAL,NONE' />" + "<input name=scanindexforward          desc='Specifies ascending (true) or descending (false) traversal of the index.' />" + "<input name=select                    desc='The attributes to be returned in the result. You can retrieve all item attributes, specific item attributes, the count of matching items, or in the case of an index, some or all of the attributes projected into the index.' values='ALL_ATTRIBUTES,ALL_PROJECTED_ATTRIBUTES,SPECIFIC_ATTRIBUTES,COUNT' />" + InputTags.PROXY_INPUTS + InputTags.FIREWALL_INPUTS + InputTags.SSL_INPUTS + InputTags.LOG_INPUTS + "<output name=*                  desc='Outputs depend upon the names of the columns in dynamodb.' />" + "</rsb:info>";
    }

    public void execute(InputParams connectorProperties) throws ProcessingException {
        this.params = connectorProperties;
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setListener(this);
        // When the platform HTTP client is selected it is configured from the inputs before the
        // request settings are applied.
        if (ServiceUtil.usePlatformHttpClient()) {
            ServiceUtil.configurePlatformClient(connectorProperties, null);
            httpRequest.config("UsePlatformHTTPClient=true");
        }
        configureRequest(connectorProperties, httpRequest);
        // The target header names the DynamoDB operation, so the same endpoint serves this Query.
        httpRequest.setOtherHeaders("x-amz-target: DynamoDB_20120810.Query\r\n");
        StringBuffer stringBuffer = new StringBuffer();
        // Every optional member ends with a comma and TableName is appended last without one, so
        // TableName must remain the final member for the body to be valid JSON.
        stringBuffer.append("{\r\n");
        if (!ServiceUtil.isEmpty(connectorProperties.getValue("attributestoget"))) {
            // The value is inserted raw, so it must already be JSON array text.
            stringBuffer.append("  \"AttributesToGet\": " + connectorProperties.getValue("attributestoget") + ",\r\n");
        }
        if (!ServiceUtil.isEmpty(connectorProperties.getValue("consistentread"))) {
            stringBuffer.append("  \"ConsistentRead\": " + ServiceUtil.toBoolean(connectorProperties.getValue("consistentread"), false) + ",\r\n");
        }
        if (!ServiceUtil.isEmpty(connectorProperties.getValue("exclusivestartkey"))) {
            // A full exclusivestartkey is inserted raw and must include its own member name; it
            // takes precedence, so the indexed name, value and type inputs are then ignored.
            stringBuffer.append(connectorProperties.getValue("exclusivestartkey") + ",\r\n");
        } else if (connectorProperties.getCount("exclusivestartkey_name") != connectorProperties.getCount("exclusivestartkey_value") || connectorProperties.getCount("exclusivestartkey_name") != connectorProperties.getCount("exclusivestartkey_valuetype")) {
            throw new InvalidInputException("A value and value type must be specified for each input exclusivestartkey.");
        } else {
            int i = 0;
            while (i < connectorProperties.getCount("exclusivestartkey_name")) {
                if (i == 0) {
                    stringBuffer.append("  \"ExclusiveStartKey\": {\r\n");
                } else {
                    stringBuffer.append(",\r\n");
                }
                stringBuffer.append("    " + ServiceUtil.quote(connectorProperties.getValueAt("exclusivestartkey_name", i)) + ": {\r\n");
                String valueType = connectorProperties.getValueAt("exclusivestartkey_valuetype", i).toUpperCase();
                // Set types wrap the raw value in brackets, so it must already be comma-separated
                // JSON items; scalar types quote the value, N included.
                if (valueType.equals("BS") || valueType.equals("NS") || valueType.equals("SS")) {
                    stringBuffer.append("      " + ServiceUtil.quote(valueType) + ": [\r\n");
                    stringBuffer.append("        " + connectorProperties.getValueAt("exclusivestartkey_value", i) + "\r\n");
                    stringBuffer.append("      ]\r\n");
                } else if (valueType.equals("B") || valueType.equals("S")) {
                    stringBuffer.append("      " + ServiceUtil.quote(valueType) + ": " + ServiceUtil.quote(connectorProperties.getValueAt("exclusivestartkey_value", i)) + "\r\n");
                } else if (valueType.equals("N")) {
                    stringBuffer.append("      " + ServiceUtil.quote(valueType) + ": " + ServiceUtil.quote(connectorProperties.getValueAt("exclusivestartkey_value", i)) + "\r\n");
                } else {
                    throw new InvalidInputException("The input value type of " + connectorProperties.getValueAt("exclusivestartkey_valuetype", i) + " is invalid. Only the value types of B, BS, S, SS, N, NS are available.");
                }
                stringBuffer.append("    }");
                i++;
            }
            // The key object is closed only when it was opened; with zero names no
            // ExclusiveStartKey member is written.
            if (connectorProperties.getCount("exclusivestartkey_name") > 0) {
                stringBuffer.append("\r\n  },\r\n");
            }
        }
        // Key conditions are inserted raw as a complete member, like exclusivestartkey.
        if (!ServiceUtil.isEmpty(connectorProperties.getValue("keyconditions"))) {
            stringBuffer.append(connectorProperties.getValue("keyconditions") + ",\r\n");
        }
        if (!ServiceUtil.isEmpty(connectorProperties.getValue("limit"))) {
            stringBuffer.append("  \"Limit\": " + connectorProperties.getValue("limit") + ",\r\n");
        }
        if (!ServiceUtil.isEmpty(connectorProperties.getValue("ReturnConsumedCapacity"))) {
            stringBuffer.append("  \"ReturnConsumedCapacity\": " + ServiceUtil.quote(connectorProperties.getValue("ReturnConsumedCapacity")) + ",\r\n");
        }
        if (!ServiceUtil.isEmpty(connectorProperties.getValue("ScanIndexForward"))) {
            stringBuffer.append("  \"ScanIndexForward\": " + ServiceUtil.toBoolean(connectorProperties.getValue("ScanIndexForward"), true) + ",\r\n");
        }
        if (!ServiceUtil.isEmpty(connectorProperties.getValue("Select"))) {
            stringBuffer.append("  \"Select\": " + ServiceUtil.quote(connectorProperties.getValue("Select")) + ",\r\n");
        }
        stringBuffer.append("  \"TableName\": " + ServiceUtil.quote(connectorProperties.getValue("tablename")) + "\r\n");
        stringBuffer.append("}");
        // The endpoint host is built from the inherited region and domain, the same string used
        // for the post below.
        log(connectorProperties, "Executing a query at https://dynamodb." + this.region + "." + domain, "", logTarget);
        // Request and response bodies are logged only at log level 3 or above.
        if (logLevel >= 3) {
            log(connectorProperties, "REQUEST", "\r\n" + stringBuffer.toString(), logTarget);
        }
        httpRequest.setPostData(stringBuffer.toString());
        try {
            httpRequest.post("https://dynamodb." + this.region + "." + domain);
        } catch (Exception e) {
            // On failure the error response body is searched for a service message, and the
            // exception's own message is used only when none is found.
            String message = parseErrorMessage(ServiceUtil.bytesToString(httpRequest.getTransferredData()));
            if (ServiceUtil.isEmpty(message)) {
                throw new InvalidInputException(ServiceUtil.errorMessage(e));
            }
            throw new InvalidInputException(message);
        }
        String response = ServiceUtil.bytesToString(httpRequest.getTransferredData());
        if (logLevel >= 3) {
            log(connectorProperties, "RESPONSE", "\r\n" + response, logTarget);
        }
        ResponseHandler responseHandler = new ResponseHandler(this);
        responseHandler.setHandler(this);
        // pushPath, onData and popPath are driven from this parse; validation is turned off.
        responseHandler.setValidate(false);
        responseHandler.parse(response);
        // A final row is pushed when an item is still pending or a LastEvaluatedKey was collected;
        // it carries lastEvaluatedKey, which is empty when the response had none.
        if (this.error == null && (this.itemPending || this.lastKeyJson.length() > 0)) {
            try {
                this.params.setOutput("lastEvaluatedKey", this.lastKeyJson);
                this.params.pushRow();
            } catch (ProcessingException e2) {
                this.error = e2;
            }
        }
        if (this.error != null) {
            // Any callback failure, including one from this last row push, surfaces as
            // InvalidInputException.
            throw new InvalidInputException(ServiceUtil.errorMessage(this.error));
        }
    }

    // A slash at index 5 marks a child of /json, at index 22 a child of /json/LastEvaluatedKey.
    public void popPath(String name) {
        if (!name.equals("")) {
            // Removes the "/name" segment just closed; an empty name leaves the path alone.
            this.pathBuffer.setLength(this.pathBuffer.length() - (name.length() + 1));
        }
        // Only closings inside LastEvaluatedKey, or of LastEvaluatedKey itself, add text, and the
        // slash position of the remaining path tells which level closed.
        if (!name.equals("") && (this.pathBuffer.substring(0).startsWith("/json/LastEvaluatedKey") || this.pathBuffer.substring(0).equals("/json") && name.equals("LastEvaluatedKey"))) {
            // Trace for LastEvaluatedKey > id > S: popping S leaves "/json/LastEvaluatedKey/id"
            // with its last slash at 22, adding "]" only for set types; popping id leaves a slash
            // at 5 and closes its object; popping LastEvaluatedKey leaves "/json" with its slash
            // at 0 and closes the outer object.
            if (this.pathBuffer.substring(0).lastIndexOf("/") == 0) {
                this.lastKeyJson += "\r\n  }";
            } else if (this.pathBuffer.substring(0).lastIndexOf("/") == 5) {
                this.lastKeyJson += "}";
            } else if (this.pathBuffer.substring(0).lastIndexOf("/") == 22) {
                if (name.equals("NS") || name.equals("SS") || name.equals("BS")) {
                    this.lastKeyJson += "]";
                }
            }
        }
    }

    public void onTextChunk(String text) {
    }

    public void onIgnorableWhitespace(String text) {
    }

    /**
     * Each value lands either as an item column or as raw text appended to lastKeyJson; values
     * elsewhere in the response are ignored.
     */
    public void onData(byte[] text) {
        if (this.error == null) {
            try {
                // Only values strictly below the items path count as item attributes, not the
                // items element itself.
                if (this.pathBuffer.indexOf(this.itemsPath) > -1 && this.pathBuffer.length() > this.itemsPath.length()) {
                    String value = ServiceUtil.bytesToString(text);
                    String name = currentColumnName();
                    this.params.setOutput("columnname#", name);
                    // Name and value go out as a numbered pair of outputs; the row is pushed later
                    // by pushPath or execute.
                    this.params.setOutput("columnvalue#", ServiceUtil.decodeValue(extractValue(value)));
                    this.itemPending = true;
                } else if (this.pathBuffer.substring(0).startsWith("/json/LastEvaluatedKey")) {
                    // A value directly after a quoted one gets a comma first, which separates
                    // successive members of a set.
                    if (this.lastKeyJson.endsWith("\"")) {
                        this.lastKeyJson += ",";
                    }
                    this.lastKeyJson += ServiceUtil.bytesToString(text);
                }
            } catch (Exception e) {
                this.error = e;
            }
        }
    }

    /**
     * Connection, HTTP and parser events that this operation does not use are left empty.
     */
    public void onConnectionStatus(String event, int code, String description) {
    }

    public void onConnected(int code, String description) {
    }

    public void onDisconnected(int code, String description) {
    }

    public void onError(int code, String description) {
    }

    /**
     * Turns the path below the items path into a column name by joining its segments with
     * underscores: "/json/Items/title/S" gives "title_S".
     */
    private String currentColumnName() {
        String name = "";
        if (this.pathBuffer.length() > this.itemsPath.length()) {
            name = this.pathBuffer.substring(this.itemsPath.length() + 1);
            if (name.indexOf('/') != -1) {
                String[] parts = name.split("/");
                name = parts[0];
                for (int i = 1; i < parts.length; i++) {
                    name = name + "_" + parts[i];
                }
            }
        }
        return name;
    }

    public void pushPath(String name) {
        if (!name.equals("")) {
            this.pathBuffer.append("/" + name);
        }
        // The empty-named push at the items path marks an item boundary: the collected attributes
        // are pushed as one row and the flag is reset.
        if (this.pathBuffer.substring(0).equals(this.itemsPath) && name.equals(this.itemsEndName) && this.itemPending) {
            try {
                this.params.pushRow();
            } catch (ProcessingException e) {
                this.error = e;
            }
            this.itemPending = false;
        }
        // Only named elements inside the LastEvaluatedKey subtree write text.
        if (!(!this.pathBuffer.substring(0).startsWith("/json/LastEvaluatedKey") || name.equals(""))) {
            // A sibling that follows a closed object is separated by a comma and a new indented
            // line; the very first text gets two spaces of indentation.
            if (this.lastKeyJson.endsWith("}")) {
                this.lastKeyJson += ",\r\n    ";
            }
            if (this.lastKeyJson.length() == 0) {
                this.lastKeyJson += "  ";
            }
            this.lastKeyJson += ServiceUtil.quote(name) + ": ";
            // After appending, a last slash at 5 means LastEvaluatedKey itself opened, at 22 an
            // attribute name, and further right a type name, where only set types open a bracket.
            if (this.pathBuffer.substring(0).lastIndexOf("/") == 5) {
                this.lastKeyJson += "{\r\n    ";
            } else if (this.pathBuffer.substring(0).lastIndexOf("/") == 22) {
                this.lastKeyJson += " {";
            } else if (this.pathBuffer.substring(0).lastIndexOf("/") > 22) {
                if (name.equals("NS") || name.equals("SS") || name.equals("BS")) {
                    this.lastKeyJson += "[";
                }
            }
        }
    }

    public void onRedirect(String location, boolean[] accept) {
    }

    public void onHeaderValues(String name, String[] values) {
    }

    public void onEntity(String name, String publicId, String systemId, boolean external) {
    }

    public void onSslServerAuthentication(byte[] certificate, String subject, String issuer, String status, boolean[] accept) {
    }

    public void onSslStatus(String message) {
    }

    public void onSetCookie(String name, String value, String expires, String domain, String path, boolean secure) {
    }

    public void onHeader(String field, String value) {
    }

    public void onJson(String text) {
    }

    public void onStatusText(String text) {
    }

    public void onComment(String text) {
    }

    public void onStartPrefixMapping(String prefix, String uri) {
    }

    public void onStatus(String version, int code, String description) {
    }

    public void onDocumentType(String name, String publicId, String systemId, boolean external) {
    }

    public void onEndPrefixMapping(String prefix, String uri) {
    }
}
