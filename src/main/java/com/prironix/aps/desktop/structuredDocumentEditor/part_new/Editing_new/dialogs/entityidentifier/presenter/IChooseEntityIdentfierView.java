/*
 * The dialog view as the presenter sees it: the presenter reads the chosen source, URL and desktop
 * handler from it, pushes a status and the final transfer data to it, and asks it to recheck
 * applying when an identifier changes.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new.dialogs.entityidentifier.presenter;

import com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new.EntityIdentifierTransferData;
import com.prironix.edp.commons.entityidentifier.model.IdentifierSource;

public interface IChooseEntityIdentfierView {

	public String getSelectedURL();

	public IdentifierSource getSelectedSource();

	public IdentifierDesktopHandler getSelectedDesktopHandler();

	public void showStatus(final ChooseEntityIdentifierStatus status);

	public void setTransferData(final EntityIdentifierTransferData transferData);

	public void forceCheckApply();
	
	public void openDetailView(final String label, final IdentifierSource source);
}
