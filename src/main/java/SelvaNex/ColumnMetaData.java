package SelvaNex;

import java.sql.SQLException;

/**
 * The columns of a result: what a statement hands its result sets (buildColumnIndex reads it).
 */
public interface ColumnMetaData {

  /**
   * Declares SQLException so that JDBC-backed implementations can pass database errors on.
   */
  public int getColumnCount() throws SQLException;

  public String getColumnName(int column) throws SQLException;
}
