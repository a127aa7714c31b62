/*
 * Holds one editable translation row: a language code and usage fixed at construction, plus a term
 * that can be replaced. IdentifierSourceTranslationEditingSupport writes the term through setTerm.
 */
package com.prironix.aps.desktop.dm.identifiersourcesEditor.presenter;

import com.prironix.aps.desktop.dm.identifiersourcesEditor.model.Usage;

public class IdentifierSourceTermData
{
   private final String m_strLangCode;

   private final Usage m_Usage;

   /**
    * The only mutable field; it may be null, which the editing and label classes treat as empty.
    */
   private String m_strTerm;
   
   public IdentifierSourceTermData(String strLangCode, Usage usage, String strTerm)
   {
      m_strLangCode = strLangCode;
      m_Usage = usage;
      m_strTerm = strTerm;
   }

   public String getLanguageCode()
   {
      return m_strLangCode;
   }
   
   public Usage getUsage()
   {
      return m_Usage;
   }

   public String getTerm()
   {
      return m_strTerm;
   }

   public void setTerm(String strTerm)
   {
      m_strTerm = strTerm;
   }

}
