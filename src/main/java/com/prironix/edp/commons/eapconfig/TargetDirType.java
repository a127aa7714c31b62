/*
 * Kinds of target directory. getTargetDirByString maps "originalFile" and "preparedJob" exactly
 * and sends every other string to tdDefault.
 */
package com.prironix.edp.commons.eapconfig;

public enum TargetDirType 
{
    tdDefault,
    tdOriginalFile,
    tdPreparedJob;

    public static TargetDirType getTargetDirByString (final String strType) 
    {
        TargetDirType targetDir;
        if (strType.equals ("originalFile"))
            targetDir = TargetDirType.tdOriginalFile;
        else if (strType.equals ("preparedJob"))
            targetDir = TargetDirType.tdPreparedJob;
        else
            targetDir = TargetDirType.tdDefault;
        return targetDir;
    }
}
