import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Loads the driver through DriverManager, lists its settings, opens a connection and reads its
 * metadata. No request reaches DynamoDB: the licence check refuses createStatement.
 */
public class DynamoDBExample {

  public static void main(String[] args) throws SQLException {
    String url = "jdbc:dynamodb:Region=us-west-2;Timeout=30";
    Properties info = new Properties();
    info.setProperty("accesskey", "example-access-key");

    Driver driver = DriverManager.getDriver(url);
    System.out.println("Driver: " + driver.getClass().getName());
    for (DriverPropertyInfo p : driver.getPropertyInfo(url, info)) {
      System.out.println("  " + p.name + " = " + p.value);
    }

    Connection conn = DriverManager.getConnection(url, info);
    DatabaseMetaData md = conn.getMetaData();
    System.out.println("Product: " + md.getDatabaseProductName() + " " + md.getDatabaseProductVersion());
    System.out.println("Driver version: " + md.getDriverVersion()
        + " (" + md.getDriverMajorVersion() + "." + md.getDriverMinorVersion() + ")");

    try {
      conn.createStatement();
      System.out.println("createStatement: accepted");
    } catch (SQLException e) {
      System.out.println("createStatement refused: " + e.getMessage());
    }
    conn.close();
  }
}
