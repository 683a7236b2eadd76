package SelvaNex;

import static SelvaNex.ErrorFactory.notSupported;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * The driver's ResultSet, and its ResultSetMetaData. The rows are the ones the statement's
 * operation pushed; when the last row of a page carries "rows@next", the next page is fetched as
 * the rows are read. The rows read are capped by the statement's maxRows and the Cursor's
 * trialLimit, when these are above 0.
 */
public class ResultSet2 extends ResultSetBase implements java.sql.ResultSet, ResultSetMetaData {

  private QueryEngine engine;
  private int maxRows;
  /**
   * Counts rows returned across all pages. Unlike currentRow, it is not reset when a page is
   * fetched.
   */
  private int rowNumber = 0;
  private boolean closed = false;
  /**
   * Set by every value read, so wasNull reports the last column read, even one read inside
   * getObject or a numeric getter.
   */
  private boolean wasNull = false;

  /**
   * The statement serves as the column source for value() and for the metadata methods; rows is
   * the first page.
   */
  public ResultSet2(Statement2 statement, QueryEngine engine, List<DataRow> rows, int maxRows) throws SQLException {
    this.statement = statement;
    this.columnInfo = statement;
    this.cursor = statement.cursor;
    this.engine = engine;
    this.rows = rows;
    this.maxRows = maxRows;
    buildColumnIndex();
  }

  public boolean next() throws SQLException {
    checkOpen();
    // The cap is the smaller of maxRows and trialLimit that is above 0, and 0 means no cap.
    // maxRows 0 with trialLimit 50 gives 50; maxRows 20 with trialLimit 50 gives 20.
    int cap = maxRows;
    if (cursor.trialLimit > 0 && (cap == 0 || cursor.trialLimit < cap)) cap = cursor.trialLimit;
    // The cap is tested first, so once it is reached no further page is fetched.
    if ((cap > 0 && rowNumber >= cap) || (currentRow + 1 >= getRowCount() && !nextPage())) {
      // Parking past the end makes isAfterLast true and makes value() reject reads.
      currentRow = getRowCount();
      return false;
    }
    currentRow++;
    rowNumber++;
    return true;
  }

  private boolean nextPage() throws SQLException {
    // SQLExceptions pass through unchanged. Any other failure becomes a DriverException that holds
    // only its message.
    try {
      return moveNext();
    } catch (SQLException e) {
      throw e;
    } catch (Exception e) {
      throw new DriverException(e.getMessage());
    }
  }

  /**
   * Fetches the page after the current one, when the last row names one.
   */
  protected boolean moveNext() throws Exception {
    // The link to the next page is read from the last row of the current page, and only once that
    // page is used up.
    while (getRowCount() > 0 && currentRow + 1 >= getRowCount()) {
      String next = rows.get(getRowCount() - 1).getValue("rows@next");
      if (ServiceUtil.isEmpty(next)) return false;
      // The fetched page replaces the current one, so earlier rows can't be read again. Setting
      // currentRow to -1 lets next() land on the first row of the new page.
      rows = engine.execute(next, null);
      currentRow = -1;
    }
    // An empty page ends the rows, since it has no last row to name a further page.
    return getRowCount() > 0;
  }

  /**
   * The text of a column in the current row; null when the row has no value for it.
   */
  protected String value(int columnIndex) throws SQLException {
    checkOpen();
    // Before the first next() and after the last one there is no row to read.
    if (currentRow < 0 || currentRow >= getRowCount()) throw new DriverException(ErrorFactory.localize("There is no current row."));
    // The column is found by its BASE_COLUMN_NAME turned into an attribute name, not by its label.
    String v = rows.get(currentRow).getValue(ServiceUtil.toAttributeName((String) columnInfo.columnInfo(columnIndex).get("BASE_COLUMN_NAME")));
    wasNull = v == null;
    return v;
  }

  protected BigDecimal number(int columnIndex) throws SQLException {
    String v = value(columnIndex);
    try {
      // Surrounding spaces are trimmed, so " 12 " reads as 12. Any other text that is not a number
      // is an error.
      return v == null ? null : new BigDecimal(v.trim());
    } catch (NumberFormatException e) {
      throw cannotConvert(v, "number");
    }
  }

  private static SQLException cannotConvert(String v, String type) {
    return new DriverException(ErrorFactory.format("Cannot convert [{0}] to {1}.", v, type));
  }

  protected void checkOpen() throws SQLException {
    if (closed) throw new DriverException(ErrorFactory.localize("The result set is closed."));
  }

  public void close() throws SQLException {
    // Closes the base first; the flag then makes checkOpen reject every later read.
    super.close();
    closed = true;
  }

  public boolean isClosed() throws SQLException {
    return closed;
  }

  public boolean getBoolean(String columnLabel) throws SQLException {
    return getBoolean(findColumn(columnLabel));
  }

  public boolean wasNull() throws SQLException {
    return wasNull;
  }

  public int findColumn(String columnLabel) throws SQLException {
    // The label is lowered before lookup, so it matches in any case as long as columnIndexes is
    // keyed in lower case.
    Integer index = columnIndexes.get(columnLabel.toLowerCase());
    if (index == null) throw new DriverException(ErrorFactory.format("Column not found: {0}.", columnLabel));
    return index;
  }

  public ResultSetMetaData getMetaData() throws SQLException {
    return this;
  }

  public Statement getStatement() throws SQLException {
    return statement;
  }

  public int getRow() throws SQLException {
    // rowNumber counts across pages, so this is the overall position. It is 0 before the first row
    // and after the last.
    return currentRow >= 0 && currentRow < getRowCount() ? rowNumber : 0;
  }

  public boolean isBeforeFirst() throws SQLException {
    // After next() returns false on an empty result, both currentRow and the row count are 0, so
    // this turns false.
    return rowNumber == 0 && (getRowCount() > 0 || currentRow < 0);
  }

  public boolean isAfterLast() throws SQLException {
    // This needs a row to have been returned, so an empty result is never after the last row.
    return rowNumber > 0 && currentRow >= getRowCount();
  }

  public boolean isFirst() throws SQLException {
    return rowNumber == 1 && currentRow < getRowCount();
  }

  public int getType() throws SQLException {
    return TYPE_FORWARD_ONLY;
  }

  public int getConcurrency() throws SQLException {
    return CONCUR_READ_ONLY;
  }

  public int getHoldability() throws SQLException {
    return HOLD_CURSORS_OVER_COMMIT;
  }

  public int getFetchDirection() throws SQLException {
    return FETCH_FORWARD;
  }

  public void setFetchDirection(int direction) throws SQLException {
    // Only forward fetching is accepted, matching TYPE_FORWARD_ONLY.
    if (direction != FETCH_FORWARD) throw notSupported("Fetching backwards");
  }

  public int getFetchSize() throws SQLException {
    return 0;
  }

  /**
   * The hint is ignored; each page holds whatever the engine returns.
   */
  public void setFetchSize(int rows) throws SQLException {
  }

  public SQLWarning getWarnings() throws SQLException {
    return null;
  }

  public void clearWarnings() throws SQLException {
  }

  public <T> T unwrap(Class<T> iface) throws SQLException {
    return ErrorFactory.unwrap(this, iface);
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    return iface.isInstance(this);
  }

  // ResultSetMetaData

  public int getColumnCount() throws SQLException {
    return columnInfo.getColumnCount();
  }

  public String getColumnLabel(int column) throws SQLException {
    // The label is always the column name.
    return columnInfo.getColumnName(column);
  }

  public String getColumnName(int column) throws SQLException {
    return columnInfo.getColumnName(column);
  }

  public int getColumnType(int column) throws SQLException {
    // DATA_TYPE must be stored as an Integer; the cast fails for any other type.
    return (Integer) columnInfo.columnInfo(column).get("DATA_TYPE");
  }

  public String getColumnTypeName(int column) throws SQLException {
    return (String) columnInfo.columnInfo(column).get("TYPE_NAME");
  }

  public String getColumnClassName(int column) throws SQLException {
    return JdbcTypes.getClassName(getColumnType(column));
  }

  public String getTableName(int column) throws SQLException {
    return (String) columnInfo.columnInfo(column).get("TABLE_NAME");
  }

  public String getSchemaName(int column) throws SQLException {
    // No schema or catalog is kept, so both are always empty.
    return "";
  }

  public String getCatalogName(int column) throws SQLException {
    return "";
  }

  public int getColumnDisplaySize(int column) throws SQLException {
    // A fixed width is used for every column, whatever its type.
    return 2000;
  }

  public int getPrecision(int column) throws SQLException {
    // DOUBLE reports 15 digits. Every other column reports the same 2000 as getColumnDisplaySize.
    return getColumnType(column) == Types.DOUBLE ? 15 : 2000;
  }

  public int getScale(int column) throws SQLException {
    return 0;
  }

  public int isNullable(int column) throws SQLException {
    // Every column is reported nullable, since value() gives null when a row lacks the column.
    return columnNullable;
  }

  public boolean isSigned(int column) throws SQLException {
    return getColumnType(column) == Types.DOUBLE;
  }

  public boolean isCaseSensitive(int column) throws SQLException {
    return true;
  }

  public boolean isSearchable(int column) throws SQLException {
    return true;
  }

  public boolean isCurrency(int column) throws SQLException {
    return false;
  }

  public boolean isAutoIncrement(int column) throws SQLException {
    return false;
  }

  public boolean isReadOnly(int column) throws SQLException {
    return true;
  }

  public boolean isWritable(int column) throws SQLException {
    return false;
  }

  public boolean isDefinitelyWritable(int column) throws SQLException {
    return false;
  }

  /**
   * The result set is read only: every update method throws, matching CONCUR_READ_ONLY.
   */
  public void updateBytes(int columnIndex, byte[] x) throws SQLException {
    throw notSupported("updateBytes");
  }

  public void updateBytes(String columnLabel, byte[] x) throws SQLException {
    throw notSupported("updateBytes");
  }

  public boolean getBoolean(int columnIndex) throws SQLException {
    String v = value(columnIndex);
    // A null column reads as false. Otherwise toBoolean decides, with false as its default.
    return v != null && ServiceUtil.toBoolean(v, false);
  }

  public byte getByte(String columnLabel) throws SQLException {
    return getByte(findColumn(columnLabel));
  }

  public byte getByte(int columnIndex) throws SQLException {
    // NULL gives 0 with wasNull true. The number is read twice, and narrowing keeps only the low
    // bits, so 300 gives 44.
    return number(columnIndex) == null ? 0 : number(columnIndex).byteValue();
  }

  public short getShort(String columnLabel) throws SQLException {
    return getShort(findColumn(columnLabel));
  }

  public short getShort(int columnIndex) throws SQLException {
    return number(columnIndex) == null ? 0 : number(columnIndex).shortValue();
  }

  public int getInt(int columnIndex) throws SQLException {
    // Narrowing drops the fraction and keeps the low 32 bits, so 2.9 gives 2 and 4294967297 gives
    // 1.
    return number(columnIndex) == null ? 0 : number(columnIndex).intValue();
  }

  public int getInt(String columnLabel) throws SQLException {
    return getInt(findColumn(columnLabel));
  }

  public long getLong(String columnLabel) throws SQLException {
    return getLong(findColumn(columnLabel));
  }

  public long getLong(int columnIndex) throws SQLException {
    return number(columnIndex) == null ? 0 : number(columnIndex).longValue();
  }

  public float getFloat(String columnLabel) throws SQLException {
    return getFloat(findColumn(columnLabel));
  }

  public float getFloat(int columnIndex) throws SQLException {
    return number(columnIndex) == null ? 0 : number(columnIndex).floatValue();
  }

  public double getDouble(int columnIndex) throws SQLException {
    return number(columnIndex) == null ? 0 : number(columnIndex).doubleValue();
  }

  public double getDouble(String columnLabel) throws SQLException {
    return getDouble(findColumn(columnLabel));
  }

  public byte[] getBytes(String columnLabel) throws SQLException {
    return getBytes(findColumn(columnLabel));
  }

  public byte[] getBytes(int columnIndex) throws SQLException {
    String v = value(columnIndex);
    // The column holds Base64 text. Malformed text throws the decoder's IllegalArgumentException,
    // not an SQLException.
    return v == null ? null : Base64.getDecoder().decode(v);
  }

  public boolean last() throws SQLException {
    // Only next() moves the cursor. Every positioning call throws, since the type is forward only.
    throw notSupported("last");
  }

  public boolean first() throws SQLException {
    throw notSupported("first");
  }

  public Object getObject(int columnIndex) throws SQLException {
    // DOUBLE columns come back as Double and every other column as its String text. A NULL gives
    // null either way.
    if (columnInfo.columnInfo(columnIndex).get("DATA_TYPE").equals(Types.DOUBLE) && value(columnIndex) != null) {
      return number(columnIndex).doubleValue();
    }
    return value(columnIndex);
  }

  public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
    return getObject(findColumn(columnLabel), map);
  }

  public Object getObject(String columnLabel) throws SQLException {
    return getObject(findColumn(columnLabel));
  }

  public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
    return getObject(findColumn(columnLabel), type);
  }

  public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
    // Type maps and target classes aren't supported, so the label forms that take them throw too.
    throw notSupported("getObject");
  }

  public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
    throw notSupported("getObject");
  }

  public Ref getRef(String columnLabel) throws SQLException {
    return getRef(findColumn(columnLabel));
  }

  public Ref getRef(int columnIndex) throws SQLException {
    throw notSupported("getRef");
  }

  public boolean previous() throws SQLException {
    throw notSupported("previous");
  }

  public Array getArray(int columnIndex) throws SQLException {
    throw notSupported("getArray");
  }

  public Array getArray(String columnLabel) throws SQLException {
    return getArray(findColumn(columnLabel));
  }

  public boolean absolute(int row) throws SQLException {
    throw notSupported("absolute");
  }

  public Timestamp getTimestamp(int columnIndex) throws SQLException {
    String v = value(columnIndex);
    try {
      // A 10-character value is taken as a date alone and given midnight, so yyyy-mm-dd becomes
      // yyyy-mm-dd 00:00:00. Any other text must already be in Timestamp.valueOf form.
      return v == null ? null : Timestamp.valueOf(v.length() == 10 ? v + " 00:00:00" : v);
    } catch (IllegalArgumentException e) {
      throw cannotConvert(v, "Timestamp");
    }
  }

  public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
    return getTimestamp(findColumn(columnLabel), cal);
  }

  public Timestamp getTimestamp(String columnLabel) throws SQLException {
    return getTimestamp(findColumn(columnLabel));
  }

  public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
    // The Calendar is ignored. The text is read in the JVM's default time zone, as
    // Timestamp.valueOf does.
    return getTimestamp(columnIndex);
  }

  public String getString(String columnLabel) throws SQLException {
    return getString(findColumn(columnLabel));
  }

  public String getString(int columnIndex) throws SQLException {
    return value(columnIndex);
  }

  public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
    // The scale argument is ignored; the number keeps the scale of its text, so "1.50" has scale
    // 2.
    return number(columnIndex);
  }

  public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
    return number(columnIndex);
  }

  public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
    return getBigDecimal(findColumn(columnLabel));
  }

  public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
    return getBigDecimal(findColumn(columnLabel), scale);
  }

  public Time getTime(String columnLabel, Calendar cal) throws SQLException {
    return getTime(findColumn(columnLabel), cal);
  }

  public Time getTime(int columnIndex, Calendar cal) throws SQLException {
    return getTime(columnIndex);
  }

  public Time getTime(String columnLabel) throws SQLException {
    return getTime(findColumn(columnLabel));
  }

  public Time getTime(int columnIndex) throws SQLException {
    String v = value(columnIndex);
    try {
      // Time.valueOf accepts only hh:mm:ss, so a fraction or a date part is an error.
      return v == null ? null : Time.valueOf(v);
    } catch (IllegalArgumentException e) {
      throw cannotConvert(v, "Time");
    }
  }

  public void updateTime(int columnIndex, Time x) throws SQLException {
    throw notSupported("updateTime");
  }

  public void updateTime(String columnLabel, Time x) throws SQLException {
    throw notSupported("updateTime");
  }

  public Date getDate(int columnIndex) throws SQLException {
    // Going through getTimestamp accepts both a bare date and a full timestamp. The time of day
    // stays in the millisecond value.
    Timestamp t = getTimestamp(columnIndex);
    return t == null ? null : new Date(t.getTime());
  }

  public Date getDate(String columnLabel) throws SQLException {
    return getDate(findColumn(columnLabel));
  }

  public Date getDate(String columnLabel, Calendar cal) throws SQLException {
    return getDate(findColumn(columnLabel), cal);
  }

  public Date getDate(int columnIndex, Calendar cal) throws SQLException {
    return getDate(columnIndex);
  }

  public URL getURL(int columnIndex) throws SQLException {
    throw notSupported("getURL");
  }

  public URL getURL(String columnLabel) throws SQLException {
    return getURL(findColumn(columnLabel));
  }

  public boolean relative(int rows) throws SQLException {
    throw notSupported("relative");
  }

  public InputStream getAsciiStream(String columnLabel) throws SQLException {
    return getAsciiStream(findColumn(columnLabel));
  }

  public InputStream getAsciiStream(int columnIndex) throws SQLException {
    throw notSupported("getAsciiStream");
  }

  public InputStream getUnicodeStream(int columnIndex) throws SQLException {
    throw notSupported("getUnicodeStream");
  }

  public InputStream getUnicodeStream(String columnLabel) throws SQLException {
    return getUnicodeStream(findColumn(columnLabel));
  }

  public InputStream getBinaryStream(String columnLabel) throws SQLException {
    return getBinaryStream(findColumn(columnLabel));
  }

  public InputStream getBinaryStream(int columnIndex) throws SQLException {
    throw notSupported("getBinaryStream");
  }

  public String getCursorName() throws SQLException {
    throw notSupported("getCursorName");
  }

  public Reader getCharacterStream(int columnIndex) throws SQLException {
    // The whole value is already in memory; the reader only wraps that String.
    String v = value(columnIndex);
    return v == null ? null : new StringReader(v);
  }

  public Reader getCharacterStream(String columnLabel) throws SQLException {
    return getCharacterStream(findColumn(columnLabel));
  }

  public boolean isLast() throws SQLException {
    throw notSupported("isLast");
  }

  public void beforeFirst() throws SQLException {
    throw notSupported("beforeFirst");
  }

  public void afterLast() throws SQLException {
    throw notSupported("afterLast");
  }

  public boolean rowUpdated() throws SQLException {
    throw notSupported("rowUpdated");
  }

  public boolean rowInserted() throws SQLException {
    throw notSupported("rowInserted");
  }

  public boolean rowDeleted() throws SQLException {
    throw notSupported("rowDeleted");
  }

  public void updateNull(int columnIndex) throws SQLException {
    throw notSupported("updateNull");
  }

  public void updateNull(String columnLabel) throws SQLException {
    throw notSupported("updateNull");
  }

  public void updateBoolean(int columnIndex, boolean x) throws SQLException {
    throw notSupported("updateBoolean");
  }

  public void updateBoolean(String columnLabel, boolean x) throws SQLException {
    throw notSupported("updateBoolean");
  }

  public void updateByte(int columnIndex, byte x) throws SQLException {
    throw notSupported("updateByte");
  }

  public void updateByte(String columnLabel, byte x) throws SQLException {
    throw notSupported("updateByte");
  }

  public void updateShort(int columnIndex, short x) throws SQLException {
    throw notSupported("updateShort");
  }

  public void updateShort(String columnLabel, short x) throws SQLException {
    throw notSupported("updateShort");
  }

  public void updateInt(int columnIndex, int x) throws SQLException {
    throw notSupported("updateInt");
  }

  public void updateInt(String columnLabel, int x) throws SQLException {
    throw notSupported("updateInt");
  }

  public void updateLong(String columnLabel, long x) throws SQLException {
    throw notSupported("updateLong");
  }

  public void updateLong(int columnIndex, long x) throws SQLException {
    throw notSupported("updateLong");
  }

  public void updateFloat(int columnIndex, float x) throws SQLException {
    throw notSupported("updateFloat");
  }

  public void updateFloat(String columnLabel, float x) throws SQLException {
    throw notSupported("updateFloat");
  }

  public void updateDouble(int columnIndex, double x) throws SQLException {
    throw notSupported("updateDouble");
  }

  public void updateDouble(String columnLabel, double x) throws SQLException {
    throw notSupported("updateDouble");
  }

  public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
    throw notSupported("updateBigDecimal");
  }

  public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
    throw notSupported("updateBigDecimal");
  }

  public void updateString(String columnLabel, String x) throws SQLException {
    throw notSupported("updateString");
  }

  public void updateString(int columnIndex, String x) throws SQLException {
    throw notSupported("updateString");
  }

  public void updateDate(String columnLabel, Date x) throws SQLException {
    throw notSupported("updateDate");
  }

  public void updateDate(int columnIndex, Date x) throws SQLException {
    throw notSupported("updateDate");
  }

  public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
    throw notSupported("updateTimestamp");
  }

  public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
    throw notSupported("updateTimestamp");
  }

  public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
    throw notSupported("updateAsciiStream");
  }

  public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
    throw notSupported("updateAsciiStream");
  }

  public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
    throw notSupported("updateAsciiStream");
  }

  public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
    throw notSupported("updateAsciiStream");
  }

  public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
    throw notSupported("updateAsciiStream");
  }

  public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException {
    throw notSupported("updateAsciiStream");
  }

  public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
    throw notSupported("updateBinaryStream");
  }

  public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException {
    throw notSupported("updateBinaryStream");
  }

  public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
    throw notSupported("updateBinaryStream");
  }

  public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
    throw notSupported("updateBinaryStream");
  }

  public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
    throw notSupported("updateBinaryStream");
  }

  public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
    throw notSupported("updateBinaryStream");
  }

  public void updateCharacterStream(int columnIndex, Reader reader, long length) throws SQLException {
    throw notSupported("updateCharacterStream");
  }

  public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
    throw notSupported("updateCharacterStream");
  }

  public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
    throw notSupported("updateCharacterStream");
  }

  public void updateCharacterStream(int columnIndex, Reader reader) throws SQLException {
    throw notSupported("updateCharacterStream");
  }

  public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException {
    throw notSupported("updateCharacterStream");
  }

  public void updateCharacterStream(int columnIndex, Reader reader, int length) throws SQLException {
    throw notSupported("updateCharacterStream");
  }

  public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
    throw notSupported("updateObject");
  }

  public void updateObject(int columnIndex, Object x) throws SQLException {
    throw notSupported("updateObject");
  }

  public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
    throw notSupported("updateObject");
  }

  public void updateObject(String columnLabel, Object x) throws SQLException {
    throw notSupported("updateObject");
  }

  public void insertRow() throws SQLException {
    throw notSupported("insertRow");
  }

  public void updateRow() throws SQLException {
    throw notSupported("updateRow");
  }

  public void deleteRow() throws SQLException {
    throw notSupported("deleteRow");
  }

  public void refreshRow() throws SQLException {
    throw notSupported("refreshRow");
  }

  public void cancelRowUpdates() throws SQLException {
    throw notSupported("cancelRowUpdates");
  }

  public void moveToInsertRow() throws SQLException {
    throw notSupported("moveToInsertRow");
  }

  public void moveToCurrentRow() throws SQLException {
    throw notSupported("moveToCurrentRow");
  }

  public Blob getBlob(String columnLabel) throws SQLException {
    return getBlob(findColumn(columnLabel));
  }

  public Blob getBlob(int columnIndex) throws SQLException {
    throw notSupported("getBlob");
  }

  public Clob getClob(int columnIndex) throws SQLException {
    throw notSupported("getClob");
  }

  public Clob getClob(String columnLabel) throws SQLException {
    return getClob(findColumn(columnLabel));
  }

  public void updateRef(int columnIndex, Ref x) throws SQLException {
    throw notSupported("updateRef");
  }

  public void updateRef(String columnLabel, Ref x) throws SQLException {
    throw notSupported("updateRef");
  }

  public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException {
    throw notSupported("updateBlob");
  }

  public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException {
    throw notSupported("updateBlob");
  }

  public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {
    throw notSupported("updateBlob");
  }

  public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException {
    throw notSupported("updateBlob");
  }

  public void updateBlob(String columnLabel, Blob x) throws SQLException {
    throw notSupported("updateBlob");
  }

  public void updateBlob(int columnIndex, Blob x) throws SQLException {
    throw notSupported("updateBlob");
  }

  public void updateClob(String columnLabel, Clob x) throws SQLException {
    throw notSupported("updateClob");
  }

  public void updateClob(int columnIndex, Clob x) throws SQLException {
    throw notSupported("updateClob");
  }

  public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
    throw notSupported("updateClob");
  }

  public void updateClob(int columnIndex, Reader reader) throws SQLException {
    throw notSupported("updateClob");
  }

  public void updateClob(String columnLabel, Reader reader) throws SQLException {
    throw notSupported("updateClob");
  }

  public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
    throw notSupported("updateClob");
  }

  public void updateArray(int columnIndex, Array x) throws SQLException {
    throw notSupported("updateArray");
  }

  public void updateArray(String columnLabel, Array x) throws SQLException {
    throw notSupported("updateArray");
  }

  public RowId getRowId(String columnLabel) throws SQLException {
    return getRowId(findColumn(columnLabel));
  }

  public RowId getRowId(int columnIndex) throws SQLException {
    throw notSupported("getRowId");
  }

  public void updateRowId(int columnIndex, RowId x) throws SQLException {
    throw notSupported("updateRowId");
  }

  public void updateRowId(String columnLabel, RowId x) throws SQLException {
    throw notSupported("updateRowId");
  }

  public void updateNString(String columnLabel, String x) throws SQLException {
    throw notSupported("updateNString");
  }

  public void updateNString(int columnIndex, String x) throws SQLException {
    throw notSupported("updateNString");
  }

  public void updateNClob(String columnLabel, Reader reader) throws SQLException {
    throw notSupported("updateNClob");
  }

  public void updateNClob(int columnIndex, Reader reader) throws SQLException {
    throw notSupported("updateNClob");
  }

  public void updateNClob(int columnIndex, NClob x) throws SQLException {
    throw notSupported("updateNClob");
  }

  public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
    throw notSupported("updateNClob");
  }

  public void updateNClob(String columnLabel, NClob x) throws SQLException {
    throw notSupported("updateNClob");
  }

  public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
    throw notSupported("updateNClob");
  }

  public NClob getNClob(int columnIndex) throws SQLException {
    throw notSupported("getNClob");
  }

  public NClob getNClob(String columnLabel) throws SQLException {
    return getNClob(findColumn(columnLabel));
  }

  public SQLXML getSQLXML(String columnLabel) throws SQLException {
    return getSQLXML(findColumn(columnLabel));
  }

  public SQLXML getSQLXML(int columnIndex) throws SQLException {
    throw notSupported("getSQLXML");
  }

  public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
    throw notSupported("updateSQLXML");
  }

  public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
    throw notSupported("updateSQLXML");
  }

  public String getNString(String columnLabel) throws SQLException {
    return getNString(findColumn(columnLabel));
  }

  /**
   * This returns the same text as getString, with no separate national-character handling.
   */
  public String getNString(int columnIndex) throws SQLException {
    return value(columnIndex);
  }

  public Reader getNCharacterStream(int columnIndex) throws SQLException {
    String v = value(columnIndex);
    return v == null ? null : new StringReader(v);
  }

  public Reader getNCharacterStream(String columnLabel) throws SQLException {
    return getNCharacterStream(findColumn(columnLabel));
  }

  public void updateNCharacterStream(int columnIndex, Reader reader) throws SQLException {
    throw notSupported("updateNCharacterStream");
  }

  public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
    throw notSupported("updateNCharacterStream");
  }

  public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
    throw notSupported("updateNCharacterStream");
  }

  public void updateNCharacterStream(int columnIndex, Reader reader, long length) throws SQLException {
    throw notSupported("updateNCharacterStream");
  }
}
