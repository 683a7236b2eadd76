package SelvaNex;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A JDBC connection lent to a reader such as ResultSetTable: it answers which columns are a
 * table's primary key, and is closed when the reader releases it.
 */
public class Connection
{
  private java.sql.Connection connection;

  public Connection(java.sql.Connection connection)
  {
    this.connection = connection;
  }

  /** The names of the table's primary key columns, from the database's metadata. */
  public List getKeyColumns(String table) throws SQLException
  {
    List keys = new ArrayList();
    // Null catalog and schema do not narrow the search, so a table name found in several schemas
    // returns the keys of all of them.
    ResultSet rs = this.connection.getMetaData().getPrimaryKeys(null, null, table);
    try {
      while (rs.next()) {
        keys.add(rs.getString("COLUMN_NAME"));
      }
    }
    finally {
      // The result set is closed even when reading a row throws.
      rs.close();
    }
    return keys;
  }

  public void release() throws SQLException
  {
    // Closes the underlying JDBC connection, so this object cannot be used after release.
    this.connection.close();
  }
}
