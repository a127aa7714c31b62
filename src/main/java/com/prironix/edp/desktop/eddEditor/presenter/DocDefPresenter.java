/*
 * Holds one shared presenter for the document definition editor. It keeps the EDD model, a dirty
 * flag that is reported to the editor, and the VFS modification time seen at load or at the last
 * save. commit serializes the model to XML and writes it to the server's VFS. Before writing, it
 * checks the user's EDD lock, the edit privilege, and whether the file has changed on the server
 * since it was last seen, asking the editor whenever the user must decide. It also offers a check
 * that a document root's local name is unique among all document definitions.
 */
package com.prironix.edp.desktop.eddEditor.presenter;

import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.requests.implementations.vfs.VFSAttachment;
import com.prironix.edp.clientsession.requests.implementations.vfs.VFSFileInfo;
import com.prironix.edp.clientsession.requests.implementations.vfs.VFSListFilesRequest;
import com.prironix.edp.clientsession.requests.implementations.vfs.VFSWriteFileRequest;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.definition.model.DocumentDefinition;
import com.prironix.edp.commons.edd.definition.model.EDDModel;
import com.prironix.edp.commons.edd.readandwrite.EDDXmlWriter;
import com.prironix.edp.desktop.eddEditor.EDDEditor;
import com.prironix.edp.desktop.eddEditor.EDDEditorInput;
import com.prironix.edp.desktop.eddEditor.eddLock.EDDLockManager;
import com.prironix.edp.desktop.model.EDDProvider;

import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;

public class DocDefPresenter
{

	/**
	 * A single instance is shared; it is created by the first getInstance call and cleared by
	 * dispose.
	 */
	private static DocDefPresenter s_Instance = null;
	private final EDDEditorInput m_Input;
	private EDDModel m_EDDModel;
	private final IEDDEditor m_Editor;
	private boolean m_bIsDirty;
	private String m_strDocDefID;
	private Date m_lastModifiedVFSTimestamp;
	private final Set<String> m_faultyDocumentTypeIDs = new TreeSet<>();

	/**
	 * Constructor
	 */
	private DocDefPresenter(final IEditorInput input, final IEDDEditor editor)
	{
		m_Input = (EDDEditorInput) input;
		m_EDDModel = m_Input.getEDDModel();
		m_Editor = editor;
		m_bIsDirty = false;
		// The VFS time is recorded at construction, so a later save can detect writes made by
		// others in the meantime.
		m_lastModifiedVFSTimestamp = getLastModifiedVFSTimestamp();
	}

	public static DocDefPresenter getInstance()
	{
		// Without arguments, the instance is built from the EDD held by EDDProvider and a new
		// EDDEditor.
		if (s_Instance == null)
		{
			EDDEditorInput input = new EDDEditorInput(EDDProvider.getInstance().getEDD());
			EDDEditor editor = new EDDEditor();
			s_Instance = new DocDefPresenter(input, editor);
		}
		return s_Instance;
	}

	public static DocDefPresenter getInstance(final IEditorInput input, final IEDDEditor editor)
	{
		// Once an instance exists, the given input and editor are ignored and the existing
		// instance is returned.
		if (s_Instance == null)
		{
			s_Instance = new DocDefPresenter(input, editor);
		}
		return s_Instance;
	}

	public boolean isDirty()
	{
		return m_bIsDirty;
	}

	public void setDirty(boolean bIsDirty)
	{
		// The editor is notified only when the flag actually changes, and the notification runs
		// asynchronously on the display thread.
		if (m_bIsDirty != bIsDirty)
		{
			m_bIsDirty = bIsDirty;
			if (m_Editor != null)
			{
				Display.getDefault().asyncExec(new Runnable()
				{

					@Override
					public void run()
					{
						m_Editor.fireDirtyChange();
					}
				});
			}
		}
	}

	public int commit()
	{
		// Starts out true, so a user who holds the lock is never asked; otherwise the editor's
		// answer decides whether saving continues.
		boolean bSaveWithoutEDDLock = true;
		if (!checkUserHasEDDLock())
		{
			// Es handelt sich nicht um den User, der aktuell einen Lock auf die EDD hält
			bSaveWithoutEDDLock = m_Editor.askContinueNotLockOwner();
		}
		// Saving needs both the admin privilege and the lock or the user's consent; if either is
		// missing, the save is refused with a warning.
		if (mayModifyEDD() && bSaveWithoutEDDLock)
		{
			try
			{
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				EDDXmlWriter writer = new EDDXmlWriter();
				writer.writeXML(bos, m_EDDModel);
				bos.close();
				writeEDDToVFS(bos.toByteArray());
			}
			catch (Exception e)
			{
				m_Editor.warnSaveFailed();
			}
		}
		else
		{
			m_Editor.warnSaveNotAllowed();
		}
		// handleSave runs on the model in every path, including a refused or failed save, and the
		// return value is always 0.
		m_EDDModel.handleSave();
		return 0;
	}

	private void writeEDDToVFS(byte[] eddAsByteArray)
	{
		// The file is written only if it has not changed on the server or the user agrees to
		// overwrite those changes.
		boolean bContinue = checkLastModificationInVFS();
		if (bContinue)
		{
			executeVFSWriteFileRequest(eddAsByteArray);
		}
	}

	private void executeVFSWriteFileRequest(byte[] eddAsByteArray)
	{
		EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();
		EdpsRequester<VFSWriteFileRequest> requester = new EdpsRequester<VFSWriteFileRequest>();
		final String CUSTOMER_DESKTOP_EDD_XML = "customer/desktop/edd.xml"; //$NON-NLS-1$
		final VFSWriteFileRequest request = new VFSWriteFileRequest(sessionInfo, CUSTOMER_DESKTOP_EDD_XML, eddAsByteArray);
		requester.syncSendRequest(request);
		// Success requires a 200 response and exactly one attachment. If that attachment names
		// edd.xml and is not handled, a warning is shown; any other single attachment counts as
		// saved. Any other attachment count produces neither a warning nor a reset of the dirty
		// flag.
		if (200 == request.getResponseCode())
		{
			// Überprüfung, ob die edd.xml wirklich gespeichert wurde
			List<VFSAttachment> vfsAttachments = request.getAttachments();
			if (1 == vfsAttachments.size())
			{
				VFSAttachment vfsAttachment = vfsAttachments.get(0);
				if (CUSTOMER_DESKTOP_EDD_XML.equals(vfsAttachment.getOriginalFileName())
					&& (!vfsAttachment.isHandled()))
				{
					m_Editor.warnSaveFailed();
				}
				else
				{
					// The timestamp is refreshed after this client's own write, so the next save
					// does not mistake that write for someone else's.
					m_lastModifiedVFSTimestamp = getLastModifiedVFSTimestamp();
					setDirty(false);
				}
			}
		}
		else
		{
			m_Editor.warnSaveFailed();
		}
	}

	public boolean checkUserHasEDDLock()
	{
		EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();
		// aktuellen Benutzer ermitteln
		String strUserID = sessionInfo.getUserID();
		// aktuellen Eigentümer des Locks ermitteln
		String strLockOwner = EDDLockManager.runLockRequest();
		// gilt der Lock noch?
		return strLockOwner.equals(strUserID);
	}

	private boolean checkLastModificationInVFS()
	{
		Date curLastModifiedTimeStamp = getLastModifiedVFSTimestamp();
		boolean bContinue = true;
		// If the file is newer than the time last recorded, the user is asked whether to
		// overwrite. For example, a time recorded at load of 10:00 and a current time of 10:05
		// triggers the question.
		if (curLastModifiedTimeStamp.after(m_lastModifiedVFSTimestamp))
		{
			bContinue = m_Editor.askContinueOverrideVFSChanges();
		}
		return bContinue;
	}

	private Date getLastModifiedVFSTimestamp()
	{
		// The epoch value is returned when the listing fails or does not yield exactly one file;
		// if that value was stored at construction, any real timestamp later counts as newer.
		Date lastModifiedDate = new Date(0L);
		EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();
		EdpsRequester<VFSListFilesRequest> requester = new EdpsRequester<VFSListFilesRequest>();
		VFSListFilesRequest request = new VFSListFilesRequest(sessionInfo, "customer/desktop/", "edd.xml"); //$NON-NLS-1$ //$NON-NLS-2$
		requester.syncSendRequest(request);
		if (200 == request.getResponseCode())
		{
			List<VFSFileInfo> fileInfoList = request.getVFSFileInfos();
			if (1 == fileInfoList.size())
			{
				lastModifiedDate = fileInfoList.get(0).getModified();
			}
		}
		return lastModifiedDate;
	}

	public void setEditorName(String strName)
	{
		if (m_Editor != null)
		{
			m_Editor.setName(strName);
		}
	}

	public String getDocDefID()
	{
		return m_strDocDefID;
	}

	public void setDocDefID(Object element)
	{
		if (element instanceof DocumentDefinition)
		{
			DocumentDefinition docDef = (DocumentDefinition) element;
			m_strDocDefID = docDef.getID();
		}
		else if (element instanceof String)
		{
			m_strDocDefID = (String) element;
		}
	}

	public void reloadEDDModel()
	{
		// The provider is reset before the EDD is fetched again, so the model is reloaded instead
		// of reused; the input and the editor title are then updated to match.
		EDDProvider.reset();
		m_EDDModel = EDDProvider.getInstance().getEDD();
		m_Input.setEDDModel(m_EDDModel);
		m_Editor.setName(m_Input.getName());
	}

	public static void dispose()
	{
		// Clearing the instance makes the next getInstance call build a new presenter with a fresh
		// model and timestamp.
		s_Instance = null;
	}
	
	/**
	 * @return <code>true</code>, if the current user may modify EDDs.
	 */
	private boolean mayModifyEDD()
	{
		EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();
		return sessionInfo.hasPrivilege("system.dm.edd.admin"); //$NON-NLS-1$
	}
	
	public boolean isLocalNameValid(final String strDocumentTypeID) {
		final DocumentDefinition currentDocumentDefinition = m_EDDModel.getDocDefManager().getDocDef(strDocumentTypeID);
		final String strCurrentDocumentRootLocalName = currentDocumentDefinition.getDocRoot().getLocalName();	
		final List<DocumentDefinition> documentDefinitons = m_EDDModel.getDocDefManager().getDocDefs();
		// Returns false at the first other definition whose root has the same local name; the
		// definition with the given ID is skipped, so it never conflicts with itself.
		for (DocumentDefinition documentDefinition : documentDefinitons) {
			if (!documentDefinition.getID().equals(strDocumentTypeID) && 
					documentDefinition.getDocRoot().getLocalName().equals(strCurrentDocumentRootLocalName))
				return false;
		}
		return true;
	}
	
	public Set<String> getFaultyDocumentTypeIDs() {
		// The live set is returned, so callers share and modify the same set.
		return m_faultyDocumentTypeIDs;
	}
}
