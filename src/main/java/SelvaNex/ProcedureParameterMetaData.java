package SelvaNex;

import java.sql.ParameterMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

/**
 * Internal server class
 * 
 * <code>ProcedureParameterMetaData</code> implements
 * the <code>java.sql.ParameterMetaData</code> interface.
 * Parameter information is read from the following columns.
 *
 *  Column name Column data type Description 
 *  info:name  VARCHAR  parameter name
 *  info:datatype  VARCHAR  the data type name of the parameter, defaults to "string"
 *  info:type  VARCHAR  "output" for output parameters, anything else is an input
 *  info:columnsize  INT  column size
 *  info:scale  INT  scale
 * 
 */
class ProcedureParameterMetaData implements ParameterMetaData {

	private static final String OUTPUT_TYPE = "output";
	
	List<DataRow> paramInfo = null;
	private int paramCount;
	private int[] jdbcTypes;
	
	public ProcedureParameterMetaData(List<DataRow> info) {
		paramInfo = info;
		// The list holds one more row than there are parameters. Indices are 1-based, so
		// get(pindex) reads rows 1 to paramCount and row 0 is never read as a parameter.
		paramCount = info.size()-1;
		jdbcTypes = new int[paramCount];
	}

	public String getParameterName(int pindex) throws SQLException {
		checkParameterIndex(pindex);
		String name = null;
		try {
			DataRow row = paramInfo.get(pindex);
			name = row.getValue("info:name");
		} catch (Exception e) {
			throw new DriverException(e.getMessage());
		}
		return name;
	}

	public String getParameterClassName(int pindex) throws SQLException {
		checkParameterIndex(pindex);
		return JdbcTypes.getClassName(getParameterType(pindex));
	}

	public int getParameterCount() throws SQLException {
		return paramCount;
	}

	public int getParameterMode(int pindex) throws SQLException {
		checkParameterIndex(pindex);
		DataRow row = paramInfo.get(pindex);
		int pmode = ParameterMetaData.parameterModeUnknown;
		try {
			String type = row.getValue("info:type");
			// Any type other than exactly "output", including null, counts as an input.
			if (! OUTPUT_TYPE.equals(type)) {
				pmode = ParameterMetaData.parameterModeIn;
			} else {
				pmode = ParameterMetaData.parameterModeOut;
			}
		} catch (Exception e) {
			throw new DriverException(e.getMessage());
		}
		return pmode;
	}

	public int getParameterType(int pindex) throws SQLException {
		checkParameterIndex(pindex);
		int type = Types.VARCHAR;
		try {
			DataRow row = paramInfo.get(pindex);
			String typeStr = row.getValue("info:datatype");
			if (typeStr == null || typeStr.length() <= 0) {
				typeStr = "string";
			}
			type = JdbcTypes.getType(typeStr);
		} catch (Exception e) {
			throw new DriverException(e.getMessage());
		}
		return type;
	}

	public String getParameterTypeName(int pindex) throws SQLException {
		checkParameterIndex(pindex);
		return JdbcTypes.getTypeName(getParameterType(pindex));
	}

	public int getPrecision(int pindex) throws SQLException {
		checkParameterIndex(pindex);
		DataRow row = paramInfo.get(pindex);
		String colSize = null;
		try {
			colSize = row.getValue("info:columnsize");
			if (colSize == null) {
				// A missing size defaults to 2000; a non-numeric value throws
				// NumberFormatException.
				colSize = "2000";
			}
		} catch (Exception e) {
			throw new DriverException(e.getMessage());
		}
		return Integer.valueOf(colSize);
	}

	public int getScale(int pindex) throws SQLException {
		checkParameterIndex(pindex);
		DataRow row = paramInfo.get(pindex);
		String scale = null;
		try {
			scale = row.getValue("info:scale");
			if (scale == null) {
				// A missing scale defaults to 6.
				scale = "6";
			}
		} catch (Exception e) {
			throw new DriverException(e.getMessage());
		}
		return Integer.valueOf(scale);
	}

	public int isNullable(int pindex) throws SQLException {
		return ParameterMetaData.parameterNullable;
	}

	public boolean isSigned(int pindex) throws SQLException {
		return true;
	}

	
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return ErrorFactory.unwrap(this, iface);
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return iface.isInstance(this);
	}

	/**
	 * Set the number of parameters used in the procedure in case the one used
	 * when creating this object was not correct.
	 * @param pcount
	 * @throws SQLException
	 */
	void setParameterCount(int pcount) throws SQLException {
		// The count must stay below the list size because row 0 is not a parameter. Resetting it
		// discards the JDBC types set so far.
		if (pcount < 0 || pcount >= paramInfo.size()) {
			throw new DriverException(
					ErrorFactory.format(
					"Procedure may have at most ({0}) parameters.",
					paramInfo.size() - 1));
		}
		paramCount = pcount;
		jdbcTypes = new int[paramCount];
	}

	/**
	 * Get the JDBC type set for a parameter, or VARCHAR if none was set.
	 * @param pindex
	 * @return int
	 * @throws SQLException
	 */
	int getJdbcType(int pindex) throws SQLException {
		checkParameterIndex(pindex);
		// Types.NULL is 0, so parameters that were never set read as VARCHAR.
		int jType = jdbcTypes[pindex - 1];
		if (jType == Types.NULL) {
			// use the VARCHAR JDBC type as the default.
			jType = Types.VARCHAR;
		}
		return jType;
	}

	/**
	 * Set the JDBC type of a parameter.
	 *
	 * @param pindex
	 * @param jType
	 * @throws SQLException
	 */
	void setJdbcType(int pindex, int jType) throws SQLException {
		checkParameterIndex(pindex);
		jdbcTypes[pindex - 1] = jType;
	}

	/**
	 * Verify that a given parameter index is valid. Throws exception if the 
	 * index is not within the valid range.
	 *
	 * @param index Index of the parameter
	 * @throws SQLException
	 */
	void checkParameterIndex(int index) throws SQLException {
		int max = getParameterCount();
		// Valid indices run from 1 to getParameterCount(), as in JDBC.
		if (index < 1 || index > max) {
			throw new DriverException(
				ErrorFactory.format(
					"Index [{0}] in the parameter metadata is out of range.", index));
		}
	}
}
