package com.prironix.aps.desktop.structuredDocumentEditor.part;
import com.prironix.aps.desktop.structuredDocumentEditor.dialogues.BatchAddElementsDialog;
import com.prironix.aps.desktop.structuredDocumentEditor.statusline.ITableSelectionProvider;
import com.prironix.commons.sys.search.FindResult;
import com.prironix.commons.sys.search.SearchConfiguration;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.widgets.searching.IFilterCallback;
import com.prironix.commons.ui.widgets.searching.ISearchHandler;
import com.prironix.edp.commons.edd.document.filter.INodeFilter;
import com.prironix.edp.commons.edd.document.filter.RegexNodeFilter;
import com.prironix.edp.commons.edd.document.model.IDocumentListener;
import com.prironix.edp.commons.edd.document.model.IEDDNode;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.worklists.model.DocListManager;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Pattern;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.Window;
import org.eclipse.nebula.jface.gridviewer.GridViewerColumn;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.part.EditorPart;

public class StructuredDocumentEditor extends EditorPart implements IDocumentListener, KeyListener, ControlListener, TraverseListener, MouseListener, MouseMoveListener, IPropertyChangeListener, ISelectionChangedListener, ISearchHandler, ITableSelectionProvider, IPartListener2, DocListManager.IDocListChangeListener, ISelectionProvider
{

	private StructuredDocumentOutlinePage m_OutlinePage = new StructuredDocumentOutlinePage();
	private Grid m_tree = null;
	private CustomGridTreeViewer m_viewer = null;
	private GridViewerColumn m_ValueColumn = null;
	private GridViewerColumn m_IconColumn = null;
	private GridViewerColumn m_TechnicalNameColumn = null;
	private GridViewerColumn m_AttributeColumn = null;
	private GridViewerColumn m_ProblemsColumn = null;
	private StructuredDocumentLabelColumnLabelProvider m_LabelColumnLabelProvider;
	private StructuredDocumentTechnicalNamesColumnLabelProvider m_TechnameColumnLabelProvider;
	private StructuredDocumentIconColumnLabelProvider m_IconColumnLabelProvider;
	private StructuredDocumentValueColumnLabelProvider m_ValueColumnLabelProvider;
	private StructuredDocumentProblemsColumnLabelProvider m_ProblemsColumnLabelProvider;
	private IFilterCallback m_FilterCallback;

	private boolean m_bDisposed = false;
	private SearchConfiguration m_searchConfiguration;

	/**
	 * {@link IMarkedElementFilter} for element search.
	 */
	private static class RegexMarkedElementFilter implements IMarkedElementFilter
	{
		/**
		 * finds nodes which will be marked
		 */
		private final Pattern m_MarkedNodePattern;
		private final int m_iScope;

		/**
		 * creates a new {@link RegexMarkedElementFilter}.
		 * 
		 * @param markedNodePattern {@link Pattern} which will be used to mark the elements.
		 * @param iScope Search scope
		 */
		public RegexMarkedElementFilter(Pattern markedNodePattern, int iScope)
		{
			m_MarkedNodePattern = markedNodePattern;
			m_iScope = iScope;
		}

		@Override
		public boolean markElement(Object objElement)
		{
			if (objElement instanceof IEDNode)
			{
				IEDNode node = (IEDNode) objElement;
				return node.matchesPattern(m_MarkedNodePattern, m_iScope);
			}
			return false;
		}
	}

	/**
	 * Marks exactly one node, compared by identity.
	 */
	private static class NodeMarkedElementFilter implements IMarkedElementFilter
	{
		private final IEDNode m_MarkedNode;

		public NodeMarkedElementFilter(IEDNode markedNode)
		{
			m_MarkedNode = markedNode;
		}

		@Override
		public boolean markElement(Object objElement)
		{
			if (objElement == m_MarkedNode)
				return true;

			return false;
		}
	}

	/**
	 * Carries the result out of a syncExec run, since a Runnable can't return a value.
	 */
	private class GetSelectedElementJob implements Runnable
	{
		private IEDNode m_SelectedNode;

		@Override
		public void run()
		{
			m_SelectedNode = getSelectedElementCore();
		}

		public IEDNode getSelectedNode()
		{
			return m_SelectedNode;
		}
	}

	private static class CustomViewerFilter extends ViewerFilter
	{

		private final Pattern m_MyPattern;
		private final int m_iScope;

		/**
		 * creates a new {@link CustomViewerFilter}.
		 * 
		 * @param myPattern {@link Pattern} which will be filtered
		 * @param iScope search scope
		 */
		public CustomViewerFilter(Pattern myPattern, int iScope)
		{
			m_MyPattern = myPattern;
			m_iScope = iScope;
		}

		@Override
		public boolean select(Viewer viewer, Object parentElement, Object objElement)
		{
			// Elements that are not IEDNode are always hidden.
			if (objElement instanceof IEDNode)
			{
				IEDNode node = (IEDNode) objElement;

				//Own node matches
				if (node.matchesPattern(m_MyPattern, m_iScope))
					return true;

				//check if any descendant matches
				List<IEDNode> matchingDescendants = node.internalGetDescendants(new RegexNodeFilter(m_MyPattern, m_iScope));

				//if at least one descendant matches, the node itself has to be shown.
				if (!matchingDescendants.isEmpty())
				{
					return true;
				}

			}
			return false;
		}
	}

	public void removeEmptyElements()
	{
		boolean bSure = SsyMessageDialog.openConfirm(getSite().getShell(), Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogtitle_confirmremoveemptyelements"),
				Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogmessage_confirmremoveemptyelements"));
		if (!bSure)
			return;

		getMyDocument().removeEmptyElements();

		// Removing empty elements can delete the selected node. The root is selected instead so
		// the editor always has a selection.
		if (getSelectedElement() == null)
		{
			fastSelect(getMyDocument().getRoot(), true, true);
		}
	}

	/**
	 * Creates empty elements, matching the nodedef, of the currently selected element.
	 * <p>
	 * if the selected element is not a {@link IEDNode}, nothing happens; if it has no children, an error is shown.
	 */
	public void createEmptyElements()
	{
		GridItem[] selectedItems = m_tree.getSelection();
		if (selectedItems.length > 0)
		{
			// Only the first selected item is used.
			Object objData = selectedItems[0].getData();

			if (objData instanceof IEDNode)
			{
				IEDNode parentNode = (IEDNode) objData;

				// Empty Elements can ONLY be created under elements with children
				if (parentNode.getDefinition().hasChildren())
				{
					// call the document action only to create empty elements.
					getMyDocument().createEmptyElements(parentNode);

					// select the first newly created node.
					if (parentNode.hasVisibleChildren())
					{
						selectNodeWithRefresh((IEDNode) parentNode.getVisibleChildElements().get(0), false);
					}
				}
				else
				{
					//selected node can have no children and therefore no empty elements.
					SsyMessageDialog.openError(getSite().getShell(), Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogtitle_unabletocreateemptyelements"),
							Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogmessage_unabletocreateemptyelements"));
				}
			}
		}
	}

	/**
	 * Creates empty elements, matching the nodedef, recursively of the currently selected element.
	 */
	public void createEmptyElementsRecursively()
	{
		GridItem[] selectedItems = m_tree.getSelection();
		if (selectedItems.length > 0)
		{
			Object objData = selectedItems[0].getData();

			if (objData instanceof IEDNode)
			{
				IEDNode parentNode = (IEDNode) objData;

				createEmptyElementsRecursively(parentNode);
			}
		}
		// This runs even when nothing is selected or the selection is not an IEDNode.
		expandSelectedSubtree(true);
	}

	private void createEmptyElementsRecursively(IEDNode node)
	{
		// call the document action only to create empty elements.
		boolean bSuccessful = getMyDocument().createEmptyElementsRecursively(node);

		// select the first newly created node.
		if (node.hasVisibleChildren())
		{
			// The first visible child is selected even when the document reports failure, before
			// the error is shown.
			selectNodeWithRefresh((IEDNode) node.getVisibleChildElements().get(0), false);
		}

		if (!bSuccessful)
		{
			//selected node can have no children and therefore no empty elements.
			SsyMessageDialog.openError(getSite().getShell(), Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogtitle_unabletocreateemptyelements"),
					Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogmessage_unabletocreateemptyelements"));
		}
	}

	public void handleBatchCreateElements()
	{
		IEDNode selectedElement = getSelectedElement();
		if (selectedElement == null)
			return;
		// The dialog is given the block root of the selection, and the parent it returns can
		// differ from the selected node.
		BatchAddElementsDialog dia = new BatchAddElementsDialog(getSite().getShell(), selectedElement.getBlockRoot());
		if (dia.open() == Window.OK)
		{
			final IEDNode parent = dia.getParent();
			final IEDDNode nodeDef = dia.getElementDefinition();
			final List<String> values = dia.getValues();

			BusyIndicator.showWhile(Display.getDefault(), () -> {
				addMultipleValues(parent, nodeDef, values);
			});

		}
	}

	private void addMultipleValues(IEDNode parent, IEDDNode nodeDef, List<String> values)
	{

		IEDNode lastNode = null;

		// All values are added and the last one selected inside one mass operation. With an empty
		// list nothing is selected, but the bracket still opens and closes.
		getMyDocument().startMassOperation();

		for (String strValue : values)
		{
			lastNode = addNewBatchValue(parent, nodeDef, strValue);
		}

		if (lastNode != null)
			selectNodeWithRefresh(lastNode, true);

		getMyDocument().endMassOperation();
	}

	private IEDNode addNewBatchValue(IEDNode parentNode, IEDDNode nodeDef, String strValue)
	{

		IEDNode node = getFirstEmptyElementOrCreate(parentNode, nodeDef);
		node.setValue(strValue);
		return node;
	}

	private IEDNode getFirstEmptyElementOrCreate(IEDNode parentNode, final IEDDNode nodeDef)
	{

		//find empty nodes on the parent
		List<IEDNode> availableEmptyNodes = parentNode.internalGetChildren(new INodeFilter()
		{
			@Override
			public boolean acceptsNode(IEDNode node)
			{
				// Only a visible, editable child with an empty value and the same definition is
				// reused. A filled slot never matches, so for values "a","b" and one empty slot,
				// "a" fills the slot and "b" creates a new node.
				if (node.getValue().isEmpty() && node.isVisible() && node.isValueEditable() && node.getDefinition().equals(nodeDef))
					return true;
				return false;
			}
		});

		//an empty node was present
		if (!availableEmptyNodes.isEmpty())
		{
			return availableEmptyNodes.getFirst();
		}

		return nodeDef.createEDNode(parentNode, getMyDocument());
	}

	/**
	 * selects the next attachment node on the document
	 */
	public void handleSelectNextAttachmentClicked()
	{
		IEDNode selectedNode = getSelectedElement();
		if (selectedNode == null)
			return;
		List<IEDNode> elements = getMyDocument().getAllElements();
		boolean bFound = false;
		IEDNode nextAttachment = null;
		// Walks getAllElements from the selected node onward, matching by identity. If the
		// selection isn't in the list or no attachment follows it, the selection is left
		// unchanged.
		for (int i = 0; i < elements.size(); i++)
		{
			IEDNode currentNode = elements.get(i);
			if (!bFound)
			{
				if (currentNode == selectedNode)
				{
					bFound = true;
				}
			}
			else
			{
				if (currentNode.isAttachment())
				{
					nextAttachment = currentNode;
					break;
				}
			}
		}

		if (nextAttachment != null)
		{
			fastSelect(nextAttachment, true, true);
		}
	}

	/**
	 * selects the previous attachment node on the document
	 */
	public void handleSelectPreviousAttachmentClicked()
	{
		IEDNode selectedNode = getSelectedElement();
		if (selectedNode == null)
			return;
		List<IEDNode> elements = getMyDocument().getAllElements();
		boolean bFound = false;
		IEDNode previousAttachment = null;
		// Same walk as the next-attachment search, but backwards from the selected node.
		for (int i = elements.size() - 1; i >= 0; i--)
		{
			IEDNode currentNode = elements.get(i);
			if (!bFound)
			{
				if (currentNode == selectedNode)
				{
					bFound = true;
				}
			}
			else
			{
				if (currentNode.isAttachment())
				{
					previousAttachment = currentNode;
					break;
				}
			}
		}

		if (previousAttachment != null)
		{
			fastSelect(previousAttachment, true, true);
		}
	}

	/**
	 * selects the first attachment node on the document
	 */
	public void handleSelectFirstAttachmentClicked()
	{
		List<IEDNode> attachmentElements = getMyDocument().getAttachmentElements();
		if (!attachmentElements.isEmpty())
		{
			IEDNode firstAttachment = attachmentElements.get(0);
			fastSelect(firstAttachment, true, true);
		}
	}

	/**
	 * selects the last attachment node on the document
	 */
	public void handleSelectLastAttachmentClicked()
	{
		List<IEDNode> attachmentElements = getMyDocument().getAttachmentElements();
		if (!attachmentElements.isEmpty())
		{
			IEDNode lastAttachment = attachmentElements.get(attachmentElements.size() - 1);
			fastSelect(lastAttachment, true, true);
		}
	}

	@Override
	public void controlMoved(ControlEvent e)
	{
		// do nothing
	}

	@Override
	public void controlResized(ControlEvent e)
	{
		// Resize events can arrive after the grid is disposed.
		if (m_viewer != null && !m_viewer.getGrid().isDisposed())
		{
			scaleValueColumn();
		}
	}

	/**
	 * making the value column fill the remaining viewer area next to the other columns
	 */
	private void scaleValueColumn()
	{
		if (m_tree == null)
		{
			return;
		}
		if ((m_ValueColumn != null) && (m_IconColumn != null) && (m_TechnicalNameColumn != null) && (m_AttributeColumn != null) && (m_ProblemsColumn != null))
		{
			int iTechnicalColumnWidth = 0;

			if (m_TechnicalNameColumn.getColumn().isVisible())
			{
				iTechnicalColumnWidth = m_TechnicalNameColumn.getColumn().getWidth();
			}

			// The value column takes whatever the other columns leave. The technical name column
			// counts only while visible. For example, client 1000 minus icon 20, attribute 200,
			// problems 30 and technical 150 gives 600. The result can go negative when the others
			// are wider than the client area.
			int iCalculatedWidth = m_tree.getClientArea().width
					- (m_IconColumn.getColumn().getWidth() + m_AttributeColumn.getColumn().getWidth() + m_ProblemsColumn.getColumn().getWidth() + iTechnicalColumnWidth);

			// only resize when the width actually changes
			if (m_ValueColumn.getColumn().getWidth() != iCalculatedWidth)
			{
				m_ValueColumn.getColumn().setWidth(iCalculatedWidth);
				// Every item is packed again after a width change, so row heights fit the new
				// value column width.
				updateGridRowHeights();
			}
		}
	}

	protected final void updateGridRowHeights()
	{
		if (m_tree == null)
		{
			return;
		}
		for (GridItem curItem : m_tree.getItems())
		{
			curItem.pack();
		}
		m_tree.redraw();
	}

	protected final GridItem safeGetSelectedItem()
	{
		GridItem gi = getSelectedItem();
		// Falls back to the first root item. The result is still null when the grid has no items.
		if (gi == null)
		{
			GridItem[] gis = m_tree.getItems();
			if (gis.length > 0)
			{
				gi = gis[0];
			}
		}
		return gi;
	}

	@Override
	public GridItem getSelectedItem()
	{
		GridItem selection = null;

		if (m_tree != null && !m_tree.isDisposed())
		{
			GridItem[] selections = m_tree.getSelection();

			if (selections != null && selections.length > 0)
				selection = selections[0];
		}
		return selection;
	}

	@Override
	public IEDNode getSelectedElement()
	{
		// Grid selection may only be read on the display thread. Callers on other threads block in
		// syncExec until the job has read it there and handed the node back.
		if (Thread.currentThread() != Display.getDefault().getThread())
		{
			GetSelectedElementJob getSelJob = new GetSelectedElementJob();

			Display.getDefault().syncExec(getSelJob);

			return getSelJob.getSelectedNode();

		}
		else
			return getSelectedElementCore();
	}

	//helper method for getSelectedElement
	private IEDNode getSelectedElementCore()
	{
		IEDNode selectedElement = null;
		GridItem selection = getSelectedItem();
		if (selection != null)
			selectedElement = (IEDNode) selection.getData();
		return selectedElement;
	}

	private IEDNode[] getExpandedElements()
	{
		// After dispose the viewer can't be queried, so an empty array is returned.
		if (m_bDisposed)
		{
			return new IEDNode[0];
		}
		Object[] expandedElements = m_viewer.getExpandedElements();

		IEDNode[] expandedNodes = new IEDNode[expandedElements.length];
		for (int i = 0; i < expandedElements.length; i++)
		{
			// Assumes every expanded element in the viewer is an IEDNode.
			expandedNodes[i] = (IEDNode) expandedElements[i];
		}

		return expandedNodes;
	}

	@Override
	public void fastSelect(IEDNode node, boolean bActivate, boolean bBringNodeToTop)
	{
		if (m_tree != null && !m_tree.isDisposed())
		{
			// do nothing when tree is empty
			if (m_tree.getRootItemCount() == 0)
				return;
			GridItem selectedItem;

			// The node is revealed before it is selected, so its ancestors are expanded when the
			// grid item is looked up.
			m_viewer.reveal(node);

			StructuredSelection selection = new StructuredSelection(node);
			m_viewer.setSelection(selection);

			selectedItem = m_viewer.getCachedItem(node);

			if (selectedItem != null)
				m_tree.setFocusItem(selectedItem);

			if (bBringNodeToTop && selectedItem != null)
			{
				int iIndex = m_tree.indexOf(selectedItem);
				// Scrolls so that the selected row becomes the top visible row.
				m_tree.setTopIndex(iIndex);
			}

			// Activation also refreshes the whole viewer and fires PROP_INPUT, which the find path
			// avoids by passing false.
			if (bActivate)
			{
				getSite().getPage().activate(this);
				m_viewer.refresh();
				firePropertyChange(PROP_INPUT);
			}
		}

	}

	private void setMarkedElementFilter(IMarkedElementFilter filter)
	{
		// All five column providers get the same filter so every column marks the same rows. A
		// null filter removes the marking.
		m_LabelColumnLabelProvider.setMarkedElementFilter(filter);
		m_TechnameColumnLabelProvider.setMarkedElementFilter(filter);
		m_IconColumnLabelProvider.setMarkedElementFilter(filter);
		m_ValueColumnLabelProvider.setMarkedElementFilter(filter);
		m_ProblemsColumnLabelProvider.setMarkedElementFilter(filter);
	}

	private void clearMarkedElementFilter()
	{
		setMarkedElementFilter(null);
	}

	@Override
	public int count(SearchConfiguration config)
	{
		// The configuration is kept before the view is switched to the content view.
		m_searchConfiguration = config;

		if (getActivePartView() != StructuredDocumentEditorView.CONTENT)
		{
			handleSwitchBodyAreaView();
		}
		//find all nodes
		int iCount = 0;
		final List<IEDNode> matchingNodes = getMyDocument().getNodes(new RegexNodeFilter(config.getFindPattern(), config.getScope()));
		iCount = matchingNodes.size();

		IMarkedElementFilter labelProvFilter = new RegexMarkedElementFilter(config.getFindPattern(), config.getScope());

		//set filter and refresh to update the labels and the markings.
		setMarkedElementFilter(labelProvFilter);
		m_viewer.refresh();
		m_OutlinePage.setMarkedElementFilter(labelProvFilter, true);

		//expand all parent paths for every found node
		boolean bExpand = true;
		// Above 1000 matches the user is asked before ancestor paths are expanded. Declining keeps
		// the markings but leaves the expansion state unchanged.
		if (matchingNodes.size() > 1000)
		{
			String strDialogMsg;

			strDialogMsg = Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogmessage_markelements_warnmanyelements", new Object[] { String.valueOf(iCount) });

			bExpand = SsyMessageDialog.openQuestion(getSite().getShell(), Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogtitle_markelements_warnmanyelements"), strDialogMsg);
		}

		if (bExpand)
		{
			BusyIndicator.showWhile(Display.getDefault(), new Runnable()
			{

				@Override
				public void run()
				{
					HashSet<IEDNode> expandedNodes = new HashSet<IEDNode>();
					for (IEDNode curNode : matchingNodes)
					{
						List<IEDNode> path = curNode.getAbsolutePath();

						//do not expand the found node. it should be visible.
						path.remove(curNode);

						expandedNodes.addAll(path);
					}
					// This replaces the whole expansion state, so branches without matches
					// collapse. With no matches the set is empty, and only the root is expanded
					// below.
					m_viewer.setExpandedElements(expandedNodes.toArray());

					if (matchingNodes.size() == 0)
					{
						Object[] rootNode = { getMyDocument().getRoot() };
						m_viewer.setExpandedElements(rootNode);
					}
				}
			});
		}

		return iCount;
	}

	@Override
	public FindResult find(SearchConfiguration config)
	{

		if (getActivePartView() != StructuredDocumentEditorView.CONTENT)
		{
			handleSwitchBodyAreaView();
		}
		//find next node
		IEDNode selectedNode = getSelectedElement();
		if (selectedNode == null)
			selectedNode = getMyDocument().getRoot();
		IEDNode foundNode = null;
		// Scope 15 goes through findNextNode with false. Every other scope goes through
		// findNextEditableNode, so the two paths can land on different nodes for the same pattern.
		if (config.getScope() != 15)
			foundNode = SDEUtils.findNextEditableNode(getMyDocument(), selectedNode, config);
		else
			foundNode = SDEUtils.findNextNode(getMyDocument(), selectedNode, config, false);

		//if found, select, if not found remove marked elements filter
		if (foundNode != null)
		{
			IMarkedElementFilter labelProvFilter = new NodeMarkedElementFilter(foundNode);

			//set filter and refresh to update the labels and the markings.
			setMarkedElementFilter(labelProvFilter);
			m_OutlinePage.setMarkedElementFilter(labelProvFilter, true);
			fastSelect(foundNode, false, true);

			m_viewer.refresh();
			// If the search wraps all the way back to the node it started from, it reports
			// NOMOREMATCHES instead of MATCH, even though that node is selected and marked.
			if (selectedNode == foundNode && config.getDirection().wrapSearch())
				return FindResult.NOMOREMATCHES;
			return FindResult.MATCH;
		}
		else
		{
			//remove filter + refresh
			clearMarkedElementFilter();
			m_viewer.refresh();
			m_OutlinePage.clearMarkedElementsFilter(true);
			return FindResult.NOMATCH;
		}
	}

	@Override
	public void filter(SearchConfiguration config, IFilterCallback callback)
	{
		m_FilterCallback = callback;
		// The selection is read before the filters change, because the filter can hide the
		// selected row. It is restored afterwards, and the root is used if it is no longer
		// visible.
		IEDNode selectedNode = getSelectedElement();

		if (getActivePartView() != StructuredDocumentEditorView.CONTENT)
		{
			handleSwitchBodyAreaView();
		}

		IMarkedElementFilter labelProvFilter = new RegexMarkedElementFilter(config.getFindPattern(), config.getScope());

		//set marked filter and refresh to update the labels and the markings.
		setMarkedElementFilter(labelProvFilter);
		m_OutlinePage.setMarkedElementFilter(labelProvFilter, false);

		setExpanded(false);
		ViewerFilter[] viewerFilters = new ViewerFilter[1];
		viewerFilters[0] = new CustomViewerFilter(config.getFindPattern(), config.getScope());

		m_viewer.setFilters(viewerFilters);
		m_OutlinePage.setFilters(viewerFilters);

		setExpanded(true);

		//set filtered label
		GridColumn labelCol = m_AttributeColumn.getColumn();
		labelCol.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_columnname_label_filtered"));

		fastSelect(selectedNode, false, false);

		if (getSelectedElement() == null)
		{
			fastSelect(getMyDocument().getRoot(), true, true);
		}
		// forward this selection refresh also to selection change listeners
		m_viewer.forceSelectionChangeEvent();
	}

	@Override
	public void cancelFiltering()
	{
		if (getActivePartView() != StructuredDocumentEditorView.CONTENT)
		{
			handleSwitchBodyAreaView();
		}

		clearMarkedElementFilter();

		m_OutlinePage.clearMarkedElementsFilter(false);

		ViewerFilter[] emptyViewerFilters = new ViewerFilter[0];
		m_viewer.setFilters(emptyViewerFilters);
		m_OutlinePage.clearFilters();

		//set the label column to unfiltered column name
		GridColumn labelCol = m_AttributeColumn.getColumn();
		labelCol.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_columnname_label"));

		// The callback registered by the last filter call is told that filtering has ended.
		if (m_FilterCallback != null)
		{
			m_FilterCallback.filterModified(this);
		}

		if (getSelectedElement() == null)
		{
			fastSelect(getMyDocument().getRoot(), true, true);
		}
		// forward this selection refresh also to selection change listeners
		m_viewer.forceSelectionChangeEvent();
	}

	public boolean isFiltered()
	{
		// Reports false before the viewer is created.
		if (m_viewer != null)
		{
			if (m_viewer.getFilters().length > 0)
				return true;
			else
				return false;
		}
		else
			return false;
	}

}
