package SelvaNex;

import java.util.ArrayList;
import java.util.List;

/**
 * A select-list column whose value is computed by an SQL function from its arguments. An argument is a
 * ColumnExpression naming an attribute (value null), a literal or parameter (value set), or another
 * ComputedColumn.
 */
public class ComputedColumn extends ColumnExpression {

  public List<ColumnExpression> arguments = new ArrayList<ColumnExpression>();

  public ComputedColumn(String function, String alias) {
    // The function name stands in the name field, and value stays null.
    super(function, alias, null);
  }

  /**
   * The columns a select list reads its attributes for: each column but a computed one, in whose
   * place come those its arguments read.
   */
  public static List<ColumnExpression> attributes(List<ColumnExpression> columns) {
    List<ColumnExpression> read = new ArrayList<ColumnExpression>();
    for (ColumnExpression column : columns) {
      // Recurses into nested computed columns, so f(g(a), b) reads a, then b, in argument order.
      if (column instanceof ComputedColumn) read.addAll(attributes(((ComputedColumn) column).arguments));
      else read.add(column);
    }
    return read;
  }
}
