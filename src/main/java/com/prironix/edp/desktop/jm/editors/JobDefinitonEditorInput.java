package com.prironix.edp.desktop.jm.editors;

import com.prironix.edp.desktop.jm.model.JobDefinitionsManager;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Editor input of the job definition editor, opened from a management item. Each instance
 * creates and owns its own JobDefinitionsManager.
 */
public class JobDefinitonEditorInput implements IEditorInput
{
	private static final String TITLE = "JobDefinitions"; //$NON-NLS-1$

	/** the management item the editor was opened from */
	private final String m_strMgtItemID;

	private final JobDefinitionsManager m_JobDefManager = new JobDefinitionsManager();

	/**
	 * @param strMgtItemID the id of the management item
	 */
	public JobDefinitonEditorInput(String strMgtItemID)
	{
		m_strMgtItemID = strMgtItemID;
	}

	public JobDefinitionsManager getJobDefManager()
	{
		return m_JobDefManager;
	}

	@Override
	public boolean exists()
	{
		// Returning false keeps this input out of the workbench's recently opened list.
		return false;
	}

	@Override
	public ImageDescriptor getImageDescriptor()
	{
		return null;
	}

	@Override
	public String getName()
	{
		return TITLE;
	}

	@Override
	public IPersistableElement getPersistable()
	{
		return null;
	}

	@Override
	public String getToolTipText()
	{
		return TITLE;
	}

	@Override
	public <T> T getAdapter(Class<T> adapter)
	{
		return null;
	}

	/**
	 * Inputs of the same management item are equal (ignoring case), so the item opens one editor.
	 */
	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof JobDefinitonEditorInput
				&& m_strMgtItemID.compareToIgnoreCase(((JobDefinitonEditorInput) obj).m_strMgtItemID) == 0;
	}

	@Override
	public int hashCode()
	{
		return m_strMgtItemID.toLowerCase().hashCode();
	}
}
