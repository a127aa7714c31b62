package com.prironix.aps.desktop.mergedocuments;

import com.prironix.edp.commons.edd.definition.model.EDDModel;
import com.prironix.edp.commons.edd.document.model.AbstractEDPDocument;
import com.prironix.edp.commons.edd.document.model.DocumentOrigin;
import com.prironix.edp.commons.edd.document.model.IDTDN;
import com.prironix.edp.commons.edd.document.model.IDocumentDefinition;

import java.io.File;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Series (merge) document: one set of structured data together with a list of local media files
 * (merge files), each under a virtual name such as "pics/sub/a.jpg". The files are added from the
 * local resource navigator and shown in the merge document view. Its factory id is
 * {@link #MERGE_DOC_FACTORY_ID}; saving it stores one document per merge file.
 */
public class ApsMergeDocument extends AbstractEDPDocument
{
	public static final String MERGE_DOC_FACTORY_ID = "aps.mergedoc"; //$NON-NLS-1$

	/** virtual name -> file, in the order of adding */
	private final Map<String, File> m_MergeFiles = new LinkedHashMap<>();

	private IDTDN m_TemplateDTDN;

	public ApsMergeDocument(EDDModel parentEDD, IDocumentDefinition myDocumentDefinition, DocumentOrigin docOrigin)
	{
		super(parentEDD, myDocumentDefinition, docOrigin, true);
	}

	/**
	 * Adds a file under its virtual name. A file already held under that name is replaced. The
	 * listeners hear of it at once, or at the end of a running mass operation.
	 */
	public void addMergeFile(File file, String strVirtualName)
	{
		m_MergeFiles.put(strVirtualName, file);
		notifyChange();
	}

	/**
	 * The merge files in the order they were added.
	 */
	public Vector<File> getMergeFiles()
	{
		return new Vector<>(m_MergeFiles.values());
	}

	/**
	 * Removes the given files, whatever name they were added under.
	 */
	public void deleteMergeFiles(Collection<File> files)
	{
		if (m_MergeFiles.values().removeAll(files))
		{
			notifyChange();
		}
	}

	@Override
	public Map<String, File> getMergedFiles()
	{
		return new LinkedHashMap<>(m_MergeFiles);
	}

	@Override
	public IDocumentDefinition getMyDefinition()
	{
		return m_MyDocumentDefinition;
	}

	/**
	 * Saving generates the series (see {@link ApsMergeDocumentFactory}); the series document itself
	 * is not stored, so its editor closes.
	 */
	@Override
	public boolean closeEditorOnSave()
	{
		return true;
	}

	@Override
	public boolean allowsRefreshOnSave()
	{
		return false;
	}

	@Override
	public String getFactoryID()
	{
		return MERGE_DOC_FACTORY_ID;
	}

	@Override
	public void setTemplateDTDN(IDTDN templateDTDN)
	{
		m_TemplateDTDN = templateDTDN;
	}

	@Override
	public IDTDN getTemplateDTDN()
	{
		return m_TemplateDTDN;
	}
}
