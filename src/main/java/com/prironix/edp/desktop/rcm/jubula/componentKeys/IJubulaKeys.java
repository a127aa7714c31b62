package com.prironix.edp.desktop.rcm.jubula.componentKeys;

/**
 * <p>
 * <b>JubulaKeys</b>
 * </p>
 * <p>
 * Container for JUBULA component keys
 * </p>
 *
 */
public interface IJubulaKeys {
	/** this variable should be used in GUI components to set name of component -- is used for automated testing of GUI components (in general)*/
	public static final String JUBULA_COMP_NAME_KEY = "TEST_COMP_NAME";
}
