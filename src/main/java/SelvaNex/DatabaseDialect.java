package SelvaNex;

import java.sql.SQLException;

/**
 * What one database's SQL needs: its driver, type names, identifier quoting, paging and rename
 * statements, and the conversion of values to the Java type of a column.
 */
abstract class DatabaseDialect
{
  /** The name of the dialect's provider. */
  protected String providerName = "";

  public void setProviderName(String providerName)
  {
    this.providerName = providerName;
  }

  public NameQuoter getQuoter()
  {
    // A new quoter each call, built from the dialect's quote format and longest name.
    return new NameQuoter(getQuoteFormat(), getMaxNameLength());
  }

  /**
   * The value as the Java type of the SQL type; a value passes unchanged unless a dialect knows
   * its database gives that type in another form (PostgresDialect: BOOLEAN).
   */
  public Object convertValue(Object value, int sqlType) throws SQLException
  {
    // Dialects override this for the SQL types their database returns in another form.
    return value;
  }

  public abstract String getDriverClassName();

  public abstract String getParamPrefix();

  public abstract String getTimestampType();

  public abstract String getTimeType();

  public abstract String getRealType();

  public abstract String getBigIntType();

  public abstract String getIntegerType();

  public abstract String getSmallIntType();

  public abstract String getBooleanType();

  /**
   * size is the declared length of the column.
   */
  public abstract String getVarcharType(int size);

  /** The format of a quoted identifier, with %s for the name. */
  public abstract String getQuoteFormat();

  public abstract String getRenameTableSql(String oldTableName, String newTableName) throws Exception;

  public abstract boolean supportsSchemas();

  public abstract boolean supportsForeignKeys();

  public abstract boolean supportsIdentity();

  public abstract boolean supportsSequences();

  /** The longest identifier; the quoter cuts longer names. */
  protected abstract int getMaxNameLength();

  protected abstract DatabaseDialect createInstance();

  /**
   * The dialect's paging goes into the SELECT text built here.
   */
  protected abstract String buildSelectSql(SelectStatement selectStatement) throws Exception;
}
