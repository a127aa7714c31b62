/*
 * Parses and represents the sort direction of an index on a computed column, falling back to the
 * first constant, ASC, when the input is not recognised.
 */
package com.prironix.edp.commons.ejeconfig.indexing.cc;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public enum CCIndexDirection {
	ASC,
	DESC,
	BOTH,
	NONE;
	
	private static final Logger LOGGER = LogManager.getLogger(CCIndexDirection.class);	
	/**
	 * Compares the input with the constant names, ignoring case, so "desc" gives DESC. Null, blank
	 * or unmatched input keeps ASC and logs a warning that quotes the rejected value.
	 */
	public static CCIndexDirection forName(String strName) {
		CCIndexDirection res = getDefaultIndexingDirection();
		boolean bFoundEnumVal = false;
		if(strName != null && strName.trim().length() > 0) {
			CCIndexDirection[] enumValues = CCIndexDirection.values();
			for(int i = 0; i < enumValues.length && !bFoundEnumVal; i++) {
				CCIndexDirection curIdxDir = enumValues[i];
				if(curIdxDir.name().equalsIgnoreCase(strName)) {
					bFoundEnumVal = true;
					res = curIdxDir;
				}
			}
		}
		if(!bFoundEnumVal) {
			LOGGER.warn("'"+strName+"' is not a valid value for enum "+CCIndexDirection.class.getName()+" usiing default value: '"+res.name()+"'");
		}
		return res;
	}
	
	public static final CCIndexDirection getDefaultIndexingDirection() {
		return CCIndexDirection.values()[0];
	}

	@Override
	public String toString() {
		return name().toUpperCase();
	}
}
