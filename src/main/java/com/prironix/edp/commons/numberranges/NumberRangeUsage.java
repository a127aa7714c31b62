/*
 * Lists the usages document and attachment and parses names into them, defaulting to document for
 * unknown names.
 */
package com.prironix.edp.commons.numberranges;

public enum NumberRangeUsage {
	document,
	attachment;

	public static NumberRangeUsage getDefaultNumberRangeUsage() {
        return document;
	}

	public static NumberRangeUsage parseNumberRangeUsage(String strNumberRangeUsage) {
		NumberRangeUsage numberRangeUsage;
		try {
			numberRangeUsage = NumberRangeUsage.valueOf(strNumberRangeUsage);
		} catch (IllegalArgumentException e) {
			numberRangeUsage = getDefaultNumberRangeUsage();
		}
		return numberRangeUsage;
	}

	/**
	 * The returned name round-trips through parseNumberRangeUsage to the same constant.
	 */
	public final String getParamValue() {
		return this.name();
	}
}
