package SelvaNex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Properties;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class DriverTest {

  private static Cursor cursorOf(java.sql.Connection conn) {
    return ((BaseConnection) conn).internalConnection;
  }

  @Test
  void acceptsBothPrefixesInAnyCase() throws SQLException {
    Driver driver = DriverManager.getDriver("jdbc:dynamodb:");
    assertEquals("belvomex.jdbc.dynamodb.DynamoDBDriver", driver.getClass().getName());
    assertTrue(driver.acceptsURL("JDBC:Belvomex:DynamoDB:Region=us-west-2"));
    assertTrue(driver.acceptsURL("Jdbc:DYNAMODB"));
    assertFalse(driver.acceptsURL("jdbc:mysql://localhost/db"));
    assertFalse(driver.acceptsURL(null));
    assertNull(driver.connect("jdbc:mysql://localhost/db", new Properties()));
    assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:dynamo:x"));
  }

  @Test
  void settingsFromUrlWinAndAbsentOnesGetDefaults() throws SQLException {
    Properties props = new Properties();
    props.setProperty("REGION", "eu-west-1");
    props.setProperty("Access Key", "AKID");
    props.setProperty("Row Scan Depth", "5");
    Cursor cursor = cursorOf(DriverManager.getConnection(
        "jdbc:belvomex:dynamodb:Region = us-west-2 ;;Other='a=1;b=''c''';Time Out=30", props));
    assertEquals("us-west-2", cursor.getProperty("Region"));
    assertEquals("AKID", cursor.getProperty("accesskey"));
    assertEquals("5", cursor.getProperty("RowScanDepth"));
    assertEquals("a=1;b='c'", cursor.getProperty("Other"));
    assertEquals("30", cursor.getProperty("Timeout"));
    assertEquals("amazonaws.com", cursor.getProperty("Domain"));
    assertEquals("True", cursor.getProperty("ProxyAutoDetect"));
    assertEquals("1", cursor.getProperty("Verbosity"));
    assertEquals("", cursor.getProperty("NoSuchSetting"));
    // A piece with no '=', an unclosed quote or a bad Verbosity fails the connect.
    assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:dynamodb:Region"));
    assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:dynamodb:Other='a;b"));
    assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:dynamodb:Verbosity=high"));
  }

  @Test
  void propertyInfoListsLowerCaseNamesInOrderWithUrlValues() throws SQLException {
    Properties props = new Properties();
    props.setProperty("region", "eu-west-1");
    props.setProperty("timeout", "30");
    DriverPropertyInfo[] info = DriverManager.getDriver("jdbc:dynamodb:")
        .getPropertyInfo("JDBC:DYNAMODB:Region=us-west-2;Custom=1;User=ann", props);
    String[] names = Arrays.stream(info).map(p -> p.name).toArray(String[]::new);
    String[] sorted = names.clone();
    Arrays.sort(sorted);
    assertEquals(36, names.length);
    assertEquals(Arrays.asList(sorted), Arrays.asList(names));
    assertEquals("accesskey", names[0]);
    assertEquals(1, Arrays.stream(names).filter("region"::equals).count());
    assertEquals("us-west-2", valueOf(info, "region"));
    assertEquals("1", valueOf(info, "custom"));
    assertEquals("ann", valueOf(info, "user"));
    assertEquals("30", valueOf(info, "timeout"));
    assertEquals("NORTHERNVIRGINIA", valueOf(DriverManager.getDriver("jdbc:dynamodb:")
        .getPropertyInfo("jdbc:dynamodb:", null), "region"));
  }

  private static String valueOf(DriverPropertyInfo[] info, String name) {
    return Arrays.stream(info).filter(p -> p.name.equals(name)).findFirst().get().value;
  }

  @Test
  void everyStatementFormIsRefusedByTheLicenceCheck() throws SQLException {
    java.sql.Connection conn = DriverManager.getConnection("jdbc:dynamodb:RTK=ANYKEY");
    Executable[] forms = {
      () -> conn.createStatement(),
      () -> conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY),
      () -> conn.prepareStatement("SELECT * FROM t"),
      () -> conn.prepareStatement("SELECT * FROM t", Statement.RETURN_GENERATED_KEYS),
      () -> conn.prepareStatement("SELECT * FROM t", ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY),
      () -> conn.prepareCall("EXEC ListTables"),
      () -> conn.prepareCall("EXEC ListTables", ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY),
    };
    for (Executable form : forms) {
      SQLException e = assertThrows(SQLException.class, form);
      assertEquals("No valid licence was found.", e.getMessage());
    }
    assertEquals("", belvomex.jdbc.dynamodb.DynamoDBDriver.getRTK());
    // Result set options are checked before the licence.
    assertThrows(SQLFeatureNotSupportedException.class,
        () -> conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY));
  }
}
