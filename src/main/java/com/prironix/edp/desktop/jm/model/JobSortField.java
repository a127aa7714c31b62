/*
 * Lists the job fields offered for sorting; getDefaultValue picks SUBMITTED.
 */
package com.prironix.edp.desktop.jm.model;

public enum JobSortField
{
    STATE, NAME, COMMAND, TITLE, INFO, STARTED, STOPPED, SUBMITTED, SUBMITTEDBY;

    public static JobSortField getDefaultValue()
    {
        return SUBMITTED;
    }
}
