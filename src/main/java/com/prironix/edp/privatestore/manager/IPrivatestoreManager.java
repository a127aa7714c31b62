package com.prironix.edp.privatestore.manager;

import com.prironix.edp.privatestore.creatableslist.IBOCreatableDocTypeRefList;
import com.prironix.edp.privatestore.doclist.IBODocRefList;
import com.prironix.edp.privatestore.querylist.IBOQueryList;

/**
 * Interface for the privatestore manager
 */
public interface IPrivatestoreManager {

  /**
   * Returns the business object for doc ref list.
   * 
   * @return The doc ref list business object.
   */
  public IBODocRefList getBODocRefList();
  
  /**
   * Returns the business object for query list.
   * 
   * @return The query list business object.
   */
  public IBOQueryList getBOQueryList();
  
  /**
   * Returns the business object for creatable ref list.
   * 
   * @return The creatable ref list business object.
   */
  public IBOCreatableDocTypeRefList getBOCreatableRefList();
  
  /**
   * Saves the property with given key.
   * 
   * @param strKey The key of the property.
   * @param strValue The value to set.
   */
  public void saveProperty(String strKey, String strValue);
  
  /**
   * Returns the value of the property with strKey.
   * 
   * @param strKey The key of the property.
   * 
   * @return The values of the property.
   */
  public String getProperty(String strKey);
  
  
}
