/*
 * Implements a RIGHT string function. describe returns its metadata as fixed markup, and evaluate
 * returns the last n characters of the first argument.
 */
package SelvaNex;

public class RightFunction extends FunctionBase implements Formatter {
    public String describe() {
        StringBuffer sb = new StringBuffer();
        sb.append("<rsb:info title='RIGHT ( character_expression , integer_expression )' desc='Returns the right part of the string with the specified number of characters.'>");
        sb.append("<ns prefix=SqlString         name=http://www.vendor.example/formatters/string />");
        sb.append("<input name='character_expression' desc='The character expression.' required='true' />");
        sb.append("<input name='integer_expression' desc='The positive integer that specifies how many characters of the character expression will be returned.' required='true' />");
        sb.append("<output desc='The substring.'/>");
        sb.append("</rsb:info>");
        return sb.toString();
    }

    @Override
    public String evaluate(String[] args) throws ProcessingException {
        if(args.length != 2) {
            throw ErrorFactory.create("right", "You must set two parameters.");
        }
        if(args[0] == null) {
            return null;
        }
        String charExpr = args[0];
        // An unparsable count leaves -1 here and so raises the same error as a negative one.
        int numChars = -1;
        try {
            numChars = Integer.parseInt(args[1]);
        } catch(Exception e) {

        }
        if(numChars < 0) {
            throw ErrorFactory.create("right", "You must provide a positive number for the characters to count.");
        }
        // A null string has already returned null. A count past the length returns the whole
        // string, and 0 returns an empty string. For "abcdef" and 2 the start is max(0, 4) = 4,
        // giving "ef"; for "abc" and 10 it is max(0, -7) = 0.
        return charExpr.substring(Math.max(0, charExpr.length() - numChars), charExpr.length());
    }
}
