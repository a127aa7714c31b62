/*
 * Shows a modal dialog listing the documents a user can create, in a filterable two-column tree,
 * and hands the OK action to a NewDocumentPresenter. The constructor creates the presenter first,
 * because building the tree input in createDialogArea makes every node constructor query it for
 * group contents, number ranges and templates. The tree has three levels: group nodes at the top,
 * document type groups below them, and DocumentCTWNode leaves. Only a selected leaf enables OK,
 * whether it was reached by click, double click, the filter's Enter handling or the preselection
 * of the last used document type. close disposes the tree and clears the presenter reference.
 */
package com.prironix.aps.desktop.dialogs;

import com.prironix.aps.desktop.imagemanagement.APSImageRegistry;
import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.commons.ui.ctw.ComfortTreeWidget;
import com.prironix.commons.ui.ctw.ICTWInput;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.commons.ui.ctw.impl.AbstractCTWInput;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class NewDocumentDialog extends SsyTitleAreaDialog {

	/**
	 * Group keys passed to the presenter's getDocumentTypesForGroup; they also choose labels and
	 * icons, and are compared with the last used category ignoring case.
	 */
	public static final String GROUP_DOCUMENTTYPE = "DocumentType";
	public static final String GROUP_DOCUMENTTYPE_COLLECTION = "DocumentTypeCollection";
	public static final String GROUP_DOCUMENTTYPE_TEMPLATE = "DocumentTypeTemplate";
	
	/**
	 * Column ids the nodes compare against to pick labels and images; createDialogArea registers
	 * columns with the same literal strings, so a change here must be mirrored there.
	 */
	public static final String COLUMN_NAME = "Name";
	public static final String COLUMN_TEMPLATE = "Template";
	
	private NewDocumentPresenter m_presenter;
	
	private DocumentTypesComfortTreeWidget m_docTypeWidget;
	
	public NewDocumentDialog(Shell parentShell) {
		super(parentShell);
		setShellStyle(SWT.APPLICATION_MODAL | SWT.BORDER | SWT.CLOSE | SWT.RESIZE);
		// Must happen before open, since the node constructors that run during createDialogArea
		// call m_presenter.
		m_presenter = new NewDocumentPresenter(this);
	}
	
	/**
	 * Returns whatever the tree has selected, which may be a group node rather than a document
	 * leaf; it needs the widget built in createDialogArea.
	 */
	public ICTWNode getSelectedElement() {
		return m_docTypeWidget.getSelection();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		
		newShell.setImage(
				APSImageRegistry.getInstance().getImage(
						"NewDocumentShellImage"));
		newShell.setText(Messages.NewDocumentDialog_ShellTitle);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#getInitialSize()
	 */
	@Override
	protected Point getInitialSize() {
		// Dialog units scale with the dialog font, so the initial size follows the font rather
		// than fixed pixels.
		int iPixelHorizontal = convertHorizontalDLUsToPixels(340);
		int iPixelVertical = convertVerticalDLUsToPixels(320);
		
		return new Point(iPixelHorizontal, iPixelVertical);
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// create OK and Cancel buttons by default
		createButton(parent, IDialogConstants.OK_ID,
				IDialogConstants.OK_LABEL, false);
		// Neither button is the default, so Enter is not bound to OK; Enter in the filter field is
		// handled by handleFilterEnterPressed instead.
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
	 */
	@Override
	protected void buttonPressed(int iButtonId) {
		// OK does not call super, so the dialog does not close here; the return code is set before
		// confirmAction runs, and the presenter decides what follows.
		if (iButtonId == IDialogConstants.OK_ID) {
			setReturnCode(IDialogConstants.OK_ID);
			m_presenter.confirmAction();
		} else {
			super.buttonPressed(iButtonId);
		}
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite mainCmp = createCompositeMain(parent, false);
		
		setTitle(Messages.NewDocumentDialog_DialogTitle);
		setMessage(Messages.NewDocumentDialog_DialogMessage);
		setTitleImage(APSImageRegistry.getInstance().getImage("NewDocumentDialogImage"));
		
		GridLayout docTypesLayout = new GridLayout();
		docTypesLayout.marginHeight = 10;
		docTypesLayout.marginWidth = 10;
		mainCmp.setLayout(docTypesLayout);
		
		m_docTypeWidget = new DocumentTypesComfortTreeWidget(mainCmp);
		m_docTypeWidget.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Weights split the width 60/40, with at least 80 pixels per column.
		m_docTypeWidget.addColumn("Name", Messages.NewDocumentDialog_Column_Name, new ColumnWeightData(60, 80, true), false);
		m_docTypeWidget.addColumn("Template", Messages.NewDocumentDialog_Column_Template, new ColumnWeightData(40, 80, true), false);
		m_docTypeWidget.setFocus();
		
		// Constructing the input builds the whole node tree at once, and groups with no children
		// are left out.
		DocumentTypesCTWInput input = new DocumentTypesCTWInput();
		m_docTypeWidget.setInput(input);
		
		List<ICTWNode> expandedElements = new ArrayList<ICTWNode>();
		
		// Only the top-level groups are expanded, so document type groups start collapsed.
		expandedElements.addAll(m_docTypeWidget.getMyInput().getRootNodes());
		
		m_docTypeWidget.setExpandedElements(expandedElements);
		
		// select the element for the last used doctype
		ICTWNode nodeToSelect = input.getNodeToSelect();
		// Null when no leaf matches the last used category and doc type, and then nothing is
		// selected.
		if (nodeToSelect != null) {
			m_docTypeWidget.select(nodeToSelect);
		}

		return mainCmp;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#close()
	 */
	@Override
	public boolean close() {
		// The tree is disposed before super.close; after the presenter reference is cleared, node
		// constructors and getNodeToSelect can no longer run.
		m_docTypeWidget.dispose();
		m_presenter = null;
		return super.close();
	}
	
	/**
	 * Only document leaves count; a group or an empty selection leaves OK disabled.
	 */
	private boolean isTemplateCTWNodeSelected() {
		return (m_docTypeWidget.getSelection() instanceof DocumentCTWNode);
	}
	
	@Override
	protected Control createContents(Composite parent) {
		Control cntrl = super.createContents(parent);
		// The OK button exists only after super.createContents has built the button bar, so its
		// first state is set here, reflecting the preselection from createDialogArea.
		getButton(IDialogConstants.OK_ID).setEnabled(isTemplateCTWNodeSelected());

		return cntrl;
	}
	
	private class DocumentTypesComfortTreeWidget extends ComfortTreeWidget {

		public DocumentTypesComfortTreeWidget(Composite cmpParent) {
			super(cmpParent, SWT.BORDER, null, false, true);
		}
		
		@Override
		protected String getFilterMessage() {
			return Messages.NewDocumentDialog_FilterMessage;
		}
		
		public ICTWInput getMyInput() {
			return getInput();
		}

		@Override
		protected void handleCustomSelectionChange(SelectionChangedEvent event) {
			// getButton returns null while createDialogArea is still running, and selecting the
			// preselected node can fire this before the button bar exists.
			Button btnCreate = NewDocumentDialog.this.getButton(IDialogConstants.OK_ID);
			if (btnCreate != null) {
				btnCreate.setEnabled(isTemplateCTWNodeSelected());
			}
		}
		
		@Override
		protected void handleDoubleClick(DoubleClickEvent evt) {
			if (isTemplateCTWNodeSelected()) {
				// A double click on a leaf acts like OK; on a group node it does nothing here.
				NewDocumentDialog.this.buttonPressed(IDialogConstants.OK_ID);
			}
		}

		@Override
		protected String getEmptyResultMessage(boolean bFiltered) {
			String strMessage = "";
			if (bFiltered) {
				strMessage = Messages.NewDocumentDialog_EmptyDocumentTemplateListFiltered;
			} else {
				strMessage = Messages.NewDocumentDialog_EmptyDocumentTemplateListUnfiltered;
			}
			return strMessage;
		}
		
		@Override
		protected void handleFilterEnterPressed(KeyEvent evt) {
			super.handleFilterEnterPressed(evt);

			// An empty filter restores the starting view (roots expanded, first root selected);
			// otherwise the first matching document leaf is selected.
			if (getFilterText().length() == 0) {
				//collapse everything except root nodes
				List<ICTWNode> expandedElements = new ArrayList<ICTWNode>();
				expandedElements.addAll(getMyInput().getRootNodes());
				setExpandedElements(expandedElements);
				
				if (!getMyInput().getRootNodes().isEmpty()) {
					select(getMyInput().getRootNodes().get(0));
				}
			} else {
				selectFirstValidElement();
			}
			
			// set focus on the document widget to prevent any unexpected behaviour
			m_Viewer.getTree().setFocus();
			
			// Marks the Enter key event as handled so it is not processed further.
			evt.doit = false;
		}
		
		/**
		 * Walks the expanded elements the viewer reports as visible and checks their filtered
		 * children, then grandchildren, returning at the first DocumentCTWNode. Under a document
		 * type group the children are leaves and are found directly; under a top-level group the
		 * first child is itself a group, so its grandchildren are checked. If no leaf turns up,
		 * the selection stays unchanged.
		 */
		private void selectFirstValidElement() {
			Object[] parentElemente = m_Viewer.getVisibleExpandedElements();
			
			for(int i=0; i<parentElemente.length; i++){
				if(parentElemente[i] instanceof ICTWNode) {
				    
					List<ICTWNode> children = m_Viewer.getFilteredChildrenForNode((ICTWNode)parentElemente[i]);
	
	    			for (ICTWNode curChild : children) {
	    				if (curChild instanceof DocumentCTWNode) {
	    					m_docTypeWidget.select(curChild);
	    					return;
	    				}
			
						List<ICTWNode> grandChildren = m_Viewer.getFilteredChildrenForNode(curChild);
						for (ICTWNode curGrandChild : grandChildren) {
							if (curGrandChild instanceof DocumentCTWNode) {
								m_docTypeWidget.select(curGrandChild);
								return;
							}
						}
					}
				}
			}
		}

		@Override
		protected void handleTraverseTabNext(TraverseEvent e) {
			// move the focus to the filter field instead of the native traversal
			e.doit = false;
			e.detail = SWT.TRAVERSE_NONE;
			// Together with the filter's traverse listener, Tab forward or back just toggles focus
			// between the tree and the filter field.
			m_txtFilter.setFocus();
		}

		@Override
		protected void handleTraverseTabPrevious(TraverseEvent e) {
			// move the focus to the filter field instead of the native traversal
			e.doit = false;
			e.detail = SWT.TRAVERSE_NONE;
			m_txtFilter.setFocus();
		}

		@Override
		protected void setupCustomFilterBehavior(Text filterTxt) {
			filterTxt.addTraverseListener(new TraverseListener() {

				@Override
				public void keyTraversed(TraverseEvent e) {
					// Other traversals, such as Escape or Return, keep their normal behaviour.
					if (e.detail == SWT.TRAVERSE_TAB_NEXT || e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
						e.doit = false;
						e.detail = SWT.TRAVERSE_NONE;
						m_Viewer.getTree().setFocus();
					}
				}
			});
		}
		
		public void setFocus() {
			// allow the possibility to force the focus to the widget itself during showing the view
			m_Viewer.getTree().setFocus();
		}

	}

	private class DocumentTypesCTWInput extends AbstractCTWInput {

		/**
		 * Holds only non-empty groups, in the fixed order document types, collections, templates.
		 */
		private final List<ICTWNode> m_rootNodes = new ArrayList<ICTWNode>();
		
		
		public DocumentTypesCTWInput() {
			GroupCTWNode groupDocType = new GroupCTWNode(GROUP_DOCUMENTTYPE);
			GroupCTWNode groupDocTypeCollection = new GroupCTWNode(GROUP_DOCUMENTTYPE_COLLECTION);
			GroupCTWNode groupDocTypeTemplate = new GroupCTWNode(GROUP_DOCUMENTTYPE_TEMPLATE);
			
			if (!groupDocType.isEmpty()) {
				m_rootNodes.add(groupDocType);
			}
			if (!groupDocTypeCollection.isEmpty()) {
				m_rootNodes.add(groupDocTypeCollection);
			}
			if (!groupDocTypeTemplate.isEmpty()) {
				m_rootNodes.add(groupDocTypeTemplate);
			}
		}
		
		/**
		 * Looks for the node which matches the last used doc type and returns it
		 */
		public ICTWNode getNodeToSelect() {
			ICTWNode nodeToSelect = null;
			for (ICTWNode curNode : m_rootNodes) {
				if (curNode instanceof GroupCTWNode) {
					GroupCTWNode groupNode = (GroupCTWNode) curNode;
					if (groupNode.getGroupType().equalsIgnoreCase(m_presenter.getLastUsedCategory())) {
						for (ICTWNode curDocNode : groupNode.getChildren()) {
							if (curDocNode instanceof DocumentTypeGroupCTWNode) {
								DocumentTypeGroupCTWNode docTypeGroupNode = (DocumentTypeGroupCTWNode) curDocNode;
								for (ICTWNode docTypeNode : docTypeGroupNode.getChildren()) {
									if (docTypeNode instanceof DocumentCTWNode) {
										if (checkDocNode((DocumentCTWNode) docTypeNode)) {
											nodeToSelect = docTypeNode;
										}
									}
								}
							} else if (curDocNode instanceof DocumentCTWNode) {
								if (checkDocNode((DocumentCTWNode) curDocNode)) {
									nodeToSelect = curDocNode;
								}
							}
						}
					}
				}
			}
			return nodeToSelect;
		}

		/**
		 * Entries without a document definition must match both the last used doc type and doc
		 * number; entries with a definition match on the definition's doc type alone.
		 */
		private boolean checkDocNode(DocumentCTWNode node) {
			NewDocumentPresenter.DocumentAndTemplateInformation dati = node.getDocumentAndTemplateInfo();
			// A leaf without info never matches.
			if (dati != null) {
				if (dati.getDocumentDefinition() == null) {
					if (dati.getDocType().equalsIgnoreCase(m_presenter.getLastUsedDocType())
							&& dati.getDocNumber().equalsIgnoreCase(m_presenter.getLastUsedDocNumber()))
					return true;
				} else if (dati.getDocumentDefinition().getDocType().equalsIgnoreCase(m_presenter.getLastUsedDocType())) {
					return true;
				}
			}
			return false;
		}
		
		@Override
		public List<? extends ICTWNode> getRootNodes() {
			return m_rootNodes;
		}

	}
	
	/**
	 * Leaf for one creatable document or template; its info comes from the presenter and is read
	 * back through getDocumentAndTemplateInfo.
	 */
	public class DocumentCTWNode implements ICTWNode {

		private final ICTWNode m_parent;
		private final NewDocumentPresenter.DocumentAndTemplateInformation m_info;
		
		
		public DocumentCTWNode(ICTWNode parent, NewDocumentPresenter.DocumentAndTemplateInformation info) {
			m_parent = parent;
			m_info = info;
		}

		@Override
		public List<? extends ICTWNode> getChildren() {
			// A fresh empty list on each call, so leaves never have children.
			return new ArrayList<ICTWNode>();
		}

		@Override
		public Image getImage(String strColumn) {
			
			if (strColumn.equals(COLUMN_NAME)) {
				// Icons are chosen by position: a leaf under the collection group's document type
				// groups gets a collection icon, a leaf directly under the template group gets the
				// template icon, and any other leaf gets a document icon. Within the collection
				// and other cases, the "FromTemplate" variant is used when the info has no
				// document definition.
				if (m_parent.getParent() != null 
						&& m_parent.getParent() instanceof GroupCTWNode
						&& ((GroupCTWNode)m_parent.getParent()).getGroupType().equals(GROUP_DOCUMENTTYPE_COLLECTION)) {
					if (m_info.getDocumentDefinition() != null) {
						return APSImageRegistry.getInstance().getImage("NewDocumentCollection");
					} else {
						return APSImageRegistry.getInstance().getImage("NewDocumentCollectionFromTemplate");
					}
				} else if (m_parent instanceof GroupCTWNode && ((GroupCTWNode)m_parent).getGroupType().equals(GROUP_DOCUMENTTYPE_TEMPLATE)) {
					return APSImageRegistry.getInstance().getImage("NewDocumentDocumentFromTemplate");
				} else {
					if (m_info.getDocumentDefinition() != null) {
						return APSImageRegistry.getInstance().getImage("NewDocumentDocument");
					} else {
						return APSImageRegistry.getInstance().getImage("NewDocumentDocumentFromTemplate");
					}
				}
			}
			
			return null;
		}

		@Override
		public ICTWNode getParent() {
			return m_parent;
		}

		@Override
		public String getStringValue(String strColumn) {
			String strLabel = "";
			
			// The Template column is filled only for entries without a document definition, as doc
			// type, a space and doc number; other entries show an empty string.
			if (strColumn.equals(COLUMN_NAME)) {
				strLabel = m_info.getTitle();
			} else if (strColumn.equals(COLUMN_TEMPLATE)) {
				if (m_info.getDocumentDefinition() == null) {
					strLabel = m_info.getDocType() + " " + m_info.getDocNumber();
				}
			}
			
			return strLabel;
		}

		@Override
		public boolean matchesDescriptor(String strSearchTerm) {
			
			// If the parent's label matches, every leaf under it matches too, so filtering by a
			// group label keeps all its entries.
			if (m_parent.matchesDescriptor(strSearchTerm)) {
				// intentionally return true if the parent matches the search term
				return true;
			} else {
				// Case-insensitive substring search on the title or on "doc type + space + doc
				// number"; the term is trimmed first, so " ab " searches for "ab".
				String strNormalizedSearchTerm = strSearchTerm.trim().toLowerCase();
				String strNormalizedTitle = m_info.getTitle().trim().toLowerCase();
				String strNormalizedDTDN = (m_info.getDocType() + " " + m_info.getDocNumber()).trim().toLowerCase();
				
				if (strNormalizedTitle.contains(strNormalizedSearchTerm) ||
					strNormalizedDTDN.contains(strNormalizedSearchTerm)) {
					return true;
				} else {
					return false;
				}
			}
		}
		
		public NewDocumentPresenter.DocumentAndTemplateInformation getDocumentAndTemplateInfo() {
			return m_info;
		}

	}

	public class GroupCTWNode implements ICTWNode {

		private final String m_strGroupType;
		
		private final List<ICTWNode> m_children = new ArrayList<ICTWNode>();
		
		/**
		 * Asks the presenter for the group's document types; the template group turns each into a
		 * leaf directly, while other groups wrap each in a DocumentTypeGroupCTWNode.
		 */
		public GroupCTWNode(String strGroupType) {
			m_strGroupType = strGroupType;
			for (NewDocumentPresenter.DocumentTypeInformation curDocDef : m_presenter.getDocumentTypesForGroup(strGroupType).values()) {
				if (m_strGroupType.equals(GROUP_DOCUMENTTYPE_TEMPLATE)) {
					m_children.add(new DocumentCTWNode(GroupCTWNode.this, m_presenter.getDocumentAndTemplateInfo(curDocDef.getDocumentDefinition(), curDocDef.getTitle())));
				} else {
					DocumentTypeGroupCTWNode docTypeGroupCTWNode = new DocumentTypeGroupCTWNode(GroupCTWNode.this, curDocDef);
					// Document type groups without children (no valid number ranges) are dropped,
					// which can leave this group empty and excluded from the roots.
					if(!docTypeGroupCTWNode.isEmpty()) {
						m_children.add(docTypeGroupCTWNode);
					}
				}
			}
			
			// Children are sorted by their Name label ignoring case, regardless of the order the
			// presenter returns them in.
			m_children.sort(new Comparator<ICTWNode>() {

				@Override
				public int compare(ICTWNode node1, ICTWNode node2) {
					return node1.getStringValue(NewDocumentDialog.COLUMN_NAME).compareToIgnoreCase(node2.getStringValue(NewDocumentDialog.COLUMN_NAME));
				}
			});
			
		}
		
		public boolean isEmpty() {
			return m_children.isEmpty();
		}

		@Override
		public List<? extends ICTWNode> getChildren() {
			return m_children;
		}

		@Override
		public Image getImage(String strColumn) {
			if (strColumn.equals(COLUMN_NAME)) {
				return APSImageRegistry.getInstance().getImage("NewDocumentFolder");
			}
			
			return null;
		}

		@Override
		public ICTWNode getParent() {
			// Group nodes are always top level.
			return null; // there is no parent
		}

		@Override
		public String getStringValue(String strColumn) {
			String strLabel = "";
			if (strColumn.equals(COLUMN_NAME)) {
				// An unrecognised group type yields an empty label.
				if (m_strGroupType.equals(GROUP_DOCUMENTTYPE)) {
					strLabel = Messages.NewDocumentDialog_Group_Documenttypes;
				} else if (m_strGroupType.equals(GROUP_DOCUMENTTYPE_COLLECTION)) {
					strLabel = Messages.NewDocumentDialog_Group_DocumenttypesForCollections;
				} else if (m_strGroupType.equals(GROUP_DOCUMENTTYPE_TEMPLATE)) {
					strLabel = Messages.NewDocumentDialog_Group_DocumenttypesForTemplates;
				}
			}
			
			return strLabel;
		}

		@Override
		public boolean matchesDescriptor(String strSearchTerm) {
			String strNormalizedSearchTerm = strSearchTerm.trim().toLowerCase();
			// Only the search term is trimmed; the label is just lowercased.
			String strNormalizedTitle = getStringValue(COLUMN_NAME).toLowerCase();
			
			return strNormalizedTitle.contains(strNormalizedSearchTerm);
		}

		public String getGroupType() {
			return m_strGroupType;
		}
	}
	
	/**
	 * Middle level: one document type under a top-level group, holding a "new" entry and its
	 * templates as leaves.
	 */
	public class DocumentTypeGroupCTWNode implements ICTWNode {

		private final GroupCTWNode m_parent;
		
		private final NewDocumentPresenter.DocumentTypeInformation m_docTypeInfo;
		private final List<ICTWNode> m_children;
		
		
		public DocumentTypeGroupCTWNode(GroupCTWNode parent, NewDocumentPresenter.DocumentTypeInformation docTypeInfo) {
			super();
			this.m_parent = parent;
			m_children = new ArrayList<ICTWNode>();
			this.m_docTypeInfo = docTypeInfo;
			
			
			String strNewTitle = "";
			// The title of the "new" entry depends on the parent group's type, using the
			// definition's label for documents and collections.
			if (parent.getGroupType().equals(GROUP_DOCUMENTTYPE)) {
				strNewTitle = Messages.bind(Messages.NewDocumentDialog_NewDocument, m_docTypeInfo.getDocumentDefinition().getLabel());
			} else if (parent.getGroupType().equals(GROUP_DOCUMENTTYPE_COLLECTION)) {
				strNewTitle = Messages.bind(Messages.NewDocumentDialog_NewCollection, m_docTypeInfo.getDocumentDefinition().getLabel());
			} else if (parent.getGroupType().equals(GROUP_DOCUMENTTYPE_TEMPLATE)) {
				strNewTitle = Messages.NewDocumentDialog_NewTemplate;
			}

			// Without valid number ranges the node gets no children, and GroupCTWNode discards it.
			boolean bHasValidNumberRanges = m_presenter.hasValidNumberRanges(docTypeInfo.getDocumentDefinition());
			
			if (bHasValidNumberRanges) {
				// The "new" entry is always first, followed by the templates in the order the
				// presenter returns; these children are not sorted.
				m_children.add(new DocumentCTWNode(DocumentTypeGroupCTWNode.this, m_presenter.getDocumentAndTemplateInfo(docTypeInfo.getDocumentDefinition(), strNewTitle)));
				for (NewDocumentPresenter.DocumentAndTemplateInformation curDocInfo : m_presenter.getTemplatesForDocType(m_docTypeInfo)) {
					m_children.add(new DocumentCTWNode(DocumentTypeGroupCTWNode.this, curDocInfo));
				}
			}
		}
		
		public boolean isEmpty() {
			return m_children.isEmpty();
		}

		@Override
		public List<? extends ICTWNode> getChildren() {
			return m_children;
		}

		@Override
		public Image getImage(String strColumn) {
			if (strColumn.equals(COLUMN_NAME)) {
				return APSImageRegistry.getInstance().getImage("NewDocumentFolder");
			}
			
			return null;
		}

		@Override
		public ICTWNode getParent() {
			return m_parent;
		}

		@Override
		public String getStringValue(String strColumn) {
			String strLabel = "";
			if (strColumn.equals(COLUMN_NAME)) {
				// With no children the label uses the title plus a note that no documents exist;
				// otherwise the plain label is used.
				if (getChildren().isEmpty()) {
					strLabel = m_docTypeInfo.getTitle() + " " + Messages.NewDocumentDialog_NoDocumentsForDocType;
				} else {
					strLabel = m_docTypeInfo.getLabel();
				}
			}
			
			return strLabel;
		}

		@Override
		public boolean matchesDescriptor(String strSearchTerm) {
			// Matches case-insensitively on the label built by getStringValue; unlike leaves, it
			// does not consult its parent.
			String strNormalizedSearchTerm = strSearchTerm.trim().toLowerCase();
			String strNormalizedTitle = getStringValue(COLUMN_NAME).toLowerCase();
			
			return strNormalizedTitle.contains(strNormalizedSearchTerm);
		}
	}

}
