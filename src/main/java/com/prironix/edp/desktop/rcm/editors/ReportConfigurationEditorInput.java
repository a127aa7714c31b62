package com.prironix.edp.desktop.rcm.editors;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Editor input of the report configuration editor, opened from a management item. It carries only
 * the item's id; the editor loads the report configurations itself.
 */
public class ReportConfigurationEditorInput implements IEditorInput
	{
	private static final String TITLE = "ReportConfigurations"; //$NON-NLS-1$

	/** the management item the editor was opened from */
	private final String m_strMgtItemID;

	/**
	 * @param strMgtItemID the id of the management item
	 */
	public ReportConfigurationEditorInput(String strMgtItemID)
		{
		m_strMgtItemID = strMgtItemID;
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
		return obj instanceof ReportConfigurationEditorInput
				&& m_strMgtItemID.compareToIgnoreCase(((ReportConfigurationEditorInput) obj).m_strMgtItemID) == 0;
		}

	@Override
	public int hashCode()
		{
		return m_strMgtItemID.toLowerCase().hashCode();
		}
	}
