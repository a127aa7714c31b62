package com.prironix.aps.desktop.structuredDocumentEditor.part;
import com.prironix.aps.desktop.structuredDocumentEditor.htmlview.StructuredDocumentHTMLView;
import com.prironix.aps.desktop.structuredDocumentEditor.statusline.ITableSelectionProvider;
import com.prironix.commons.sys.utils.TimeUtils;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.widgets.searching.ISearchHandler;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.commons.edd.document.model.IDocumentListener;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.commons.worklists.model.DocListManager;
import com.prironix.edp.desktop.docVersions.RestoreDocumentException;
import com.prironix.edp.desktop.docVersions.RestoreDocumentModel;
import com.prironix.edp.desktop.osgi.EventBrokerManager;
import com.prironix.edp.desktop.services.IEDPDocumentFactory;
import com.prironix.edp.ui.dialogues.ErrorDialogues;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.part.EditorPart;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.event.EventHandler;

public class StructuredDocumentEditor extends EditorPart
        implements
            DocListManager.IDocListChangeListener,
            IPartListener2,
            IDocumentListener,
            KeyListener,
            ControlListener,
            TraverseListener,
            MouseListener,
            MouseMoveListener,
            IPropertyChangeListener,
            ISearchHandler,
            ISelectionChangedListener,
            ISelectionProvider,
            ITableSelectionProvider {

	private boolean m_bIsEditable;
	private boolean m_bSameDocumentOpenInOtherEditor;
	private boolean m_bIsDirty;

	private Label m_lblTitle;
	private Label m_lblSubTitleKey;
	private Label m_lblSubTitleDetails;

	private ActionContributionItem m_itmEditSwitch;

	private Composite m_cmpBodyArea;
	private StackLayout m_slBodyArea;

	private Composite m_parentComposite;
	private Composite m_cmpContentArea;
	private Composite m_cmpHTMLViewArea;

	private StructuredDocumentHTMLView m_HTMLView;

	private EventHandler m_CustomEvtHandler;
	private ServiceRegistration<?> m_srIdentifyDoc;
	private ServiceRegistration<?> m_srUpdateLockState;
	private ServiceRegistration<?> m_srRestoredDoc;
	private ServiceRegistration<?> m_srEditorClosed;
	private ServiceRegistration<?> m_srUploadJob;
	private ServiceRegistration<?> m_srDeleteDoc;

	private Button m_btnRestoreAction;
	private Button m_btnSaveInDB;
	private Button m_btnSaveAsDraft;

	

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}
	/**
	 * cancelEditing runs before the dirty check. The workbench's answer therefore reflects the
	 * state after editing was cancelled, and this side effect happens on every query.
	 */
	@Override
	public boolean isSaveOnCloseNeeded() {
		cancelEditing(true);
		return super.isSaveOnCloseNeeded();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createPartControl(Composite parent) {
		// The parent layout is set before the areas are created, so they are laid out as one
		// column without margins or gaps.
		m_parentComposite = parent;
		IContextService contextService = (IContextService) getSite().getService(IContextService.class);
		contextService.activateContext("com.prironix.edp.desktop.core.structuredDocumentEditorContext"); //$NON-NLS-1$

		GridLayout glParent = new GridLayout();
		glParent.marginWidth = 0;
		glParent.marginHeight = 0;
		glParent.verticalSpacing = 0;
		glParent.numColumns = 1;
		parent.setLayout(glParent);

		createBannerArea(parent);
		createHorizontalSeparator(parent, glParent.numColumns);
		createNotificationArea(parent);
		createBodyArea(parent);

		// The banner is filled after all areas exist, because the refresh also switches the body
		// area and the toolbar.
		refreshBannerArea();
		
		// All six topics go to the same handler. Each registration is kept so it can be
		// unsubscribed separately.
		m_srIdentifyDoc = EventBrokerManager.getInstance().getEventBroker().subscribe("com/prironix/edp/commons/edd/document/model/openDocument/identify", m_CustomEvtHandler); //$NON-NLS-1$
		m_srUpdateLockState = EventBrokerManager.getInstance().getEventBroker().subscribe("com/prironix/edp/commons/edd/session/lockState/update", m_CustomEvtHandler); //$NON-NLS-1$
		m_srRestoredDoc = EventBrokerManager.getInstance().getEventBroker().subscribe("event/document/restored", m_CustomEvtHandler); //$NON-NLS-1$
		m_srEditorClosed = EventBrokerManager.getInstance().getEventBroker().subscribe("com/prironix/aps/desktop/structuredDocumentEditor/part/closed", m_CustomEvtHandler); //$NON-NLS-1$
		m_srUploadJob = EventBrokerManager.getInstance().getEventBroker().subscribe("com/prironix/edp/desktop/uploadJob/uploadfinished", m_CustomEvtHandler); //$NON-NLS-1$
		m_srDeleteDoc = EventBrokerManager.getInstance().getEventBroker().subscribe("com/prironix/edp/desktop/documents/deleted", m_CustomEvtHandler); //$NON-NLS-1$
		getSite().getPage().addPartListener(this);
		
		// Must run after the areas are built, since it attaches listeners to their buttons.
		addSelectionListenerForRestoreButton();
	}

	/**
	 * Runs later on the UI thread, so the editor may already be closed by then. The disposed check
	 * stops it from touching dead labels. Without a document, nothing is refreshed, including edit
	 * mode and toolbar.
	 */
	private void refreshBannerArea() {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				if (m_lblTitle == null || m_lblTitle.isDisposed())
					return;

				IEDPDocument myDoc = getMyDocument();
				if (myDoc == null)
					return;

				DTDN dtdn = myDoc.getDocTypeDocNumber();
				String strTitle = myDoc.getFullTitle();

				m_lblTitle.setText(getStrippedTitle(strTitle));
				m_lblSubTitleKey.setText(String.format("%s %s, ", //$NON-NLS-1$
						dtdn.getDocType(),
						dtdn.getDocNumber()));

				m_lblSubTitleDetails.setText(getSubTitleDetails(myDoc));

				// Walks three levels up so the banner reflows to the new label texts.
				m_lblTitle.getParent().getParent().getParent().layout(true, true);

				resetEditMode();

				refreshDocListStates();
				updateBannerToolbar();
			}
		});
	}
	
	private void addSelectionListenerForRestoreButton() {
		m_btnRestoreAction.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent evt) {
				final IEDPDocument doc = getMyDocument();

				boolean bExecute = true;
				// The current version's DID and any editor open on it are read on the UI thread
				// before deciding which confirmation to show.
				GetCurrentVersionDIDAndEditorRunnable runnable = new GetCurrentVersionDIDAndEditorRunnable(doc.getDocTypeDocNumber());
				Display.getDefault().syncExec(runnable);
				
				final String strDid = runnable.getDID();
				
				if (runnable.getEditorReference() != null) {
					// A dirty editor on the current version gets its own warning. Every other case
					// asks the generic confirmation, and cancelling any dialog stops the restore.
					if (runnable.getEditorReference().isDirty()) {
						if (!SsyMessageDialog.openQuestionWithCancel(Display.getDefault().getActiveShell(),
								Messages.getInstance()
										.getStaticText("StructuredDocumentEditor_dialogtitle_restore_editorDirty"), //$NON-NLS-1$
								Messages.getInstance()
										.getStaticText("StructuredDocumentEditor_dialogmessage_restore_editorDirty"), //$NON-NLS-1$
								true)) {
							bExecute = false;
						}
					} else if (!SsyMessageDialog.openQuestionWithCancel(Display.getDefault().getActiveShell(),
							Messages.getInstance().getStaticText("Confirmdialog_title"), //$NON-NLS-1$
							Messages.getInstance().getStaticText("Confirmdialog_message"), //$NON-NLS-1$
							true)) {
						bExecute = false;
					}
				} else if (!SsyMessageDialog.openQuestionWithCancel(Display.getDefault().getActiveShell(),
						Messages.getInstance().getStaticText("Confirmdialog_title"), //$NON-NLS-1$
						Messages.getInstance().getStaticText("Confirmdialog_message"), //$NON-NLS-1$
						true)) {
					bExecute = false;
				}

				if (bExecute) {
					BusyIndicator.showWhile(Display.getDefault(), new Runnable() {
						public void run() {
							try {
								boolean bSuccess = RestoreDocumentModel.getInstance().syncRestoreDocument(doc.getDocTypeDocNumber(), doc.getDocumentVersion(), strDid);
								// A false result means the restore was not done right away. The
								// user is told it is pending rather than shown an error.
								if (!bSuccess) {
									SsyMessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages
											.getInstance().getStaticText(
													"StructuredDocumentEditor_dialogtitle_restore_pending"), //$NON-NLS-1$
											Messages
													.getInstance()
													.getStaticText(
															"StructuredDocumentEditor_dialogmessage_restore_pending")); //$NON-NLS-1$
								}
							} catch (RestoreDocumentException e) {
								// A timeout is reported through its own dialog. Any other restore
								// failure gets the generic restore error.
								if (IEDPDocumentFactory.isTimeoutException(e)) {
									ErrorDialogues.showUnableToSaveDocumentDueToLowDiscSpace(
											doc.getDocTypeDocNumber().getDocType(),
											doc.getDocTypeDocNumber().getDocNumber());
								} else {
									SsyMessageDialog.openError(
											Display.getDefault().getActiveShell(),
											Messages.getInstance().getStaticText(
													"StructuredDocumentEditor_dialogtitle_restore_error"), //$NON-NLS-1$
											Messages.getInstance().getStaticText(
													"StructuredDocumentEditor_dialogmessage_restore_error")); //$NON-NLS-1$
								}
							}
						}
					});
				}
			}
		});
		
		m_btnSaveInDB.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent selectionEvent) {
				handleSaveInDB();
			}
		});

		m_btnSaveAsDraft.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent draftEvent) {
				handleSaveAsDraft();
			}
		});
	}

	/**
	 * Joins the non-blank lines of the title with "; " after trimming each, so "A\n\n B \r\nC"
	 * becomes "A; B; C". Titles longer than 300 characters are cut to 297 and end in "...",
	 * keeping the result at exactly 300. A title with only blank lines gives "".
	 */
	private String getStrippedTitle(String strTitle) {

		StringBuilder sbRes = new StringBuilder();
		String[] lines = strTitle.split("\\r?\\n"); //$NON-NLS-1$

		boolean bFirst = true;
		for (final String strCurLine : lines) {
			String strCurLineTrimmed = strCurLine.trim();
			if (strCurLineTrimmed.isEmpty()) {
				continue;
			}

			if (!bFirst)
				sbRes.append("; "); //$NON-NLS-1$
			sbRes.append(strCurLineTrimmed);
			bFirst = false;
		}

		// cut title, if the size exceed 300 Characters
		if (sbRes.length() > 300) {
			sbRes.setLength(297);
			sbRes.append("..."); //$NON-NLS-1$
		}

		return sbRes.toString();
	}

	/**
	 * If the document type has no HTML view, the content area is forced on top. The switch is
	 * checked and hidden so the user cannot go back to the HTML view. Otherwise a checked switch
	 * shows the content area and an unchecked one the HTML view.
	 */
	private void resetEditMode() {
		final boolean bEnableHTMLView = EDPSessionManager.getActiveSession()
				.isEnableHTMLView(getMyDocument().getDocTypeDocNumber().getDocType());

		if (bEnableHTMLView) {
			m_itmEditSwitch.setVisible(true);
			if (m_itmEditSwitch.getAction().isChecked())
				m_slBodyArea.topControl = m_cmpContentArea;
			else
				m_slBodyArea.topControl = m_cmpHTMLViewArea;
		} else {
			m_slBodyArea.topControl = m_cmpContentArea;
			m_itmEditSwitch.getAction().setChecked(true);
			m_itmEditSwitch.setVisible(false);
		}
		m_cmpBodyArea.layout(true, true);
		m_itmEditSwitch.getParent().update(true);
		
		notifyEditorViewChangedListeners();
	}

	/**
	 * The modify part is left out when it is empty, so no dangling ", " appears.
	 */
	private String getSubTitleDetails(IEDPDocument myDoc) {
		String strLastModifiedDetails = getSubTitleModifyDetails(myDoc);
		if (strLastModifiedDetails.isEmpty())
			return getSubTitleVersionDetails(myDoc);
		return String.format("%s, %s", getSubTitleVersionDetails(myDoc), getSubTitleModifyDetails(myDoc)); //$NON-NLS-1$
	}

	/**
	 * Each of date and user may be absent or empty. Each of the four combinations gets its own
	 * wording, and both missing gives "".
	 */
	private String getSubTitleModifyDetails(IEDPDocument myDoc) {
		IEDNode lastModifiedDate = myDoc.getDocumentModifiedDate();
		IEDNode lastModifiedUser = myDoc.getDocumentModifiedUser();

		String strLastModifiedDate = ""; //$NON-NLS-1$
		if (lastModifiedDate != null) {
			strLastModifiedDate = lastModifiedDate.getValue();
		}

		String strLastModifiedUser = ""; //$NON-NLS-1$
		if (lastModifiedUser != null) {
			strLastModifiedUser = lastModifiedUser.getValue();
		}

		if (strLastModifiedUser.isEmpty() && strLastModifiedDate.isEmpty())
			return ""; //$NON-NLS-1$

		if (strLastModifiedDate.isEmpty())
			return String.format("%s %s %s", //$NON-NLS-1$
					Messages.getInstance()
							.getStaticText("StructuredDocumentEditor_subtitledetails_lastModified_desc"), //$NON-NLS-1$
					Messages.getInstance()
							.getStaticText("StructuredDocumentEditor_subtitledetails_lastModifiedBy_desc"), //$NON-NLS-1$
					strLastModifiedUser);

		if (strLastModifiedUser.isEmpty())
			return String.format("%s %s", //$NON-NLS-1$
					Messages.getInstance()
							.getStaticText("StructuredDocumentEditor_subtitledetails_lastModified_desc"), //$NON-NLS-1$
					getFormattedDate(strLastModifiedDate));

		return String.format("%s %s %s %s", //$NON-NLS-1$
				Messages.getInstance()
						.getStaticText("StructuredDocumentEditor_subtitledetails_lastModified_desc"), //$NON-NLS-1$
				getFormattedDate(strLastModifiedDate),
				Messages.getInstance()
						.getStaticText("StructuredDocumentEditor_subtitledetails_lastModifiedBy_desc"), //$NON-NLS-1$
				strLastModifiedUser);
	}

	/**
	 * Expects UTC text such as "2024-03-01T10:15:00Z". Text that does not parse is shown as the
	 * start of the epoch rather than failing.
	 */
	private String getFormattedDate(String strDate) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'"); //$NON-NLS-1$
		df.setTimeZone(TimeZone.getTimeZone("Z")); //$NON-NLS-1$

		Date date;

		try {
			date = df.parse(strDate);
		}
		catch (ParseException e) {
			date = new Date(0);
		}

		return TimeUtils.formatToLocalized(date);
	}

	/**
	 * A displayed version of -1 marks the current version, which gets its own label instead of a
	 * number.
	 */
	private String getSubTitleVersionDetails(IEDPDocument myDoc) {
		final int iVersion = myDoc.getDisplayDocumentVersion();

		if (iVersion == -1)
			return Messages.getInstance().getStaticText("StructuredDocumentEditor_subtitledetails_currentversion"); //$NON-NLS-1$
		return String.format("%s %s", //$NON-NLS-1$
				Messages.getInstance().getStaticText("StructuredDocumentEditor_subtitledetails_version"), //$NON-NLS-1$
				iVersion);
	}

	/**
	 * Reloads only while the HTML view is on top. The cache is cleared first so old content is not
	 * shown again.
	 */
	private void refreshHTMLView() {
		if (m_cmpBodyArea != null &&
				m_slBodyArea.topControl == m_cmpHTMLViewArea) {
			m_HTMLView.cleanCachedDashboardContent();
			m_HTMLView.loadDashboardContent(getMyDocument());
		}
	}

	private void closeEditor(boolean bSave) {
		getSite().getPage()
				.closeEditor(this, bSave);
	}

	/**
	 * The count includes this editor, so only a result above one means another editor holds the
	 * same input. Editors whose input cannot be restored are skipped rather than counted.
	 */
	private boolean hasOpenEditorsForSameDocument() {
		int iCountEditors = 0;
		IEditorInput myEditorInput = getEditorInput();
		IEditorReference[] editors = getSite().getPage().getEditorReferences();
		for (int i = 0; i < editors.length; i++) {
			try {
				IEditorInput editorInputI = editors[i].getEditorInput();
				if (editorInputI.equals(myEditorInput))
					iCountEditors++;
			} catch (PartInitException e) {
				// editor input not available, this editor is not counted
			}
		}
		if (iCountEditors > 1)
			return true;
		return false;
	}

	/**
	 * Another editor on the same input makes this one read-only whatever the document allows. Only
	 * a sole editor takes its editability from the document.
	 */
	private void updateEditability() {
		if (hasOpenEditorsForSameDocument()) {
			m_bSameDocumentOpenInOtherEditor = true;
			m_bIsEditable = false;
		}
		else {
			m_bSameDocumentOpenInOtherEditor = false;
			m_bIsEditable = getMyDocument().isEditable();
		}
	}

	/**
	 * A read-only editor never reports dirty, so the workbench never asks it to save even if
	 * m_bIsDirty was set.
	 */
	@Override
	public boolean isDirty() {
		boolean bRet = false;
		if (m_bIsEditable) {
			bRet = m_bIsDirty;
		}
		return bRet;
	}

}
