/*
 * Lists the SQL column types a computed column may use, pairing each one's SQL type text with a
 * default value. It also parses configuration names into constants, with NVARCHAR as the fallback.
 */
package com.prironix.edp.commons.ejeconfig.indexing.cc;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This Enum summarizes all available database datatypes, which are allowed for usage within the {@link ArchiveSearchMask}.
 * 
 *
 */
public enum CCSQLDataType {
	
	/**
	 * getDefaultValue turns these defaults into strings, so callers get "zzzzzzzz", "99999999" or
	 * "false".
	 */
	NVARCHAR("nvarchar(255)", "zzzzzzzz"),
	VARCHAR("varchar(255)","zzzzzzzz"),
	INTEGER("int", 99999999),
	REAL("real", 99999999),
	DOUBLE("double precision", 99999999),
	BOOLEAN("bit",false);
	
	private static final Logger LOGGER = LogManager.getLogger(CCSQLDataType.class);	
	private String m_strSqlDataType = "";
	private Object m_defaultValue = null;
	
	
	private CCSQLDataType(String sVal, Object defaultValue) {
		m_strSqlDataType = sVal;
		m_defaultValue = defaultValue;
	}

	public String toSqlDataTypeString() {
		return m_strSqlDataType;
	}
	
	/**
	 * Matches the constant names ignoring case, not the SQL text: "double" gives DOUBLE, but
	 * "double precision" matches nothing, so it falls back to NVARCHAR and logs a warning.
	 */
	public static CCSQLDataType forName(String strName) {
		CCSQLDataType res = getDefaultDatatype();
		boolean bFoundEnumVal = false;
		if(strName != null && strName.trim().length() > 0) {
			CCSQLDataType[] enumValues = CCSQLDataType.values();
			for(int i = 0; i < enumValues.length && !bFoundEnumVal; i++) {
				CCSQLDataType curIdxDir = enumValues[i];
				if(curIdxDir.name().equalsIgnoreCase(strName)) {
					bFoundEnumVal = true;
					res = curIdxDir;
				}
			}
		}
		if(!bFoundEnumVal) {
			LOGGER.warn("'"+strName+"' is not a valid value for enum "+CCSQLDataType.class.getName()+" usiing default value: '"+res.name()+"'");
		}
		return res;
	}

	@Override
	public String toString() {
		return name().toUpperCase();
	}
	
	public static CCSQLDataType getDefaultDatatype() {
		return CCSQLDataType.values()[0];
	}

	public String getDefaultValue() {
		return m_defaultValue.toString();
	}
	
}
