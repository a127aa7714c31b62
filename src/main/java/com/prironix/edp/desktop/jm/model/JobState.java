/*
 * Lists the job states plus ALL; getDefaultValue returns ALL.
 */
package com.prironix.edp.desktop.jm.model;

public enum JobState
{
    ALL, READY, ENQUEUED, RUNNING, SUCCESS, WARN, ERROR;

    public static JobState getDefaultValue()
    {
        return ALL;
    }
}
