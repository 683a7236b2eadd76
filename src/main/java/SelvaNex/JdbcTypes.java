package SelvaNex;

import java.sql.Types;

/**
 * The JDBC types of the data type names used in the operations' descriptions and in the column
 * rows' SystemDataType (string, int, double, datetime, ...), with their SQL names and Java classes.
 */
public class JdbcTypes {

  // data type name, JDBC type, SQL type name, Java class
  private static final Object[][] TYPES = {
    { "string", Types.VARCHAR, "VARCHAR", "java.lang.String" },
    { "int", Types.INTEGER, "INTEGER", "java.lang.Integer" },
    { "integer", Types.INTEGER, "INTEGER", "java.lang.Integer" },
    { "long", Types.BIGINT, "BIGINT", "java.lang.Long" },
    { "double", Types.DOUBLE, "DOUBLE", "java.lang.Double" },
    { "float", Types.DOUBLE, "DOUBLE", "java.lang.Double" },
    { "decimal", Types.DECIMAL, "DECIMAL", "java.math.BigDecimal" },
    { "boolean", Types.BOOLEAN, "BOOLEAN", "java.lang.Boolean" },
    { "bool", Types.BOOLEAN, "BOOLEAN", "java.lang.Boolean" },
    { "date", Types.DATE, "DATE", "java.sql.Date" },
    { "time", Types.TIME, "TIME", "java.sql.Time" },
    { "datetime", Types.TIMESTAMP, "TIMESTAMP", "java.sql.Timestamp" },
    { "timestamp", Types.TIMESTAMP, "TIMESTAMP", "java.sql.Timestamp" },
    { "binary", Types.VARBINARY, "VARBINARY", "[B" } };

  /** The JDBC type of a data type name; VARCHAR for a name not known. */
  public static int getType(String name) {
    for (int i = 0; i < TYPES.length; i++) {
      // Names match ignoring case and after trimming, so " Int " finds INTEGER. A null name throws
      // NullPointerException.
      if (((String) TYPES[i][0]).equalsIgnoreCase(name.trim())) return (Integer) TYPES[i][1];
    }
    // An unknown name falls back to VARCHAR instead of failing.
    return Types.VARCHAR;
  }

  public static String getTypeName(int type) {
    return (String) find(type)[2];
  }

  public static String getClassName(int type) {
    return (String) find(type)[3];
  }

  private static Object[] find(int type) {
    for (int i = 0; i < TYPES.length; i++) {
      // Alias rows share the JDBC type, SQL name and class of their main row, so it makes no
      // difference which row matches first. Keep new aliases consistent with this.
      if ((Integer) TYPES[i][1] == type) return TYPES[i];
    }
    // A type not in the table falls back to the VARCHAR row; for example, Types.CLOB gives
    // "VARCHAR" and java.lang.String.
    return TYPES[0];
  }

  /** The kind of ColumnsTable that describes the columns of a result. */
  public static final String COLUMN_INFO = "COLUMN_INFO";
}
