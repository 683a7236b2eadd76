/*
 * Lists a DynamoDB table's columns by sending a Scan request with the DynamoDB target header and
 * parsing the JSON response, with this object as the parse handler. pushPath and popPath track the
 * current element path. The first child name under each attribute of an item in /json/Items is
 * recorded as "column_type". After parsing, each distinct pair is split at its last underscore
 * into a columnname and type output row. Only the items returned by the scan are seen, optionally
 * capped by limit.
 */
package SelvaNex;

import java.util.Vector;

public class ListColumnsOperation extends BaseService implements ColumnProvider, DataHandler, LogListener2 {
    private InputParams request;
    /**
     * Holds distinct "column_type" strings in first-seen order. Duplicates across items are
     * skipped in pushPath.
     */
    private Vector columnNames = new Vector<>();
    /**
     * Slash-joined names of the open elements, for example "/json/Items/price". pushPath appends
     * to it and popPath trims it.
     */
    private StringBuffer path = new StringBuffer();
    private String basePath = "/json/Items";
    /**
     * The attribute name most recently opened directly under basePath. Its next child names the
     * type, or the field is reset.
     */
    private String currentColumn = "";

    public String getDescription(){
        StringBuffer sb = new StringBuffer();
        sb.append("<rsb:info desc='Lists columns available in a given table. DynamoDB is schemaless, so this operation just returns the available columns in the first number of rows returned.'>");
        sb.append(InfoTags.COMMON_INPUTS + InputTags.SERVICE_INPUTS);
        sb.append("<input name=secretkey desc='The Amazon Web Services secret key.' required=true source=aws_secretkey style='password' />");
        sb.append("<input name=accesskey desc='The Amazon Web Services access key.' required=true source=aws_accesskey />" + OutputTags.REGION_INPUTS);
        sb.append("<input name=tablename           desc='The name of the table to return columns from. A minimum of 3 characters and maximum of 255 characters are allowed.' required='true' />");
        sb.append("<input name=limit               desc='The maximum number of items to evaluate (not necessarily the number of matching items).' />");
        sb.append(InputTags.OTHER_INPUTS + InputTags.PROXY_INPUTS + InputTags.FIREWALL_INPUTS + InputTags.LOG_INPUTS);

        sb.append("<output name=columnname            desc='The name of a column in the table.' />");
        sb.append("<output name=type                  desc='The type of column in the table.' />");
        sb.append("</rsb:info>");
        return sb.toString();
    }

    public void execute(InputParams request) throws ProcessingException {
        this.request = request;
        
        HttpRequest c = new HttpRequest();
        c.setListener(this);
        if(ServiceUtil.usePlatformHttpClient()){
            ServiceUtil.configurePlatformClient(request, null);
            c.config("UsePlatformHTTPClient=true");
        }
        configureRequest(request, c);
        // The target header selects the Scan operation for the POST below.
        c.setOtherHeaders("x-amz-target: DynamoDB_20120810.Scan\r\n");
        
        //build request
        StringBuffer json = new StringBuffer();
        json.append("{\r\n");
        String limit = request.getInput("limit");
        // Limit is optional. The trimmed text must parse as an int, for example " 25 " becomes
        // "Limit": 25, and anything else is rejected before a request is sent.
        if (!ServiceUtil.isEmpty(limit)) {
            int limitValue;
            try {
                limitValue = Integer.parseInt(limit.trim());
            } catch (NumberFormatException nfe) {
                throw new InvalidInputException("The limit input must be an integer.");
            }
            json.append("  \"Limit\": " + limitValue + ",\r\n");
        }
        json.append("  \"Select\": \"ALL_ATTRIBUTES\",\r\n");
        // The table name goes into the body through ServiceUtil.quote.
        json.append("  \"TableName\": " + ServiceUtil.quote(request.getInput("tablename")) + "\r\n");
        json.append("}");
        
        log(request, "Listing columns in https://dynamodb." + this.region + "." + domain, "", logTarget);
        // The request body is logged only at log level 3 or above. The response is logged the same
        // way below.
        if (logLevel >= 3) {
            log(request, "REQUEST", "\r\n" + json.toString(), logTarget);
        }
        
        c.setPostData(json.toString());
        
        try{
            c.post("https://dynamodb." + this.region + "." + domain);
        }catch(Exception e) {
            // On failure, an error message parsed from the response body is preferred. Otherwise
            // the exception's own message is used.
            String eMessage = parseErrorMessage(ServiceUtil.bytesToString(c.getTransferredData()));
            if (!ServiceUtil.isEmpty(eMessage)) {
                throw new InvalidInputException(eMessage);
            }else{
                throw new InvalidInputException(ServiceUtil.errorMessage(e));
            }
        }
        String response = ServiceUtil.bytesToString(c.getTransferredData());
        if (logLevel >= 3) {
            log(request, "RESPONSE", "\r\n" + response, logTarget);
        }

        ResponseHandler parser = new ResponseHandler(this);
            
        parser.setHandler(this);
        parser.setValidate(false);
        parser.parse(response);
        // each entry is "<column>_<type>"
        for(int i = 0; i < columnNames.size(); i++) {
            String colName = (String)columnNames.elementAt(i);
            // Splits at the last underscore. For example, "price_N" has length 7 and its last "_"
            // at index 5, so the type is substring(6) = "N" and the column is substring(0, 5) =
            // "price". "unit_price_S" gives column "unit_price" and type "S". Every entry contains
            // "_", because pushPath always adds one.
            String type = colName.substring(colName.length() - (colName.length() - colName.lastIndexOf("_") - 1));
            colName = colName.substring(0, colName.length() - (colName.length() - colName.lastIndexOf("_")));
            request.setOutput("columnname", colName);
            request.setOutput("type", type);
            request.pushRow();
        }
    }

    /**
     * Removes "/" plus the name, which assumes name is the element last pushed. Empty names are
     * skipped here as in pushPath, keeping the two symmetric.
     */
    public void popPath(String name) {
      if(!name.equals("")){
        path.setLength(path.length() - (name.length() + 1));
      }
    }
    public void pushPath(String name) {
      if(!name.equals("")) {
        // When the path is basePath/currentColumn, this name is the type key. For example, path
        // "/json/Items/price" with name "N" records "price_N".
        if(!ServiceUtil.isEmpty(currentColumn) && path.toString().equals(basePath + "/" + currentColumn)) {
          if(!columnNames.contains(currentColumn + "_" + name))
            columnNames.add(currentColumn + "_" + name);
          // Cleared so that only the first child of the attribute is taken as its type.
          currentColumn = "";
        }else if(path.toString().equals(basePath)) {
          // An element directly under basePath starts a new candidate column.
          currentColumn = name;
        }else{
          // Any deeper or unrelated element clears the candidate.
          currentColumn = "";
        }
        path.append("/" + name);
      }
    } 

    /**
     * The remaining handler and log callbacks are required by the interfaces and intentionally do
     * nothing.
     */
    public void onData(byte[] value) {}
    public void onText(String value) {}
    public void onMessage(int errorCode, String message) {}
    public void onLog(String line, int logLevel, String name) {}
    public void onHeader(int count, String name) {}
    public void onData(String state, String desc, String totalLength, boolean sent) {}
    public void onStart(String name) {}
    public void onStatus(int errorCode, String message) {}
    public void onArray(String name, String[] value) {}
    public void onPair(String name, String value) {}
    public void onEnd(String name) {}
    public void onName(String name) {}
    public void onValue(String value) {}
    public void onFlags(String value, boolean[] flags) {}
    public void onBlob(byte[] value, String id, String subType, String parentId, boolean[] flags) {}
    public void onKey(String value) {}
    public void onRecord(String name, String key, String value, String schema, String delta, boolean end) {}
    public void onItem(String name, String value) {}
    public void onRow(String name, String key, String value, boolean end) {}
    public void onColumn(String name, String type) {}
    public void onCell(String name, int type, String value) {}

}
