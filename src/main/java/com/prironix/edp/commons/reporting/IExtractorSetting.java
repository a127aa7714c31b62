package com.prironix.edp.commons.reporting;

import javax.xml.transform.Templates;
import javax.xml.transform.TransformerException;

/**
 * Data to be set to an extractor in a ReportConfigurationDocument
 */
public interface IExtractorSetting
{
    public String getDocType();

    public String getFileName();

    /**
     * These are the raw transformation bytes. getCompiledTransformation builds its Templates from
     * them and returns null where no compiled form exists.
     */
    public byte[] getTransformation();

	/**
	 * Returns the compiled transformation for this transformation.
	 *
	 * @return The compiled transformation for this transformation or null if not possible for this configuration.
	 * @throws TransformerException Occures if compilation of the transformation fails.
	 */
	public Templates getCompiledTransformation() throws TransformerException;

	public void setDocType(String docType);

    public void setFileName(String fileName);

    public void setTransformation(byte[] transformation);
}
