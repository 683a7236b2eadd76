/*
 * Implements a SQRT script function that parses its first argument as a double and returns its
 * square root as text.
 */
package SelvaNex;

public class SqrtFunction extends FunctionBase implements Formatter {
	
	public String getHelpXml() {
		return "<rsb:info title='SQRT ( float_expression )'"
			+ " desc='Returns the square root of the specified float value.'>"
			+ "<ns prefix=SqlMath        name=http://www.scripting.example/formatters/string /><input "
			+ "name='float_expression' desc='The expression of type float.'"
			+ " required='true' /><output desc='The square root of the specified"
			+ " float expression.' xs:type='double'/></rsb:info>";
	}

	@Override
	public String evaluate(String[] params) throws ProcessingException {
		
		// Only the first argument is used, and any extra ones are ignored.
		if (params.length < 1) 
			throw ErrorFactory.create("SQRT", "You must set one parameter.");
		
		// One-element array acting as an out-parameter that tryParseDouble fills.
		double[] d = new double[1];
		if (!NumberUtil.tryParseDouble(params[0], d)) 
			NumberUtil.reportInvalidNumber("SQRT",params[0]);
		
		// Double-to-string conversion, e.g. 4 gives "2.0"; a negative input yields NaN.
		return Math.sqrt(d[0]) + "";		
	}
}
