package SelvaNex;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed SQL statement. getSelect, getInsert, getUpdate and getDelete give the statement itself when it
 * is of that kind, and null otherwise; columns and where are read from it.
 */
public class SqlStatement {

  /**
   * kind holds one of these codes; parse always sets one.
   */
  public static final int SELECT = 1;
  public static final int INSERT = 2;
  public static final int UPDATE = 3;
  public static final int DELETE = 4;
  public static final int EXEC = 5;

  public int kind;
  /** The table, or the procedure of EXEC and CALL. */
  public String table;
  /** Select list, INSERT columns with their values, UPDATE SET pairs, or EXEC arguments. */
  public List<ColumnExpression> columns = new ArrayList<ColumnExpression>();
  public boolean selectAll;
  public Condition where;
  /**
   * -1 means the statement has no LIMIT clause.
   */
  public int limit = -1;

  /**
   * Each getter returns the statement itself, not a copy, when its kind matches.
   */
  public SqlStatement getSelect() {
    return kind == SELECT ? this : null;
  }

  public SqlStatement getInsert() {
    return kind == INSERT ? this : null;
  }

  public SqlStatement getUpdate() {
    return kind == UPDATE ? this : null;
  }

  public SqlStatement getDelete() {
    return kind == DELETE ? this : null;
  }
}
