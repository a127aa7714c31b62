/*
 * Builds the rows of the translations table for an IdentifierSourceData input and filters them by
 * the presenter's current language and usage. Each language gets an INFO row holding the
 * dictionary's "info" term. The private overload then keeps rows matching getLang() unless it
 * equals IdentifierSourcesPresenter.ALL, and rows matching getUsage() unless that is null. Input
 * other than a source yields an empty array.
 */
package com.prironix.aps.desktop.dm.identifiersourcesEditor.presenter;

import com.prironix.aps.desktop.dm.identifiersourcesEditor.model.IdentifierSourceData;
import com.prironix.aps.desktop.dm.identifiersourcesEditor.model.Usage;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.messages.Dictionary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.IStructuredContentProvider;

public class IdentifierSourceTranslationsContentProvider implements IStructuredContentProvider
{
   private final IdentifierSourcesPresenter m_Presenter;

   public IdentifierSourceTranslationsContentProvider(IdentifierSourcesPresenter presenter)
   {
      super();
      m_Presenter = presenter;
   }

   @Override
   public Object[] getElements(Object objInputElement)
   {

      IdentifierSourceTermData[] elements = new IdentifierSourceTermData[0];
      if(objInputElement instanceof IdentifierSourceData)
      {
         final IdentifierSourceData SOURCE = (IdentifierSourceData) objInputElement;

         final Dictionary DICT = SOURCE.getTerms();

         // just for the case there is no matching translation yet...
         final Set<String> LANGCODES = new HashSet<>();
         // The set merges session languages with those already in the dictionary, dropping
         // duplicates; HashSet iteration order is unspecified, so row order is not guaranteed.
         LANGCODES.addAll(EDPSessionManager.getActiveSession().getLanguages());
         LANGCODES.addAll(DICT.getLanguages());

         // One slot is reserved per language per Usage constant; with 3 languages and a single
         // constant the array has 3 slots.
         elements = new IdentifierSourceTermData[LANGCODES.size() * Usage.values().length];

         String strCurLangCode;
         int iIndex = 0;
         for(Iterator<String> iterator = LANGCODES.iterator(); iterator.hasNext();)
         {
            strCurLangCode = iterator.next();
            elements[iIndex] = new IdentifierSourceTermData(strCurLangCode, Usage.INFO,
                  DICT.getTerm(strCurLangCode, "info"));
            // Stepping by the Usage count puts each INFO row at the start of its language's block,
            // e.g. indexes 0, 1 and 2 with one constant; any further slots in a block are left
            // null.
            iIndex += Usage.values().length;
         }
         
      }

      // Passes the rows to the private overload, which picks one of four filter paths from the
      // presenter's language and usage state.
      return getElements(elements).toArray();
   }

   private List<IdentifierSourceTermData> getElements(IdentifierSourceTermData[] data)
   {
      List<IdentifierSourceTermData> dataList = new ArrayList<>();

      // A specific language is selected: rows are kept on an exact language code match, and also
      // on usage when one is set.
      if(!m_Presenter.getLang().equals(IdentifierSourcesPresenter.ALL))
      {
         if(m_Presenter.getUsage() == null)
         {
            String strLangCode = m_Presenter.getLang();
            for(int iIndex = 0; iIndex < data.length; iIndex++)
            {
               IdentifierSourceTermData currentData = data[iIndex];
               if(strLangCode.equals(currentData.getLanguageCode()))
                  dataList.add(data[iIndex]);
            }
            return dataList;
         }
         else
         {
            String strLangCode = m_Presenter.getLang();
            Usage usage = m_Presenter.getUsage();
            for(int iIndex = 0; iIndex < data.length; iIndex++)
            {
               IdentifierSourceTermData currentData = data[iIndex];
               if(strLangCode.equals(currentData.getLanguageCode()) && usage == currentData.getUsage())
                  dataList.add(data[iIndex]);
            }
            return dataList;
         }
      }
      else
      {
         // All languages are selected: filter by usage only, or with no usage set return every
         // row.
         if(m_Presenter.getUsage() != null)
         {
            Usage usage = m_Presenter.getUsage();
            for(int iIndex = 0; iIndex < data.length; iIndex++)
            {
               IdentifierSourceTermData currentData = data[iIndex];
               if(usage == currentData.getUsage())
                  dataList.add(data[iIndex]);
            }
            return dataList;
         }
         else
         {
            // Arrays.asList gives a fixed-size view backed by the array, which is enough since the
            // caller only calls toArray on it.
            dataList = Arrays.asList(data);
            return dataList;
         }
      }
   }

}
