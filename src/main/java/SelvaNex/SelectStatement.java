package SelvaNex;

/**
 * A SELECT of columns (none for *) from a table, with its limit; toSql writes it without the limit,
 * which each dialect adds in its own form.
 */
public class SelectStatement
{
  private String table;
  private String[] columns;
  private LimitSpec limit;

  public SelectStatement(String table, String[] columns, LimitSpec limit)
  {
    this.table = table;
    this.columns = columns;
    this.limit = limit;
  }

  public LimitSpec getLimit()
  {
    return this.limit;
  }

  public String toSql(NameQuoter quoter)
  {
    StringBuilder sb = new StringBuilder("SELECT ");
    // With null or empty columns, the statement selects *.
    if (this.columns == null || this.columns.length == 0) {
      sb.append("*");
    }
    for (int i = 0; this.columns != null && i < this.columns.length; i++) {
      // Every name goes through the quoter: with a quoter that leaves names as they are, columns a
      // and b on table t give "SELECT a, b FROM t".
      sb.append(i > 0 ? ", " : "").append(quoter.quote(this.columns[i]));
    }
    sb.append(" FROM ").append(quoter.quote(this.table));
    return sb.toString();
  }
}
