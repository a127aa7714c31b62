package com.prironix.aps.desktop.structuredDocumentEditor.part;
import com.prironix.aps.desktop.structuredDocumentEditor.dialogues.SelectDocumentDialog;
import com.prironix.aps.desktop.structuredDocumentEditor.request.GetRefDocsRequest;
import com.prironix.aps.desktop.structuredDocumentEditor.statusline.ITableSelectionProvider;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.widgets.searching.ISearchHandler;
import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.requests.implementations.entityidentifier.ResolveIdentifierLocalRequest;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.definition.datatypes.EntityIdentifierDataType;
import com.prironix.edp.commons.edd.definition.model.AbstractDocDefNode;
import com.prironix.edp.commons.edd.definition.model.EntityIdentifierFormat;
import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.commons.edd.document.model.IDocumentListener;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.commons.edd.readandwrite.DocNotAvailableException;
import com.prironix.edp.commons.entityidentifier.model.IdentifierNamespace;
import com.prironix.edp.commons.entityidentifier.model.IdentifierSourcesManagement;
import com.prironix.edp.commons.worklists.model.DocListManager;
import com.prironix.edp.desktop.detaileditor.DetailEditorFactoryInfo;
import com.prironix.edp.desktop.detaileditor.IEDPDetailEditorFactory;
import com.prironix.edp.desktop.preferences.EDPDesktopPreferenceStore;
import com.prironix.edp.desktop.preferences.LinkedBrowserEditorMode;
import com.prironix.edp.desktop.services.DetailEditorFactoryRegistry;
import com.prironix.edp.desktop.services.EditorFactoryRegistry;
import com.prironix.edp.desktop.services.IEDPDocumentFactory;
import com.prironix.edp.desktop.webkiteditor.FreeBrowserEditor;
import com.prironix.edp.desktop.webkiteditor.FreeBrowserEditorInput;
import com.prironix.edp.desktop.webkiteditor.LinkedBrowserEditor;
import com.prironix.edp.desktop.webkiteditor.LinkedBrowserEditorInput;
import com.prironix.edp.ui.dialogues.WarningDialogues;
import com.prironix.edp.ui.editor.EDPDocumentSelectionSource;

import java.awt.Desktop;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.nebula.jface.gridviewer.GridViewerColumn;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.EditorPart;

/**
 * Dieser Editor stellt die strukturierten Daten als Tabelle dar.
 * 
 * 
 */
public class StructuredDocumentEditor extends EditorPart implements
        IDocumentListener, KeyListener, ControlListener, TraverseListener,
        MouseListener, MouseMoveListener, IPropertyChangeListener, ISelectionChangedListener,
        ISearchHandler, ITableSelectionProvider, IPartListener2, DocListManager.IDocListChangeListener, ISelectionProvider {

	private Map<String, DetailEditorFactoryInfo> m_DetailEditorFactoryCache;
    
	private static final Logger LOGGER = LogManager.getLogger();

	private final EDPDesktopPreferenceStore m_edpStore = EDPDesktopPreferenceStore
			.getInstance();
    
    /**
     * Grid control
     * 
     */
    private Grid m_tree = null;
    
    /**
     * The column in the Grid displaying the value.
     * 
     */
    private GridViewerColumn m_ValueColumn = null;
    
    /**
     * Cursor shown while hovering over a link
     * 
     */
    private Cursor m_HyperlinkCursor = null;
    
    /**
     * Inhaltet, ob das Dokument bearbeitet werden darf
     * 
     */
	private boolean m_bIsEditable;
	
	/**
	 * Label für Elementbeschreibung
	 * 
	 */
	private Label m_labelElementDesc;
	
	/**
	 * Icon für Tooltip
	 * 
	 */
	private Label m_lblIconForToolTip;

	/**
	 * Opens an url in an external browser
	 * 
	 * @param strURL - the url to open
	 * 
	 */
	private void openLinkExternally(String strURL) {
		try {
			Desktop.getDesktop().browse(URI.create(strURL));
		} catch (final IOException | IllegalArgumentException e) {
			// nothing we can do; log and show message
			LOGGER.error("Failed to open URL '" + strURL + "' in external browser", e);
			SsyMessageDialog.openError(Display.getDefault().getActiveShell(), Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogtitle_openbrowser_openexternallyfailed"), Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogmessage_openbrowser_openexternallyfailed", strURL));
		}
		
	}
    
	/**
     * Updates the footer information if necessary
     * 
	 * @param node Neue Information
     */
	private void updateFooterInfo(IEDNode node){
		
		if (node == null) {
			// Keine Daten gesetzt
			showEmptyFooterInfo();
			return;
		}
		
		String strDescription = node.getDescription();
		String strLabel = node.getLabel();
		String strDisplayLabel = node.getDisplayLabel();
		String strQName = node.getQName();
		String strLocalName = node.getLocalName();
		
		// A description is shown only if it differs, ignoring case, from the label, display label,
		// qualified name and local name; otherwise the footer is cleared below.
		if (strDescription != null){
			// Es gibt eine Beschreibung, jetzt überprüfen ob diese evtl. gleich dem label
			// ist, dann diese auch nicht anzeigen
			if ((strLabel.compareToIgnoreCase(strDescription) != 0) &&
				(strDisplayLabel.compareToIgnoreCase(strDescription) != 0) &&
				(strQName.compareToIgnoreCase(strDescription) != 0) &&
				(strLocalName.compareToIgnoreCase(strDescription) != 0)){
				
				// OK, mit der Beschreibung etwas Schlaues anfangen
				m_labelElementDesc.setText(strDescription);
				m_lblIconForToolTip.setVisible(true);
				
				// Feststellen, wie groß die Anzeige maximal ist
				GC gc = new GC(Display.getCurrent());
				FontMetrics fm = gc.getFontMetrics();
				int iSpace = m_labelElementDesc.getSize().x;
				int iAvgCharWidth = fm.getAverageCharWidth(); 
				// This is the number of average-width characters that fit into the label, minus a
				// margin of ten. For example, a 400 px label with 7 px average characters gives 57
				// - 10 = 47, so descriptions of 47 characters or more also get the full text as a
				// tooltip.
				int iLength = (iSpace / iAvgCharWidth) - 10;
				gc.dispose();
				
				if (strDescription.length() >= iLength){
					// Tooltip anzeigen, wird sonst abgeschnitten
					m_labelElementDesc.setToolTipText(strDescription);
				}
				else{
					// The tooltip is reset so that one from a previously shown, longer description
					// does not remain.
					m_labelElementDesc.setToolTipText("");
				}
				
				return;
			}
		}
		showEmptyFooterInfo();
 	}
	
	/**
	 * Zeigt sinnvollen Footer für leere Information an
	 * 
	 */
	private void showEmptyFooterInfo(){
		m_labelElementDesc.setToolTipText("");
		m_labelElementDesc.setText("");
		m_lblIconForToolTip.setVisible(false);		
	}
	
	/**
	 * Retrieves the detailed editor (if any)s associated with the specified item and returns the associated 
	 * {@link IEDPDetailEditorFactory}
	 * 
	 * @param node The datanode
	 * 
	 * @return The detail editor factory
	 * 
	 */
	public DetailEditorFactoryInfo getEDPDetailFactory(IEDNode node){

		// no detail factory if editor is not editable
		if (!m_bIsEditable) {
			// mouseMove also relies on this, so attachments get no link cursor in a read-only
			// editor.
			return null;
		}

		DetailEditorFactoryInfo factory = null;
		
		if ((node != null) && (node.getDetailEditorID() != null)
				&& (node.getDetailEditorID().length() > 0)) {
			
			// A null factory stored in the cache cannot be told apart from a missing entry, so the
			// registry is asked again on the next lookup for that ID.
			factory = m_DetailEditorFactoryCache.get(node.getDetailEditorID());
			if (factory == null) {
				final DetailEditorFactoryRegistry registry = DetailEditorFactoryRegistry
						.getInstance();

				// On failure nothing is cached, so the next call for this ID queries the registry
				// again.
				try {
					// search for factory in registry
					factory = registry.getEDPDetailEditorFactory(node
							.getDetailEditorID());
					// store in cache
					m_DetailEditorFactoryCache.put(node.getDetailEditorID(),
							factory);
				} catch (final CoreException e) {
					// log exception
					LOGGER.error("Öffnen des BrowserEditors fehlgeschlagen: "
							+ e.getLocalizedMessage());

					// show error if something wrong here
					SsyMessageDialog
							.openError(
									getSite().getShell(),
									Messages.getInstance()
											.getStaticText(
													"StructuredDocumentEditor_dialogtitle_failedopeningdetaileditor"),
									Messages.getInstance()
											.getStaticText(
													"StructuredDocumentEditor_dialogmessage_failedopeningdetaileditor"));
				}
			}
		}
		return factory;
	}
	
	/**
	 * Opens a linked browser editor for the specified link
	 * 
	 * @param node the reference node
	 */
	private void openLinkedBrowser(IEDNode node) {
		if (node.isHyperlink()) {
			
			try {
				boolean bFoundBrowserInput = false;
				IEditorReference[] editorRefs = getSite().getPage()
						.getEditorReferences();
				IEditorReference linkedRef = null;

				for (int i = 0; i < editorRefs.length; i++) {
					IEditorInput input = editorRefs[i].getEditorInput();
					if (input instanceof LinkedBrowserEditorInput) {
						if (checkForLink((LinkedBrowserEditorInput) input, node)) {
							bFoundBrowserInput = true;
							linkedRef = editorRefs[i];
							break;
						}
					}
				}

				// An existing linked browser is reused by switching its input instead of opening a
				// second editor.
				if (bFoundBrowserInput) {
					LinkedBrowserEditorInput beInput = new LinkedBrowserEditorInput(this,
							node);
					LinkedBrowserEditor browserEditor = (LinkedBrowserEditor) linkedRef
							.getEditor(false);
					browserEditor.changeInputTo(beInput);
				} else {
					IEditorInput beInput = new LinkedBrowserEditorInput(this,
							node);
					LinkedBrowserEditor browserEditor = (LinkedBrowserEditor) getSite()
							.getPage()
							.openEditor(
									beInput,
									"com.prironix.edp.desktop.webkiteditor.LinkedBrowserEditor");
					// A newly opened browser gets a back-reference to this editor.
					browserEditor.setLinkEditor(this);
				}
			}
			catch (MalformedURLException e) {
				// in this case there is nothing we can do, so we just inform the user that the url is bad
				String strMsg = Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogmessage_openbrowser_malformedurl", node.getValueAsURL());

				SsyMessageDialog.openError(getSite().getShell(),
						Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogtitle_openbrowser_malformedurl"),
						strMsg);
			}
			catch (Exception e) {
				// log exception
				LOGGER.error("Öffnen des BrowserEditors fehlgeschlagen: "
						+ e.getLocalizedMessage());

				// show error if something wrong here
				SsyMessageDialog
						.openError(
								getSite().getShell(),
								Messages.getInstance()
										.getStaticText(
												"StructuredDocumentEditor_dialogtitle_failedopeningdetaileditor"),
								Messages.getInstance()
										.getStaticText(
												"StructuredDocumentEditor_dialogmessage_failedopeningdetaileditor"));
			}
		}
	}
	
	/**
	 * Opens a free browser editor on the given string (href)
	 * 
	 * @param strHref link to be displayed inside a free browser (web kit)
	 */
	private void openFreeBrowser(String strHref) {
		try {
			IEditorInput input = new FreeBrowserEditorInput();
			FreeBrowserEditor editor = (FreeBrowserEditor)PlatformUI.getWorkbench()
	                .getActiveWorkbenchWindow()
	                .getActivePage()
	                .openEditor(input, "com.prironix.edp.desktop.webkiteditor.FreeBrowserEditor");
			// The URL is loaded only after openEditor has returned the editor, since the web
			// engine belongs to it.
			editor.getWebEngine().load(strHref);
		}
		catch (Exception e) {
			LOGGER.error("Failed to open FreeBrowserEditor", e);
		}
	}
	
	
	/**
	 * Opens a document of the specified type
	 * 
	 * @param node the reference node
	 * 
	 */
	private void openReferenceEditor(IEDNode node) {

		final Shell shell = getEditorSite().getShell();
		
		try {
			// create temporary session
			EDPSessionInfo temporarySessionInfo = EDPSessionManager.createTemporarySessionInfo();
			// A missing session is turned into an exception so that it reaches the same error
			// dialog as a failed request.
			if (temporarySessionInfo == null) {
				throw new Exception("Establishing a session failed");
			}
			
			// query the server
			final GetRefDocsRequest request = new GetRefDocsRequest(temporarySessionInfo, node.getIndex(), node.getValue(), 10);
			final EdpsRequester<GetRefDocsRequest> requester = new EdpsRequester<GetRefDocsRequest>();
			requester.syncSendRequest(request);
			// The headers are read from the request before the temporary session is logged out.
			final List<DocumentHeader> docHeaders = request.getDocumentHeaders();

			// log out the temporary session
			EDPSessionManager.logoutSession(temporarySessionInfo);

			// handle the return list: open document or show dialog to query list
			final int iSize = docHeaders.size();
			// With no hits a warning is shown, a single hit opens directly, and two or more let
			// the user choose.
			if ( iSize == 0) {
				// show warning if nothing found
				final String strDiaMsg = Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogmessage_opendocref_errornodocs", node.getValue());
				SsyMessageDialog.openWarning(shell, Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogtitle_opendocref_errornodocs"), strDiaMsg);
			}
			else if ( iSize == 1 ) {
				// open document directly, without dialog
				final DocumentHeader dh = docHeaders.get(0);
				openReferenceEditor(node, dh.getDocType(), dh.getDocNumber());
			}
			else {
				// open dialog
				final SelectDocumentDialog dialog = new SelectDocumentDialog(shell, node.getValue(), docHeaders);
				final int iReturnCode = dialog.open();
				// The selection is fetched even when the dialog is cancelled, but it is used only
				// on OK.
				final List<DocumentHeader> selectDocHeaders = dialog.getSelectedDocumentHeaders();
				if (iReturnCode == IDialogConstants.OK_ID) {
					// open selected documents
					for (final DocumentHeader dh : selectDocHeaders) {
						// An exception from one selected document skips the remaining ones and
						// ends in the single error dialog of the outer catch.
						openReferenceEditor(node, dh.getDocType(), dh.getDocNumber());
					}
				}					
			}
		}
		catch (Exception e) {
			final String strDiaMsg = Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogmessage_opendocreffailed", node.getValue());
			// The localized exception text is appended directly to the message.
			SsyMessageDialog.openError(shell, Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogtitle_opendocreffailed"), strDiaMsg + e.getLocalizedMessage());
		}
	}
	
	/**
	 * Opens a document editor for the specified docType / docNumber. A busy indicator is shown while the editor is opened
	 * @param node the reference node
	 * @param strDocType docType
	 * @param strDocNumber docNumber
	 * @throws Exception
	 */
	private void openReferenceEditor(IEDNode node, String strDocType, String strDocNumber) throws Exception {
		OpenReferenceEditorRunnable runnable = new OpenReferenceEditorRunnable(node, strDocType, strDocNumber);
		// showWhile runs the runnable on the calling UI thread. Runnable.run cannot throw checked
		// exceptions, so the runnable stores any failure and it is rethrown here.
		BusyIndicator.showWhile(Display.getCurrent(), runnable);
		Exception e = runnable.getException();
		// if there was an exception we rethrow it
		if ( e != null ) {
			throw e;
		}
	}
	
	/**
	 * Handles entity identifier: simply opens it externally or resolves the URL and tries to open it internally or externally.
	 * @param node The node pointing to the entity reference
	 * @param bOpenExternally defines whether the URL should be opened in external browser directly or in the internal browser
	 */
	private void openEntityEditor(IEDNode node, boolean bOpenExternally) {		
		IdentifierSourcesManagement sourcesMgt = IdentifierSourcesManagement.getInstance();
		// Both casts require the node's definition to be an AbstractDocDefNode whose data type is
		// an EntityIdentifierDataType; otherwise a ClassCastException is thrown.
		AbstractDocDefNode docDef = (AbstractDocDefNode) node.getDefinition();
		EntityIdentifierDataType dataType = (EntityIdentifierDataType) docDef.getDataType();
		
		// get the resolvable namespaces of the entity identifier data type that we look at
		List<IdentifierNamespace> resolvableNamespacesToCheck = sourcesMgt.getResolvableNamespaces(EDPSessionManager.getActiveSession(), dataType);
		// get the namespace, that matches the node's meta information (if any)
		IdentifierNamespace namespace = sourcesMgt.extractIdentifierNamespaceFromNodeMeta(node, resolvableNamespacesToCheck);
		
		if ( namespace == null ) {
			/* No resolvable namespace: build a URL from the value and open it in a browser.*/
			String strUrl = null;
			
			// Only GLOBAL and LOCAL formats yield a URL here; for any other format strUrl stays
			// null and nothing is opened.
			if ( dataType.getFormat() == EntityIdentifierFormat.GLOBAL) {
				// a global identifier is used as url directly
				strUrl = node.getValue();
			} else if ( dataType.getFormat() == EntityIdentifierFormat.LOCAL) {
				// get the matching namespace among all namespaces
				IdentifierNamespace genericNamespace = sourcesMgt.extractIdentifierNamespaceFromNodeMeta(node, sourcesMgt.getAllNamespaces(EDPSessionManager.getActiveSession()));
				
				Pattern extractionPattern = genericNamespace.getLocalIDToEntityIDExtractionPattern();
				if ( extractionPattern == null ) {
					// no extraction pattern, so we use the composition as url
					strUrl  = genericNamespace.getLocalIDToEntityIDComposition();
				}
				else {
					// we first have to match and then we manually replace the values
					Matcher matcherLocalIdToEntity = extractionPattern.matcher(node.getValue());
					// matches() must consume the whole value, so replaceFirst rewrites the entire
					// value into the composition, and group references such as $1 in the
					// composition take the captured parts. For example, pattern "(\d+)", value
					// "123" and composition "x/$1" give "x/123".
					if ( matcherLocalIdToEntity.matches() ) {						
						// extract the extracted ID composition from the local ID
						strUrl = matcherLocalIdToEntity.replaceFirst(genericNamespace.getLocalIDToEntityIDComposition());						
					}
					else {
						// On a mismatch in this branch only a warning is logged and nothing is
						// opened.
						LOGGER.warn("Failed to match '" + node.getValue() + "' to pattern '" + extractionPattern.toString() + "'");
					}
				}				
			}
			if (strUrl != null) {
				if (bOpenExternally) {
					openLinkExternally(strUrl);		
				} else {
					openFreeBrowser(strUrl);
				}
			}
		} else {
			/* The ID matched to a namespace, so we build the entity ID and try to resolve it to a document.
			 * If no document is found, the entity ID is opened as URL.
			 */
			String strEntityID;
			EntityIdentifierFormat format = dataType.getFormat();
			// Unlike the branch above, every non-GLOBAL format is treated as a local ID here.
			if ( format == EntityIdentifierFormat.GLOBAL ) {
				strEntityID = node.getValue();
			}
			else {
				Pattern patternLocalIDToEntityID = namespace.getLocalIDToEntityIDExtractionPattern();
				if ( patternLocalIDToEntityID == null ) {
					// there must be no extraction, so we simply use the localID to entity ID composition
					strEntityID = namespace.getLocalIDToEntityIDComposition();
				}
				else {
					Matcher matcherLocalIDToEntityID = patternLocalIDToEntityID.matcher(node.getValue());
					if ( matcherLocalIDToEntityID.matches() ) {
						// extract the UID from the local ID
						strEntityID = matcherLocalIDToEntityID.replaceFirst(namespace.getLocalIDToEntityIDComposition());						
					}
					else {
						// use local ID directly
						strEntityID = node.getValue();
					}
				}
			}
			
			// try to resolve the entity identifier to a document
			boolean bOpenInDocumentEditor = tryOpenEntityInDocumentEditor(strEntityID);
			if (!bOpenInDocumentEditor) {
				// if we did not find a document we try to open the entity identifier as url
				if (bOpenExternally) {
					openLinkExternally(strEntityID);		
				} else {
					openFreeBrowser(strEntityID);
				}
			}
		}
	}
	
	/**
	 * Tries to open the entity identifier in a document editor.
	 * @param strID The entity identifier to look for.
	 * @return <code>true</code> iff document could be found.
	 */
	private boolean tryOpenEntityInDocumentEditor(final String strID) {
		final EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();
		final ResolveIdentifierLocalRequest request = new ResolveIdentifierLocalRequest(sessionInfo, strID);

		DTDN dtdn;
		try {
			// synchronous request
			request.run();
			dtdn = request.getDTDN();
			if ( dtdn == null ) {
				// nothing found
				return false;
			}
			// openDTDNInEditor catches its own failures, so this returns true even when the editor
			// could not be opened, and the caller then does not fall back to opening the
			// identifier as a URL.
			openDTDNInEditor(dtdn);
			return true;
		} catch (Exception e) {
			LOGGER.error("Failed to open document, resolving failed", e);
			// no message to the user, the caller falls back to opening the identifier as url
			return false;		
		}
	}
	
	/**
	 * Opens the document represented by the given dtdn object.
	 * @param dtdn The document representation to open.
	 */
	private void openDTDNInEditor(DTDN dtdn) {
		IEDPDocumentFactory fac;
		try {
			fac = EditorFactoryRegistry.getInstance().getDocumentFactory("edp.singledoc");
			try {
				IEDPDocument doc = fac.getDocument(dtdn.getDocType(), dtdn.getDocNumber(), true);
				fac.openEditor(doc, EDPDocumentSelectionSource.OTHER);
			} catch (DocNotAvailableException e) {
				// A document that is not available gets a warning dialog; every other failure is
				// only logged.
				WarningDialogues.showDocNotAvailable(dtdn.getDocType(), dtdn.getDocNumber());
			}
		} catch (Exception e) {
			LOGGER.error("Failed to open document wit doctype '" + 
					dtdn.getDocType() + "' and docnumber '" + dtdn.getDocNumber() + "'.", e);
		}
	}
	
	/**
	 * Checks whether the LinkedBrowserEditorInput is linked to the component or not
	 * 
	 * @param input the LinkedBrowserEditorInput
	 * @param node the current node
	 * @return true if the LinkedBrowserEditorInput is linked to this component, false otherwise
	 */
	private boolean checkForLink(LinkedBrowserEditorInput input, IEDNode node) {
		boolean bRes = false;

		// Get the LinkedBrowserEditor behavior
		String strLinkedBrowserEditor = m_edpStore.getBrowserType();
		LinkedBrowserEditorMode linkedBrowserEditor;
		try {
			// The stored setting is matched against the enum names case-insensitively by
			// upper-casing it first.
			linkedBrowserEditor = LinkedBrowserEditorMode
					.valueOf(strLinkedBrowserEditor.toUpperCase());
		} catch (IllegalArgumentException e) {
			// unknown setting, fall back to document mode
			linkedBrowserEditor = LinkedBrowserEditorMode.DOCUMENT;
		}

		// Check for LinkedBrowserEditor behavior
		if (linkedBrowserEditor.equals(LinkedBrowserEditorMode.DOCUMENT)) {
			// Check if the linkedBrowserEditor is linked to the document that
			// this TableTree belongs to
			bRes = input.isLinkedTo(this);

		} else {
			// Check if the linkedBrowserEditor is linked to the current node
			bRes = input.isLinkedTo(this, node);
		}
		return bRes;
	}
	
	/**
	 * Look for a cursor change in order to display to the user the selected link<br>
	 * 
	 */
	public void mouseMove(final MouseEvent e) {
		Point point = new Point(e.x, e.y);
		GridColumn col = m_tree.getColumn(point);

		if (col == null) {
			// well, no column is found at this point (perhaps the column is out of range)
			m_tree.setCursor(null);
			return;
		}

		GridColumn tmpCol = null;
		int iIndex = m_tree.indexOf(col);
		int iWidth = 0;
		// This sums the widths of all visible columns up to and including the hovered one, which
		// gives the hovered column's right edge. For example, visible widths 100 and 150 while
		// hovering the second column give 250, and 249 after the decrement below.
		for (int i = iIndex; i >= 0; i--) {
			tmpCol = m_tree.getColumn(i);
			if (tmpCol.isVisible()) {
				iWidth += tmpCol.getWidth();
			}
		}

		// setting back the size of grid lines
		iWidth--;

		GridItem item = m_tree.getItem(point);
		if (item == null) {
			// The resize cursor is shown only when no row lies under the pointer and x hits that
			// computed border pixel exactly.
			if (e.x == iWidth) {
				// no item found, but on the column border => resize cursor
				m_tree.setCursor(new Cursor(Display.getCurrent(), SWT.CURSOR_SIZEE));
				return;
			}

			// no item found => reset cursor to default
			m_tree.setCursor(null);
			return;
		}
		
		final IEDNode node = (IEDNode) item.getData();
		final DetailEditorFactoryInfo factoryInfo = getEDPDetailFactory(node);
		IEDPDetailEditorFactory factory = null;
		if (factoryInfo != null) {
			factory = factoryInfo.getFactory();
		}		
		// The hand cursor appears only in the value column, only over the drawn text, and only for
		// hyperlinks, references, entity identifiers, or non-empty attachments that have a detail
		// factory. Attachments therefore never get it while the editor is not editable.
		if ( (col == m_ValueColumn.getColumn()) && 
				((node.isHyperlink()) || (node.isReference()) || (node.isLinkEntityIdentifier())
						|| (node
						.isNonEmptyAttachment() && factory != null)) && isInTextArea(e, item)) { 

			m_tree.setCursor(m_HyperlinkCursor);
			return;
		}
		// ok, everything failed => reset cursor to default 
		m_tree.setCursor(null);
	}

	/**
	 * Checks whether the mouse is inside the text area
	 * 
	 * @return true if the mouse is inside the text area, false otherwise
	 */
	private boolean isInTextArea(MouseEvent e, GridItem item) {
		// Text, font and bounds are all taken from column index 3, so these three calls must keep
		// referring to the same column.
		String strText = item.getText(3);
		char[] chars = strText.toCharArray();
		GC gc = new GC(m_tree);
		gc.setFont(item.getFont(3));
		int iTextWidth = 0;
		for (int i = 0; i < chars.length; i++) {
			iTextWidth += gc.getAdvanceWidth(chars[i]);
		}
		// The four extra pixels widen the clickable span slightly past the last glyph. For
		// example, "abc" at 7+7+6 px gives 24, so offsets 0 to 23 from the cell's left edge count
		// as text. Empty text stays at 0, so it is never inside.
		if (iTextWidth > 0) {
			iTextWidth+=4;
		}

		int iPositionX = e.x - item.getBounds(3).x;
		if (iPositionX < iTextWidth) {
			// The GC is disposed on both return paths.
			gc.dispose();
			return true;
		} else {
			gc.dispose();
			return false;
		}
	}
	
}
