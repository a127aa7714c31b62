package com.prironix.commons.sys.utils;

/**
 * 
 * Represents a function that can check, whether or not an object of the given size can be processed in memory
 *
 */
@FunctionalInterface
public interface IMemoryCheckerFunction
{

	/**
	 * Checks, whether or not an object of the given size can be processed in memory
	 * 
	 * @return true, if we can process this object in memory, else false
	 */
	boolean doesFitIntoMemory(long lObjectSizeAsBytes);
}
