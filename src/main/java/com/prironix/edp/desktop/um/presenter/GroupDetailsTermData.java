/*
 * Holds one translated term of a group: a language code, a Usage that marks it as a title or a
 * description, and the text. Only the text can change after construction. setGroupDetailsAction
 * writes each instance into the group according to its usage.
 */
package com.prironix.edp.desktop.um.presenter;

import com.prironix.edp.desktop.um.model.Usage;

public class GroupDetailsTermData {

   private String m_strLangCode;
   private Usage m_Usage;
   private String m_strTerm;

   public GroupDetailsTermData(final String strLangCode,
                               final Usage usage,
                               final String strTerm) {
      m_strLangCode = strLangCode;
      m_Usage = usage;
      m_strTerm = strTerm;
   }

   public String getLanguageCode() {
      return m_strLangCode;
   }

   public Usage getUsage() {
      return m_Usage;
   }

   public String getTerm() {
      return m_strTerm;
   }

   public void setTerm(final String strTerm) {
      m_strTerm = strTerm;
   }
}
