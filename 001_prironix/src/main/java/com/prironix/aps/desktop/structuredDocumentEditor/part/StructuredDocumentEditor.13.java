package com.prironix.aps.desktop.structuredDocumentEditor.part;
import com.prironix.aps.desktop.structuredDocumentEditor.htmlview.StructuredDocumentHTMLView;
import com.prironix.aps.desktop.structuredDocumentEditor.part.Editing.StructuredDocumentEditingSupport;
import com.prironix.aps.desktop.structuredDocumentEditor.statusline.ITableSelectionProvider;
import com.prironix.commons.ui.widgets.searching.ISearchHandler;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.document.model.EDPDocument;
import com.prironix.edp.commons.edd.document.model.IDocumentListener;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.commons.edd.document.model.LockStatus;
import com.prironix.edp.commons.worklists.model.DocListManager;
import com.prironix.edp.desktop.preferences.EDPDesktopPreferenceStore;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.nebula.jface.gridviewer.GridViewerColumn;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.part.EditorPart;

/**
 * Editor part that stacks a document tree grid and an HTML view in one body area and shows one at
 * a time. A message banner above them reports why the document cannot be edited, with save, draft
 * and restore buttons to match. The part acts as its own listener for keys, mouse, layout,
 * preferences, selection and document changes.
 */
public class StructuredDocumentEditor extends EditorPart implements
		IDocumentListener, KeyListener, ControlListener, TraverseListener,
		MouseListener, MouseMoveListener, IPropertyChangeListener, ISelectionChangedListener,
		ISearchHandler, ITableSelectionProvider,
		IPartListener2, DocListManager.IDocListChangeListener, ISelectionProvider {
	private static final Logger					LOGGER							= LogManager
																						.getLogger();
	/* ====== services ====== */
	/** Access to edp preferences */
	private final EDPDesktopPreferenceStore	m_edpStore					= EDPDesktopPreferenceStore.getInstance();
	/* ====== service end ====== */
	/** instance of color registry */
	private final ColorRegistry							m_colorRegistry;
	/** toolbar manager for toolbar on editor */
	private ToolBarManager									m_tbmDocContent;
	/** structured document tree */
	private Grid											m_tree													= null;
	/** tree viewer, which belongs to the tree */
	private CustomGridTreeViewer			m_viewer												= null;
	/** the <code>GridViewerColumn</code> value column */
	private GridViewerColumn					m_ValueColumn										= null;
	/** the <code>GridViewerColumn</code> technical name column */
	private GridViewerColumn					m_TechnicalNameColumn						= null;
	/** the <code>EditingSupport</code> of the value column */
	private StructuredDocumentEditingSupport	m_VESupport= null;
	/** the <code>CellLabelProvider</code> of the value column */
	private StructuredDocumentValueColumnLabelProvider	m_ValueColumnLabelProvider;
	/** flag for editability of the tree/document */
	private boolean										m_bIsEditable;
	/** flag if this document is opened in another editor, too */
	private boolean									m_bSameDocumentOpenInOtherEditor;
	/** flag for auto refresh */
	private boolean										m_bAutoRefresh									= true;
	/** delay (in ms) for auto refresh */
	private int												m_iRefreshDelay									= 4000;
	/** amount of maximum tries for auto refresh */
	private int												m_iMaxTries											= 2;
	/** toolbar item for switching editmode and info-mode */
	private ActionContributionItem	m_itmEditSwitch;
	/** toolbar item for copying the values */
	private ActionContributionItem					m_itemCopyValue;
	/** composite to hold form to message label */
	private Composite								m_cmpMessage;
	/** label to show document messages */
	private Label													m_lblMessage;
	/** composite to show a information, that this file is not visible for user */
	private Composite								m_NotVisibleComposite;
	private Composite								m_cmpBodyArea;
	private StackLayout								m_slBodyArea;
	private Composite								m_parentComposite;								// Root-Composite

	private Composite								m_cmpContentArea;
	private Composite								m_cmpInfoRow;
	private Composite								m_cmpHTMLViewArea;

	private StructuredDocumentHTMLView				m_HTMLView		;

	private Button									m_btnRestoreAction;
	private Button											m_btnSaveInDB;
	private Button											m_btnSaveAsDraft;

	/**
	 * Plain lists: a listener added twice is notified twice, and remove drops one occurrence.
	 * Notification runs in registration order. Adding or removing a listener from inside a
	 * callback throws ConcurrentModificationException.
	 */
	private final List<IEditorViewChangedListener>		m_editorViewChangedListeners				= new ArrayList<IEditorViewChangedListener>();
	private final List<IAttachmentsChangedListener>		m_attachmentsChangedListeners				= new ArrayList<IAttachmentsChangedListener>();
	private final List<IAttachmentNodeModifiedListener>	m_attachmentNodeModifiedListeners			= new ArrayList<IAttachmentNodeModifiedListener>();

	/** sleep interval to check loaded document in background */
	private int										m_iDocumentChangeMonitorSleepInterval;
	private static volatile int[] $SWITCH_TABLE$com$prironix$aps$desktop$structuredDocumentEditor$part$StructuredDocumentEditorView;

	/**
	 * Handle the editor view switch, so either the HTML view or the document
	 * content view is visible and central part of the editor.
	 */
	public void handleSwitchBodyAreaView() {
		StructuredDocumentEditorView activePartView = getActivePartView();
		// Cases match the value the table returns for the view's ordinal, not the ordinal itself.
		// An unmatched view only logs an error, and the listeners, layout and focus below still
		// run.
		switch ($SWITCH_TABLE$com$prironix$aps$desktop$structuredDocumentEditor$part$StructuredDocumentEditorView()[activePartView.ordinal()]) {
		case 1:
			m_slBodyArea.topControl = m_cmpHTMLViewArea;
			// refresh dashboard
			m_HTMLView.cleanCachedDashboardContent();
			m_HTMLView.loadDashboardContent(getMyDocument());
			m_itmEditSwitch.getAction().setChecked(false);
			break;
		case 2:
			m_slBodyArea.topControl = m_cmpContentArea;
			m_itmEditSwitch.getAction().setChecked(true);
			break;
		default:
			LOGGER.error("Not implemented switch for part view: " + activePartView);
		}
		notifyEditorViewChangedListeners();
		// A StackLayout shows a new topControl only after a layout, and the nested children need
		// laying out too.
		m_cmpBodyArea.layout(true, true);
		setFocus();
	}

	/**
	 * Call all registered listeners, because the editor view was changed.
	 */
	private void notifyEditorViewChangedListeners() {
		for (IEditorViewChangedListener curListener : m_editorViewChangedListeners) {
			curListener.handleEditorViewChanged();
		}
	}

	/**
	 * Method to add a listener, which will be notified if the editor body view
	 * was changed.
	 *
	 * @param listener
	 *            a listener
	 */
	public void addEditorViewChangedListener(IEditorViewChangedListener listener) {
		m_editorViewChangedListeners.add(listener);
	}

	/**
	 * Method to remove a reference to a {@link IEditorViewChangedListener}.
	 *
	 * @param listener
	 *            a listener
	 */
	public void removeEditorViewChangedListener(IEditorViewChangedListener listener) {
		m_editorViewChangedListeners.remove(listener);
	}

	/**
	 * Call all registered listeners, because the attachments may have been changed
	 */
	private void notifyAttachmentsMayChangedListeners() {
		for (IAttachmentsChangedListener curListener : m_attachmentsChangedListeners) {
			curListener.handleAttachmentsChanged();
		}
	}

	/**
	 * Method to add a listener, which will be notified if the document attachments
	 * was changed.
	 * 
	 * @param listener
	 *            a listener
	 */
	public void addAttachmentsChangedListener(IAttachmentsChangedListener listener) {
		m_attachmentsChangedListeners.add(listener);
	}

	/**
	 * Method to remove a reference to a {@link IAttachmentsChangedListener}.
	 * 
	 * @param listener
	 *            a listener
	 */
	public void removeAttachmentsChangedListener(IAttachmentsChangedListener listener) {
		m_attachmentsChangedListeners.remove(listener);
	}

	/**
	 * Add a listener, which will be called if a attachment node was modified.
	 * 
	 * @param listener
	 *            a listener
	 */
	public void addIAttachmentNodeModifiedListener(IAttachmentNodeModifiedListener listener) {
		m_attachmentNodeModifiedListeners.add(listener);
	}

	/**
	 * Method to remove a reference to a {@link IAttachmentNodeModifiedListener}.
	 *
	 * @param listener
	 *            a listener
	 */
	public void removeAttachmentNodeModifiedListener(IAttachmentNodeModifiedListener listener) {
		m_attachmentNodeModifiedListeners.remove(listener);
	}

	/**
	 * Call all registered listeners, because a attachment node was modified.
	 */
	private void notifyAttachmentNodeModifiedListeners(IEDNode node) {
		for (IAttachmentNodeModifiedListener curListener : m_attachmentNodeModifiedListeners) {
			curListener.handleAttachmentNodeModified(node);
		}
	}

	/**
	 * Handle theme and preference changes.
	 *
	 * @param event
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Every event goes to both handlers. Each ignores properties it does not know.
		handleThemePropertyChanged(event);
		handlePreferenceChanged(event);
	}

	/**
	 * handle preference updated
	 *
	 * @param event
	 */
	private void handlePreferenceChanged(PropertyChangeEvent event) {
		// New values are read from the preference store, not from the event.
		if (event.getProperty().equals("EDP.EDITOR.REFRESHDELAY.MS")) {
			m_iRefreshDelay = m_edpStore.getEditorRefreshDelay();
		}
		else if (event.getProperty().equals("EDP.EDITOR.AUTOREFRESH")) {
			m_bAutoRefresh = m_edpStore.getEditorAutorefresh();
		}
		else if (event.getProperty().equals("EDP.EDITOR.REFRESHMAXTRYS.MS")) {
			m_iMaxTries = m_edpStore.getEditorMaxRefreshTries();
		}
		else if (event.getProperty().equals("EDP.Editor.BackgroundRefresh.enabled")) {
			// Switching the background check on or off starts or stops the monitor at once. The
			// interval has its own key below.
			if (m_edpStore.getBackgroundDocumentChangeCheckEnabled()) {
				startCheckDocumentChangedMonitor();
			}
			else {
				stopCheckDocumentChangedMonitor();
			}
		}
		else if (event.getProperty().equals("EDP.Editor.BackgroundRefresh.seconds")) {
			updateDocumentChangeMonitorSleepInterval();
		}
	}

	/**
	 * Set the interval in <strong>milliseconds</strong> from the preference store value
	 * (which is in seconds).
	 */
	private void updateDocumentChangeMonitorSleepInterval() {
		// The store holds seconds and the monitor sleeps in milliseconds, e.g. 5 s becomes 5000
		// ms.
		m_iDocumentChangeMonitorSleepInterval = m_edpStore.getBackgroundDocumentChangedCheckInterval() * 1000;
	}

	/**
	 * Handle the property/theme changed events for this editor.
	 *
	 * @param event
	 *            the property change event
	 */
	private void handleThemePropertyChanged(PropertyChangeEvent event) {
		if (event.getProperty().equals("com.prironix.preferences.themeElementCategory.StructuredDocEditor.ColordefFrame")) {
			// The frame colour is replaced only while the parent does not show the system widget
			// background, so a frame left at that default stays unchanged.
			if (!m_parentComposite.getBackground().equals(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND))) {
				m_parentComposite.setBackground(m_colorRegistry.get("com.prironix.preferences.themeElementCategory.StructuredDocEditor.ColordefFrame"));
			}
		}
		else if (event.getProperty().equals("com.prironix.preferences.themeElementCategory.StructuredDocEditor.Colordef") || event.getProperty().equals("com.prironix.preferences.themeElementCategory.StructuredDocEditor.Fontdef")
				|| event.getProperty().equals("com.prironix.preferences.themeElementCategory.StructuredDocEditor.ColordefTableLines")) {
			// Fonts and colours are refreshed only on a live tree.
			if (!m_tree.isDisposed()) {
				m_ValueColumnLabelProvider.refreshFont();
				refreshTreeFontsAndColors(m_tree,m_VESupport);
			}
			// create and dispose a hidden temporary column, then refresh the viewer
			final GridViewerColumn tcTemp = new GridViewerColumn(m_viewer, SWT.NONE);
			tcTemp.getColumn().setVisible(false);
			tcTemp.setLabelProvider(new ColumnLabelProvider());
			tcTemp.getColumn().dispose();
			m_viewer.refresh();
		}
	}

	/**
	 * Cancel current editing mode of treeviewer.
	 *
	 * @param bApplyValue
	 *            flag if applying is needed (open editor)
	 */
	public void cancelEditing(final boolean bApplyValue) {
		cancelEditing(bApplyValue, true);
	}

	/**
	 * Cancel current editing mode of treeviewer.
	 *
	 * @param bApplyValue
	 *            flag if applying is needed (open editor)
	 * @param bDoTraverse
	 *            flag if traverse is allowed after
	 */
	public void cancelEditing(final boolean bApplyValue, final boolean bDoTraverse) {
		// Nothing to cancel before the viewer exists.
		if (m_viewer == null) {
			return;
		}
		// With traversal off, it is disabled only while the edit is cancelled and is set back to
		// true afterwards, whatever it was before.
		if (bDoTraverse==false) {
			m_VESupport.setDoTravers(bDoTraverse);
		}
		if (bApplyValue) {
			m_viewer.cancelEditingAndApplyValue();
		}
		else {
			m_viewer.cancelEditing();
		}
		if (bDoTraverse==false) {
			m_VESupport.setDoTravers(!bDoTraverse);
		}
	}

	/**
	 * Do an async view update of message bar.
	 */
	public void updateMessageBar() {
		// Runs later on the UI thread, so this may be called from any thread. The editor may be
		// closed by then, so disposal is checked inside.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				if (m_cmpMessage == null || m_cmpMessage.isDisposed()) {
					// do not handle disposed composite
				}
				else {
					IEDPDocument myDoc = getMyDocument();
					boolean bMessageVisible = true;
					GridData gdMessage = (GridData) m_cmpMessage.getLayoutData();
					// hide banner buttons
					hideAndExcludeBannerButtons();
					// handle the visibility of the composite and its label message
					if (myDoc.isOldVersion()) {
						// old version
						handleInfoBannerByOldVersionOfDoc(myDoc);
					}
					else if (!myDoc.satisfiesEDDEditabilityRestrictions()) {
						// no doc type permission
						m_lblMessage.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_message_noDocTypePermission")); //$NON-NLS-1$
						// Even without edit rights the save and draft buttons are offered by
						// origin, with the database save disabled for drafts.
						handleBannerInfoButtonsByRestrictions();
					}
					else if (!myDoc.hasEditabilityNumberRangePrivilege()) {
						// no number range permission
						m_lblMessage.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_message_noNumberRangePermission")); //$NON-NLS-1$
						handleBannerInfoButtonsByRestrictions();
					}
					else if (!EDPSessionManager.getActiveSession().hasPrivilege("system.dm.edit.document")) {
						// no change document values permission
						m_lblMessage.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_message_noEditPrivileges")); //$NON-NLS-1$
						handleBannerInfoButtonsByRestrictions();
					}
					else if (myDoc.getLockStatus() == LockStatus.lsForeignLock) {
						// foreign lock
						handleInfoBannerByLockOnDoc(myDoc);
					}
					else if (m_bSameDocumentOpenInOtherEditor) {
						// document was open in another editor
						m_lblMessage.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_message_documentopeninanothertab")); //$NON-NLS-1$
					}
					else if (myDoc.hasEditedAttachments()) {
						// document has new/deleted attachments
						m_lblMessage.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_message_editedAttachments")); //$NON-NLS-1$
					}
					else if (myDoc.hasDraftOrigin()) {
						// document was loaded from drafts
						m_lblMessage.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_message_draft")); //$NON-NLS-1$
						m_btnSaveInDB.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_action_saveDB")); //$NON-NLS-1$
						m_btnSaveInDB.setVisible(true);
						((GridData) m_btnSaveInDB.getLayoutData()).exclude = false;
					}
					else if (myDoc.hasNewOrigin()) {
						handleInfoBannerByNewDoc(myDoc);
					}
					else {
						// no message - hide
						bMessageVisible = false;
						// No banner: the text is cleared and the composite is hidden and excluded
						// below.
						m_lblMessage.setText(""); //$NON-NLS-1$
					}
					
					// finish with visibility handling of message composite
					m_cmpMessage.setVisible(bMessageVisible);
					// Exclusion mirrors visibility so a hidden banner takes no space. Only the
					// parent's layout applies the change.
					gdMessage.exclude = !bMessageVisible;
					m_cmpMessage.getParent().layout(true, true);
				}
				// Runs even when the banner is gone, because this call does its own null and
				// disposal check.
				setEditingSupport();
			}
		});
	}

	/**
	 * set the editing support on value column according to new editability.
	 */
	private void setEditingSupport() {
		// May run before the columns are created or after they are disposed.
		if (m_ValueColumn == null || m_ValueColumn.getColumn().isDisposed()) {
			// do not handle null or disposed field
		}
		else if (m_bIsEditable) {
			m_ValueColumn.setEditingSupport(m_VESupport);
		}
		else {
			// A null editing support makes the value column read-only.
			m_ValueColumn.setEditingSupport(null);
		}
	}

	/**
	 * Method for hiding all banner info buttons. Also all layouts are excluded.
	 */
	private void hideAndExcludeBannerButtons() {
		// Hidden buttons are also excluded from the GridData layout, or they would still take up
		// space in the banner.
		m_btnRestoreAction.setVisible(false);
		((GridData) m_btnRestoreAction.getLayoutData()).exclude = true;
		m_btnSaveInDB.setVisible(false);
		((GridData) m_btnSaveInDB.getLayoutData()).exclude = true;
		m_btnSaveAsDraft.setVisible(false);
		((GridData) m_btnSaveAsDraft.getLayoutData()).exclude = true;
	}

	/**
	 * Make visible all by restrictions excluded info buttons.
	 */
	private void handleBannerInfoButtonsByRestrictions() {
		IEDPDocument myDoc = getMyDocument();
		if (myDoc.hasDraftOrigin()) {
			m_btnSaveInDB.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_action_saveDB")); //$NON-NLS-1$
			m_btnSaveInDB.setVisible(true);
			// Drafts keep a visible but disabled database save when restricted. New documents get
			// an enabled one below.
			m_btnSaveInDB.setEnabled(false);
			((GridData) m_btnSaveInDB.getLayoutData()).exclude = false;
		}
		// with database origin -> show button to save as draft
		if (myDoc.hasDatabaseOrigin()) {
			m_btnSaveAsDraft.setVisible(true);
			((GridData) m_btnSaveAsDraft.getLayoutData()).exclude = false;
		}
		// new document -> save and draft buttons
		if (myDoc.hasNewOrigin()) {
			m_btnSaveInDB.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_action_saveDB")); //$NON-NLS-1$
			m_btnSaveInDB.setVisible(true);
			m_btnSaveInDB.setEnabled(true);
			((GridData) m_btnSaveInDB.getLayoutData()).exclude = false;
			// draft buttons visible
			m_btnSaveAsDraft.setVisible(true);
			((GridData) m_btnSaveAsDraft.getLayoutData()).exclude = false;
		}
	}
	
	/**
	 * Method for banner info for documents with foreign lock
	 * 
	 * @param myDoc the document
	 */
	private void handleInfoBannerByLockOnDoc(IEDPDocument myDoc) {
		// foreign lock
		if (EDPSessionManager.getActiveSession().getUserID().equalsIgnoreCase(myDoc.getForeignLockOwner())) {
			// client
			m_lblMessage.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_message_clientlockeddocument", new Object[] { myDoc.getForeignLockOwner() })); //$NON-NLS-1$
		}
		else {
			// server
			m_lblMessage.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_message_lockeddocument", new Object[] { myDoc.getForeignLockOwner() })); //$NON-NLS-1$
		}
	}
	
	/**
	 * Method for banner info for old version documents 
	 * 
	 * @param myDoc the document
	 */
	private void handleInfoBannerByOldVersionOfDoc(IEDPDocument myDoc) {
		// Whether restore is allowed depends on both the document definition and the doc-type
		// document number.
		boolean bMayRestoreDoc = EDPSessionManager.getActiveSession().mayRestoreDocument	(	myDoc.getRoot().getDefinition().getDocumentDefinition(), 
																																														myDoc.getDocTypeDocNumber());
		if (bMayRestoreDoc) {
			m_lblMessage.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_message_olddocumentversion", new Object[] { Integer.valueOf(myDoc.getDocumentVersion())})); //$NON-NLS-1$
		}
		else {
			m_lblMessage.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_message_oldfixdocumentversion", new Object[] { Integer.valueOf(myDoc.getDocumentVersion())})); //$NON-NLS-1$
		}
		// The restore button is visible and laid out exactly when restoring is allowed.
		m_btnRestoreAction.setVisible(bMayRestoreDoc);
		((GridData) m_btnRestoreAction.getLayoutData()).exclude = !bMayRestoreDoc;
	}

	/**
	 * Method for banner info for new documents 
	 * 
	 * @param myDoc the document
	 */
	private void handleInfoBannerByNewDoc(IEDPDocument myDoc) {
		IEDPDocument docRef = myDoc;
		// An EDPDocument is never checked for merge. A non-template one falls through to the plain
		// new-document banner.
		if (docRef instanceof EDPDocument) {
			EDPDocument doc = (EDPDocument) myDoc;
			
			if (doc.getMyDefinition().isTemplateDocDef()) {
				// template
				m_lblMessage.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_message_templateDoc")); //$NON-NLS-1$
				m_btnSaveAsDraft.setVisible(true);
				((GridData) m_btnSaveAsDraft.getLayoutData()).exclude = false;
				m_btnSaveInDB.setVisible(true);
				((GridData) m_btnSaveInDB.getLayoutData()).exclude = false;
				return;
			}
		}
		else if (isMergeDoc()) {
			// serial mail doc
			if (!myDoc.getMergedFiles().isEmpty()) {
				m_lblMessage.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_message_serialDoc")); //$NON-NLS-1$
				// only save button, not save as draft
				m_btnSaveInDB.setVisible(true);
				((GridData) m_btnSaveInDB.getLayoutData()).exclude = false;
				return;
			}
			// not generated yet
			m_lblMessage.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_message_newSerialDoc")); //$NON-NLS-1$
			return;
		}
		// new document
		m_lblMessage.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_message_newDoc")); //$NON-NLS-1$
		m_btnSaveAsDraft.setVisible(true);
		((GridData) m_btnSaveAsDraft.getLayoutData()).exclude = false;
		m_btnSaveInDB.setVisible(true);
		((GridData) m_btnSaveInDB.getLayoutData()).exclude = false;
	}

	/**
	 * Checks current visibility of current document and handles the visibility
	 * composite.
	 */
	private void updateVisibility() {
		// Nothing to update before the widgets are created or after they are disposed.
		if (m_NotVisibleComposite == null || m_NotVisibleComposite.isDisposed() || m_tree == null || m_tree.isDisposed()) {
			return;
		}
		// check visibility flag
		boolean bVisible = getMyDocument().isVisible();
		// handle visibility
		m_tree.setVisible(bVisible);
		m_NotVisibleComposite.setVisible(!bVisible);
		// surrounding layout
		GridData gl = (GridData) m_NotVisibleComposite.getLayoutData();
		// The notice is excluded while the document is visible, so it takes no space next to the
		// tree.
		gl.exclude = bVisible;
		// new layout
		m_NotVisibleComposite.layout();
		// The exclude flag is read by the enclosing layouts, so every level up to the content area
		// has to lay out again.
		m_NotVisibleComposite.getParent().layout();
		m_NotVisibleComposite.getParent().getParent().layout();
		m_cmpInfoRow.layout();
		m_cmpContentArea.layout(true, true);
	}

	/**
	 * Method for toggling the visibility of the info row.
	 * 
	 * @param bVisible the visibility (<code>true</code>: visible).
	 */
	public void toggleAspectDescRow(final boolean bVisible) {
		GridData glInfoRow = (GridData) m_cmpInfoRow.getLayoutData();
		// Exclusion mirrors visibility so a hidden info row leaves no gap.
		glInfoRow.exclude = !bVisible;
		m_cmpInfoRow.setVisible(bVisible);
		m_cmpInfoRow.layout();
		m_cmpContentArea.layout(true, true);
		m_NotVisibleComposite.layout();
	}

	/**
	 * Method for toggling the visibility of the technical name column in the editor.
	 * 
	 * @param bVisible the visibility (<code>true</code>: visible).
	 */
	public void toggleTechnicalNameCol(final boolean bVisible) {
		// Hidden means width 0 as well as invisible. Visible restores a fixed 120 pixels, not the
		// previous width.
		m_TechnicalNameColumn.getColumn().setVisible(bVisible);
		if (bVisible) {
			// width
			m_TechnicalNameColumn.getColumn().setWidth(120);
		}
		else {
			// width
			m_TechnicalNameColumn.getColumn().setWidth(0);
		}
		// The value column is scaled after the technical name column's width changes.
		scaleValueColumn();
	}

	/**
	 * Method for toggling the visibility of the labels in the hosting tool bars.
	 * 
	 * @param bVisible the visibility (<code>true</code>: visible).
	 */
	public void toggleActionLabels(final boolean bVisible) {
		// Mode 0 clears MODE_FORCE_TEXT, so the items go back to their default display.
		int iNewMode = 0;
		if (bVisible) {
			iNewMode = ActionContributionItem.MODE_FORCE_TEXT;
			m_itemCopyValue.getWidget().setData("TEST_COMP_NAME", "StructuredDocumentEditor_ToolItem_CopyValue"); //$NON-NLS-1$//$NON-NLS-2$
		}
		// Only action items have a display mode. Separators and other items are skipped.
		for (IContributionItem item : m_tbmDocContent.getItems()) {
			if (item instanceof ActionContributionItem) {
				((ActionContributionItem) item).setMode(iNewMode);
			}
		}
		// A forced update rebuilds the toolbar so the new modes take effect at once.
		m_tbmDocContent.update(true);
	}

}
