/*
 * Editor input that identifies the identifier editor by management item ID. Equality and hashing
 * both ignore case, so inputs whose IDs differ only in case count as the same editor. The input
 * reports that it does not exist, has no image, adapter or persistable, and always shows the same
 * title.
 */
package com.prironix.aps.desktop.dm.identifierEditor;

import com.prironix.commons.sys.utils.CaseInsensitiveHash;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

public class IdentifierEditorInput implements IEditorInput
{
    private static final String TITLE = "Identifier"; //$NON-NLS-1$
    private final String m_strMgtItemID;

    public IdentifierEditorInput(String strMgtItemID)
    {
        super();
        m_strMgtItemID = strMgtItemID;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
     */
    @Override
    public <T> T getAdapter(Class<T> adapter)
    {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IEditorInput#exists()
     */
    @Override
    public boolean exists()
    {
        // Returning false keeps the workbench from listing this input among recently opened
        // editors.
        return false;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IEditorInput#getImageDescriptor()
     */
    @Override
    public ImageDescriptor getImageDescriptor()
    {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IEditorInput#getName()
     */
    @Override
    public String getName()
    {
        return TITLE;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IEditorInput#getPersistable()
     */
    @Override
    public IPersistableElement getPersistable()
    {
        // With no persistable element, the workbench cannot restore this editor on restart.
        return null;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IEditorInput#getToolTipText()
     */
    @Override
    public String getToolTipText()
    {
        return "";
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj)
    {
        boolean bResult = false;
        if (obj instanceof IdentifierEditorInput)
        {
            IdentifierEditorInput input = (IdentifierEditorInput) obj;
            // "ID1" and "id1" compare equal here, which matches the case-insensitive hashCode
            // below.
            if (m_strMgtItemID.compareToIgnoreCase(input.m_strMgtItemID) == 0)
                bResult = true;
        }
        return (bResult);
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        final int iPrime = 31;
        int iResult = 1;
        // A null ID hashes to 31; otherwise the result is 31 plus a case-insensitive hash of the
        // ID, e.g. "a" or "A" gives 31 + 97 = 128.
        iResult = iPrime * iResult + ((m_strMgtItemID == null) ? 0 : CaseInsensitiveHash.of(m_strMgtItemID));
        return (iResult);
    }

}
