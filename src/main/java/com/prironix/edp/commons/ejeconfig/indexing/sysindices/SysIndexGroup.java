/*
 * Represents the index group named "SYSTEM_GROUP", which reports itself as a system group and has
 * an empty chapter prefix.
 */
package com.prironix.edp.commons.ejeconfig.indexing.sysindices;

import com.prironix.edp.commons.ejeconfig.indexing.IndexGroup;

public class SysIndexGroup extends IndexGroup 
{
    public final static String INDEXGRP_NAME = "SYSTEM_GROUP";
    
    public SysIndexGroup()
    {
        super(INDEXGRP_NAME);
        setChapterPrefix("");
    }

    @Override
    public String getChapterPrefix() 
    {
        // Returns empty even if setChapterPrefix later stores another value.
        return "";
    }

    @Override
    public boolean isSystemIndexGroup() 
    {
        return true;
    }
}
