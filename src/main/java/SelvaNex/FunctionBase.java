package SelvaNex;

/**
 * Base of the SQL scalar functions (SOUNDEX, LEFT, ...): the arguments arrive as evaluated
 * strings and the value is the function's result.
 */
public abstract class FunctionBase implements Formatter
{
  public abstract String evaluate(String[] args) throws ProcessingException;

  public String format(String value, String[] params) throws ProcessingException
  {
    // value is ignored; a SQL function works only on its arguments, which arrive in params.
    return evaluate(params);
  }
}
