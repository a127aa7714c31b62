package com.prironix.edp.commons.ejeconfig.indexing.cc;

import org.apache.log4j.Logger;

/**
 * Eumeration with valid datatypes for computed columns.
 * 
 * 
 */
public enum CCDataType {

	/**
	 * Each constant pairs its SQL column type with the value used when the field is not set. The
	 * string types use a text value, the numeric ones 99999999 and boolean false.
	 */
	NVARCHAR("nvarchar(255)", "zzzzzzzz"),
	VARCHAR("varchar(255)", "zzzzzzzz"),
	INTEGER("int", 99999999),
	REAL("real", 99999999),
	DOUBLE("double precision", 99999999),
	BOOLEAN("bit", false);

	private static final Logger LOGGER = Logger.getLogger(CCDataType.class);

	private String m_strSqlDataType = "";

	private Object m_defaultValue = null;

	private CCDataType(final String sqlDataType, final Object defaultValue) {
		m_strSqlDataType = sqlDataType;
		m_defaultValue = defaultValue;
	}

	/**
	 * returns the sql string for the computed colum datatype. These string varies between different databases
	 * 
	 * @return the sqldatatype
	 */
	public String toSqlDataTypeString() {
		return m_strSqlDataType;
	}

	/**
	 * gets the <code>CCDataType</code> object by with given (data type) name.
	 * Returns default data type {@link CCDataType#NVARCHAR} if data type name is not valid.
	 * 
	 * @param dataType
	 *            name representing the <code>CCDataType</code> object
	 * @return the data type object
	 * @see #getDefaultDatatype()
	 */
	public static CCDataType forName(final String dataType) {
		CCDataType result = getDefaultDatatype();
		boolean bFound = false;

		// Null or blank names skip the search and end in the warning below with the default,
		// NVARCHAR.
		if (dataType != null && dataType.trim().length() > 0) {
			final CCDataType[] values = CCDataType.values();
			for (int i = 0; i < values.length && !bFound; i++) {
				final CCDataType curDataType = values[i];
				if (curDataType.name().equalsIgnoreCase(dataType)) {
					bFound = true;
					result = curDataType;
				}
			}
		}

		// A warning is logged for every unmatched name, null and blank included.
		if (!bFound) {
			LOGGER.warn("'" + dataType + "' is not a valid value for enum " + CCDataType.class.getName() + " usiing default value: '" + result.name() + "'");
		}

		return result;
	}

	@Override
	public String toString() {
		return name().toUpperCase();
	}

	/**
	 * returns the default data type
	 * 
	 * @return the default data type
	 */
	public static CCDataType getDefaultDatatype() {
		// The first declared constant is also the fallback of forName, so it must stay first.
		return CCDataType.values()[0];
	}

	/**
	 * returns the default value as string that will be set if field is not set
	 * 
	 * @return the default value of the data type
	 */
	public String getDefaultValue() {
		// Non-string defaults come back in their toString form, e.g. "99999999" or "false".
		return m_defaultValue.toString();
	}

}
