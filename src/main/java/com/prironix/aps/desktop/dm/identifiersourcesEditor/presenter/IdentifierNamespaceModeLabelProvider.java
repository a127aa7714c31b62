/*
 * Labels IdentifierNamespaceMode values: PROVIDED and CONTROLLED get localized texts from
 * Messages, and any other mode falls back to its constant name.
 */
package com.prironix.aps.desktop.dm.identifiersourcesEditor.presenter;

import com.prironix.aps.desktop.dm.identifiersourcesEditor.Messages;
import com.prironix.edp.commons.entityidentifier.model.IdentifierNamespaceMode;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * label provider for {@link IdentifierNamespaceMode}
 * 
 *
 */
public class IdentifierNamespaceModeLabelProvider extends ColumnLabelProvider
{
   
   @Override
   public String getText(Object objElement)
   {
      String strTxt = "";
      
      // The element must be an IdentifierNamespaceMode; another type throws ClassCastException
      // here, and null fails when switched on.
      IdentifierNamespaceMode mode = (IdentifierNamespaceMode) objElement;
      switch(mode)
      {
         case PROVIDED: strTxt = Messages.getInstance().getStaticText("IdentifierNamespaceModeLabelProvider_ProvidedText");
         break;
         case CONTROLLED: strTxt = Messages.getInstance().getStaticText("IdentifierNamespaceModeLabelProvider_ControlledText");
         break;
         // Constants without their own message key show their raw enum name.
         default: strTxt = mode.name();
      }
      
      return strTxt;
   }
}
