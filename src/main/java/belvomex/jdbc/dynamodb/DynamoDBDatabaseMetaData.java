package belvomex.jdbc.dynamodb;

import SelvaNex.BaseConnection;
import SelvaNex.BaseDatabaseMetaData;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/**
 * <p>This class implements the DatabaseMetaData interface.</p>
*/
public class DynamoDBDatabaseMetaData extends BaseDatabaseMetaData implements DatabaseMetaData{

   /**
   * Constructor for DynamoDBDatabaseMetaData. 
   * A BaseConnection instance is required to create a DatabaseMetaData instance.
   */
  public DynamoDBDatabaseMetaData(BaseConnection conn) {
    super(conn);
  }

  /**
   * These product and driver version values are separate from DynamoDBDriver.getMajorVersion and
   * getMinorVersion, which both return 0.
   */
  @Override
  public String getDatabaseProductName() throws SQLException {
    return "Acme JDBC Driver for DynamoDB";
  }

  @Override
  public String getDatabaseProductVersion() throws SQLException {
    return "1.0.5449";
  }

  @Override
  public int getDriverMajorVersion() {
    return 1;
  }

  @Override
  public int getDriverMinorVersion() {
    return 0;
  }

  @Override
  public String getDriverVersion() throws SQLException {
    return "1.0";
  }
  
}
