/*
 * Supplies the three push-button actions of the version list: open, export and restore. Their
 * localized texts serve as name, label and tooltip alike. Each run is forwarded to the
 * VersionPresenter given through setVersionPresenter, which must be set before any action runs.
 */
package com.prironix.edp.desktop.docVersions;

import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.commons.ui.ctw.IToolActionManager;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.document.model.DocumentVersionInfoOperation;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class VersionTAM implements IToolActionManager {
	
	private VersionPresenter m_presenter;
	
	private static final String BUTTON_OPEN		= Messages.open;
	private static final String BUTTON_EXPORT	= Messages.export;
	private static final String BUTTON_RESTORE 	= Messages.restore;
	private final EDPImageRegistry m_registry	= EDPImageRegistry.getInstance();
	
	public VersionTAM() {
		
	}
	
	public void setVersionPresenter(VersionPresenter versionPresenter) {
		m_presenter = versionPresenter;
	}
	
	public List<String> getToolActionNames() {
		List<String> toolActions = new ArrayList<String>();
		toolActions.add(BUTTON_OPEN);
		toolActions.add(BUTTON_EXPORT);
		toolActions.add(BUTTON_RESTORE);
		return toolActions;
	}
	
	/**
	 * Every action is a plain push button, whatever the name.
	 */
	public int getStyle(String strName) {
		return SWT.PUSH;
	}
	
	public String getLabel(String strName) {
		return strName;
	}
	
	/**
	 * Names other than the three actions return null.
	 */
	public Image getImage(String strName) {
		Image image = null;

		if(strName.equals(BUTTON_OPEN)){
			image= m_registry.getImage("versionOpen");
		}else if(strName.equals(BUTTON_EXPORT)){
			image = m_registry.getImage("exportIcon");
		}else if(strName.equals(BUTTON_RESTORE)){
			image = m_registry.getImage("deletedDocumentsDialog.restore");
		}
		
		return image;
	}
	
	public String getTooltip(String strName) {
		return strName;
	}
	
	/**
	 * Push buttons carry no selected state, so this is always false.
	 */
	public boolean isSelected(String strName, ICTWNode node) {
		return false;
	}
	
	/**
	 * Enabled only for a selected VersionNode whose operation is not DELETED. Export additionally
	 * needs the session's export privilege, the same one handleExport checks.
	 */
	public boolean isEnabled(String strName, ICTWNode selectedNode) {
		if (selectedNode == null)
			return false;
		if(selectedNode instanceof VersionNode){
			VersionNode selectedVersionNode = (VersionNode) selectedNode;
			if (strName.equals(BUTTON_EXPORT) && (!EDPSessionManager.getActiveSession().hasPrivilege("system.dm.xml.export")))
				return false;
			if(selectedVersionNode.getOperation() != DocumentVersionInfoOperation.DELETED)
				return true;
		}
		return false;
	}
	
	/**
	 * The node is cast to VersionNode here; isEnabled returns false for any other node type.
	 */
	public void run(String strActionName, final ICTWNode selectedNode) {
		if (strActionName.equals(BUTTON_OPEN)) {
			m_presenter.handleOpenVersion(((VersionNode)selectedNode).getVersion());
		} else if(strActionName.equals(BUTTON_EXPORT)) {
			m_presenter.handleExport((VersionNode)selectedNode);	
		} else if(strActionName.equals(BUTTON_RESTORE)) {
			// Restore runs synchronously on this thread under a busy cursor, since handleRestore
			// blocks on the server call and its dialogs.
			BusyIndicator.showWhile(Display.getDefault(), new Runnable() {
				public void run() {
					m_presenter.handleRestore(((VersionNode)selectedNode));
				}
			});
		}
	}

}
