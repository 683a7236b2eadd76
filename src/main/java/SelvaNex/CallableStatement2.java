package SelvaNex;

import static SelvaNex.ErrorFactory.notSupported;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLType;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * The driver's CallableStatement. It runs its SQL as a prepared statement does; OUT parameters
 * and parameters by name are not offered.
 */
public class CallableStatement2 extends PreparedStatement2 implements java.sql.CallableStatement {

  public CallableStatement2(String sql, BaseConnection conn) {
    super(sql, conn);
  }

  /**
   * The SQL is parsed again on each call. Parse errors come back as DriverException.
   */
  public ParameterMetaData getParameterMetaData() throws SQLException {
    try {
      return ProcedureRunner.parameters(SqlParser.parse(sql));
    } catch (ProcessingException e) {
      throw new DriverException(e.getMessage());
    }
  }

  /**
   * No OUT parameter can be registered, so every getter throws, by index or by name.
   */
  public boolean getBoolean(int parameterIndex) throws SQLException {
    throw notSupported("getBoolean");
  }

  public boolean getBoolean(String parameterName) throws SQLException {
    throw notSupported("getBoolean");
  }

  public byte getByte(String parameterName) throws SQLException {
    throw notSupported("getByte");
  }

  public byte getByte(int parameterIndex) throws SQLException {
    throw notSupported("getByte");
  }

  public short getShort(int parameterIndex) throws SQLException {
    throw notSupported("getShort");
  }

  public short getShort(String parameterName) throws SQLException {
    throw notSupported("getShort");
  }

  public int getInt(int parameterIndex) throws SQLException {
    throw notSupported("getInt");
  }

  public int getInt(String parameterName) throws SQLException {
    throw notSupported("getInt");
  }

  public long getLong(String parameterName) throws SQLException {
    throw notSupported("getLong");
  }

  public long getLong(int parameterIndex) throws SQLException {
    throw notSupported("getLong");
  }

  public float getFloat(String parameterName) throws SQLException {
    throw notSupported("getFloat");
  }

  public float getFloat(int parameterIndex) throws SQLException {
    throw notSupported("getFloat");
  }

  public double getDouble(int parameterIndex) throws SQLException {
    throw notSupported("getDouble");
  }

  public double getDouble(String parameterName) throws SQLException {
    throw notSupported("getDouble");
  }

  public byte[] getBytes(int parameterIndex) throws SQLException {
    throw notSupported("getBytes");
  }

  public byte[] getBytes(String parameterName) throws SQLException {
    throw notSupported("getBytes");
  }

  /**
   * Only setters by name are refused here. The setters by index come from PreparedStatement2 and
   * still work.
   */
  public void setBoolean(String parameterName, boolean x) throws SQLException {
    throw notSupported("setBoolean");
  }

  public void setByte(String parameterName, byte x) throws SQLException {
    throw notSupported("setByte");
  }

  public void setShort(String parameterName, short x) throws SQLException {
    throw notSupported("setShort");
  }

  public void setInt(String parameterName, int x) throws SQLException {
    throw notSupported("setInt");
  }

  public void setLong(String parameterName, long x) throws SQLException {
    throw notSupported("setLong");
  }

  public void setFloat(String parameterName, float x) throws SQLException {
    throw notSupported("setFloat");
  }

  public void setDouble(String parameterName, double x) throws SQLException {
    throw notSupported("setDouble");
  }

  public Object getObject(int parameterIndex, Map<String, Class<?>> map) throws SQLException {
    throw notSupported("getObject");
  }

  public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
    throw notSupported("getObject");
  }

  public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
    throw notSupported("getObject");
  }

  public Object getObject(int parameterIndex) throws SQLException {
    throw notSupported("getObject");
  }

  public Object getObject(String parameterName) throws SQLException {
    throw notSupported("getObject");
  }

  public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException {
    throw notSupported("getObject");
  }

  public Ref getRef(int parameterIndex) throws SQLException {
    throw notSupported("getRef");
  }

  public Ref getRef(String parameterName) throws SQLException {
    throw notSupported("getRef");
  }

  public Array getArray(int parameterIndex) throws SQLException {
    throw notSupported("getArray");
  }

  public Array getArray(String parameterName) throws SQLException {
    throw notSupported("getArray");
  }

  public void setURL(String parameterName, URL x) throws SQLException {
    throw notSupported("setURL");
  }

  public Timestamp getTimestamp(String parameterName) throws SQLException {
    throw notSupported("getTimestamp");
  }

  public Timestamp getTimestamp(int parameterIndex) throws SQLException {
    throw notSupported("getTimestamp");
  }

  public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException {
    throw notSupported("getTimestamp");
  }

  public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException {
    throw notSupported("getTimestamp");
  }

  public String getString(int parameterIndex) throws SQLException {
    throw notSupported("getString");
  }

  public String getString(String parameterName) throws SQLException {
    throw notSupported("getString");
  }

  public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
    throw notSupported("getBigDecimal");
  }

  public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
    throw notSupported("getBigDecimal");
  }

  public BigDecimal getBigDecimal(String parameterName) throws SQLException {
    throw notSupported("getBigDecimal");
  }

  public Time getTime(String parameterName, Calendar cal) throws SQLException {
    throw notSupported("getTime");
  }

  public Time getTime(int parameterIndex, Calendar cal) throws SQLException {
    throw notSupported("getTime");
  }

  public Time getTime(String parameterName) throws SQLException {
    throw notSupported("getTime");
  }

  public Time getTime(int parameterIndex) throws SQLException {
    throw notSupported("getTime");
  }

  public void setTime(String parameterName, Time x, Calendar cal) throws SQLException {
    throw notSupported("setTime");
  }

  public void setTime(String parameterName, Time x) throws SQLException {
    throw notSupported("setTime");
  }

  public void setDate(String parameterName, Date x) throws SQLException {
    throw notSupported("setDate");
  }

  public void setDate(String parameterName, Date x, Calendar cal) throws SQLException {
    throw notSupported("setDate");
  }

  public Date getDate(int parameterIndex) throws SQLException {
    throw notSupported("getDate");
  }

  public Date getDate(String parameterName) throws SQLException {
    throw notSupported("getDate");
  }

  public Date getDate(String parameterName, Calendar cal) throws SQLException {
    throw notSupported("getDate");
  }

  public Date getDate(int parameterIndex, Calendar cal) throws SQLException {
    throw notSupported("getDate");
  }

  public URL getURL(int parameterIndex) throws SQLException {
    throw notSupported("getURL");
  }

  public URL getURL(String parameterName) throws SQLException {
    throw notSupported("getURL");
  }

  /**
   * Refused in every form, which is why no getter has a value to return.
   */
  public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
    throw notSupported("registerOutParameter");
  }

  public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException {
    throw notSupported("registerOutParameter");
  }

  public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException {
    throw notSupported("registerOutParameter");
  }

  public void registerOutParameter(String parameterName, int sqlType) throws SQLException {
    throw notSupported("registerOutParameter");
  }

  public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException {
    throw notSupported("registerOutParameter");
  }

  public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
    throw notSupported("registerOutParameter");
  }

  /**
   * Throws rather than returning false, since no getter ever produced a value.
   */
  public boolean wasNull() throws SQLException {
    throw notSupported("wasNull");
  }

  public Blob getBlob(String parameterName) throws SQLException {
    throw notSupported("getBlob");
  }

  public Blob getBlob(int parameterIndex) throws SQLException {
    throw notSupported("getBlob");
  }

  public Clob getClob(int parameterIndex) throws SQLException {
    throw notSupported("getClob");
  }

  public Clob getClob(String parameterName) throws SQLException {
    throw notSupported("getClob");
  }

  public void setNull(String parameterName, int sqlType, String typeName) throws SQLException {
    throw notSupported("setNull");
  }

  public void setNull(String parameterName, int sqlType) throws SQLException {
    throw notSupported("setNull");
  }

  public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException {
    throw notSupported("setBigDecimal");
  }

  public void setString(String parameterName, String x) throws SQLException {
    throw notSupported("setString");
  }

  public void setBytes(String parameterName, byte[] x) throws SQLException {
    throw notSupported("setBytes");
  }

  public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException {
    throw notSupported("setTimestamp");
  }

  public void setTimestamp(String parameterName, Timestamp x) throws SQLException {
    throw notSupported("setTimestamp");
  }

  public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException {
    throw notSupported("setAsciiStream");
  }

  public void setAsciiStream(String parameterName, InputStream x) throws SQLException {
    throw notSupported("setAsciiStream");
  }

  public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException {
    throw notSupported("setAsciiStream");
  }

  public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException {
    throw notSupported("setBinaryStream");
  }

  public void setBinaryStream(String parameterName, InputStream x) throws SQLException {
    throw notSupported("setBinaryStream");
  }

  public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {
    throw notSupported("setBinaryStream");
  }

  public void setObject(String parameterName, Object x) throws SQLException {
    throw notSupported("setObject");
  }

  public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {
    throw notSupported("setObject");
  }

  public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException {
    throw notSupported("setObject");
  }

  public void setCharacterStream(String parameterName, Reader reader) throws SQLException {
    throw notSupported("setCharacterStream");
  }

  public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
    throw notSupported("setCharacterStream");
  }

  public void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException {
    throw notSupported("setCharacterStream");
  }

  public RowId getRowId(int parameterIndex) throws SQLException {
    throw notSupported("getRowId");
  }

  public RowId getRowId(String parameterName) throws SQLException {
    throw notSupported("getRowId");
  }

  public void setRowId(String parameterName, RowId x) throws SQLException {
    throw notSupported("setRowId");
  }

  public void setNString(String parameterName, String x) throws SQLException {
    throw notSupported("setNString");
  }

  public void setNCharacterStream(String parameterName, Reader reader) throws SQLException {
    throw notSupported("setNCharacterStream");
  }

  public void setNCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
    throw notSupported("setNCharacterStream");
  }

  public void setNClob(String parameterName, Reader reader) throws SQLException {
    throw notSupported("setNClob");
  }

  public void setNClob(String parameterName, NClob x) throws SQLException {
    throw notSupported("setNClob");
  }

  public void setNClob(String parameterName, Reader reader, long length) throws SQLException {
    throw notSupported("setNClob");
  }

  public void setClob(String parameterName, Reader reader) throws SQLException {
    throw notSupported("setClob");
  }

  public void setClob(String parameterName, Reader reader, long length) throws SQLException {
    throw notSupported("setClob");
  }

  public void setClob(String parameterName, Clob x) throws SQLException {
    throw notSupported("setClob");
  }

  public void setBlob(String parameterName, InputStream inputStream) throws SQLException {
    throw notSupported("setBlob");
  }

  public void setBlob(String parameterName, InputStream inputStream, long length) throws SQLException {
    throw notSupported("setBlob");
  }

  public void setBlob(String parameterName, Blob x) throws SQLException {
    throw notSupported("setBlob");
  }

  public NClob getNClob(String parameterName) throws SQLException {
    throw notSupported("getNClob");
  }

  public NClob getNClob(int parameterIndex) throws SQLException {
    throw notSupported("getNClob");
  }

  public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException {
    throw notSupported("setSQLXML");
  }

  public SQLXML getSQLXML(String parameterName) throws SQLException {
    throw notSupported("getSQLXML");
  }

  public SQLXML getSQLXML(int parameterIndex) throws SQLException {
    throw notSupported("getSQLXML");
  }

  public String getNString(String parameterName) throws SQLException {
    throw notSupported("getNString");
  }

  public String getNString(int parameterIndex) throws SQLException {
    throw notSupported("getNString");
  }

  public Reader getNCharacterStream(int parameterIndex) throws SQLException {
    throw notSupported("getNCharacterStream");
  }

  public Reader getNCharacterStream(String parameterName) throws SQLException {
    throw notSupported("getNCharacterStream");
  }

  public Reader getCharacterStream(String parameterName) throws SQLException {
    throw notSupported("getCharacterStream");
  }

  public Reader getCharacterStream(int parameterIndex) throws SQLException {
    throw notSupported("getCharacterStream");
  }
}
