/*
 * Supplies a JFace viewer with the namespaces of an IdentifierSourceData input, sorted by prefix
 * ignoring case; any other input, null included, gives an empty array. The namespaces are copied
 * into a new list before sorting, so the source's own collection keeps its order.
 */
package com.prironix.aps.desktop.dm.identifiersourcesEditor.presenter;

import com.prironix.aps.desktop.dm.identifiersourcesEditor.model.IdentifierNamespaceData;
import com.prironix.aps.desktop.dm.identifiersourcesEditor.model.IdentifierSourceData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;

public class IdentifierSourceNamespacesContentProvider implements IStructuredContentProvider
{
   // region Helper class
   private class IdentifierNamespaceComparator implements Comparator<IdentifierNamespaceData>
   {
      @Override
      public int compare(IdentifierNamespaceData namespace1, IdentifierNamespaceData namespace2)
      {
         // For example "dc" sorts before "FOAF"; prefixes that differ only in case compare equal,
         // and Collections.sort is stable, so such entries keep their order from getNamespaces().
         return namespace1.getPrefix().compareToIgnoreCase(namespace2.getPrefix());
      }
   }
   // endregion

   @Override
   public Object[] getElements(Object objInputElement)
   {
      Object[] elements = new Object[0];
      if(objInputElement instanceof IdentifierSourceData)
      {
         final IdentifierSourceData SOURCE = (IdentifierSourceData) objInputElement;
         final List<IdentifierNamespaceData> NAMESPACES = new ArrayList<>(SOURCE.getNamespaces());
         Collections.sort(NAMESPACES, new IdentifierNamespaceComparator());
         
         elements = NAMESPACES.toArray();
      }
      
      return elements;
   }
   
}
