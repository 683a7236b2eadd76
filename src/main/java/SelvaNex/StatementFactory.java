package SelvaNex;

import belvomex.jdbc.dynamodb.DynamoDBConnection;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Builds the driver's JDBC objects.
 */
public class StatementFactory {

  public static java.sql.Connection createConnection(Cursor cursor) {
    // The returned connection wraps the given cursor.
    return new DynamoDBConnection(cursor);
  }

  public static java.sql.Statement createStatement(BaseConnection conn) throws SQLException {
    return new Statement2(conn);
  }

  public static PreparedStatement prepareStatement(String sql, BaseConnection conn) throws SQLException {
    // The SQL is handed to the statement when it is created.
    return new PreparedStatement2(sql, conn);
  }

  public static CallableStatement prepareCall(String sql, BaseConnection conn) throws SQLException {
    // As with prepareStatement, the call text is fixed at creation.
    return new CallableStatement2(sql, conn);
  }
}
