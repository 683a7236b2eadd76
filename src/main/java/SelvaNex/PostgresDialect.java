/*
 * Supplies PostgreSQL specifics to the DatabaseDialect base: the JDBC driver class, column type
 * names, double-quote identifier quoting, an ALTER TABLE rename, boolean conversion and
 * LIMIT/OFFSET paging. It reports foreign keys, identity columns and sequences as unsupported.
 */
package SelvaNex;

import java.sql.SQLException;
import java.sql.Types;

class PostgresDialect extends DatabaseDialect {
    public static final String DRIVER_CLASS_NAME = "org.postgresql.Driver";


    public PostgresDialect() {
        super.setProviderName("Npgsql.NpgsqlConnection,Npgsql");
    }

    @Override
    public String getDriverClassName() {
        return DRIVER_CLASS_NAME;
    }

    @Override
    public String getParamPrefix() {
        return "@";
    }

    @Override
    public String getTimestampType() {
        return "timestamp";
    }

    @Override
    public String getTimeType() {
        return "time";
    }

    @Override
    public String getRealType() {
        return "real";
    }
    @Override
    protected int getMaxNameLength() {
        return 31;
    }

    @Override
    public String getBigIntType() {
        return "bigint";
    }

    @Override
    public String getIntegerType() {
        return "integer";
    }

    @Override
    public String getSmallIntType() {
        return "smallint";
    }

    @Override
    public String getBooleanType() {
        return "boolean";
    }

    @Override
    public String getVarcharType(int size) {
        return "varchar(" + size + ")";
    }

    @Override
    public String getQuoteFormat() {
        // The %s slot takes the identifier, so orders becomes "orders".
        return "\"%s\"";
    }

    @Override
    public String getRenameTableSql(String oldTableName, String newTableName) throws Exception {
        StringBuilder builder = new StringBuilder();
        NameQuoter quoter = getQuoter();

        builder.append("ALTER TABLE ");
        // Both names are quoted by the quoter from getQuoter before being placed into ALTER TABLE
        // ... RENAME TO.
        builder.append(quoter.quote(oldTableName));
        builder.append(" RENAME TO ");
        builder.append(quoter.quote(newTableName));

        return builder.toString();
    }

    @Override
    public boolean supportsSchemas() {
        return true;
    }

    @Override
    protected DatabaseDialect createInstance() {

        // Returns a fresh dialect, so its constructor sets the provider name again.
        return new PostgresDialect();
    }

    @Override
    public Object convertValue(Object value, int fieldSqlType) throws SQLException {
        if (value == null) {
            return null;
        }
        if (fieldSqlType == Types.BOOLEAN)
        {
            // A Boolean stays; 1 of any number type, and the text 1 or true, map to true.
            if (value instanceof Boolean) return value;
            // Numbers are compared as doubles, so 1, 1L and 1.0 give true while 0, 2 or 0.5 give
            // false. Text such as ' TRUE ' is trimmed and matched without regard to case.
            if (value instanceof Number) return ((Number) value).doubleValue() == 1;
            return value.toString().trim().equals("1") || value.toString().trim().equalsIgnoreCase("true");
        }
        // Only the boolean column type is handled here; every other type uses the base conversion.
        return super.convertValue(value, fieldSqlType);
    }

    @Override
    protected String buildSelectSql(SelectStatement selectStatement) throws Exception {

        LimitSpec limit = selectStatement.getLimit();
        NameQuoter quoter = getQuoter();

        // With no limit spec, or with both limit and offset at zero or below, the statement SQL is
        // returned unchanged.
        if (limit == null || (limit.limit <= 0 && limit.offset <= 0)) {
            return selectStatement.toSql(quoter);
        }

        StringBuilder sql = new StringBuilder();

        sql.append(selectStatement.toSql(quoter));

        // Each clause is added only when its value is positive. Limit 10 with offset 20 appends
        // LIMIT 10 and then OFFSET 20, while an offset alone gives just the OFFSET clause.
        if (limit.limit > 0)
            sql.append(" LIMIT ").append(limit.limit).append(" ");


        if (limit.offset > 0)
            sql.append(" OFFSET ").append(limit.offset).append(" ");


        return sql.toString();
    }

    @Override
    public boolean supportsForeignKeys() {
        return false;
    }

    @Override
    public boolean supportsIdentity() {
        return false;
    }

    @Override
    public boolean supportsSequences() {
        return false;
    }

}
