package SelvaNex;

import java.util.List;
import java.util.Vector;

/**
 * Adds DynamoDB request-building functions on top of the provider's own functions; any name not
 * handled here falls through to the base provider.
 */
public class DynamoDbFunctions extends FunctionProvider
{
    private static String selectName = "DynamoDBSelect";
    private static String updateFilterName = "DynamoDBUpdateFilter";
    private static String deleteName = "DynamoDBDelete";
    private static String whereName = "DynamoDBWhere";
    private static String addName = "DynamoDBAdd";
    private static String updateName = "DynamoDBUpdate";
    private static String filterOnlyKeysName = "DynamoDBFilterOnlyKeys";

    public DynamoDbFunctions() { }

    @Override
    public List<String> getFunctionNames()
    {
        // The base list is extended in place, so the DynamoDB names follow the inherited ones.
        List list = super.getFunctionNames();

        list.add(selectName);
        list.add(filterOnlyKeysName);
        list.add(updateFilterName);
        list.add(deleteName);
        list.add(whereName);
        list.add(addName);
        list.add(updateName);

        return list;
    }

    @Override
    public String evaluate(String functionName, FunctionContext context)
            throws ProcessingException
    {
        // An empty result means the name was not a DynamoDB function or produced nothing, so the
        // base provider gets a chance to evaluate it.
        String result = buildOperation(functionName, context);
        if (result == null || result.length() <= 0)
            result = super.evaluate(functionName, context);

        return result;
    }

    // Builds the DynamoDB operations.
    private String buildOperation(String functionName, FunctionContext context)
            throws ProcessingException
    {
        List rows = context.columns;

        // Names are matched case-insensitively, so "dynamodbselect" selects this branch too.
        if (functionName.equalsIgnoreCase(selectName))
        {
            // DynamoDBSelect is applied for SELECT statements.
            // Place the internal column names of the selected columns in a vector, each column only once.

            String aRet = "";
            Vector internalNames = new Vector();

            // Each selected column is matched against the metadata rows; only the first matching
            // row is used, because of the break below.
            if (context.statement != null && context.statement.getSelect() != null && context.statement.getSelect().columns != null)
                for (ColumnExpression selectedColumn : ComputedColumn.attributes(context.statement.getSelect().columns))
                    for (DataRow dataRow : (List<DataRow>) rows)
                        if (dataRow.getValue("ColumnName") != null && PasswordVerifier.namesMatch(dataRow.getValue("ColumnName"), selectedColumn.name))
                        {
                            // A matched column without an internal name adds nothing but still
                            // stops the search for that selected column.
                            if (!ServiceUtil.isEmpty(dataRow.getValue("InternalColumnName")))
                            {
                                String value = dataRow.getValue("InternalColumnName");
                                // Duplicates are dropped, so selecting the same column twice
                                // yields one entry; order follows the first occurrence.
                                if (!internalNames.contains(value))
                                    internalNames.add(value);
                            }

                            break;
                        }

            // Produces a comma list such as "a","b" with no trailing comma; with no matches the
            // result is empty.
            for (int i = 0; i < internalNames.size(); i++)
            {
                if (i > 0)
                    aRet += ",";

                // Surround the internal column name in double quotes.
                aRet += ServiceUtil.quote((String)internalNames.elementAt(i));
            }

            return aRet;
        }
        else if (functionName.equalsIgnoreCase(whereName))
        {
            // Build the DynamoDB filter conditions of a SELECT statement.

            StringBuilder result = new StringBuilder();

            if (context.statement != null && context.statement.getSelect() != null && context.statement.getSelect().where != null)
                appendFilterCondition(context.statement.getSelect().where, result, context.parameters, rows, context.statement.getSelect().columns);

            return result.toString();
        }
        else if (functionName.equalsIgnoreCase(filterOnlyKeysName))
        {
            // Determine whether the filter of a SELECT statement uses only key conditions.

            String aRet = "unknown";

            // Starts as "unknown" so a filter that touches only range keys or unknown columns
            // stays undecided, and is then reported as "false".
            if (context.statement != null && context.statement.getSelect() != null && context.statement.getSelect().where != null)
                aRet = evaluateKeyCondition(context.statement.getSelect().where, rows, context.statement.getSelect().columns, aRet);

            // Only an explicit "true" survives; "unknown" and "false" both become "false".
            if (!aRet.equals("true"))
                aRet = "false";

            return aRet + "";
        }
        else if (functionName.equalsIgnoreCase(updateFilterName))
        {
            // Build the conditions of an UPDATE statement.

            StringBuilder result = new StringBuilder();

            if (context.statement != null && context.statement.getUpdate() != null && context.statement.getUpdate().where != null)
                appendUpdateCondition(context.statement.getUpdate().where, result, context.parameters, rows, context.statement.getUpdate().columns);

            return result.toString();
        }
        else if (functionName.equalsIgnoreCase(deleteName))
        {
            // Build the conditions of a DELETE statement.

            StringBuilder result = new StringBuilder();

            if (context.statement != null && context.statement.getDelete() != null && context.statement.getDelete().where != null)
                appendUpdateCondition(context.statement.getDelete().where, result, context.parameters, rows, context.statement.getDelete().columns);

            return result.toString();
        }
        else if (functionName.equalsIgnoreCase(addName))
        {
            // Add rows into a table.

            StringBuilder result = new StringBuilder();

            if (context.statement != null && context.statement.getInsert() != null && context.statement.getInsert().columns != null)
                appendAddValues(result, context.parameters, context.statement.getInsert().columns, rows);

            return result.toString();
        }
        else if (functionName.equalsIgnoreCase(updateName))
        {
            // Update rows in a table.

            StringBuilder result = new StringBuilder();

            if (context.statement != null && context.statement.getUpdate() != null && context.statement.getUpdate().columns != null)
                appendUpdateValues(result, context.parameters, context.statement.getUpdate().columns, rows);

            return result.toString();
        }

        return "";
    }

    // Append filter conditions onto a StringBuilder.
    // Each filter condition consists of at least a left operand and a right operand.
    // Each right operand may be a single value or a list of values.
    private static void appendFilterCondition(Condition filterExpression, StringBuilder sb, List<TypedValue> parameters, List<DataRow> columns, List<ColumnExpression> selectColumns)
            throws ProcessingException
    {
        // Leaf conditions are rendered directly; logical nodes recurse, so an AND tree becomes a
        // flat list of conditions.
        if (!(filterExpression instanceof LogicalCondition))
        {
            // Determine the comparison operation.

            ComparisonCondition comparison = (ComparisonCondition)filterExpression;
            String operator = comparison.operator.toUpperCase();
            String operationCode = "";

            // Operators are uppercased first, so "is not" and "IS NOT" both map to NOT_NULL. An
            // unlisted operator leaves the code empty and is emitted as an empty
            // ComparisonOperator.
            if (operator.equals("="))
                operationCode = "EQ";
            else if (operator.equals(">="))
                operationCode = "GE";
            else if (operator.equals("<>") || operator.equals("!="))
                operationCode = "NE";
            else if (operator.equals("<="))
                operationCode = "LE";
            else if (operator.equals("<"))
                operationCode = "LT";
            else if (operator.equals(">"))
                operationCode = "GT";
            else if (operator.equals("IS"))
                operationCode = "NULL";
            else if (operator.equals("IS NOT"))
                operationCode = "NOT_NULL";
            else if (operator.equals("BEGINSWITH"))
                operationCode = "BEGINS_WITH";
            else if (operator.equals("CONTAINS"))
                operationCode = "CONTAINS";
            else if (operator.equals("NOT CONTAINS"))
                operationCode = "NOT_CONTAINS";
            else if (operator.equals("BETWEEN"))
                operationCode = "BETWEEN";
            else if (operator.equals("IN"))
                operationCode = "IN";

            // Translate the column name into an internal column name.

            String firstValueName = comparison.left.text;
            // An alias in the filter is replaced by its column name; the last matching alias wins
            // because the loop does not break.
            for (ColumnExpression column : selectColumns)
                if (column instanceof ComputedColumn || !column.alias.toLowerCase().equals(firstValueName.toLowerCase()))
                    continue;
                else
                    firstValueName = column.name;

            // Columns missing from the metadata keep the string type "S" and their SQL name.
            String firstValueType = "S";
            int i = 0;
            int j = 0;

            // Look up the column in the table metadata to get its internal column name.
            for (DataRow dataRow : columns)
            {
                if (dataRow.getValue("ColumnName") != null && PasswordVerifier.namesMatch(dataRow.getValue("ColumnName"), firstValueName))
                {
                    // Get the associated type of the firstValue for the comparison operation.
                    firstValueType = dataRow.getValue("datasourcedatatype");
                    firstValueName = dataRow.getValue("internalcolumnname");
                    break;
                }
            }

            // Get the right operand (value). It may be a single value or a list of values.

            Vector secondValues = new Vector(); // Values of the right operand

            // IN and BETWEEN require the right operand to be a list; another operand type fails
            // the cast.
            if (operationCode.equals("IN") || operationCode.equals("BETWEEN"))
            {
                OperandList values = (OperandList) comparison.right;

                for (int a = 0; a < values.count(); a++)
                {
                    // A parameter with no value found is skipped entirely, so the list can end up
                    // shorter than written.
                    if (values.get(a).isParameter() && parameters != null)
                    {
                        TypedValue parameter = ConnectionStringParser.findParameter(parameters, values.get(a).text);
                        if (parameter != null && parameter.value != null)
                            secondValues.add("" + parameter.value);

                    }
                    else
                        secondValues.add("" + values.get(a).text);
                }
            }
            else
            {
                // A single parameter that cannot be resolved keeps its placeholder text as the
                // value.
                secondValues.add(comparison.right.text);

                // When a parameterized query is used, get its value from parameters.

                if (comparison.right.isParameter() == true)
                    if (parameters != null)
                    {
                        TypedValue parameter = ConnectionStringParser.findParameter(parameters, comparison.right.text);
                        if (parameter != null && parameter.value != null)
                            secondValues.set(0, "" + parameter.value);
                    }
            }

            // Verify that an array column is filtered by the CONTAINS or BETWEEN keyword or a null check.

            if (firstValueType.equals("SS") || firstValueType.equals("NS") || firstValueType.equals("BS"))
                if ((!operationCode.equals("NOT_NULL") && !operationCode.equals("NULL")) && !operationCode.equals("CONTAINS") && !operationCode.equals("BETWEEN"))
                    throw new ProcessingException("SQLException", "An array column must be filtered by the CONTAINS or BETWEEN keyword.");

            // A comma separates entries only after the first one, so the first condition starts
            // the object without a leading comma.
            if (sb.length() > 0)
                sb.append(",\r\n");

            // Build up a JSON string for the DynamoDB operation.

            sb.append("    " + ServiceUtil.quote(firstValueName) + ": {\r\n");

            // Null checks take no attribute values.

            if (!operationCode.endsWith("NULL") && !operationCode.equals("NOT_NULL"))
            {
                sb.append("      \"AttributeValueList\": [\r\n");

                if (operationCode.equals("IN") || operationCode.equals("BETWEEN"))
                {
                    // Add one entry for each value of the list.

                    for (int a = 0; a < secondValues.size(); a++)
                    {
                        if (a > 0)
                            sb.append(",\r\n");

                        sb.append("        {\r\n");

                        // Use single-letter prefixes, truncate firstValueType if it is an array type.
                        sb.append("          " + ServiceUtil.quote(firstValueType.substring(0, 1)) + ": " +
                                ServiceUtil.quote((String)secondValues.elementAt(a)));

                        sb.append("\r\n        }");
                    }
                }
                else
                {
                    sb.append("        {\r\n");

                    // Use single-letter prefixes, truncate firstValueType if it is an array type (but the CONTAINS keyword was verified to be used earlier).
                    if (operationCode.equals("CONTAINS"))
                        if (firstValueType.length() == 2)
                            firstValueType = firstValueType.substring(0, 1); // Truncate the array type.
                    sb.append("          " + ServiceUtil.quote(firstValueType) + ": " +
                            ServiceUtil.quote((String)secondValues.elementAt(0)) + "\r\n");

                    sb.append("        }");
                }

                // Close the AttributeValueList.
                sb.append("\r\n      ],\r\n");
            }

            // Append the ComparisonOperator as the last property.

            sb.append("      \"ComparisonOperator\": " +
                    ServiceUtil.quote(operationCode) + "\r\n");
            sb.append("    }");
        }
        else
        {
            LogicalCondition logical = (LogicalCondition)filterExpression;

            switch (logical.operator)
            {
                case Or:
                    // Rejected because DynamoDB conditions can only be combined with AND.
                    throw new ProcessingException("SQLException", "OR is not available: DynamoDB supports combining conditions with only the AND operator.");
                default:
                    // Left is appended before right, so conditions appear in the order they were
                    // written.
                    appendFilterCondition(logical.left, sb, parameters, columns, selectColumns);
                    appendFilterCondition(logical.right, sb, parameters, columns, selectColumns);
                    break;
            }
        }
    }

    // Traverse the entire condition tree. The result becomes "true" when a HASH key is compared with the = operator,
    // stays unchanged for RANGE key conditions and conditions on unknown columns, and becomes "false" for anything else.
    private static String evaluateKeyCondition(Condition filterExpression, List<DataRow> columns, List<ColumnExpression> selectColumns, String result)
            throws ProcessingException
    {
        if (!(filterExpression instanceof LogicalCondition))
        {
            // Once any condition has made the result "false", the remaining leaves are not
            // inspected, but OR nodes still throw.
            if (!result.equals("false"))
            {
                ComparisonCondition comparison = (ComparisonCondition) filterExpression;
                String operator = comparison.operator.toUpperCase();

                if (operator.equals("=") || operator.equals(">=") || operator.equals("<=") || operator.equals(">") || operator.equals("<") || operator.equals("BETWEEN") || operator.equals("BEGINSWITH"))
                {
                    // Translate the column name into an internal column name.

                    String firstValueName = comparison.left.text;
                    for (ColumnExpression column : selectColumns)
                        if (column instanceof ComputedColumn || !column.alias.toLowerCase().equals(firstValueName.toLowerCase()))
                            continue;
                        else
                            firstValueName = column.name;

                    boolean isKey = false;
                    String keyType = "";
                    boolean columnFound = false;

                    // Check whether the column in the table metadata is a key and get its key type.
                    for (DataRow dataRow : columns)
                    {
                        if (dataRow.getValue("ColumnName") != null && PasswordVerifier.namesMatch(dataRow.getValue("ColumnName"), firstValueName))
                        {
                            columnFound = true;
                            isKey = ServiceUtil.toBoolean(dataRow.getValue("iskey"), false);
                            keyType = dataRow.getValue("KeyType");
                            break;
                        }
                    }

                    if (columnFound)
                    {
                        // For example, hash = 5 AND range > 3 yields "true"; hash > 5 yields
                        // "false"; range > 3 alone stays "unknown".
                        if (isKey && keyType.equals("HASH") && operator.equals("="))
                            result = "true";
                        else if (isKey && keyType.equals("RANGE"))
                        {}
                        else
                            result = "false";
                    }
                }
                else
                    result = "false";
            }
        }
        else
        {
            LogicalCondition logical = (LogicalCondition)filterExpression;
            String temp = result;

            switch (logical.operator)
            {
                case Or:
                    throw new ProcessingException("SQLException", "DynamoDB supports combining conditions with only the AND operator. OR is not available.");
                default:
                    // The left result feeds into the right, so a later hash equality can turn
                    // "unknown" into "true" but never undo "false".
                    temp = evaluateKeyCondition(logical.left, columns, selectColumns, result);
                    result = evaluateKeyCondition(logical.right, columns, selectColumns, temp);
                    break;
            }
        }

        return result;
    }

    // Append update conditions onto a StringBuilder.
    private static void appendUpdateCondition(Condition updateExpression, StringBuilder sb, List<TypedValue> parameters, List<DataRow> columns, List<ColumnExpression> selectColumns)
            throws ProcessingException
    {
        if (!(updateExpression instanceof LogicalCondition))
        {
            ComparisonCondition comparison = (ComparisonCondition) updateExpression;
            String firstValueName = "";
            String operationCode = "";
            String operator = comparison.operator.toUpperCase();

            // Only equality and IS are allowed; an IS condition is written as an Exists check
            // instead of a value.
            if (operator.equals("="))
                operationCode = "EQ";
            else if (operator.equals("IS"))
                operationCode = "NULL";
            else
                throw new ProcessingException("SQLException", "The conditions for an update must use the = or IS operator. More advanced conditions are not supported by DynamoDB.");

            // Translate the column name into an internal column name.

            firstValueName = comparison.left.text;
            for (ColumnExpression column : selectColumns)
                if (column instanceof ComputedColumn || !column.alias.toLowerCase().equals(firstValueName.toLowerCase()))
                    continue;
                else
                    firstValueName = column.name;

            String firstValueType = "S";
            int i = 0;
            int j = 0;

            // Look up the column in the table metadata to get its internal column name.
            for (DataRow dataRow : columns)
            {
                if (dataRow.getValue("ColumnName") != null && PasswordVerifier.namesMatch(dataRow.getValue("ColumnName"), firstValueName))
                {
                    // Get the associated type of the firstValue for the comparison operation.
                    firstValueType = dataRow.getValue("datasourcedatatype");
                    firstValueName = dataRow.getValue("internalcolumnname");
                    break;
                }
            }

            // Get the value.

            String firstValue = comparison.right.text;

            // When a parameterized query is used, get its value from parameters.

            if (comparison.right.isParameter() == true)
                if (parameters != null)
                {
                    TypedValue parameter = ConnectionStringParser.findParameter(parameters, comparison.right.text);
                    if (parameter != null && parameter.value != null)
                        firstValue = "" + parameter.value;
                }

            // This check only fires for CONTAINS or BETWEEN, which the operator check above
            // already rejects, so it never throws here.
            if (firstValueType.equals("SS") || firstValueType.equals("NS") || firstValueType.equals("BS"))
                if (operationCode.equals("CONTAINS") || operationCode.equals("BETWEEN"))
                    throw new ProcessingException("SQLException", "An array column must be filtered by the CONTAINS or BETWEEN keyword.");

            if (sb.length() > 0)
                sb.append(",\r\n");

            // Build up a JSON string for the DynamoDB operation.
            sb.append("    " + ServiceUtil.quote(firstValueName) + ": {\r\n");
            switch (operationCode)
            {
                case "EQ":
                    sb.append("      \"Value\": {\r\n");
                    // Scalar B, N and S values are quoted; other types are inserted as raw text, so
                    // set values must already be valid JSON.
                    if (firstValueType.equals("B") || firstValueType.equals("N") || firstValueType.equals("S"))
                        sb.append("      " + ServiceUtil.quote(firstValueType) + ": " + ServiceUtil.quote(firstValue) + "\r\n");
                    else
                        sb.append("      " + ServiceUtil.quote(firstValueType) + ": " + firstValue + "\r\n");
                    sb.append("      }\r\n");
                    break;
                default:
                    sb.append("      \"Exists\": \"false\"\r\n");
                    break;
            }
            sb.append("    }");
        }
        else
        {
            LogicalCondition logical = (LogicalCondition) updateExpression;

            switch (logical.operator)
            {
                case Or:
                    throw new ProcessingException("SQLException", "DynamoDB only supports combining conditions with the AND operator. OR is not available.");
                default:
                    appendUpdateCondition(logical.left, sb, parameters, columns, selectColumns);
                    appendUpdateCondition(logical.right, sb, parameters, columns, selectColumns);
                    break;
            }
        }
    }

    // Append the attribute values of the inserted columns onto a StringBuilder.
    private static void appendAddValues(StringBuilder sb, List<TypedValue> parameters, List<ColumnExpression> selectColumns, List<DataRow> columns)
            throws ProcessingException
    {
        for (ColumnExpression column : selectColumns)
            if (column instanceof ComputedColumn)
                continue;
            else
            {
                // The insert column is looked up by alias, unlike the update, which uses the
                // column name.
                String firstValueName = column.alias;
                String firstValue = column.value.text;

                // When a parameterized query is used, get its value from parameters.

                if (column.value.isParameter() == true)
                    if (parameters != null)
                    {
                        TypedValue parameter = ConnectionStringParser.findParameter(parameters, column.value.text);
                        if (parameter != null && parameter.value != null)
                            firstValue = "" + parameter.value;
                    }

                // Skip over empty values.
                if (ServiceUtil.isEmpty(firstValue))
                    continue;

                // Translate the column name into an internal column name.

                String firstValueType = "";

                for (DataRow dataRow : columns)
                    if (dataRow.getValue("ColumnName") != null && PasswordVerifier.namesMatch(dataRow.getValue("ColumnName"), firstValueName))
                    {
                        // Get the associated type of the firstValue.
                        firstValueType = dataRow.getValue("datasourcedatatype");
                        firstValueName = dataRow.getValue("internalcolumnname");
                        break;
                    }

                // When the metadata gives no type, "42" becomes N, "[1,2]" becomes NS, "[1,"a"]"
                // becomes SS, and anything else stays S.
                String storedType = "S", value = firstValue;

                // Without a known data type, detect the type based on the value.
                if (ServiceUtil.isEmpty(firstValueType))
                {
                    // The value is a number.
                    if (ServiceUtil.isNumeric(value))
                        storedType = "N";
                    else if (value.startsWith("[") && value.endsWith("]"))
                    {
                        // Determine whether to store the array as numbers or strings.

                        boolean writeNumbers;
                        writeNumbers = isNumberArray(firstValueName, value);
                        if (writeNumbers)
                            storedType = "NS";
                        else
                            storedType = "SS";
                    }
                }
                else
                    storedType = firstValueType;

                if (sb.length() > 0)
                    sb.append(",\r\n");

                // Build up a JSON string for the DynamoDB operation.
                sb.append("    " + ServiceUtil.quote(firstValueName) + ": {\r\n");

                // Set values are written as raw JSON arrays, so the text must already be a valid
                // array.
                if (storedType.equals("B") || storedType.equals("N") || storedType.equals("S"))
                    sb.append("      " + ServiceUtil.quote(storedType) + ": " + ServiceUtil.quote(value) + "\r\n");
                else
                    sb.append("      " + ServiceUtil.quote(storedType) + ": " + value + "\r\n");

                sb.append("    }");
            }
    }

    // Append the attribute updates of the updated columns onto a StringBuilder.
    private static void appendUpdateValues(StringBuilder sb, List<TypedValue> parameters, List<ColumnExpression> selectColumns, List<DataRow> columns)
            throws ProcessingException
    {
        for (ColumnExpression column : selectColumns)
            if (column instanceof ComputedColumn)
                continue;
            else
            {
                String firstValueName = column.name;
                String firstValue = column.value.text;

                // When a parameterized query is used, get its value from parameters.

                if (column.value.isParameter() == true)
                    if (parameters != null)
                    {
                        TypedValue parameter = ConnectionStringParser.findParameter(parameters, column.value.text);
                        if (parameter != null && parameter.value != null)
                            firstValue = "" + parameter.value;
                    }

                String storedType = "", firstValueType = "";

                for (DataRow dataRow : columns)
                    if (dataRow.getValue("ColumnName") != null && PasswordVerifier.namesMatch(dataRow.getValue("ColumnName"), firstValueName))
                    {
                        // Get the associated type of the firstValue.
                        firstValueType = dataRow.getValue("datasourcedatatype");
                        firstValueName = dataRow.getValue("internalcolumnname");
                        break;
                    }

                // The separator is written before either branch, since both branches always add an
                // entry.
                if (sb.length() > 0)
                    sb.append(",\r\n");

                // An empty value removes the attribute.
                if (ServiceUtil.isEmpty(firstValue))
                {
                    // Use the DELETE action to delete this attribute for the item with the specified primary key.
                    sb.append("    " + ServiceUtil.quote(firstValueName) + ": {\r\n");
                    sb.append("      \"Action\": \"DELETE\"\r\n");
                    sb.append("    }");
                }
                else
                {
                    String value = firstValue;
                    storedType = "S";

                    // Without a known data type, detect the type based on the value.
                    if (ServiceUtil.isEmpty(firstValueType))
                    {
                        // The value is a number.
                        if (ServiceUtil.isNumeric(value))
                            storedType = "N";
                        else if (value.startsWith("[") && value.endsWith("]"))
                        {
                            // Determine whether to store the array as numbers or strings.

                            boolean writeNumbers;
                            writeNumbers = isNumberArray(firstValueName, value);
                            if (writeNumbers)
                                storedType = "NS";
                            else
                                storedType = "SS";
                        }
                    }
                    else
                        storedType = firstValueType;

                    // Build up a JSON string for the DynamoDB operation.
                    sb.append("    " + ServiceUtil.quote(firstValueName) + ": {\r\n");
                    sb.append("      \"Value\": {\r\n");

                    if (storedType.equals("B") || storedType.equals("N") || storedType.equals("S"))
                        sb.append("        " + ServiceUtil.quote(storedType) + ": " + ServiceUtil.quote(value) + "\r\n");
                    else
                        sb.append("        " + ServiceUtil.quote(storedType) + ": " + value + "\r\n");

                    sb.append("      },\r\n");
                    sb.append("      \"Action\": \"PUT\"\r\n");
                    sb.append("    }");
                }
            }
    }

    // Parse the JSON array to determine whether each element in the array is a valid number.
    // Return true if the array contains only numbers; return false otherwise.
    static boolean isNumberArray(String columnName, String value)
            throws ProcessingException
    {
        // An empty array keeps this true, so "[]" is stored as a number set.
        boolean storeAsNumbers = true;

        ResponseHandler responseHandler = new ResponseHandler();
        try
        {
            responseHandler.parse(value);
            responseHandler.setXPath("/json");
            for (int i = 0; i < responseHandler.getChildCount(); i++)
            {
                // Positions in the path start at 1, so the loop index is shifted by one.
                responseHandler.setXPath("/json/[" + (i + 1) + "]");

                // The array elements must not have child elements.
                if (responseHandler.getChildCount() > 0)
                    throw new ProcessingException("InvalidJSON", "Detected invalid JSON input for column " + columnName + ". Please input the array in JSON format with no child elements.");
                else if (!ServiceUtil.isNumeric(ServiceUtil.decodeValue(stripQuotes(responseHandler.getText()))))
                    storeAsNumbers = false;
                // Go back to the array node so that the next child count and position are read
                // from the array, not the element.
                responseHandler.setXPath("/json");
            }
            return storeAsNumbers;
        }
        catch (Exception e)
        {
            // Every parse or navigation failure, including the child-element case, is reported
            // with the same InvalidJSON message.
            throw new ProcessingException("InvalidJSON", "Detected invalid JSON input for column " + columnName + ". Please input the array in JSON format with no child elements.");
        }
    }

    // Remove surrounding double quotes from a String, if they exist.
    public static String stripQuotes(String elementValue)
    {
        // The length check keeps a lone quote character unchanged instead of stripping it to
        // nothing.
        if (elementValue.startsWith("\"") && elementValue.endsWith("\"") && elementValue.length() > 1)
            elementValue = elementValue.substring(1, elementValue.length() - 1);

        return elementValue;
    }
}
