package SelvaNex;

import static SelvaNex.ErrorFactory.notSupported;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.BatchUpdateException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;

/**
 * The driver's PreparedStatement. Parameter i is passed as the TypedValue "@i"; a null value is
 * passed as "", which leaves the attribute out. addBatch keeps the parameters of each row, and
 * executeBatch sends an INSERT or DELETE batch through the Cursor's #TEMP tables.
 */
public class PreparedStatement2 extends Statement2 implements java.sql.PreparedStatement {

  protected String sql;
  protected List<TypedValue> parameters = new ArrayList<TypedValue>();
  private List<List<TypedValue>> batches = new ArrayList<List<TypedValue>>();

  public PreparedStatement2(String sql, BaseConnection conn) {
    super(conn);
    this.sql = sql;
  }

  protected void setParameter(int index, Object value) throws SQLException {
    checkOpen();
    // Only indexes below 1 are refused; any higher index is accepted, gaps included.
    if (index < 1) throw new DriverException(ErrorFactory.format("Invalid parameter index: {0}.", index));
    TypedValue parameter = new TypedValue("@" + index, value == null ? "" : value);
    // Setting an index again replaces its value in place instead of adding a second "@i".
    for (int i = 0; i < parameters.size(); i++) {
      if (parameters.get(i).name.equals(parameter.name)) {
        parameters.set(i, parameter);
        return;
      }
    }
    parameters.add(parameter);
  }

  public boolean execute() throws SQLException {
    return execute(sql, parameters);
  }

  public ResultSet executeQuery() throws SQLException {
    checkKind(sql, true);
    execute();
    return resultSet;
  }

  public int executeUpdate() throws SQLException {
    checkKind(sql, false);
    execute();
    return updateCount;
  }

  public long executeLargeUpdate() throws SQLException {
    // The int count widens to long unchanged.
    return executeUpdate();
  }

  public void addBatch() throws SQLException {
    checkOpen();
    // A copy of the list, so setting parameters for the next row leaves this row as it was.
    batches.add(new ArrayList<TypedValue>(parameters));
  }

  public void clearBatch() throws SQLException {
    batches.clear();
  }

  /**
   * An INSERT or DELETE batch is one batch operation, with a count for each row; any other
   * statement runs once for each row.
   */
  public int[] executeBatch() throws SQLException {
    checkOpen();
    closeResult();
    // Rows that have not run keep 0 in the partial counts a BatchUpdateException carries.
    int[] counts = new int[batches.size()];
    try {
      SqlStatement st = SqlParser.parse(sql);
      if (st.kind == SqlStatement.INSERT || st.kind == SqlStatement.DELETE) {
        // INSERT and DELETE go as one batch operation over all rows; each row brings its own
        // parameters, so the statement's current ones are not used.
        return new QueryEngine(cursor, st, new ArrayList<TypedValue>()).executeBatch(batches);
      }
      for (int i = 0; i < counts.length; i++) {
        checkKind(sql, false);
        execute(sql, batches.get(i));
        counts[i] = updateCount;
      }
      return counts;
    } catch (BatchUpdateException e) {
      // A BatchUpdateException from the batch operation passes on unchanged, with its own counts.
      throw e;
    } catch (SQLException e) {
      // Any other failure becomes a BatchUpdateException carrying the counts so far.
      throw new BatchUpdateException(e.getMessage(), e.getSQLState(), e.getErrorCode(), counts, e);
    } finally {
      // Rows are dropped even when the batch fails, so running it again needs new addBatch calls.
      batches.clear();
    }
  }

  public void clearParameters() throws SQLException {
    parameters.clear();
  }

  public ResultSetMetaData getMetaData() throws SQLException {
    // The current result set serves as its own metadata.
    return resultSet;
  }

  public ParameterMetaData getParameterMetaData() throws SQLException {
    throw notSupported("Parameter metadata");
  }

  public void setNull(int parameterIndex, int sqlType) throws SQLException {
    setParameter(parameterIndex, null);
  }

  public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
    setParameter(parameterIndex, null);
  }

  public void setBoolean(int parameterIndex, boolean x) throws SQLException {
    setParameter(parameterIndex, x);
  }

  public void setByte(int parameterIndex, byte x) throws SQLException {
    setParameter(parameterIndex, x);
  }

  public void setShort(int parameterIndex, short x) throws SQLException {
    setParameter(parameterIndex, x);
  }

  public void setInt(int parameterIndex, int x) throws SQLException {
    setParameter(parameterIndex, x);
  }

  public void setLong(int parameterIndex, long x) throws SQLException {
    setParameter(parameterIndex, x);
  }

  public void setFloat(int parameterIndex, float x) throws SQLException {
    setParameter(parameterIndex, x);
  }

  public void setDouble(int parameterIndex, double x) throws SQLException {
    setParameter(parameterIndex, x);
  }

  public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
    // toPlainString avoids exponent form, so 1E+3 is sent as "1000".
    setParameter(parameterIndex, x == null ? null : x.toPlainString());
  }

  public void setString(int parameterIndex, String x) throws SQLException {
    setParameter(parameterIndex, x);
  }

  public void setNString(int parameterIndex, String value) throws SQLException {
    setParameter(parameterIndex, value);
  }

  // Binary values are sent as DynamoDB sends them: base64 text.
  public void setBytes(int parameterIndex, byte[] x) throws SQLException {
    setParameter(parameterIndex, x == null ? null : Base64.getEncoder().encodeToString(x));
  }

  public void setDate(int parameterIndex, Date x) throws SQLException {
    setParameter(parameterIndex, x);
  }

  public void setTime(int parameterIndex, Time x) throws SQLException {
    setParameter(parameterIndex, x);
  }

  public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
    setParameter(parameterIndex, x);
  }

  public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
    // The calendar is not used; the date is passed as given.
    setParameter(parameterIndex, x);
  }

  public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
    setParameter(parameterIndex, x);
  }

  public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
    setParameter(parameterIndex, x);
  }

  public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
    // targetSqlType is not used; the value goes by its own Java type.
    setObject(parameterIndex, x);
  }

  public void setObject(int parameterIndex, Object x) throws SQLException {
    // byte[] and BigDecimal go through their own setters so they get the same text form as
    // setBytes and setBigDecimal.
    if (x instanceof byte[]) setBytes(parameterIndex, (byte[]) x);
    else if (x instanceof BigDecimal) setBigDecimal(parameterIndex, (BigDecimal) x);
    else setParameter(parameterIndex, x);
  }

  public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
    setObject(parameterIndex, x);
  }

  public void setURL(int parameterIndex, URL x) throws SQLException {
    setParameter(parameterIndex, x);
  }

  public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
    throw notSupported("Streams");
  }

  public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
    throw notSupported("Streams");
  }

  public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
    throw notSupported("Streams");
  }

  public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
    throw notSupported("Streams");
  }

  public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
    throw notSupported("Streams");
  }

  public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
    throw notSupported("Streams");
  }

  public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
    throw notSupported("Streams");
  }

  public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
    throw notSupported("Streams");
  }

  public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
    throw notSupported("Streams");
  }

  public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
    throw notSupported("Streams");
  }

  public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
    throw notSupported("Streams");
  }

  public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
    throw notSupported("Streams");
  }

  public void setRef(int parameterIndex, Ref x) throws SQLException {
    throw notSupported("Ref");
  }

  public void setBlob(int parameterIndex, Blob x) throws SQLException {
    throw notSupported("Blob");
  }

  public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
    throw notSupported("Blob");
  }

  public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
    throw notSupported("Blob");
  }

  public void setClob(int parameterIndex, Clob x) throws SQLException {
    throw notSupported("Clob");
  }

  public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
    throw notSupported("Clob");
  }

  public void setClob(int parameterIndex, Reader reader) throws SQLException {
    throw notSupported("Clob");
  }

  public void setNClob(int parameterIndex, NClob value) throws SQLException {
    throw notSupported("NClob");
  }

  public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
    throw notSupported("NClob");
  }

  public void setNClob(int parameterIndex, Reader reader) throws SQLException {
    throw notSupported("NClob");
  }

  public void setArray(int parameterIndex, Array x) throws SQLException {
    throw notSupported("Array");
  }

  public void setRowId(int parameterIndex, RowId x) throws SQLException {
    throw notSupported("RowId");
  }

  public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
    throw notSupported("SQLXML");
  }
}
