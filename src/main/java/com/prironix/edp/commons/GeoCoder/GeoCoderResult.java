package com.prironix.edp.commons.GeoCoder;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One geocoding hit. It holds location ids for accuracy slots 1..9 and further results keyed by
 * accuracy number.
 */
public class GeoCoderResult
{
	private String			m_strGoogleAddress	= null;

	private GeoCoderAccuracy m_accuracy			= null;
	private String			m_strCountryCode	= null;
	private String			m_strProvince		= null;		// State / Region on the next upper
															// position
	private String			m_strCounty			= null;		// or Administrative Level
	private String			m_strCity			= null;
	private String			m_strCityQuarter	= null;
	private String			m_strStreet			= null;
	private String			m_strPostalCode		= null;

	private Double			m_longitude			= null;		// Der zurückgegebene double Wert kann
															// null sein!!
	private Double			m_latitude			= null;
	private Double			m_altitude			= null;

	/*
	 * References to the real objects in DB to GeoCoder Accuracy does exist
	 */
	private int			m_iAccuracy1		= -1;		// Obj. to CountryCode and following
	/**
	 * Like m_iAccuracy1, every slot starts at -1 until an id is assigned. getAccuracyID returns
	 * that -1 unchanged.
	 */
	private int			m_iAccuracy2		= -1;		// Obj. to Province and following
	private int			m_iAccuracy3		= -1;		// Obj. to County and following
	private int			m_iAccuracy4		= -1;		// Obj. to City and following
	private int			m_iAccuracy5		= -1;		// Obj. to CityQuarter and following
	private int			m_iAccuracy6		= -1;		// Obj. to PostalCode and following
	private int			m_iAccuracy7		= -1;		// Obj. to Street and following
	private int			m_iAccuracy8		= -1;		// Obj. to Hausnummer oder Kreuzung (und
															// tiefer) Obj. mit Lat, Long & Alt
	private int			m_iAccuracy9		= -1;		// Obj. zu POI dieser Accuracy

	/**
	 * Keyed by accuracy number. A second put with the same key replaces the earlier result.
	 */
	private Map<Integer, GeoCoderResult> 	m_LowerAccuracys;
	
	public GeoCoderResult(String strGoogleAddress, GeoCoderAccuracy accuracy, String strCountryCode, String strProvince, String strCounty,
			String strCity, String strCityQuarter, String strStreet, String strPostalCode, double dLatitude, double dLongitude,
			double dAltitude)
	{
		
		this.m_strGoogleAddress = strGoogleAddress;
		
		this.m_accuracy = accuracy;
		this.m_strCountryCode = strCountryCode;
		this.m_strProvince = strProvince;
		this.m_strCounty = strCounty;
		this.m_strCity = strCity;
		this.m_strCityQuarter = strCityQuarter;
		this.m_strStreet = strStreet;
		this.m_strPostalCode = strPostalCode;
		// This constructor always boxes the coordinates, so the getters return non-null values.
		// After the no-arg constructor they stay null until set.
		this.m_longitude = new Double(dLongitude);
		this.m_latitude = new Double(dLatitude);
		this.m_altitude = new Double(dAltitude);
		m_LowerAccuracys = new HashMap<>();
	}

	public GeoCoderResult()
	{
		m_LowerAccuracys = new HashMap<>();
	}
	
	/**
	 * @return the googleAddress
	 */
	public String getGoogleAddress()
	{
		return m_strGoogleAddress;
	}

	/**
	 * @param googleAddress
	 *            the googleAddress to set
	 */
	public void setGoogleAddress(String googleAddress)
	{
		this.m_strGoogleAddress = googleAddress;
	}

	/**
	 * @param accuracy
	 *            the accuracy to set
	 */
	public void setAccuracy(GeoCoderAccuracy accuracy)
	{
		this.m_accuracy = accuracy;
	}

	/**
	 * @param altitude
	 *            the altitude to set
	 */
	public void setAltitude(Double altitude)
	{
		this.m_altitude = altitude;
	}

	/**
	 * @param latitude
	 *            the latitude to set
	 */
	public void setLatitude(Double latitude)
	{
		this.m_latitude = latitude;
	}

	/**
	 * @param longitude
	 *            the longitude to set
	 */
	public void setLongitude(Double longitude)
	{
		this.m_longitude = longitude;
	}

	/**
	 * @param city
	 *            the city to set
	 */
	public void setCity(String city)
	{
		this.m_strCity = city;
	}

	/**
	 * @param cityQuarter
	 *            the cityQuarter to set
	 */
	public void setCityQuarter(String cityQuarter)
	{
		this.m_strCityQuarter = cityQuarter;
	}

	/**
	 * @param countryCode
	 *            the countryCode to set
	 */
	public void setCountryCode(String countryCode)
	{
		this.m_strCountryCode = countryCode;
	}

	/**
	 * @param county
	 *            the county to set
	 */
	public void setCounty(String county)
	{
		this.m_strCounty = county;
	}

	/**
	 * @param postalCode
	 *            the postalCode to set
	 */
	public void setPostalCode(String postalCode)
	{
		this.m_strPostalCode = postalCode;
	}

	/**
	 * @param province
	 *            the province to set
	 */
	public void setProvince(String province)
	{
		this.m_strProvince = province;
	}

	/**
	 * @param street
	 *            the street to set
	 */
	public void setStreet(String street)
	{
		this.m_strStreet = street;
	}

	/**
	 * @return the accuracy
	 */
	public GeoCoderAccuracy getAccuracy()
	{
		return m_accuracy;
	}

	/**
	 * @return the numeric value of the accuracy
	 */
	public int getAccuracyAsNumber()
	{
		// Throws NullPointerException while no accuracy is set.
		return this.m_accuracy.getNumericValue();
	}

	

	/**
	 * @return the countryCode
	 */
	public String getCountryCode()
	{
		// The code is stored as given and upper-cased only on read, e.g. "de" is returned as "DE".
		if(m_strCountryCode == null) return null;
		return m_strCountryCode.toUpperCase();
	}
	

	/**
	 * @return the m_strCountryName or null if no one is available
	 */
	public String getCountryName()
	{
		return getCountryName(Locale.US);
	}
	
	/**
	 * @return the m_strCountryName or null if no one is available
	 */
	public String getCountryName(Locale inLocale)
	{
		// Builds Locale(lower-cased code, code), e.g. "DE" becomes Locale("de","DE"), and names
		// the country in inLocale. The cache key is the country code together with inLocale. An
		// empty name is returned as null.
		String strCountryName = null;
		
		String strCountryCode = getCountryCode();
		if (strCountryCode != null)
		{
			strCountryCode = strCountryCode.toUpperCase();
			String strCacheKey = strCountryCode + "_" + inLocale;
			if (!s_countryCodeNameCache.containsKey (strCacheKey))
			{
				String strLanguageCode = strCountryCode.toLowerCase();				
				Locale countryLocale = new Locale(strLanguageCode, strCountryCode);				

				strCountryName = countryLocale.getDisplayCountry(inLocale);
				
				s_countryCodeNameCache.put(strCacheKey, strCountryName);
			}
			strCountryName = s_countryCodeNameCache.get(strCacheKey);
		}
		
		if (strCountryName == null)
		{
			return null;
		}
		
		if (strCountryName.length() <= 0)
		{
			strCountryName = null;
		}
		
		return strCountryName;
	}	
	
	/**
	 * @return the province
	 */
	public String getProvince()
	{
		return m_strProvince;
	}

	/**
	 * @return the county
	 */
	public String getCounty()
	{
		return m_strCounty;
	}

	/**
	 * @return the city
	 */
	public String getCity()
	{
		return m_strCity;
	}

	/**
	 * @return the cityQuarter
	 */
	public String getCityQuarter()
	{
		return m_strCityQuarter;
	}

	/**
	 * @return the street
	 */
	public String getStreet()
	{
		return m_strStreet;
	}

	/**
	 * @return the postalCode
	 */
	public String getPostalCode()
	{
		return m_strPostalCode;
	}

	/**
	 * @return the longitude
	 */
	public Double getLongitude()
	{
		return m_longitude;
	}

	/**
	 * @return the latitude
	 */
	public Double getLatitude()
	{
		return m_latitude;
	}

	/**
	 * @return the altitude
	 */
	public Double getAltitude()
	{
		return m_altitude;
	}

	public String getAltitudeStr()
	{
		if(m_altitude == null) 		return null;
		// intValue() truncates, so an altitude such as 0.7 or -0.4 yields null. 12.5 yields
		// "12.5".
		if(m_altitude.intValue() != 0.0)	return m_altitude.toString();
									return null;
	}
	
	public String getAccuracyStr()
	{
		// Null when no accuracy is set. Otherwise the bare number, e.g. "4".
		if(m_accuracy == null) 		return null;
		return String.valueOf(m_accuracy.getNumericValue());
	}
	
	public void setAccuracy1(int accuracy1)
	{
		this.m_iAccuracy1 = accuracy1;
	}

	public int getAccuracy1()
	{
		return this.m_iAccuracy1;
	}

	public void setAccuracy2(int accuracy2)
	{
		this.m_iAccuracy2 = accuracy2;
	}

	public int getAccuracy2()
	{
		return this.m_iAccuracy2;
	}

	public void setAccuracy3(int accuracy3)
	{
		this.m_iAccuracy3 = accuracy3;
	}

	public int getAccuracy3()
	{
		return this.m_iAccuracy3;
	}

	public void setAccuracy4(int accuracy4)
	{
		this.m_iAccuracy4 = accuracy4;
	}

	public int getAccuracy4()
	{
		return this.m_iAccuracy4;
	}

	public void setAccuracy5(int accuracy5)
	{
		this.m_iAccuracy5 = accuracy5;
	}

	public int getAccuracy5()
	{
		return this.m_iAccuracy5;
	}

	public void setAccuracy6(int accuracy6)
	{
		this.m_iAccuracy6 = accuracy6;
	}

	public int getAccuracy6()
	{
		return this.m_iAccuracy6;
	}

	public void setAccuracy7(int accuracy7)
	{
		this.m_iAccuracy7 = accuracy7;
	}

	public int getAccuracy7()
	{
		return this.m_iAccuracy7;
	}

	public void setAccuracy8(int accuracy8)
	{
		this.m_iAccuracy8 = accuracy8;
	}

	public int getAccuracy8()
	{
		return this.m_iAccuracy8;
	}

	public void setAccuracy9(int accuracy9)
	{
		this.m_iAccuracy9 = accuracy9;
	}

	public int getAccuracy9()
	{
		return this.m_iAccuracy9;
	}

	/**
	 * With accuracy 4, slots 4..9 receive iLocationId and slots 1..3 keep their values. WILDCARD
	 * and UNKNOWN_LOCATION match no case and change nothing. A null accuracy throws
	 * NullPointerException.
	 */
	public void setHigherAccuracy(int iLocationId)
	{
		// falls through: sets the current level and every higher one
		switch(m_accuracy.getNumericValue())
		{
		case 1:
			m_iAccuracy1 = iLocationId;
		case 2:
			m_iAccuracy2 = iLocationId;
		case 3:
			m_iAccuracy3 = iLocationId;
		case 4:
			m_iAccuracy4 = iLocationId;
		case 5:
			m_iAccuracy5 = iLocationId;
		case 6:
			m_iAccuracy6 = iLocationId;
		case 7:
			m_iAccuracy7 = iLocationId;
		case 8:
			m_iAccuracy8 = iLocationId;
		case 9:
			m_iAccuracy9 = iLocationId;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Writes exactly one slot. Numbers outside 1..9 are silently ignored.
	 */
	public void setAccuracy(int iAccuracy, int iLocationID)
	{
		switch(iAccuracy)
		{
			case 1:
				this.m_iAccuracy1 = iLocationID;
				break;
			case 2:
				this.m_iAccuracy2 = iLocationID;
				break;
			case 3:
				this.m_iAccuracy3 = iLocationID;
				break;
			case 4:
				this.m_iAccuracy4 = iLocationID;
				break;
			case 5:
				this.m_iAccuracy5 = iLocationID;
				break;
			case 6:
				this.m_iAccuracy6 = iLocationID;
				break;
			case 7:
				this.m_iAccuracy7 = iLocationID;
				break;
			case 8:
				this.m_iAccuracy8 = iLocationID;
				break;
			case 9:
				this.m_iAccuracy9 = iLocationID;
				break;
			default:
				break;
		}
	}
	
	/**
	 * Returns the slot of the current accuracy. This is 0 for WILDCARD or UNKNOWN_LOCATION and -1
	 * for a slot never assigned. A null accuracy throws NullPointerException.
	 */
	public int getAccuracyID()
	{
		Integer iRes = 0;
		switch(m_accuracy.getNumericValue())
		{
		case 9:
			iRes = m_iAccuracy9;
			break;
		case 8:
			iRes = m_iAccuracy8;
			break;
		case 7:
			iRes = m_iAccuracy7;
			break;
		case 6:
			iRes = m_iAccuracy6;
			break;
		case 5:
			iRes = m_iAccuracy5;
			break;
		case 4:
			iRes = m_iAccuracy4;
			break;
		case 3:
			iRes = m_iAccuracy3;
			break;
		case 2:
			iRes = m_iAccuracy2;
			break;
		case 1:
			iRes = m_iAccuracy1;
			break;
		default:
			break;
		}	
		return iRes;
	}

	/**
	 * Copies each lower result's own id into the slot named by its map key. Each lower result
	 * needs an accuracy set. Keys outside 1..9 are ignored. Distinct keys write distinct slots, so
	 * iteration order does not matter.
	 */
	public void setReferenceAccuracys()
	{
		for(Map.Entry<Integer, GeoCoderResult> curEntry : m_LowerAccuracys.entrySet())
		{
			setAccuracy(curEntry.getKey(), curEntry.getValue().getAccuracyID());
		}
	}

	public void addLowerAccuracy(int iAccuracy, GeoCoderResult gcRes)
	{
		if(null == m_LowerAccuracys)
		{
			m_LowerAccuracys = new HashMap<Integer, GeoCoderResult>();
		}
		m_LowerAccuracys.put(iAccuracy, gcRes);
	}

	/**
	 * Compares the address case-insensitively. If several results match, the last one in HashMap
	 * iteration order wins. A stored result with a null address, or a null key, throws
	 * NullPointerException.
	 */
	public GeoCoderResult getLowerAccuracy(String strAddressKey)
	{
		GeoCoderResult gcRes = null;
		
		if(m_LowerAccuracys != null)
		{
			for(GeoCoderResult curRes : m_LowerAccuracys.values())
			{
				if(0 == curRes.getGoogleAddress().compareToIgnoreCase(strAddressKey))
				{
					gcRes = curRes;
				}
			}
		}
		else
		{
			return null;
		}	
		
		return gcRes;
	}
	
	public GeoCoderResult getLowerAccuracy(int iAccuracy)
	{
		GeoCoderResult gcRes = null;
		
		if(m_LowerAccuracys != null)
		{
			gcRes = m_LowerAccuracys.get(iAccuracy);
		}
				
		return gcRes;
	}
	
	/**
	 * Returns the map itself, so changes made through it alter this result.
	 */
	public Map<Integer, GeoCoderResult> getLowerAccuracys()
	{
		return m_LowerAccuracys;
	}

	/**
	 * Shared by all instances. It gains one entry per country code and locale and is never cleared.
	 */
	private static Map<String, String> s_countryCodeNameCache = new HashMap<> ();
}
