package SelvaNex;

/**
 * Deletes an item from a table (DynamoDB DeleteItem). The key is given as key_name#,
 * key_valuetype# and key_value#; "expected" is a complete "Expected" member. Attributes the service
 * returns (with returnvalues=ALL_OLD) become one row of columnname#/columnvalue# pairs, the name
 * being the attribute path joined by "_" (e.g. price_N).
 */
public class DynamoDeleteItem extends BaseService implements ColumnProvider, DataHandler, LogListener2
{
    private InputParams connection;
    private StringBuffer pathStack = new StringBuffer();
    private String attributesPath = "/json/Attributes";
    private boolean attributesCaptured = false;
    Exception error = null;

    public String describe()
    {
        return new StringBuilder().append("<rsb:info desc='Deletes an item from a given table.'>")
        .append(InfoTags.COMMON_INFO)
        .append(InputTags.CONNECTION_INPUTS)
                    .append("<input name=tablename      desc='The name of the table to delete the item from.' required='true' />")
                    .append("<input name=key_name#      desc='The name of a primary key attribute.' />")
                    .append("<input name=key_value#     desc='The value of the primary key attribute.' />")
                    .append("<input name=key_valuetype# desc='The type of the primary key attribute: B, N or S.' />")
                    .append("<input name=expected       desc='The full expected section in json format.' />")
                    .append("<input name=returnconsumedcapacity          desc='INDEXES, TOTAL or NONE.' values='INDEXES,TOTAL,NONE' />")
                    .append("<input name=returnitemcollectionmetrics     desc='SIZE or NONE.' values='SIZE,NONE' />")
                    .append("<input name=returnvalues                    desc='NONE or ALL_OLD.' values='NONE,ALL_OLD' />")
                    .append(InputTags.SERVICE_INPUTS)
                    .append(InputTags.OTHER_INPUTS)
                    .append(InputTags.FIREWALL_INPUTS)
                    .append(InputTags.PROXY_INPUTS)
        .append("<output name=*                  desc='The old attributes when returnvalues is ALL_OLD.' />")
        .append("</rsb:info>")
        .toString();
    }

    public void execute(InputParams inputs) throws ProcessingException
    {
        connection = inputs;

        HttpRequest req = new HttpRequest();
        req.setListener(this);
        configureRequest(inputs, req);
        req.setOtherHeaders("x-amz-target: DynamoDB_20120810.DeleteItem\r\n");

        StringBuffer sb = new StringBuffer();
        sb.append("{\r\n");

        if (!ServiceUtil.isEmpty(inputs.getValue("expected")))
            sb.append(inputs.getValue("expected") + ",\r\n");

        if (inputs.getCount("key_name") == 0)
            throw new InvalidInputException("A key must be specified to delete an item.");
        sb.append("  \"Key\": {\r\n");
        for (int i = 0; i < inputs.getCount("key_name"); i++)
        {
            if (i > 0)
                sb.append(",\r\n");
            String type = inputs.getValueAt("key_valuetype", i);
            if (type == null || !(type.equals("B") || type.equals("N") || type.equals("S")))
                throw new InvalidInputException("The key value type of " + type + " is invalid. Only the value types of B, S, N are available.");
            // Numbers are sent as strings, as DynamoDB expects them.
            sb.append("    " + ServiceUtil.quote(inputs.getValueAt("key_name", i)) + ": {\r\n");
            sb.append("      " + ServiceUtil.quote(type) + ": " + ServiceUtil.quote(inputs.getValueAt("key_value", i)) + "\r\n");
            sb.append("    }");
        }
        sb.append("\r\n  },\r\n");

        if (!ServiceUtil.isEmpty(inputs.getValue("ReturnConsumedCapacity")))
            sb.append("  \"ReturnConsumedCapacity\": " + ServiceUtil.quote(inputs.getValue("ReturnConsumedCapacity")) + ",\r\n");

        if (!ServiceUtil.isEmpty(inputs.getValue("ReturnItemCollectionMetrics")))
            sb.append("  \"ReturnItemCollectionMetrics\": " + ServiceUtil.quote(inputs.getValue("ReturnItemCollectionMetrics")) + ",\r\n");

        if (!ServiceUtil.isEmpty(inputs.getValue("ReturnValues")))
            sb.append("  \"ReturnValues\": " + ServiceUtil.quote(inputs.getValue("ReturnValues")) + ",\r\n");

        sb.append("  \"TableName\": " + ServiceUtil.quote(inputs.getValue("tablename")) + "\r\n");
        sb.append("}");

        log(inputs, "Deleting an item at " + "http://dynamodb." + this.region + "." + domain, "", logTarget);
        if (logLevel >= 3)
            log(inputs, "REQUEST", "\r\n" + sb.toString(), logTarget);

        req.setPostData(sb.toString());
        try
        {
            req.post("http://dynamodb." + this.region + "." + domain);
        }
        catch (Exception e)
        {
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
        if (attributesCaptured)
            connection.pushRow();
    }

    public void pushPath(String s)
    {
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
            if (error == null && pathStack.indexOf(attributesPath) == 0 && pathStack.length() > attributesPath.length())
            {
                // The path below Attributes, joined by "_": "price/N" gives price_N.
                connection.setOutput("columnname#", pathStack.substring(attributesPath.length() + 1).replace('/', '_'));
                connection.setOutput("columnvalue#", ServiceUtil.decodeValue(extractValue(ServiceUtil.bytesToString(b))));
                attributesCaptured = true;
            }
        }
        catch (Exception ex)
        {
            error = ex;
        }
    }
}
