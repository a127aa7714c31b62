package com.prironix.edp.commons.messages;

//------------------------------------------------------------------------------
public interface IDict
{
  /**
   * 
   * @return the title of the entry in the default language
   */
  //----------------------------------------------------------------------------
  public String getTitle();
  
  
  /**
   * 
   * @return the description text of the entry in the default language
   */
  //----------------------------------------------------------------------------
  public String getDescription();
  
  
  //----------------------------------------------------------------------------
  public void setTitle(String lang, String text);
  
  
  //----------------------------------------------------------------------------
  public void setDescription(String lang, String text);

  
  //----------------------------------------------------------------------------
  public void setDictionary(Dictionary dict);
  
  
  //----------------------------------------------------------------------------
  public Dictionary getDict();
}
