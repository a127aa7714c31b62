/*
 * Supplies table text for IdentifierNamespaceData rows: column 0 shows the prefix, column 1 the
 * URI and column 2 the description. Any other element or column index yields an empty string, and
 * no column has an image. Listeners are only stored, removed and cleared on dispose; this class
 * never notifies them, and isLabelProperty returning false tells the viewer that property changes
 * never require relabelling.
 */
package com.prironix.aps.desktop.dm.identifiersourcesEditor.presenter;

import com.prironix.aps.desktop.dm.identifiersourcesEditor.model.IdentifierNamespaceData;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class IdentifierSourceNamespacesLabelProvider implements ITableLabelProvider
{
   private static final String EMPTY_TEXT = "";

   /**
    * add does not check membership, so a listener added twice is held twice and remove drops one
    * occurrence.
    */
   private final List<ILabelProviderListener> m_LabelProviderListeners = new ArrayList<>();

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
   public boolean isLabelProperty(Object objElement, String strProperty)
   {
      return false;
   }

   @Override
   public Image getColumnImage(Object objElement, int iColumnIndex)
   {
      return null;
   }

   @Override
   public String getColumnText(Object objElement, int iColumnIndex)
   {
      String strTxt = EMPTY_TEXT;
      
      if(objElement instanceof IdentifierNamespaceData)
      {
         IdentifierNamespaceData namespace = (IdentifierNamespaceData) objElement;
         switch(iColumnIndex)
         {
            case 0: strTxt = namespace.getPrefix(); break;
            case 1: strTxt = namespace.getURI(); break;
            // This is the last case, so no break is needed; indexes above 2 keep EMPTY_TEXT.
            case 2: strTxt = namespace.getDescription();
         }
      }
      
      return strTxt;
   }

   @Override
   public void dispose()
   {
      m_LabelProviderListeners.clear();
   }

}
