package com.prironix.aps.desktop.structuredDocumentEditor.part;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.AbstractEditorAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.RepeatableElement;
import com.prironix.aps.desktop.structuredDocumentEditor.dialogs.addElement.AddElementDialog;
import com.prironix.aps.desktop.structuredDocumentEditor.dialogues.ExpandWarnDialog;
import com.prironix.aps.desktop.structuredDocumentEditor.htmlview.StructuredDocumentHTMLView;
import com.prironix.aps.desktop.structuredDocumentEditor.part.Editing.StructuredDocumentEditingSupport;
import com.prironix.aps.desktop.structuredDocumentEditor.statusline.ITableSelectionProvider;
import com.prironix.aps.desktop.structuredDocumentEditor.statusline.TableSelection;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.util.BundleResourceManager;
import com.prironix.commons.ui.widgets.searching.IFilterCallback;
import com.prironix.commons.ui.widgets.searching.ISearchHandler;
import com.prironix.edp.commons.edd.document.model.IDocumentListener;
import com.prironix.edp.commons.edd.document.model.IEDDNode;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.commons.worklists.model.DocListManager;
import com.prironix.edp.desktop.detaileditor.DetailEditorFactoryInfo;
import com.prironix.edp.desktop.keepalive.KeepAliveManager;
import com.prironix.edp.desktop.model.EDPGenericEditorInput;
import com.prironix.edp.desktop.osgi.EventBrokerManager;
import com.prironix.edp.desktop.preferences.EDPDesktopPreferenceStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.themes.ITheme;
import org.eclipse.ui.themes.IThemeManager;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.event.EventHandler;

public class StructuredDocumentEditor extends EditorPart
implements IDocumentListener, KeyListener, ControlListener, TraverseListener, MouseListener, 
		   MouseMoveListener, IPropertyChangeListener, ISelectionChangedListener, ISearchHandler, ITableSelectionProvider, 
		   IPartListener2, DocListManager.IDocListChangeListener, ISelectionProvider	   
{	

	private final BundleResourceManager m_BndlRsrcManager;
	private final List<DisposeListener> m_DisposeListener;
	/**
	 * Cache for the DetailEditorFactories
	 */
	private Map<String,DetailEditorFactoryInfo> m_DetailEditorFactoryCache;
	/**
	 * The outline page. 
	 */
	private StructuredDocumentOutlinePage m_OutlinePage = new StructuredDocumentOutlinePage();
	private final EDPDesktopPreferenceStore m_edpStore = EDPDesktopPreferenceStore.getInstance();
	private AbstractEditorAction m_AddElementAction;
	private AbstractEditorAction m_CreateEmptyAction;
	private AbstractEditorAction m_RecursiveCreateEmptyAction;
	private AbstractEditorAction m_BatchAddElementAction;
	private AbstractEditorAction m_AddSelectedElementAction;	
	private AbstractEditorAction m_DeleteSelectedGroupAction;
	private AbstractEditorAction m_RemoveEmptyAction;
	private AbstractEditorAction m_CutAndAddNodeAboveAction;
	private AbstractEditorAction m_CutAndAddNodeBelowAction;
	private AbstractEditorAction m_CutAndAddNodeFirstAction;		
	private AbstractEditorAction m_CutAndAddNodeLastAction;
	private AbstractEditorAction m_ExpandAllAction;
	private AbstractEditorAction m_CollapseAllAction;
	private CustomGridTreeViewer m_viewer=null;
	private Cursor m_HyperlinkCursor = null;	
	private StructuredDocumentEditingSupport m_VESupport = null;
	private boolean m_bIsEditable;
	private boolean m_bIsDirty;
	private IFilterCallback m_FilterCallback;
	private ActionContributionItem m_itmEditSwitch;	
	private StructuredDocumentHTMLView m_HTMLView;
	private boolean m_bDisposed = false;
	private EventHandler m_CustomEvtHandler;
	private ServiceRegistration<?> m_srIdentifyDoc;
	private ServiceRegistration<?> m_srUpdateLockState;
	private ServiceRegistration<?> m_srRestoredDoc;
	private ServiceRegistration<?> m_srEditorClosed;
	private ServiceRegistration<?> m_srUploadJob;	
	private ServiceRegistration<?> m_srDeleteDoc;
	

	/**
	 * Every editing path below (F2, Del, typed characters, Alt+arrows) also needs m_VESupport and
	 * m_bIsEditable; in read-only mode they consume the key but change nothing. Ctrl+arrow moves
	 * depend only on their actions being enabled.
	 */
	public void keyPressed(KeyEvent e) {
		boolean bCTRL = ((e.stateMask & SWT.CTRL)==SWT.CTRL);
		boolean bSHIFT = ((e.stateMask & SWT.SHIFT)==SWT.SHIFT);
		boolean bALT = ((e.stateMask & SWT.ALT)==SWT.ALT);
		int iKeyCode = e.keyCode;
		switch (iKeyCode) {
		case SWT.CR:
			handleEnterPressed(e);
			break;
		// Plus from the main keyboard or from the keypad
		case '+':
		// If Ctrl is up or the expand action is disabled, the plus sign is typed into the selected
		// cell like any other character.
		case SWT.KEYPAD_ADD:
		{
			if((bCTRL)&&(m_ExpandAllAction.isEnabled())) expandSelectedSubtree(true);	
			else handleCharacterPressed(e);
		}
		break;
		// Minus from the main keyboard or from the keypad
		case '-':
		case SWT.KEYPAD_SUBTRACT:
		{
			if((bCTRL)&&(m_CollapseAllAction.isEnabled())) expandSelectedSubtree(false);	
			else handleCharacterPressed(e);
		}
		break;
		// SWT reports letter keys by their lowercase character code whether or not Shift is held,
		// so 98 to 108 match b, c, d, h, k and l in either case.
		case 98: // Ctrl + b
			if((bCTRL) && (m_BatchAddElementAction.isEnabled())) m_BatchAddElementAction.run();
			else handleCharacterPressed(e);
			break;
		case 99: // Ctrl + shift + c
			if((bCTRL) && (bSHIFT)) handleCopyValue();
			else handleCharacterPressed(e);
			break;
		case 100: // Ctrl + d
			if((bCTRL) && (m_AddSelectedElementAction.isEnabled())) duplicateElement();
			else handleCharacterPressed(e);
			break;
		case 104: // Ctrl + h
			if((bCTRL) && (m_AddElementAction.isEnabled())) addElements();
			else handleCharacterPressed(e);
			break;
		case 107: // Ctrl + k, Ctrl + shift + k
			// With Ctrl+Shift held but the recursive action disabled, nothing happens; the key
			// does not fall through to character editing.
			if((bCTRL) && (bSHIFT)) {
				if(m_RecursiveCreateEmptyAction.isEnabled()) createEmptyElementsRecursively();
			}
			else if((bCTRL) && (m_CreateEmptyAction.isEnabled())) createEmptyElements();
			else handleCharacterPressed(e);
			break;
		case 108: // Ctrl + l, Ctrl + shift + l
			if((bCTRL) && (bSHIFT)) {
				if(m_RemoveEmptyAction.isEnabled()) removeEmptyElements();
			}
			else if((bCTRL) && (m_DeleteSelectedGroupAction.isEnabled())) removeElement();
			else handleCharacterPressed(e);
			break;
		case SWT.DEL:
			handleDelPressed(e);
			break;
		case SWT.ARROW_UP:
			if(bCTRL && m_CutAndAddNodeAboveAction.isEnabled()) {
				handleCutAndAddNodeAbove();
			} 
			else if(bALT) {
				if(m_VESupport!=null && m_bIsEditable) {
					m_VESupport.editElementAndShowDetails(getSelectedElement());
				}
			}
			break;
		case SWT.ARROW_DOWN:
			if(bCTRL && m_CutAndAddNodeBelowAction.isEnabled()) {
				handleCutAndAddNodeBelow();
			}
			else if(bALT) {
				if(m_VESupport!=null && m_bIsEditable) {
					m_VESupport.editElementAndShowDetails(getSelectedElement());
				}
			}
			break;
		// Left and right without Ctrl are not consumed, so the tree keeps its default navigation.
		case SWT.ARROW_LEFT:
			if(bCTRL) {
				if(m_CutAndAddNodeFirstAction.isEnabled()) handleCutAndAddNodeFirst();
			}
			break;
		case SWT.ARROW_RIGHT:
			if(bCTRL) {
				if(m_CutAndAddNodeLastAction.isEnabled()) handleCutAndAddNodeLast();
			}
			break;
		case SWT.F2:
			handleF2Pressed(e);			
			break;
		default:
			{
				//Check whether has a valid character been pressed.
				if(isAValidChar(e.character)) handleCharacterPressed(e);
			}
			break;
		}
	}
	
	public void keyReleased(KeyEvent e) {
	}
	
	@Override
	public void selectionChanged(SelectionChangedEvent evt) {
		// Outline, footer and action states are refreshed together under a busy cursor, since
		// updating them can take noticeable time on large documents.
		BusyIndicator.showWhile(getSite().getShell().getDisplay(), new Runnable() {
			@Override
			public void run() {
				IEDNode selectedNode = getSelectedElement();
				updateOutline(selectedNode);
				updateFooterInfo(selectedNode);
				updateEditorActions();
			}
		});
	}

	private void updateOutline(IEDNode selectedNode) {
		// An empty selection leaves the outline as it is.
		if(selectedNode == null) return;
		StructuredSelection selection =
			new StructuredSelection(selectedNode);
		if(!m_OutlinePage.isDispose()) {
			// Skipped when the outline already shows this node, so no redundant selection is
			// pushed back to it.
			if(!m_OutlinePage.getSelection().equals(selection)) {
				// A node the outline does not show is mapped to its nearest shown ancestor; if
				// none of its ancestors is shown either, the outline keeps its old selection.
				if(!selectedNode.isUsedInOutline(m_OutlinePage.isShowContainer())) {
					IEDNode parentNode = selectedNode.getParent();
					while (parentNode != null) {
						if(parentNode.isUsedInOutline(m_OutlinePage.isShowContainer())) {
							m_OutlinePage.markIgnoreFastSelection();
							m_OutlinePage.setSelection(new StructuredSelection(parentNode));
							break;
						}
						parentNode = parentNode.getParent();
					}
				}
				else {
					m_OutlinePage.markIgnoreFastSelection();
					m_OutlinePage.setSelection(selection);
				}
			}
		}
	}		

	@Override
	public TableSelection getTableSelection() {
		IEDNode selectedNode = getSelectedElement();
		List<IEDNode> allVisibleNodes = getMyDocument().getAllVisibleElements();
		// indexOf yields -1 for a node that is not visible, or for no selection, so the result
		// after the increment is 0; otherwise it is one-based, e.g. the third visible row gives 3
		// of size().
		int iSelection = allVisibleNodes.indexOf(selectedNode);
		iSelection++;
		return new TableSelection(iSelection, allVisibleNodes.size());
	}
	/** 
	 * Checks whether the given character can be transformed into a valid EDNode value
	 * @param ch the typed character
	 * @return true for printable characters
	 */
	private boolean isAValidChar(char ch) {
		boolean bRet = false;
		int iChar = (int) ch;
		// Accepts code 32 (space) and above, except 127 (DEL); all C0 control characters are
		// rejected.
		if((iChar>=32) && (iChar!=127)) bRet = true;
		
		return bRet;
	}
	
	/**
	 * Starts editing the selected element.
	 * @param e the key event
	 */
	private void handleF2Pressed(KeyEvent e) {
		// Consumes the key so the tree does not process F2 itself.
		e.doit = false;
		if(m_VESupport!=null && m_bIsEditable) {
			m_VESupport.editElement(getSelectedElement());
		}		
	}
	
	/**
	 * if focus is currently on the tree and the enter key is pressed, selects next row.
	 * @param e the key event
	 */
	private void handleEnterPressed(KeyEvent e) {
		// Unlike the other handlers this does not clear e.doit.
		selectNext();
	}	
	/** 
	 * Starts editing the selected element with an empty value.
	 * @param e the key event
	 */
	private void handleDelPressed(KeyEvent e) {
		e.doit = false;
		if(m_VESupport!=null && m_bIsEditable) m_VESupport.editElement(getSelectedElement(),"");
	}
	
	/**
	 * Starts editing the selected element with the typed character as value.
	 * @param e the key event
	 */
	private void handleCharacterPressed(KeyEvent e) {
		e.doit = false;
		if(m_VESupport!=null && m_bIsEditable) m_VESupport.editElement(getSelectedElement(),String.valueOf(e.character));			
	}

	@Override
	public void dispose() {
		IWorkbenchPage page = getSite().getPage();
		page.removePartListener(this);
		// Set before any teardown so that code checking m_bDisposed already sees the editor as
		// closing.
		m_bDisposed = true;
		// No close event is sent for old document versions.
		if(!getMyDocument().isOldVersion()) {
			Map<String, Object> properties = new HashMap<String,Object>();
			properties.put("dtdn", getMyDocument().getDocTypeDocNumber());
			EventBrokerManager.getInstance().getEventBroker().sendEvent("com/prironix/aps/desktop/structuredDocumentEditor/part/closed", properties);
		}
		destroyGlobalActions();		
		m_HTMLView = null;
		m_itmEditSwitch = null;
		for (DisposeListener curListener : m_DisposeListener) {
			// Listeners get a null event, not a real SWT DisposeEvent; the list is cleared
			// afterwards so each is notified once.
			curListener.widgetDisposed(null);
		}
		m_DisposeListener.clear();
	
		m_DetailEditorFactoryCache.clear();
		detachDocListener();
		removeThemePropChangeListener();
		m_edpStore.removePropertyChangeListener(this);
		m_VESupport = null;
		
		m_viewer.removeSelectionChangedListener(this);
		// With the viewer gone, addSelectionChangedListener and removeSelectionChangedListener
		// become no-ops.
		m_viewer = null;
		DocListManager.getInstance().removeListener(this);
		getSite().setSelectionProvider(null);
		m_srIdentifyDoc.unregister();
		m_srIdentifyDoc = null;
		m_srUpdateLockState.unregister();
		m_srUpdateLockState = null;
		m_srRestoredDoc.unregister();
		m_srRestoredDoc = null;
		m_srEditorClosed.unregister();
		m_srEditorClosed = null;
		m_srUploadJob.unregister();
		m_srUploadJob = null;
		m_srDeleteDoc.unregister();
		m_srDeleteDoc = null;
		m_CustomEvtHandler = null;
		m_FilterCallback = null;
		m_OutlinePage = null;
		if(getEditorInput() instanceof EDPGenericEditorInput) {
			((EDPGenericEditorInput) getEditorInput()).clearDoc();
		}
		m_HyperlinkCursor.dispose();
		KeepAliveManager.getInstance().runKeepAliveCore();
		m_BndlRsrcManager.dispose();
		super.dispose();
		// Runs after super.dispose() so that later getSite() calls receive an EmptyEditorSite
		// rather than the released site.
		setSite(new EmptyEditorSite());		
	}	
	
	private void removeThemePropChangeListener() {
		IThemeManager themeManager = PlatformUI.getWorkbench().getThemeManager();
		ITheme editorTheme = themeManager.getCurrentTheme();
		editorTheme.removePropertyChangeListener(this);
	}
	
	private void addThemePropChangeListener() {
		IThemeManager themeManager = PlatformUI.getWorkbench().getThemeManager();
		ITheme editorTheme = themeManager.getCurrentTheme();
		editorTheme.addPropertyChangeListener(this);		
	}
	
	/**
	 * Gets the document of the editor input.
	 * 
	 * @return Returns a EDPDocument
	 */
	public IEDPDocument getMyDocument() {
		// Precondition: the editor input is an EDPGenericEditorInput; any other input causes a
		// ClassCastException.
		return ((EDPGenericEditorInput)getEditorInput()).getDocument();
	}
	
	public void setDirty(boolean bIsDirty,IEDNode changedNode) {
		// PROP_DIRTY is fired only on an actual change, and handleOnDirty only on the
		// clean-to-dirty transition, so only the first changed node after a save is reported.
		if(m_bIsDirty!=bIsDirty) {
			m_bIsDirty = bIsDirty;
			firePropertyChange(IEditorPart.PROP_DIRTY);
			if(bIsDirty) getMyDocument().handleOnDirty(changedNode);
		}
	}
	
	/**
	 * Expand or the collapse the whole tree-table.
	 * @param bExpanded true to expand, false to collapse
	 */
	public void setExpanded(boolean bExpanded) {
		if(bExpanded) 
			m_viewer.expandAll();
		else
			m_viewer.collapseAll();
	}	
	
	/**
	 * Expands or collapses the first selected element and all its descendants.
	 * Very large subtrees ask first how many levels to expand.
	 */
	public void expandSelectedSubtree(boolean bExpand) {		
		// Only the first selected path is expanded or collapsed; further selected rows are
		// ignored.
		TreeSelection selection = (TreeSelection) m_viewer.getSelection();
		if(selection.isEmpty()) return;
		TreePath[] paths = selection.getPaths();
		
		if(bExpand) {
			IEDNode node = (IEDNode) selection.getFirstElement();
			// Above 10000 visible descendants the user chooses: cancel does nothing, result 55
			// expands only the chosen number of levels, any other result expands fully. Collapsing
			// is never limited.
			if(node.getVisibleDescendantsCount() > 10000) {
				ExpandWarnDialog dia = new ExpandWarnDialog(getSite().getShell(), node.getDepths(true));
				int iRes = dia.open();
				if(iRes == IDialogConstants.CANCEL_ID) return;
				else if(iRes == 55) {
					int iLevelsToExpand = dia.getLevelsToExpand();
					m_viewer.expandToLevel(paths[0], iLevelsToExpand);
				}
				else {
					m_viewer.expandToLevel(paths[0], AbstractTreeViewer.ALL_LEVELS);
				}				
			}
			else {
				m_viewer.expandToLevel(paths[0],AbstractTreeViewer.ALL_LEVELS);
			}
		}
		else {
			m_viewer.collapseToLevel(paths[0], AbstractTreeViewer.ALL_LEVELS);
		}
	}	
	
	public boolean showMessageDialog(DialogType dType,String strTitle,String strMessage) {
		// Stays false for Error, Information and Warning; only Confirm and Question can return
		// true.
		boolean bRes = false;
		switch (dType) {
		case Error:
			SsyMessageDialog.openError(getSite().getShell(), strTitle, strMessage);
			break;
		case Information:
			SsyMessageDialog.openInformation(getSite().getShell(), strTitle, strMessage);
			break;
		case Confirm:
			bRes = SsyMessageDialog.openConfirm(getSite().getShell(), strTitle, strMessage);
			break;
		case Question:
			bRes = SsyMessageDialog.openQuestion(getSite().getShell(), strTitle, strMessage);
			break;
		case Warning:
			SsyMessageDialog.openWarning(getSite().getShell(), strTitle, strMessage);			
			break;			
		default:
			break;
		}
		return bRes;
	}	
	
	@Override
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		if(m_viewer == null) return;
		m_viewer.addSelectionChangedListener(listener);
	}

	@Override
	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		if(m_viewer == null) return;
		m_viewer.removeSelectionChangedListener(listener);
	}
	
	public void addDisposeListener(DisposeListener listener) {
		m_DisposeListener.add(listener);
	}

	public void removeDisposeListener(DisposeListener listener) {
		m_DisposeListener.remove(listener);
	}

	public void addElements() {
		IEDNode selectedElement = getSelectedElement();
		if (selectedElement == null) return;
		IEDPDocument document = selectedElement.getDocument();	
		AddElementDialog dia = new AddElementDialog(getEditorSite().getShell(),
				selectedElement);
		int iRes = dia.open();
		if (iRes != Dialog.OK)
			return;
		
		// All nodes are created inside one mass operation so the document handles the batch as a
		// whole instead of per node.
		document.startMassOperation();
		List<RepeatableElement> selectedElements = dia.getSelectedElements();
		boolean bCreateChildren = dia.isCreateChildrenSelected();
		int iCreateCount = dia.getCreationCount();
		List<IEDNode> createdElements = new ArrayList<IEDNode>();
		for (RepeatableElement curElement : selectedElements) {
			// iCreateCount is an upper limit: creation stops early for an element once its parent
			// cannot hold more of that type.
			for (int i = 0; i < iCreateCount; i++) 
			{
				if(!curElement.getParent().isAbleToContainMoreChildrenOfType(curElement.getElement(), Integer.MAX_VALUE)) 
				{
					break;
				}
				else 
				{
					IEDNode createdElement = curElement.getElement().createEDNode(curElement.getParent(),document);
					createdElements.add(createdElement);
					if(bCreateChildren) addChildElements(createdElement,document);
				}
			}
		}
		document.endMassOperation();
		// Selects the first newly created direct child of the selected element, or its first
		// visible child if it has one. Nothing is selected when no created node is a direct
		// visible child.
		for (IEDNode childNode : selectedElement.getVisibleChildElements()) {
			if(!createdElements.contains(childNode)) {
				continue;
			} else {
				if(childNode.hasVisibleChildren()) {
					selectNodeWithRefresh(childNode.getVisibleChildElements().getFirst(), false);
				} else {
					selectNodeWithRefresh(childNode, false);
				}
				break;
			}
		}
	}
	
	/**
	 * Adds all children to the specified parent element. 
	 * @param parent the element that gets the children
	 * @param document the document of the parent
	 */
	private void addChildElements(IEDNode parent, IEDPDocument document) {
		List<? extends IEDDNode> childDefs = parent.getChildDefinitions();
		if((childDefs==null) || (childDefs.isEmpty())) return;
		for (int iCurChild = 0; iCurChild < childDefs.size(); iCurChild++) {
			IEDDNode currentDef = (IEDDNode)childDefs.get(iCurChild);
			// Adds at most one node per child definition and only one level deep; grandchildren
			// are not created.
			if(parent.isAbleToContainMoreChildrenOfType(currentDef,1))currentDef.createEDNode(parent,document);
		}
	}	
	
	/**
	 * Repeat the selected element.
	 */
	public void duplicateElement() {
		IEDNode selectedElement = getSelectedElement();
		if (selectedElement == null) return;
		IEDDNode repeatableDefinition = selectedElement.getDefinition(); 
		IEDPDocument document = selectedElement.getDocument();
		if(selectedElement.getParent() != null) {
			if(selectedElement.getParent().isAbleToContainMoreChildrenOfType(selectedElement.getDefinition(), 0)) {
				// The new node is built from the definition and parent only, so it does not take
				// over the selected node's values.
				repeatableDefinition.createEDNode(selectedElement.getParent(),document);
			}
			else {
				SsyMessageDialog.openError(getEditorSite().getShell(),
						Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogtitle_errorrepeatingelement"),
						Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogmessage_errorrepeatingelement"));
			}
		}
		else {
			SsyMessageDialog.openError(getEditorSite().getShell(),
					Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogtitle_errorrepeatingroot"),
					Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogmessage_errorrepeatingroot"));
		}
	}
	

	public void removeElement() {
		// Any running cell edit is cancelled before the node it belongs to can be deleted.
		cancelEditing(true,false);
		IEDNode selectedElement = getSelectedElement();
		if (selectedElement == null) return;
		if (((IEDNode) selectedElement).isDeletable()) {			
			// The selection moves to the next group, or failing that the previous one, before
			// deleting, so it does not rest on the removed node.
			if(!selectNextGroup()) {
				selectPreviousGroup();
			}			
			((IEDNode) selectedElement).delete();
		}
		else {
			SsyMessageDialog.openError(getEditorSite().getShell(),
					Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogtitle_errordeletingelement"),
					Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogmessage_errordeletingelement"));
		}
	}
	
}
