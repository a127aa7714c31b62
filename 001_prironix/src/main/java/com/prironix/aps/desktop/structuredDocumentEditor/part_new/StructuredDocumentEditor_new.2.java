package com.prironix.aps.desktop.structuredDocumentEditor.part_new;
import com.prironix.aps.desktop.structuredDocumentEditor.htmlview.StructuredDocumentHTMLView;
import com.prironix.aps.desktop.structuredDocumentEditor.statusline.ITableSelectionProvider;
import com.prironix.commons.sys.utils.TimeUtils;
import com.prironix.commons.ui.util.BundleResourceManager;
import com.prironix.commons.ui.widgets.searching.ISearchHandler;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.commons.edd.document.model.IDocumentListener;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.desktop.core.Activator;
import com.prironix.edp.desktop.detaileditor.DetailEditorFactoryInfo;
import com.prironix.edp.desktop.docVersions.RestoreDocumentException;
import com.prironix.edp.desktop.docVersions.RestoreDocumentModel;
import com.prironix.edp.desktop.osgi.EventBrokerManager;
import com.prironix.edp.desktop.preferences.EDPDesktopPreferenceStore;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceColors;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.part.EditorPart;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.event.EventHandler;

/**
 * Editor for a structured document, with a banner, a notification area and a body that switches
 * between the edit content and an HTML view.
 */
public class StructuredDocumentEditor_new extends EditorPart implements IDocumentListener, KeyListener, ControlListener, TraverseListener,
		MouseListener, MouseMoveListener, IPropertyChangeListener, ISelectionChangedListener, ISearchHandler, ITableSelectionProvider, IPartListener {

	private final BundleResourceManager m_BndlRsrcManager;

	private InternalPartListener2 m_InternalPartListener2;
	private Map<String, DetailEditorFactoryInfo> m_DetailEditorFactoryCache;

	private final EDPDesktopPreferenceStore m_edpStore = EDPDesktopPreferenceStore.getInstance();

	private boolean m_bIsEditable;
	private boolean m_bSameDocumentOpenInOtherEditor;
	private boolean m_bIsDirty;

	private boolean m_bAutoRefresh = true;
	private int m_iRefreshDelay = 4000;
	private int m_iMaxTries = 2;

	private Label m_lblTitle, m_lblSubTitleKey, m_lblSubTitleDetails;
	private ActionContributionItem m_itmEditSwitch;
	private Composite m_cmpBodyArea;
	private StackLayout m_slBodyArea;

	private Composite m_parentComposite;

	private Composite m_cmpContentArea, m_cmpHTMLViewArea;

	private StructuredDocumentHTMLView m_HTMLView;

	private EventHandler m_CustomEvtHandler;
	private ServiceRegistration<?> m_srIdentifyDoc;
	private ServiceRegistration<?> m_srUpdateLockState;
	private ServiceRegistration<?> m_srRestoredDoc;
	private ServiceRegistration<?> m_srEditorClosed;
	private ServiceRegistration<?> m_srUploadJob;

	private Button m_btnRestoreAction;

	/**
	 * Check-box action. Each click toggles between edit mode and the HTML view.
	 */
	private class EditSwitchAction extends Action {
		public ImageDescriptor getImageDescriptor() {
			return m_BndlRsrcManager.getImageDescriptor("icons/genericDocEditor/EditSwitch_24e.png");
		}

		@Override
		public int getStyle() {
			return AS_CHECK_BOX;
		}

		@Override
		public String getText() {
			return Messages.StructuredDocumentEditor_new_editbutton_text;
		}

		@Override
		public String getToolTipText() {
			return Messages.StructuredDocumentEditor_new_editbutton_tooltip;
		}

		public void run() {
			handleSwitchBodyAreaView();
		}
	}

	private void showBusyRefreshing() {
		BusyIndicator.showWhile(Display.getCurrent(), new Runnable() {
			@Override
			public void run() {
				try {
					// Blocks the calling thread with a busy cursor for the configured delay in
					// milliseconds. An interruption only ends the wait early.
					Thread.sleep(m_iRefreshDelay);
				} catch (Exception e) {
				}
			}
		});
	}

	/*
	 * Ist das gleiche Dokument in mehreren Editoren geöffnet,
	 * wird ein Read-Only-Modus gesetzt.
	 */
	private void checkForOpenEditorsWithSameDocument(IEditorInput input) throws PartInitException {
		int iNumberOfOpenEditors = 0;
		IEditorReference[] editorReferences;

		// Check for other opened Editors with same input
		editorReferences = Activator.getDefault()
				.getWorkbench()
				.getActiveWorkbenchWindow()
				.getActivePage()
				.getEditorReferences();

		for (int num = 0; num < editorReferences.length; num++) {
			// Compares by reference, so only editors holding this exact input instance are
			// counted. The count includes this editor's own reference, so a value above one means
			// another editor has the same input open.
			if (editorReferences[num].getEditorInput() == input) {
				iNumberOfOpenEditors++;
			}
		}

		if (iNumberOfOpenEditors > 1) {
			MessageDialog.openInformation(Display.getCurrent().getActiveShell(),
					Messages.StructuredDocumentEditor_new_dialogtitle_readonlymode,
					Messages.StructuredDocumentEditor_new_dialogmessage_readonlymode);

			m_bIsEditable = false;
			// In read-only mode the dirty flag is cleared. isDirty reports false anyway while the
			// editor is not editable.
			this.setDirty(false, null);
		} else {
			boolean isAlreadyInDatabase = getMyDocument().hasDatabaseOrigin();
			boolean hasDraftOrigin = getMyDocument().hasDraftOrigin();

			// A document with neither a database nor a draft origin exists only in this editor, so
			// it starts dirty and can be saved.
			this.setDirty(!(isAlreadyInDatabase || hasDraftOrigin), null);
			this.handleDocumentChanged();
		}
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		this.setSite(site);
		this.setInput(input);
		m_DetailEditorFactoryCache = new HashMap<String, DetailEditorFactoryInfo>();

		// The editability check runs before the part name is set. It may show a dialog and sets
		// the initial dirty state.
		checkForOpenEditorsWithSameDocument(input);

		setPartName(input.getName());

		this.refreshPreferences();
		
		m_InternalPartListener2 = new InternalPartListener2();
		site.getPage().addPartListener(m_InternalPartListener2);
	}

	private void handleDocumentChanged() {
		refreshBannerArea();
		refreshHTMLView();
		checkEditability();
		updateMessageBar();
	}

	private void refreshBannerArea() {
		// Runs later on the UI thread. The editor may have been disposed by then, or the widgets
		// may not yet exist, so the title label is checked before use.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				if (m_lblTitle == null || m_lblTitle.isDisposed()) {
					return;
				}

				IEDPDocument doc = getMyDocument();
				if (doc == null) {
					return;
				}

				DTDN dtdn = doc.getDocTypeDocNumber();
				String title = doc.getFullTitle();

				m_lblTitle.setText(getStrippedTitle(title));
				// The trailing ", " joins this key to the details label that follows it on the
				// same row.
				m_lblSubTitleKey.setText(String.format("%s %s, ", dtdn.getDocType(), dtdn.getDocNumber()));
				m_lblSubTitleDetails.setText(getSubTitleDetails(doc));
				// Refreshes the layout three levels up: label, then the labels composite, then the
				// banner, then the editor's root composite. A title that wraps onto more lines
				// changes the banner height, and the notification and body areas below it must
				// move.
				m_lblTitle.getParent().getParent().getParent().layout(true, true);

				resetEditMode();
			}
		});
	}

	private void addSelectionListenerForRestoreButton() {
		m_btnRestoreAction.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						final String strDid;

						final IEDPDocument doc = getMyDocument();
						GetCurrentVersionDIDAndEditorRunnable runnable = new GetCurrentVersionDIDAndEditorRunnable(
								doc.getDocTypeDocNumber());
						// syncExec blocks until the runnable has finished, so the DID and editor
						// reference read below are already set.
						Display.getDefault().syncExec(runnable);

						strDid = runnable.getDID();

						boolean bProceed = true;
						// If Editor is Opened then ask user again
						if (runnable.getEditorReference() != null) {
							if (runnable.getEditorReference().isDirty()) {
								MessageDialog dlg = new MessageDialog(
										Display.getDefault().getActiveShell(),
										Messages.StructuredDocumentEditor_new_dialogtitle_restore_editorDirty,
										null,
										Messages.StructuredDocumentEditor_new_dialogmessage_restore_editorDirty,
										MessageDialog.QUESTION,
										new String[] {
												Messages.StructuredDocumentEditor_new_dialogtitle_restore_yes,
												Messages.StructuredDocumentEditor_new_dialogtitle_restore_no,
												Messages.StructuredDocumentEditor_new_dialogtitle_restore_cancel },
										2);
								// Only the first button (yes) proceeds. No, cancel and closing the
								// dialog all abort the restore. Cancel is the default button.
								if (dlg.open() != 0) {
									bProceed = false;
								}
							} else {
								MessageDialog dlg = new MessageDialog(
										Display.getDefault().getActiveShell(),
										Messages.Confirmdialog_title,
										null,
										Messages.Confirmdialog_message,
										MessageDialog.QUESTION,
										new String[] {
												Messages.StructuredDocumentEditor_new_dialogtitle_restore_yes,
												Messages.StructuredDocumentEditor_new_dialogtitle_restore_no,
												Messages.StructuredDocumentEditor_new_dialogtitle_restore_cancel },
										2);
								if (dlg.open() != 0) {
									bProceed = false;
								}
							}
						} else {
							MessageDialog dlg = new MessageDialog(
									Display.getDefault().getActiveShell(),
									Messages.Confirmdialog_title,
									null,
									Messages.Confirmdialog_message,
									MessageDialog.QUESTION,
									new String[] {
											Messages.StructuredDocumentEditor_new_dialogtitle_restore_yes,
											Messages.StructuredDocumentEditor_new_dialogtitle_restore_no,
											Messages.StructuredDocumentEditor_new_dialogtitle_restore_cancel },
									2);
							if (dlg.open() != 0) {
								bProceed = false;
							}
						}
						if (bProceed) {
							BusyIndicator.showWhile(
									Display.getDefault(), new Runnable() {

										@Override
										public void run() {
											try {
												// A false result means the restore was accepted but
												// has not completed yet, so the user only gets a
												// notice.
												if (!RestoreDocumentModel
														.getInstance()
														.syncRestoreDocument(
																doc.getDocTypeDocNumber(),
																doc.getDocumentVersion(),
																strDid)) {
													MessageDialog
															.openInformation(
																	Display.getDefault()
																			.getActiveShell(),
																	Messages.StructuredDocumentEditor_new_dialogtitle_restore_pending,
																	Messages.StructuredDocumentEditor_new_dialogmessage_restore_pending);
												}
											} catch (RestoreDocumentException e) {
												MessageDialog
														.openError(
																Display.getDefault()
																		.getActiveShell(),
																Messages.StructuredDocumentEditor_new_dialogtitle_restore_error,
																Messages.StructuredDocumentEditor_new_dialogmessage_restore_error);
											}
										}
									});
						}
					}
				});
	}

	// Joins the non-empty title lines with "; " and caps the result at 300 characters.
	private String getStrippedTitle(String title) {
		StringBuilder sb = new StringBuilder();
		boolean isFirstElement = true;

		// Splitting on an optional carriage return handles both Windows and Unix line breaks.
		// Blank or whitespace-only lines add no separator.
		for (String eachTitlePart : title.split("\\r?\\n")) {
			eachTitlePart = eachTitlePart.trim();
			if (!eachTitlePart.isEmpty()) {
				if (!isFirstElement) {
					sb.append("; ");
				}
				sb.append(eachTitlePart);
				isFirstElement = false;
			}
		}

		// Caps the title at 300 characters including the ellipsis. For example, a 350-character
		// join keeps 297 characters and appends "...", giving 300.
		if (sb.length() > 300) {
			sb.setLength(297);
			sb.append("...");
		}
		return sb.toString();
	}

	private void resetEditMode() {
		boolean isHtmlViewEnabled = EDPSessionManager
				.getActiveSession()
				.isEnableHTMLView(
						getMyDocument().getDocTypeDocNumber().getDocType());

		if (isHtmlViewEnabled) {
			m_itmEditSwitch.setVisible(true);

			// A checked switch means edit mode, which shows the content area. Unchecked shows the
			// HTML view.
			if (m_itmEditSwitch.getAction().isChecked()) {
				m_slBodyArea.topControl = m_cmpContentArea;
			} else {
				m_slBodyArea.topControl = m_cmpHTMLViewArea;
			}
		} else {
			// Without an HTML view for this document type, the switch is hidden and forced to
			// checked. Any later toggle or reset then stays on the content area.
			m_slBodyArea.topControl = m_cmpContentArea;
			m_itmEditSwitch.getAction().setChecked(true);
			m_itmEditSwitch.setVisible(false);
		}
		m_cmpBodyArea.layout(true, true);
		m_itmEditSwitch.getParent().update(true);
		notifyEditorViewChangedListeners();
	}

	private String getSubTitleDetails(IEDPDocument doc) {
		String modifyDetails = getSubTitleModifyDetails(doc);

		if (modifyDetails.isEmpty()) {
			return getSubTitleVersionDetails(doc);
		}
		return String.format("%s, %s", getSubTitleVersionDetails(doc),
				modifyDetails);
	}

	private String getSubTitleModifyDetails(IEDPDocument doc) {
		String modifyDetails;
		IEDNode n4LastModified = doc.getDocumentModifiedDate();
		IEDNode n4LastModifiedBy = doc.getDocumentModifiedUser();

		String strLastModified = "";
		if (n4LastModified != null) {
			strLastModified = n4LastModified.getValue();
		}

		String strLastModifiedBy = "";
		if (n4LastModifiedBy != null) {
			strLastModifiedBy = n4LastModifiedBy.getValue();
		}

		// When both values are empty the result is empty. getSubTitleDetails then shows only the
		// version part, with no trailing ", ".
		if (strLastModifiedBy.isEmpty() && strLastModified.isEmpty()) {
			modifyDetails = "";
		} else if (strLastModified.isEmpty()) {
			modifyDetails = String.format("%s %s %s",
					Messages.StructuredDocumentEditor_new_subtitledetails_lastModified_desc,
					Messages.StructuredDocumentEditor_new_subtitledetails_lastModifiedBy_desc,
					strLastModifiedBy);
		} else if (strLastModifiedBy.isEmpty()) {
			modifyDetails = String.format("%s %s",
					Messages.StructuredDocumentEditor_new_subtitledetails_lastModified_desc,
					getFormattedDate(strLastModified));
		} else {
			modifyDetails = String.format("%s %s %s %s",
					Messages.StructuredDocumentEditor_new_subtitledetails_lastModified_desc,
					getFormattedDate(strLastModified),
					Messages.StructuredDocumentEditor_new_subtitledetails_lastModifiedBy_desc,
					strLastModifiedBy);
		}
		return modifyDetails;
	}

	private String getFormattedDate(String date) {
		String formattedDate;
		// Expects a UTC timestamp such as 2020-01-31T12:00:00Z. The literal 'Z' is not parsed as a
		// zone, so the zone is set explicitly.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		formatter.setTimeZone(TimeZone.getTimeZone("Z"));
		Date result;

		try {
			result = formatter.parse(date);
		} catch (ParseException e) {
			// An unparseable timestamp falls back to the epoch, so the subtitle still shows a date
			// instead of failing.
			result = new Date(0);
		}
		formattedDate = TimeUtils.getFormattedDateTime(result);
		return formattedDate;
	}

	private String getSubTitleVersionDetails(IEDPDocument doc) {
		int documentVersion = doc.getDisplayDocumentVersion();
		// -1 marks the current version, which is shown with its own label instead of a number.
		if (documentVersion == -1) {
			return Messages.StructuredDocumentEditor_new_subtitledetails_currentversion;
		}
		return String.format("%s %s",
				Messages.StructuredDocumentEditor_new_subtitledetails_version, documentVersion);
	}

	private void refreshHTMLView() {
		// Before createPartControl the body area is null. The HTML view is only reloaded while it
		// is the visible page of the stack.
		if (m_cmpBodyArea != null && m_slBodyArea.topControl==m_cmpHTMLViewArea) {
			m_HTMLView.handleContentChange();
			m_HTMLView.showDocumentDashboard(getMyDocument());
		}
	}
	
	/**
	 * Passes save through to the page, which decides whether to prompt.
	 */
	private void closeEditor(boolean save) {
		getSite().getPage().closeEditor(this, save);
	}

	private boolean hasOpenEditorsForSameDocument() {
		int iNumberOfOpenEditors = 0;
		IEditorReference[] editorReferences;
		IEditorInput input;

		input = getEditorInput();

		// Check for other opened Editors with same input
		editorReferences = getSite().getPage().getEditorReferences();

		for (int num = 0; num < editorReferences.length; num++) {
			try {
				// Uses equals, unlike the identity check in init. Editors whose input cannot be
				// restored are skipped rather than counted.
				if (editorReferences[num].getEditorInput().equals(input)) {
					iNumberOfOpenEditors++;
				}
			} catch (PartInitException e) {
				// we just ignore not initialized editors
			}
		}

		if (iNumberOfOpenEditors > 1) {
			return true;
		}
		return false;
	}

	private void checkEditability() {
		// Another editor on an equal input makes this one read-only. Otherwise the document itself
		// decides.
		if ((hasOpenEditorsForSameDocument())) {
			m_bSameDocumentOpenInOtherEditor = true;

			m_bIsEditable = false;
		} else {
			m_bSameDocumentOpenInOtherEditor = false;

			m_bIsEditable = getMyDocument().isEditable();
		}
	}

	private void refreshPreferences() {
		try {
			// If the preference store throws, the previous values stay in effect. Initially these
			// are 4000 ms, auto-refresh on, and 2 tries.
			m_iRefreshDelay = m_edpStore.getEditorRefreshDelay();
			m_bAutoRefresh = m_edpStore.getEditorAutorefresh();
			m_iMaxTries = m_edpStore.getEditorMaxRefreshTries();
		} catch (Exception e) {
		}
	}

	public boolean isDirty() {
		boolean bReturn;

		bReturn = false;

		// A non-editable editor never reports dirty, so no save is offered for read-only
		// documents.
		if (m_bIsEditable) {
			bReturn = m_bIsDirty;
		}

		return bReturn;
	}

	/**
	 * Save As is not offered for this editor.
	 */
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public  boolean isSaveOnCloseNeeded() { 
		// Ends any running edit before the save check.
		cancelEditing(true); 
		return super.isSaveOnCloseNeeded();
	}
	
	public void createPartControl(Composite parent) {
		m_parentComposite = parent;
		
		IContextService contextService = (IContextService) getSite().getService(IContextService.class);
		// Activates the editor-specific context, so key bindings scoped to it apply while this
		// part is active.
		contextService.activateContext("com.prironix.edp.desktop.core.structuredDocumentEditorContext");

		GridLayout gl = new GridLayout();
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		gl.verticalSpacing = 0;
		gl.numColumns = 1;
		parent.setLayout(gl);
		createBannerArea(parent);
		// The separator spans every column of the root grid, which has one column.
		createHorizontalSeparator(parent, gl.numColumns);
		createNotificationArea(parent);
		createBodyArea(parent);

		// Called after the labels and switch exist. The asynchronous refresh would otherwise
		// return early on a null title label.
		refreshBannerArea();
		updateGlobalActions();
		
		// Each subscription's registration is kept in its own field. All five topics share one
		// handler.
		m_srIdentifyDoc = EventBrokerManager.getInstance().getEventBroker().subscribe("com/prironix/edp/commons/edd/document/model/openDocument/identify", m_CustomEvtHandler);
		m_srUpdateLockState = EventBrokerManager.getInstance().getEventBroker().subscribe("com/prironix/edp/commons/edd/session/lockState/update", m_CustomEvtHandler);
		m_srRestoredDoc = EventBrokerManager.getInstance().getEventBroker().subscribe("event/document/restored", m_CustomEvtHandler);
		m_srEditorClosed = EventBrokerManager.getInstance().getEventBroker().subscribe("com/prironix/aps/desktop/structuredDocumentEditor/part_new/closed", m_CustomEvtHandler);
		m_srUploadJob = EventBrokerManager.getInstance().getEventBroker().subscribe("com/prironix/edp/desktop/uploadJob/uploadfinished", m_CustomEvtHandler);
		
		getSite().getPage().addPartListener(this);
		addSelectionListenerForRestoreButton();
	}

	private void createBannerArea(Composite parent) {
		Composite cmpBanner = new Composite(parent, SWT.NONE);
		cmpBanner.setBackground(JFaceColors.getBannerBackground(parent.getDisplay()));
		GridLayout gl = new GridLayout(2, false);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		cmpBanner.setLayout(gl);
		cmpBanner.setLayoutData(gd);

		Composite cmpLabels = new Composite(cmpBanner, SWT.NONE);
		gl = new GridLayout(2, false);
		gl.marginHeight = 0;
		gl.verticalSpacing = 2;
		gl.horizontalSpacing = 0;
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		cmpLabels.setLayout(gl);
		cmpLabels.setLayoutData(gd);
		cmpLabels.setBackground(cmpBanner.getBackground());

		m_lblTitle = new Label(cmpLabels, SWT.WRAP);
		gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd.horizontalSpan = gl.numColumns;
		m_lblTitle.setLayoutData(gd);
		m_lblTitle.setBackground(cmpLabels.getBackground());
		m_lblTitle.setFont(m_BndlRsrcManager.createFont(SWT.NONE, 16));
		m_lblTitle.setForeground(JFaceColors.getBannerForeground(cmpBanner.getDisplay()));

		m_lblSubTitleKey = new Label(cmpLabels, SWT.NONE);
		m_lblSubTitleKey.setFont(m_BndlRsrcManager.createFont(SWT.BOLD));
		m_lblSubTitleKey.setBackground(cmpLabels.getBackground());

		m_lblSubTitleDetails = new Label(cmpLabels, SWT.NONE);
		m_lblSubTitleDetails.setBackground(cmpLabels.getBackground());
		
		ToolBar tbEditSwitch = new ToolBar(cmpBanner, SWT.FLAT | SWT.RIGHT | SWT.HORIZONTAL);
		tbEditSwitch.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		ToolBarManager tbmEditSwitch = new ToolBarManager(tbEditSwitch);

		m_itmEditSwitch = new ActionContributionItem(new EditSwitchAction());
		m_itmEditSwitch.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		// Uses the same per-document-type rule as resetEditMode, so the switch is visible from the
		// start.
		m_itmEditSwitch.setVisible(EDPSessionManager
				.getActiveSession()
				.isEnableHTMLView(
						getMyDocument().getDocTypeDocNumber().getDocType()));

		tbmEditSwitch.add(m_itmEditSwitch);
		tbmEditSwitch.update(true);
		// The switch starts unchecked, showing the HTML view, only when the initial content is the
		// HTML view.
		m_itmEditSwitch.getAction().setChecked(!isInitalContentHtmlView());
	}
}
