package SelvaNex;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

// PostgresDialect's SQL, and ResultSetTable's copy of a result, on a PostgreSQL server; POSTGRES_URL
// names it (a JDBC URL on loopback), and these tests are skipped when it is not set.
class PostgresTest {

  private static List<Integer> ids(Statement st, String sql) throws Exception {
    List<Integer> ids = new ArrayList<>();
    try (ResultSet rs = st.executeQuery(sql)) {
      while (rs.next()) ids.add(rs.getInt(1));
    }
    return ids;
  }

  private static String url() {
    String url = System.getenv("POSTGRES_URL");
    assumeTrue(url != null && !url.isEmpty(), "POSTGRES_URL not set");
    return url;
  }

  @Test
  void dialectSqlRunsOnPostgres() throws Exception {
    String url = url();
    PostgresDialect d = new PostgresDialect();
    NameQuoter q = d.getQuoter();
    try (Connection c = DriverManager.getConnection(url); Statement st = c.createStatement()) {
      st.execute("DROP TABLE IF EXISTS " + q.quote("Order Items") + ", " + q.quote("Line Items"));
      st.execute("CREATE TABLE " + q.quote("Order Items") + " (" + q.quote("Id") + " " + d.getIntegerType()
          + ", name " + d.getVarcharType(20) + ", flag " + d.getBooleanType() + ", big " + d.getBigIntType()
          + ", r " + d.getRealType() + ", s " + d.getSmallIntType() + ", ts " + d.getTimestampType()
          + ", t " + d.getTimeType() + ")");
      try (PreparedStatement ps = c.prepareStatement("INSERT INTO " + q.quote("Order Items") + " (" + q.quote("Id") + ", name) VALUES (?, ?)")) {
        for (int i = 1; i <= 5; i++) {
          ps.setInt(1, i);
          ps.setString(2, "item" + i);
          ps.executeUpdate();
        }
      }
      st.execute(d.getRenameTableSql("Order Items", "Line Items"));

      String[] cols = { "Id", "name" };
      assertEquals(List.of(2, 3), ids(st, d.buildSelectSql(new SelectStatement("Line Items", cols, new LimitSpec(2, 1)))));
      assertEquals(List.of(4, 5), ids(st, d.buildSelectSql(new SelectStatement("Line Items", cols, new LimitSpec(0, 3)))));
      assertEquals(5, ids(st, d.buildSelectSql(new SelectStatement("Line Items", cols, null))).size());
      st.execute("DROP TABLE " + q.quote("Line Items"));
    }
  }

  @Test
  void resultSetTableCopiesResult() throws Exception {
    java.sql.Connection c = DriverManager.getConnection(url());
    try (Statement st = c.createStatement()) {
      st.execute("DROP TABLE IF EXISTS rs_copy");
      st.execute("CREATE TABLE rs_copy (id integer PRIMARY KEY, name varchar(20), active boolean)");
      st.execute("INSERT INTO rs_copy VALUES (1, 'ann', true), (2, NULL, false)");
      ResultSetTable t = new ResultSetTable(new SelvaNex.Connection(c), st.executeQuery("SELECT id, name, active FROM rs_copy ORDER BY id"));
      assertEquals(2, t.getRowCount());
      assertEquals(3, t.columnInfo.getColumnCount());
      assertEquals("id", t.columnInfo.getColumnName(1));
      assertEquals(Boolean.TRUE, t.columnInfo.columnInfo(1).get("IsKey"));
      assertEquals(Boolean.FALSE, t.columnInfo.columnInfo(2).get("IsKey"));
      assertEquals(Types.VARCHAR, t.columnInfo.columnInfo(2).get("DATA_TYPE"));
      assertEquals("ann", t.rows.get(0).getValue("name"));

      t.currentRow = 0;
      assertTrue(t.getBoolean("active"));
      assertThrows(java.sql.SQLException.class, () -> t.getBoolean("name"));
      t.currentRow = 1;
      assertFalse(t.getBoolean("active"));
      // SQL NULL is left out of the row, and reads as an error
      assertThrows(java.sql.SQLException.class, () -> t.getBoolean("name"));

      st.execute("DROP TABLE rs_copy");
      t.close();
      assertTrue(c.isClosed());
    }
  }

  @Test
  void valuesAndNames() throws Exception {
    PostgresDialect d = new PostgresDialect();
    for (Object v : new Object[] { 1, 1L, "1", "true", Boolean.TRUE }) assertEquals(Boolean.TRUE, d.convertValue(v, Types.BOOLEAN));
    for (Object v : new Object[] { 0, 2L, "yes", Boolean.FALSE }) assertEquals(Boolean.FALSE, d.convertValue(v, Types.BOOLEAN));
    assertEquals("\"" + "n".repeat(31) + "\"", d.getQuoter().quote("n".repeat(40)));
  }
}
