/*
 * Shows one table row per CSV column so the user can map each column to an element, either by
 * typing a new element name or by picking a node from an existing document definition, or mark it
 * ignored. The caller sets the mode flag and the definition ID, then calls setHeadLine after
 * createControl, because setHeadLine fills the viewer created there. Each row is a
 * CsvRowConfiguration inside a CsvRowInfos model. Every change to a row notifies the model, whose
 * registered listener (this page) refreshes the table and re-creates missing "..." buttons.
 * getCsvRowInfos turns the final rows into a map from target to zero-based CSV column indexes.
 */
package com.prironix.edp.desktop.wizards.docimport.csv;

import com.prironix.edp.commons.common.IModelChangedListener;
import com.prironix.edp.commons.common.ModelChangeEvent;
import com.prironix.edp.commons.edd.common.AbstractNotifyingModel;
import com.prironix.edp.commons.edd.document.model.IEDDNode;
import com.prironix.edp.desktop.wizards.WizardMessages;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Acts both as the wizard page and as the change listener of its own row model.
 */
public class AssignColumnsToElementsWizardPage extends WizardPage implements IModelChangedListener
{
	/**
	 * Column indexes shared by the label provider and the button handler's getText calls; they
	 * must follow the creation order in createAssignTable.
	 */
	public static final int 					TABLEVIEW_COLUMN_INDEX_ROW			= 0;
	public static final int 					TABLEVIEW_COLUMN_INDEX_NAME 		= 1;
	public static final int 					TABLEVIEW_COLUMN_INDEX_ELEMENT 		= 2;
	
	private static final String 				PAGE_NAME							= "AssignColumnsToElementsWizardPage";   //$NON-NLS-1$
	/**
	 * Replaced by a fresh model on each setHeadLine; the constructor's empty instance makes
	 * getCsvRowInfos return an empty map before any headline is set.
	 */
	private CsvRowInfos							m_CsvRowInfos;
	private TableViewer 						m_TableViewer;
	private TableViewerColumn 					m_TableViewerColumnRows;
	private TableViewerColumn 					m_TableViewerColumnName;
	private TableViewerColumn 					m_TableViewerColumnElement;
	/**
	 * Read when setHeadLine builds default element texts, copied into each row, and read again at
	 * click time to choose which dialog a "..." button opens.
	 */
	private boolean								m_bCreateNewDocDef;
	/**
	 * Only used for SelectEddNodeDialog, in the existing-definition mode.
	 */
	private String								m_strDocDefID;
	private Button 								m_btnIgnoreCheckbox;

	protected AssignColumnsToElementsWizardPage()
	{
		super(PAGE_NAME); 
	
		setTitle(WizardMessages.getInstance().getStaticText("AssignColumnsToElementsWizardPage_pagetitle")); //$NON-NLS-1$
		setDescription(WizardMessages.getInstance().getStaticText("AssignColumnsToElementsWizardPage_pagedescription"));  //$NON-NLS-1$
		
		m_CsvRowInfos = new CsvRowInfos();
	}

	@Override
	public void createControl(Composite parent)
	{
		Composite cpMainArea = new Composite(parent,SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		cpMainArea.setLayout(gridLayout);
		setControl(cpMainArea);
		
		// Both widgets must exist before createUIListeners, which attaches listeners to the table,
		// its columns and the checkbox.
		createAssignTable(cpMainArea); 
		createIgnoreCheckbox(cpMainArea); 
		createUIListeners();
	}

	private void createUIListeners()
	{
		m_TableViewer.getTable().addControlListener(new ControlAdapter()
		{
			@Override
			public void controlResized(ControlEvent e)
			{
				// The name column takes the width left after the two fixed columns; e.g. a
				// 500-pixel client area gives 500 - 80 - 120 = 300.
				int iWidth = m_TableViewer.getTable().getClientArea().width;
				iWidth -= m_TableViewerColumnRows.getColumn().getWidth();
				iWidth -= m_TableViewerColumnElement.getColumn().getWidth();
				m_TableViewerColumnName.getColumn().setWidth(iWidth);
			}
		});
		// When the name column changes width, the element column gets the remainder, so dragging
		// the name column's border shrinks or grows the element column instead of leaving a gap.
		m_TableViewerColumnName.getColumn().addControlListener(new ControlAdapter()
		{
			@Override
			public void controlResized(ControlEvent e)
			{
				int iWidth = m_TableViewer.getTable().getClientArea().width;
				iWidth -= m_TableViewerColumnRows.getColumn().getWidth();
				iWidth -= m_TableViewerColumnName.getColumn().getWidth();
				m_TableViewerColumnElement.getColumn().setWidth(iWidth);
			}
		});
		m_btnIgnoreCheckbox.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// Applies the checkbox state to each selected row; each setIsIgnored call notifies
				// the model, which refreshes the labels, and the row's "..." button is disabled
				// while the row is ignored.
				TableItem [] tableItems = 
					m_TableViewer.getTable().getSelection();
				
		    	for (int i = 0; i < tableItems.length; i++)
		    	{
		    		TableItem curItem = tableItems[i];
		    		CsvRowConfiguration tr = (CsvRowConfiguration)curItem.getData();
		    		tr.setIsIgnored(m_btnIgnoreCheckbox.getSelection());
		    		tr.getButton().setEnabled(tr.isIgnored() ? false : true );
		    	}
		    }
		});
		m_TableViewer.getTable().addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent event)
			{
				TableItem [] tableItems = 
					m_TableViewer.getTable().getSelection();
				
				// With more than one row selected, only the checkbox's enabled state is set, from
				// bHasSameState; its checked state stays as it was.
				if(tableItems.length > 1)
				{
			    	boolean bHasSameState = true;
			    	boolean bLastItem = false;
			    	for (int i = 0; i < tableItems.length; i++)
			    	{
			    		TableItem curItem = tableItems[i];
			    		if(i != 0)
			    			bLastItem = ((CsvRowConfiguration)curItem.getData()).isIgnored();
			    		else
			    		{
			    			if(bLastItem != ((CsvRowConfiguration)curItem.getData()).isIgnored())
			    			{
			    				bHasSameState = false;
			    				break;
			    			}
			    		}
			    	}
			    	m_btnIgnoreCheckbox.setEnabled(bHasSameState);
				}
				else
				{
					// With a single row selected, the checkbox is enabled and mirrors that row's
					// ignored flag.
					m_btnIgnoreCheckbox.setEnabled(true);
					CsvRowConfiguration curCsvRow = (CsvRowConfiguration)tableItems[0].getData();
					boolean bIsIgnored = curCsvRow.isIgnored();
					m_btnIgnoreCheckbox.setSelection(bIsIgnored);
				}
			}
		});
	}

	private void createIgnoreCheckbox(Composite container)
	{
		m_btnIgnoreCheckbox = new Button(container, SWT.CHECK);
		m_btnIgnoreCheckbox.setText(WizardMessages.getInstance().getStaticText("AssignColumnsToElementsWizardPage_btnIgnoreCheckbox_label")); //$NON-NLS-1$
	}
	
	
	private void createAssignTable(Composite container)
	{
		m_TableViewer = new TableViewer(container, SWT.FULL_SELECTION | SWT.BORDER);
		Table table = m_TableViewer.getTable();
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		table.setHeaderVisible(true);
		
	    m_TableViewerColumnRows = new TableViewerColumn(m_TableViewer, SWT.NONE);
	    TableColumn colRows = m_TableViewerColumnRows.getColumn();
	    // Row and element columns keep fixed widths; only the name column is resizable and is
	    // sized by the listeners in createUIListeners.
	    colRows.setResizable(false);
	    colRows.setWidth(80);
	    colRows.setText(WizardMessages.getInstance().getStaticText("AssignColumnsToElementsWizardPage_tablerow_column")); //$NON-NLS-1$
	    
	    m_TableViewerColumnName = new TableViewerColumn(m_TableViewer, SWT.NONE);
	    TableColumn colName = m_TableViewerColumnName.getColumn();
	    colName.setText(WizardMessages.getInstance().getStaticText("AssignColumnsToElementsWizardPage_tablerow_name")); //$NON-NLS-1$
	    
	    m_TableViewerColumnElement = new TableViewerColumn(m_TableViewer, SWT.NONE);
	    TableColumn colElement = m_TableViewerColumnElement.getColumn();
	    colElement.setResizable(false);
	    colElement.setWidth(120);
	    colElement.setText(WizardMessages.getInstance().getStaticText("AssignColumnsToElementsWizardPage_tablerow_element")); //$NON-NLS-1$
	    
	    m_TableViewer.setContentProvider(new ContentProvider());
		m_TableViewer.setLabelProvider(new LabelProvider());
	}
	
	/**
	 * Keys of headline are zero-based CSV column indexes and values the header texts, or null when
	 * there is no header. For entry (2, null) the row gets number 3 and the name is the
	 * no-headline label followed by 3. Elements default to the not-assigned label.
	 */
	public void setHeadLine(Map<Integer, String> headline)
	{
		if(m_CsvRowInfos != null)
		{
			List<CsvRowConfiguration> rowConfigs = m_CsvRowInfos.getCsvRowConfigs();
			for(CsvRowConfiguration curConfig : rowConfigs)
			{
				// The old buttons are children of the table, not of the rows, so they must be
				// disposed here or they would stay drawn over the new rows.
				if(curConfig.getButton() != null)
					curConfig.getButton().dispose();
			}
		}
		
		m_CsvRowInfos = new CsvRowInfos();
		for (Map.Entry<Integer, String> entry : headline.entrySet())
		{
			Integer iRow = entry.getKey();
			String strName = entry.getValue();
			if(strName == null)
				strName = WizardMessages.getInstance().getStaticText("AssignColumnsToElementsWizardPage_noheadline_tablerow_name_label") + (iRow + 1);
			String strElement = WizardMessages.getInstance().getStaticText("AssignColumnsToElementsWizardPage_docdef_tablerow_notassigned_label");
			// In new-definition mode a header-less column gets a numbered default element name
			// instead of the not-assigned label.
			if(m_bCreateNewDocDef)
			{
				String strTmp = entry.getValue();
				if(strTmp == null)
					strElement = WizardMessages.getInstance().getStaticText("AssignColumnsToElementsWizardPage_noheadline_tablerow_element_label") + (iRow + 1);
				else
				{
					// A header becomes the default element name only when it matches
					// IEDDNode.XML_LOCALNAME_PATTERN; otherwise the row stays not-assigned.
					Matcher m = IEDDNode.XML_LOCALNAME_PATTERN.matcher(strName);
					if(m.matches())
						strElement = strName;
				}
			}
			// Row numbers are stored one-based for display; getCsvRowInfos subtracts 1 to get back
			// the column index.
			m_CsvRowInfos.addCsvRowConfig(iRow + 1, strName, strElement, m_bCreateNewDocDef);
		}
		// From here every row change reaches modelChanged; adding rows above does not notify.
		m_CsvRowInfos.addModelChangedListener(CsvRowInfos.LISTENER_TYPE_CHANGE, this);
		
		m_TableViewer.setInput(m_CsvRowInfos);
	
		// Buttons are created only after setInput, since they are attached to the TableItems the
		// viewer has just built.
		initTableElementButtons();
		
		// Programmatic selection does not fire SWT selection events, so the checkbox is not synced
		// with this first row by the table listener.
		if(m_TableViewer.getTable().getItemCount() > 0)
			m_TableViewer.getTable().setSelection(m_TableViewer.getTable().getItem(0));
	}
	
	/**
	 * Places a right-aligned "..." button in the element cell of each row that has none yet. Rows
	 * that already hold a button are skipped, so the repeated calls from modelChanged do not stack
	 * buttons.
	 */
	private void initTableElementButtons()
	{
		TableItem[] ti = m_TableViewer.getTable().getItems();
		for(int i = 0; i < ti.length; i++)
		{
				TableEditor editor = new TableEditor(m_TableViewer.getTable());
				if(((CsvRowConfiguration)ti[i].getData()).getButton() == null)
				{
					Button button = new Button(m_TableViewer.getTable(), SWT.NONE);
					button.setText("..."); //$NON-NLS-1$
					button.pack();
					button.addSelectionListener(new SelectionAdapter()
					{
						@Override
						public void widgetSelected(SelectionEvent event)
						{
							// The handler finds its row by comparing each row's stored button with
							// the clicked one, because the button itself keeps no reference to its
							// row.
							Button btn = (Button) event.getSource();
							Table tbl = (Table) btn.getParent();
							TableItem[] items = tbl.getItems();
							TableItem curItem = null;
							for (int i = 0; i < items.length; i++) 
							{
								curItem = items[i];
								CsvRowConfiguration curRowConfig = (CsvRowConfiguration)curItem.getData();
								if(curRowConfig.getButton() == btn)
									break;
							}
							if(curItem != null)
							{
								// The row is selected first so the ignore checkbox and the
								// highlight match the row being edited.
								tbl.setSelection(curItem);
								if(m_bCreateNewDocDef)
								{
									TableItem ti = curItem;
									String strElementName = ti.getText(AssignColumnsToElementsWizardPage.TABLEVIEW_COLUMN_INDEX_ELEMENT);
									String strCsvColumn = ti.getText(AssignColumnsToElementsWizardPage.TABLEVIEW_COLUMN_INDEX_NAME);
									// Prefilled with the CSV column text and the current element
									// cell text; on OK the new name is stored, which notifies the
									// model and refreshes the table.
									ChooseNewElementNameDialog dia = 
										new ChooseNewElementNameDialog(
											getShell(), 
											strCsvColumn, 
											strElementName
										);
									if (dia.open() == Window.OK)
									{
										Object o = ti.getData();
										if (o instanceof CsvRowConfiguration)
											((CsvRowConfiguration)o).setElementName(dia.getElementName());
									}
								}
								else
								{
									TableItem ti = curItem;
									String strElementName = ti.getText(AssignColumnsToElementsWizardPage.TABLEVIEW_COLUMN_INDEX_ELEMENT);
									String strCsvColumn = ti.getText(AssignColumnsToElementsWizardPage.TABLEVIEW_COLUMN_INDEX_NAME);
									// Open Dialog for EDD
									SelectEddNodeDialog dia = 
										new SelectEddNodeDialog(
											getShell(), 
											strCsvColumn, 
											m_strDocDefID, 
											strElementName
										);
									// On OK the chosen node is stored; setNode also overwrites the
									// element name with the node's local name.
									if (dia.open() == Window.OK)
									{
										Object o = ti.getData();
										if (o instanceof CsvRowConfiguration)
											((CsvRowConfiguration)o).setNode(dia.getSelectedNode());
									}
								}
							}
						}
					});
							
					// The editor keeps the packed button width so the button sits at its natural
					// size on the right edge of the cell.
					editor.minimumWidth = button.getSize().x;
					editor.horizontalAlignment = SWT.RIGHT;
					editor.setEditor(button, ti[i], TABLEVIEW_COLUMN_INDEX_ELEMENT);
					((CsvRowConfiguration)ti[i].getData()).setButton(button);
				}
		}
	}
	
	public void setCreateNewDocDef(boolean createNewDocDef)
	{
		m_bCreateNewDocDef = createNewDocDef;
	}
	
	public void setDocDefID(String strDocDef)
	{
		m_strDocDefID = strDocDef;
	}
	
	/**
	 * Ignored rows and rows whose element name still equals the not-assigned label
	 * (case-insensitive) are left out. Keys are trimmed element names in new-definition mode and
	 * IEDDNode objects otherwise; LinkedHashMap keeps keys in first-appearance order. If rows 1
	 * and 3 both name "title", the result is {"title"=[0, 2]}.
	 */
	public Map<Object, List<Integer>> getCsvRowInfos()
	{
		Map<Object, List<Integer>> mapRes = new LinkedHashMap<>();
		for(CsvRowConfiguration curRowInfo : m_CsvRowInfos.getCsvRowConfigs())
		{
			if(
				curRowInfo.isIgnored() == false && 
				curRowInfo.getElementName().compareToIgnoreCase(WizardMessages.getInstance().getStaticText("AssignColumnsToElementsWizardPage_docdef_tablerow_notassigned_label")) != 0 //$NON-NLS-1$
			)
			{
				Object key = null;
				if(curRowInfo.createNewDocDef())
					key = curRowInfo.getElementName().trim();
				else
					key = curRowInfo.getNode();
				
				// Several columns mapped to the same key share one list, in row order.
				mapRes.computeIfAbsent(key, k -> new ArrayList<Integer>()).add(curRowInfo.getRowNumber() - 1);
			}
		}
		
		return mapRes;
	}
	
	private class ContentProvider implements IStructuredContentProvider
	{
		@Override
		public void dispose() { }

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) { }

		/**
		 * Accepts either a raw Vector of rows or the CsvRowInfos model; setHeadLine always passes
		 * the model.
		 */
		@Override
		public Object[] getElements(Object inputElement)
		{
			Object[] oRes = null;
			if(inputElement instanceof Vector<?>)
			{
				Vector<CsvRowConfiguration> vector = (Vector<CsvRowConfiguration>)inputElement;
				oRes = vector.toArray();
			}
			else if(inputElement instanceof CsvRowInfos)
			{
				CsvRowInfos cri = (CsvRowInfos)inputElement;
				oRes = cri.getCsvRowConfigs().toArray();
			}
			return oRes;
		}
	}
	
	private class LabelProvider implements ITableLabelProvider, IColorProvider
	{
		/**
		 * System colors belong to the display and are not disposed by this provider.
		 */
		private final Color										m_IgnoredForegroundColor = Display.getDefault().getSystemColor(SWT.COLOR_GRAY);
		
		LabelProvider() { }
		
		@Override
		public void addListener(ILabelProviderListener listener) { }

		@Override
		public void dispose() { }

		@Override
		public boolean isLabelProperty(Object element, String property)
		{
			return false;
		}

		@Override
		public void removeListener(ILabelProviderListener listener) { }

		@Override
		public Image getColumnImage(Object element, int columnIndex) { return null; }

		@Override
		public String getColumnText(Object element, int columnIndex)
		{
			String strRes = ""; //$NON-NLS-1$
			CsvRowConfiguration tr = (CsvRowConfiguration)element;
			if(columnIndex == TABLEVIEW_COLUMN_INDEX_ROW)
				strRes = String.valueOf(tr.getRowNumber());
			else if(columnIndex == TABLEVIEW_COLUMN_INDEX_NAME)
				strRes = String.valueOf(tr.getColumnName());
			else if(columnIndex == TABLEVIEW_COLUMN_INDEX_ELEMENT)
			{
				// getElementLabel prefers the selected node's local name; an ignored row shows the
				// ignore label instead.
				strRes = String.valueOf(tr.getElementLabel());
				if(tr.isIgnored())
					strRes = WizardMessages.getInstance().getStaticText("AssignColumnsToElementsWizardPage_ignore_element"); //$NON-NLS-1$
			}
			return strRes;
		}

		/**
		 * Ignored rows are drawn gray; returning null keeps the default color for all others.
		 */
		@Override
		public Color getForeground(Object objElement) 
		{
			if(objElement instanceof CsvRowConfiguration)
			{
				CsvRowConfiguration tr = (CsvRowConfiguration)objElement;
				if(tr.isIgnored())
					return m_IgnoredForegroundColor;
			}
			return null; 
		}

		@Override
		public Color getBackground(Object element) { return null;  }
	}
	
	/**
	 * Holds the rows in insertion order and broadcasts a change event whenever a row's setter
	 * runs.
	 */
	private class CsvRowInfos extends AbstractNotifyingModel
	{
		/** The change listener type. */
    	public static final String LISTENER_TYPE_CHANGE = "change"; //$NON-NLS-1$
		
    	/** The CSV row configurations. */
		private final Vector<CsvRowConfiguration> 			m_CsvRowConfigs;
		
		public CsvRowInfos()
		{
			super();
			
			m_CsvRowConfigs = new Vector<>();
		}
		
		/**
		 * Sends a fresh, empty event; listeners such as modelChanged only need the notification
		 * itself.
		 */
		public void notifyModelChange()
		{
			notifyListeners(LISTENER_TYPE_CHANGE, new ModelChangeEvent());
		}
		
		public void addCsvRowConfig(int iRowNumber, String strColName, String strElementName, boolean bCreateNewDocDef)
		{
			m_CsvRowConfigs.add(new CsvRowConfiguration(iRowNumber, strColName, strElementName, bCreateNewDocDef, this));
		}
		
		public Vector<CsvRowConfiguration> getCsvRowConfigs()
		{
			return m_CsvRowConfigs;
		}
	}
	
	/**
	 * One CSV column's mapping state; its setters report each change to the parent model.
	 */
	private class CsvRowConfiguration
	{
		/**
		 * One-based, as shown in the row column.
		 */
		private final int 							m_iRowNumber;
		private final String						m_strColumnName;
		/**
		 * The not-assigned label, a name typed in the dialog, or the local name of the chosen
		 * node.
		 */
		private String								m_strElementName;
		private boolean 							m_bIsIgnored;
		private IEDDNode							m_Node;
		private final boolean						m_bNewDocDef;
		private final CsvRowInfos					m_parent;
		/**
		 * The "..." button placed in this row's element cell; it is a child of the table and
		 * disposed in setHeadLine.
		 */
		private Button								m_button;
		
		public CsvRowConfiguration(int iRowNumber, String strColName, String strElementName, boolean bCreateNewDocDef, CsvRowInfos parent)
		{
			m_iRowNumber = iRowNumber;
			m_strColumnName = strColName;
			m_strElementName = strElementName;
			m_bIsIgnored = false;
			m_bNewDocDef = bCreateNewDocDef;
			m_parent = parent;
		}
		
		public int getRowNumber()
		{
			return m_iRowNumber;
		}
		
		public String getColumnName()
		{
			return m_strColumnName;
		}
		
		public void setIsIgnored(boolean ignored)
		{
			m_bIsIgnored = ignored;
			m_parent.notifyModelChange();
		}
		
		public boolean isIgnored()
		{
			return m_bIsIgnored;
		}
		
		/**
		 * node must not be null, since its local name is read at once.
		 */
		public void setNode(IEDDNode node)
		{
			m_Node = node;
			m_strElementName = m_Node.getLocalName();
			m_parent.notifyModelChange();
		}
		
		public IEDDNode getNode()
		{
			return m_Node;
		}
		
		public void setElementName(String strElementName)
		{
			m_strElementName = strElementName;
			m_parent.notifyModelChange();
		}
		
		public String getElementName()
		{
			return m_strElementName;
		}
		
		/**
		 * In existing-definition mode with a chosen node, the node's local name wins over the
		 * stored text.
		 */
		public String getElementLabel()
		{
			String strRes = m_strElementName;
			if(!m_bNewDocDef && m_Node != null)
				strRes = m_Node.getLocalName();
			return strRes;
		}
		
		/**
		 * True only when the row is not ignored, its element name is not the not-assigned label,
		 * and a node has been set; a row with a typed name but no node yields false.
		 */
		public boolean isAssigned()
		{
			boolean bRes = true;
			if(!m_bIsIgnored && m_strElementName.compareToIgnoreCase(WizardMessages.getInstance().getStaticText("AssignColumnsToElementsWizardPage_docdef_tablerow_notassigned_label")) != 0)
			{
				if(m_Node == null)
					bRes = false;
			}
			else
				bRes = false;
			return bRes;
		}
		
		public boolean createNewDocDef()
		{
			return m_bCreateNewDocDef;
		}
		
		public void setButton(Button btn)
		{
			m_button = btn;
		}
		
		public Button getButton()
		{
			return m_button;
		}
	}

	@Override
	public void modelChanged(ModelChangeEvent emptyEvent)
	{
		// refresh re-reads every label and color after a row change; the button pass then
		// re-creates buttons only for rows that lack one.
		m_TableViewer.refresh();
		initTableElementButtons();
	}
}
