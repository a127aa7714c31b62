/*
 * Defines one shared string constant, TEST_COMP_NAME, used as a component name key.
 */
package com.prironix.edp.desktop.dm.jubula.componentKeys;

public interface IJubulaKeys {

	public static final String JUBULA_COMP_NAME_KEY = "TEST_COMP_NAME";	
}
