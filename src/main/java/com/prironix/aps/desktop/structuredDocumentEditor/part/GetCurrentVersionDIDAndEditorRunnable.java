/*
 * Finds the editor open for the given document type and number and, if there is one, records it
 * with its document's root DID; callers read both through the getters after run has executed.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part;

import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.desktop.documents.DocUIManager;
import com.prironix.edp.desktop.model.EDPGenericEditorInput;

import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.PartInitException;

/**
 * Receives the DID of the given Document and the Editor (if a document is opened).
 *
 */
public class GetCurrentVersionDIDAndEditorRunnable implements Runnable {
	
	private IEditorReference m_EditorRef;
	private final DTDN m_dtdn;
	/**
	 * Stays empty when no editor is open for the document.
	 */
	private String m_strDID = "";  //$NON-NLS-1$
	
	public GetCurrentVersionDIDAndEditorRunnable(DTDN dtdn) {
	   m_dtdn = dtdn;
	}
	
	@Override
	public void run() {
		IEditorReference myEditorRef = DocUIManager.getInstance().getOpenEditor(m_dtdn);
		if (myEditorRef != null) {
			try {
				m_strDID = ((EDPGenericEditorInput)myEditorRef.getEditorInput()).getDocument().getRootDID();
				// Assigned only after the DID is read, so if getEditorInput throws
				// PartInitException, the reference stays null and the DID stays empty.
				m_EditorRef = myEditorRef;
			} catch (PartInitException e) {
			}
		}
	}
	
	public IEditorReference getEditorReference() {
		return m_EditorRef;
	}
	
	public String getDID() {
		return m_strDID;
	}
}
