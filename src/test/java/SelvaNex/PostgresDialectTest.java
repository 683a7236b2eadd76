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

// PostgresDialect's SQL run on a PostgreSQL server; POSTGRES_URL names it (a JDBC URL on loopback),
// and the test is skipped when it is not set.
class PostgresDialectTest {

  private static List<Integer> ids(Statement st, String sql) throws Exception {
    List<Integer> ids = new ArrayList<>();
    try (ResultSet rs = st.executeQuery(sql)) {
      while (rs.next()) ids.add(rs.getInt(1));
    }
    return ids;
  }

  @Test
  void dialectSqlRunsOnPostgres() throws Exception {
    String url = System.getenv("POSTGRES_URL");
    assumeTrue(url != null && !url.isEmpty(), "POSTGRES_URL not set");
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
  void valuesAndNames() throws Exception {
    PostgresDialect d = new PostgresDialect();
    assertEquals(Boolean.TRUE, d.convertValue(1, Types.BOOLEAN));
    assertEquals(Boolean.FALSE, d.convertValue("1", Types.BOOLEAN));
    assertEquals(7, d.convertValue(7L, Types.INTEGER));
    assertThrows(java.sql.SQLException.class, () -> d.convertValue("x", Types.BIGINT));
    assertEquals("\"" + "n".repeat(31) + "\"", d.getQuoter().quote("n".repeat(40)));
  }
}
