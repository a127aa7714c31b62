/*
 * Identifies a number ranges editor by its management item ID. Every instance shows the fixed name
 * NumberRangesDefinition, an empty tooltip and no image. Because exists returns false and
 * getPersistable returns null, the workbench neither lists it among recent editors nor restores
 * it. Two inputs are equal when their IDs match ignoring case.
 */
package com.prironix.aps.desktop.dm.numberrangesEditor;

import com.prironix.commons.sys.utils.CaseInsensitiveHash;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

public class NumberRangesEditorInput implements IEditorInput {

	private static final String TITLE = "NumberRangesDefinition";
	
	private final String m_strMgtItemID;
	
	public NumberRangesEditorInput(final String strMgtItemID) {
		
		m_strMgtItemID = strMgtItemID;
	}

	/**
	 * Returns null for every adapter type, so this input adapts to nothing.
	 */
	public Object getAdapter(Class adapter) {
		
		return null;
	}

	public boolean exists() {
		
		return false;
	}

	public ImageDescriptor getImageDescriptor() {
		
		return null;
	}

	public String getName() {
		
		return TITLE;
	}

	public IPersistableElement getPersistable() {
		
		return null;
	}

	public String getToolTipText() {
		
		return "";
	}

	@Override
	public boolean equals(final Object obj) {
		
		if(obj instanceof NumberRangesEditorInput) {
			
			final NumberRangesEditorInput other = (NumberRangesEditorInput)obj;
			
			// Case is ignored, so "Range" and "RANGE" compare as equal.
			if(m_strMgtItemID.compareToIgnoreCase(other.m_strMgtItemID) == 0) {
			
				return true;
			}
		}
		
		return false;
	}

	@Override
	public int hashCode() {
		
		final int PRIME = 31;
		int iResult = 1;
		
		// Gives 31 + a case-insensitive hash of the ID; a null ID gives 31.
		iResult = PRIME * iResult + ((m_strMgtItemID == null) ? 0 : CaseInsensitiveHash.of(m_strMgtItemID));

		return iResult;
	}
}
