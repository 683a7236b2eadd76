/*
 * Implements the LEN function. getDescription returns its metadata, and evaluate requires exactly
 * one argument. evaluate passes that argument, with an empty argument list, to a shared
 * LengthFormatter and returns its result.
 */
package SelvaNex;

/**
 * Returns character length of specified string.
 */
public class LenFunction
    extends FunctionBase
    implements Formatter
{
    /**
     * Static, so one instance serves every LenFunction.
     */
    private static final LengthFormatter stringHelper = new LengthFormatter();

    public String getDescription()
    {
        return "<rsb:info title='LEN(string_expression)' desc='Returns the number of "
            + "characters of the specified string expression.'>"
            + "<ns prefix=SqlString         name=http://www.vendor.example/formatters/string />"
            + "<input name='string_expression' desc='The string expression.' "
            + "req='true'/>"
            + "<output desc='The number of characters of the specified string expression.'"
            + " xs:type='int'/>"
            + "</rsb:info>";
    }
   
    @Override
    public String evaluate(String[] params)
        throws ConnectorException
    {
        // Zero or two or more arguments are rejected with an error instead of being evaluated.
        if (params.length != 1)
            throw ErrorFactory.create(ServiceUtil.nameOf(this), "You must set one parameter.", new Object[0]);

        return stringHelper.apply(params[0], new String[0]);
    }
    
}
