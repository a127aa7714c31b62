/*
 * Orders identifier sources by name with case ignored; a null name on either source throws
 * NullPointerException.
 */
package com.prironix.aps.desktop.dm.identifiersourcesEditor.presenter;

import com.prironix.edp.commons.entityidentifier.model.IdentifierSource;

import java.util.Comparator;

public class IdentifierSourcesComparator implements Comparator<IdentifierSource> {

  @Override
  public int compare(IdentifierSource identifierSource1, IdentifierSource identifierSource2) {
    return identifierSource1.getName().compareToIgnoreCase(identifierSource2.getName());
  }
}
