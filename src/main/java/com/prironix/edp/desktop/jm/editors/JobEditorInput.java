/*
 * Supplies the workbench editor input for the job protocol editor, titled "Protokoll", and gives
 * each input its own JobsCache. Equality and hash code depend only on the name, compared without
 * case, so two inputs whose name is the fixed title count as the same editor input.
 */
package com.prironix.edp.desktop.jm.editors;

import com.prironix.edp.desktop.jm.model.JobsCache;

import java.util.Locale;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

public class JobEditorInput implements
		IEditorInput
{
	private static final String TITLE = "Protokoll";
	/**
	 * Created once per input; two equal inputs still hold separate caches.
	 */
	private final JobsCache m_JobsCache = new JobsCache();

    public JobsCache getJobsCache()
    {
        return m_JobsCache;
    }
	
	/*
	* (non-Javadoc)
	*
	* @see org.eclipse.ui.IEditorInput#exists()
	*/
	@Override
    public boolean exists()
	{
		// Returning false keeps this input out of the workbench's recently used editor list.
		return false;
	}

	/*
	* (non-Javadoc)
	*
	* @see org.eclipse.ui.IEditorInput#getImageDescriptor()
	*/
	@Override
    public ImageDescriptor getImageDescriptor()
	{
		return null;
	}

	/*
	* (non-Javadoc)
	*
	* @see org.eclipse.ui.IEditorInput#getName()
	*/
	@Override
    public String getName()
	{
		return TITLE;
	}

	/*
	* (non-Javadoc)
	*
	* @see org.eclipse.ui.IEditorInput#getPersistable()
	*/
	@Override
    public IPersistableElement getPersistable()
	{
		// With no persistable element, the workbench cannot restore this editor after a restart.
		return null;
	}

	/*
	* (non-Javadoc)
	*
	* @see org.eclipse.ui.IEditorInput#getToolTipText()
	*/
	@Override
    public String getToolTipText()
	{
		return TITLE;
	}

	/*
	* (non-Javadoc)
	*
	* @see org.eclipse.core.runtime.IAdaptable#getAdapter(
	* java.lang.Class)
	*/
	@Override
    public Object getAdapter(final Class adapter)
	{
		return null;
	}

	/*
	* (non-Javadoc)
	*
	* @see java.lang.Object#equals(java.lang.Object)
	*/
	@Override
    public boolean equals(final Object obj)
	{
		if (obj instanceof JobEditorInput &&
			getName().compareToIgnoreCase(((JobEditorInput)obj).getName()) == 0)
		{
			return true;
		}
		return false;
	}

	/*
	* (non-Javadoc)
	*
	* @see java.lang.Object#hashCode()
	*/
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Lower-casing with Locale.ROOT keeps this in line with equals' case-insensitive compare;
		// "Protokoll" and "PROTOKOLL" both hash as "protokoll".
		result = prime * result + getName().toLowerCase(Locale.ROOT).hashCode();
		return result;
	}
	
}
