package SelvaNex;

/**
 * A statement that only describes columns (its columns list), such as the column information of
 * a result copied into memory (JdbcTypes.COLUMN_INFO).
 */
public class ColumnsTable extends Statement2
{
  private String kind;

  public ColumnsTable(String kind, Statement2 statement)
  {
    super(statement == null ? null : statement.connection);
    this.kind = kind;
  }
}
