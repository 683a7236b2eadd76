package SelvaNex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.CallableStatement;
import java.sql.DriverManager;
import java.sql.ParameterMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Properties;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Stored procedures through EXEC and prepareCall (statements made through StatementFactory, behind
 * the licence check) against the local DynamoDB (stubs/dynamodb.js), whose https listener serves
 * dynalite's bundled certificate.
 */
class ProcedureTest {

  private static final Path SSL = Paths.get("stubs/node_modules/dynalite/ssl");
  private static Process dynamo;
  private static int port;

  @BeforeAll
  static void start() throws Exception {
    Path seed = Files.createTempFile("seed", ".json");
    Files.write(seed, ("{\"tables\": [{\"TableName\": \"Films\", \"AttributeDefinitions\": [{\"AttributeName\": \"id\", \"AttributeType\": \"N\"}],"
        + " \"KeySchema\": [{\"AttributeName\": \"id\", \"KeyType\": \"HASH\"}], \"ProvisionedThroughput\": {\"ReadCapacityUnits\": 1, \"WriteCapacityUnits\": 1}}]}")
        .getBytes(StandardCharsets.UTF_8));
    dynamo = new ProcessBuilder("node", "stubs/dynamodb.js", "0", "--seed", seed.toString()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
    BufferedReader out = new BufferedReader(new InputStreamReader(dynamo.getInputStream(), StandardCharsets.UTF_8));
    String line = out.readLine();
    port = Integer.parseInt(line.substring("listening ".length()).trim());
  }

  @AfterAll
  static void stop() {
    dynamo.destroy();
  }

  private static BaseConnection connect(String sslCert) throws SQLException {
    Properties p = new Properties();
    p.setProperty("SSLCert", sslCert);
    return (BaseConnection) DriverManager.getConnection("jdbc:dynamodb:AccessKey=AK;SecretKey=SK;ProxyServer=127.0.0.1;ProxyPort=" + port, p);
  }

  private static String createTable(String table) {
    return "EXEC CreateTable @tablename = '" + table + "', @attributedefinitions_attributename = 'id', @attributedefinitions_attributetype = 'S',"
        + " @keyschema_attributename = 'id', @keyschema_keytype = 'HASH', @provisionedthroughput_readcapacityunits = 1,"
        + " @provisionedthroughput_writecapacityunits = 1";
  }

  /** The PEM text of a certificate on one line, as a connection string carries it. */
  private static String pemOnOneLine(String file) throws Exception {
    return new String(Files.readAllBytes(SSL.resolve(file)), StandardCharsets.US_ASCII).trim().replaceAll("\\s*\n", " ");
  }

  @Test
  void tableProceduresOverHttpsTrustedBySslCert() throws Exception {
    BaseConnection conn = connect(pemOnOneLine("server-crt.pem"));
    Statement st = StatementFactory.createStatement(conn);
    ResultSet rs = st.executeQuery(createTable("Shows"));
    assertTrue(rs.next());
    assertEquals("Shows", rs.getString("TableName"));
    assertEquals("id", rs.getString("KeySchema_AttributeName"));
    String again = assertThrows(SQLException.class, () -> st.executeQuery(createTable("Shows"))).getMessage();
    assertTrue(again.contains("ResourceInUseException"), again);

    rs = st.executeQuery("EXEC UpdateTable @tablename = 'Shows', @provisionedthroughput_readcapacityunits = 5, @provisionedthroughput_writecapacityunits = 7");
    assertTrue(rs.next());

    CallableStatement call = StatementFactory.prepareCall("{call DescribeTable(?)}", conn);
    call.setString(1, "Shows");
    rs = call.executeQuery();
    assertTrue(rs.next());
    assertEquals("5", rs.getString("ProvisionedThroughput_ReadCapacityUnits"));
    assertEquals("7", rs.getString("ProvisionedThroughput_WriteCapacityUnits"));

    rs = StatementFactory.prepareCall("{call ListTables()}", conn).executeQuery();
    StringBuilder tables = new StringBuilder();
    while (rs.next()) tables.append(rs.getString("TableNames")).append(' ');
    assertEquals("Films Shows ", tables.toString());
  }

  @Test
  void itemProcedures() throws SQLException {
    BaseConnection conn = connect(SSL.resolve("server-crt.pem").toString());
    Statement st = StatementFactory.createStatement(conn);
    st.execute("EXEC BatchWriteItem @tablename = 'Films', @putitem_json# = '\"id\": {\"N\": \"1\"}, \"title\": {\"S\": \"Alien\"}',"
        + " @putitem_json# = '\"id\": {\"N\": \"2\"}, \"title\": {\"S\": \"Heat\"}',"
        // With consumed capacity in the response, a fully processed batch is not sent again.
        + " @returnconsumedcapacity = 'TOTAL', @retrydelay = 0");
    ResultSet rs = st.executeQuery("EXEC UpdateItem @tablename = 'Films', @key_name# = 'id', @key_value# = '1', @key_valuetype# = 'N',"
        + " @attributeupdates_name# = 'year', @attributeupdates_action# = 'PUT', @attributeupdates_value# = '1979',"
        + " @attributeupdates_valuetype# = 'N', @attributeupdates_name# = 'genre', @attributeupdates_value# = 'SF',"
        // An update without an action (the service's PUT)
        + " @attributeupdates_valuetype# = 'S', @returnvalues = 'ALL_NEW'");
    assertTrue(rs.next());

    CallableStatement call = StatementFactory.prepareCall("{call GetItem(?, ?, ?, ?, ?, ?)}", conn);
    call.setString(1, "Films");
    call.setString(4, "id");
    call.setString(5, "1");
    call.setString(6, "N");
    rs = call.executeQuery();
    assertTrue(rs.next());
    assertEquals("Alien", rs.getString("Item_title_S"));
    assertEquals("1979", rs.getString("Item_year_N"));
    assertEquals("SF", rs.getString("Item_genre_S"));
  }

  @Test
  void parameterMetadataOfACallAndTheProcedureList() throws SQLException {
    BaseConnection conn = connect("");
    ParameterMetaData md = StatementFactory.prepareCall("{call GetItem(?, ?, ?, ?)}", conn).getParameterMetaData();
    assertEquals(4, md.getParameterCount());
    assertEquals("tablename", md.unwrap(ProcedureParameterMetaData.class).getParameterName(1));
    assertEquals("key_name#", md.unwrap(ProcedureParameterMetaData.class).getParameterName(4));
    assertEquals(ParameterMetaData.parameterModeIn, md.getParameterMode(1));
    assertEquals(Types.VARCHAR, md.getParameterType(1));
    assertThrows(SQLException.class, () -> StatementFactory.prepareCall("{call GetItem(?, ?, ?, ?, ?, ?, ?, ?)}", conn).getParameterMetaData());

    ResultSet rs = conn.getMetaData().getProcedures(null, null, "%Table%");
    StringBuilder names = new StringBuilder();
    while (rs.next()) {
      names.append(rs.getString("PROCEDURE_NAME")).append(' ');
    }
    assertEquals("CreateTable DescribeTable ListTables UpdateTable ", names.toString());

    rs = conn.getMetaData().getProcedureColumns(null, null, "DescribeTable", "%");
    assertTrue(rs.next());
    assertEquals("tablename", rs.getString("COLUMN_NAME"));
    assertEquals(java.sql.DatabaseMetaData.procedureColumnIn, rs.getInt("COLUMN_TYPE"));
    assertEquals(java.sql.DatabaseMetaData.procedureNoNulls, rs.getInt("NULLABLE"));
  }

  @Test
  void untrustedCertificatesAndMissingInputsAreRefused() throws Exception {
    // Another certificate (a file), and the JVM's trust store, which holds neither.
    for (String sslCert : new String[] { SSL.resolve("ca-crt.pem").toString(), "" }) {
      Statement st = StatementFactory.createStatement(connect(sslCert));
      SQLException e = assertThrows(SQLException.class, () -> st.execute(createTable("Refused")));
      assertTrue(e.getMessage().contains("not accepted"), e.getMessage());
    }
    // Every operation goes over https, so the JVM's trust store refuses the local certificate.
    Statement st = StatementFactory.createStatement(connect(""));
    for (String exec : new String[] { "ListTables", "DescribeTable @tablename = 'Films'", "Scan @tablename = 'Films'",
        "Query @tablename = 'Films'", "GetItem @tablename = 'Films', @key_name = 'id', @key_value = '1', @key_valuetype = 'N'",
        "UpdateTable @tablename = 'Films'", "UpdateItem @tablename = 'Films', @key_name = 'id', @key_value = '1', @key_valuetype = 'N'" }) {
      SQLException e = assertThrows(SQLException.class, () -> st.execute("EXEC " + exec));
      assertTrue(e.getMessage().contains("not accepted"), exec + ": " + e.getMessage());
    }
    CallableStatement call = StatementFactory.prepareCall("{call GetItem(?)}", connect(""));
    call.setString(1, "Films");
    SQLException e = assertThrows(SQLException.class, call::executeQuery);
    assertTrue(e.getMessage().startsWith("At least one attribute must be specified"), e.getMessage());
  }
}
