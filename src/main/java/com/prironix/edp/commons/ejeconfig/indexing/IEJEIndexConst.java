/*
 * Holds the three string values, true, false and iterative, for the regex-global attribute.
 */
package com.prironix.edp.commons.ejeconfig.indexing;

public interface IEJEIndexConst 
{
    public static final String ATT_REGEX_GLOBAL_TRUE = "true";
    public static final String ATT_REGEX_GLOBAL_FALSE = "false";
    public static final String ATT_REGEX_GLOBAL_ITERATIVE = "iterative";

}
