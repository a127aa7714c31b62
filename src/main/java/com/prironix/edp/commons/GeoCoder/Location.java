/*
 * Holds one stored location row, with its address parts, accuracy number and coordinates, all set
 * through plain setters. The ID is fixed at construction. Country names are derived from the
 * country code through a static cache shared by every instance, and access to it is guarded by
 * synchronizing on the cache itself.
 */
package com.prironix.edp.commons.GeoCoder;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Location 
{
	private int				m_iLocationID;
	private String			m_strGoogleAddress;
	/**
	 * Plain int accuracy level that stays 0 until setAccuracy is called; it is not checked against
	 * GeoCoderAccuracy.
	 */
	private int				m_iAccuracy = 0;
	private String			m_strCountryCode;
	private String			m_strProvince;
	private String			m_strCounty;
	private String			m_strCity;
	private String			m_strCityQuarter;
	private String			m_strStreet;
	private String			m_strPostalCode;
	/**
	 * Primitive coordinates read 0.0 until they are set.
	 */
	private double			m_dLongitude;
	private double			m_dLatitude;
	private double			m_dAltitude;

	public Location(int iLocationID)
	{
		m_iLocationID = iLocationID;
	}

	
	public int getLocationID()
	{
		return m_iLocationID;
	}

	public String getGoogleAddress()
	{
		return m_strGoogleAddress;
	}
	public void setGoogleAddress( String strGoogleAddress )
	{
		m_strGoogleAddress = strGoogleAddress;
	}
	public int getAccuracy()
	{
		return m_iAccuracy;
	}
	public void setAccuracy( int iAccuracy )
	{
		m_iAccuracy = iAccuracy;
	}
	public String getCountryCode()
	{
		return m_strCountryCode;
	}
	public String getCountryName(Locale inLocale) 
	{
		return getCountryName(getCountryCode(), inLocale);
	}
	
	/**
	 * Returns null when the code or locale is null. Otherwise it builds Locale(lower-cased code,
	 * upper-cased code), names that country in inLocale and caches the result, so "de" with
	 * Locale.GERMAN stores the name under cache["de"]["DE"].
	 */
	public static String getCountryName(String strCountryCode, Locale inLocale) 
	{
		String strCountryName = "";
		if ((strCountryCode != null) && (inLocale != null))
		{
			synchronized (s_countryCodeNameCache)
			{
				// The outer key is only the language, so locales that differ by country, such as
				// en_US and en_GB, share one inner map and get the same cached name.
				Map<String, String> curMap = s_countryCodeNameCache.get(inLocale.getLanguage());
				if(null == curMap)
				{
					curMap = new HashMap<String, String>();
					s_countryCodeNameCache.put(inLocale.getLanguage(), curMap);
				}
				
				// Upper-casing makes "de" and "DE" hit the same cache entry.
				strCountryCode = strCountryCode.toUpperCase();
				if (!curMap.containsKey (strCountryCode))
				{
					String strLanguageCode = strCountryCode.toLowerCase();				
					Locale countryLocale = new Locale(strLanguageCode, strCountryCode);				
	
					strCountryName = countryLocale.getDisplayCountry(inLocale);
					
					curMap.put(strCountryCode, strCountryName);
				}
				strCountryName = curMap.get(strCountryCode);
			}
		}
		else
		{
			return null;
		}
		
		return strCountryName;
	}	
	
	public void setCountryCode( String strCountryCode )
	{
		m_strCountryCode = strCountryCode;
	}
	public String getProvince()
	{
		return m_strProvince;
	}
	public void setProvince( String strProvince )
	{
		m_strProvince = strProvince;
	}
	public String getCounty()
	{
		return m_strCounty;
	}
	public void setCounty( String strCounty )
	{
		m_strCounty = strCounty;
	}
	public String getCity()
	{
		return m_strCity;
	}
	public void setCity( String strCity )
	{
		m_strCity = strCity;
	}
	public String getCityQuarter()
	{
		return m_strCityQuarter;
	}
	public void setCityQuarter( String strCityQuarter )
	{
		m_strCityQuarter = strCityQuarter;
	}
	public String getStreet()
	{
		return m_strStreet;
	}
	public void setStreet( String strStreet )
	{
		m_strStreet = strStreet;
	}
	public String getPostalCode()
	{
		return m_strPostalCode;
	}
	public void setPostalCode( String strPostalCode )
	{
		m_strPostalCode = strPostalCode;
	}
	public double getLongitude()
	{
		return m_dLongitude;
	}
	public void setLongitude( double dLongitude )
	{
		m_dLongitude = dLongitude;
	}
	public double getLatitude()
	{
		return m_dLatitude;
	}
	public void setLatitude( double dLatitude )
	{
		m_dLatitude = dLatitude;
	}
	public double getAltitude()
	{
		return m_dAltitude;
	}
	public void setAltitude( double dAltitude )
	{
		m_dAltitude = dAltitude;
	}		
	
	/**
	 * Outer map keyed by locale language, inner map keyed by upper-cased country code; it only
	 * grows and is never cleared.
	 */
	private static Map<String, Map<String, String>> s_countryCodeNameCache = new HashMap<> ();
}
