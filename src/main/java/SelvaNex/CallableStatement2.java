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

  public ParameterMetaData getParameterMetaData() throws SQLException {
    try {
      return ProcedureRunner.parameters(SqlParser.parse(sql));
    } catch (ProcessingException e) {
      throw new DriverException(e.getMessage());
    }
  }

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

  public void setBoolean(String parameterName, boolean arg1) throws SQLException {
    throw notSupported("setBoolean");
  }

  public void setByte(String parameterName, byte arg1) throws SQLException {
    throw notSupported("setByte");
  }

  public void setShort(String parameterName, short arg1) throws SQLException {
    throw notSupported("setShort");
  }

  public void setInt(String parameterName, int arg1) throws SQLException {
    throw notSupported("setInt");
  }

  public void setLong(String parameterName, long arg1) throws SQLException {
    throw notSupported("setLong");
  }

  public void setFloat(String parameterName, float arg1) throws SQLException {
    throw notSupported("setFloat");
  }

  public void setDouble(String parameterName, double arg1) throws SQLException {
    throw notSupported("setDouble");
  }

  public Object getObject(int parameterIndex, Map<String, Class<?>> arg1) throws SQLException {
    throw notSupported("getObject");
  }

  public <T> T getObject(int parameterIndex, Class<T> arg1) throws SQLException {
    throw notSupported("getObject");
  }

  public <T> T getObject(String parameterName, Class<T> arg1) throws SQLException {
    throw notSupported("getObject");
  }

  public Object getObject(int parameterIndex) throws SQLException {
    throw notSupported("getObject");
  }

  public Object getObject(String parameterName) throws SQLException {
    throw notSupported("getObject");
  }

  public Object getObject(String parameterName, Map<String, Class<?>> arg1) throws SQLException {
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

  public void setURL(String parameterName, URL arg1) throws SQLException {
    throw notSupported("setURL");
  }

  public Timestamp getTimestamp(String parameterName) throws SQLException {
    throw notSupported("getTimestamp");
  }

  public Timestamp getTimestamp(int parameterIndex) throws SQLException {
    throw notSupported("getTimestamp");
  }

  public Timestamp getTimestamp(String parameterName, Calendar arg1) throws SQLException {
    throw notSupported("getTimestamp");
  }

  public Timestamp getTimestamp(int parameterIndex, Calendar arg1) throws SQLException {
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

  public BigDecimal getBigDecimal(int parameterIndex, int arg1) throws SQLException {
    throw notSupported("getBigDecimal");
  }

  public BigDecimal getBigDecimal(String parameterName) throws SQLException {
    throw notSupported("getBigDecimal");
  }

  public Time getTime(String parameterName, Calendar arg1) throws SQLException {
    throw notSupported("getTime");
  }

  public Time getTime(int parameterIndex, Calendar arg1) throws SQLException {
    throw notSupported("getTime");
  }

  public Time getTime(String parameterName) throws SQLException {
    throw notSupported("getTime");
  }

  public Time getTime(int parameterIndex) throws SQLException {
    throw notSupported("getTime");
  }

  public void setTime(String parameterName, Time arg1, Calendar arg2) throws SQLException {
    throw notSupported("setTime");
  }

  public void setTime(String parameterName, Time arg1) throws SQLException {
    throw notSupported("setTime");
  }

  public void setDate(String parameterName, Date arg1) throws SQLException {
    throw notSupported("setDate");
  }

  public void setDate(String parameterName, Date arg1, Calendar arg2) throws SQLException {
    throw notSupported("setDate");
  }

  public Date getDate(int parameterIndex) throws SQLException {
    throw notSupported("getDate");
  }

  public Date getDate(String parameterName) throws SQLException {
    throw notSupported("getDate");
  }

  public Date getDate(String parameterName, Calendar arg1) throws SQLException {
    throw notSupported("getDate");
  }

  public Date getDate(int parameterIndex, Calendar arg1) throws SQLException {
    throw notSupported("getDate");
  }

  public URL getURL(int parameterIndex) throws SQLException {
    throw notSupported("getURL");
  }

  public URL getURL(String parameterName) throws SQLException {
    throw notSupported("getURL");
  }

  public void registerOutParameter(int parameterIndex, int arg1, int arg2) throws SQLException {
    throw notSupported("registerOutParameter");
  }

  public void registerOutParameter(String parameterName, int arg1, String arg2) throws SQLException {
    throw notSupported("registerOutParameter");
  }

  public void registerOutParameter(String parameterName, int arg1, int arg2) throws SQLException {
    throw notSupported("registerOutParameter");
  }

  public void registerOutParameter(String parameterName, int arg1) throws SQLException {
    throw notSupported("registerOutParameter");
  }

  public void registerOutParameter(int parameterIndex, int arg1, String arg2) throws SQLException {
    throw notSupported("registerOutParameter");
  }

  public void registerOutParameter(int parameterIndex, int arg1) throws SQLException {
    throw notSupported("registerOutParameter");
  }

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

  public void setNull(String parameterName, int arg1, String arg2) throws SQLException {
    throw notSupported("setNull");
  }

  public void setNull(String parameterName, int arg1) throws SQLException {
    throw notSupported("setNull");
  }

  public void setBigDecimal(String parameterName, BigDecimal arg1) throws SQLException {
    throw notSupported("setBigDecimal");
  }

  public void setString(String parameterName, String arg1) throws SQLException {
    throw notSupported("setString");
  }

  public void setBytes(String parameterName, byte[] arg1) throws SQLException {
    throw notSupported("setBytes");
  }

  public void setTimestamp(String parameterName, Timestamp arg1, Calendar arg2) throws SQLException {
    throw notSupported("setTimestamp");
  }

  public void setTimestamp(String parameterName, Timestamp arg1) throws SQLException {
    throw notSupported("setTimestamp");
  }

  public void setAsciiStream(String parameterName, InputStream arg1, long arg2) throws SQLException {
    throw notSupported("setAsciiStream");
  }

  public void setAsciiStream(String parameterName, InputStream arg1) throws SQLException {
    throw notSupported("setAsciiStream");
  }

  public void setAsciiStream(String parameterName, InputStream arg1, int arg2) throws SQLException {
    throw notSupported("setAsciiStream");
  }

  public void setBinaryStream(String parameterName, InputStream arg1, int arg2) throws SQLException {
    throw notSupported("setBinaryStream");
  }

  public void setBinaryStream(String parameterName, InputStream arg1) throws SQLException {
    throw notSupported("setBinaryStream");
  }

  public void setBinaryStream(String parameterName, InputStream arg1, long arg2) throws SQLException {
    throw notSupported("setBinaryStream");
  }

  public void setObject(String parameterName, Object arg1) throws SQLException {
    throw notSupported("setObject");
  }

  public void setObject(String parameterName, Object arg1, int arg2) throws SQLException {
    throw notSupported("setObject");
  }

  public void setObject(String parameterName, Object arg1, int arg2, int arg3) throws SQLException {
    throw notSupported("setObject");
  }

  public void setCharacterStream(String parameterName, Reader arg1) throws SQLException {
    throw notSupported("setCharacterStream");
  }

  public void setCharacterStream(String parameterName, Reader arg1, long arg2) throws SQLException {
    throw notSupported("setCharacterStream");
  }

  public void setCharacterStream(String parameterName, Reader arg1, int arg2) throws SQLException {
    throw notSupported("setCharacterStream");
  }

  public RowId getRowId(int parameterIndex) throws SQLException {
    throw notSupported("getRowId");
  }

  public RowId getRowId(String parameterName) throws SQLException {
    throw notSupported("getRowId");
  }

  public void setRowId(String parameterName, RowId arg1) throws SQLException {
    throw notSupported("setRowId");
  }

  public void setNString(String parameterName, String arg1) throws SQLException {
    throw notSupported("setNString");
  }

  public void setNCharacterStream(String parameterName, Reader arg1) throws SQLException {
    throw notSupported("setNCharacterStream");
  }

  public void setNCharacterStream(String parameterName, Reader arg1, long arg2) throws SQLException {
    throw notSupported("setNCharacterStream");
  }

  public void setNClob(String parameterName, Reader arg1) throws SQLException {
    throw notSupported("setNClob");
  }

  public void setNClob(String parameterName, NClob arg1) throws SQLException {
    throw notSupported("setNClob");
  }

  public void setNClob(String parameterName, Reader arg1, long arg2) throws SQLException {
    throw notSupported("setNClob");
  }

  public void setClob(String parameterName, Reader arg1) throws SQLException {
    throw notSupported("setClob");
  }

  public void setClob(String parameterName, Reader arg1, long arg2) throws SQLException {
    throw notSupported("setClob");
  }

  public void setClob(String parameterName, Clob arg1) throws SQLException {
    throw notSupported("setClob");
  }

  public void setBlob(String parameterName, InputStream arg1) throws SQLException {
    throw notSupported("setBlob");
  }

  public void setBlob(String parameterName, InputStream arg1, long arg2) throws SQLException {
    throw notSupported("setBlob");
  }

  public void setBlob(String parameterName, Blob arg1) throws SQLException {
    throw notSupported("setBlob");
  }

  public NClob getNClob(String parameterName) throws SQLException {
    throw notSupported("getNClob");
  }

  public NClob getNClob(int parameterIndex) throws SQLException {
    throw notSupported("getNClob");
  }

  public void setSQLXML(String parameterName, SQLXML arg1) throws SQLException {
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
