/*
 * Loads, saves and deletes number ranges; deletion goes by key, and each call may throw any
 * exception.
 */
package com.prironix.edp.commons.numberranges;

import java.util.Set;

public interface INumberRangeAccessor
{
	public Set<INumberRange> getNumberRanges()
	throws Exception;
	
	public void saveNumberRange(INumberRange numberRange)
	throws Exception;
	
	public void deleteNumberRange(String strKey)
	throws Exception;	
}
