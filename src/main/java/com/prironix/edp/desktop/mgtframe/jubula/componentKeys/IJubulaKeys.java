/*
 * Declares two string constants; interface fields are implicitly public, static and final.
 */
package com.prironix.edp.desktop.mgtframe.jubula.componentKeys;

public interface IJubulaKeys {

  String MGTTREEVIEWER_TREE_ELEMENTS = "Tree_Elements";
  String JUBULA_COMP_NAME_KEY = "TEST_COMP_NAME";
  
}
