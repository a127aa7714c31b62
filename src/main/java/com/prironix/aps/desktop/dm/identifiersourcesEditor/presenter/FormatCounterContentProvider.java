/*
 * Supplies a JFace structured viewer with the Integers 0 through 18, a fixed list of 19 elements
 * built afresh on each call whatever the input.
 */
package com.prironix.aps.desktop.dm.identifiersourcesEditor.presenter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;

public class FormatCounterContentProvider implements IStructuredContentProvider
{
     
   @Override
   public Object[] getElements(Object objInputElement)
   {
      final List<Integer> FORMATCOUNTERS = new ArrayList<Integer>();
      // The bound is inclusive, so 18 itself is offered.
      for(int iFormatCounter = 0; iFormatCounter <= 18; iFormatCounter++)
         FORMATCOUNTERS.add(iFormatCounter);
      
      return FORMATCOUNTERS.toArray();
   }
   
}
