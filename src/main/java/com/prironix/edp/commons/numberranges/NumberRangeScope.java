/*
 * Lists the scopes user and all and parses names into them, defaulting to user.
 */
package com.prironix.edp.commons.numberranges;

public enum NumberRangeScope {
	user,
	all;
	
	public static NumberRangeScope getDefaultNumberRangeScope() {
        return user;
	}

	public static NumberRangeScope parseNumberRangeUsage(String strNumberRangeUsage) {
		NumberRangeScope numberRangeScope;
		try {
			// Matching is case-sensitive and unknown names become user. A null argument makes
			// valueOf throw NullPointerException, which is not caught.
			numberRangeScope = NumberRangeScope.valueOf(strNumberRangeUsage);
		} catch (IllegalArgumentException e) {
			numberRangeScope = getDefaultNumberRangeScope();
		}
		return numberRangeScope;
	}
	
	public final String getParamValue() {
		return this.name();
	}
}
