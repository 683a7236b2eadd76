package SelvaNex;

import java.util.Hashtable;

/**
 * The SQL scalar functions by the names their descriptions give. The engine computes a
 * ComputedColumn of each row through evaluate, with the argument values as strings.
 */
public class FunctionRegistry
{
  /**
   * Filled once by the static block and only read afterwards. Keys must be upper case because
   * evaluate upper-cases the name before the lookup.
   */
  private static final Hashtable<String, FunctionBase> functions = new Hashtable<String, FunctionBase>();
  static
  {
    functions.put("SOUNDEX", new SoundexFunction());
    functions.put("DATEADD", new DateAddFunction());
    functions.put("EOMONTH", new EomonthFunction());
    functions.put("SQRT", new SqrtFunction());
    functions.put("LEFT", new LeftFunction());
    functions.put("RIGHT", new RightFunction());
    functions.put("LEN", new LenFunction());
  }

  /**
   * Calls the function named name (any case) on the argument values (null for SQL NULL).
   */
  public static String evaluate(String name, String[] args) throws ProcessingException
  {
    FunctionBase function = functions.get(name.toUpperCase());
    if (function == null)
    {
      // An unregistered name is an error with the code "SQLException", never a null result.
      throw new ProcessingException("SQLException", "Unknown function " + name + ".");
    }
    return function.evaluate(args);
  }
}
