/*
 * Feeds a JFace viewer every IdentifierNamespaceMode constant, whatever the input.
 */
package com.prironix.aps.desktop.dm.identifiersourcesEditor.presenter;

import com.prironix.edp.commons.entityidentifier.model.IdentifierNamespaceMode;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * content provider for {@link IdentifierNamespaceMode}
 *
 */
public class IdentiferNamespaceModeContentProvider implements IStructuredContentProvider
{
     
   @Override
   public Object[] getElements(Object objInputElement)
   {  

      // values() returns a new array in declaration order on each call, so the list follows enum
      // order.
      return IdentifierNamespaceMode.values();
   }
   
}
