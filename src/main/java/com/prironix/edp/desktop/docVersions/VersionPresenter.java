/*
 * Backs the document-version view. handleGetVersions fetches the version list for a document
 * through a synchronous server request. It keeps both the document key and the resulting
 * VersionInput, and the open, export and restore handlers rely on them, so it must be called
 * first. Export asks for a target directory and writes the chosen version through the
 * single-document factory. Restore checks the active structured editor's state, confirms with the
 * user and restores synchronously, and failures surface as a generic error dialog.
 */
package com.prironix.edp.desktop.docVersions;

import com.prironix.aps.desktop.structuredDocumentEditor.part.GetCurrentVersionDIDAndEditorRunnable;
import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.commons.edd.document.model.IDocumentVersionInfo;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.desktop.requests.ListDocumentVersionsRequest;
import com.prironix.edp.desktop.services.EditorFactoryRegistry;
import com.prironix.edp.desktop.services.IEDPDocumentFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class VersionPresenter {

	private static final String BUTTON_OK	= Messages.Ok;
	private static final String BUTTON_CANCEL = Messages.Cancel;
	private static final String BUTTON_YES	= Messages.Yes;
	private static final String BUTTON_NO	= Messages.No;
	private static final String CONFIRM_TITLE = Messages.Confirmdialog_title;
	private static final String CONFIRM_MESSAGE = Messages.Confirmdialog_message;
	private static final String DIRECTORYDIALOG_WINDOW_TITLE = Messages.Choose_target;
	/**
	 * Initial folder shown in the export directory dialog.
	 */
	private static final String DIRECTORYDIALOG_FILTERPATH = "C:/";

	private static final String ERROR_TITLE		= Messages.Error_title;
	private static final String ERROR_MESSAGE	= Messages.Error_message;
	private static final String RESTORE_SUCCESS_TITLE =Messages.RestoreSuccessDialog_title;
	private static final String RESTORE_SUCCESS_MESSAGE = Messages.RestoreSuccessDialog_message;
	private static final String RESTORE_VERSION_TITLE = Messages.RestoreVersionDialog_title;
	private static final String RESTORE_VERSION_MESSAGE = Messages.RestoreVersionDialog_message;
	
	/**
	 * Document key of the last handleGetVersions call; open, export and restore all act on it.
	 */
	private DTDN				m_dtdn;
	private VersionInput 	 m_input;
	

	public DTDN getDTDN() { return m_dtdn; }
	
	/**
	 * Sends the list request synchronously, so the call blocks until the server answers; the
	 * returned input replaces any earlier one and is what handleRestore counts.
	 */
	public VersionInput handleGetVersions(DTDN dtdn) {
		m_dtdn = dtdn;

		EDPSessionInfo session = EDPSessionManager.getActiveSession();
		ListDocumentVersionsRequest req = new ListDocumentVersionsRequest(session,dtdn);
		EdpsRequester<ListDocumentVersionsRequest> requester = new EdpsRequester<ListDocumentVersionsRequest>();
		
		requester.syncSendRequest(req);
		List<IDocumentVersionInfo> versionInfos = req.getDocumentVersionInfos();
		m_input = new VersionInput(versionInfos);
		
		return m_input;
	}
	
  
    /**
     * Any failure while opening the old version, of whatever type, is reported only through the
     * generic error dialog.
     */
    public void handleOpenVersion(int iVersion) {
    	try {
    		RestoreDocumentModel.getInstance().openOldDocumentVersion(m_dtdn, iVersion);
    	} catch (Exception e) {
        	MessageDialog.openError(Display.getCurrent().getActiveShell(), ERROR_TITLE, ERROR_MESSAGE);
    	}
    }
    
    public void handleExport(VersionNode versionNode) {
		// Without the export privilege the method returns silently; VersionTAM also disables the
		// export button in that case.
		if (EDPSessionManager.getActiveSession().hasPrivilege("system.dm.xml.export")) {
			DirectoryDialog directoryDialog = new DirectoryDialog(Display.getDefault().getActiveShell(), SWT.SAVE);
			directoryDialog.setText(DIRECTORYDIALOG_WINDOW_TITLE);
			directoryDialog.setFilterPath(DIRECTORYDIALOG_FILTERPATH);
			String strPath = directoryDialog.open();
			
			// A null path means the user cancelled the dialog, so nothing is exported.
			if (strPath != null) {
				exportDocument(versionNode,strPath);
			}
		}
    }
    
    private void exportDocument(VersionNode versionNode,String strPath) {
    	try {
			IEDPDocumentFactory fac = EditorFactoryRegistry.getInstance().getDocumentFactory("edp.singledoc");
	    	// The version comes from the node, while type and number come from the stored document
	    	// key.
	    	IEDPDocument doc = fac.getDocument(m_dtdn.getDocType(), m_dtdn.getDocNumber(), versionNode.getVersion(), false);
	    	// The file lands in the chosen directory under the document's unique filename. The
	    	// stream is closed in the finally block even when export throws, and an error before
	    	// this line creates no file.
	    	OutputStream out = new FileOutputStream(new File(strPath, doc.getUniqueFilename()));
			try {
				fac.export(doc, out);
			} finally {
				out.close();
			}
    	} catch (Exception e) {
	        	MessageDialog.openError(Display.getCurrent().getActiveShell(), ERROR_TITLE, ERROR_MESSAGE);
    	}
    }
    
    public void handleRestore(VersionNode versionNode) {
		int iVersion = versionNode.getVersion();
		int iSize	 = m_input.getRootNodes().size();
		// Restore is skipped when the node's version equals the number of root nodes in the loaded
		// input: with 5 nodes, version 5 does nothing while version 3 goes on.
		if(iVersion != iSize) {
			// A clean editor without open linked detail editors gets a plain confirmation;
			// otherwise the warning dialog below is shown instead.
			if (!((StructuredDocumentEditor)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart()).isDirty() && !((StructuredDocumentEditor)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart()).hasOpenLinkedDetailEditors(false)) {
				if(askUserConfirmationRestore())
					 restore(versionNode);
			} else {	
				String[] buttons = new String[] { BUTTON_YES,BUTTON_NO,BUTTON_CANCEL };			
				// Default button index 2 is Cancel; only Yes (index 0) restores, and any other
				// answer leaves the document as it is.
				MessageDialog confirmDialog = new MessageDialog(Display.getDefault().getActiveShell(), CONFIRM_TITLE, null, CONFIRM_MESSAGE, MessageDialog.WARNING, buttons, 2);
				int res = confirmDialog.open();
				
				if (res == 0)	
					restore(versionNode);
	
			}
		}
		
    }
    
	/**
	 * Restores synchronously, passing the DID of the version currently in the editor, which is
	 * handed to the active editor first for the upload's refresh. Success shows the info dialog,
	 * and a RestoreDocumentException shows the generic error.
	 */
	private void restore(VersionNode versionNode) {	
		try {
			// The DID is read once before the restore request, so the editor and the request
			// receive the same value.
			String strDID = getCurrentDID();
			((StructuredDocumentEditor)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart()).setDIDBeforeRestore(strDID);
			RestoreDocumentModel.getInstance().syncRestoreDocument(m_dtdn, versionNode.getVersion(), strDID);
			
			informUser(versionNode.getVersion());
			
		} catch (RestoreDocumentException e) {
		       	// Only RestoreDocumentException is caught here, and on that path the success
		       	// dialog is skipped.
		       	MessageDialog.openError(Display.getCurrent().getActiveShell(), ERROR_TITLE, ERROR_MESSAGE);
		}		
	}
	
	private void informUser(int iVersion) {
		
		Shell activeShell = Display.getDefault().getActiveShell();
		String strDialogTitle = RESTORE_SUCCESS_TITLE;
		String strDialogMessage = RESTORE_SUCCESS_MESSAGE;
		String buttonLabels[] = { BUTTON_OK };
		Object[] bindings = { iVersion };
		// The version number is bound into the success message text before the dialog is built.
		MessageDialog informDialog = new MessageDialog(activeShell, strDialogTitle, null, Messages.bind(strDialogMessage,bindings), MessageDialog.INFORMATION, buttonLabels, 0);	
		
		informDialog.open();
	}
	
	private boolean askUserConfirmationRestore() {
		
		Shell activeShell = Display.getDefault().getActiveShell();
		String strDialogTitle = RESTORE_VERSION_TITLE;
		String strDialogMessage = RESTORE_VERSION_MESSAGE;
		String buttonLabels[] = { BUTTON_YES, BUTTON_NO, BUTTON_CANCEL};
		// Cancel (index 2) is the default; only Yes returns true, so every other answer counts as
		// a refusal.
		MessageDialog askDeletionDialog = new MessageDialog(activeShell, strDialogTitle, null, strDialogMessage, MessageDialog.QUESTION, buttonLabels, 2);		
		
		int iReturnCode = askDeletionDialog.open();
		
		if(iReturnCode == 0)
			return true;
		
		return false;
	}
	
	private String getCurrentDID() {
		//try to retrieve did of the version currently in editor.
		final GetCurrentVersionDIDAndEditorRunnable runnable = new GetCurrentVersionDIDAndEditorRunnable(m_dtdn);
		// syncExec runs the runnable on the UI thread and waits for it to finish, so the DID is
		// ready when read on the next line.
		Display.getDefault().syncExec(runnable);
		return runnable.getDID();
	}
}
