/*
 * Lists the statuses valid and exhausted and parses names into them. An unknown name becomes
 * exhausted, so it never passes a filter that asks for valid.
 */
package com.prironix.edp.commons.numberranges;

public enum NumberRangeStatus {
	valid,
	exhausted;

	public static NumberRangeStatus getDefaultNumberRangeStatus() {
        return exhausted;
	}

	public static NumberRangeStatus parseNumberRangeStatus(String strNumberRangeStatus) {
		NumberRangeStatus numberRangeStatus;
		try {
			numberRangeStatus = NumberRangeStatus.valueOf(strNumberRangeStatus);
		} catch (IllegalArgumentException e) {
			numberRangeStatus = getDefaultNumberRangeStatus();
		}
		return numberRangeStatus;
	}

	/**
	 * Returns the constant's name, which parseNumberRangeStatus maps back to the same constant.
	 */
	public final String getParamValue() {
		return this.name();
	}
}
