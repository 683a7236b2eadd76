package SelvaNex;

/**
 * Deletes an item from a table (DynamoDB DeleteItem), as PutItemRequest puts one. The key is given
 * as key_name#, key_valuetype# and key_value#.
 */
public class DynamoDeleteItem extends PutItemRequest
{
    public DynamoDeleteItem()
    {
        action = "DeleteItem";
    }

    protected void appendItem(InputParams inputs, StringBuffer sb) throws ProcessingException
    {
        // At least one key_name# is required; index i pairs key_name, key_valuetype and key_value
        // at that index.
        if (inputs.getCount("key_name") == 0)
            throw new InvalidInputException("A key must be specified to delete an item.");
        sb.append("  \"Key\": {\r\n");
        for (int i = 0; i < inputs.getCount("key_name"); i++)
        {
            // A comma goes before every entry but the first, so the Key object has no trailing
            // one.
            if (i > 0)
                sb.append(",\r\n");
            String type = inputs.getValueAt("key_valuetype", i);
            // Only the scalar types B, N and S are accepted; a missing type is rejected too.
            if (type == null || !(type.equals("B") || type.equals("N") || type.equals("S")))
                throw new InvalidInputException("The key value type of " + type + " is invalid. Only the value types of B, S, N are available.");
            // Numbers are sent as strings, as DynamoDB expects them.
            sb.append("    " + ServiceUtil.quote(inputs.getValueAt("key_name", i)) + ": {\r\n");
            sb.append("      " + ServiceUtil.quote(type) + ": " + ServiceUtil.quote(inputs.getValueAt("key_value", i)) + "\r\n");
            sb.append("    }");
        }
        sb.append("\r\n  },\r\n");
    }
}
