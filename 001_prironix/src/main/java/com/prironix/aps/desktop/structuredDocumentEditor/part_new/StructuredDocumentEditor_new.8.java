package com.prironix.aps.desktop.structuredDocumentEditor.part_new;
import com.prironix.aps.desktop.structuredDocumentEditor.dialogues.SelectDocumentDialog;
import com.prironix.aps.desktop.structuredDocumentEditor.htmlview.StructuredDocumentHTMLView;
import com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new.StructuredDocumentEditingSupport_new;
import com.prironix.aps.desktop.structuredDocumentEditor.request.GetRefDocsRequest;
import com.prironix.aps.desktop.structuredDocumentEditor.statusline.ITableSelectionProvider;
import com.prironix.commons.ui.widgets.searching.ISearchHandler;
import com.prironix.edp.clientsession.requests.EDPRequester;
import com.prironix.edp.clientsession.requests.implementations.entityidentifier.ResolveIdentifierLocalRequest;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.definition.datatypes.EntityIdentifierDataType;
import com.prironix.edp.commons.edd.definition.model.AbstractDocDefNode;
import com.prironix.edp.commons.edd.definition.model.EntityIdentifierFormat;
import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.commons.edd.document.model.IDocumentListener;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.readandwrite.DocNotAvailableException;
import com.prironix.edp.commons.entityidentifier.model.IdentifierNamespace;
import com.prironix.edp.commons.entityidentifier.model.IdentifierSourcesManagement;
import com.prironix.edp.desktop.detaileditor.DetailEditorFactoryInfo;
import com.prironix.edp.desktop.detaileditor.IEDPDetailEditorFactory;
import com.prironix.edp.desktop.preferences.EDPDesktopPreferenceStore;
import com.prironix.edp.desktop.preferences.LinkedBrowserEditorMode;
import com.prironix.edp.desktop.services.EditorFactoryRegistry;
import com.prironix.edp.desktop.services.IEDPDocumentFactory;
import com.prironix.edp.desktop.webkiteditor.FreeBrowserEditor;
import com.prironix.edp.desktop.webkiteditor.FreeBrowserEditorInput;
import com.prironix.edp.desktop.webkiteditor.LinkedBrowserEditor;
import com.prironix.edp.desktop.webkiteditor.LinkedBrowserEditorInput;
import com.prironix.edp.ui.dialogues.WarningDialogues;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.nebula.jface.gridviewer.GridViewerColumn;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.EditorPart;

/**
 * This is the editor component for editing documents in a structured
 * tree viewer.
 */
public class StructuredDocumentEditor_new extends EditorPart implements
		IDocumentListener, KeyListener, ControlListener, TraverseListener, MouseListener, MouseMoveListener, IPropertyChangeListener, ISelectionChangedListener,
		ISearchHandler, ITableSelectionProvider, IPartListener
{

	// logger
	private static final Logger LOGGER = Logger.getLogger(StructuredDocumentEditor_new.class);

	private final EDPDesktopPreferenceStore m_edpStore = EDPDesktopPreferenceStore.getInstance();
	private final ColorRegistry m_colorRegistry;

	private Grid m_tree = null;
	private CustomGridTreeViewer m_viewer = null;

	private GridViewerColumn m_ValueColumn = null;
	
	

	private Cursor m_HyperlinkCursor = null;
	private StructuredDocumentEditingSupport_new m_VESupport = null;
	private StructuredDocumentValueColumnLabelProvider_new m_ValueColumnLabelProvider;


	// Der Einfachheit halber halte ich den Aktuellen EditSwitch in einer
	// Membervariable.
	private ActionContributionItem m_itmEditSwitch;

	// Editor area layout

	private Composite m_cmpBodyArea;

	private StackLayout m_slBodyArea;

	private Composite m_parentComposite;

	private Composite m_cmpContentArea;
	private Composite m_cmpHTMLViewArea;

	private StructuredDocumentHTMLView m_HTMLView;

	private final List<IEditorViewChangedListener> m_editorViewChangedListeners = new ArrayList<IEditorViewChangedListener>();

	private final List<IAttachmentsChangedListener> m_attachmentsChangedListeners = new ArrayList<IAttachmentsChangedListener>();

	private final List<IAttachmentNodeModifiedListener> m_attachmentNodeModifiedListeners = new ArrayList<IAttachmentNodeModifiedListener>();
	
	/** 
	 * Opens the hyperlink of the given node in a linked browser editor.
	 */
	private void openLinkedBrowser(IEDNode node)
	{
		// prevent opening the editor for non-links
		if (!node.isHyperlink()) {
			return;
		}

		try {
			// first of all check if there is already a browser editor open
			// that is linked to this editor
			final IEditorReference[] editorsOfPage = getSite().getPage().getEditorReferences();
			IEditorReference linkedEditor = null;

			// Only the first matching linked browser is reused, and its input is replaced. A new
			// browser is opened only when none matches.
			for (int i = 0; i < editorsOfPage.length; i++) {
				final IEditorInput editorInput = editorsOfPage[i].getEditorInput();
				if (editorInput instanceof LinkedBrowserEditorInput) {
					// input is a LinkedBrowserEditorInput so lets check the
					// link
					if (checkForLink((LinkedBrowserEditorInput) editorInput, node)) {
						// we have found a linked editor
						linkedEditor = editorsOfPage[i];
						break;
					}
				}
			}

			// now lets check if there was already an editor found
			if (linkedEditor != null) {
				// if so we will just change the input to the new
				// url
				final LinkedBrowserEditorInput input = new LinkedBrowserEditorInput(this, node);
				final LinkedBrowserEditor editor = (LinkedBrowserEditor) linkedEditor.getEditor(false);
				editor.changeInputTo(input);
			} else {
				// just open a new browser editor
				final LinkedBrowserEditorInput input = new LinkedBrowserEditorInput(this, node);
				getSite().getPage().openEditor(input, "com.prironix.edp.desktop.webkiteditor.LinkedBrowserEditor");
			}
		} catch (MalformedURLException e) {
			// This exception will occur if the given url is not correct
			String msg = Messages.bind(Messages.StructuredDocumentEditor_new_dialogmessage_openbrowser_malformedurl, node.getValueAsURL());
			MessageDialog.openError(this.getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_openbrowser_malformedurl, msg);
		} catch (Exception e) {
			LOGGER.error("Öffnen des BrowserEditors fehlgeschlagen: " + e.getLocalizedMessage());
			MessageDialog.openError(this.getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_failedopeningdetaileditor,
					Messages.StructuredDocumentEditor_new_dialogmessage_failedopeningdetaileditor);
		}
	}

	private void openFreeBrowser(String url) {
		try {
			// Initialize FreeBrowserEdittorInput
			FreeBrowserEditorInput input = new FreeBrowserEditorInput();
			// open editor and get the freeBrowserEditor
			FreeBrowserEditor fre = (FreeBrowserEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.openEditor(input, FreeBrowserEditor.class.getCanonicalName());
			// Load the correspondent URL of the editor in the webEngine
			fre.getWebEngine().load(url);
		} catch (Exception e) {
			// Failures here are only logged; the user sees no dialog.
			LOGGER.error("Failed to open FreeBrowserEditor", e);
		}
	}
	
	private void openReferenceEditor(IEDNode node) 
	{
		Shell shell = this.getEditorSite().getShell();
		try {
			// get links
			EDPSessionInfo sessionInfo = EDPSessionManager.createTemporarySessionInfo();
			if (sessionInfo == null) {
				throw new Exception("Establishing a session failed");
			}
			GetRefDocsRequest getRefDocsRequest = new GetRefDocsRequest(sessionInfo, node.getIndex(), node.getValue(),
					10);
			EDPRequester requester = new EDPRequester();
			requester.syncSendRequest(getRefDocsRequest);
			List<DocumentHeader> listAllDocs = getRefDocsRequest.getDocumentHeaders();
			// The temporary session is logged out once the headers are read and before any editor
			// or dialog opens.
			EDPSessionManager.logoutSession(sessionInfo);
			
			// No documents gives a warning and one document opens directly. Several documents open
			// a selection dialog, and on OK every selected header opens its own editor.
			if (listAllDocs.size() == 0) {
				// show warning
				final String msg = Messages.bind(Messages.StructuredDocumentEditor_new_dialogmessage_opendocref_errornodocs, node.getValue());
				MessageDialog.openWarning(shell, Messages.StructuredDocumentEditor_new_dialogtitle_opendocref_errornodocs, msg);
			}
			else if (listAllDocs.size() == 1) {
				DocumentHeader doc = listAllDocs.get(0);
				openReferenceEditor(node, doc.getDocType(), doc.getDocNumber());
			} else {
				SelectDocumentDialog selectDocumentDialog = new SelectDocumentDialog(shell, node.getValue(), listAllDocs);
				int result = selectDocumentDialog.open();
				Object[] selectedDocs = selectDocumentDialog.getSelectedDocumentHeaders();
				
				if (result == IDialogConstants.OK_ID) {
					for (Object obj : selectedDocs) {
						if (obj instanceof DocumentHeader) {
							DocumentHeader doc = (DocumentHeader) obj;
							openReferenceEditor(node, doc.getDocType(), doc.getDocNumber());
						}
					}
				}
			}
		} catch (Exception e) {
			final String msg = Messages.bind(Messages.StructuredDocumentEditor_new_dialogmessage_opendocreffailed, node.getValue());
			MessageDialog.openError(shell,
					Messages.StructuredDocumentEditor_new_dialogtitle_opendocreffailed, msg
							+ e.getLocalizedMessage());
		}
	}
	
	
	private void openReferenceEditor(IEDNode node, String foundrefDocType, String foundrefDocNumber) throws Exception {
		OpenReferenceEditorRunnable runnable = new OpenReferenceEditorRunnable(node, foundrefDocType, foundrefDocNumber);
		
		// The runnable runs under the busy cursor of the current display, so this must be called
		// on the UI thread. An exception it caught is rethrown so the caller's error dialog shows
		// it.
		BusyIndicator.showWhile(Display.getCurrent(), runnable);
		
		Exception exception = runnable.getException();
		if (exception != null) {
			throw exception;
		}
	}
	
	private void openEntityEditor(IEDNode node) {
		IdentifierSourcesManagement isManagement = IdentifierSourcesManagement.getInstance();
		EntityIdentifierDataType idDataType = (EntityIdentifierDataType) ((AbstractDocDefNode)node.getDefinition()).getDataType();
		// active resolving namespaces are preferred
		List<IdentifierNamespace> namespaces = isManagement.getResolvableNamespaces(EDPSessionManager.getActiveSession(), idDataType);
		IdentifierNamespace idNamespace = isManagement.extractIdentifierNamespaceFromNodeMeta(node, namespaces);
		// No namespace in the node meta matched one of the resolvable namespaces, so the value is
		// opened in a browser instead of being resolved.
		if (idNamespace == null) {
			// try to resolve the value directly
			String url = null;
			if (idDataType.getFormat() == EntityIdentifierFormat.GLOBAL) {
				// try to resolve the global identifier directly
				url = node.getValue();
			} else if (idDataType.getFormat() == EntityIdentifierFormat.LOCAL) {
				// construct url based on all namespaces
				namespaces = isManagement.getAllNamespaces(EDPSessionManager.getActiveSession());
				IdentifierNamespace localNamespace = isManagement.extractIdentifierNamespaceFromNodeMeta(node, namespaces);
				// With no extraction pattern, the composition string itself is used as the URL and
				// the node value is ignored.
				Pattern localIDToGlobalIDExtractionPattern = localNamespace.getLocalIDToEntityIDExtractionPattern();
				if (localIDToGlobalIDExtractionPattern == null) {
					url = localNamespace.getLocalIDToEntityIDComposition();
				} else {
					Matcher matcher = localIDToGlobalIDExtractionPattern.matcher(node.getValue());
					if (matcher.matches()) {
						// matches() succeeded, so the whole value is the first match. replaceFirst
						// swaps it for the composition, with group references filled in. For
						// example, pattern "(\d+)", composition "x/$1" and value "42" give "x/42".
						url = matcher.replaceFirst(localNamespace.getLocalIDToEntityIDComposition());
					} else {
						// On this path a non-matching value opens nothing and is only logged.
						LOGGER.warn("Failed to match '" + node.getValue() + "' to pattern '" + localIDToGlobalIDExtractionPattern.toString() + "'");
					}
				}
			}
			if (url != null) {
				this.openFreeBrowser(url);
			}
		} 
		else {
			if (idDataType.getFormat() == EntityIdentifierFormat.GLOBAL) {
				openEntityEditor(node.getValue());
			} else {
				Pattern localIDToGlobalIDExtractionPattern = idNamespace.getLocalIDToEntityIDExtractionPattern();
				if (localIDToGlobalIDExtractionPattern == null) {
					openEntityEditor(idNamespace.getLocalIDToEntityIDComposition());
				} else {
					Matcher matcher = localIDToGlobalIDExtractionPattern.matcher(node.getValue());
					if (matcher.matches()) {
						openEntityEditor(matcher.replaceFirst(idNamespace.getLocalIDToEntityIDComposition()));
					} else {
						// With a known namespace, a non-matching value is passed on unchanged as
						// the identifier.
						openEntityEditor(node.getValue());
					}
				}
			}
		}
	}

	private void openEntityEditor(String globalIdentifier) {
		EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();
		ResolveIdentifierLocalRequest localRequest = new ResolveIdentifierLocalRequest(sessionInfo, globalIdentifier);
		EDPRequester requester = new EDPRequester();
		requester.syncSendRequest(localRequest);
		// Only response code 200 counts as resolved locally; any other code opens the identifier
		// in the free browser. A 200 without a DTDN opens nothing.
		if (localRequest.getResponseCode() == 200) {
			DTDN dtdn = localRequest.getDTDN();
			if (dtdn != null) {
				this.openDTDNInEditor(dtdn);
			} else {
				LOGGER.error("Failed to open document, dtdn is null");
			}
		} else {
			this.openFreeBrowser(globalIdentifier);
		}
	}
	
	private void openDTDNInEditor(DTDN dtdn) {
		try {
			IEDPDocumentFactory docFactory = EditorFactoryRegistry.getInstance().getDocumentFactory("edp.singledoc");
			try {
				docFactory.openEditor(docFactory.getDocument(dtdn.getDocType(), dtdn.getDocNumber(), true));
			} catch (DocNotAvailableException e) {
				// A document that cannot be loaded shows a warning. Any other failure is only
				// logged.
				WarningDialogues.showDocNotAvailable(dtdn.getDocType(), dtdn.getDocNumber());
			}
		} catch (Exception e) {
			LOGGER.error("Failed to open document wit doctype '" + dtdn.getDocType() + "' and docnumber '" + dtdn.getDocNumber() + "'.", e);
		}
	}
	
	private boolean checkForLink(LinkedBrowserEditorInput input, IEDNode selectedNode) {
		boolean linkedTo = false;

		// Look if checkpart or multipart is enabled
		LinkedBrowserEditorMode get = null;
		String preference = m_edpStore.getBrowserType();
		try {
			// The preference is matched case-insensitively to the enum names. Unknown values fall
			// back to DOCUMENT.
			get = LinkedBrowserEditorMode.valueOf(preference.toUpperCase());
		} catch (IllegalArgumentException e) {
			get = LinkedBrowserEditorMode.DOCUMENT;
		}
		// Checkpart Part Information is enabled
		if (get.equals(LinkedBrowserEditorMode.DOCUMENT)) {
			// In DOCUMENT mode, any browser linked to this editor is reused. Otherwise only one
			// linked to the same node is reused.
			linkedTo = input.isLinkedTo(this);
		}
		// Multipart Part Information is enabled
		else {
			linkedTo = input.isLinkedTo(this, selectedNode);
		}
		return linkedTo;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.swt.events.MouseMoveListener#mouseMove(org.eclipse.swt.events
	 * .MouseEvent)
	 */
	public void mouseMove(MouseEvent event)
	{
		Point p = new Point(event.x, event.y);
		
		GridColumn column = m_tree.getColumn(p);
		
		if(column == null)
		{
			// Outside any column the default cursor is restored.
			m_tree.setCursor(null);
			return;
		}
		
		int index = m_tree.indexOf(column);

		int columnEnd = 0;
		// Sums the widths of the visible columns from the hovered one back to the first, which
		// gives the x of the hovered column's right edge. For example, visible widths 100 and 80
		// with the pointer over column 1 give 180.
		for (int loop = index; loop >= 0; loop--) 
		{
			GridColumn col = m_tree.getColumn(loop);
			if(col.isVisible())
			columnEnd+=col.getWidth();
		}

		// The last pixel of the column is one less than the sum, 179 in the example. The resize
		// cursor appears only when no item is under the pointer and x equals that pixel exactly.
		columnEnd = columnEnd - 1;
		GridItem item = m_tree.getItem(p);
		if (item == null){
			if ((event.x) == columnEnd){
			m_tree.setCursor(new Cursor(Display.getCurrent(), SWT.CURSOR_SIZEE));
			return;
			}
			else{
				m_tree.setCursor(null);
				return;
			}
		} 
		IEDNode myNode = (IEDNode) item.getData();
		DetailEditorFactoryInfo info = this.getEDPDetailFactory(myNode);
		
		IEDPDetailEditorFactory factory = null;
		if(info != null){
			factory = info.getFactory();
		}
		// The hyperlink cursor is shown only over the value column, and only for nodes that a
		// click can open. Attachments count only when a detail editor factory exists for them.
		if (column == m_ValueColumn.getColumn()
				&& (myNode.isHyperlink() || myNode.isReference() || myNode.isLinkEntityIdentifier() || (myNode.isNonEmptyAttachment() && factory != null))) {
			if (isInTextArea(event, item)) {
				m_tree.setCursor(m_HyperlinkCursor);
				return;
			}
		}
		m_tree.setCursor(null);
	}

	/*
	 * Checks whether the mouse is over the text of the value column of the given item.
	 */
	private boolean isInTextArea(MouseEvent event, GridItem item) {
		// Column index 3 is taken as the value column here. Its text width is the sum of the
		// advance widths of its characters in the cell's own font.
		String text = item.getText(3);
		char[] textArray = text.toCharArray();
		GC gc = new GC(m_tree);
		gc.setFont(item.getFont(3));
		int width = 0;
		for (int k = 0; k < textArray.length; k++) {
			width += gc.getAdvanceWidth(textArray[k]);
		}
		// Padding of 4 is added only to non-empty text. Empty text keeps width 0, so a pointer
		// inside the cell never counts as being over the text.
		if (width > 0) {
			width = width + 4;
		}

		// The x is measured from the cell's left edge. For example, text width 60 plus 4 gives 64,
		// so a cell starting at 200 with the pointer at 250 gives 50, which is inside.
		if ((event.x - item.getBounds(3).x) < width) {
			// The GC holds a native resource and is disposed on both return paths.
			gc.dispose();
			return true;
		}
		gc.dispose();
		return false;
	}

	/**
	 * Switches the editor between content view and html view.
	 */
	public void handleSwitchBodyAreaView(){
		StructuredDocumentEditorView currentView = this.getActivePartView();
		switch(currentView){
		case CONTENT_VIEW:
			// The HTML view is brought up to date before it is shown. The edit switch is checked
			// only while the content view is on top.
			m_slBodyArea.topControl = m_cmpHTMLViewArea;
			m_HTMLView.handleContentChange();
			m_HTMLView.showDocumentDashboard(this.getMyDocument());
			m_itmEditSwitch.getAction().setChecked(false);
			break;
		case HTML_VIEW:
			m_slBodyArea.topControl = m_cmpContentArea;
			m_itmEditSwitch.getAction().setChecked(true);
			break;
		default:
			LOGGER.error("Not implemented switch for part view: " + currentView);
			break;
		}
				
		// Listeners are told about the new view before the body area is laid out again.
		this.notifyEditorViewChangedListeners();
		m_cmpBodyArea.layout(true, true);
		this.updateGlobalActions();
	}
	
	private void notifyEditorViewChangedListeners(){
		// A listener must not add or remove listeners while it is being notified, or the ArrayList
		// iterator throws ConcurrentModificationException. A listener added twice is notified
		// twice.
		for (IEditorViewChangedListener myListener : m_editorViewChangedListeners) {
			myListener.handleEditorViewChanged();
		}		
	}
	
	public void addEditorViewChangedListener(IEditorViewChangedListener listener){
		m_editorViewChangedListeners.add(listener);
	}
	
	public void removeEditorViewChangedListener(IEditorViewChangedListener listener){
		// Removes one occurrence only.
		m_editorViewChangedListeners.remove(listener);
	}
	
	private void notifyAttachmentsMayChangedListeners(){
		for (IAttachmentsChangedListener myListener : m_attachmentsChangedListeners) {
			myListener.handleAttachmentsChanged();
		}		
	}
	
	public void addAttachmentsChangedListener(IAttachmentsChangedListener listener){
		m_attachmentsChangedListeners.add(listener);
	}
	
	public void removeAttachmentsChangedListener(IAttachmentsChangedListener listener){
		m_attachmentsChangedListeners.remove(listener);
	}
	
	public void addIAttachmentNodeModifiedListener(IAttachmentNodeModifiedListener listener) {
		m_attachmentNodeModifiedListeners.add(listener);
	}
	
	public void removeAttachmentNodeModifiedListener(IAttachmentNodeModifiedListener listener) {
		m_attachmentNodeModifiedListeners.remove(listener);
	}
	
	private void notifyAttachmentNodeModifiedListeners(IEDNode node) {
		for (IAttachmentNodeModifiedListener listener : m_attachmentNodeModifiedListeners) {
			listener.handleAttachmentNodeModified(node);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) 
	{
		if (event.getProperty().equals("com.prironix.preferences.themeElementCategory.StructuredDocEditor.ColordefFrame")) {
			// ggf. Farbe setzen
			if (!m_parentComposite.getBackground().equals(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND))) {
				m_parentComposite.setBackground(m_colorRegistry
						.get("com.prironix.preferences.themeElementCategory.StructuredDocEditor.ColordefFrame"));
			}
		}

		if(!m_tree.isDisposed()){
				// refresh column
				m_ValueColumnLabelProvider.refreshFont();
				refreshTreeFontsAndColors(this.m_tree, this.m_VESupport);
		}

		// add and dispose a hidden column to make the viewer update its columns
		GridViewerColumn test = new GridViewerColumn(m_viewer, SWT.NULL);
		test.getColumn().setVisible(false);
		test.setLabelProvider(new ColumnLabelProvider());
		test.getColumn().dispose();
		m_viewer.refresh();

	}
	

	public void cancelEditing(boolean cancelWithApplyValue)
	{
		this.cancelEditing(cancelWithApplyValue, true);
	}
	
	public void cancelEditing(boolean cancelWithApplyValue, boolean doTravers)
	{
		// Calls before the viewer exists do nothing.
		if(m_viewer == null)
			return;

		if(!doTravers)
			m_VESupport.setDoTravers(doTravers);
		
		if(cancelWithApplyValue)
		{
			m_viewer.cancelEditingAndApplyValue();
		}
		else{
			m_viewer.cancelEditing();
		}
		
		if(!doTravers)
			m_VESupport.setDoTravers(!doTravers);
		
		
	}
	
}
