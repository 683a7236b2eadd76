/*
 * Evaluates a LEFT string function that returns the first N characters of its first argument; a
 * null string yields null, and a wrong argument count or a negative or non-numeric count raises an
 * error.
 */
package SelvaNex;

public class LeftFunction extends FunctionBase implements Formatter
{
  public String getInfo()
  {
    return "<rsb:info title='LEFT ( character_expression , integer_expression )' desc='Returns the specified number of characters counting from the left of the specified string.'><ns prefix=SqlString         name=http://www.belvomex.com/formatters/string /><input name='character_expression' desc='The character expression.' required='true' /><input name='integer_expression' desc='The positive integer that specifies how many characters will be returned counting from the left of character_expression.' required='true' /><output desc='The substring.'/></rsb:info>";
  }

  @Override
  public String evaluate(String[] parms) throws ProcessingException
  {
    if (parms.length != 2)
    {
      throw ErrorFactory.create("left", "Two parameters are required.", new Object[0]);
    }
    // return null if the string is null
    if (parms[0] == null)
    {
      return null;
    }
    String value = parms[0];
    // Starting at -1 sends a count that fails to parse, or is null, into the negative-count error
    // below.
    int count = -1;
    try
    {
      count = Integer.parseInt(parms[1]);
    }
    catch (Exception e)
    {
      // ignore
    }
    if (count < 0)
    {
      throw ErrorFactory.create("left", "The count value requires a positive number.", new Object[0]);
    }
    // Clamping lets a count past the end return the whole string: "abc" with 5 gives "abc", and 0
    // gives "".
    int idx = Math.min(value.length(), count);
    return value.substring(0, idx);
  }
}
