package com.prironix.edp.desktop.va.jubula.componentKeys;

/**
 * <h3>IJubulaKeys</h3>
 * <p>
 * defines keys for jubula testtool
 * </p>
 *
 */
public interface IJubulaKeys {

	/** jubula comp name key */
	public final static String JUBULA_COMP_NAME_KEY = "TEST_COMP_NAME";

}
