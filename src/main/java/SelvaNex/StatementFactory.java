package SelvaNex;

import belvomex.jdbc.dynamodb.DynamoDBConnection;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/**
 * Builds the driver's JDBC objects.
 */
public class StatementFactory {

  public static java.sql.Connection createConnection(Cursor cursor) {
    return new DynamoDBConnection(cursor);
  }

  public static java.sql.Statement createStatement(BaseConnection conn) throws SQLException {
    throw new SQLFeatureNotSupportedException("Statements are not supported yet.");
  }

  public static PreparedStatement prepareStatement(String sql, BaseConnection conn) throws SQLException {
    throw new SQLFeatureNotSupportedException("Prepared statements are not supported yet.");
  }

  public static CallableStatement prepareCall(String sql, BaseConnection conn) throws SQLException {
    throw new SQLFeatureNotSupportedException("Callable statements are not supported yet.");
  }
}
