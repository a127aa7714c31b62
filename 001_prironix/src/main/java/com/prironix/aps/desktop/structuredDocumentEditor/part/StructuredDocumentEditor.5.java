package com.prironix.aps.desktop.structuredDocumentEditor.part;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.AbstractEditorAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.AddElementAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.AddSelectedElementAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.BatchAddElementAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.CancelFilterAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.CollapseAllAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.CopyAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.CopyValueAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.CreateEmptyAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.CutAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.CutAndAddNodeAboveAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.CutAndAddNodeBelowAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.CutAndAddNodeFirstAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.CutAndAddNodeLastAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.DeleteSelectedGroupAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.DownloadAttachmentAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.DropDownMenuAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.EditAttachmentExternalAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.ExpandAllAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.FindFilterAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.OpenAttachmentExternalAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.OpenDetailEditorAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.PasteAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.PasteElementAfterAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.PasteElementAsChildAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.PasteElementBeforeAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.PasteElementReplaceAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.RecursiveCreateEmptyAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.RemoveEmptyAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.ShowActionLabelsAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.ShowAspectDescAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.ShowTechnicalNameColAction;
import com.prironix.aps.desktop.structuredDocumentEditor.statusline.ITableSelectionProvider;
import com.prironix.commons.ui.widgets.searching.ISearchHandler;
import com.prironix.edp.commons.edd.document.model.IDocumentListener;
import com.prironix.edp.commons.worklists.model.DocListManager;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.preferences.EDPDesktopPreferenceStore;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.EditorPart;

/**
 * Editor part for structured documents. Each toolbar action is constructed with this editor as its
 * argument.
 */
public class StructuredDocumentEditor extends EditorPart implements IDocumentListener, KeyListener, ControlListener,
		TraverseListener, MouseListener, MouseMoveListener, IPropertyChangeListener, ISelectionChangedListener,
		ISearchHandler, ITableSelectionProvider, IPartListener2, DocListManager.IDocListChangeListener, ISelectionProvider
{

	/**
	 * Shared preference store singleton. Here it supplies the initial checked state of the three
	 * view option toggles.
	 */
	private final EDPDesktopPreferenceStore m_edpStore = EDPDesktopPreferenceStore.getInstance();
	private DropDownMenuAction m_AddDropDownAction;
	private DropDownMenuAction m_DeleteDropDownAction;
	private DropDownMenuAction m_MoveDropDownAction;
	private DropDownMenuAction m_PasteDropDownAction;
	private DropDownMenuAction m_FindFilterDropDownAction;
	private DropDownMenuAction m_AttachmentDropDownAction;
	private DropDownMenuAction m_ViewOptionsDropDownAction;
	private AbstractEditorAction m_AddElementAction;
	private AbstractEditorAction m_CreateEmptyAction;
	private AbstractEditorAction m_RecursiveCreateEmptyAction;
	private AbstractEditorAction m_BatchAddElementAction;
	private AbstractEditorAction m_AddSelectedElementAction;
	private AbstractEditorAction m_DeleteSelectedGroupAction;
	private AbstractEditorAction m_RemoveEmptyAction;
	private AbstractEditorAction m_CutAction;
	private AbstractEditorAction m_CopyAction;
	private AbstractEditorAction m_CopyValueAction;
	private AbstractEditorAction m_PasteAction;
	private AbstractEditorAction m_PasteElementAsChildAction;
	private AbstractEditorAction m_PasteElementAfterAction;
	private AbstractEditorAction m_PasteElementBeforeAction;
	private AbstractEditorAction m_PasteElementReplaceAction;
	private AbstractEditorAction m_CutAndAddNodeAboveAction;
	private AbstractEditorAction m_CutAndAddNodeBelowAction;
	private AbstractEditorAction m_CutAndAddNodeFirstAction;
	private AbstractEditorAction m_CutAndAddNodeLastAction;
	private AbstractEditorAction m_FindFilterAction;
	private AbstractEditorAction m_CancelFilterAction;
	private AbstractEditorAction m_EditAttachmentExternalAction;
	private AbstractEditorAction m_OpenAttachmentExternalAction;
	private AbstractEditorAction m_DownloadAttachmentAction;
	private OpenDetailEditorAction m_OpenDetailEditorAction;
	private AbstractEditorAction m_ExpandAllAction;
	private AbstractEditorAction m_CollapseAllAction;
	private AbstractEditorAction m_ShowTechnicalNameColAction;
	private AbstractEditorAction m_ShowAspectDescAction;
	private AbstractEditorAction m_ShowActionLabelsAction;

	private ToolBarManager m_tbmDocContent;
	/**
	 * This is the only contribution item kept beyond this method. The other items are local and
	 * only reachable through m_tbmDocContent.
	 */
	private ActionContributionItem m_itemCopyValue;

	/**
	 * Builds the toolbar row above the document content and creates every toolbar and drop-down
	 * action, storing them in the fields. It relies on getSite() already being set, because the
	 * paste label and image come from the workbench window, and it must run on the UI thread. A
	 * second call would replace all action fields and add a second toolbar.
	 */
	private void createToolbarArea(Composite parent)
	{
		Composite cmpToolbarArea = new Composite(parent, SWT.NONE);
		cmpToolbarArea.setLayout(new FillLayout());
		// The parent must use a GridLayout for this GridData to take effect. The area fills the
		// width but keeps its preferred height.
		cmpToolbarArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		// Display.getCurrent() is null off the UI thread, so this line fails if the method is
		// called from a background thread.
		cmpToolbarArea.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

		// SWT.WRAP lets the items move onto further rows when the editor is narrow instead of
		// being cut off. SWT.RIGHT puts each label beside its icon, not below it.
		ToolBar tbDocContent = new ToolBar(cmpToolbarArea, SWT.FLAT | SWT.RIGHT | SWT.HORIZONTAL | SWT.WRAP);
		tbDocContent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		m_tbmDocContent = new ToolBarManager(tbDocContent);

		// Button für Add-Aktion
		MenuManager mmAdd = new MenuManager();
		// The popup menu is created with the toolbar as parent before the manager is handed to the
		// drop-down action. The same pattern is repeated for each drop-down below.
		mmAdd.createContextMenu(tbDocContent);
		m_AddDropDownAction = new DropDownMenuAction(this, mmAdd);
		m_AddDropDownAction.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_toolbar_add_label")); 
		m_AddDropDownAction.setToolTipText(Messages.getInstance().getStaticText("StructuredDocumentEditor_toolbar_add_tooltip")); 
		m_AddDropDownAction.setImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("document_editor_addElement"));
		ActionContributionItem itemAdd = new ActionContributionItem(m_AddDropDownAction);
		// MODE_FORCE_TEXT shows the label next to the image even though an image is set. Every
		// toolbar button here uses this mode.
		itemAdd.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		m_tbmDocContent.add(itemAdd);

		m_AddElementAction = new AddElementAction(this);
		m_CreateEmptyAction = new CreateEmptyAction(this);
		m_RecursiveCreateEmptyAction = new RecursiveCreateEmptyAction(this);
		m_BatchAddElementAction = new BatchAddElementAction(this);
		
		mmAdd.add(m_AddElementAction);
		mmAdd.add(m_CreateEmptyAction);
		mmAdd.add(m_RecursiveCreateEmptyAction);
		mmAdd.add(m_BatchAddElementAction);
		
		// The add element action is both the first entry of the drop-down menu and the executive
		// action of the button.
		m_AddDropDownAction.setExecutiveAction(m_AddElementAction);

		// Button für Add Selected-Aktion
		m_AddSelectedElementAction = new AddSelectedElementAction(this);
		ActionContributionItem itemDuplicate = new ActionContributionItem(m_AddSelectedElementAction);
		itemDuplicate.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		m_tbmDocContent.add(itemDuplicate);
		
		// Button für Delete-Aktion
		MenuManager mmDelete = new MenuManager();
		mmDelete.createContextMenu(tbDocContent);
		m_DeleteDropDownAction = new DropDownMenuAction(this, mmDelete);
		m_DeleteDropDownAction.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_toolbar_delete_label")); 
		m_DeleteDropDownAction.setToolTipText(Messages.getInstance().getStaticText("StructuredDocumentEditor_toolbar_delete_tooltip")); 
		m_DeleteDropDownAction.setImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("document_editor_deleteElement"));
		ActionContributionItem itemDelete = new ActionContributionItem(m_DeleteDropDownAction);
		itemDelete.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		m_tbmDocContent.add(itemDelete);

		m_DeleteSelectedGroupAction = new DeleteSelectedGroupAction(this);
		m_RemoveEmptyAction = new RemoveEmptyAction(this);
		
		mmDelete.add(m_DeleteSelectedGroupAction);
		mmDelete.add(m_RemoveEmptyAction);
		
		// Delete works like Add: the first menu entry, deleting the selected group, is also the
		// executive action.
		m_DeleteDropDownAction.setExecutiveAction(m_DeleteSelectedGroupAction);
		
		// Cut & Paste Action
		m_CutAction = new CutAction(this);
		ActionContributionItem itemCut = new ActionContributionItem(m_CutAction);
		itemCut.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		m_tbmDocContent.add(itemCut);
		m_CopyAction = new CopyAction(this);
		ActionContributionItem itemCopy = new ActionContributionItem(m_CopyAction);
		itemCopy.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		m_tbmDocContent.add(itemCopy);
		m_CopyValueAction = new CopyValueAction(this);
		m_itemCopyValue = new ActionContributionItem(m_CopyValueAction);
		m_itemCopyValue.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		m_tbmDocContent.add(m_itemCopyValue);
		MenuManager mmPaste = new MenuManager();
		mmPaste.createContextMenu(tbDocContent);
		m_PasteDropDownAction = new DropDownMenuAction(this, mmPaste);
		// A workbench PASTE action is created here only to borrow its text, and again below for
		// its image, so the button matches the standard Paste command.
		m_PasteDropDownAction.setText(ActionFactory.PASTE.create(getSite().getWorkbenchWindow()).getText()); 
		m_PasteDropDownAction.setToolTipText(Messages.getInstance().getStaticText("StructuredDocumentEditor_toolbar_paste_tooltip")); 
		m_PasteDropDownAction.setImageDescriptor(ActionFactory.PASTE.create(getSite().getWorkbenchWindow()).getImageDescriptor()); 
		ActionContributionItem itemPaste = new ActionContributionItem(m_PasteDropDownAction);
		itemPaste.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		m_tbmDocContent.add(itemPaste);

		m_PasteAction = new PasteAction(this);
		m_PasteElementAsChildAction = new PasteElementAsChildAction(this);
		m_PasteElementAfterAction = new PasteElementAfterAction(this);
		m_PasteElementBeforeAction = new PasteElementBeforeAction(this);
		m_PasteElementReplaceAction = new PasteElementReplaceAction(this);
		
		mmPaste.add(m_PasteElementAsChildAction);
		mmPaste.add(m_PasteElementAfterAction);
		mmPaste.add(m_PasteElementBeforeAction);
		mmPaste.add(m_PasteElementReplaceAction);
		
		// Unlike the other drop-downs, the executive action m_PasteAction is not one of the menu
		// entries. The menu holds only the positional paste variants.
		m_PasteDropDownAction.setExecutiveAction(m_PasteAction);
		
		// Button für Move-Aktion
		MenuManager mmMove = new MenuManager();
		mmMove.createContextMenu(tbDocContent);
		m_MoveDropDownAction = new DropDownMenuAction(this, mmMove);
		m_MoveDropDownAction.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_toolbar_move_label")); 
		m_MoveDropDownAction.setToolTipText(Messages.getInstance().getStaticText("StructuredDocumentEditor_toolbar_move_tooltip")); 
		m_MoveDropDownAction.setImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("document_editor_moveElement"));
		ActionContributionItem itemMove = new ActionContributionItem(m_MoveDropDownAction);
		itemMove.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		m_tbmDocContent.add(itemMove);

		// These four actions appear only as Move menu entries. No executive action is set for the
		// Move drop-down.
		m_CutAndAddNodeAboveAction = new CutAndAddNodeAboveAction(this);
		m_CutAndAddNodeBelowAction = new CutAndAddNodeBelowAction(this);
		m_CutAndAddNodeFirstAction =  new CutAndAddNodeFirstAction(this);
		m_CutAndAddNodeLastAction = new CutAndAddNodeLastAction(this);
		
		mmMove.add(m_CutAndAddNodeAboveAction);
		mmMove.add(m_CutAndAddNodeBelowAction);
		mmMove.add(m_CutAndAddNodeFirstAction);
		mmMove.add(m_CutAndAddNodeLastAction);
		
		// Button für Filteraktionen
		MenuManager mmFind = new MenuManager();
		mmFind.createContextMenu(tbDocContent);
		m_FindFilterDropDownAction = new DropDownMenuAction(this, mmFind);
		m_FindFilterDropDownAction.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_toolbar_findfilter_label")); 
		m_FindFilterDropDownAction.setToolTipText(Messages.getInstance().getStaticText("StructuredDocumentEditor_toolbar_findfilter_tooltip")); 
		m_FindFilterDropDownAction.setImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("findfilterAction"));
		ActionContributionItem itemFind = new ActionContributionItem(m_FindFilterDropDownAction);
		itemFind.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		m_tbmDocContent.add(itemFind);

		m_FindFilterAction = new FindFilterAction(this);
		m_CancelFilterAction = new CancelFilterAction(this);
		
		mmFind.add(m_FindFilterAction);
		mmFind.add(m_CancelFilterAction);
		
		m_FindFilterDropDownAction.setExecutiveAction(m_FindFilterAction);
		
		MenuManager mmAttachment = new MenuManager();
		mmAttachment.createContextMenu(tbDocContent);
		m_AttachmentDropDownAction = new DropDownMenuAction(this, mmAttachment);
		m_AttachmentDropDownAction.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_toolbar_attachment_label")); 
		m_AttachmentDropDownAction.setToolTipText(Messages.getInstance().getStaticText("StructuredDocumentEditor_toolbar_attachment_tooltip")); 
		m_AttachmentDropDownAction.setImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("document_editor_attachment"));
		ActionContributionItem itemAttachment = new ActionContributionItem(m_AttachmentDropDownAction);
		itemAttachment.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		m_tbmDocContent.add(itemAttachment);
		
		m_EditAttachmentExternalAction = new EditAttachmentExternalAction(this);
		m_OpenAttachmentExternalAction = new OpenAttachmentExternalAction(this);
		m_DownloadAttachmentAction = new DownloadAttachmentAction(this);
		// The detail editor action is not added to the menu directly. The menu listener below adds
		// it each time the menu opens.
		m_OpenDetailEditorAction = new OpenDetailEditorAction(this);
		// This item keeps the default mode because it only ever appears inside the attachment
		// menu.
		ActionContributionItem openDetailEditorItem = new ActionContributionItem(m_OpenDetailEditorAction);
		
		mmAttachment.add(m_EditAttachmentExternalAction);
		mmAttachment.add(m_OpenAttachmentExternalAction);
		mmAttachment.add(m_DownloadAttachmentAction);
		// the detail editor entry is only shown while its action is enabled
		mmAttachment.addMenuListener(new IMenuListener() {
			
			@Override
			public void menuAboutToShow(IMenuManager manager)
			{
				// This listener runs every time the menu opens, and the menu is not cleared
				// between openings. Removing the item first keeps it from being added twice, and
				// it always comes back last, after the three attachment actions. Removing an item
				// that is not in the menu has no effect.
				mmAttachment.remove(openDetailEditorItem);
				if(m_OpenDetailEditorAction.isEnabled()) {
					mmAttachment.add(openDetailEditorItem);					
				}
			}
		});
		
		m_ExpandAllAction = new ExpandAllAction(this);
		ActionContributionItem itemExpand = new ActionContributionItem(m_ExpandAllAction);
		itemExpand.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		m_tbmDocContent.add(itemExpand);
		m_CollapseAllAction = new CollapseAllAction(this);		
		ActionContributionItem itemCollapse = new ActionContributionItem(m_CollapseAllAction);
		itemCollapse.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		m_tbmDocContent.add(itemCollapse);

		MenuManager mmViewOptions = new MenuManager();
		mmViewOptions.createContextMenu(tbDocContent);
		m_ViewOptionsDropDownAction = new DropDownMenuAction(this, mmViewOptions);
		m_ViewOptionsDropDownAction.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_toolbar_viewoptions_label")); 
		m_ViewOptionsDropDownAction.setToolTipText(Messages.getInstance().getStaticText("StructuredDocumentEditor_toolbar_viewoptions_tooltip")); 
		m_ViewOptionsDropDownAction.setImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("document_editor_viewOptions"));
		ActionContributionItem itemViewOptions = new ActionContributionItem(m_ViewOptionsDropDownAction);
		itemViewOptions.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		m_tbmDocContent.add(itemViewOptions);

		m_ShowTechnicalNameColAction = new ShowTechnicalNameColAction(this);
		// Each view option toggle starts from its stored preference, so the checked state matches
		// the layout restored from earlier sessions.
		m_ShowTechnicalNameColAction.setChecked(m_edpStore.getShowEditorElementName());//wertet gespeicherte option aus
		m_ShowAspectDescAction = new ShowAspectDescAction(this);
		m_ShowAspectDescAction.setChecked(m_edpStore.getShowEditorFooter());//wertet gespeicherte option aus
		m_ShowActionLabelsAction = new ShowActionLabelsAction(this);
		m_ShowActionLabelsAction.setChecked(m_edpStore.getShowActionLabels());//wertet gespeicherte option aus
		
		mmViewOptions.add(m_ShowTechnicalNameColAction);
		mmViewOptions.add(m_ShowAspectDescAction);		
		mmViewOptions.add(m_ShowActionLabelsAction);

		// Must stay after all items are added and before the getWidget() calls below. An
		// ActionContributionItem only gets its SWT ToolItem when the manager fills the toolbar, so
		// getWidget() would return null before this update.
		m_tbmDocContent.update(true);
		
		// Test-Ids setzen
		itemAdd.getWidget().setData("TEST_COMP_NAME", "StructuredDocumentEditor_ToolItem_Add");
		itemDelete.getWidget().setData("TEST_COMP_NAME", "StructuredDocumentEditor_ToolItem_Delete");
		itemMove.getWidget().setData("TEST_COMP_NAME", "StructuredDocumentEditor_ToolItem_Move");
		itemCopy.getWidget().setData("TEST_COMP_NAME", "StructuredDocumentEditor_ToolItem_Copy");
		itemCut.getWidget().setData("TEST_COMP_NAME", "StructuredDocumentEditor_ToolItem_Cut");
		itemPaste.getWidget().setData("TEST_COMP_NAME", "StructuredDocumentEditor_ToolItem_Paste");
	}
}
