package com.prironix.aps.desktop.dm.identifiersourcesEditor.model;

import com.prironix.edp.commons.entityidentifier.model.IdentifierNamespaceMode;

import java.lang.ref.WeakReference;

/******************************************************************************
 * CLASS 
 * IdentifierNamespaceData
 * 
 * RESPONSIBILITIES
 * This class is responsible to provide data for an identifier namespace.
 * 
 *****************************************************************************/
public class IdentifierNamespaceData {
  /**
   * Fixed at construction and unchanged by setURI, so it still holds the first URI after the URI
   * has been edited.
   */
  private final String m_strOriginalURI;
  private String m_strPrefix;
  private String m_strURI;
  private IdentifierNamespaceMode m_Mode;
  /**
   * Held weakly so a namespace does not keep its source alive. getSourceData and equals must allow
   * for a null source once it has been collected.
   */
  private final WeakReference<IdentifierSourceData> m_SourceDataRef;
  
  // Namespace information
  private String m_strDescription;
  private String m_strLocalIDToEntityIDExtraction;
  private String m_strLocalIDToEntityIDComposition;
  private String m_strLocalIDToSearchURLExtraction;
  private String m_strLocalIDToSearchURLComposition;
  private String m_strEntityIDToLocalIDExtraction;
  private String m_strEntityIDToLocalIDComposition;
  private String m_strSearchURLToLocalIDExtraction;
  private String m_strSearchURLToLocalIDComposition;
  
  // Identifier format
  private String m_strFormatPrefix;
  private int m_iFormatCounter;
  private String m_strFormatSuffix;
  private String m_strExtraction;
  private long m_lMinNumber;
  private long m_lMaxNumber;

  /**
   * Constructor
   * 
   * @param strPrefix
   *          The prefix.
   * @param strURI
   *          The URI.
   * @param sourceData
   *          Data for source, for which this composite is responsible for.
   */
  public IdentifierNamespaceData(String strPrefix, String strURI, IdentifierSourceData sourceData)
  {
    m_strOriginalURI = strURI;
    setPrefix(strPrefix);
    setURI(strURI);
    m_SourceDataRef = new WeakReference<IdentifierSourceData>(sourceData);
    // New namespaces start in PROVIDED mode.
    setMode(IdentifierNamespaceMode.PROVIDED);
    
    // All text fields start as empty strings rather than null, so the getters return null only if
    // a caller later sets null.
    setDescription(""); //$NON-NLS-1$
    
    setLocalIDToEntityIDExtraction(""); //$NON-NLS-1$
    setLocalIDToEntityIDComposition(""); //$NON-NLS-1$
    setLocalIDToSearchURLExtraction(""); //$NON-NLS-1$
    setLocalIDToSearchURLComposition(""); //$NON-NLS-1$

    setEntityIDToLocalIDExtraction(""); //$NON-NLS-1$
    setEntityIDToLocalIDComposition(""); //$NON-NLS-1$
    setSearchURLToLocalIDExtraction(""); //$NON-NLS-1$
    setSearchURLToLocalIDComposition(""); //$NON-NLS-1$
    
    setFormatPrefix(""); //$NON-NLS-1$
    setFormatCounter(0);
    setFormatSuffix(""); //$NON-NLS-1$
    setExtraction(""); //$NON-NLS-1$
    
    // The default range 0 to Long.MAX_VALUE leaves the identifier number effectively unbounded.
    m_lMinNumber = 0;
    m_lMaxNumber = Long.MAX_VALUE;
  }

  /**
   * @return The original URI of the namespace data.
   */
  public String getOriginalURI() {
    return m_strOriginalURI;
  }
  
  /**
   * 
   * @return The prefix of the namespace data.
   */
  public String getPrefix() {
    return m_strPrefix;
  }

  /**
   * Sets the prefix of the namespace data.
   * 
   * @param strPrefix
   *          The namespace data prefix.
   */
  public void setPrefix(String strPrefix) {
    m_strPrefix = strPrefix;
  }

  /**
   * 
   * @return The URI of the namespace data.
   */
  public String getURI() {
    return m_strURI;
  }

  /**
   * Sets the URI of the namespace data.
   * 
   * @param strURI
   *          The namespace data URI.
   */
  public void setURI(String strURI) {
    m_strURI = strURI;
  }

  /**
   * @return The mode of this namespace data.
   */
  public IdentifierNamespaceMode getMode() {
    return m_Mode;
  }

  /**
   * Sets the mode of this namespace data.
   * 
   * @param mode
   *          The namespace mode.
   */
  public void setMode(IdentifierNamespaceMode mode) {
    m_Mode = mode;
  }

  /**
   * @return The source data for this namespace data.
   */
  public IdentifierSourceData getSourceData() {
    return m_SourceDataRef.get();
  }

  /**
   * 
   * @return The namespace description.
   */
  public String getDescription() {
    return m_strDescription;
  }

  /**
   * Sets the description for the namespace data.
   * 
   * @param strDescription
   *          The namespace description.
   */
  public void setDescription(String strDescription) {
    m_strDescription = strDescription;
  }

  /**
   * @return The local ID to entity ID extraction string.
   */
  public String getLocalIDToEntityIDExtraction() {
    return m_strLocalIDToEntityIDExtraction;
  }

  /**
   * Sets the given string as local ID to entity ID extraction value.
   * 
   * @param strLocalIDToEntityIDExtraction
   *          The expression that should be used for localID/entityID extraction.
   */
  public void setLocalIDToEntityIDExtraction(String strLocalIDToEntityIDExtraction) {
    m_strLocalIDToEntityIDExtraction = strLocalIDToEntityIDExtraction;
  }

  /**
   * @return The local ID to entity ID composition string.
   */
  public String getLocalIDToEntityIDComposition() {
    return m_strLocalIDToEntityIDComposition;
  }

  /**
   * Sets the given string as local ID to entity ID composition value.
   * 
   * @param strLocalIDToEntityIDComposition
   *          The expression that should be used for localID/entityID compositon.
   */
  public void setLocalIDToEntityIDComposition(String strLocalIDToEntityIDComposition) {
    m_strLocalIDToEntityIDComposition = strLocalIDToEntityIDComposition;
  }

  /**
   * @return The local ID to search URL extraction string.
   */
  public String getLocalIDToSearchURLExtraction() {
    return m_strLocalIDToSearchURLExtraction;
  }

  /**
   * Sets the given string as local ID to search URL extraction value.
   * 
   * @param strLocalIDToSearchURLExtraction
   *          The expression that should be used for localID/searchURL extraction.
   */
  public void setLocalIDToSearchURLExtraction(String strLocalIDToSearchURLExtraction) {
    m_strLocalIDToSearchURLExtraction = strLocalIDToSearchURLExtraction;
  }

  /**
   * @return The local ID to search URL composition string.
   */
  public String getLocalIDToSearchURLComposition() {
    return m_strLocalIDToSearchURLComposition;
  }

  /**
   * Sets the given string as local ID to search URL composition value.
   * 
   * @param strLocalIDToSearchURLComposition
   *          The expression that should be used for localID/searchURL composition.
   */
  public void setLocalIDToSearchURLComposition(String strLocalIDToSearchURLComposition) {
    m_strLocalIDToSearchURLComposition = strLocalIDToSearchURLComposition;
  }

  /**
   * @return The entity ID to local ID extraction string.
   */
  public String getEntityIDToLocalIDExtraction() {
    return m_strEntityIDToLocalIDExtraction;
  }

  /**
   * Sets the given string as entityID to localID extraction value.
   * 
   * @param strEntityIDToLocalIDExtraction
   *          The expression that should be used for entityID/localID extraction.
   */
  public void setEntityIDToLocalIDExtraction(String strEntityIDToLocalIDExtraction) {
    m_strEntityIDToLocalIDExtraction = strEntityIDToLocalIDExtraction;
  }

  /**
   * @return The entity ID to local ID composition string.
   */
  public String getEntityIDToLocalIDComposition() {
    return m_strEntityIDToLocalIDComposition;
  }

  /**
   * Sets the given string as entityID to localID composition value.
   * 
   * @param strEntityIDToLocalIDComposition
   *          The expression that should be used for entityID/localID composition.
   */
  public void setEntityIDToLocalIDComposition(String strEntityIDToLocalIDComposition) {
    m_strEntityIDToLocalIDComposition = strEntityIDToLocalIDComposition;
  }

  /**
   * @return The search URL to local ID extraction string.
   */
  public String getSearchURLToLocalIDExtraction() {
    return m_strSearchURLToLocalIDExtraction;
  }

  /**
   * Sets the given string as searchURL to localID extraction value.
   * 
   * @param strSearchURLToLocalIDExtraction
   *          The expression that should be used for searchURL/localID extraction.
   */
  public void setSearchURLToLocalIDExtraction(String strSearchURLToLocalIDExtraction) {
    m_strSearchURLToLocalIDExtraction = strSearchURLToLocalIDExtraction;
  }

  /**
   * @return The search URL to local ID composition string.
   */
  public String getSearchURLToLocalIDComposition() {
    return m_strSearchURLToLocalIDComposition;
  }

  /**
   * Sets the given string as serchURL to localID composition value.
   * 
   * @param strSearchURLToLocalIDComposition
   *          The expression that should be used for searchURL/localID composition.
   */
  public void setSearchURLToLocalIDComposition(String strSearchURLToLocalIDComposition) {
    m_strSearchURLToLocalIDComposition = strSearchURLToLocalIDComposition;
  }

  /**
   * 
   * @return The prefix of the identifier format.
   */
  public String getFormatPrefix() {
    return m_strFormatPrefix;
  }
  
  /**
   * Sets the given string as format prefix value.
   * 
   * @param strFormatPrefix
   *          The expression that should be used for identifier format prefix.
   */
  public void setFormatPrefix(String strFormatPrefix) {
    m_strFormatPrefix = strFormatPrefix;
  }

  /**
   * 
   * @return The counter of the identifier format.
   */
  public int getFormatCounter() {
    return m_iFormatCounter;
  }
  
  /**
   * Sets the given value as format counter.
   * 
   * @param iFormatCounter
   *          The expression that should be used for identifier format counter.
   */
  public void setFormatCounter(int iFormatCounter) {
    // only allow non-negative counter
    if(iFormatCounter >= 0)
    {
      // A negative value is dropped silently and the old value stays: with a counter of 5,
      // setFormatCounter(-2) leaves 5.
      m_iFormatCounter = iFormatCounter;
    }
  }

  /**
   * 
   * @return The suffix of the identifier format.
   */
  public String getFormatSuffix() {
    return m_strFormatSuffix;
  }
  
  /**
   * Sets the given string as identifier format suffix.
   * 
   * @param strFormatSuffix
   *          The expression that should be used as indentifier format suffix.
   */
  public void setFormatSuffix(String strFormatSuffix) {
    m_strFormatSuffix = strFormatSuffix;
  }

  /**
   * 
   * @return The extraction of the identifier format.
   */
  public String getExtraction() {
    return m_strExtraction;
  }
  
  /**
   * Sets the given string as identifier extraction.
   * 
   * @param strExtraction
   *          The expression that should be used as indentifier extraction.
   */
  public void setExtraction(String strExtraction) {
    m_strExtraction = strExtraction;
  }

  /**
   * 
   * @return The minimal number of the identifier format.
   */
  public long getMinimalNumber() {
    return m_lMinNumber;
  }
  
  /**
   * Sets the given number as minimal number value.
   * 
   * @param lMinNumber
   *          The number that should be used for identifier format minimalNumber.
   */
  public void setMinimalNumber(long lMinNumber) {
    // A negative minimum is clamped to 0, unlike the counter, which ignores it. There is no check
    // against the maximum, so the minimum may end up above it.
    if(lMinNumber >= 0)
    {
      m_lMinNumber = lMinNumber;
    }
    else
    {
      m_lMinNumber = 0;
    }
  }

  /**
   * 
   * @return The maximal number of the identifier format.
   */
  public long getMaximalNumber() {
    return m_lMaxNumber;
  }
  
  /**
   * Sets the given number as maximal number value.
   * 
   * @param lMaxNumber
   *          The number that should be used for identifier format maximalNumber.
   */
  public void setMaximalNumber(long lMaxNumber) {
    // A negative maximum falls back to the current minimum: with a minimum of 10,
    // setMaximalNumber(-1) gives 10. Set the minimum before the maximum for this fallback to use
    // it. Zero is accepted as is.
    if(lMaxNumber >= 0)
    {
      m_lMaxNumber = lMaxNumber;
    }
    else
    {
      m_lMaxNumber = m_lMinNumber;
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    // Equality needs a live source. Once the source has been collected, this object is unequal to
    // everything, itself included.
    IdentifierSourceData sourceData = m_SourceDataRef.get();
    
    if (obj instanceof IdentifierNamespaceData && sourceData != null) {
      IdentifierNamespaceData namespace = (IdentifierNamespaceData) obj;
      // It is enough for either the prefix or the URI to match, ignoring case, provided both
      // belong to an equal source.
      if (!(m_strPrefix.equalsIgnoreCase(namespace.getPrefix()) || m_strURI.equalsIgnoreCase(namespace.getURI()))) {
        return false;
      }
      if (!sourceData.equals(namespace.getSourceData())) {
        return false;
      }
      return true;
    }
    return false;
  }
  
  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    IdentifierSourceData sourceData = m_SourceDataRef.get();
    // The hash uses only the lower-cased source name, and a null counts as 0, giving 31. Prefix
    // and URI stay out because equals needs only one of them to match, ignoring case.
    String strSourceDataName = (sourceData != null) ? sourceData.getName() : null;
    
    final int prime = 31;
    int result = 1;
    result = prime * result + ((strSourceDataName == null) ? 0 : strSourceDataName.toLowerCase().hashCode());
    return result;
  }
}
