/*
 * Wraps a connection Cursor as a JDBC Connection. Each statement factory method first checks the
 * runtime key taken from the cursor's "rtk" property and updates the cursor's license fields, then
 * hands off to StatementFactory. The metadata object is built around this connection.
 */
package belvomex.jdbc.dynamodb;

import SelvaNex.BaseConnection;
import SelvaNex.Cursor;
import SelvaNex.KeyChecker;
import SelvaNex.StatementFactory;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class DynamoDBConnection extends BaseConnection implements Connection {

  /**
   * It's the constructor of DynamoDBConnection class.
   */
  public DynamoDBConnection(Cursor connectionCursor) {
    super(connectionCursor);
  }

  /**
   * This method creates a JDBC Statement object.
   */
  public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
    // The result set options are checked before the key check runs.
    checkResultSetOptions(resultSetType, resultSetConcurrency, resultSetHoldability);
    Cursor cursor = internalConnection;
    // trialWarn is a one-element array, so checkRuntimeKey can hand a value back in element 0. It
    // starts at 0, so if nothing is written there the trial limit is left alone.
    int trialWarn[] = new int[1];
    String rtk = cursor.getProperty("rtk");
    KeyChecker.checkRuntimeKey(74, this.getClass(), rtk, trialWarn);
    cursor.licenseFlag = false;
    // Only a value from 1 to 30 sets trialLimit to 20. A value of 0, a negative value or one above
    // 30 leaves trialLimit as it was.
    if (trialWarn[0] > 0 && trialWarn[0] <= 30) {
      cursor.trialLimit = 20;
    }
    return StatementFactory.createStatement(this);
  }

  /**
   * This method creates a DatabaseMetaData object.
   */
  public DatabaseMetaData getMetaData() throws SQLException {
    return new DynamoDBDatabaseMetaData(this);
  }

  /**
   * This method creates a PreparedStatement object.
   */
  public PreparedStatement prepareStatement(String sql) throws SQLException {
    Cursor cursor = internalConnection;
    int trialWarn[] = new int[1];
    String rtk = cursor.getProperty("rtk");
    KeyChecker.checkRuntimeKey(74, this.getClass(), rtk, trialWarn);
    cursor.licenseFlag = false;
    if (trialWarn[0] > 0 && trialWarn[0] <= 30) {
      cursor.trialLimit = 20;
    }
    // The SQL text is logged at level 5 before the statement is built, after the same key check
    // that createStatement does.
    internalConnection.log("PrepareStatement: [" + sql + "]",5);
    return StatementFactory.prepareStatement(sql,this);
  }

  /**
   * This method creates a CallableStatement object.
   */
  public CallableStatement prepareCall(String sql) throws SQLException {
    Cursor cursor = internalConnection;
    int trialWarn[] = new int[1];
    String rtk = cursor.getProperty("rtk");
    KeyChecker.checkRuntimeKey(74, this.getClass(), rtk, trialWarn);
    cursor.licenseFlag = false;
    if (trialWarn[0] > 0 && trialWarn[0] <= 30) {
      cursor.trialLimit = 20;
    }
    internalConnection.log("PrepareCall: [" + sql + "]",5);
    return StatementFactory.prepareCall(sql,this);
  }

}
