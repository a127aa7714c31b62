/*
 * Stand-in for org.eclipse.jface.util.Assert, which JFace no longer has but the classic GEF/Draw2d
 * 3.2 jars (the newest on Maven Central) still call. Only the members those jars call.
 */
package org.eclipse.jface.util;

public final class Assert {

	private Assert() {
	}

	public static void isNotNull(Object p_object) {
		isNotNull(p_object, "");
	}

	public static void isNotNull(Object p_object, String p_message) {
		if (p_object == null) {
			throw new IllegalArgumentException("null argument: " + p_message);
		}
	}

	public static boolean isTrue(boolean p_expression) {
		return isTrue(p_expression, "");
	}

	public static boolean isTrue(boolean p_expression, String p_message) {
		if (!p_expression) {
			throw new IllegalArgumentException("assertion failed: " + p_message);
		}
		return p_expression;
	}
}
