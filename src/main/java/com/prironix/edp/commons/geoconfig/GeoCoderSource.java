package com.prironix.edp.commons.geoconfig;

import com.prironix.edp.commons.common.InvalidArgumentException;

/**
 * GeoCoderSource: the fields (sources) of information delivered by a geo-coder service
 */
public enum GeoCoderSource {
  gcfCountryCode("CountryCode"), gcfProvince("Province"), gcfCounty("County"), gcfCity("City"), gcfCityQuarter("CityQuarter"), gcfStreet("Street"), gcfPostalCode("PostalCode"), gcfLongitude("Longitude"), gcfLatitude("Latitude"),
  gcfAltitude("Altitude"), WILDCARD("*");

  private String m_strSourceName;

  private GeoCoderSource(String strSourceName) {
    m_strSourceName = strSourceName;
  }

  /**
   * getSourceByName - finds a GeoCoderSource according to its name
   *
   * @param sourceName is a string holding the field name
   * @return the GeoCoderSource found
   * @throws InvalidArgumentException of the GeoCoderSource could not be found
   */
  public static GeoCoderSource getSourceByName(String sourceName) throws InvalidArgumentException {
    GeoCoderSource gcfRes = null;
    // Stops at the first case-insensitive match, so "city" or "CITY" both give gcfCity. WILDCARD
    // matches only a literal "*".
    for (int i = 0; i < values().length && gcfRes == null; i++) {
      GeoCoderSource curField = values()[i];
      // A null name throws NullPointerException here, not InvalidArgumentException.
      if (curField.getSourceName().compareToIgnoreCase(sourceName) == 0) {
        gcfRes = curField;
      }
    }
    if (gcfRes == null) {
      throw new InvalidArgumentException("The source with the name : " + sourceName + " is not valid!");
    }
    return gcfRes;
  }

  /**
   * getSourceName
   *
   * @return the name of the source
   */
  public String getSourceName() {
    return m_strSourceName;
  }
}
