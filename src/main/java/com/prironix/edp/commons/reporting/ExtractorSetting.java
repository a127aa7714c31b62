/*
 * Holds an extractor's document type, file name and raw stylesheet bytes, and compiles those bytes
 * lazily into reusable Templates through a TransformerFactory obtained from SaxonUtilsProvider.
 * The compiled result is cached until setTransformation replaces the bytes, which clears the cache
 * so that the next getCompiledTransformation call compiles again. Errors reported to the error
 * listener during compilation are kept in a field and rethrown in preference to the exception that
 * newTemplates itself throws.
 */
package com.prironix.edp.commons.reporting;

import com.prironix.commons.sys.xml.SaxonUtilsProvider;

import java.io.ByteArrayInputStream;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

/**
 * Implementation of IExtractorSetting
 */
public class ExtractorSetting implements IExtractorSetting
{
	// internal Implementation

	private String    m_strDocType;
	private String    m_strFileName;
	private byte[]    m_transformation;

	/**
	 * Compiled on the first request after the transformation is set, then returned as is on later calls.
	 */
	private Templates m_compiledTransformation;
	/**
	 * The error listener assigns this on an error or fatal error; this class does not clear it
	 * afterwards.
	 */
	protected TransformerException m_compilationTransformerException;

	/**
	 * Api
	 */

	public ExtractorSetting(final String strDocType, final String strFileName, final byte[] transformation)
	{
		m_strDocType = strDocType;
		m_strFileName = strFileName;
		m_transformation = transformation;
		m_compiledTransformation = null;
	}

    @Override
    public String getDocType()
    {
        return m_strDocType;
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

    @Override
    public void setDocType(final String strDocType)
    {
        m_strDocType = strDocType;
    }

    @Override
    public void setFileName(final String strFileName)
    {
        m_strFileName = strFileName;
    }

    @Override
    public void setTransformation(final byte[] transformation)
    {
        m_transformation = transformation;
        // Dropping the cached Templates forces a recompile from the new bytes; without this step
        // the old compiled stylesheet would keep being returned.
        m_compiledTransformation = null;
    }

    @Override
    public Templates getCompiledTransformation() throws TransformerException
    {
        // An empty byte array skips compilation, so the method returns null for it.
        if (m_compiledTransformation == null && !(m_transformation.length == 0))
        {
        	try
        	{
				final Source srcTrans = new StreamSource(new ByteArrayInputStream(m_transformation));
				final TransformerFactory transfac = SaxonUtilsProvider.getUtils().getTF(new ErrorListener()
				{
					@Override
					public void warning(final TransformerException exception) throws TransformerException {}

					@Override
					public void fatalError(final TransformerException exception) throws TransformerException
					{
						m_compilationTransformerException = exception;
						throw exception;
					}

					@Override
					public void error(final TransformerException exception) throws TransformerException
					{
						m_compilationTransformerException = exception;
						throw exception;
					}
				});
				m_compiledTransformation = transfac.newTemplates(srcTrans);
			}
			catch (final TransformerException e)
			{
				// The exception captured by the listener is rethrown in preference to the one
				// newTemplates raised; the latter is used only when the listener recorded none.
				if (m_compilationTransformerException != null)
				{
					throw m_compilationTransformerException;
				}
				else
				{
					throw e;
				}
			}
        }
        return m_compiledTransformation;
    }
}
