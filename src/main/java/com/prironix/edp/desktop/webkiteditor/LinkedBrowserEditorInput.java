package com.prironix.edp.desktop.webkiteditor;

import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.edp.commons.edd.document.model.IEDNode;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Editor input for browsing a document and its HTML files (hyperlinks).
 */
public class LinkedBrowserEditorInput implements IEditorInput
{
	private final IEDNode						m_HyperlinkNode;

	private final StructuredDocumentEditor	m_LinkedEditor;

	/**
	 * @param linkedEditor
	 *            Editor that is linked to this input.
	 * @param linkNode
	 *            Hyperlink node containing the URL to be browsed.
	 * @throws MalformedURLException
	 *             Thrown, if the given node does not contain a valid URL.
	 */
	public LinkedBrowserEditorInput( StructuredDocumentEditor linkedEditor, IEDNode linkNode ) throws MalformedURLException
	{
		// The node is stored before checkURL runs because checkURL reads it through getURL; if the
		// URL is malformed, the constructor throws and no input is created.
		m_HyperlinkNode = linkNode;
		checkURL();
		m_LinkedEditor = linkedEditor;
	}

	/**
	 * Checks if the internal hyperlink node contains a valid URL.
	 * @throws MalformedURLException
	 *             Thrown in case of an erroneous URL.
	 */
	protected void checkURL() throws MalformedURLException
	{
		// The URL object is built only so that its constructor parses the string; it is discarded,
		// and a malformed value surfaces as MalformedURLException.
		new URL( getURL() );
	}

	/**
	 * @see org.eclipse.ui.IEditorInput#exists()
	 */
	@Override
	public boolean exists()
	{
		// Returning false keeps this input out of the workbench's recently used editor list.
		return false;
	}

	/**
	 * @see org.eclipse.ui.IEditorInput#getImageDescriptor()
	 */
	@Override
	public ImageDescriptor getImageDescriptor()
	{
		return null;
	}

	/**
	 * @see org.eclipse.ui.IEditorInput#getName()
	 */
	@Override
	public String getName()
	{
		return ( "Element: " + m_HyperlinkNode.getDisplayLabel() );
	}

	/**
	 * @see org.eclipse.ui.IEditorInput#getPersistable()
	 */
	@Override
	public IPersistableElement getPersistable()
	{
		// With no persistable element, an editor opened on this input is not restored in a later
		// workbench session.
		return null;
	}

	/**
	 * @see org.eclipse.ui.IEditorInput#getToolTipText()
	 */
	@Override
	public String getToolTipText()
	{
		return "";
	}

	/**
	 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
	 */
	@Override
	public Object getAdapter( Class adapter )
	{
		return null;
	}

	/**
	 * Returns the URL, that is to be displayed.
	 * @return URL of hyperlink node.
	 */
	public String getURL()
	{
		return m_HyperlinkNode.getValueAsURL();
	}

	/**
	 * Returns the charset directly read from the underlying hyperlink.
	 * @return Charset name or <code>null</code>.
	 */
	public String getCharset()
	{
		return m_HyperlinkNode.getURLCharset();
	}

	/**
	 * Updates the URL application's model.
	 * @param strValue
	 *            New model value.
	 */
	public void updateValue( String strValue )
	{
		m_HyperlinkNode.setURLValue( strValue );
	}

	/**
	 * Returns the linked editor.
	 * @return The linked editor (may be <code>null</code>).
	 */
	public StructuredDocumentEditor getLinkedEditor()
	{
		return m_LinkedEditor;
	}

	/**
	 * Checks if this input is linked to a given editor.
	 * @param editor
	 *            Another editor
	 * @return <code>true</code>, if the given editor is the linked editor,
	 *         <code>false</code> if not.
	 */
	public boolean isLinkedTo( StructuredDocumentEditor editor )
	{
		// Identity comparison, so only the same editor instance matches; if no editor was linked,
		// passing null also returns true.
		if( editor == m_LinkedEditor )
		{
			return true;
		}
		return false;
	}

	/**
	 * Checks if this input is linked to a given editor and hyperlink node.
	 * @param editor
	 *            An editor.
	 * @param node
	 *            An hyperlink node.
	 * @return <code>true</code>, if the given editor and hyperlink node are
	 *         part of this input.
	 */
	public boolean isLinkedTo( StructuredDocumentEditor editor, IEDNode node )
	{
		boolean bResult = false;

		// Qualified names are compared ignoring case; node must not be null.
		if( editor == m_LinkedEditor && node.getQName().compareToIgnoreCase(
				m_HyperlinkNode.getQName() ) == 0 )
		{
			bResult = true;
		}

		return bResult;
	}
}
