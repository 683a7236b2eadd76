package SelvaNex;

/**
 * This class provides the rss:isspace formatter.
 */
public class IsSpaceFormatter extends AttributeFunctionBase implements Formatter {
	
    /**
     * Returns an RSS Description for this Formatter.
     *
     * @return rss description
     */
    public String describe() {
        return "<rsb:info title='[rss:attr | isspace([ifspace][, ifnotspace])]' desc='Return true (or ifspace) if there are only whitespace characters in the attribute value and there is at least one character, false (or ifnotspace) otherwise.'>" +
                "<ns prefix=String         name=http://www.belvomex.com/formatters/string />" +
                "<input name='ifspace' desc='The value returned if attribute value is space.' default= 'true' />" +
                "<input name='ifnotspace' desc='The value returned if attribute value is not space.' default= 'false' />" +
                "<output desc='The string true/false or ifspace/ifnotspace as described.'/>" +
                "</rsb:info>";
    }

    /**
     * Checks whether the value consists only of whitespace.
     *
     * @param value  the attribute value
     * @param parameters the formatter parameters
     *                   index 0: the 'ifspace' value, index 1: the 'ifnotspace' value
     * @return ifspace or ifnotspace
     * @throws ProcessingException thrown on processing errors
     */
    @Override
    public String evaluate(String value, String[] parameters) throws ProcessingException {

        String ifspace = "true";                         // Default 'ifspace' value.
        String ifnotspace = "false";                     // Default 'ifnotspace' value.  

      	ifspace= (parameters != null && parameters.length > 0) ? parameters[0] : ifspace;               // Read first parameter - 'ifspace'.
      	ifnotspace = (parameters != null && parameters.length > 1) ? parameters[1] : ifnotspace;         // Read second parameter - 'ifnotspace'.

      	// Validate
      		  
      	if (ServiceUtil.isEmpty(value)) return ifnotspace;
    	
      	// Character.isWhitespace covers Unicode space separators, tabs and line breaks, but not
      	// the no-break space.
      	for (int i = 0; i < value.length(); i++) {  
    		if (!Character.isWhitespace(value.charAt(i))) return ifnotspace;
      	}	
      	
      	return ifspace;  	
    }
}
