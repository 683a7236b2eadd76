/*
 * Lists DynamoDB tables by posting a ListTables JSON request and turning the JSON reply into
 * outputs. execute builds and sends the request, then hands the response text to a ResponseHandler
 * that calls back into this object. pushPath and popPath track the current element path, and
 * onData writes each value below the base path as an indexed output. Rows are pushed when a new
 * root element starts and once more after parsing ends. The callbacks share path, pending and
 * error with execute, so context must be set before parsing begins.
 */
package SelvaNex;

import java.util.Hashtable;

/**
 * List the tables available from a DynamoDB database
 */
public class ListTablesProcedure extends BaseService implements ColumnProvider, DataHandler, LogListener2 {

    private InputParams context;
    private String prefix = "";

    private Hashtable attributes = null;

    /**
     * Slash-joined names of the open elements, such as /json/TableNames; pushPath appends to it
     * and popPath truncates it.
     */
    private StringBuffer path = new StringBuffer();

    private String basePath = "/json";

    private String rootName = "json";

    /**
     * True once a value has been set since the last row push, so a row is pushed only when it has
     * content.
     */
    private boolean pending = false;

    /**
     * Holds a failure from a callback, since the callbacks cannot throw it. execute rethrows it
     * after parsing, and onData does nothing once it is set.
     */
    Exception error = null;

    public String getInfoXml() {
        StringBuilder s = new StringBuilder();
        s.append("<rsb:info desc='Lists the available tables in a DynamoDB instance.'>");

        s.append(InfoTags.BASE_INPUTS);
        s.append(InputTags.AUTH_INPUTS);

        s.append("<input name=secretkey desc='The Amazon Web Services secret key.' required=true source=aws_secretkey style='password' />");
        s.append("<input name=accesskey desc='The Amazon Web Services access key.' required=true source=aws_accesskey />");
        s.append(OutputTags.SERVICE_INPUTS);
        s.append("<input name=tablestartname      desc='The table name to start listing tables at. Useful for paging.' />");
        s.append("<input name=limit               desc='The maximim number of tables to return.' />");
        s.append(InputTags.PROXY_INPUTS);
        s.append(InputTags.FIREWALL_INPUTS);
        s.append(InputTags.SSL_INPUTS);
        s.append(InputTags.LOG_INPUTS);
        s.append("<output name=lastevaluatedtablename       desc='The value of the last tablename that was returned if there are further Tables beyond this one.' />");
        s.append("<output name=tablenames#                  desc='The returned table names from dynamodb' />");

        s.append("</rsb:info>");

        return s.toString();
    }

    /**
     * Called when the stored procedure is executed.
     */
    public void execute(InputParams input) throws ProcessingException {
        context = input;

        HttpRequest httpClient = new HttpRequest();
        httpClient.setListener(this);

        if (ServiceUtil.usePlatformHttpClient()) {
            ServiceUtil.configurePlatformClient(input, null);
            httpClient.config("UsePlatformHTTPClient=true");
        }

        configureRequest(input, httpClient);
        httpClient.setOtherHeaders("x-amz-target: DynamoDB_20120810.ListTables\r\n");

        String jsonRequest = "{\r\n";

        // ExclusiveStartTableName is followed by a comma only when a limit follows it.
        if (!ServiceUtil.isEmpty(input.getInput("tablestartname"))) {
            // With both tablestartname and limit given, the body holds two members separated by a
            // comma. With neither, it is just braces around a line break.
            jsonRequest = jsonRequest + "  \"ExclusiveStartTableName\": " +
                    ServiceUtil.quote(input.getInput("tablestartname")) + (ServiceUtil.isEmpty(input.getInput("limit")) ? "\r\n" : ",\r\n");
        }

        if (!ServiceUtil.isEmpty(input.getInput("limit"))) {
            long limitValue;
            try {
                // The trimmed text must parse as a long, so ' 25 ' is accepted while 'ten' stops
                // the call with an InvalidInputException.
                limitValue = Long.parseLong(input.getInput("limit").trim());
            } catch (NumberFormatException ex) {
                throw new InvalidInputException("The value for limit must be an integer.");
            }
            jsonRequest = jsonRequest + "  \"Limit\": " + limitValue + "\r\n";
        }

        jsonRequest = jsonRequest + "}";

        log(input, "Listing tables at https://dynamodb." + region + "." + domain, "", logTarget);

        if (logLevel >= 3) {
            log(input, "REQUEST", "\r\n" + jsonRequest, logTarget);
        }

        httpClient.setPostData(jsonRequest);

        try {
            httpClient.post("https://dynamodb." + region + "." + domain);
        } catch (Exception ex) {
            // An error message parsed from the response body is used in preference to the
            // exception's own text when one can be found.
            String resultErrorMessage = parseErrorMessage(ServiceUtil.bytesToString(httpClient.getTransferredData()));
            if (!ServiceUtil.isEmpty(resultErrorMessage)) {
                throw new InvalidInputException(resultErrorMessage);
            }
            throw new InvalidInputException(ServiceUtil.errorMessage(ex));
        }

        String responseString = ServiceUtil.bytesToString(httpClient.getTransferredData());

        if (logLevel >= 3) {
            log(input, "RESPONSE", "\r\n" + responseString, logTarget);
        }

        ResponseHandler r = new ResponseHandler(this);

        r.setHandler(this);
        // Validation is off, and this object is both the owner and the handler, so parse drives
        // the path and data callbacks below.
        r.setValidate(false);
        r.parse(responseString);

        // Pushes the last row, which no later pushPath call flushes; an error raised by that push
        // is thrown like one stored while parsing.
        if (error == null && pending == true) {
            try {
                // output accumulated
                context.pushRow();
            } catch (ProcessingException e) {
                error = e;
            }
        }
        if (error != null) {
            throw new InvalidInputException(ServiceUtil.errorMessage(error));
        }
    }

    public void onText(String data) {

    }

    public void popPath(String name) {

        if (!name.equals("")) {
            // Removes the slash and name that pushPath added. Popping TableNames from
            // /json/TableNames keeps 16 - 11 = 5 characters, leaving /json. Empty names are
            // skipped in both methods, so the two stay in step.
            int length = path.length() - (name.length() + 1);
            path.setLength(length);
        }
    }

    /**
     * A record boundary is seen only when the appended name makes the path exactly /json, that is,
     * when the root element itself opens; nested elements never trigger a push.
     */
    public void pushPath(String name) {

        // Append the element name to the current path
        if (!name.equals("")) {
            path.append("/" + name);
        }

        // A new element named after rootName directly under basePath starts a new record, so the
        // previous one is pushed first.
        if (path.substring(0).equals(basePath) && name.equals(rootName) && pending == true) {

            // output accumulated results
            try {
                // output accumulated
                context.pushRow();

            } catch (ProcessingException e) {
                // keep the error to report it after parsing
                error = e;
            }
            // Cleared even when the push failed, so the same row is not pushed again at the end of
            // execute.
            pending = false;
        }
    }

    public void onAttribute(int number, String name) {

    }

    public void onData(final byte[] buffer) {

        if (error == null) {
            try {
                // Values are recorded only below the base path, so data on the root element itself
                // is ignored.
                if (path.indexOf(basePath) > -1 && path.length() > basePath.length()) {
                    String base = ServiceUtil.bytesToString(buffer);
                    String outputName = getOutputName();
                    String json = extractValue(base);
                    json = ServiceUtil.decodeValue(json);

                    // Each value goes to the output named after its path plus #, so a value under
                    // /json/TableNames goes to TableNames#. Setting pending marks the row as
                    // having content.
                    context.setOutput(outputName + "#", json);
                    pending = true;
                }
            } catch (Exception e) {
                error = e;
            }
        }

    }

    private String getOutputName(){
        String outputName = "";
        if (path.length() > basePath.length()) {
            // Drops the base path and its slash, then joins any deeper levels with underscores, so
            // /json/a/b becomes a_b.
            outputName = path.substring(basePath.length()+1);

            if(outputName.indexOf('/')!=-1){
                String[] nameParts = outputName.split("/");
                outputName = nameParts[0];
                for (int i = 1; i < nameParts.length; i++) {
                    outputName = outputName + "_" + nameParts[i];
                }
            }

        }
        return outputName;
    }

    /**
     * This and the other empty callbacks satisfy the implemented handler interfaces; only
     * pushPath, popPath and onData shape the output.
     */
    public void onNode(String name, int type, String value) {
    }


    public void onItem(int index, String json) {

    }


    public void onEntry(String name, String key, String divider, boolean b) {

    }

    public void onName(String name) {
    }

    public void onIndexedValue(int index, String name) {

    }


    public void onList(String element, String[] data) {

    }


    public void onPair(String name, String value) {

    }


    public void onTag(String xml) {

    }


    public void onAlias(String value) {
    }


    public void onLabel(String value) {
    }


    public void onFlags(String name, boolean[] flags) {
    }


    public void onBlock(byte[] data, String tag, String attr, String text, boolean[] ignore) {
    }


    public void onRef(String referenceId) {
    }


    public void onRecord(String charset, String offset, String disposition, String name, String units, boolean ignore) {
    }


    public void onValuePair(String name, String value) {
    }


    public void onOption(String element, String option, String tag, boolean enable) {
    }


    public void onAssign(String leftoperand, String rightoperand) {
    }

    public void onSized(String parent, int num, String name) {
    }

}
