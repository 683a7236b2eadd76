package SelvaNex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The SQL scalar functions: in a SELECT against the local DynamoDB (stubs/dynamodb.js; statements
 * made by StatementFactory, behind the licence check).
 */
public class SqlFunctionTest {

  private static Process dynamo;
  private static int port;

  @BeforeAll
  static void start() throws Exception {
    Path seed = Files.createTempFile("seed", ".json");
    seed.toFile().deleteOnExit();
    Files.write(seed, ("{\"tables\": [{\"TableName\": \"People\", \"AttributeDefinitions\": [{\"AttributeName\": \"id\", \"AttributeType\": \"S\"}],"
        + " \"KeySchema\": [{\"AttributeName\": \"id\", \"KeyType\": \"HASH\"}], \"ProvisionedThroughput\": {\"ReadCapacityUnits\": 1, \"WriteCapacityUnits\": 1},"
        + " \"Items\": [{\"id\": {\"S\": \"w1\"}, \"Name\": {\"S\": \"Washington\"}, \"Area\": {\"N\": \"6.25\"}, \"Born\": {\"S\": \"2024-02-20 08:30:00\"}}]}]}")
        .getBytes(StandardCharsets.UTF_8));
    // Port 0 lets the stub pick a free port. Its first stdout line must be "listening <port>",
    // because only that one line is read.
    dynamo = new ProcessBuilder("node", "stubs/dynamodb.js", "0", "--seed", seed.toString()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
    String line = new BufferedReader(new InputStreamReader(dynamo.getInputStream(), StandardCharsets.UTF_8)).readLine();
    port = Integer.parseInt(line.substring("listening ".length()).trim());
  }

  @AfterAll
  static void stop() {
    dynamo.destroy();
  }

  private static BaseConnection connect() throws SQLException {
    return (BaseConnection) DriverManager.getConnection("jdbc:dynamodb:AccessKey=AK;SecretKey=SK;ProxyServer=127.0.0.1;ProxyPort=" + port
        + ";SSLCert=stubs/node_modules/dynalite/ssl/server-crt.pem");
  }

  private static String sqlError(String select) throws SQLException {
    Statement st = StatementFactory.createStatement(connect());
    // " FROM People" is appended here, so callers pass only the select list.
    return assertThrows(SQLException.class, () -> st.executeQuery(select + " FROM People")).getMessage();
  }

  @Test
  public void selectComputesEachFunctionPerRow() throws Exception {
    // Name, Area and Born are fetched for the arguments only: they are no result columns.
    PreparedStatement ps = StatementFactory.prepareStatement("SELECT id, SOUNDEX(Name), LEFT(Name, 4), RIGHT(Name, ?), LEN(Name),"
        + " LEFT(SOUNDEX(Name), 2) AS code, SQRT(Area), DATEADD('week', 2, Born), EOMONTH(Born, 1) FROM People WHERE id = ?", connect());
    // The first parameter is the RIGHT count. The last 3 letters of "Washington" are "ton".
    ps.setInt(1, 3);
    ps.setString(2, "w1");
    ResultSet rs = ps.executeQuery();
    assertEquals(9, rs.getMetaData().getColumnCount());
    // A function column without an alias is labelled with its own text.
    assertEquals("SOUNDEX(Name)", rs.getMetaData().getColumnLabel(2));
    assertTrue(rs.next());
    assertEquals("w1", rs.getString(1));
    assertEquals("W252", rs.getString(2));
    assertEquals("Wash", rs.getString(3));
    assertEquals("ton", rs.getString(4));
    // LEN comes back as a string: "Washington" has 10 letters.
    assertEquals("10", rs.getString(5));
    assertEquals("W2", rs.getString("code"));
    // SQRT(6.25) = 2.5.
    assertEquals("2.5", rs.getString(7));
    // Two weeks is 14 days. 2024 is a leap year, so 20 February plus 14 days crosses 29 February
    // and lands on 5 March.
    assertEquals("2024-03-05 08:30:00", rs.getString(8));
    // EOMONTH with offset 1 moves from February to March and returns its last day, with no time
    // part.
    assertEquals("2024-03-31", rs.getString(9));
    assertFalse(rs.next());
  }

  @Test
  public void soundexMergesAdjacentEqualCodes() throws Exception {
    // Adjacent letters with one code merge, including with the first letter: LL in LLOYD, PF in
    // PFISTER, CKS in JACKSON. The S and C of ASHCRAFT merge across the H. Short codes are padded
    // with zeros.
    String[][] cases = { { "ROBERT", "R163" }, { "LLOYD", "L300" }, { "JACKSON", "J250" }, { "PFISTER", "P236" }, { "ASHCRAFT", "A261" } };
    for (String[] c : cases) assertEquals(c[1], new SoundexFunction().evaluate(new String[] { c[0] }));
  }

  @Test
  public void selectGivesTheFunctionsErrors() throws Exception {
    assertEquals("Two parameters are required.", sqlError("SELECT LEFT(Name)"));
    assertEquals("The value is not a valid number. Provided [abc].", sqlError("SELECT SQRT('abc')"));
    assertEquals("The count value requires a positive number.", sqlError("SELECT id, LEFT(Name, -1)"));
    assertEquals("Invalid date part string [fortnight].", sqlError("SELECT DATEADD('fortnight', 1, Born)"));
    assertEquals("Unknown function NOSUCH.", sqlError("SELECT NOSUCH(Name)"));
  }
}
