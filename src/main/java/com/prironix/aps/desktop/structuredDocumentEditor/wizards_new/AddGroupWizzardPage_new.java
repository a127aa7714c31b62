/*
 * Wizard page that lets the user tick element definitions to add relative to a document node:
 * definitions valid as its children, and definitions valid beside it under its parent, each
 * wrapped as a RepeatableElement tagged child or sibling. createControl builds a filter field, a
 * three-column checkbox table and option checkboxes, and it sets the viewer input last, because
 * the content provider reads those checkboxes. Every key release in the filter and every option
 * toggle refreshes the viewer. The refresh re-runs getElements with a filter list that
 * getActiveFilter rebuilds from the current widget state. The wizard reads the ticked rows back
 * through getSelectedElements.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.wizards_new;

import com.prironix.aps.desktop.structuredDocumentEditor.actions.RepeatableElement;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.RepeatableElementTypeEnum;
import com.prironix.edp.commons.edd.document.model.AbstractNodeFilter;
import com.prironix.edp.commons.edd.document.model.IEDDNode;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.model.EDDProvider;

import java.util.Arrays;
import java.util.Vector;

import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class AddGroupWizzardPage_new extends WizardPage implements ControlListener, SelectionListener {

    /**
     * The node the page offers additions for; it must not be null, since createControl reads its
     * definition and parent.
     */
    private final IEDNode m_Input;
	private CheckboxTableViewer m_CheckboxViewer;
	private Text m_filterText;
	private Button m_SelectAllButton;
	private Button m_buttonPresentTechnicalNames;
	private Button m_buttonShowContainer;
	private Button m_buttonShowAttribs;
	private Button m_buttonShowSibling;
	private Button m_buttonShowChilds;
	private Table m_Table;
	private TableColumn m_lableColumn;
	private TableColumn m_targetColumn;
	
	/**
	 * Column indices follow the order in which createControl creates the columns: target, label,
	 * icon.
	 */
	private static final int TABLE_COLUMN_TARGET = 0;
	private static final int TABLE_COLUMN_LABEL = 1;
	private static final int TABLE_COLUMN_ICON = 2;
	/**
	 * The label column has no width constant; controlResized gives it whatever the table's client
	 * area leaves after these two.
	 */
	private static final int COLUMNWIDTH_TARGETCOLUMN = 145;
	private static final int COLUMNWIDTH_ICONCOLUMN = 20;
	
	/**
	 * Reads m_buttonPresentTechnicalNames on every call, so toggling that option shows only after
	 * a viewer refresh.
	 */
	class TableLabelProvider extends LabelProvider implements ITableLabelProvider {
		
		public TableLabelProvider() {
			
		}
		
		/*
		 * (übernommener Javadoc-Kommentar)
		 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
		 */
		@Override
		public String getColumnText(Object element, int columnIndex) {
			
			String value = ""; //$NON-NLS-1$
			
			if ( element instanceof RepeatableElement ) {
				
				RepeatableElement el = (RepeatableElement)element;
				
				// The target column shows the anchor node of the element: the input node for
				// children and the input's parent for siblings, as set in
				// createRepeatableElements.
				if ( columnIndex == TABLE_COLUMN_TARGET ) {
					
					 if ( el.getType() == RepeatableElementTypeEnum.typeChild ) {
						 
						value = el.getParent().getLabel();
					}
				     else {
				    	 
				    	 value = el.getParent().getLabel();
				    }
				}
				else if ( columnIndex == TABLE_COLUMN_LABEL ) {
					
					// With technical names on, the qualified name is shown; otherwise the display
					// label is shown.
					if ( m_buttonPresentTechnicalNames.getSelection() ) {
						
						value += el.getElement().getQName();
					}
					else {
						
						value += el.getElement().getLabel();
					}
				}
			}
		    
			return value;
		}
		
		/*
		 * (übernommener Javadoc-Kommentar)
		 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
		 */
		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			
			Image img = null;
			
			if ( element instanceof RepeatableElement ) {
				
				RepeatableElement el = (RepeatableElement)element;
				
				// Only the icon column gets an image, looked up in the shared image registry by
				// the definition's icon key; other columns return null.
				if ( columnIndex == TABLE_COLUMN_ICON ) {
					
					String iconKey = el.getElement().getIconKey();
					img = EDPImageRegistry.getInstance().getImage(iconKey);
				}
			}
			
			return img;
		}
	}
	
	class ContentProvider implements IStructuredContentProvider {
	    /*
	     * (übernommener Javadoc-Kommentar)
	     * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	     */
	    @Override
	    public void dispose() {            
	    }

	    /*
	     * (übernommener Javadoc-Kommentar)
	     * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	     */
	    @Override
	    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {           
	    }

	    /*
	     * (übernommener Javadoc-Kommentar)
	     * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	     */
	    @Override
	    public Object[] getElements(Object inputElement) {            
	        // Stays null when the input is not an IEDNode.
	        Object[] object = null;            
	        
	        if( inputElement instanceof IEDNode ) {
	            
	        	IEDNode parentEDDNode = (IEDNode)inputElement;       
	            Vector<RepeatableElement> repeatableElements = new Vector<RepeatableElement>();
	        	
	            // Liste für mögliche untergeordnete Knoten
	            if( m_buttonShowChilds.getSelection() 
	                    && parentEDDNode.getDefinition().hasChildren()) {
	                	            	
	                // Child candidates are fetched only when the option is ticked and the input's
	                // definition allows children; the active filters narrow them, and they are
	                // anchored on the input itself.
	                final Vector<IEDDNode> definition = EDDProvider.getInstance().getEDD().getValidChildDefinitions(parentEDDNode, getActiveFilter());
	            	repeatableElements.addAll(createRepeatableElements(definition, parentEDDNode, RepeatableElementTypeEnum.typeChild));   
	            }	            
	        	
	            // Liste für mögliche Elemente der selben Gruppe
	            if( m_buttonShowSibling.getSelection() 
	            		 && parentEDDNode.getParent() != null ) {
	            	
	                // Sibling candidates are the definitions valid under the input's parent, so
	                // the anchor is that parent node, not the input.
	                final IEDNode n = parentEDDNode.getParent();
	                final Vector<IEDDNode> definition = EDDProvider.getInstance().getEDD()
	                				.getValidChildDefinitions(n, getActiveFilter());	                
	            	
	                repeatableElements.addAll(createRepeatableElements(definition, n, RepeatableElementTypeEnum.typeSibling));
	            }	            

	            object = repeatableElements.toArray();                
	            // Rows are ordered by the natural ordering of RepeatableElement, not by the order
	            // in which the two lists were collected.
	            Arrays.sort(object);
	        }                
	        
	        return object;
	    }            

	    /**
	     * Wraps each definition, in order, with the same anchor node and type; an empty definition
	     * vector gives an empty result.
	     */
	    private Vector<RepeatableElement> createRepeatableElements(final Vector<IEDDNode> definition, final IEDNode n, final RepeatableElementTypeEnum type) {
	        
	        final Vector<RepeatableElement> repeatableElements = new Vector<RepeatableElement>();            
	        
	        for (int i = 0; i < definition.size(); i++) {
	            
	            repeatableElements.add( new RepeatableElement(definition.get(i), n, type) );
	        }

	        return repeatableElements;
	    }
	}
	
	public AddGroupWizzardPage_new(IEDNode input) {
		
		// Internal page name for WizardPage, distinct from the title and description shown to the
		// user.
		super("wizardPage"); //$NON-NLS-1$
		setTitle(Messages.AddGroupWizzardPage_new_wizardpagetitle);
		setDescription(Messages.AddGroupWizzardPage_new_wizardpagedescription);
		
		m_Input = input;
	}

	/*
	 * (übernommener Javadoc-Kommentar)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createControl(Composite parent) {
		
		// Outer container with a single-column grid, so the filter row, the table and the options
		// panel stack vertically.
		final Composite container = new Composite(parent, SWT.NULL);
		container.setLayout(new GridLayout());
		
		// Set the wizzardpage control to the new container
	    setControl(container);
	    
	    Composite composite = new Composite(container, SWT.NONE);
	    composite.setLayoutData( new GridData(SWT.FILL, SWT.FILL, true, false));	    		
	    GridLayout gl = new GridLayout();
	    gl.numColumns = 2;
	    composite.setLayout(gl);
	    
	    Label l = new Label(composite, SWT.NONE);
	    l.setText(Messages.AddGroupWizzardPage_new_label_filter);
	    
	    m_filterText = new Text(composite, SWT.BORDER);
	    GridData data = new GridData(SWT.FILL, SWT.FILL, true, false);
	    m_filterText.setLayoutData( data );	  
	    
	    // Each released key re-runs the content provider with the new filter text; select-all is
	    // cleared because the set of visible rows has changed.
	    m_filterText.addKeyListener(new KeyListener() {
			
			@Override
			public void keyReleased(KeyEvent e) {
				
				m_CheckboxViewer.refresh();
				
				m_SelectAllButton.setSelection( false );
			}
			
			@Override
			public void keyPressed(KeyEvent e) {
			}
		});
	    
	    // Check-list viewer: each row has a checkbox whose state is separate from the row
	    // selection.
	    m_CheckboxViewer = CheckboxTableViewer.newCheckList(container, SWT.FULL_SELECTION | SWT.BORDER);	    
	    m_Table = m_CheckboxViewer.getTable();
	    m_Table.setLinesVisible(true);
	    m_Table.setHeaderVisible(true);
	    GridData data2 = new GridData(SWT.FILL, SWT.FILL, true, true);
	    m_Table.setLayoutData( data2 );
	    m_Table.addMouseListener( new MouseListener() {
			
			@Override
			public void mouseUp(MouseEvent e) {
				// Do nothing	
			}
			
			@Override
			public void mouseDoubleClick(MouseEvent e) {
				
				// A double-click ticks the first selected row and finishes the wizard at once; the
				// dialog closes only when performFinish returns true, and the cast assumes the
				// page sits in a WizardDialog.
				TableItem item[] = m_Table.getSelection();
				
				if ( item == null )
					return;
				
				if ( item.length == 0 )
					return;
				
				TableItem selectedle = item[0];
				
				if(selectedle != null)
					selectedle.setChecked(true);				
				
				if ( getWizard().performFinish() ) {
					
					((WizardDialog)getContainer()).close();
				}
			}
			
			@Override
			public void mouseDown(MouseEvent e) {
				
				// A press flips the check state of the first selected row, so a click on a row
				// acts like a click on its checkbox.
				TableItem item[] = m_Table.getSelection();
				
				if ( item == null )
					return;
				
				if ( item.length == 0 )
					return;
				
				TableItem selectedle = item[0];
				
				if(selectedle != null) {
	            	
					final boolean b = selectedle.getChecked();
	            	if( b ) {
	            		
	            		selectedle.setChecked(false);
	            	}
	            	else {
	            		
	            		selectedle.setChecked(true);
	            	}
	            }
			}
		} );
	    
		m_CheckboxViewer.setLabelProvider(new TableLabelProvider());
		m_CheckboxViewer.setContentProvider(new ContentProvider());        
		// Keeps the select-all box in step with the ticks: it is set only when every row is
		// ticked, e.g. 3 of 3 gives true, while 2 of 3 or 0 of 3 gives false.
		m_CheckboxViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				
				final int iSelectedItems = m_CheckboxViewer.getCheckedElements().length;
		        
		        if( iSelectedItems == 0 )
		            m_SelectAllButton.setSelection(false);
		        else if ( iSelectedItems == m_CheckboxViewer.getTable().getItemCount() )
		            m_SelectAllButton.setSelection(true);
		        else
		            m_SelectAllButton.setSelection(false);
			}
		});
		
		// The target column can be resized, and its listener recomputes the label column so the
		// three columns keep filling the table width.
		final TableColumn targetCol = new TableColumn(m_Table, SWT.NONE);
		targetCol.setWidth(COLUMNWIDTH_TARGETCOLUMN);
		targetCol.setText(Messages.AddGroupWizzardPage_new_columnname_target);
		targetCol.addControlListener(this);
		m_targetColumn = targetCol;
		
		final TableColumn labelCol = new TableColumn(m_Table, SWT.NONE);
		labelCol.setResizable(false);
	    // Initial width only; controlResized overwrites it when createControl ends and on each
	    // resize of the table or the target column.
	    labelCol.setWidth(366);
	    labelCol.setText(Messages.AddGroupWizzardPage_new_columnname_label);
	    m_lableColumn = labelCol;
	    m_Table.addControlListener(this);
	    
	    // Fixed narrow column that holds only the definition icon, right-aligned.
	    final TableColumn iconCol = new TableColumn(m_Table, SWT.RIGHT);
	    iconCol.setWidth(COLUMNWIDTH_ICONCOLUMN);
	    iconCol.setResizable(false);

	    composite = new Composite(container, SWT.NONE);
	    composite.setLayoutData( new GridData(SWT.FILL, SWT.FILL, true, false));	
        gl = new GridLayout();
        gl.numColumns = 2;
        composite.setLayout( gl );
        m_SelectAllButton = new Button(composite, SWT.CHECK | SWT.LEFT);
        m_SelectAllButton.setText(Messages.AddGroupWizzardPage_new_buttonlabel_selectall);
        // Ticks or unticks every row currently in the viewer to match the box.
        m_SelectAllButton.addSelectionListener( new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				if( e.getSource() instanceof Button ) {
	            	
	                if( m_SelectAllButton.getSelection() ) {
	                    
	                    m_CheckboxViewer.setAllChecked(true);
	                }
	                else {
	                    
	                    m_CheckboxViewer.setAllChecked(false);
	                }
	            }
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
		} );
        
        
        // The sibling and child options start ticked, so both candidate groups show on first
        // display.
        m_buttonShowSibling = new Button( composite, SWT.CHECK );
        m_buttonShowSibling.setText(Messages.AddGroupWizzardPage_new_checkbuttonlabel_showsiblings);
        m_buttonShowSibling.setSelection(true);
        m_buttonShowSibling.addSelectionListener(this);
        
        m_buttonPresentTechnicalNames = new Button( composite, SWT.CHECK );
        m_buttonPresentTechnicalNames.setText(Messages.AddGroupWizzardPage_new_checkbuttonlabel_presenttechnicalnames);
        m_buttonPresentTechnicalNames.addSelectionListener(this);
        
        m_buttonShowChilds = new Button( composite, SWT.CHECK );
        m_buttonShowChilds.setText(Messages.AddGroupWizzardPage_new_checkbuttonlabel_showchildren);
        m_buttonShowChilds.setSelection(true);
        m_buttonShowChilds.addSelectionListener(this);
        // Disabling mirrors the guards in getElements: without child definitions, or without a
        // parent, that group would be empty anyway.
        if( !m_Input.getDefinition().hasChildren() )
            m_buttonShowChilds.setEnabled(false);
        
        if( m_Input.getParent() == null )
            m_buttonShowSibling.setEnabled(false);
        
        // This empty label and the next one fill the first cell of their two-column rows, so the
        // element and group options line up in the second column.
        new Label( composite, SWT.NONE );
        m_buttonShowAttribs = new Button( composite, SWT.CHECK );
        m_buttonShowAttribs.setText(Messages.AddGroupWizzardPage_new_checkbuttonlabel_showelements);
        m_buttonShowAttribs.setSelection(true);
        m_buttonShowAttribs.addSelectionListener(this);
        
        new Label( composite, SWT.NONE );
        m_buttonShowContainer = new Button( composite, SWT.CHECK );
        m_buttonShowContainer.setText(Messages.AddGroupWizzardPage_new_checkbuttonlabel_showgroups);
        m_buttonShowContainer.setSelection(true);
        m_buttonShowContainer.addSelectionListener(this);
        
		// The input is set only after every option button exists, because the viewer calls
		// getElements when it receives the input, and getElements reads those buttons.
		m_CheckboxViewer.setInput(m_Input);
		
		// Sizes the shell, then fits the label column once by calling controlResized directly;
		// that method ignores its event, so null is acceptable.
		initWindowSize();
		
		controlResized(null);
	}
	
	/**
	 * Builds a fresh filter list from the current widget state on each call; the text filter is
	 * always present, and each type filter is added only when its box is unticked.
	 */
	private Vector<AbstractNodeFilter> getActiveFilter() {
		
		final Vector<AbstractNodeFilter> filterList = new Vector<AbstractNodeFilter>();
		
		filterList.add(new AbstractNodeFilter() {
			
			/*
			 * (übernommener Javadoc-Kommentar)
			 * @see com.prironix.edp.commons.edd.document.model.AbstractNodeFilter#acceptsNode(com.prironix.edp.commons.edd.document.model.IEDDNode, com.prironix.edp.commons.edd.document.model.IEDNode)
			 */
			@Override
			public boolean acceptsNode(IEDDNode node, IEDNode inputNode) {
				
				boolean bSelected = true;
		        final String strMatching = m_filterText.getText();                
		        
		        // Matching is a case-insensitive substring test on the qualified name or on the
		        // label, depending on the technical-names option. Empty text accepts every node,
		        // e.g. the filter "adr" matches the label "Address".
		        if( strMatching.length() > 0 ) {
		            
		            if( m_buttonPresentTechnicalNames.getSelection() ) {
		                
		                if( !node.getQName().toLowerCase().contains( strMatching.toLowerCase() ) )
		                    bSelected = false;
		            }
		            else {
		                
		                final String strLabel = node.getLabel();
		                
		                // When filter text is set, a definition without a label is rejected in
		                // label mode.
		                if( strLabel == null )
		                    bSelected = false;
		                else {
		                    
		                    if( !strLabel.toLowerCase().contains( strMatching.toLowerCase() ) )
		                        bSelected = false;
		                }                    
		            }
		        }
		        
		        return bSelected;
			}
		});
		
		// Groups hidden: definitions that have children are rejected.
		if( m_buttonShowContainer.getSelection() == false ) {
			
			filterList.add(new AbstractNodeFilter() {
				
				@Override
				public boolean acceptsNode(IEDDNode node, IEDNode inputNode) {
					
					boolean bSelected = true;
					
					if( node.hasChildren() )
						bSelected = false;

					return bSelected;
				}
			});
		}
		
		// Elements hidden: definitions without children are rejected; with both options off, every
		// definition fails one of the two filters.
		if( m_buttonShowAttribs.getSelection() == false ) {
			
			filterList.add(new AbstractNodeFilter() {
				
				@Override
				public boolean acceptsNode(IEDDNode node, IEDNode inputNode) {
					
					boolean bSelected = true;
					
					if( !node.hasChildren() )
						bSelected = false;

					return bSelected;
				}
			});
		}
		
		return filterList;
	}
	
	public Vector<RepeatableElement> getSelectedElements() {
		
	    final Vector<RepeatableElement> selectedElements;
	    // Checked elements come from the viewer in its order; the cast holds because getElements
	    // yields only RepeatableElement instances.
	    final Object checkedElements[] = m_CheckboxViewer.getCheckedElements();
	    
	    selectedElements = new Vector<RepeatableElement>(); 
	    	    	    
	    for (int i = 0; i < checkedElements.length; i++) {
	        
	        final RepeatableElement repeatableElement = (RepeatableElement) checkedElements[i];
	        selectedElements.add( repeatableElement );
	    }
	    
	    return selectedElements;
	}
	
	/**
	 * Sizes the wizard's shell to half the display width and four sevenths of its height, centred;
	 * e.g. a 1920x1080 display gives 960x617 at (480, 232).
	 */
	private void initWindowSize() {
		
		Display display = getShell().getDisplay();
		
		if( display != null ) {
			
			int width = (display.getBounds().width / 2 );
			int height = (display.getBounds().height * 4) / 7;
			
			int x = (display.getBounds().width / 2) - (width / 2);
			int y = (display.getBounds().height / 2) - (height / 2);
			
			Rectangle s = new Rectangle(x, y, width, height);
			
			getShell().setBounds( s );
		}
	}

	/*
	 * (übernommener Javadoc-Kommentar)
	 * @see org.eclipse.swt.events.ControlListener#controlMoved(org.eclipse.swt.events.ControlEvent)
	 */
	@Override
	public void controlMoved(ControlEvent e) {
		
	}

	/*
	 * (übernommener Javadoc-Kommentar)
	 * @see org.eclipse.swt.events.ControlListener#controlResized(org.eclipse.swt.events.ControlEvent)
	 */
	@Override
	public void controlResized(ControlEvent e) {
		
		// The label column gets the client width minus the icon and target columns, e.g. 531 - (20
		// + 145) = 366. The null checks skip events that arrive before both widgets exist.
		// m_targetColumn is assigned before m_lableColumn, so it is set whenever this check
		// passes.
		if ( m_Table != null && m_lableColumn != null ) {
			
			m_lableColumn.setWidth( m_Table.getClientArea().width - ( COLUMNWIDTH_ICONCOLUMN + m_targetColumn.getWidth() ));
		}
	}

	/* (übernommener Javadoc-Kommentar)
	 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	/* (übernommener Javadoc-Kommentar)
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {
	
		// Any change to an option checkbox re-runs filtering and relabelling; select-all is
		// cleared because the rows may have changed.
		m_CheckboxViewer.refresh();		
        m_SelectAllButton.setSelection(false);
	}
}
