package com.prironix.edp.desktop.mgtframe.topicView.view;

import com.prironix.edp.desktop.mgtframe.model.AbstractMgtElement;
import com.prironix.edp.desktop.mgtframe.model.IMgtTreeViewer;
import com.prironix.edp.desktop.mgtframe.topicView.presenter.MgtTreeViewerPresenter;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.part.ViewPart;

/**
 *         displays the management elements in a tree
 */
public class MgtTreeViewer extends ViewPart implements IMgtTreeViewer {

	//	Die Anzeige der Elemente durch das TreeViewer-Element
    private TreeViewer      m_treeViewer;
    // Der Baum des TreeViewers
    private Tree            m_tree;
    //	Der Presenter für den TreeViewer
    private MgtTreeViewerPresenter m_myPresenter;

    /** The ID of the view as specified by the extension. */
    public static final String ID = "com.prironix.edp.desktop.mgtframe.topicView.view.MgtTreeViewer"; //$NON-NLS-1$

	
    /**
     * This is a callback that will allow us to create the viewer and initialize it.
     * Das Ansichts-Gerüst des TreeViewer wird aufgebaut.
     */
    @Override
	public void createPartControl(Composite parent) {
        m_treeViewer = new TreeViewer(parent, SWT.BORDER);
        m_tree = m_treeViewer.getTree();
        m_tree.setData("TEST_COMP_NAME", "Tree_Elements");
	
		// 	Presenter für den TreeViewer aufbauen
        m_myPresenter = new MgtTreeViewerPresenter(this);

        // The providers are set before the presenter starts reading input, because JFace's
        // setInput requires a content provider to be present.
        m_treeViewer.setContentProvider(new MgtNavigatorContentProvider());
        m_treeViewer.setLabelProvider(new MgtNavigatorLabelProvider());
        
        // Input setzen, Presenter startet Einlesen
        m_myPresenter.receiveInput();
			        
        initializeToolBar();

        m_treeViewer.addDoubleClickListener(new IDoubleClickListener()
        {
            @Override
			public void doubleClick(DoubleClickEvent p_event)
            {
            	// The presenter field is read when the event fires, so the presenter created above
            	// is the one used.
            	m_myPresenter.handleItemDoubleClickEvent();
            }
        });
	}

	/**
	 * Setzt den Fokus auf den Tree
	 */
	@Override
	public void setFocus() {
		m_tree.setFocus();
	}

	 /**
     * Initialize the toolbar.
     * Erstellen der Symbolleiste.
     */
    private void initializeToolBar() {
        getViewSite().getActionBars().getToolBarManager();
    }


	/**
	 * Methode zum setzen des Model für den Treeviewer
	 * @param	p_Input Datenelement für den Treeviewer
	 */
	@Override
	public void setInput(Object p_Input) {
		m_treeViewer.setInput(p_Input);						//	Das Model zum Treeviewer hinzufügen
	}
	
	public MgtTreeViewerPresenter getPresenter() {
		return m_myPresenter;
	}
	
	 /**
	   * Returns selection
	   * 
	   * @return selection of this view
	   */
	  @Override
	public AbstractMgtElement getSelection()
	  {
	    StructuredSelection sel = (StructuredSelection) m_treeViewer.getSelection();
	    Object obj = sel.getFirstElement();
	    // Returns null when nothing is selected or when the first selected element is not an
	    // AbstractMgtElement.
	    if (obj instanceof AbstractMgtElement)
	    	return (AbstractMgtElement) obj;
	    else
	      return null;
	  }
	
	@Override
	public void setExpandedElements() {
		// Does nothing when no item is selected; with several selected, only the first one is
		// toggled.
		TreeItem[] selection = m_tree.getSelection();
		if (selection.length == 0)
			return;
		TreeItem selectedItem= selection[0]; 
		boolean bIsExpanded = false;
		// klappe das gewählte Element auf bzw. wieder zu
		bIsExpanded = selectedItem.getExpanded();	
		selectedItem.setExpanded(! bIsExpanded);
		// Refreshes the viewer after the expand state has been flipped.
		m_treeViewer.refresh();		
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.ViewPart#dispose()
	 */
	@Override
	public void dispose() {
		// The presenter is released before the view part itself is disposed.
		m_myPresenter.dispose();
		super.dispose();
	}
}
