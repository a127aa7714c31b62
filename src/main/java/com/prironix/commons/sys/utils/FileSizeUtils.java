/*
 * Formats byte counts as short strings with a binary (1024-based) unit, and converts bytes to
 * kilobytes or megabytes. All methods divide by a power of 1024 through divideDigitGroups.
 */
package com.prironix.commons.sys.utils;

import java.text.DecimalFormat;

public class FileSizeUtils {
	
	private static final String[] FILE_SIZE_UNITS = { "B", "KB", "MB", "GB", "TB" };
	
	private static final String FILE_SIZE_FORMAT = "#,##0.#";
	
	/**
	 * DecimalFormat is not thread-safe, so this shared instance is used only inside a synchronized
	 * block.
	 */
	private static final DecimalFormat FILE_SIZE_FORMATTER = new DecimalFormat(FILE_SIZE_FORMAT);
	
	private FileSizeUtils() {
		
	}
	
	public static String convertSizeToHumanReadable(long lSize) {
		String strHumanReadableSize = null;
		// Zero or negative sizes give null, which also keeps log10 away from non-positive input.
		if (lSize <= 0) return null;
		// The unit index is floor(log1024(size)), capped at TB. For example, 1536 gives 1.06, so
		// the index is 1 and the value is 1.5, shown as "1.5 KB". 2^50 bytes caps at index 4 and
		// shows "1,024 TB".
		int iDigitGroups = Math.min((int) (Math.log10(lSize) / Math.log10(1024)), FILE_SIZE_UNITS.length - 1);
		
		synchronized (FILE_SIZE_FORMATTER) {
			strHumanReadableSize = FILE_SIZE_FORMATTER.format(divideDigitGroups(lSize, iDigitGroups)) + " " + FILE_SIZE_UNITS[iDigitGroups];
		}
		return strHumanReadableSize;
	}
	
	public static long convertBytesToMegaBytes(long lBytes) {
		// Math.round rounds halves up. For example, 1,572,864 bytes is 1.5 MB, which becomes 2.
		return Math.round(divideDigitGroups(lBytes, 2));
	}
	
	public static int convertBytesToKiloBytes(long lBytes) {
		return (int) Math.round(divideDigitGroups(lBytes, 1));
	}
		
	private static double divideDigitGroups(long lSize, int iDigitGroups) {
		return lSize / Math.pow(1024, iDigitGroups);
	}

}
