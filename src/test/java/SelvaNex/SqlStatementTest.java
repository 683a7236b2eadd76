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
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLSyntaxErrorException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * SQL through JDBC against the local DynamoDB (stubs/dynamodb.js on a free loopback port). The
 * statements are made by StatementFactory, behind the licence check.
 */
class SqlStatementTest {

  private static Process dynamo;
  private static int port;
  private static Path log;

  @BeforeAll
  static void start() throws Exception {
    StringBuilder items = new StringBuilder();
    // This gives ten items p1 to p10. n equals the number, and cat is "even" or "odd" by its
    // parity.
    for (int i = 1; i <= 10; i++) {
      items.append(i > 1 ? ", " : "").append("{\"id\": {\"S\": \"p").append(i).append("\"}, \"cat\": {\"S\": \"")
          .append(i % 2 == 0 ? "even" : "odd").append("\"}, \"n\": {\"N\": \"").append(i).append("\"}}");
    }
    // Items starts empty. Tagged item b holds a string attribute named tags_L, next to item a's
    // list tags. Blobs has a binary key given in base64.
    String seed = "{\"tables\": ["
        + table("Parts", "id", "S") + ", \"Items\": [" + items + "]}, "
        + table("Counts", "num", "N") + ", \"Items\": [{\"num\": {\"N\": \"7\"}, \"label\": {\"S\": \"seven\"}}]}, "
        + table("Items", "id", "S") + "}, "
        + table("Tagged", "id", "S") + ", \"Items\": [{\"id\": {\"S\": \"a\"}, \"tags\": {\"L\": [{\"S\": \"x\"}, {\"S\": \"y\"}]}},"
        + " {\"id\": {\"S\": \"b\"}, \"tags_L\": {\"S\": \"z\"}}]}, "
        + table("Blobs", "bin", "B") + ", \"Items\": [{\"bin\": {\"B\": \"AQ==\"}, \"data\": {\"B\": \"AA==\"}}, {\"bin\": {\"B\": \"Ag==\"}}]}"
        + "]}";
    Path file = Files.createTempFile("seed", ".json");
    Files.write(file, seed.getBytes(StandardCharsets.UTF_8));
    file.toFile().deleteOnExit();
    dynamo = new ProcessBuilder("node", "stubs/dynamodb.js", "0", "--seed", file.toString())
        .redirectError(ProcessBuilder.Redirect.INHERIT).start();
    BufferedReader out = new BufferedReader(new InputStreamReader(dynamo.getInputStream(), StandardCharsets.UTF_8));
    String line;
    // Lines before "listening " are skipped. A null line means the stub closed stdout before it
    // started listening.
    while ((line = out.readLine()) != null && !line.startsWith("listening ")) {
    }
    if (line == null) throw new IOException("The local DynamoDB did not start.");
    // 10 is the length of "listening ".
    port = Integer.parseInt(line.substring(10).trim());
    log = Files.createTempFile("sql", ".log");
    log.toFile().deleteOnExit();
  }

  @AfterAll
  static void stop() {
    dynamo.destroy();
  }

  private static String table(String name, String key, String type) {
    return "{\"TableName\": \"" + name + "\", \"AttributeDefinitions\": [{\"AttributeName\": \"" + key + "\", \"AttributeType\": \"" + type
        + "\"}], \"KeySchema\": [{\"AttributeName\": \"" + key + "\", \"KeyType\": \"HASH\"}],"
        + " \"ProvisionedThroughput\": {\"ReadCapacityUnits\": 1, \"WriteCapacityUnits\": 1}";
  }

  private static BaseConnection connect() throws SQLException {
    // Verbosity=3 and Logfile make the driver write its requests to the log. The tests search that
    // log for request keys.
    return (BaseConnection) DriverManager.getConnection("jdbc:dynamodb:AccessKey=AK;SecretKey=SK;ProxyServer=127.0.0.1;ProxyPort="
        + port + ";SSLCert=stubs/node_modules/dynalite/ssl/server-crt.pem;Verbosity=3;Logfile=" + log);
  }

  private static Statement statement() throws SQLException {
    return StatementFactory.createStatement(connect());
  }

  /**
   * This reads the result set to its end, so it can be used only once per result set.
   */
  private static List<String> column(ResultSet rs, String name) throws SQLException {
    List<String> values = new ArrayList<String>();
    while (rs.next()) values.add(rs.getString(name));
    return values;
  }

  @Test
  void selectRunsAQueryForKeysAndAScanForFilters() throws Exception {
    ResultSet rs = statement().executeQuery("SELECT id, n AS num FROM Parts WHERE id = 'p3'");
    ResultSetMetaData md = rs.getMetaData();
    assertEquals(2, md.getColumnCount());
    assertEquals("num", md.getColumnLabel(2));
    // A DynamoDB Number column is reported as DOUBLE, so getObject gives 3.0, while getInt still
    // gives 3.
    assertEquals(Types.DOUBLE, md.getColumnType(2));
    assertTrue(rs.next());
    assertEquals("p3", rs.getString(1));
    assertEquals(3, rs.getInt("num"));
    assertEquals(3.0, rs.getObject(2));
    assertFalse(rs.next());
    assertTrue(Files.readString(log).contains("\"KeyConditions\""));

    // The even items with n > 2 are p4, p6, p8 and p10.
    List<String> ids = column(statement().executeQuery("SELECT * FROM Parts WHERE cat = 'even' AND n > 2"), "id");
    assertEquals(4, ids.size());
    assertTrue(Files.readString(log).contains("\"ScanFilter\""));
    // The operators DynamoDbFunctions writes are ones DynamoDB accepts (one condition an attribute).
    ids = column(statement().executeQuery("SELECT id FROM Parts WHERE n BETWEEN 1 AND 5 AND id IN ('p1', 'p3', 'p4')"
        + " AND cat BEGINSWITH 'o' AND label IS NULL"), "id");
    // The BETWEEN and IN conditions leave p1, p3 and p4. BEGINSWITH 'o' keeps the odd ones. No
    // Parts item has a label, so IS NULL drops none.
    assertEquals(List.of("p1", "p3"), ids);
    ids = column(statement().executeQuery("SELECT id FROM Parts WHERE id NOT CONTAINS '1' AND cat CONTAINS 've' AND n <> 2"), "id");
    // NOT CONTAINS '1' drops p1 and p10, CONTAINS 've' keeps the even items, and n <> 2 drops p2.
    // The expected order is the order the scan returns.
    assertEquals(List.of("p6", "p8", "p4"), ids);
  }

  @Test
  void limitCountsRowsAcrossPages() throws Exception {
    // Each page evaluates only as many items as are still wanted, so the filter leaves pages short.
    ResultSet rs = statement().executeQuery("SELECT id FROM Parts WHERE n > 4 LIMIT 3");
    // Six items have n > 4, and reading stops at 3. ExclusiveStartKey in the log shows that more
    // than one page was requested.
    assertEquals(3, column(rs, "id").size());
    assertTrue(Files.readString(log).contains("\"ExclusiveStartKey\""));
    // A trial caps the rows of every result set.
    Statement st = statement();
    ((Statement2) st).cursor.trialLimit = 2;
    assertEquals(2, column(st.executeQuery("SELECT * FROM Parts"), "id").size());
  }

  @Test
  void aPageWithoutMatchesDoesNotEndTheRead() throws Exception {
    // LIMIT 2 is sent as DynamoDB's Limit, which caps the items evaluated, so
    // a page can hold no match, only a LastEvaluatedKey.
    List<String> ids = column(statement().executeQuery("SELECT id FROM Parts WHERE n > 8 LIMIT 2"), "id");
    // Only p9 and p10 match, and both must come back even though earlier pages held no match.
    assertEquals(List.of("p9", "p10"), ids);
  }

  @Test
  void insertUpdateAndDeleteChangeItems() throws Exception {
    Statement st = statement();
    assertEquals(1, st.executeUpdate("INSERT INTO Items (id, name, qty) VALUES ('i1', 'bolt', 5)"));
    assertEquals(1, st.getUpdateCount());
    ResultSet rs = st.executeQuery("SELECT name, qty FROM Items WHERE id = 'i1'");
    assertTrue(rs.next());
    assertEquals("bolt", rs.getString("name"));
    assertEquals(5L, rs.getLong("qty"));

    // The key is a Number: it is sent as "N": "7".
    assertFalse(st.execute("UPDATE Counts SET label = 'SEVEN' WHERE num = 7"));
    assertEquals(1, st.getUpdateCount());
    assertEquals(List.of("SEVEN"), column(st.executeQuery("SELECT label FROM Counts WHERE num = 7"), "label"));

    assertEquals(1, st.executeUpdate("DELETE FROM Items WHERE id = 'i1'"));
    assertFalse(st.executeQuery("SELECT * FROM Items WHERE id = 'i1'").next());
  }

  @Test
  void aPreparedInsertBatchSendsEveryRow() throws Exception {
    PreparedStatement ps = StatementFactory.prepareStatement("INSERT INTO Items (id, qty) VALUES (?, ?)", connect());
    // 30 rows is more than DynamoDB's limit of 25 writes in one BatchWriteItem request. Each row
    // must still be counted as 1.
    for (int i = 1; i <= 30; i++) {
      ps.setString(1, "b" + i);
      ps.setInt(2, i);
      ps.addBatch();
    }
    int[] counts = ps.executeBatch();
    assertEquals(30, counts.length);
    for (int c : counts) assertEquals(1, c);
    PreparedStatement select = StatementFactory.prepareStatement("SELECT qty FROM Items WHERE id = ?", connect());
    select.setString(1, "b30");
    // A whole Number is read back as "30", without a decimal part.
    assertEquals(List.of("30"), column(select.executeQuery(), "qty"));

    PreparedStatement delete = StatementFactory.prepareStatement("DELETE FROM Items WHERE id = ?", connect());
    for (int i = 1; i <= 30; i++) {
      delete.setString(1, "b" + i);
      delete.addBatch();
    }
    assertEquals(30, delete.executeBatch().length);
    assertFalse(statement().executeQuery("SELECT * FROM Items WHERE id = 'b30'").next());

    // A binary key (base64) goes into the batch's JSON as a string, as S and N keys do.
    PreparedStatement blobs = StatementFactory.prepareStatement("INSERT INTO Blobs (bin) VALUES (?)", connect());
    blobs.setString(1, "Aw==");
    blobs.addBatch();
    assertEquals(1, blobs.executeBatch()[0]);
    // and into a single row's JSON
    statement().execute("INSERT INTO Blobs (bin) VALUES ('BA==')");
    // This update finds its item by the binary key given as a base64 literal.
    statement().execute("UPDATE Blobs SET data = 'BQ==' WHERE bin = 'BA=='");
    blobs = StatementFactory.prepareStatement("DELETE FROM Blobs WHERE bin = ?", connect());
    // These are the two seeded keys plus the two inserted above, so Blobs ends up empty.
    for (String bin : List.of("AQ==", "Ag==", "Aw==", "BA==")) {
      blobs.setString(1, bin);
      blobs.addBatch();
    }
    assertEquals(List.of(1, 1, 1, 1), Arrays.stream(blobs.executeBatch()).boxed().toList());
    assertFalse(statement().executeQuery("SELECT * FROM Blobs").next());
  }

  @Test
  void errorsAreSqlExceptions() throws Exception {
    Statement st = statement();
    SQLException missing = assertThrows(SQLException.class, () -> st.executeQuery("SELECT * FROM Nowhere"));
    assertTrue(missing.getMessage().contains("not found"), missing.getMessage());
    SQLSyntaxErrorException syntax = assertThrows(SQLSyntaxErrorException.class, () -> st.executeQuery("SELECT * Parts"));
    // FROM is missing. Counted from 0, index 9 is where "Parts" starts.
    assertTrue(syntax.getMessage().contains("position 9"), syntax.getMessage());
    // The list's elements come back as tags_L_S, the name of the string column tags_L.
    SQLException multi = assertThrows(SQLException.class, () -> st.executeQuery("SELECT * FROM Tagged"));
    assertEquals("Multiple values returned for a single-value column.", multi.getMessage());
  }
}
