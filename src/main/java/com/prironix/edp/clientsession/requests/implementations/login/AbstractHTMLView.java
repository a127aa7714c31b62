package com.prironix.edp.clientsession.requests.implementations.login;

/**
 * Abstract base class for HTML views: dmode values.
 */
public abstract class AbstractHTMLView
{
   
   private final String m_strDMode;
   private final String m_strLabel;
   private final String m_strIconResKey;
   
   /**
    * Constructor.
    * @param strDMode dmode value. 
    * @param strLabel internationalized label.
    * @param strIconResKey internationalized icon resource key.
    */
   public AbstractHTMLView(String strDMode, String strLabel,
           String strIconResKey)
   {
      // The three values are stored as given and never change. Null is not rejected and is
      // returned unchanged by the getters.
      m_strDMode = strDMode;
      m_strLabel = strLabel;
      m_strIconResKey = strIconResKey;
   }
   
   /**
    * Gets the dmode value.
    * @return to be returned dmode value.
    */
   public String getDMode()
   {
      return m_strDMode;
   }
   
   /**
    * Gets the internationalized label.
    * @return to be returned label.
    */
   public String getLabel()
   {
      return m_strLabel;
   }
   
   /**
    * Gets the internationalized icon resource key.
    * @return to be returned icon resource key.
    */
   public String getIconResourceKey()
   {
      return m_strIconResKey;
   }
}
