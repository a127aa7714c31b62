/*
 * Lists the source types a dialog can offer, taking an IdentifierSourcesPresenter as input. LOCAL
 * is left out whenever hasLocalProvider() returns true, and the remaining types are sorted
 * case-insensitively by their localized labels rather than in enum order.
 */
package com.prironix.aps.desktop.dm.identifiersourcesEditor.presenter;

import com.prironix.aps.desktop.dm.identifiersourcesEditor.Messages;
import com.prironix.edp.commons.entityidentifier.model.IdentifierSourceType;

import java.util.Arrays;
import java.util.Comparator;

import org.eclipse.jface.viewers.IStructuredContentProvider;

public class IdentifierSourceTypeDialogContentProvider implements IStructuredContentProvider
{
   // region Helper class
   private class SourceTypeComparator implements Comparator<IdentifierSourceType>
   {
      @Override
      public int compare(IdentifierSourceType type1, IdentifierSourceType type2)
      {
         // Because sorting uses the displayed label, the order follows the current message texts;
         // a type missing from the switch gets "" and sorts first.
         return getTypeLabel(type1).compareToIgnoreCase(getTypeLabel(type2));
      }
      
      private String getTypeLabel(IdentifierSourceType type)
      {
         switch (type)
         {
            case LOCAL: return Messages.getInstance().getStaticText("IdentifierSourceTypeLabelProvider_LocalText");
            case REMOTE: return Messages.getInstance().getStaticText("IdentifierSourceTypeLabelProvider_SSYNDV1Text");
            case GENERIC: return Messages.getInstance().getStaticText("IdentifierSourceTypeLabelProvider_GenericText");
            default: return "";
         }
      }
   }
   // endregion
   
   @Override
   public Object[] getElements(Object objInputElement)
   {
      // The input must be the presenter; any other object makes this cast throw
      // ClassCastException.
      IdentifierSourcesPresenter presenter = (IdentifierSourcesPresenter) objInputElement;
      
      IdentifierSourceType[] values;
      if(presenter.hasLocalProvider())
      {
         // Only REMOTE and GENERIC remain when a local provider exists.
         values = new IdentifierSourceType[2];
         values[0] = IdentifierSourceType.REMOTE;
         values[1] = IdentifierSourceType.GENERIC;
      }
      else
         values = IdentifierSourceType.values();
      
      // Both branches hold a new array, since values() returns a fresh copy, so sorting in place
      // leaves the enum's own order unchanged.
      Arrays.sort(values, new SourceTypeComparator());
      return values;
   }
}
