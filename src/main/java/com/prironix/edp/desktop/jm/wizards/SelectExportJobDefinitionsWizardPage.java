/*
 * Shows the controller's job definitions in a checkable, sortable table and returns the checked
 * ones for export. createControl builds the viewer with four columns, its content and label
 * providers, and the controller's input. It sorts the table by name, ascending, adds a select-all
 * checkbox, and leaves the page incomplete. Resizing the table or any of the first three columns
 * resizes the command column to fill the rest. A header click re-sorts the table and then restores
 * the check marks by name. The select-all box checks or unchecks every row. Viewer selection
 * changes recheck completeness and sync the select-all box. getExportJobDefinitions reads the
 * check marks in their current display order.
 */
package com.prironix.edp.desktop.jm.wizards;

import com.prironix.edp.commons.jobs.JobDefinition;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.jm.Messages;
import com.prironix.edp.desktop.jm.contollers.ExportJobDefinitionsContentProvider;
import com.prironix.edp.desktop.jm.contollers.ExportJobDefinitionsLabelProvider;
import com.prironix.edp.desktop.jm.contollers.JobDefinitionsController;
import com.prironix.edp.desktop.jm.contollers.JobDefinitionsViewerSorter;

import java.util.List;
import java.util.Vector;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class SelectExportJobDefinitionsWizardPage extends WizardPage
{
	public static final String PAGE_NAME = "SelectExportJobDefinitions";

	private static final String TITLE = Messages.getInstance().getStaticText("SelectExportJobDefinitionsWizardPage_title");
	
	private static final String DESCRIPTION = Messages.getInstance().getStaticText("SelectExportJobDefinitionsWizardPage_description");
	
	private static final String LABEL_JOBDEFINITIONS = Messages.getInstance().getStaticText("SelectExportJobDefinitionsWizardPage_label_jobdefinitions"); 
	
	private static final String COLUMN_NAME = Messages.getInstance().getStaticText("SelectExportJobDefinitionsWizardPage_column_name");
	
	private static final String COLUMN_TITLE = Messages.getInstance().getStaticText("SelectExportJobDefinitionsWizardPage_column_title");
	
	private static final String COLUMN_DESCRIPTION = Messages.getInstance().getStaticText("SelectExportJobDefinitionsWizardPage_column_description");
	
	private static final String COLUMN_COMMAND = Messages.getInstance().getStaticText("SelectExportJobDefinitionsWizardPage_column_command");
	
	private static final String BUTTONLABEL_SELECTALLJOBDEFINITIONS = Messages.getInstance().getStaticText("SelectExportJobDefinitionsWizardPage_buttonlabel_selectalljobdefinitions");
	
	private static final String ERRORMESSAGE_NOJOBDEFINITONSSELECTED = Messages.getInstance().getStaticText("SelectExportJobDefinitionsWizardPage_errormessage_nojobdefinitionsselected");
	
	/**
	 * Used here only to provide the viewer's input.
	 */
	private final JobDefinitionsController m_JobDefsController;

	private Composite m_Container;
	private TableViewer m_JobDefsViewer;
	private TableViewerColumn m_ColName;
	private TableViewerColumn m_ColTitle;
	private TableViewerColumn m_ColDescription;
	private TableViewerColumn m_ColCommand;
	private Button m_CheckAllJobDefs;
	
	
	protected SelectExportJobDefinitionsWizardPage(JobDefinitionsController controller)
	{
		super (PAGE_NAME);
		
		setTitle(TITLE);
		
		setDescription(DESCRIPTION);
		
		setImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("wizardExportIcon"));
		
		this.m_JobDefsController = controller;
	}

	
	/**
	 * Builds a new list on each call, in the table's current row order. It is empty when nothing
	 * is checked. The cast assumes each row's data is a JobDefinition from the content provider.
	 */
	public List<JobDefinition> getExportJobDefinitions()
	{
		List<JobDefinition> exportJobDefs = new Vector<>();
		
		for (TableItem item : m_JobDefsViewer.getTable().getItems())
		{
			if (item.getChecked())
			{
				exportJobDefs.add((JobDefinition) item.getData());
			}
		}
		
		return exportJobDefs;
	}
	
	
	@Override
	public void createControl(Composite parent)
	{
		m_Container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		m_Container.setLayout(layout);
		
		Label lblJobDefs = new Label(m_Container, SWT.NONE);
		lblJobDefs.setText(LABEL_JOBDEFINITIONS);
		
		// SWT.CHECK gives each row a checkbox whose state is kept separately from the row
		// selection.
		Table jobDefsTable = new Table(m_Container, SWT.FULL_SELECTION | SWT.BORDER | SWT.CHECK);
		jobDefsTable.setData("TEST_COMP_NAME", "SelectExportJobDefinitionsWizardPage_Table_JobDefinitions");
		jobDefsTable.setHeaderVisible(true);
		// The table spans both grid columns, so it sits on its own row below the label. It grows
		// horizontally but not vertically, and starts with a fixed height hint of 265.
		GridData jobDefsTableData = new GridData(SWT.FILL, SWT.FILL, true, false);
		jobDefsTableData.horizontalSpan = layout.numColumns;
		jobDefsTableData.heightHint = 265;
		jobDefsTable.setLayoutData(jobDefsTableData);
		m_JobDefsViewer = new TableViewer(jobDefsTable);

		ExportJobDefinitionsContentProvider contentProvider = new ExportJobDefinitionsContentProvider();
		m_JobDefsViewer.setContentProvider(contentProvider);
		
		m_ColName = new TableViewerColumn(m_JobDefsViewer, SWT.LEFT);
		m_ColName.getColumn().setText(COLUMN_NAME);
		m_ColName.getColumn().setWidth(130);
		m_ColName.getColumn().setResizable(true);
		
		m_ColTitle = new TableViewerColumn(m_JobDefsViewer, SWT.LEFT);
		m_ColTitle.getColumn().setText(COLUMN_TITLE);
		m_ColTitle.getColumn().setWidth(115);
		m_ColTitle.getColumn().setResizable(true);

		m_ColDescription = new TableViewerColumn(m_JobDefsViewer, SWT.LEFT);
		m_ColDescription.getColumn().setText(COLUMN_DESCRIPTION);
		m_ColDescription.getColumn().setWidth(115);
		m_ColDescription.getColumn().setResizable(true);
		
		m_ColCommand = new TableViewerColumn(m_JobDefsViewer, SWT.LEFT);
		m_ColCommand.getColumn().setText(COLUMN_COMMAND);
		// No width is set here, because setColSizes computes it. It is not resizable, so the user
		// cannot break the fill calculation.
		m_ColCommand.getColumn().setResizable(false);

		ExportJobDefinitionsLabelProvider labelProvider = new ExportJobDefinitionsLabelProvider();
		m_JobDefsViewer.setLabelProvider(labelProvider);
		
		// The input is set after both providers are in place, so the rows are built with them.
		m_JobDefsViewer.setInput(m_JobDefsController.getInput());
		
		// The header indicator and the sorter both start on name, ascending, with criterion 1, the
		// same criterion the name header passes. A first click on the name header therefore
		// switches to descending.
		jobDefsTable.setSortColumn(m_ColName.getColumn());
		jobDefsTable.setSortDirection(SWT.UP);
		JobDefinitionsViewerSorter sorter = new JobDefinitionsViewerSorter(1, true);
		m_JobDefsViewer.setSorter(sorter);
		
		// This checkbox falls into the first cell of the next grid row, below the table.
		m_CheckAllJobDefs = new Button(m_Container, SWT.CHECK);
		m_CheckAllJobDefs.setText(BUTTONLABEL_SELECTALLJOBDEFINITIONS);
		m_CheckAllJobDefs.setData("TEST_COMP_NAME", "SelectExportJobDeifnitionsWizardPage_Checkbox_SelectAllJobDefinitions");
		
		setControl(m_Container);
		setPageComplete(false);
		
		initListerners();
	}

	@Override
	public Control getControl()
	{
		return m_Container;
	}

	
	private void initListerners()
	{
		// When the table is resized, the command column is sized again to fill the new client
		// width.
		m_JobDefsViewer.getTable().addControlListener(new ControlAdapter()
		{
			@Override
			public void controlResized(ControlEvent evt)
			{
				setColSizes();
			}
		});
		
		// A selection change reruns the completeness check and syncs the select-all box.
		m_JobDefsViewer.addSelectionChangedListener(new ISelectionChangedListener()
		{
			@Override
			public void selectionChanged(SelectionChangedEvent event)
			{
				checkPageComplete();
				
				updateCheckAllJobDefinitionsButton();
			}
		});
		
		// Widening or narrowing any of the first three columns changes the width left over for the
		// command column.
		m_ColName.getColumn().addControlListener(new ControlAdapter()
		{
			@Override
			public void controlResized(ControlEvent evt)
			{
				setColSizes();
			}
		});
		
		// Each header passes its sorter criterion: 1 for name, 2 for title, 3 for description. The
		// command column has no sort handler.
		m_ColName.getColumn().addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent evt)
			{
				changeSorting(m_ColName.getColumn(), 1);
			}
		});

		m_ColTitle.getColumn().addControlListener(new ControlAdapter()
		{
			@Override
			public void controlResized(ControlEvent evt)
			{
				setColSizes();
			}
		});
		
		m_ColTitle.getColumn().addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent evt)
			{
				changeSorting(m_ColTitle.getColumn(), 2);
			}
		});

		m_ColDescription.getColumn().addControlListener(new ControlAdapter()
		{
			@Override
			public void controlResized(ControlEvent evt)
			{
				setColSizes();
			}
		});
		
		m_ColDescription.getColumn().addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent evt)
			{
				changeSorting(m_ColDescription.getColumn(), 3);
			}
		});
		
		// Applies the box's new state to every row, then reruns the completeness check.
		m_CheckAllJobDefs.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent evt)
			{
				for (TableItem item : m_JobDefsViewer.getTable().getItems())
				{
					item.setChecked(m_CheckAllJobDefs.getSelection());
				}
				
				checkPageComplete();
			}
		});
	}
	
	// The command column takes the remaining client width, which already excludes a shown vertical scroll bar.
	private void setColSizes()
	{
		Table treeDocs = m_JobDefsViewer.getTable();
		Rectangle area = treeDocs.getClientArea();
		int iWidth = area.width;
		// Example: client width 600 and columns 130+115+115 leave 240 for the command column.
		m_ColCommand.getColumn().setWidth(iWidth - m_ColName.getColumn().getWidth() - m_ColTitle.getColumn().getWidth() - m_ColDescription.getColumn().getWidth());
	}
	
	/**
	 * The loop stops at the first checked row. An empty table counts as nothing checked, so the
	 * error is shown and the page stays incomplete.
	 */
	private void checkPageComplete()
	{
		boolean bNoItemsChecked = true;
		
		TableItem[] items = m_JobDefsViewer.getTable().getItems();
		for (int iIndex = 0; iIndex < items.length && bNoItemsChecked; iIndex++)
		{
			if (items[iIndex].getChecked())
			{
				bNoItemsChecked = false;
			}
		}
		
		if (bNoItemsChecked)
		{
			setMessage(ERRORMESSAGE_NOJOBDEFINITONSSELECTED, IMessageProvider.ERROR);
		}
		else
		{
			setMessage(DESCRIPTION);
		}
		
		setPageComplete(!bNoItemsChecked);
	}
	
	/**
	 * The box is checked only when the loop finds no unchecked row. With an empty table the loop
	 * does not run and bAll stays true, so the box shows as checked.
	 */
	private void updateCheckAllJobDefinitionsButton()
	{
		int iItemCount = m_JobDefsViewer.getTable().getItemCount();
		TableItem[] items = m_JobDefsViewer.getTable().getItems();
		boolean bAll = true;
		
		if(iItemCount == items.length)
		{
			for (int iIndex = 0; iIndex < items.length && bAll; iIndex++)
			{
				if(!items[iIndex].getChecked())
				{
					bAll = false;
				}
			}
		}
		else
		{	
			bAll = false;
		}
		
		m_CheckAllJobDefs.setSelection(bAll);
	}
	
	/**
	 * The checked definitions are collected before the sorter changes, because the loop at the end
	 * matches them against the rows in their new order.
	 */
	private void changeSorting(TableColumn selectedColumn, int iCriteria)
	{
		Table jobDefsTable = m_JobDefsViewer.getTable();
		
		List<JobDefinition> exportJobDefs = getExportJobDefinitions();
		
		TableColumn sortCol = jobDefsTable.getSortColumn();
		// Clicking the current sort column flips its direction, so UP becomes DOWN with bAsc
		// false, and the other way round. Clicking another column makes it the sort column,
		// ascending.
		if (selectedColumn.equals(sortCol))
		{
			int iSortDirection = jobDefsTable.getSortDirection();
			
			boolean bAsc;
			
			if (SWT.UP == iSortDirection)
			{
				bAsc = false;
				jobDefsTable.setSortDirection(SWT.DOWN);
			}
			else
			{
				bAsc = true;
				jobDefsTable.setSortDirection(SWT.UP);
			}
			
			m_JobDefsViewer.setSorter(new JobDefinitionsViewerSorter(iCriteria, bAsc));
		}
		else
		{
			jobDefsTable.setSortColumn(selectedColumn);
			jobDefsTable.setSortDirection(SWT.UP);
			
			m_JobDefsViewer.setSorter(new JobDefinitionsViewerSorter(iCriteria, true));
		}
		
		// Restore the check marks that were set before the table was re-sorted.
		for (JobDefinition exportJobDef : exportJobDefs)
		{
			boolean bFind = false;
			
			TableItem[] items = jobDefsTable.getItems();
			for (int iIndex = 0; !bFind && iIndex < items.length; iIndex++)
			{
				TableItem item = items[iIndex]; 
				JobDefinition jobDef = (JobDefinition) item.getData();
				// Definitions are matched by name, and each checked definition re-checks only the
				// first row with that name. Marks are only set, never cleared, and the select-all
				// box is not updated here.
				if (exportJobDef.getName().equals(jobDef.getName()))
				{
					item.setChecked(true);
					bFind = true;
				}
			}
		}
	}
}
