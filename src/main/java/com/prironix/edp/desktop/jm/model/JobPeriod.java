/*
 * Lists the job periods from ALL to OLDER; getDefaultValue picks TODAY.
 */
package com.prironix.edp.desktop.jm.model;

public enum JobPeriod
{
    ALL, TODAY, YESTERDAY, TWO_DAYS, THIS_WEEK, LAST_WEEK, THIS_MONTH, LAST_MONTH, THIS_YEAR, OLDER;

    public static JobPeriod getDefaultValue()
    {
        return TODAY;
    }
}
