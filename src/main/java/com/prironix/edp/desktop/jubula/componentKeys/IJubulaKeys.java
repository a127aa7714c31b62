package com.prironix.edp.desktop.jubula.componentKeys;

/**
 * <p>
 * Klasse:IJubulaKeys<br>
 * </p>
 */
@SuppressWarnings("nls")
public interface IJubulaKeys {

  /***************************************************************************
   * COMPONENT-NAMES
   **************************************************************************/

  public static final String JUBULA_COMP_NAME_KEY = "TEST_COMP_NAME";

  /**
   * Startup Handler component name
   */
  public static final String SESSIONSTARTUPHANDLER_PLATFORM_SHELL = "SessionStartupHandler_Platform_Shell";

}
