/*
 * Holds the name, title and description entered for a new group. createGroupAction reads it and
 * stores the title and description under the default locale's language.
 */
package com.prironix.edp.desktop.um.presenter;

public class GroupDataTransferObject {

   private final String m_strName;
   private final String m_strTitle;
   private final String m_strDescr;

   public GroupDataTransferObject(final String strName,
                                  final String strTitle,
                                  final String strDescr) {
      m_strName = strName;
      m_strTitle = strTitle;
      m_strDescr = strDescr;
   }

   public String getName() {
      return m_strName;
   }

   public String getTitle() {
      return m_strTitle;
   }

   public String getDescription() {
      return m_strDescr;
   }
}
