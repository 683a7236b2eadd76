package SelvaNex;

import static SelvaNex.ErrorFactory.notSupported;

import java.sql.ParameterMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;

/**
 * The driver's java.sql.DatabaseMetaData. The subclass supplies the product name and the
 * versions. DynamoDB has no catalogs, schemas, transactions or joins; only forward-only,
 * read-only result sets are offered.
 */
public abstract class BaseDatabaseMetaData implements java.sql.DatabaseMetaData {

  /**
   * Set once by the constructor. getURL, getUserName, isReadOnly, getConnection and every catalog
   * lookup go through it.
   */
  protected BaseConnection connection;

  public BaseDatabaseMetaData(BaseConnection conn) {
    connection = conn;
  }

  public boolean allProceduresAreCallable() throws SQLException {
    return true;
  }

  public boolean allTablesAreSelectable() throws SQLException {
    return true;
  }

  public String getURL() throws SQLException {
    return connection.internalConnection.connectionUrl;
  }

  public String getUserName() throws SQLException {
    // JDBC's user name is reported as the connection's AccessKey setting.
    return connection.internalConnection.getProperty("AccessKey");
  }

  public boolean isReadOnly() throws SQLException {
    return connection.isReadOnly();
  }

  public boolean nullsAreSortedHigh() throws SQLException {
    return false;
  }

  public boolean nullsAreSortedLow() throws SQLException {
    return false;
  }

  public boolean nullsAreSortedAtStart() throws SQLException {
    return false;
  }

  public boolean nullsAreSortedAtEnd() throws SQLException {
    return false;
  }

  public String getDriverName() throws SQLException {
    // The driver name and the product name are the same string, both supplied by the subclass.
    return getDatabaseProductName();
  }

  public boolean usesLocalFiles() throws SQLException {
    return false;
  }

  public boolean usesLocalFilePerTable() throws SQLException {
    return false;
  }

  public boolean supportsMixedCaseIdentifiers() throws SQLException {
    return true;
  }

  public boolean storesUpperCaseIdentifiers() throws SQLException {
    return false;
  }

  public boolean storesLowerCaseIdentifiers() throws SQLException {
    return false;
  }

  public boolean storesMixedCaseIdentifiers() throws SQLException {
    return false;
  }

  public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
    return true;
  }

  public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
    return false;
  }

  public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
    return false;
  }

  public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
    return false;
  }

  public String getIdentifierQuoteString() throws SQLException {
    return "\"";
  }

  public String getSQLKeywords() throws SQLException {
    return "";
  }

  public String getNumericFunctions() throws SQLException {
    return "";
  }

  public String getStringFunctions() throws SQLException {
    return "";
  }

  public String getSystemFunctions() throws SQLException {
    return "";
  }

  public String getTimeDateFunctions() throws SQLException {
    return "";
  }

  public String getSearchStringEscape() throws SQLException {
    // With no escape string, % and _ in a pattern are always wildcards; matches below has no way
    // to take them literally.
    return "";
  }

  public String getExtraNameCharacters() throws SQLException {
    // Hyphen and dot are the extra characters names may hold.
    return "-.";
  }

  public boolean supportsAlterTableWithAddColumn() throws SQLException {
    return false;
  }

  public boolean supportsAlterTableWithDropColumn() throws SQLException {
    return false;
  }

  public boolean supportsColumnAliasing() throws SQLException {
    return true;
  }

  public boolean nullPlusNonNullIsNull() throws SQLException {
    return true;
  }

  public boolean supportsConvert() throws SQLException {
    return false;
  }

  public boolean supportsConvert(int fromType, int toType) throws SQLException {
    return false;
  }

  public boolean supportsTableCorrelationNames() throws SQLException {
    return false;
  }

  public boolean supportsDifferentTableCorrelationNames() throws SQLException {
    return false;
  }

  public boolean supportsExpressionsInOrderBy() throws SQLException {
    return false;
  }

  public boolean supportsOrderByUnrelated() throws SQLException {
    return false;
  }

  public boolean supportsGroupBy() throws SQLException {
    return false;
  }

  public boolean supportsGroupByUnrelated() throws SQLException {
    return false;
  }

  public boolean supportsGroupByBeyondSelect() throws SQLException {
    return false;
  }

  public boolean supportsLikeEscapeClause() throws SQLException {
    return false;
  }

  public boolean supportsMultipleResultSets() throws SQLException {
    return false;
  }

  public boolean supportsMultipleTransactions() throws SQLException {
    return false;
  }

  public boolean supportsNonNullableColumns() throws SQLException {
    return true;
  }

  public boolean supportsMinimumSQLGrammar() throws SQLException {
    return true;
  }

  public boolean supportsCoreSQLGrammar() throws SQLException {
    return false;
  }

  public boolean supportsExtendedSQLGrammar() throws SQLException {
    return false;
  }

  public boolean supportsANSI92EntryLevelSQL() throws SQLException {
    return false;
  }

  public boolean supportsANSI92IntermediateSQL() throws SQLException {
    return false;
  }

  public boolean supportsANSI92FullSQL() throws SQLException {
    return false;
  }

  public boolean supportsIntegrityEnhancementFacility() throws SQLException {
    return false;
  }

  public boolean supportsOuterJoins() throws SQLException {
    return false;
  }

  public boolean supportsFullOuterJoins() throws SQLException {
    return false;
  }

  public boolean supportsLimitedOuterJoins() throws SQLException {
    return false;
  }

  public String getSchemaTerm() throws SQLException {
    return "schema";
  }

  public String getProcedureTerm() throws SQLException {
    return "procedure";
  }

  public String getCatalogTerm() throws SQLException {
    return "catalog";
  }

  public boolean isCatalogAtStart() throws SQLException {
    return true;
  }

  public String getCatalogSeparator() throws SQLException {
    return ".";
  }

  public boolean supportsSchemasInDataManipulation() throws SQLException {
    return false;
  }

  public boolean supportsSchemasInProcedureCalls() throws SQLException {
    return false;
  }

  public boolean supportsSchemasInTableDefinitions() throws SQLException {
    return false;
  }

  public boolean supportsSchemasInIndexDefinitions() throws SQLException {
    return false;
  }

  public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
    return false;
  }

  public boolean supportsCatalogsInDataManipulation() throws SQLException {
    return false;
  }

  public boolean supportsCatalogsInProcedureCalls() throws SQLException {
    return false;
  }

  public boolean supportsCatalogsInTableDefinitions() throws SQLException {
    return false;
  }

  public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
    return false;
  }

  public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
    return false;
  }

  public boolean supportsPositionedDelete() throws SQLException {
    return false;
  }

  public boolean supportsPositionedUpdate() throws SQLException {
    return false;
  }

  public boolean supportsSelectForUpdate() throws SQLException {
    return false;
  }

  public boolean supportsStoredProcedures() throws SQLException {
    return true;
  }

  public boolean supportsSubqueriesInComparisons() throws SQLException {
    return false;
  }

  public boolean supportsSubqueriesInExists() throws SQLException {
    return false;
  }

  public boolean supportsSubqueriesInIns() throws SQLException {
    return false;
  }

  public boolean supportsSubqueriesInQuantifieds() throws SQLException {
    return false;
  }

  public boolean supportsCorrelatedSubqueries() throws SQLException {
    return false;
  }

  public boolean supportsUnion() throws SQLException {
    return false;
  }

  public boolean supportsUnionAll() throws SQLException {
    return false;
  }

  public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
    return false;
  }

  public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
    return false;
  }

  public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
    return false;
  }

  public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
    return false;
  }

  public int getMaxBinaryLiteralLength() throws SQLException {
    // Under JDBC, 0 means the limit is unknown or absent. Every getMax method here returns it
    // except getMaxTableNameLength.
    return 0;
  }

  public int getMaxCharLiteralLength() throws SQLException {
    return 0;
  }

  public int getMaxColumnNameLength() throws SQLException {
    return 0;
  }

  public int getMaxColumnsInGroupBy() throws SQLException {
    return 0;
  }

  public int getMaxColumnsInIndex() throws SQLException {
    return 0;
  }

  public int getMaxColumnsInOrderBy() throws SQLException {
    return 0;
  }

  public int getMaxColumnsInSelect() throws SQLException {
    return 0;
  }

  public int getMaxColumnsInTable() throws SQLException {
    return 0;
  }

  public int getMaxConnections() throws SQLException {
    return 0;
  }

  public int getMaxCursorNameLength() throws SQLException {
    return 0;
  }

  public int getMaxIndexLength() throws SQLException {
    return 0;
  }

  public int getMaxSchemaNameLength() throws SQLException {
    return 0;
  }

  public int getMaxProcedureNameLength() throws SQLException {
    return 0;
  }

  public int getMaxCatalogNameLength() throws SQLException {
    return 0;
  }

  public int getMaxRowSize() throws SQLException {
    return 0;
  }

  public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
    return true;
  }

  public int getMaxStatementLength() throws SQLException {
    return 0;
  }

  public int getMaxStatements() throws SQLException {
    return 0;
  }

  public int getMaxTableNameLength() throws SQLException {
    return 255;
  }

  public int getMaxTablesInSelect() throws SQLException {
    return 0;
  }

  public int getMaxUserNameLength() throws SQLException {
    return 0;
  }

  public int getDefaultTransactionIsolation() throws SQLException {
    // TRANSACTION_NONE agrees with supportsTransactions returning false;
    // supportsTransactionIsolationLevel accepts only this level.
    return java.sql.Connection.TRANSACTION_NONE;
  }

  public boolean supportsTransactions() throws SQLException {
    return false;
  }

  public boolean supportsTransactionIsolationLevel(int level) throws SQLException {
    return level == java.sql.Connection.TRANSACTION_NONE;
  }

  public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
    return false;
  }

  public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
    return false;
  }

  public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
    return false;
  }

  public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
    return false;
  }

  /**
   * The stored procedures (ProcedureRunner's) whose names match the pattern, described by their
   * operation's rsb:info.
   */
  public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
    List<Object[]> procedures = new ArrayList<Object[]>();
    for (String name : ProcedureRunner.PROCEDURES) {
      if (matches(name, procedureNamePattern)) {
        // Row 0 of the description is the procedure itself, and its info:desc fills REMARKS. The
        // catalog and schema arguments are ignored.
        procedures.add(new Object[] { null, null, name, null, null, null, procedureRows(name, false).get(0).getValue("info:desc"),
            procedureReturnsResult, name });
      }
    }
    // Column 8, PROCEDURE_TYPE, is INTEGER; every other column is VARCHAR.
    return resultSet(new String[] { "PROCEDURE_CAT", "PROCEDURE_SCHEM", "PROCEDURE_NAME", "RESERVED1", "RESERVED2", "RESERVED3",
        "REMARKS", "PROCEDURE_TYPE", "SPECIFIC_NAME" }, new int[] { 8 }, procedures);
  }

  /**
   * The parameters (the inputs of the rsb:info but those the connection fills) and the result
   * columns (its outputs) of the procedures matching the pattern.
   */
  public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException {
    List<Object[]> columns = new ArrayList<Object[]>();
    for (String name : ProcedureRunner.PROCEDURES) {
      if (!matches(name, procedureNamePattern)) {
        continue;
      }
      // A failure to describe any one procedure aborts the whole listing as a DriverException.
      List<DataRow> rows = procedureRows(name, true);
      ProcedureParameterMetaData md = new ProcedureParameterMetaData(rows);
      // Inputs and results are numbered separately. Three inputs and two outputs get
      // ORDINAL_POSITION 1, 2, 3 and 1, 2.
      int[] positions = new int[2];
      for (int i = 1; i <= md.getParameterCount(); i++) {
        // Only parameterModeIn counts as an input; every other mode becomes a result column.
        boolean in = md.getParameterMode(i) == ParameterMetaData.parameterModeIn;
        // The position is counted before the name filter, so a filtered-out parameter still uses
        // up its number.
        int position = ++positions[in ? 0 : 1];
        String column = md.getParameterName(i);
        if (!matches(column, columnNamePattern)) {
          continue;
        }
        // Parameter i is read from rows.get(i), the same index ProcedureParameterMetaData was
        // given. Row 0 is the procedure row that getProcedures reads. A missing info:required
        // counts as optional.
        boolean required = ServiceUtil.toBoolean(rows.get(i).getValue("info:required"), false);
        // PRECISION and LENGTH both take the parameter's precision; RADIX is always 10.
        columns.add(new Object[] { null, null, name, column, in ? procedureColumnIn : procedureColumnResult,
            md.getParameterType(i), md.getParameterTypeName(i), md.getPrecision(i), md.getPrecision(i), md.getScale(i), 10,
            required ? procedureNoNulls : procedureNullable, rows.get(i).getValue("info:desc"), rows.get(i).getValue("info:default"),
            null, null, null, position, required ? "NO" : "YES", name });
      }
    }
    return resultSet(new String[] { "PROCEDURE_CAT", "PROCEDURE_SCHEM", "PROCEDURE_NAME", "COLUMN_NAME", "COLUMN_TYPE",
        "DATA_TYPE", "TYPE_NAME", "PRECISION", "LENGTH", "SCALE", "RADIX", "NULLABLE", "REMARKS", "COLUMN_DEF", "SQL_DATA_TYPE",
        "SQL_DATETIME_SUB", "CHAR_OCTET_LENGTH", "ORDINAL_POSITION", "IS_NULLABLE", "SPECIFIC_NAME" },
        new int[] { 5, 6, 8, 9, 10, 11, 12, 15, 16, 17, 18 }, columns);
  }

  private static List<DataRow> procedureRows(String name, boolean outputs) throws SQLException {
    try {
      return ProcedureRunner.describeParameters(name, outputs);
    } catch (ProcessingException e) {
      // Only the message of the ProcessingException is carried into the SQLException.
      throw new DriverException(e.getMessage());
    }
  }

  /**
   * The tables ListTablesProcedure lists, all pages, whose names match the pattern.
   */
  public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
    List<Object[]> tables = new ArrayList<Object[]>();
    // "TABLE" is the only table type. A types array without it, matched case-sensitively, yields
    // an empty result.
    if (types == null || Arrays.asList(types).contains("TABLE")) {
      // An empty start name asks for the first page.
      String start = "";
      do {
        DataRow inputs = RecordFactory.newRecord();
        inputs.setValue("tablestartname", start);
        List<DataRow> rows = runOperation(new ListTablesProcedure(), inputs);
        // Reset before each page. Otherwise a page with no LastEvaluatedTableName would ask for
        // the same page again instead of ending the loop.
        start = "";
        for (DataRow row : rows) {
          // The pattern is applied after each page is fetched, so every page is listed whatever
          // the pattern.
          for (int i = 0; i < row.getCount("TableNames"); i++) {
            String name = row.getValueAt("TableNames", i);
            if (matches(name, tableNamePattern)) {
              tables.add(new Object[] { null, null, name, "TABLE", null, null, null, null, null, null });
            }
          }
          // If several rows carry a continuation name, the last one wins.
          if (row.getValue("LastEvaluatedTableName") != null) start = row.getValue("LastEvaluatedTableName");
        }
      } while (start.length() > 0);
    }
    return resultSet(new String[] { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "TABLE_TYPE", "REMARKS", "TYPE_CAT",
        "TYPE_SCHEM", "TYPE_NAME", "SELF_REFERENCING_COL_NAME", "REF_GENERATION" }, null, tables);
  }

  public ResultSet getSchemas() throws SQLException {
    // There are no schemas or catalogs, so these return the standard columns with no rows.
    return resultSet(new String[] { "TABLE_SCHEM", "TABLE_CATALOG" }, null, new ArrayList<Object[]>());
  }

  public ResultSet getCatalogs() throws SQLException {
    return resultSet(new String[] { "TABLE_CAT" }, null, new ArrayList<Object[]>());
  }

  public ResultSet getTableTypes() throws SQLException {
    return resultSet(new String[] { "TABLE_TYPE" }, null, Arrays.asList(new Object[][] { { "TABLE" } }));
  }

  /**
   * The columns TableColumnsProvider reports for each table matching the pattern: key attributes
   * first, then those found in the sampled items (RowScanDepth of them).
   */
  public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
    List<Object[]> columns = new ArrayList<Object[]>();
    // The table name is passed to getTables as a pattern; then one ColumnQuery runs per matching
    // table.
    ResultSet tables = getTables(catalog, schemaPattern, tableNamePattern, null);
    while (tables.next()) {
      String table = tables.getString("TABLE_NAME");
      int position = 0;
      for (DataRow row : columnRows(table)) {
        // Counted before the column filter. With columns a, b and c and the pattern "c", column c
        // is reported at ORDINAL_POSITION 3.
        position++;
        String name = row.getValue("ColumnName");
        if (!matches(name, columnNamePattern)) {
          continue;
        }
        int type = JdbcTypes.getType(row.getValue("SystemDataType"));
        // A missing IsNullable counts as nullable.
        boolean nullable = ServiceUtil.toBoolean(row.getValue("IsNullable"), true);
        // ColumnSize and NumericScale must be decimal integer text, or Integer.valueOf throws
        // NumberFormatException. IS_AUTOINCREMENT and IS_GENERATEDCOLUMN are always "NO".
        columns.add(new Object[] { null, null, table, name, type, JdbcTypes.getTypeName(type),
            Integer.valueOf(row.getValue("ColumnSize")), null, Integer.valueOf(row.getValue("NumericScale")), 10,
            nullable ? columnNullable : columnNoNulls, row.getValue("Description"), null, null, null, null, position,
            nullable ? "YES" : "NO", null, null, null, null, "NO", "NO" });
      }
    }
    // The integer positions must match where the row arrays put Integer values, such as DATA_TYPE
    // at 5 and ORDINAL_POSITION at 17.
    return resultSet(new String[] { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "DATA_TYPE", "TYPE_NAME",
        "COLUMN_SIZE", "BUFFER_LENGTH", "DECIMAL_DIGITS", "NUM_PREC_RADIX", "NULLABLE", "REMARKS", "COLUMN_DEF",
        "SQL_DATA_TYPE", "SQL_DATETIME_SUB", "CHAR_OCTET_LENGTH", "ORDINAL_POSITION", "IS_NULLABLE", "SCOPE_CATALOG",
        "SCOPE_SCHEMA", "SCOPE_TABLE", "SOURCE_DATA_TYPE", "IS_AUTOINCREMENT", "IS_GENERATEDCOLUMN" },
        new int[] { 5, 7, 8, 9, 10, 11, 14, 15, 16, 17, 22 }, columns);
  }

  public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException {
    throw notSupported("getColumnPrivileges");
  }

  public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
    throw notSupported("getTablePrivileges");
  }

  public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException {
    throw notSupported("getBestRowIdentifier");
  }

  public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
    throw notSupported("getVersionColumns");
  }

  /**
   * The table's hash key (KEY_SEQ 1) and range key (KEY_SEQ 2).
   */
  public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
    List<Object[]> keys = new ArrayList<Object[]>();
    // The table name is used as given, not as a pattern. Attributes whose KeyType is neither HASH
    // nor RANGE are skipped.
    for (DataRow row : columnRows(table)) {
      String keyType = row.getValue("KeyType");
      if ("HASH".equals(keyType) || "RANGE".equals(keyType)) {
        // KEY_SEQ is 1 for the hash key and 2 for the range key; PK_NAME carries the key type.
        keys.add(new Object[] { null, null, table, row.getValue("ColumnName"), "HASH".equals(keyType) ? 1 : 2, keyType });
      }
    }
    // Sorting by KEY_SEQ puts the hash key first. The subtraction cannot overflow, since the
    // values are only 1 or 2.
    keys.sort((a, b) -> (Integer) a[4] - (Integer) b[4]);
    return resultSet(new String[] { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "KEY_SEQ", "PK_NAME" },
        new int[] { 5 }, keys);
  }

  public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
    throw notSupported("getImportedKeys");
  }

  public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
    throw notSupported("getExportedKeys");
  }

  public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException {
    throw notSupported("getCrossReference");
  }

  public ResultSet getTypeInfo() throws SQLException {
    throw notSupported("getTypeInfo");
  }

  public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
    throw notSupported("getIndexInfo");
  }

  public boolean supportsResultSetType(int type) throws SQLException {
    return type == ResultSet.TYPE_FORWARD_ONLY;
  }

  public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException {
    return type == ResultSet.TYPE_FORWARD_ONLY && concurrency == ResultSet.CONCUR_READ_ONLY;
  }

  public boolean ownUpdatesAreVisible(int type) throws SQLException {
    return false;
  }

  public boolean ownDeletesAreVisible(int type) throws SQLException {
    return false;
  }

  public boolean ownInsertsAreVisible(int type) throws SQLException {
    return false;
  }

  public boolean othersUpdatesAreVisible(int type) throws SQLException {
    return false;
  }

  public boolean othersDeletesAreVisible(int type) throws SQLException {
    return false;
  }

  public boolean othersInsertsAreVisible(int type) throws SQLException {
    return false;
  }

  public boolean updatesAreDetected(int type) throws SQLException {
    return false;
  }

  public boolean deletesAreDetected(int type) throws SQLException {
    return false;
  }

  public boolean insertsAreDetected(int type) throws SQLException {
    return false;
  }

  public boolean supportsBatchUpdates() throws SQLException {
    return true;
  }

  public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException {
    throw notSupported("getUDTs");
  }

  public java.sql.Connection getConnection() throws SQLException {
    return connection;
  }

  public boolean supportsSavepoints() throws SQLException {
    return false;
  }

  public boolean supportsNamedParameters() throws SQLException {
    return false;
  }

  public boolean supportsMultipleOpenResults() throws SQLException {
    return false;
  }

  public boolean supportsGetGeneratedKeys() throws SQLException {
    return false;
  }

  public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException {
    throw notSupported("getSuperTypes");
  }

  public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
    throw notSupported("getSuperTables");
  }

  public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException {
    throw notSupported("getAttributes");
  }

  public boolean supportsResultSetHoldability(int holdability) throws SQLException {
    // Both holdabilities are accepted; the default is to hold cursors over commit.
    return holdability == ResultSet.HOLD_CURSORS_OVER_COMMIT || holdability == ResultSet.CLOSE_CURSORS_AT_COMMIT;
  }

  public int getResultSetHoldability() throws SQLException {
    return ResultSet.HOLD_CURSORS_OVER_COMMIT;
  }

  public int getDatabaseMajorVersion() throws SQLException {
    // The product version must start "major.minor", so "2.3.1" gives 2 and 3. A version without a
    // dot makes getDatabaseMinorVersion throw ArrayIndexOutOfBoundsException, and a non-numeric
    // part throws NumberFormatException.
    return Integer.parseInt(getDatabaseProductVersion().split("\\.")[0]);
  }

  public int getDatabaseMinorVersion() throws SQLException {
    return Integer.parseInt(getDatabaseProductVersion().split("\\.")[1]);
  }

  public int getJDBCMajorVersion() throws SQLException {
    return 4;
  }

  public int getJDBCMinorVersion() throws SQLException {
    return 0;
  }

  public int getSQLStateType() throws SQLException {
    return sqlStateSQL;
  }

  public boolean locatorsUpdateCopy() throws SQLException {
    return false;
  }

  public boolean supportsStatementPooling() throws SQLException {
    return false;
  }

  public RowIdLifetime getRowIdLifetime() throws SQLException {
    return RowIdLifetime.ROWID_UNSUPPORTED;
  }

  public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
    // The catalog and pattern are ignored; the result is always empty.
    return getSchemas();
  }

  public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
    return false;
  }

  public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
    return false;
  }

  public ResultSet getClientInfoProperties() throws SQLException {
    throw notSupported("getClientInfoProperties");
  }

  public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException {
    throw notSupported("getFunctions");
  }

  public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException {
    throw notSupported("getFunctionColumns");
  }

  public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
    throw notSupported("getPseudoColumns");
  }

  public boolean generatedKeyAlwaysReturned() throws SQLException {
    return false;
  }

  /**
   * The rows ColumnQuery reports for the table.
   */
  private List<DataRow> columnRows(String table) throws SQLException {
    DataRow inputs = RecordFactory.newRecord();
    inputs.setValue("query:table", table);
    return runOperation(new ColumnQuery(), inputs);
  }

  /**
   * Runs an operation with the connection's settings: the "_connection" row built from the
   * Cursor, copied into the inputs as DynamoDbConnectionMapper names them. Returns the rows it
   * pushes.
   */
  private List<DataRow> runOperation(ColumnProvider operation, DataRow inputs) throws SQLException {
    try {
      return ProcedureRunner.run(connection.internalConnection, operation, inputs);
    } catch (ProcessingException e) {
      throw new DriverException(e.getMessage());
    }
  }

  /**
   * Whether the name matches a JDBC pattern (% any text, _ any character); null matches all.
   */
  private static boolean matches(String name, String pattern) {
    // A null pattern matches every name; an empty pattern matches only an empty name.
    if (pattern == null) {
      return true;
    }
    StringBuilder regex = new StringBuilder();
    for (char c : pattern.toCharArray()) {
      // Other characters are quoted, so regex metacharacters match literally. "Order_%" matches
      // "Orders" and "Order_2024" but not "Order". The match is case-sensitive and covers the
      // whole name.
      regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
    }
    return name.matches(regex.toString());
  }

  /**
   * A read-only result set of the rows; the columns at the given 1-based positions are INTEGER,
   * the others VARCHAR.
   */
  private static ResultSet resultSet(String[] names, int[] integerColumns, List<Object[]> rows) throws SQLException {
    RowSetMetaDataImpl meta = new RowSetMetaDataImpl();
    meta.setColumnCount(names.length);
    for (int i = 1; i <= names.length; i++) {
      meta.setColumnName(i, names[i - 1]);
      meta.setColumnLabel(i, names[i - 1]);
      meta.setColumnType(i, Types.VARCHAR);
    }
    // Every column starts as VARCHAR, and the listed 1-based positions are then switched to
    // INTEGER. A null list leaves all columns VARCHAR.
    for (int i = 0; integerColumns != null && i < integerColumns.length; i++) {
      meta.setColumnType(integerColumns[i], Types.INTEGER);
    }
    CachedRowSet rs = RowSetProvider.newFactory().createCachedRowSet();
    rs.setMetaData(meta);
    // Each row is inserted before the current one, so they are inserted from the last.
    for (int r = rows.size() - 1; r >= 0; r--) {
      Object[] row = rows.get(r);
      rs.moveToInsertRow();
      for (int i = 0; i < row.length; i++) {
        // Null values go through updateNull, so the cell reads back as SQL NULL.
        if (row[i] == null) {
          rs.updateNull(i + 1);
        } else {
          rs.updateObject(i + 1, row[i]);
        }
      }
      rs.insertRow();
      rs.moveToCurrentRow();
    }
    rs.setReadOnly(true);
    // Rewinds so that the caller's first next() returns the first row.
    rs.beforeFirst();
    return rs;
  }

  public <T> T unwrap(Class<T> iface) throws SQLException {
    return ErrorFactory.unwrap(this, iface);
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    // True only for types this object is an instance of; unwrap is left to ErrorFactory.
    return iface.isInstance(this);
  }
}
