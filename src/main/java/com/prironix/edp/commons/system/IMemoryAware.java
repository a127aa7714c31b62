package com.prironix.edp.commons.system;

public interface IMemoryAware
{
	/**
	 * Retrieves an approximate estimate of the memory size of the instance of the implementing class
	 *
	 * @return a long representing approximate memory size
	 */
	public long getApproximateSize();
}
