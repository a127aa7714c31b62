/*
 * Shows the job definitions offered for import in a checkable table and returns the checked ones
 * as a list. createControl builds the viewer, whose content provider gets the controller, plus
 * four columns and a select-all check button, then wires the listeners.
 * setImportJobDefintionsInput may only be called after createControl, because it fills the viewer
 * created there. Selection changes in the viewer recompute page completion and the select-all
 * button state. Clicking the Name, Title or Description header re-sorts the rows and re-checks the
 * previously checked rows by name, and any resize gives the command column the leftover width.
 */
package com.prironix.edp.desktop.jm.wizards;

import com.prironix.edp.commons.jobs.JobDefinition;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.jm.Messages;
import com.prironix.edp.desktop.jm.contollers.ImportJobDefinitionData;
import com.prironix.edp.desktop.jm.contollers.ImportJobDefinitionsContentProvider;
import com.prironix.edp.desktop.jm.contollers.ImportJobDefinitionsInput;
import com.prironix.edp.desktop.jm.contollers.ImportJobDefinitionsLabelProvider;
import com.prironix.edp.desktop.jm.contollers.JobDefinitionsController;
import com.prironix.edp.desktop.jm.contollers.JobDefinitionsViewerSorter;

import java.util.List;
import java.util.Vector;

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

public class SelectImportJobDefinitonsWizardPage extends WizardPage
{
   /**
    * Page name handed to the WizardPage constructor, under which a wizard can look this page up.
    */
   public static final String PAGE_NAME = "SelectImportJobDefinitions";
   
   /** Titel der Seite */
   private static final String TITLE = Messages.getInstance().getStaticText("SelectImportJobDefinitonsWizardPage_title");
   /** Beschreibung der Seite */
   private static final String DESCRIPTION = Messages.getInstance().getStaticText("SelectImportJobDefinitonsWizardPage_description");
   /** Label für die Tabelle */
   private static final String LABEL_JOBDEFINITIONS = Messages.getInstance().getStaticText("SelectImportJobDefinitonsWizardPage_label_jobdefinitions");
   /** Spaltenheader für die Job-Definition-Tabelle */
   private static final String COLUMN_NAME = Messages.getInstance().getStaticText("SelectImportJobDefinitonsWizardPage_column_name");
   private static final String COLUMN_TITLE = Messages.getInstance().getStaticText("SelectImportJobDefinitonsWizardPage_column_title");
   private static final String COLUMN_DESCRIPTION = Messages.getInstance().getStaticText("SelectImportJobDefinitonsWizardPage_column_description");
   private static final String COLUMN_COMMAND = Messages.getInstance().getStaticText("SelectImportJobDefinitonsWizardPage_column_command");
   /** Text des Buttons um alle Job-Definitionen zu selektien */
   private static final String BUTTONLABEL_SELECTALLJOBDEFINITIONS = Messages.getInstance().getStaticText("SelectImportJobDefinitonsWizardPage_buttonlabel_selectalljobdefinitions");
   /** Warnmeldung, wenn keine Job-Definitionen vorhanden sind. */
   private static final String WARNINGMESSAGE_NOJOBDEFINTIONS = Messages.getInstance().getStaticText("SelectImportJobDefinitonsWizardPage_warningmessage_nojobdefinitons");
   /** Fehlermeldung, wenn keine Job-Definitionen ausgewählt wurden. */
   private static final String ERRORMESSAGE_NOJOBDEFINTIONSSELECTED = Messages.getInstance().getStaticText("SelectImportJobDefinitonsWizardPage_errormessage_nojobdefinitionsselected");
   
   /** Der JobdefinitionenController, um Job-Definitionen zu lesen */
   private final JobDefinitionsController m_JobDefsController;
   
   // Komponenten
   private Composite m_Container;
   /**
    * Created in createControl, so every method that uses it assumes createControl has already run.
    */
   private TableViewer m_JobDefsViewer;
   private TableViewerColumn m_ColName;
   private TableViewerColumn m_ColTitle;
   private TableViewerColumn m_ColDescription;
   /**
    * Has no fixed width; setColSizes sets it to whatever width the other three columns leave free.
    */
   private TableViewerColumn m_ColCommand;
   /**
    * Checking it checks all rows; it is also set back automatically when the rows' check state
    * changes through selection events.
    */
   private Button m_CheckAllJobDefs;


   /**
    * Erzeugt die Wizard-Seite
    */
   protected SelectImportJobDefinitonsWizardPage(JobDefinitionsController jobDefsController)
   {
      super(PAGE_NAME);
      
      this.setTitle(SelectImportJobDefinitonsWizardPage.TITLE);
      this.setDescription(SelectImportJobDefinitonsWizardPage.DESCRIPTION);
      this.setImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("wizardImportIcon"));
      // Kept only to be passed to the content provider in createControl, so it must be set before
      // the control is built.
      m_JobDefsController = jobDefsController;
   }
   
   /**
    * Setzt die Job-Definitionen, die gefunden wurden
    *
    * @param importJDI die zu importierenden Job-Definitionen
    */
   public void setImportJobDefintionsInput(ImportJobDefinitionsInput importJDI)
   {
      // Throws a NullPointerException if createControl has not run yet, because the viewer field
      // is still null.
      m_JobDefsViewer.setInput(importJDI);
      // New rows can change whether a vertical scrollbar appears, which changes the client width
      // the command column is fitted to.
      setColSizes();
      
      // An empty input leaves the page incomplete, because createControl set it incomplete and
      // only checking a row can complete it.
      if (m_JobDefsViewer.getTable().getItems().length == 0)
      {
         setMessage(WARNINGMESSAGE_NOJOBDEFINTIONS, WizardPage.WARNING);
      }
      else
      {
         setDescription(DESCRIPTION);
      }
   }
   
   /**
    * Liefert die ausgewählten Job-Definitionen
    * 
    * @return die ausgewählten Job-Definitionen
    */
   public List<ImportJobDefinitionData> getImportJobDefinitions()
   {
      // A fresh list on each call, in the table's current sort order, holding only the checked
      // rows.
      List<ImportJobDefinitionData> importJobDefs = new Vector<ImportJobDefinitionData>();
      
      for (TableItem item : m_JobDefsViewer.getTable().getItems())
      {
         if (item.getChecked())
         {
            // Relies on the content provider supplying JobDefinition objects as row data; any
            // other type makes this cast fail.
            importJobDefs.add(new ImportJobDefinitionData((JobDefinition)item.getData()));
         }
      }
      
      return importJobDefs;
   }

   /**
    * {@inheritDoc}
    * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
    */
   public void createControl(Composite parent)
   {
      // Container erzeugen
      m_Container = new Composite(parent,SWT.NONE);

      GridLayout layout = new GridLayout();
      m_Container.setLayout(layout);
      
      // Liste mit Job-Definitionen
      Label lblJobDefs = new Label(m_Container, SWT.NONE);
      lblJobDefs.setText(SelectImportJobDefinitonsWizardPage.LABEL_JOBDEFINITIONS);

      // SWT.CHECK gives each row its own check box, and that box, not the highlighted row, is what
      // marks a definition for import.
      Table jobDefsTable = new Table(m_Container, SWT.CHECK | SWT.BORDER | SWT.SINGLE
            | SWT.FULL_SELECTION);
      // Tags the table with a fixed name under the key TEST_COMP_NAME so it can be found by that
      // key.
      jobDefsTable.setData("TEST_COMP_NAME", "SelectImportJobDefinitionWizardPage_Table_JobDefinitions");
      jobDefsTable.setHeaderVisible(true);
      GridData jobDefsTableData = new GridData(SWT.FILL, SWT.FILL, true, false);
      // Fixed height of 265 pixels; the layout data grabs extra horizontal space only, so the
      // table does not grow vertically.
      jobDefsTableData.heightHint = 265;
      jobDefsTable.setLayoutData(jobDefsTableData);

      m_JobDefsViewer = new TableViewer(jobDefsTable);
      ImportJobDefinitionsContentProvider contentProvider = new ImportJobDefinitionsContentProvider(m_JobDefsController);
      m_JobDefsViewer.setContentProvider(contentProvider);
      
      m_ColName = new TableViewerColumn(m_JobDefsViewer, SWT.LEFT);
      m_ColName.getColumn().setText(SelectImportJobDefinitonsWizardPage.COLUMN_NAME);
      // Name, Title and Description start at 130, 115 and 115 pixels; these widths are subtracted
      // in setColSizes.
      m_ColName.getColumn().setWidth(130);
      m_ColName.getColumn().setResizable(true);
      
      m_ColTitle = new TableViewerColumn(m_JobDefsViewer, SWT.LEFT);
      m_ColTitle.getColumn().setText(SelectImportJobDefinitonsWizardPage.COLUMN_TITLE);
      m_ColTitle.getColumn().setWidth(115);
      m_ColTitle.getColumn().setResizable(true);

      m_ColDescription = new TableViewerColumn(m_JobDefsViewer, SWT.LEFT);
      m_ColDescription.getColumn().setText(SelectImportJobDefinitonsWizardPage.COLUMN_DESCRIPTION);
      m_ColDescription.getColumn().setWidth(115);
      m_ColDescription.getColumn().setResizable(true);

      m_ColCommand = new TableViewerColumn(m_JobDefsViewer, SWT.LEFT);
      m_ColCommand.getColumn().setText(SelectImportJobDefinitonsWizardPage.COLUMN_COMMAND);
      // Not resizable because its width is always computed from the other columns and would be
      // overwritten on the next resize.
      m_ColCommand.getColumn().setResizable(false);
      
      m_JobDefsViewer.setLabelProvider(new ImportJobDefinitionsLabelProvider());
      
      // Sortierkriterien: 1 = Name, 2 = Titel, 3 = Beschreibung
      jobDefsTable.setSortColumn(m_ColName.getColumn());
      // The header arrow and the sorter below must agree: criterion 1 (name) ascending, matching
      // SWT.UP on the name column.
      jobDefsTable.setSortDirection(SWT.UP);
      m_JobDefsViewer.setSorter(new JobDefinitionsViewerSorter(1, true));

      m_CheckAllJobDefs = new Button(m_Container,SWT.CHECK);
      m_CheckAllJobDefs.setData("TEST_COMP_NAME", "SelectImportJobDefinitionWizardPage_Button_SelectAllJobDefinitions");
      m_CheckAllJobDefs.setText(SelectImportJobDefinitonsWizardPage.BUTTONLABEL_SELECTALLJOBDEFINITIONS);
      
      setControl(m_Container);
      // Starts incomplete; only checkPageComplete finding a checked row lets the wizard proceed.
      setPageComplete(false);
      
      // Listeners are attached last because they reference all columns and the button, which must
      // exist first.
      initListeners();
   }

   /**
    * {@inheritDoc}
    * @see org.eclipse.jface.dialogs.IDialogPage#getControl()
    */
   public Control getControl()
   {
      // Null before createControl has run.
      return m_Container;
   }


   /**
    * Initialisiert die Listener der Komponenten.
    */
   private void initListeners()
   {
      // Tabelle mit den zu importierenden Job-Definitionen
      m_JobDefsViewer.getTable().addControlListener(new ControlAdapter()
      {
         public void controlResized(ControlEvent evt)
         {
            // Refits the command column whenever the table itself changes size, for example when
            // the dialog is resized.
            setColSizes();
         }
      });
      
      m_JobDefsViewer.addSelectionChangedListener(new ISelectionChangedListener()
      {
         public void selectionChanged(SelectionChangedEvent evt)
         {
            // Completion is recomputed first so the error message reflects the rows' current check
            // state.
            checkPageComplete();
            updateCheckAllJobDefinitionsButton();
         }
      });
      
      // Spalte Name der Job-Definition
      m_ColName.getColumn().addControlListener(new ControlAdapter()
      {
         public void controlResized(ControlEvent evt)
         {
            // Dragging any of the three resizable columns shrinks or grows the command column by
            // the same amount so the row still fills the table.
            setColSizes();
         }
      });
      
      m_ColName.getColumn().addSelectionListener(new SelectionAdapter()
      {
         public void widgetSelected(SelectionEvent evt)
         {
            // Criterion numbers passed to the sorter: 1 is name, 2 is title, 3 is description; the
            // command column has no sort listener.
            changeSorting(m_ColName.getColumn(), 1);
         }
      });
      
      // Spalte Titel der Job-Definition
      m_ColTitle.getColumn().addControlListener(new ControlAdapter()
      {
         public void controlResized(ControlEvent evt)
         {
            setColSizes();
         }
      });
      
      m_ColTitle.getColumn().addSelectionListener(new SelectionAdapter()
      {
         public void widgetSelected(SelectionEvent evt)
         {
            changeSorting(m_ColTitle.getColumn(), 2);
         }
      });
      
      // Spalte Beschreibung der Job-Definition
      m_ColDescription.getColumn().addControlListener(new ControlAdapter()
      {
         public void controlResized(ControlEvent evt)
         {
            setColSizes();
         }
      });
      
      m_ColDescription.getColumn().addSelectionListener(new SelectionAdapter()
      {
         public void widgetSelected(SelectionEvent evt)
         {
            changeSorting(m_ColDescription.getColumn(), 3);
         }
      });
      
      // Button, um alle Job-Definitionen zu selektieren
      m_CheckAllJobDefs.addSelectionListener(new SelectionAdapter()
      {
         public void widgetSelected(SelectionEvent evt)
         {
            // Copies the button's new state to every row, so unchecking the button unchecks all
            // rows.
            for (TableItem item : m_JobDefsViewer.getTable().getItems())
            {
               item.setChecked(m_CheckAllJobDefs.getSelection());
            }

            // Calling setChecked from code sends no SWT event, so completion has to be recomputed
            // explicitly here.
            checkPageComplete();
         }
      });
   }

   /**
    * Bestimmt die Breite der Spalten
    */
   private void setColSizes()
   {
      // Called after new input, on table resizes and on resizes of the three resizable columns.
      Table treeDocs = m_JobDefsViewer.getTable();
      Rectangle area = treeDocs.getClientArea();
      int iWidth = area.width;
      // The command column takes whatever width remains of the client area, which already excludes
      // a shown vertical scrollbar, e.g. client width 600 minus 130 + 115 + 115 gives 240.
      m_ColCommand.getColumn().setWidth(iWidth - m_ColName.getColumn().getWidth() - m_ColTitle.getColumn().getWidth() - m_ColDescription.getColumn().getWidth());
   }
   
   /**
    * Prüft, ob eine Job-Definition ausgewählt wurde.
    */
   private void checkPageComplete()
   {
      TableItem[] items = m_JobDefsViewer.getTable().getItems();
      boolean bNoItemsChecked = true;
      // Stops at the first checked row; with zero rows the flag stays true, so an empty table
      // shows the error and stays incomplete.
      for (int iIndex = 0; iIndex < items.length && bNoItemsChecked; iIndex++)
      {
         TableItem item = items[iIndex];
         if (item.getChecked())
         {
            bNoItemsChecked = false;
         }
      }
      
      if (bNoItemsChecked)
      {
         // Error-level message shown while no row is checked.
         setMessage(ERRORMESSAGE_NOJOBDEFINTIONSSELECTED, WizardPage.ERROR);
      }
      else
      {
         setMessage(DESCRIPTION);
      }
      // Example: three rows with the second one checked gives bNoItemsChecked false, the
      // description as message and a complete page.
      setPageComplete(!bNoItemsChecked);
   }
   
   /**
    * Prüft, ob alle Job-Definitionen ausgewählt wurden.
    */
   private void updateCheckAllJobDefinitionsButton()
   {
      TableItem[] items = m_JobDefsViewer.getTable().getItems();
      boolean bAll = true;
      // Stops at the first unchecked row; with zero rows the flag stays true, so the select-all
      // button ends up selected.
      for (int iIndex = 0; iIndex < items.length && bAll; iIndex++)
      {
         TableItem item = items[iIndex];
         if (!item.getChecked())
         {
            bAll = false;
         }
      }
      m_CheckAllJobDefs.setSelection(bAll);
   }
   
   /**
    * Wechselt die Sortierung der Job-Definitionen in der Tabelle.
    * 
    * @param selectedColumn die angeklickte Spalte
    * @param iCriteria das zugehörige Sortierkriterium
    */
   private void changeSorting(TableColumn selectedColumn, int iCriteria)
   {
      Table jobDefsTable = m_JobDefsViewer.getTable();
      
      // Checked rows are saved before the sorter changes, because setting a sorter refreshes the
      // viewer and rows can change position and lose their check state.
      List<ImportJobDefinitionData> importJobDefDataList = getImportJobDefinitions();
      
      // aktuelle Sortierung abfragen
      TableColumn sortCol = jobDefsTable.getSortColumn ();
      
      // Clicking the column already sorted on flips the direction; clicking another column
      // switches to it in ascending order.
      if (selectedColumn.equals(sortCol))
      {
         int iSortDirection = jobDefsTable.getSortDirection();
         boolean bAsc;
         // Only SWT.UP turns into descending; DOWN or no direction becomes ascending. Example:
         // name column sorted UP, clicked again, becomes DOWN with a descending sorter.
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
         // A new sorter instance is set each time; the criterion and direction are fixed at
         // construction.
         m_JobDefsViewer.setSorter(new JobDefinitionsViewerSorter(iCriteria, bAsc));
      }
      else
      {
         jobDefsTable.setSortColumn(selectedColumn);
         jobDefsTable.setSortDirection(SWT.UP);
         m_JobDefsViewer.setSorter(new JobDefinitionsViewerSorter(iCriteria, true));       
      }
      
      // ausgewählte Job-Definitionen wieder finden
      for (ImportJobDefinitionData importJobDefData : importJobDefDataList)
      {
         // Rows are matched by job definition name, not by identity, because the rows after the
         // refresh may hold different objects.
         TableItem[] items = jobDefsTable.getItems();
         boolean bFind = false;
         for (int iIndex = 0; !bFind && iIndex < items.length; iIndex ++)
         {
            TableItem item = items[iIndex];
            JobDefinition jobDef = (JobDefinition)item.getData();
            if (importJobDefData.getJobDefinition().getName().equals(jobDef.getName()))
            {
               // Only sets checks and never clears them; when two rows share a name, each saved
               // entry checks only the first of them.
               item.setChecked(true);
               bFind = true;
            }
         }
      }
   }
}
