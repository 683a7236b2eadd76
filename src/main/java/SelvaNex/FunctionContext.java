package SelvaNex;

import java.util.List;

/**
 * What a FunctionProvider evaluates its functions on: the parsed statement, the column rows of its
 * table (as ColumnQuery gives them) and the statement's parameters.
 */
public class FunctionContext {

  /**
   * Public and mutable; FunctionProvider.evaluate treats a null statement as having no functions.
   */
  public SqlStatement statement;
  public List<DataRow> columns;
  public List<TypedValue> parameters;

  public FunctionContext(SqlStatement statement, List<DataRow> columns, List<TypedValue> parameters) {
    this.statement = statement;
    this.columns = columns;
    this.parameters = parameters;
  }
}
