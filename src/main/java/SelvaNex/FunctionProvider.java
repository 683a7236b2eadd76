package SelvaNex;

import java.util.ArrayList;
import java.util.List;

/**
 * Functions of a statement whose values the operations read from the "_query" row: "table" (the
 * statement's table) and "limit" (a SELECT's LIMIT, "" without one). Subclasses add their own.
 */
public class FunctionProvider {

  /**
   * A new list on every call: subclasses add their names to it.
   */
  public List<String> getFunctionNames() {
    List<String> names = new ArrayList<String>();
    names.add("table");
    names.add("limit");
    return names;
  }

  /**
   * The function's value; "" for a name it does not know.
   */
  public String evaluate(String name, FunctionContext context) throws ProcessingException {
    // Without a statement, every function, these two included, evaluates to "".
    if (name.equalsIgnoreCase("table") && context.statement != null) return context.statement.table;
    // A negative limit stands for no LIMIT clause, so the value stays "" then.
    if (name.equalsIgnoreCase("limit") && context.statement != null && context.statement.limit >= 0) return "" + context.statement.limit;
    return "";
  }
}
