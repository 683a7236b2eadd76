package SelvaNex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The DynamoDB operations against the local DynamoDB (stubs/dynamodb.js, started on a free
 * loopback port), mostly through DatabaseMetaData.
 */
class DynamoDbOperationsTest {

  private static Process dynamo;
  private static int port;

  @BeforeAll
  static void start() throws Exception {
    // 101 tables: one more than a ListTables page holds.
    StringBuilder seed = new StringBuilder("{\"tables\": [" + table("Books", "author", "title")
        + ", \"Items\": [{\"author\": {\"S\": \"Austen\"}, \"title\": {\"S\": \"Emma\"}, \"year\": {\"N\": \"1815\"}},"
        + " {\"author\": {\"S\": \"Melville\"}, \"title\": {\"S\": \"Moby-Dick\"}, \"price\": {\"N\": \"12.5\"}}]}");
    for (int i = 0; i < 100; i++) {
      seed.append(", ").append(table(String.format("T%03d", i), "id", null)).append("}");
    }
    Path file = Files.createTempFile("seed", ".json");
    Files.write(file, seed.append("]}").toString().getBytes(StandardCharsets.UTF_8));
    dynamo = node("stubs/dynamodb.js", "0", "--seed", file.toString());
    port = listeningPort(output(dynamo));
  }

  @AfterAll
  static void stop() {
    dynamo.destroy();
  }

  private static String table(String name, String hash, String range) {
    return "{\"TableName\": \"" + name + "\", \"AttributeDefinitions\": [{\"AttributeName\": \"" + hash + "\", \"AttributeType\": \"S\"}"
        + (range == null ? "" : ", {\"AttributeName\": \"" + range + "\", \"AttributeType\": \"S\"}")
        + "], \"KeySchema\": [{\"AttributeName\": \"" + hash + "\", \"KeyType\": \"HASH\"}"
        + (range == null ? "" : ", {\"AttributeName\": \"" + range + "\", \"KeyType\": \"RANGE\"}")
        + "], \"ProvisionedThroughput\": {\"ReadCapacityUnits\": 1, \"WriteCapacityUnits\": 1}";
  }

  private static Process node(String... args) throws IOException {
    List<String> command = new ArrayList<String>();
    command.add("node");
    for (String a : args) {
      command.add(a);
    }
    return new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
  }

  private static BufferedReader output(Process p) {
    return new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
  }

  private static int listeningPort(BufferedReader out) throws IOException {
    String line;
    while ((line = out.readLine()) != null) {
      if (line.startsWith("listening ")) {
        return Integer.parseInt(line.substring(10).trim());
      }
    }
    throw new IOException("The stub did not start.");
  }

  private static DatabaseMetaData metaData(String settings) throws SQLException {
    Connection conn = DriverManager.getConnection("jdbc:dynamodb:AccessKey=AK;SecretKey=SK;ProxyServer=127.0.0.1;ProxyPort="
        + port + ";SSLCert=stubs/node_modules/dynalite/ssl/server-crt.pem" + settings);
    return conn.getMetaData();
  }

  /** The operation's output rows, run with the connection inputs the mapper gives. */
  private static List<DataRow> run(ColumnProvider op, String... inputs) throws ProcessingException {
    DataRow row = new EventCallback(new EventData());
    String[] all = { "accesskey", "AK", "secretkey", "SK", "proxy_server", "127.0.0.1", "proxy_port", "" + port,
        "sslcert", "stubs/node_modules/dynalite/ssl/server-crt.pem" };
    for (int i = 0; i < all.length; i += 2) {
      row.setValue(all[i], all[i + 1]);
    }
    for (int i = 0; i < inputs.length; i += 2) {
      row.setValue(inputs[i], inputs[i + 1]);
    }
    List<DataRow> rows = new ArrayList<DataRow>();
    op.execute(new InputParams(row, new Hashtable<String, Object>(), rows::add));
    return rows;
  }

  @Test
  void tablesAreListedAcrossPages() throws SQLException {
    DatabaseMetaData md = metaData("");
    ResultSet rs = md.getTables(null, null, null, null);
    List<String> names = new ArrayList<String>();
    while (rs.next()) {
      names.add(rs.getString("TABLE_NAME"));
      assertEquals("TABLE", rs.getString("TABLE_TYPE"));
    }
    assertEquals(101, names.size());
    assertTrue(names.contains("Books") && names.contains("T099"));
    rs = md.getTableTypes();
    assertTrue(rs.next());
    assertEquals("TABLE", rs.getString("TABLE_TYPE"));
    assertFalse(md.getCatalogs().next());
  }

  @Test
  void columnsAndKeysOfATable() throws SQLException {
    DatabaseMetaData md = metaData(";RowScanDepth=10");
    ResultSet rs = md.getColumns(null, null, "Books", null);
    Map<String, int[]> columns = new TreeMap<String, int[]>();
    while (rs.next()) {
      columns.put(rs.getString("COLUMN_NAME"), new int[] { rs.getInt("ORDINAL_POSITION"), rs.getInt("DATA_TYPE") });
    }
    assertEquals("[author, price, title, year]", columns.keySet().toString());
    assertEquals(1, columns.get("author")[0]);
    assertEquals(2, columns.get("title")[0]);
    assertEquals(Types.VARCHAR, columns.get("title")[1]);
    assertEquals(Types.DOUBLE, columns.get("price")[1]);
    assertEquals(Types.DOUBLE, columns.get("year")[1]);

    rs = md.getPrimaryKeys(null, null, "Books");
    assertTrue(rs.next());
    assertEquals("author", rs.getString("COLUMN_NAME"));
    assertEquals(1, rs.getInt("KEY_SEQ"));
    assertTrue(rs.next());
    assertEquals("title", rs.getString("COLUMN_NAME"));
    assertEquals(2, rs.getInt("KEY_SEQ"));
  }

  @Test
  void aMissingTableGivesTheServiceMessage() throws SQLException {
    DatabaseMetaData md = metaData("");
    SQLException e = assertThrows(SQLException.class, () -> md.getPrimaryKeys(null, null, "Nope"));
    assertTrue(e.getMessage().contains("Requested resource not found"), e.getMessage());
  }

  @Test
  @Timeout(60)
  void aRequestGoesThroughASocks5Firewall() throws Exception {
    Process socks = node("stubs/socks5.mjs", "0", "fwuser", "fwpass");
    try {
      BufferedReader printed = output(socks);
      int socksPort = listeningPort(printed);
      ResultSet rs = metaData(";FirewallType=SOCKS5;FirewallServer=127.0.0.1;FirewallPort=" + socksPort
          + ";FirewallUser=fwuser;FirewallPassword=fwpass").getPrimaryKeys(null, null, "Books");
      assertTrue(rs.next());
      assertEquals("connect 127.0.0.1:" + port, printed.readLine());
    } finally {
      socks.destroy();
    }
  }

  @Test
  void getItemAndScanSendWhatDynamoDbAccepts() throws Exception {
    Path log = Files.createTempFile("ops", ".log");
    log.toFile().deleteOnExit();
    List<DataRow> rows = run(new DynamoDbGetItem(), "tablename", "Books", "consistentread", "true", "verbosity", "3", "logfile", log.toString(),
        "key_name#", "author", "key_value#", "Austen", "key_valuetype#", "S", "key_name#", "title", "key_value#", "Emma", "key_valuetype#", "S");
    assertEquals("1815", rows.get(0).getValue("Item_year_N"));

    rows = run(new DynamoScanOperation(), "tablename", "Books", "consistentread", "true", "verbosity", "3", "logfile", log.toString(),
        "Segment", "0", "TotalSegments", "1");
    assertEquals(2, rows.size());
    assertEquals(3, rows.get(0).getCount("columnname"));
    // ConsistentRead is a JSON boolean in both requests.
    assertTrue(Files.readString(log).contains("\"ConsistentRead\": true,"));
    assertFalse(Files.readString(log).contains("\"ConsistentRead\": \""));
  }

  @Test
  void regionNamesBecomeAwsCodes() throws ProcessingException {
    ListTablesProcedure op = new ListTablesProcedure();
    for (String[] c : new String[][] { { "NORTHERNVIRGINIA", "us-east-1" }, { "Ireland", "eu-west-1" }, { "eu-west-3", "eu-west-3" } }) {
      DataRow row = new EventCallback(new EventData());
      row.setValue("region", c[0]);
      op.configureRequest(new InputParams(row, new Hashtable<String, Object>(), null), new HttpRequest());
      assertEquals(c[1], op.region);
    }
  }

  @Test
  void signatureMatchesTheAwsTestSuite() throws ProcessingException {
    // The "post-vanilla" case of AWS's Signature Version 4 test suite.
    HttpRequest request = new HttpRequest();
    request.setCredentials("AKIDEXAMPLE", "wJalrXUtnFEMI/K7MDENG+bPxRfiCYEXAMPLEKEY", "us-east-1", "service");
    Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    headers.put("Host", "example.amazonaws.com");
    headers.put("X-Amz-Date", "20150830T123600Z");
    assertEquals("AWS4-HMAC-SHA256 Credential=AKIDEXAMPLE/20150830/us-east-1/service/aws4_request, "
        + "SignedHeaders=host;x-amz-date, Signature=5da7c1a2acd57cee7505fc6676e4e544621c30862966e37dddb68e92efbe5d6b",
        request.authorization("POST", "/", headers, new byte[0], "20150830T123600Z"));
  }
}
