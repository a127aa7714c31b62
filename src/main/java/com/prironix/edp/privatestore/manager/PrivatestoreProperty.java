package com.prironix.edp.privatestore.manager;

/**
 * Business object representation for privatestore properties. The privatestore
 * is able to store different kind of values that change during runtime of the
 * application.
 * 
 */
public class PrivatestoreProperty {

  /** The key of the property. */
  private String m_strKey;

  /** The value of the property. */
  private String m_strValue;

  /**
   * Constructor.
   */
  public PrivatestoreProperty() {
    // Empty defaults keep the getters non-null until set; getIntValue then returns 0.
    m_strKey = "";
    m_strValue = "";
  }

  /**
   * Constructor.
   * 
   * @param strKey
   *          The key of the property.
   * @param strValue
   *          The value of the property.
   */
  public PrivatestoreProperty(String strKey, String strValue) {
    // No null check; the non-null promise of the getters holds only if callers pass non-null
    // values.
    m_strKey = strKey;
    m_strValue = strValue;
  }

  /**
   * Returns the key of the property.
   * 
   * @return The key, not null.
   */
  public String getKey() {
    return m_strKey;
  }

  /**
   * Sets the key of the property.
   * 
   * @param strKey
   *          The key to set, not null.
   */
  public void setKey(String strKey) {
    m_strKey = strKey;
  }

  /**
   * Returns the value of the property.
   * 
   * @return The value of the property, not null.
   */
  public String getValue() {
    return m_strValue;
  }

  /**
   * Returns the value of the property as int. If the value could not be
   * casted 0 is returned.
   * 
   * @return The value of the property or 0 if value is no valid integer
   *         number.
   */
  public int getIntValue() {
    int iReturn = 0;
    try {
      // Only a plain decimal int parses, e.g. "3" gives 3. Text like " 3", "3.0", or a value
      // outside the int range, gives 0. So does null, since it also throws NumberFormatException.
      iReturn = Integer.valueOf(m_strValue);
    }
    catch (NumberFormatException e) {
      // ignored, 0 will be returned.
    }
    return iReturn;
  }

  /**
   * Sets the value of the property.
   * 
   * @param value
   *          The value to set, not null.
   */
  public void setValue(String value) {
    m_strValue = value;
  }
}
