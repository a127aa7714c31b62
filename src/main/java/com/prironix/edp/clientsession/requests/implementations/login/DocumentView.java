/*
 * Describes an HTML view of documents: the dmode, label and icon key come from AbstractHTMLView,
 * plus a list of the document types the view applies to.
 */
package com.prironix.edp.clientsession.requests.implementations.login;

import java.util.List;
import java.util.Vector;

public class DocumentView extends AbstractHTMLView
{
   private List<String> m_ApplyDocTypes;
   
   public DocumentView(String strDMode, String strLabel, String strIconResKey)
   {
      super(strDMode, strLabel, strIconResKey);
      
      m_ApplyDocTypes = new Vector<String>();
   }
   
   public void addApplyDocType(String strDocType)
   {
      m_ApplyDocTypes.add(strDocType);
   }
   
   public List<String> getApplyDocTypes()
   {
      // Returns the backing list itself, so changes made by callers show up in this view.
      return m_ApplyDocTypes;
   }
   
}
