package SelvaNex;

/**
 * Implements the ModulusFormatter
 */
public class ModulusFormatter extends AttributeFunctionBase implements Formatter {	

    /**
     * Returns the RSS Description
     *
     * @return rss description
     */
    public String describe() {
        return "<rsb:info title='[rss:attr | " + ServiceUtil.nameOf(this) + "(value)]' desc='Divides the modulus of the numeric attribute value by the specified parameter value.'>" +
                "<ns prefix=Math             name=http://www.belvomex.com/formatters/math />" +
                "<input name='value' desc='The number to divide the attribute value by.' required='true' />" +
    			"<output desc='The modulus of the attribute value divided by the specified parameter.'/>" +
    			"</rsb:info>";
    }
    

    /**
     * @param value      attribute value
     * @param parameters attribute function parameters: divisor
     * @return Returns the modulus of the numeric attribute value divided by the specified parameter value.
     * @throws ProcessingException
     *          when no parameter is given
     */
    @Override
    public String evaluate(String value, String[] parameters) throws ProcessingException {
        if (parameters.length < 1) {
            throw new ProcessingException(ServiceUtil.nameOf(this), "You must set one parameter.");
        }
        
        return ServiceUtil.formatNumber((ServiceUtil.parseDouble(value, 0.0)) % (ServiceUtil.parseDouble(parameters[0], 1.0)));      
    }
}
