package SelvaNex;

/**
 * Puts an item into a table (DynamoDB PutItem). The input "item" is the complete "Item" member of
 * the request; "expected" a complete "Expected" member. Attributes the service returns (with
 * returnvalues=ALL_OLD) become one row of columnname#/columnvalue# pairs, the name being the
 * attribute path joined by "_" (e.g. price_N). DynamoDeleteItem sends a DeleteItem the same way.
 */
public class PutItemRequest extends BaseService implements ColumnProvider, DataHandler
{
    private InputParams context;
    private StringBuffer pathStack = new StringBuffer();
    private String attributesPath = "/json/Attributes";
    private boolean attributesCaptured = false;
    Exception error = null;

    /** The DynamoDB action sent; DynamoDeleteItem sends DeleteItem. */
    protected String action = "PutItem";

    /** Appends the request's item member: here the input "item". */
    protected void appendItem(InputParams inputs, StringBuffer sb) throws ProcessingException
    {
        if (ServiceUtil.isEmpty(inputs.getValue("item")))
            throw new InvalidInputException("The item to put has no attributes.");
        // The input is appended as it stands, so it must already be a JSON member such as "Item":
        // {...}. The trailing comma is needed because TableName always follows.
        sb.append(inputs.getValue("item") + ",\r\n");
    }

    public void execute(InputParams inputs) throws ProcessingException
    {
        context = inputs;

        HttpRequest req = new HttpRequest();
        configureRequest(inputs, req);
        // The target header picks the action; subclasses change only action.
        req.setOtherHeaders("x-amz-target: DynamoDB_20120810." + action + "\r\n");

        StringBuffer sb = new StringBuffer();
        sb.append("{\r\n");

        appendItem(inputs, sb);

        if (!ServiceUtil.isEmpty(inputs.getValue("expected")))
            sb.append(inputs.getValue("expected") + ",\r\n");

        if (!ServiceUtil.isEmpty(inputs.getValue("ReturnConsumedCapacity")))
            sb.append("  \"ReturnConsumedCapacity\": " + ServiceUtil.quote(inputs.getValue("ReturnConsumedCapacity")) + ",\r\n");

        if (!ServiceUtil.isEmpty(inputs.getValue("ReturnItemCollectionMetrics")))
            sb.append("  \"ReturnItemCollectionMetrics\": " + ServiceUtil.quote(inputs.getValue("ReturnItemCollectionMetrics")) + ",\r\n");

        if (!ServiceUtil.isEmpty(inputs.getValue("ReturnValues")))
            sb.append("  \"ReturnValues\": " + ServiceUtil.quote(inputs.getValue("ReturnValues")) + ",\r\n");

        // TableName comes last and has no comma, so every member before it must end with ",".
        sb.append("  \"TableName\": " + ServiceUtil.quote(inputs.getValue("tablename")) + "\r\n");
        sb.append("}");

        log(inputs, "Sending " + action + " to https://dynamodb." + this.region + "." + domain, "", logTarget);
        if (logLevel >= 3)
            log(inputs, "REQUEST", "\r\n" + sb.toString(), logTarget);

        req.setPostData(sb.toString());
        try
        {
            req.post("https://dynamodb." + this.region + "." + domain);
        }
        catch (Exception e)
        {
            // The service's error message from the response body is preferred. The exception's own
            // message is used only when the body has none.
            String msg = parseErrorMessage(ServiceUtil.bytesToString(req.getTransferredData()));
            if (!ServiceUtil.isEmpty(msg))
                throw new InvalidInputException(msg);
            else
                throw new InvalidInputException(ServiceUtil.errorMessage(e));
        }

        String jsonDoc = ServiceUtil.bytesToString(req.getTransferredData());
        if (logLevel >= 3)
            log(inputs, "RESPONSE", "\r\n" + jsonDoc, logTarget);

        ResponseHandler handler = new ResponseHandler(this);
        handler.setHandler(this);
        handler.setValidate(false);
        handler.parse(jsonDoc);

        if (error != null)
            throw new InvalidInputException(ServiceUtil.errorMessage(error));
        // All captured attributes form one row, pushed after parsing and only if any was found.
        if (attributesCaptured)
            context.pushRow();
    }

    public void pushPath(String s)
    {
        // Empty names add no level, and popPath skips them too, so each pop removes exactly what
        // its push added.
        if (!s.equals(""))
            pathStack.append("/" + s);
    }

    public void popPath(String s)
    {
        if (!s.equals(""))
            pathStack.setLength(pathStack.length() - (s.length() + 1));
    }

    public void onData(byte[] b)
    {
        try
        {
            // indexOf == 0 is a prefix test. Only values strictly below /json/Attributes are
            // taken, and none after an error.
            if (error == null && pathStack.indexOf(attributesPath) == 0 && pathStack.length() > attributesPath.length())
            {
                // The path below Attributes, joined by "_": "price/N" gives price_N.
                context.setOutput("columnname#", pathStack.substring(attributesPath.length() + 1).replace('/', '_'));
                context.setOutput("columnvalue#", ServiceUtil.decodeValue(extractValue(ServiceUtil.bytesToString(b))));
                attributesCaptured = true;
            }
        }
        catch (Exception ex)
        {
            // The callback cannot throw. Only the first error is kept, because later calls skip
            // work once error is set; execute rethrows it after parsing.
            error = ex;
        }
    }
}
