package com.prironix.edp.desktop.uploadJob;

/**
 * Interface to define upload modes.
 */
public interface IUploadModes {
	
	/**
	 * The two recognised upload mode values, compared as plain strings.
	 */
	String MODE_USER = "user";
	String MODE_BULK = "bulk";

}
