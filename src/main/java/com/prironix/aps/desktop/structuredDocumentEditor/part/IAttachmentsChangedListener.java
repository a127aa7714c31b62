package com.prironix.aps.desktop.structuredDocumentEditor.part;

/**
 * A listener interface for attachment changes.
 *
 */
public interface IAttachmentsChangedListener {
	
	/**
	 * Carries no details; implementations must reread the attachments themselves.
	 */
	public void handleAttachmentsChanged();
}
