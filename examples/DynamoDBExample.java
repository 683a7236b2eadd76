import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Loads the driver through DriverManager, lists its settings, opens a connection and reads its
 * metadata. Given the port of the local DynamoDB (stubs/dynamodb.js), it lists its tables and
 * their columns. The licence check refuses createStatement.
 */
public class DynamoDBExample {

  public static void main(String[] args) throws SQLException {
    String url = "jdbc:dynamodb:Region=us-west-2;Timeout=30";
    Properties info = new Properties();
    info.setProperty("accesskey", "example-access-key");
    // With a port argument the example goes through the local stub and lists the tables; without
    // one it only prints the driver's settings and metadata.
    if (args.length > 0) {
      // The local DynamoDB is reached as the HTTP proxy of the requests; its https listener serves
      // dynalite's bundled certificate, which SSLCert trusts.
      url += ";ProxyServer=127.0.0.1;ProxyPort=" + args[0];
      info.setProperty("secretkey", "example-secret-key");
      info.setProperty("sslcert", "stubs/node_modules/dynalite/ssl/server-crt.pem");
    }

    Driver driver = DriverManager.getDriver(url);
    System.out.println("Driver: " + driver.getClass().getName());
    // getPropertyInfo is called before any connection is opened.
    for (DriverPropertyInfo p : driver.getPropertyInfo(url, info)) {
      System.out.println("  " + p.name + " = " + p.value);
    }

    Connection conn = DriverManager.getConnection(url, info);
    DatabaseMetaData md = conn.getMetaData();
    System.out.println("Product: " + md.getDatabaseProductName() + " " + md.getDatabaseProductVersion());
    System.out.println("Driver version: " + md.getDriverVersion()
        + " (" + md.getDriverMajorVersion() + "." + md.getDriverMinorVersion() + ")");

    if (args.length > 0) {
      // Null catalog, schema and types with the pattern "%" list every table, across all pages.
      ResultSet tables = md.getTables(null, null, "%", null);
      while (tables.next()) {
        String table = tables.getString("TABLE_NAME");
        System.out.println("Table " + table + ":");
        ResultSet columns = md.getColumns(null, null, table, "%");
        while (columns.next()) {
          System.out.println("  " + columns.getInt("ORDINAL_POSITION") + " " + columns.getString("COLUMN_NAME")
              + " " + columns.getString("TYPE_NAME"));
        }
      }
    }

    // The licence check is expected to refuse this. The refusal is caught and printed, so the
    // example still reaches conn.close().
    try {
      conn.createStatement();
      System.out.println("createStatement: accepted");
    } catch (SQLException e) {
      System.out.println("createStatement refused: " + e.getMessage());
    }
    conn.close();
  }
}
