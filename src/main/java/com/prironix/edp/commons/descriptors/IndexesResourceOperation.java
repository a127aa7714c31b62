/*
 * Operations on the indexes resource, each tied to a name; getOperation maps a name back to its
 * constant.
 */
package com.prironix.edp.commons.descriptors;

public enum IndexesResourceOperation
{

	
	BULK_SET_STATES ("bulkSetStates");


	private IndexesResourceOperation( String   str)
	{
		this.m_str = str;
	}

	public static IndexesResourceOperation getOperation( String   strOperation)
	{
		for ( IndexesResourceOperation operation : IndexesResourceOperation.values() )
		{
			if ( operation.m_str.equals( strOperation) )
			{
				return operation;
			}
		}

		// An unknown or null name yields null rather than an exception.
		return null;
	}  // getOperation

	@Override
	public String toString()
	{
		return m_str;
	}
	
	private final String m_str;
	
	
	
}
