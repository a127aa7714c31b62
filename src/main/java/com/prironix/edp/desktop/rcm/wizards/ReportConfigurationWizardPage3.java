/*
 * Builds the third of six wizard pages, where the user keeps an ordered list of processing steps,
 * each holding a transformation file read into memory plus a description. All steps live in one
 * TreeSet of MapEntryIntegerIProcessSetting entries, which is the table viewer's input. Every
 * button handler casts getInput() back to that set, changes it in place and calls setInput again
 * so the table redraws. Row i of the table is the i-th element of the set in iteration order, so
 * handlers walk iterators to turn a selected index into an entry. createControl must run before
 * any handler or handleEdit, because they use the widgets it creates; it also seeds the set from
 * the report configuration, if one was given.
 */
package com.prironix.edp.desktop.rcm.wizards;

import com.prironix.edp.commons.reporting.IProcessSetting;
import com.prironix.edp.commons.reporting.IReportConfiguration;
import com.prironix.edp.commons.reporting.ProcessSetting;
import com.prironix.edp.commons.system.ISystemProperties;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.rcm.Messages;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ContentViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;

public class ReportConfigurationWizardPage3 extends WizardPage 
{
	// member variables
	private static final String WINDOW_TITLE_SUPER = Messages.Wizard_Third_page;
	/**
	 * Page title built from the localized wizard title, the fixed position marker "(3/6)" and the
	 * processing-steps label.
	 */
	private static final String WINODW_TITLE = Messages.Wizard_Create_a_Report_Configuration+ " (3/6) - " + Messages.Processing_steps; //$NON-NLS-1$ //$NON-NLS-2$
	private static final String WINDOW_DESCRIPTION = Messages.Wizard_Apply_Processors_in_order;
	private static final String LABEL_STEP = Messages.Wizard_Step;
	private static final String LABEL_TRANSFORMATION = Messages.Wizard_Transformation;
	private static final String LABEL_DESCRIPTION = Messages.ParameterEditor_Description;
	private static final String LABEL_EXPORT = Messages.Export_transformation;
	private static final String ADD_TRANSFORMATION_STEP = Messages.Processing_addTransformationStep;
	private static final String DELETE_TRANSFORMATION_STEP = Messages.Processing_deleteTransformationStep;
	private static final String EDIT_TRANSFORMATION_STEP = Messages.Processing_editTransformationStep;
	private static final String MOVE_TRANSFORMATION_STEP_UP = Messages.Processing_moveTransformationStepUp;
	private static final String MOVE_TRANSFORMATION_STEP_DOWN = Messages.Processing_moveTransformationStepDown;
	private Composite m_container;
	private Table m_processorTable;
	private Button m_addButton;
	private Button m_deleteButton;
	private Button m_editButton;
	private Button m_exportButton;
	private Button m_upButton;
	private Button m_downButton;
	/**
	 * Read only in createControl, to seed the table; the handlers in this class never write the
	 * edited steps back into it.
	 */
	private IReportConfiguration m_reportConfiguration;
	/**
	 * Its input is the shared TreeSet of steps; setInput is called again after each change so the
	 * labels are recomputed.
	 */
	private TableViewer m_tableViewer;
	
	// constructor
	public ReportConfigurationWizardPage3() 
	{
		super(WINDOW_TITLE_SUPER);        
		setTitle(WINODW_TITLE);
        setDescription(WINDOW_DESCRIPTION);
	}
	
	// constructor
	public ReportConfigurationWizardPage3(IReportConfiguration reportConfiguration) 
	{
		super(WINDOW_TITLE_SUPER);        
		setTitle(WINODW_TITLE);
        setDescription(WINDOW_DESCRIPTION);
        // Without a configuration (as with the no-argument constructor) createControl starts with
        // an empty table and the page incomplete.
        m_reportConfiguration = reportConfiguration;
	}
	
	// getter
	public ContentViewer getTableViewer() 
	{
		// Gives access to the viewer whose input set holds the current steps in table order.
		return m_tableViewer;
	}
	
	/**
	 * Reads the whole file at strPath into a byte array that is stored in a ProcessSetting as the
	 * step's transformation.
	 */
	private byte[] getProcessor( 	String 		strPath )
	{
		FileInputStream		fileInputStream 	= null;
		File 				file 				= new File(strPath);
		// The array is sized from file.length(), which is 0 for a missing file; opening it then
		// throws FileNotFoundException and an empty array is returned.
		byte[] 				processor 			= new byte[(int) file.length()];

		try 
		{
			fileInputStream = new FileInputStream(file);
			fileInputStream.read(processor);

		} 
		catch (IOException e) 
		{
			// On any IOException the user sees a warning with the exception class and message, and
			// the array allocated above is still returned.
			MessageDialog.openWarning(Display.getDefault().getActiveShell(), e.getClass().getName(), e.getLocalizedMessage());
		}
		finally
		{
			if (fileInputStream != null)
			{
				try
				{
					fileInputStream.close();
				}
				catch (IOException ignored)
				{
					// nothing left to release
				}
			}
		}
		return processor;
	}
	
	/**
	 * Lays out the step table above a row of six buttons (add, delete, edit, export, up, down),
	 * wires their listeners, seeds the rows and sets page completeness from whether any step
	 * exists.
	 */
	public void createControl(final Composite parent) 
	{
		m_container = new Composite(parent, SWT.NONE);
		final GridLayout layout = new GridLayout();
		// Six grid columns let the table span the full width with horizontal span 6, while the six
		// buttons below fill exactly one row, one cell each.
		layout.numColumns = 6;
		m_container.setLayout(layout);
		Composite tableComposite = new Composite(m_container, SWT.NONE);
		TableColumnLayout tableLayout = new TableColumnLayout();
		tableComposite.setLayout(tableLayout);
		tableComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 6, 1));
		m_tableViewer = new TableViewer(tableComposite, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);

		TableViewerColumn colStep = new TableViewerColumn(m_tableViewer, SWT.NONE);
		colStep.getColumn().setWidth(100);
		colStep.getColumn().setText(LABEL_STEP);
		colStep.setLabelProvider(new ColumnLabelProvider() 
		{
			@Override
			public String getText(Object element) 
			{
				// The Step column shows the entry key, which the handlers keep as the 1-based
				// position: 1, 2, 3 and so on.
				@SuppressWarnings("unchecked")
				MapEntryIntegerIProcessSetting entry = (MapEntryIntegerIProcessSetting) element;
				return String.valueOf(entry.getKey());
			}
		});
		TableViewerColumn colDescription = new TableViewerColumn(m_tableViewer, SWT.NONE);
		colDescription.getColumn().setWidth(300);
		colDescription.getColumn().setText(LABEL_DESCRIPTION);
		colDescription.setLabelProvider(new ColumnLabelProvider() 
		{
			@Override
			public String getText(Object element) 
			{
				@SuppressWarnings("unchecked")
				MapEntryIntegerIProcessSetting entry = (MapEntryIntegerIProcessSetting) element;
				return entry.getValue().getDescription();
		    }
		});
		TableViewerColumn colTransformation = new TableViewerColumn(m_tableViewer, SWT.NONE);
		colTransformation.getColumn().setWidth(200);
		colTransformation.getColumn().setText(LABEL_TRANSFORMATION);
		colTransformation.setLabelProvider(new ColumnLabelProvider() 
		{
			@Override
			public String getText(Object element) 
			{
				@SuppressWarnings("unchecked")
				MapEntryIntegerIProcessSetting entry = (MapEntryIntegerIProcessSetting) element;
				return entry.getValue().getFileName();
		    }
		});		
		// TableColumnLayout divides the available width by these weights in the ratio 10:50:40.
		tableLayout.setColumnData(colStep.getColumn(), 			new ColumnWeightData(10));
		tableLayout.setColumnData(colDescription.getColumn(), 	new ColumnWeightData(50));
		tableLayout.setColumnData(colTransformation.getColumn(), new ColumnWeightData(40));
		m_processorTable = m_tableViewer.getTable();
		m_processorTable.setHeaderVisible(true);
		m_processorTable.setLinesVisible(false);
		// ArrayContentProvider turns a collection into an array in its iteration order, so the
		// TreeSet order is exactly the row order used by every index-based handler.
		m_tableViewer.setContentProvider(ArrayContentProvider.getInstance());
		// Starting with an empty set means getInput() is never null for the handlers, even when
		// there is no configuration.
		m_tableViewer.setInput(new TreeSet<MapEntryIntegerIProcessSetting>());
		GridData gridData = new GridData();		 
		gridData.verticalAlignment = GridData.FILL;
    	gridData.horizontalSpan = 4;
	    gridData.grabExcessHorizontalSpace = true;
    	gridData.grabExcessVerticalSpace = true;
        gridData.horizontalAlignment = GridData.FILL;
        m_tableViewer.getControl().setLayoutData(gridData);
        m_processorTable.addListener(SWT.Selection, new Listener() 
		{
			@Override
			public void handleEvent(Event event) 
			{
				// Delete, edit and export all work on a single entry, so they are enabled only
				// when exactly one row is selected.
				if (m_processorTable.getSelectionCount() == 1) 
				{
					m_deleteButton.setEnabled(true);
					m_editButton.setEnabled(true);
					m_exportButton.setEnabled(true);
				}
				else
				{
					m_deleteButton.setEnabled(false);
					m_editButton.setEnabled(false);
					m_exportButton.setEnabled(false);
				}
				// Down needs a row below the selection: with 3 rows, index 1 gives 1+1=2, which
				// differs from 3, so Down is enabled; index 2 gives 3, so it is disabled. An index
				// of -1 means no selection.
				if ((( m_processorTable.getSelectionIndex()) + 1 != m_processorTable.getItemCount() ) && (m_processorTable.getItemCount() > 1) && (m_processorTable.getSelectionIndex() != -1 ))
				{
					m_downButton.setEnabled(true);
				}
				else
				{
					m_downButton.setEnabled(false);
				}
				// Up needs a row above, so index 0 or no selection (-1) disables it.
				if (( m_processorTable.getSelectionIndex() > 0 ) && (m_processorTable.getItemCount() > 1))
				{
					m_upButton.setEnabled(true);
				}
				else
				{
					m_upButton.setEnabled(false);
				}
			}
		});
        m_processorTable.addMouseListener(new MouseListener() {
			
			@Override
			public void mouseUp(MouseEvent e) {
				//nothing to do
				//interface is needed for mouse double click listener
			}
			
			@Override
			public void mouseDown(MouseEvent e) {
				//nothing to do
				//interface is needed for mouse double click listener
			}
			
			@Override
			public void mouseDoubleClick(MouseEvent e) {
				// A double-click works like the edit button; handleEdit returns at once when no
				// row is selected.
				handleEdit();
			}
		});
		EDPImageRegistry registry = EDPImageRegistry.getInstance();
		m_addButton = new Button (m_container, SWT.PUSH); 
		m_addButton.setImage( registry.getImage("CreateIcon") ); 
		m_addButton.setToolTipText(ADD_TRANSFORMATION_STEP); 
		m_addButton.addListener(SWT.Selection, new Listener() 
		{
			@Override
			public void handleEvent(Event event)
			{
				ProcessorEditorWizard wiz = new ProcessorEditorWizard();
				WizardDialog dialog = new WizardDialog(Display.getDefault().getActiveShell(), wiz);
				if (dialog.open() == Window.OK) 
				{
					@SuppressWarnings("unchecked")
					TreeSet<MapEntryIntegerIProcessSetting> input = (TreeSet<MapEntryIntegerIProcessSetting>) m_tableViewer.getInput();
					// size of the list is given by input.size()
					input.add(new MapEntryIntegerIProcessSetting(input.size() + 1, new ProcessSetting(input.size() + 1,
							wiz.getDescription(), wiz.getProcessorFilename(), getProcessor(wiz.getProcessorPath()))));
					m_tableViewer.setInput(input);
					// At least one step now exists, so the page can be completed.
					setPageComplete(true);
				}
			}
		});
		m_deleteButton = new Button (m_container, SWT.PUSH); 
		m_deleteButton.setImage( registry.getImage("DeleteIcon") ); 
		m_deleteButton.setToolTipText(DELETE_TRANSFORMATION_STEP); 
		m_deleteButton.setEnabled(false);
		m_deleteButton.addListener(SWT.Selection, new Listener() 
		{
			@Override
			public void handleEvent(Event event)
			{
				@SuppressWarnings("unchecked")
				TreeSet<MapEntryIntegerIProcessSetting> input = (TreeSet<MapEntryIntegerIProcessSetting>) m_tableViewer.getInput();
				// Rows are index-based, so the selected index is mapped to its entry through the
				// viewer and that entry is removed from the set.
				int iSelection = m_processorTable.getSelectionIndex();
				Iterator<MapEntryIntegerIProcessSetting> iterator;
				MapEntryIntegerIProcessSetting entry = (MapEntryIntegerIProcessSetting) m_tableViewer.getElementAt(iSelection);
				input.remove(entry);
				// Each entry after the removed one is renumbered down by one. Example: keys
				// 1,2,3,4 and row 1 deleted gives {1,3,4}; at position 1 key 3 becomes 2, then at
				// position 2 key 4 becomes 3, ending with {1,2,3}.
				int iSize = input.size();
				// move the remaining elements in the set
				for (int iCount=iSelection; iCount < iSize; iCount++) 
				{
					// A new iterator is taken on each pass because the set is changed inside the
					// loop, which would break an iterator already in use.
					iterator = input.iterator();
					for (int iCount2 = 0; iCount2 < iCount; iCount2++)
					{
						iterator.next();
					}
					// retrieve the usefull elements
					MapEntryIntegerIProcessSetting curEntry 	= iterator.next();
					// add the new element 
					MapEntryIntegerIProcessSetting newEntry 		= new MapEntryIntegerIProcessSetting( (curEntry.getKey() -1), 
							new ProcessSetting(curEntry.getKey() -1,
							curEntry.getValue().getDescription(), curEntry.getValue().getFileName(),curEntry.getValue().getTransformation()));
					// The copy with the lower key is added before the old entry is removed; both
					// stay in the set briefly because their keys differ.
					input.add(newEntry);					
					// delete the replaced element
					input.remove(curEntry);
				}				
				
				m_tableViewer.setInput(input);
				// Deleting the last step leaves the page incomplete until a new step is added.
				if (m_processorTable.getItemCount() < 1)
				{
					setPageComplete(false);
				}
				// reset the selection and the buttons depending on it
				m_processorTable.deselectAll();
				m_deleteButton.setEnabled(false);
				m_editButton.setEnabled(false);
				m_exportButton.setEnabled(false);
				m_upButton.setEnabled(false);
				m_downButton.setEnabled(false);
			}
		});
		m_editButton = new Button (m_container, SWT.PUSH); 
		m_editButton.setImage( registry.getImage("actionEditIcon") ); 
		m_editButton.setToolTipText(EDIT_TRANSFORMATION_STEP); 
		m_editButton.setEnabled(false);
		m_editButton.addListener(SWT.Selection, new Listener() 
		{
			@Override
			public void handleEvent(Event event)
			{
				handleEdit();
			}
		});
		m_exportButton = new Button (m_container, SWT.PUSH); 
		m_exportButton.setImage( registry.getImage("exportIcon") ); 
		m_exportButton.setToolTipText(LABEL_EXPORT); 
		GridData gridData2 = new GridData();
		m_exportButton.setLayoutData(gridData2);
		m_exportButton.setEnabled(false);
		m_exportButton.addListener(SWT.Selection, new Listener() 
		{
			@Override
			public void handleEvent(Event event)
			{
				ExportWizard exportWiz = new ExportWizard();
				WizardDialog exportDialog = new WizardDialog(Display.getDefault().getActiveShell(), exportWiz);
				if (exportDialog.open() == Window.OK)
				{
					// get the export path
					String strPath = exportWiz.getPath();
					// convert Windows path separators into an application conform type
					strPath = strPath.replace("\\", ISystemProperties.FILE_SEPARATOR);
					// get the table entry which has to be exported 
					IStructuredSelection selection = (IStructuredSelection) m_tableViewer.getSelection();
					// Export is only enabled while exactly one row is selected, so the first
					// element is that row.
					@SuppressWarnings("unchecked")
					MapEntryIntegerIProcessSetting entry = (MapEntryIntegerIProcessSetting) selection .getFirstElement();					
					// create a new file
					File f = new File(strPath+ISystemProperties.FILE_SEPARATOR+entry.getValue().getFileName());
					// The bytes written are the ones stored in memory for the step, not a fresh
					// read of the original file, and the output file takes the step's stored file
					// name.
					byte[] resBytes = entry.getValue().getTransformation();
					FileOutputStream fos = null;
					try 
					{
						// export the transformation
						fos = new FileOutputStream(f);
						BufferedOutputStream bos = new BufferedOutputStream(fos);
						bos.write(resBytes);
						bos.close();
						fos.close();
					} 
					catch (IOException e) 
					{
						MessageDialog.openWarning(Display.getDefault().getActiveShell(), e.getClass().getName(), e.getLocalizedMessage());
					}
					finally
					{
						if (fos != null)
						{
							try
							{
								fos.close();
							}
							catch (IOException ignored)
							{
								// nothing left to release
							}
						}
					}
				}
			}
		});
		m_upButton = new Button (m_container, SWT.PUSH); 
		m_upButton.setImage( registry.getImage("ArrowUpIcon") ); 
		m_upButton.setToolTipText(MOVE_TRANSFORMATION_STEP_UP); 
		m_upButton.setEnabled(false);
		m_upButton.addListener(SWT.Selection, new Listener() 
		{
			@Override
			public void handleEvent(Event event)
			{
				// Up is only enabled when the selected index is above 0, so there is always a
				// previous entry to swap with.
				int iSelection = m_processorTable.getSelectionIndex();
				@SuppressWarnings("unchecked")
				TreeSet<MapEntryIntegerIProcessSetting> input = (TreeSet<MapEntryIntegerIProcessSetting>) m_tableViewer.getInput();
				Iterator<MapEntryIntegerIProcessSetting> 	iterator1 	= input.iterator();
				MapEntryIntegerIProcessSetting 				curEntry	= null;
				// This loop runs iSelection+1 times, so curEntry ends at index iSelection; with
				// iSelection 2 it stops on the third element.
				for (int iCount=0; iCount<= iSelection; iCount++)
				{
					curEntry	= iterator1.next();
				}
				IProcessSetting curValue  = curEntry.getValue();
				// the element that is before the current one
				Iterator<MapEntryIntegerIProcessSetting> 	iterator2 	= input.iterator();
				MapEntryIntegerIProcessSetting 				prevEntry 	= null;
				// This loop runs iSelection times, so prevEntry is the element at index
				// iSelection-1.
				for (int iCount=0; iCount< iSelection; iCount++)
				{
					prevEntry	= iterator2.next();
				}
				IProcessSetting prevValue =  prevEntry.getValue();
				// update the stored entries
				prevEntry.setValue(curValue);
				// Only the values are swapped; the keys stay, so each key keeps its row and the
				// step numbers shown stay 1..n in order.
				curEntry.setValue(prevValue);
				// update the selection on the table				
				// select the new element
				m_processorTable.deselectAll();
				// Selecting rows in code sends no Selection event in SWT, so the listener above
				// does not run and the buttons are set here.
				m_processorTable.select(iSelection - 1);
				// The new selection is iSelection-1; when that is row 0 (iSelection 1) there is
				// nothing above it, so Up is disabled.
				if ((iSelection-2) < 0)
				{
					// first element selected
					m_upButton.setEnabled(false);
					if (m_processorTable.getItemCount() > 1)
					{
						m_downButton.setEnabled(true);
					}
				} 
				else
				{
					m_downButton.setEnabled(true);
				}
				// Redraws the rows so the swapped descriptions and file names show up.
				m_tableViewer.setInput(input);

			}
		});
		m_downButton = new Button (m_container, SWT.PUSH); 
		m_downButton.setImage( registry.getImage("ArrowDownIcon") );
		m_downButton.setToolTipText(MOVE_TRANSFORMATION_STEP_DOWN);
		m_downButton.setEnabled(false);
		m_downButton.addListener(SWT.Selection, new Listener() 
		{
			@Override
			public void handleEvent(Event event)
			{
				// Down is only enabled when a row exists below the selection, so the lookups below
				// find a following entry.
				int iSelection = m_processorTable.getSelectionIndex();
				// the selected element
				@SuppressWarnings("unchecked")
				TreeSet<MapEntryIntegerIProcessSetting> input = (TreeSet<MapEntryIntegerIProcessSetting>) m_tableViewer.getInput();
				Iterator<MapEntryIntegerIProcessSetting> 	iterator1 	= input.iterator();
				MapEntryIntegerIProcessSetting 				curEntry	= null;
				for (int iCount=0; iCount<= iSelection; iCount++)
				{
					curEntry	= iterator1.next();
				}
				IProcessSetting curValue  = curEntry.getValue();
				// the element that is behind the current one
				Iterator<MapEntryIntegerIProcessSetting> 	iterator2 	= input.iterator();
				MapEntryIntegerIProcessSetting 				folEntry 	= null;
				// Counting from -2 runs the loop iSelection+2 times, so folEntry is the element at
				// index iSelection+1; with iSelection 0 it calls next twice and lands on index 1.
				for (int iCount=-2; iCount< iSelection; iCount++)
				{
					folEntry	= iterator2.next();
				}
				IProcessSetting folValue =  folEntry.getValue();
				// update the stored entries
				folEntry.setValue(curValue);
				// As with Up, only values are swapped so that keys and row positions stay put.
				curEntry.setValue(folValue);
				// update the selection on the table			
				// deselect all entries not only the old selection
				m_processorTable.deselectAll();
				// select the new element				
				m_processorTable.select(iSelection + 1);
				// check whether the last element is selected
				int iItemCount = m_processorTable.getItemCount();
				// The new selection iSelection+1 is the last row when iSelection+3 exceeds the
				// count: with 3 rows, moving down from index 1 gives 4>3, so Down is disabled;
				// from index 0 it gives 3, so Down stays enabled.
				if (iSelection + 3 > iItemCount)
				{
					// last element selected
					m_downButton.setEnabled(false);
					if (iItemCount > 1)
					{
						m_upButton.setEnabled(true);
					}					
				}  
				else
				{
					m_upButton.setEnabled(true);
				}
				// Redraws the rows so the swapped values show up.
				m_tableViewer.setInput(input);
			}
		});
		if(m_reportConfiguration != null )
		{
			Map<Integer, IProcessSetting> processorMap = m_reportConfiguration.getProcessXSLs();
			Set<Entry<Integer, IProcessSetting>> extractorSet = processorMap.entrySet();
			TreeSet<MapEntryIntegerIProcessSetting> input = new TreeSet<MapEntryIntegerIProcessSetting>();
			// processors shall start with key value 1
			// check whether a key value 0 exists -> then all keys are shifted by one
			boolean bMustAdd = false;
			Entry<Integer, IProcessSetting> entry;
			// A first pass only looks for key 0, because whether to shift must be known before any
			// entry is added.
			for (Iterator<Entry<Integer, IProcessSetting>> iterator = extractorSet.iterator(); iterator.hasNext();) 
			{
				entry = (Entry<Integer, IProcessSetting>) iterator.next();				
				int iKey = entry.getKey();
				if (iKey==0)
				{
					bMustAdd=true;
				}
			}			
			// If key 0 exists every key is raised by one, so keys 0,1,2 become steps 1,2,3;
			// otherwise the keys are kept as they are.
			for (Iterator<Entry<Integer, IProcessSetting>> iterator = extractorSet.iterator(); iterator.hasNext();) 
			{
				if (bMustAdd) 
				{
					entry = (Entry<Integer, IProcessSetting>) iterator.next();
					input.add(new MapEntryIntegerIProcessSetting(entry.getKey()+1 , entry.getValue()));
				}
				else
				{
					entry = (Entry<Integer, IProcessSetting>) iterator.next();
					input.add(new MapEntryIntegerIProcessSetting(entry.getKey() , entry.getValue()));
				}
			}
			m_tableViewer.setInput(input);
			// The page is complete only if the configuration supplied at least one step.
			if (input.isEmpty())
			{
				setPageComplete(false);
			}
			else
			{
				setPageComplete(true);
			}
		}
		else
		{ 
			// With no configuration the table stays empty, so a step must be added before the page
			// is complete.
			setPageComplete(false); 
		}

		setControl(m_container);
	}
	
	/**
	 * Opens the processor editor for the selected row and replaces the row's entry if the chosen
	 * file differs. It serves both the edit button and a double-click.
	 */
	private void handleEdit()
	{
		int 				iSelection 	= m_processorTable.getSelectionIndex();						
		MapEntryIntegerIProcessSetting entry 		= (MapEntryIntegerIProcessSetting) m_tableViewer.getElementAt(iSelection);						
		if (entry == null)
		{
			// nothing selected
			return;
		}
		// The editor is prefilled with the step's current file name and description.
		ProcessorEditorWizard wiz = new ProcessorEditorWizard(entry.getValue().getFileName(), entry.getValue().getDescription());
		WizardDialog dialog = new WizardDialog(Display.getDefault().getActiveShell(), wiz);
		if (dialog.open() == Window.OK) 
		{
			@SuppressWarnings("unchecked")
			TreeSet<MapEntryIntegerIProcessSetting> input = (TreeSet<MapEntryIntegerIProcessSetting>) m_tableViewer.getInput();
			byte[] entryTrans 	= entry.getValue().getTransformation();
			// The file the wizard points to is read again, so a changed file under the same name
			// is still seen as a change.
			byte[] trans 		= getProcessor(wiz.getProcessorPath());
			String strEntryName	= entry.getValue().getFileName();
			String strWizName 	= wiz.getProcessorFilename();
			// The entry is replaced only when the file name or the file bytes differ; a change to
			// the description alone leaves the entry as it was.
			if ((!(strEntryName.equals(strWizName)) || 
					(!(Arrays.equals(entryTrans, trans)))))
			{
				// update required
				// step 1: delete the old entry
				input.remove(entry);
				// step 2: add the new entry
				MapEntryIntegerIProcessSetting addedEntry = 
						new MapEntryIntegerIProcessSetting(entry.getKey(), new ProcessSetting(entry.getValue().getStepNumber(), 
								wiz.getDescription(), wiz.getProcessorFilename(), 
								trans));
				// The replacement keeps the old key and step number, so the row stays where it was
				// and the table stays in order.
				input.add(addedEntry);
			}
			m_tableViewer.setInput(input);
		}
	}

}
