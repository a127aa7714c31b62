package com.prironix.aps.desktop.structuredDocumentEditor.part_new;
import com.prironix.aps.desktop.structuredDocumentEditor.dialogues.ExpandWarnDialog;
import com.prironix.aps.desktop.structuredDocumentEditor.htmlview.StructuredDocumentHTMLView;
import com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new.StructuredDocumentEditingSupport_new;
import com.prironix.aps.desktop.structuredDocumentEditor.statusline.ITableSelectionProvider;
import com.prironix.aps.desktop.structuredDocumentEditor.statusline.TableSelection;
import com.prironix.commons.ui.util.BundleResourceManager;
import com.prironix.commons.ui.widgets.searching.IFilterCallback;
import com.prironix.commons.ui.widgets.searching.ISearchHandler;
import com.prironix.edp.commons.edd.document.model.IDocumentListener;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.desktop.detaileditor.DetailEditorFactoryInfo;
import com.prironix.edp.desktop.keepalive.KeepAliveManager;
import com.prironix.edp.desktop.model.EDPGenericEditorInput;
import com.prironix.edp.desktop.osgi.EventBrokerManager;
import com.prironix.edp.desktop.services.EditorFactoryRegistry;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.nebula.jface.gridviewer.GridViewerColumn;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.EditorPart;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.event.EventHandler;

public class StructuredDocumentEditor_new extends EditorPart implements IDocumentListener, KeyListener, ControlListener, TraverseListener, MouseListener, MouseMoveListener, IPropertyChangeListener, ISelectionChangedListener, ISearchHandler, ITableSelectionProvider, IPartListener
{	
	private static final Logger LOGGER = Logger.getLogger(StructuredDocumentEditor_new.class);
	
	/* private variables */		
	private final BundleResourceManager m_BndlRsrcManager; 
	
	/* lokale Listener-Liste für Disposed-Listener*/
	private final List<DisposeListener> m_DisposeListener;
	
	/** Workbench-Partlistener für diesen Editor */
	private InternalPartListener2 m_InternalPartListener2;
		
	/** Lokaler Cache der Detaileditor-Factories */
	private Map<String, DetailEditorFactoryInfo> m_DetailEditorFactoryCache;
	
	/** Die nur für den Editor benutzte Outline-Seite */
	private StructuredDocumentOutlinePage m_OutlinePage =  new StructuredDocumentOutlinePage();
	
	/** Das Grid für die Baumanzeige */
	private Grid m_tree = null;	
	private CustomGridTreeViewer m_viewer = null;
	private GridViewerColumn m_ValueColumn = null;
	private GridViewerColumn m_IconColumn = null;

	private GridViewerColumn m_TechnicalNameColumn = null;
	private GridViewerColumn m_AttributeColumn = null;
	private GridViewerColumn m_ProblemsColumn = null;

	/** Speicherort für den beim Rendern genutzten Cursor für Hyperlinks */
	private Cursor m_HyperlinkCursor = null;
	
	/** Die Rahmenklasse für alles, was mit dem Editieren der SimpleElemente zu tun hat */
	private StructuredDocumentEditingSupport_new m_VESupport = null;
			
	/** Mit diesem Flag steuert die Klasse intern, ob jegliche Veränderungen innerhalb des Dokuments erlaubt sind. */
	private boolean m_bIsEditable;
	
	/** Mit diesem Flag merkt sich diese Klasse intern, ob Änderungen im Dokument vorgenommen wurden. */
	private boolean m_bIsDirty;
	
	/** Instanz zur Behandlung bei der Filterung des Suchdialogs */
	private IFilterCallback m_FilterCallback;
	
	/** Die globale HTML-Umschaltaktion */
	private ActionContributionItem m_itmEditSwitch;
	
	/** Die HTML-Sicht */
	private StructuredDocumentHTMLView m_HTMLView;

	/** Wird beim Disposen des Editors auf <code>true</code> gesetzt, damit verspätete Dokumentänderungen nicht mehr behandelt werden. */
	private boolean m_bDisposed = false;
	
	/* Variablen für die Event Composition */

	/** Fester, EventHandler für das Lauschen auf Events im Editor */
	private EventHandler m_CustomEvtHandler;

	/* diverse initialisierte ServiceRegistrations.... */
	private ServiceRegistration<?> m_srIdentifyDoc;
	private ServiceRegistration<?> m_srUpdateLockState;
	private ServiceRegistration<?> m_srRestoredDoc;
	private ServiceRegistration<?> m_srEditorClosed;
	private ServiceRegistration<?> m_srUploadJob;
				
	/**
	 * 
	 * Reagiert auf Änderungen im Dokument. Ist gerade ein Werteeditor aktiv,
	 * wird die Behandlung verzögert.
	 * 
	 */
	public void documentChanged(final IEDNode i_ChangedNode) {		
		// syncExec blocks the notifying thread until the UI thread has run the handler, so
		// document changes may be reported from any thread.
		getSite().getShell().getDisplay().syncExec( new Runnable() {
			public void run() {	
				// Changes arriving after dispose() has set m_bDisposed, or while the editor is not
				// editable, are dropped here.
				if ((m_bDisposed == false)&&(m_bIsEditable)) {
					if ( (m_VESupport != null) && (m_VESupport.isInEditing()) ) {
						// While a value editor is open, the change is handed to
						// DelayedHandleDocContentChangedThread instead of refreshing the tree
						// under the active edit. Attachment listeners are notified only on the
						// direct path below.
						new DelayedHandleDocContentChangedThread(i_ChangedNode).start();
					}
					else {
						handleDocContentChangedCore(i_ChangedNode);
						if ((i_ChangedNode != null) && (i_ChangedNode.isAttachment())) {
							notifyAttachmentNodeModifiedListeners(i_ChangedNode);
						}
					}
				}
			}
		});
	}
	
	/**
	 * 
	 * Markiert den Editor als geändert und aktualisiert Titel, Banner und Baum.
	 */
	private void handleDocContentChangedCore(IEDNode i_ChangedNode) { 	    
	    setDirty(true, i_ChangedNode);
		setPartName(getEditorInput().getName());
		refreshBannerArea();
		m_viewer.refresh();
	}

	/* diverse Eventhandler-Klassen-Methoden */
	
	/* KeyListener */
	/**
     * Überprüfung der Tastendruckes -> weitere Verzweigung abhängig von der gedrückten Taste ins Editing
     */
	public void keyPressed(KeyEvent event)  {
		// Any key combination involving Ctrl is ignored here. With Alt, only Up and Down are
		// handled.
		if ((event.stateMask & SWT.CTRL) != SWT.CTRL) {
			if ((event.stateMask & SWT.ALT) == SWT.ALT) {				
				if(((event.keyCode == SWT.ARROW_UP) || (event.keyCode == SWT.ARROW_DOWN)) && (m_VESupport != null) && (m_bIsEditable)) {
					//wenn Alt-Pfeil hoch/runter gedrückt wurde, wird der Wert mit Details editiert
					m_VESupport.editElementAndShowDetails(getSelectedElement());
				}	
			} else if(event.keyCode == SWT.F2) {
				handleF2Pressed(event);
			} else if(event.keyCode == SWT.CR) {
				// Enter (Carriage Return = Wagenrücklauf) 
				handleEnterPressed(event);
			} else if(isAValidChar(event.character)) {
				handleCharacterPressed(event);
			}
		}		
	}

	public void keyReleased(KeyEvent event) {
		// nothing to do
	}
	
  
    /**
	 * Synchronisiert die aktuelle Selektion im Outline und aktualisiert Aktionen und Fußzeile
	 **/      
    public void selectionChanged(final SelectionChangedEvent event) {		
    	// The busy cursor is shown while outline, global actions and footer are updated in turn on
    	// the UI thread.
    	BusyIndicator.showWhile( getSite().getShell().getDisplay(), new Runnable() {
			public void run() {
				IEDNode selectedDocEl = getSelectedElement();
				updateOutline(selectedDocEl);
				updateGlobalActions();
				updateFooterInfo(selectedDocEl);
			}
    	});
    }
    
    /**
     * Aktualisiert die Outline-Selektion
     * 
     * @param selectedDocEl
     */    
    private void updateOutline(IEDNode selectedDocEl) {
		if(selectedDocEl == null) {
			return;
		}
		StructuredSelection selection = new StructuredSelection(selectedDocEl);
	    // The outline is only touched when it is alive and its selection actually differs.
	    if ((!m_OutlinePage.isDispose()) && (!m_OutlinePage.getSelection().equals(selection))) {
	    	if (selectedDocEl.isUsedInOutline(m_OutlinePage.isShowContainer())) {
	    		// markIgnoreFastSelection is called right before every programmatic setSelection
	    		// on the outline; keep the two calls together.
	    		m_OutlinePage.markIgnoreFastSelection();
	    		m_OutlinePage.setSelection(selection);
	    	} else {
	    		// A node not shown in the outline is represented by its nearest ancestor that is
	    		// shown. If no ancestor qualifies, the outline selection is left unchanged.
	    		IEDNode curEl = selectedDocEl.getParent();
	    		while (curEl != null) {
	    			if (curEl.isUsedInOutline(m_OutlinePage.isShowContainer())) {
	    				m_OutlinePage.markIgnoreFastSelection();
	    				m_OutlinePage.setSelection(new StructuredSelection(curEl));
	    				curEl = null;
	    			} else {
	    				curEl = curEl.getParent();
	    			}
	    		}
	    	}
	    }    	
	}

	/**
	 * 
	 * Liefert den Selektionsindex und die Selektionsanzahl.
	 * 
	 */
	public TableSelection getTableSelection() {		
		IEDNode selectedDocEl = getSelectedElement();
		List<IEDNode> visibleElements = getMyDocument().getAllVisibleElements();
		int selIdx = visibleElements.indexOf(selectedDocEl);
		// indexOf gives -1 when nothing is selected or the node is not visible, so the index
		// becomes 0. Otherwise it is 1-based: the third of 10 visible elements yields (3, 10).
		selIdx++;		
		return new TableSelection(selIdx, visibleElements.size());	
	}


	/**
    * Prueft, ob der uebergebene Charakter ein zulaessiger Wert fuer eine Zeicheneingabe im Wertefeld ist. 
    * 
    * @param charCode: Ascii-Code des eingegebenen Zeichens
    * @return jedes Zeichen, das vom Alphabet her erlaubt ist ohne Steuerzeichen
    */
   private boolean isAValidChar(char charCode) {
   	// Characters below 32 are control characters, and keys without a character report 0, so
   	// neither starts editing. Everything from 32 upward, including non-ASCII input, does.
   	if(charCode >= 32) return true;	
   	else return false;
   }
   

   
   /**
    * Behandlung fuer Editieren eines Feldinhalts mit F2
    * 
    * @param e uebergebenes Key-Event
    */
   private void handleF2Pressed(KeyEvent e) {
		// doit is cleared even when the editor is not editable, so F2 never reaches the grid.
		e.doit = false;
		if ((m_VESupport != null) && (m_bIsEditable)) {
			m_VESupport.editElement(getSelectedElement());
		}
   }
   
   /**
    * Enter wird benutzt, um das naechste Element zu selektieren
    * 
    * @param e uebergebenes Key-Event
    */
   private void handleEnterPressed(KeyEvent e) {			
		selectNext();			
   }
      
	
   /**
    * Zeicheneingaben starten den Editiermodus und setzen dort das Zeichen
    * 
    * @param e uebergebenes Key-Event
    */
   private void handleCharacterPressed(KeyEvent e) {
		// The key is consumed here so that the typed character reaches the value editor once, as
		// its initial text, and not a second time through the grid.
		e.doit = false;
		// Zeichen, das gedrueckt wurde in den Editiermodus fuehren
		if ((m_VESupport != null) && (m_bIsEditable)) {
			m_VESupport.editElement(getSelectedElement(), String.valueOf(e.character));
		}
   }	
        	
	
 	/* IEditorPart-Methoden */

	/**
	 * Disposes the editor and removes all services registered in OSGi.
	 */
	public void dispose() {		
		IWorkbenchPage page = getSite().getPage();
		page.removePartListener(this);			
		
		page.removePartListener(m_InternalPartListener2);
		m_InternalPartListener2 = null;
		
		// Set before the listeners and services are torn down, so a documentChanged call that is
		// still queued on the UI thread finds the editor disposed and does nothing.
		m_bDisposed = true;

		// Wenn Doc veraltet => niemals local-Event senden!
		if (!getMyDocument().isOldVersion()) {
			Map<String, Object> props = new HashMap<String, Object>();
			props.put("dtdn", getMyDocument().getDocTypeDocNumber()); //$NON-NLS-1$
			EventBrokerManager.getInstance().getEventBroker()
					.sendEvent("com/prironix/aps/desktop/structuredDocumentEditor/part_new/closed", props); //$NON-NLS-1$
		}		
		
		destroyGlobalActions();

		m_HTMLView =null;
		m_itmEditSwitch = null;

		/* Alle Dispose-Listener benachrichtigen */
		for(DisposeListener dsl : m_DisposeListener) {			
			// Listeners receive a null event, so a DisposeListener added here must not read from
			// its argument.
			dsl.widgetDisposed(null);			
		}
		/* Alle Listener lokal entfernen */
		m_DisposeListener.clear();
		
		//Lokaler Cache mit Detaileditor-Factories vollständig entleeren
		m_DetailEditorFactoryCache.clear();
		detachDocListener();
		removeThemePropChangeListener();
		
		m_VESupport = null;
		
		m_viewer.removeSelectionChangedListener(this);
		m_viewer = null;
		
		getSite().setSelectionProvider(null);

		m_srIdentifyDoc.unregister();
		m_srIdentifyDoc = null;

		//Unregister update lock state listener
		m_srUpdateLockState.unregister();
		m_srUpdateLockState = null;

		m_srRestoredDoc.unregister();
		m_srRestoredDoc = null;

		m_srEditorClosed.unregister();
		m_srEditorClosed = null;

		m_srUploadJob.unregister();
		m_srUploadJob = null;

		m_CustomEvtHandler = null;
		m_FilterCallback = null;
		m_OutlinePage = null;	
				
		if (getEditorInput() instanceof EDPGenericEditorInput) {
			((EDPGenericEditorInput)getEditorInput()).clearDoc();
		}
 		m_HyperlinkCursor.dispose();
		
		KeepAliveManager.getInstance().runKeepAliveCore();
		
		m_BndlRsrcManager.dispose();
		// The empty site is set only after super.dispose(), so later getSite() calls on this part
		// still return an object.
		super.dispose();
		
		// Nach dem Dispose eine leere Editor-Site setzen
		setSite(new EmptyEditorSite());
	}

	private void removeThemePropChangeListener() {
		PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().removePropertyChangeListener(this);		
	}
	
	private void addThemePropChangeListener() {
		PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().addPropertyChangeListener(this);		
	}

	/**
	 * 
	 * Liefert das aktuelle IEDPDocument aus dem Input (IEditorInput) zurück.
	 * 
	 */
	public IEDPDocument getMyDocument() {
		return ((EDPGenericEditorInput)getEditorInput()).getDocument();
	}
	
 	/**
     * Setzt das lokale Dirty-Flag, meldet die Änderung und benachrichtigt ggf. das Dokument
	 * @param i_bDirty Das neue Dirty-Flag
	 * @param i_ChnodeEl Der geänderte Knoten
     */	
	public void setDirty(boolean i_bDirty, IEDNode i_ChnodeEl) {
	    // Only a real change of the flag fires PROP_DIRTY. The document's handleOnDirty is called
	    // only on the false-to-true step, so a series of edits notifies it once until the flag is
	    // reset.
	    if(m_bIsDirty != i_bDirty) {
	        m_bIsDirty = i_bDirty;
	        firePropertyChange(PROP_DIRTY);
	        if (m_bIsDirty) {
				getMyDocument().handleOnDirty(i_ChnodeEl);
			}
		}
	}

	/*
	 * Doc Editor design view action implementations
	 */

	/**
	 * @param i_bExpand = expand or collapse the tree
	 */
	public void setExpanded(boolean i_bExpand) {
		if (i_bExpand) {
			m_viewer.expandAll();
		}
		else {
			m_viewer.collapseAll();
		}
	}

	/**
	 * Expands or collapses the subtree of the selected element. Before expanding
	 * very large subtrees the user is asked how many levels to expand.
	 * @param i_bExpand = expand or collapse the subtree
	 */
	public void expandSelectedSubtree(boolean i_bExpand) {

		TreeSelection tSelection = (TreeSelection) m_viewer.getSelection();
		if (tSelection.isEmpty()) {
			return;
		}
		
		TreePath[] tSelectionPathArray = tSelection.getPaths();
		
		if (i_bExpand) {

			IEDNode selectedEl = (IEDNode) tSelection.getFirstElement();
						
			// Above 10000 visible descendants the user is asked first. Only the first selected
			// path is expanded or collapsed.
			if (selectedEl.getVisibleDescendantsCount() > 10000) {
				
				ExpandWarnDialog warnDlg = new ExpandWarnDialog(this.getSite().getShell(), selectedEl.getDepths(true));				
				int ret = warnDlg.open();
				if (ret == Dialog.CANCEL) return;
				else if (ret == 55) {
					// nur die gewählte Anzahl Ebenen aufklappen
					int iLevels = warnDlg.getLevelsToExpand();
					m_viewer.expandToLevel(tSelectionPathArray[0], iLevels);
				} else {
					m_viewer.expandToLevel(tSelectionPathArray[0], AbstractTreeViewer.ALL_LEVELS);
				}
			} else {
				m_viewer.expandToLevel(tSelectionPathArray[0], AbstractTreeViewer.ALL_LEVELS);
			}
		} else {
			// Collapsing always collapses all levels below the first selected path.
			m_viewer.collapseToLevel(tSelectionPathArray[0], AbstractTreeViewer.ALL_LEVELS);
		}
		
	}	
	
		
	/**
	 * Doc editor design view action
	 * Shows a message dialog of the specified dialog type.
	 * @param i_DialogType The dialog type
	 * @param i_szTitle The title of the dialog.
	 * @param i_szMessage The message of the dialog.
	 * @return Is valid only if i_DialogType is Yes-No or OK-Cancel.
	 */
	public boolean showMessageDialog(DialogType i_DialogType, String i_szTitle, String i_szMessage) {
		boolean bRetVal = false;
		
		// For Error, Information and Warning the result is always false.
		switch (i_DialogType) {
		case Error:
			MessageDialog.openError(this.getSite().getShell(), i_szTitle, i_szMessage);
			break;
		case Information:
			MessageDialog.openInformation(this.getSite().getShell(), i_szTitle, i_szMessage);
			break;
		case OK_Cancel:
			bRetVal = MessageDialog.openConfirm(this.getSite().getShell(), i_szTitle, i_szMessage);
			break;
		case Question:			
			bRetVal = MessageDialog.openQuestion(this.getSite().getShell(), i_szTitle, i_szMessage);
			break;
		case Warning:
			MessageDialog.openWarning(this.getSite().getShell(), i_szTitle, i_szMessage);
			break;
		}
		
		return bRetVal;
	}

	/* Methoden für die globale Selektionsprovider-Funktionalität des OI-Doc-Editors */
	
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		// Before the viewer exists and after dispose, adding or removing a listener does nothing.
		if (null == m_viewer) return;		
		m_viewer.addSelectionChangedListener(listener);
	}

	public void removeSelectionChangedListener(ISelectionChangedListener listener) {		
		if (null == m_viewer) return;
		m_viewer.removeSelectionChangedListener(listener);		
	}
	
	/**
	 * 
	 * Fügt einen Listener hinzu, der auf ein 'Disposed' lauscht.
	 * 
	 */
	public void addDisposeListener(DisposeListener i_DisposeListener) {
		m_DisposeListener.add(i_DisposeListener);
	}
	
	
	/**
	 * 
	 * Entfernt einen Listener, der auf ein 'Disposed' lauscht.
	 * 
	 */
	public void removeDisposeListener(DisposeListener i_DisposeListener) {
		m_DisposeListener.remove(i_DisposeListener);
	}
	
	/**
	 * 
	 * Removes empty elements after the user has confirmed it.
	 * 
	 */
	public void removeEmptyElements() {		
		if (!MessageDialog.openConfirm(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_confirmremoveemptyelements, Messages.StructuredDocumentEditor_new_dialogmessage_confirmremoveemptyelements)) {
			return;
		}
		
		getMyDocument().removeEmptyElements();
	}

	/**
	 * 
	 * Beginning from the treeselection it creates all empty elements.
	 * 
	 */
	public void createEmptyElements() {
		
		GridItem[] selectedNodes = m_tree.getSelection();

		if (selectedNodes.length > 0) {
			Object selObject = selectedNodes[0].getData();
			if (selObject instanceof IEDNode) {
				IEDNode selectedNode = (IEDNode) selObject;
				// Only the first selected grid item is used. Its definition must allow children,
				// otherwise an error is shown.
				if (selectedNode.getDefinition().hasChildren()) {
					getMyDocument().createEmptyElements(selectedNode);
					// After creation the first child is selected, if the node now has any.
					if (selectedNode.internalHasChildren()) {
						IEDNode firstChild = selectedNode.internalGetChildElements().get(0);
						fastSelect(firstChild, true, false);
					}
				} 
				else {
					MessageDialog.openError(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_unabletocreateemptyelements, Messages.StructuredDocumentEditor_new_dialogmessage_unabletocreateemptyelements);
				}
			}
		}
	}

	public void createEmptyElementsRecursively() {
		GridItem[] selectedNodes = m_tree.getSelection();

		if (selectedNodes.length > 0) {
			Object selObject = selectedNodes[0].getData();
			if (selObject instanceof IEDNode) {
				IEDNode selectedNode = (IEDNode) selObject;
				createEmptyElementsRecursively(selectedNode);
			}
		}
	}

	/**
	 * 
	 * Creates all empty elements below the given node and shows an error if that fails.
	 * @param i_Node the start node
	 */
	private void createEmptyElementsRecursively(IEDNode i_Node) {
		// A false result from the document is reported to the user as an error dialog.
		boolean status = getMyDocument().createEmptyElementsRecursively(i_Node);
		if (!status) {
			MessageDialog.openError(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_unabletocreateemptyelements, Messages.StructuredDocumentEditor_new_dialogmessage_unabletocreateemptyelements);
		}
	}

	/**
	 * 
	 * Deletes the document but it shows a confirm window before doing so.
	 * 
	 */
	public void deleteDocument() {

		// Only documents with a database origin can be deleted. New documents just get a warning.
		if (getMyDocument().hasDatabaseOrigin()) {
			
			String[] buttons = new String[]{Messages.StructuredDocumentEditor_new_dialogbuttons_confirmdialog_Yes, Messages.StructuredDocumentEditor_new_dialogbuttons_confirmdialog_No, Messages.StructuredDocumentEditor_new_dialogbuttons_confirmdialog_Cancel};

			// get Document type and document number
			String strDocType = getMyDocument().getDocTypeDocNumber().getDocType();
			String strDocNr = getMyDocument().getDocTypeDocNumber().getDocNumber();

			String strDocInfo = strDocType + " " + strDocNr;	 //$NON-NLS-1$
			String szText = Messages.bind(Messages.StructuredDocumentEditor_new_dialogmessage_confirmdeletedoc, strDocInfo);
			
			// The default button index 2 is Cancel. Only index 0 (Yes) proceeds; closing the
			// dialog also aborts.
			MessageDialog confirmDialog = new MessageDialog(this.getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_confirmdeletedoc, null, szText, MessageDialog.CONFIRM, buttons, 2);
			int ret = confirmDialog.open();
			if (ret != 0) {
				// ... and do nothing if the user didn't click the YES button
				return;
			}	       
			try { 
				EditorFactoryRegistry.getInstance().getDocumentFactory(getMyDocument().getFactoryID()).delete(getMyDocument(), "user"); //$NON-NLS-1$
			} catch (Exception e) {
				LOGGER.error("Beim L?schen eines Dokuments ist ein Fehler aufgetreten.", e); //$NON-NLS-1$
				MessageDialog.openError(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_failedtodeletedoc, Messages.StructuredDocumentEditor_new_dialogmessage_failedtodeletedoc+e.getMessage());
			}

			getSite().getWorkbenchWindow().getActivePage().closeEditor(this, false);
			
		} else {			
			MessageDialog.openWarning(this.getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_cannotdeletenewdoc, Messages.StructuredDocumentEditor_new_dialogmessage_cannotdeletenewdoc);			
		}
	}
	
	/**
	 * Called when the select next attachment menu item is clicked
	 */
	public void handleSelectNextAttachmentClicked() {		
		IEDNode selectedEl = getSelectedElement();  
		
		if(selectedEl == null) {
			//keine Selektion vorhanden
			return;
		}
		
		List<IEDNode> allElements = getMyDocument().getAllElements();
		
		IEDNode nextEl = null;
		boolean mark = false;
		// A linear scan in document order finds the first attachment after the selection. If the
		// selection is not in the list or no attachment follows, the selection stays as it is.
		for (int i=0; i < allElements.size(); i++) {
			IEDNode el = allElements.get(i);
			if (!mark) {			
				if (el == selectedEl) {
					mark = true;
				} 
			} else {
				if (el.isAttachment()) {
					nextEl = el;
					break;
				}		
			}
		}
		
		if (nextEl != null) {					
			fastSelect(nextEl, true, true);
		} 
	}
	
	/**
	 * Called when the select previous attachment menu item is clicked
	 */
	public void handleSelectPreviousAttachmentClicked() {		
		IEDNode selectedEl = getSelectedElement();  
		
		if(selectedEl == null) {
			//keine Selektion vorhanden
			return;
		}
		
		List<IEDNode> allElements = getMyDocument().getAllElements();
		
		IEDNode prevEl = null;
		boolean mark = false;
		// This is the same scan run backwards, giving the nearest attachment before the selection.
		for (int i=allElements.size()-1; i >= 0; i--) {
			IEDNode el = allElements.get(i);
			if (!mark) {			
				if (el == selectedEl) {
					mark = true;
				} 
			} else {
				if (el.isAttachment()) {
					prevEl = el;
					break;
				}		
			}
		}
		
		if (prevEl != null) {					
			fastSelect(prevEl, true, true);
		} 
	}
	
	/**
	 * Called when the select first attachment menu item is clicked
	 */
	public void handleSelectFirstAttachmentClicked() {
		List<IEDNode> attachments = getMyDocument().getAttachmentElements();
		if (!attachments.isEmpty()) {
			IEDNode firstElem = attachments.get(0);
			fastSelect(firstElem, true, true);
		}
	}
	
	/**
	 * Called when the select last attachment menu item is clicked
	 */
	public void handleSelectLastAttachmentClicked() {
		List<IEDNode> attachments = getMyDocument().getAttachmentElements();
		if (!attachments.isEmpty()) {
			IEDNode lastElem = attachments.get(attachments.size()-1);
			fastSelect(lastElem, true, true);
		}
	}


    /**
     * Ueberwachung der Treegroesse, damit die Werte-Spalte immer angepasst werden kann
     */
	/* ControlListener */
	public void controlMoved(ControlEvent e) {		
	}

	/* ControlListener */
	public void controlResized(ControlEvent e) {
		// Resize events can still arrive during teardown, after the viewer or grid is gone.
		if ((m_viewer == null) || (m_viewer.getGrid().isDisposed())) {
			return;
		}
		
		scaleValueColumn();		
	}
	
	private void scaleValueColumn() {
		if ((m_tree == null) || (m_ValueColumn == null) || (m_IconColumn == null) || 
			(m_TechnicalNameColumn == null) || (m_AttributeColumn == null) || (m_ProblemsColumn == null)) {
			return;
		}
		int m_ProblemsColumnWidth = 0;
		if (m_TechnicalNameColumn.getColumn().isVisible()) {
			m_ProblemsColumnWidth = m_TechnicalNameColumn.getColumn().getWidth();
		}
		
		// The value column gets the client width left after the icon, attribute and problems
		// columns, and the technical-name column when it is visible. Example: client 1000, icon
		// 20, attribute 200, problems 80, technical name hidden gives 700.
		int wValueColumn = m_tree.getClientArea().width - m_IconColumn.getColumn().getWidth() - m_AttributeColumn.getColumn().getWidth() - m_ProblemsColumn.getColumn().getWidth() - m_ProblemsColumnWidth;
		
		// Row heights are repacked only when the width really changes, because packing touches
		// every grid item.
		if (m_ValueColumn.getColumn().getWidth() != wValueColumn) {
			m_ValueColumn.getColumn().setWidth(wValueColumn);
		
			updateGridRowHeights();
		}
	}	
	
	
	protected final void updateGridRowHeights() {
		if(m_tree == null) {
			return;
		}
		final GridItem[] items = m_tree.getItems();
		for (final GridItem item2 : items ) {
			item2.pack();
		}		
		m_tree.redraw();
	}
	
	protected final GridItem safeGetSelectedItem() {		
		GridItem item = getSelectedItem();
		if (item == null) {
			// With no selection, this falls back to the first top-level item. It returns null only
			// when the grid has no items.
			GridItem[] items = m_tree.getItems();
			if (items.length > 0) {
				item = items[0];
			}
		}
		return item;		
	}
}
