package com.prironix.edp.commons.system;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class DBUtils {

    // complete regex of allowed chars for SQL identifier (a-z, 0-9, _ , -) 
   private static final String INVALID_IDENTIFIER_PART_REGEX = "[^a-z0-9_\\-]";
   private static final String INVALID_IDENTIFIER_PART_REGEX_WILDCARDALLOWED = "[^a-z0-9_\\-\\*]";
   
	private DBUtils() {}
	
	public static Timestamp getCurrentTimeStamp() {
		java.util.Date today = new java.util.Date();
		return new java.sql.Timestamp(today.getTime());
	}
	
	public static String getUTCDatetimeAsString() {
	    final String UTC_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
	    final SimpleDateFormat utcFormat = new SimpleDateFormat(UTC_FORMAT);
	    utcFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
	    Date nowAsZDate = new Date();

	    return utcFormat.format(nowAsZDate);
	}   
	
    /**
     * returns a string containing a GMT ISO 8601 format date/time from current time of SystemStandard for ISO-8601 GMT time format yyyy-MM-dd'T'HH:mm:ss'Z'
     * 
     * @return current time as ISO 8601 string
     */
    public static String getCurrentTimeAsISO8601String() {
        String strTime = "";
        
        Date now = new Date();
        
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        sdf.setLenient(false);
        strTime = sdf.format(now);
        
        return strTime;
    }   
    
    
	public static String formatTimeAsUtcIso8601String(Date dateTime) {
	    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
	    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
	    return simpleDateFormat.format(dateTime);
	}
	
	/**
	 * parses a string in ISO-8601 format (yyyy-MM-dd'T'HH:mm:ss'Z') and returns a timestamp out of it.<br>
	 * If a parse error occur, a 0 timestamp (1.1.1970) is returned
	 * 
	 * @param strTS
	 * @return
	 */
	public static Timestamp parseISO8601TimeString(String strTS) {
	    // def
	    Timestamp ts;
	    
	    if( (null==strTS)||(strTS.trim().isEmpty()) ) {
	        // missing timestamp string at all
	        ts = new Timestamp(0);
	    } else {
    	    // have input
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            sdf.setLenient(false);
            try {
                Date d = sdf.parse(strTS);
                ts = new Timestamp(d.getTime());
            } catch (ParseException e) {
                ts=new Timestamp(0);
            }
	    } // else
	    return ts;
	}

	public static String getSQLStringList(List<String> values) {
	  String strList = "";
		if (values!=null){
			for (int i=0;i<values.size();i++){
				strList += getSingleSQLStringListValue(values.get(i));
				if (i<values.size()-1){
					strList +=", ";
				}
			}
		}

		return strList;
	}
	
	public static String getSQLIntList(List<Integer> values) {
	    String strList = "";
	    if( values != null ) {
	        for( int i = 0 ; i < values.size() ; i++ ) {
	            strList += String.valueOf(values.get(i));
	            if( i < values.size() - 1 ) {
	                strList +=", ";
	            }
	        }
	    }
	    return strList;
	}
	
	private static String getSingleSQLStringListValue(String strValue){
		// single quotes inside the value are doubled to keep the literal intact
		return "'" + String.valueOf(strValue).replace("'", "''") + "'";
	}
	
    /**
     * normalizes an identifier part (e.g. archive)<br>
     * It is first trimmed, then converted to lower case and some not allowed chars will be replaced by "_"<br>
     * 
     * @param strValue
     * @return normalized identifier part to be used (trimmed, lowercase and replaced disallowed chars)
     */
    public static String getNormalizeIdentiferPart(String strValue) {
        String strRes;
        
        strRes=strValue.trim().toLowerCase();
        
        strRes=strRes.replaceAll(INVALID_IDENTIFIER_PART_REGEX, "_");
        
        return strRes;
    }

    /**
     * normalizes an identifier part (e.g. archive) that could contain wildcards "*"<br>
     * It is first trimmed, then converted to lower case and some not allowed chars will be replaced by "_"<br>
     * 
     * @param strValue
     * @return normalized identifier part to be used (trimmed, lowercase and replaced disallowed chars)
     */
    public static String getNormalizeIdentiferPartWildcardAllowed(String strValue) {
        String strRes;
        
        strRes=strValue.trim().toLowerCase();
        
        strRes=strRes.replaceAll(INVALID_IDENTIFIER_PART_REGEX_WILDCARDALLOWED, "_");
        
        return strRes;
    }

}
