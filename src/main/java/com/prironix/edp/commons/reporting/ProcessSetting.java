/*
 * Holds a processing step's description, file name and transformation bytes; all fields are final
 * and are set only in the constructor.
 */
package com.prironix.edp.commons.reporting;

/**
 * Implementation of IProcessSetting
 */
public class ProcessSetting implements IProcessSetting
{
	// internal Implementation
	
    private final String m_strDescription;
	private final String m_strFileName;
	private final byte[] m_transformation;
	
	/**
	 * Api
	 */
	
	public ProcessSetting(final String strDescription, final String strFileName, final byte[] transformation)
	{
		m_strDescription = strDescription;
		m_strFileName = strFileName;
		// The array is kept by reference, so the caller's later changes to it are visible through
		// getTransformation.
		m_transformation = transformation;
	}
	
	@Override
    public String getDescription()
    {
        return m_strDescription;
    }
	
    @Override
    public String getFileName()
    {
        return m_strFileName;
    }

    @Override
    public byte[] getTransformation()
    {
        return m_transformation;
    }
}
