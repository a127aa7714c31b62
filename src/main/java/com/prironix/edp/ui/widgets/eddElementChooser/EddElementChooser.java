package com.prironix.edp.ui.widgets.eddElementChooser;

import com.prironix.commons.ui.ctw.ComfortTreeWidget;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.commons.ui.ctw.impl.CTWTextOnlyFilterProvider;
import com.prironix.edp.commons.edd.document.model.IDocumentDefinition;
import com.prironix.edp.commons.edd.document.model.IEDDNode;

import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Composite;

/**
 * Tree widget that lists the element nodes of a document definition in two columns, element name
 * and denotation.
 */
public class EddElementChooser extends ComfortTreeWidget
{
	public static final String  COLUMN_ELEMENT     = "col.Element";
	public static final String  COLUMN_DENOTATION  = "col.Denotation";
	
	/** The currently selected node. Might be -null- */
	private EddElementNode      m_SelectedNode     = null; 
	/** The root input. */
	private EddElementInput     m_input;
	
	/** The double-click listener. */
	private IDoubleClickListener m_doubleClickListener;

	/**
	 * @param cmpParent
	 * @param iStyle
	 */
	public EddElementChooser(Composite cmpParent, int iStyle)
	{
		super(cmpParent, iStyle, null, false, new CTWTextOnlyFilterProvider(), "EddElementChooser_Key");
		// 1) Configure the controls
		configureControls();
	}
	
	/**
	 * Select the top-level node 
	 * @param iIndex
	 */
	public void select(int iIndex) {
		// The guard only covers an empty root list; iIndex must still lie within 0..size-1 or get
		// throws.
		if (this.getInput().getRootNodes().size() >= 1) {
			ICTWNode node = (ICTWNode) this.getInput().getRootNodes().get(iIndex);
			this.select(node);
		}
	}
	
	public int getIndex(ICTWNode node) {
		// Only root nodes are searched, so a nested node yields -1.
		return this.getInput().getRootNodes().indexOf(node);
	}
	
	/**
	 * Sets the DocType to be represented. 
	 * @param docDef
	 */
	public void setDocType(IDocumentDefinition docDef) {
		// Builds a fresh input on every call; the document root itself is not shown, and only its
		// children become top-level rows.
		this.m_input = new EddElementInput(docDef.getDocRoot().getChildren());
		this.setInput(m_input);
	}
	
	public IEDDNode getSelectedIEDDNode() {
		return (m_SelectedNode != null) ? m_SelectedNode.getEddNode() : null; 
	}
	
	/**
	 * Configures the underlying table.
	 */
	private void configureControls() {
		// 1) Add the necessary columns
		this.addColumn(COLUMN_ELEMENT, "Element", new ColumnWeightData(40, true));				
		// These column IDs must match those handled in EddElementNode.getStringValue; any other ID
		// shows "Unexpected Column".
		this.addColumn(COLUMN_DENOTATION, "Bezeichnung", new ColumnWeightData(60, true));				
	}
	
	/* (non-Javadoc)
	 * @see com.prironix.commons.ui.ctw.ComfortTreeWidget#handleCustomSelectionChange(org.eclipse.jface.viewers.SelectionChangedEvent)
	 */
	@Override
	protected void handleCustomSelectionChange(SelectionChangedEvent event) {
		// The cast relies on EddElementInput creating only EddElementNode instances for the whole
		// tree.
		this.m_SelectedNode = (EddElementNode) this.getSelectedCTWN();
	}
	
	/**
	 * Selects the tree node belonging to the given EDD node, if any.
	 * @param node
	 */
	public void selectNode(IEDDNode node) {
		// m_input is only set by setDocType, so calling this first throws NullPointerException.
		ICTWNode nodeToSelect = m_input.getElementNode(node);
		if (nodeToSelect != null) {
			this.select(nodeToSelect);
		}
	}
	
	/**
	 * @param strQName
	 */
	public void selectNode(String strQName) {
		// A null or empty name selects nothing and leaves the current selection as it is.
		if ((strQName == null) || (strQName.isEmpty()))
			return;
		
		ICTWNode nodeToSelect = m_input.getElementNode(strQName);
		if (nodeToSelect != null) {
			this.select(nodeToSelect);
		}
	}

	/**
	 * @param doubleClickListener the doubleClickListener to set
	 */
	public void setDoubleClickListener(IDoubleClickListener doubleClickListener)
	{
		m_doubleClickListener = doubleClickListener;
	}
	
	public void removeDoubleClickListener() {
		m_doubleClickListener = null;
	}

	/* (non-Javadoc)
	 * @see com.prironix.commons.ui.ctw.ComfortTreeWidget#handleDoubleClick(org.eclipse.jface.viewers.DoubleClickEvent)
	 */
	@Override
	protected void handleDoubleClick(DoubleClickEvent evt) {
		// Without a registered listener, double clicks are ignored.
		if (m_doubleClickListener != null) {
			m_doubleClickListener.doubleClick(evt);
		}
	}
}
