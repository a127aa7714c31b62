/*
 * Renders IdentifierSourceTermData rows in three table columns: language code, a localized usage
 * name and the term. A null or empty term shows a localized placeholder instead. Other elements or
 * column indexes give an empty string, and no column has an image. Listeners are only stored and
 * cleared on dispose; nothing here notifies them, and isLabelProperty returning false means
 * property changes never require relabelling.
 */
package com.prironix.aps.desktop.dm.identifiersourcesEditor.presenter;

import com.prironix.aps.desktop.dm.identifiersourcesEditor.Messages;
import com.prironix.aps.desktop.dm.identifiersourcesEditor.model.Usage;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class IdentifierSourceTranslationsLabelProvider implements ITableLabelProvider
{

   private final List<ILabelProviderListener> m_LabelProviderListeners = new ArrayList<>();

   @Override
   public String getColumnText(Object element, int iColumnIndex)
   {
      String strValue = "";
      if(element instanceof IdentifierSourceTermData)
      {
         IdentifierSourceTermData data = (IdentifierSourceTermData) element;
         switch(iColumnIndex)
         {
            case 0:
               strValue = data.getLanguageCode();
               break;
            case 1:
               strValue = usageToString(data.getUsage());
               break;
            case 2:
               strValue = data.getTerm();
               // The placeholder appears only in the cell; the stored term keeps its null or empty
               // value, which IdentifierSourceTranslationEditingSupport reads as empty text.
               if(strValue == null || strValue.isEmpty())
                  strValue = Messages.getInstance().getStaticText("IdentifierSourcesEditor_SectionTranslation_Label_NoTranslation");
               break;
         }
      }
      return strValue;
   }

   private String usageToString(Usage usage)
   {
      String strValue = "";
      // Only INFO has a localized name; any other Usage constant leaves the empty string.
      switch(usage)
      {
         case INFO:
         {
            strValue = Messages.getInstance().getStaticText("IdentifierSourcesEditor_SectionTranslation_Usage_Description");
            break;
         }
      }
      return strValue;
   }

   @Override
   public void addListener(ILabelProviderListener listener)
   {
      m_LabelProviderListeners.add(listener);
   }

   @Override
   public void removeListener(ILabelProviderListener listener)
   {
      m_LabelProviderListeners.remove(listener);
   }

   @Override
   public void dispose()
   {
      m_LabelProviderListeners.clear();
   }

   @Override
   public boolean isLabelProperty(Object element, String property)
   {
      return false;
   }

   @Override
   public Image getColumnImage(Object element, int columnIndex)
   {
      return null;
   }

}
