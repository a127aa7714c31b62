/*
 * Holds a document reference, made of type and number, with a display label and intro and imprint
 * flags. Both flags start false and can only be turned on later through their setters.
 */
package com.prironix.edp.clientsession.requests.implementations.login;

public class InfoPage
{
   private String m_strDocType;
   private String m_strDocNum;
   private String m_strLabel;
   private boolean m_bIntro;
   private boolean m_bImprint;
   
   public InfoPage(String strDocType, String strDocNum, String strLabel)
   {
      m_strDocType = strDocType;
      m_strDocNum = strDocNum;
      
      // An empty label is replaced by the type and number joined by a space, so type "A" with
      // number "7" gives "A 7".
      if(strLabel.equals(""))
         m_strLabel = strDocType + " " + strDocNum;
      else
         m_strLabel = strLabel;
      
      m_bIntro = false;
      m_bImprint = false;
   }
   
   public String getDocType()
   {
      return m_strDocType;
   }
   
   public String getDocNumber()
   {
      return m_strDocNum;
   }
   
   public String getLabel()
   {
      return m_strLabel;
   }
   
   public boolean isIntro()
   {
      return m_bIntro;
   }
   
   public void setIntro(boolean bIntro)
   {
      m_bIntro = bIntro;
   }
   
   public boolean isImprint()
   {
      return m_bImprint;
   }
   
   public void setImprint(boolean bImprint)
   {
      m_bImprint = bImprint;
   }
}
