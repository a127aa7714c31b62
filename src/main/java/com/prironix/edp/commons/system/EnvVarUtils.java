/*
 * Replaces %NAME% references in a string with environment variable values and offers thin lookups
 * over System.getenv.
 */
package com.prironix.edp.commons.system;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EnvVarUtils {

    /**
     * The match is reluctant, so "%A%%B%" yields "%A%" and then "%B%" rather than one match
     * spanning both.
     */
    private static final Pattern ENV_VAR_PATTERN = Pattern.compile("%.+?%");

    /**
     * resolve environment variables given by name included in %-characters.
     * 
     * @param str the string to resolve environment variables for
     * 
     * @return resolved string
     */
    public static final String resolveEnvironmentVariables( String str ) {
        String strRes = str;
        
        if( null != str ) {
            Matcher envVarMatcher = ENV_VAR_PATTERN.matcher(str);
            // Matching runs over the original string, so values inserted into strRes are not
            // scanned again. Unset variables keep their %NAME% text, and null input returns null.
            while( envVarMatcher.find() ) {
                String strEnvVar = envVarMatcher.group();
                String strEnvVarName = strEnvVar.substring( 1, strEnvVar.length() - 1 ); // cut off %-characters
                String strEnvVarValue = System.getenv( strEnvVarName );
                if( null != strEnvVarValue ) {
                    // replace swaps every occurrence, so "%H%/%H%" with H=x becomes "x/x" on the
                    // first match.
                    strRes = strRes.replace( strEnvVar, strEnvVarValue );
                }
            }        
        }
        return strRes;
    }

    public final static boolean isEnvironmentVariableSet( String strEnvVarName ) {
        // A variable set to an empty string counts as set.
        if( System.getenv( strEnvVarName ) != null )
            return true;
        else
            return false;
    }

    public final static String getEnvironmentVariable( String strEnvVarName ) {
        return System.getenv( strEnvVarName );
    }
}
