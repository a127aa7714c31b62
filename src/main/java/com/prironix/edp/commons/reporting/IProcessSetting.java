/*
 * A read-only view of a process step: description, file name and raw transformation bytes.
 */
package com.prironix.edp.commons.reporting;

public interface IProcessSetting {

    public String getDescription();

    public String getFileName();

    public byte[] getTransformation();

}
