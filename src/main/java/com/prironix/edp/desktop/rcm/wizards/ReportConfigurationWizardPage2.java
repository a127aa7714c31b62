/*
 * Builds the second wizard page, where each document type gets one of three processing modes:
 * Ignore, Complete, or Extract with an XSL transformation read from disk. Each table row is a
 * MapEntryStringIExtractorSetting that pairs a document type with its IExtractorSetting, and the
 * rows are held in a HashSet given to the table viewer. The radio buttons and the file chooser
 * change the settings of the selected rows in place and then refresh the viewer, and the export
 * button writes the bytes of one row back to disk. A selection listener reads those settings back
 * to decide which radio is checked and which controls are enabled. Rows come from the document
 * definitions and, when a configuration is given, from the extractor settings it already holds.
 */
package com.prironix.edp.desktop.rcm.wizards;

import com.prironix.edp.commons.edd.definition.model.DocumentDefinition;
import com.prironix.edp.commons.reporting.ExtractorSetting;
import com.prironix.edp.commons.reporting.IExtractorSetting;
import com.prironix.edp.commons.reporting.IReportConfiguration;
import com.prironix.edp.commons.system.ISystemProperties;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.model.EDDProvider;
import com.prironix.edp.desktop.rcm.Messages;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

/**
 * The page stores no per-row state of its own; each row's mode lives in its IExtractorSetting and
 * is encoded as a null file name with null bytes for Ignore, an empty name with an empty byte
 * array for Complete, and a file name with the XSL bytes for Extract.
 */
public class ReportConfigurationWizardPage2 extends WizardPage
{
   private static final String WINDOW_TITLE_SUPER = Messages.Wizard_Second_page;
   /**
    * The title marks this page as step 2 of 6 of the wizard.
    */
   private static final String WINDOW_TITLE = Messages.Wizard_Create_a_Report_Configuration + " (2/6) - " 
                              + Messages.Document_extractors;
   private static final String WINDOW_DESCRIPTION = Messages.Wizard_Add_Extractors;
   private static final String LABEL_DOCUMENTTYPE = Messages.Wizard_Document_type;
   private static final String LABEL_PROCESSINGTYPE = Messages.Processingtype;
   private static final String LABEL_PROCESSING = Messages.Label_Processing;
   private static final String LABEL_IGNORE = Messages.Label_Ignore;
   private static final String LABEL_COMPLETE = Messages.Label_Complete;
   private static final String LABEL_EXTRACT = Messages.Label_Extract;
   private static final String CHOOSE_TRANSFORMATION = Messages.Choose_Transformation;
   private static final String LABEL_EXPORT = Messages.Export_transformation;
   private static final String XSLT_ERROR_TITLE = Messages.Xslt_error_title;
   
   // controls
   private Button m_ignoreButton;
   private Button m_completeButton;
   private Button m_extractButton;   
   private Button m_searchExtractorButton;
   private Button m_exportButton;
   private Text m_extractorText;
   private Table m_extractorTable;
   private TableViewer m_tableViewer;
   private Composite m_container;
   
   /**
    * Null when the no-argument constructor is used, in which case createControl builds rows only
    * from the document definitions; otherwise the settings in this configuration's extractor map
    * are also turned into rows.
    */
   private IReportConfiguration m_reportConfiguration;
   
   /**
    * Constructor
    */
   public ReportConfigurationWizardPage2()
   {
      super(WINDOW_TITLE_SUPER);
      this.setTitle(WINDOW_TITLE);
      this.setDescription(WINDOW_DESCRIPTION); 
   }
   
   /*
    * @param reportConfiguration - the ReportConfiguration
    */
   public ReportConfigurationWizardPage2(IReportConfiguration reportConfiguration)
   {
      super(WINDOW_TITLE_SUPER);
      this.setTitle(WINDOW_TITLE);
      this.setDescription(WINDOW_DESCRIPTION);
      // Only the reference is kept here; its extractor map is not read until createControl runs.
      m_reportConfiguration = reportConfiguration;
   }
   
   /**
    * Returns null until createControl has created the viewer.
    */
   public TableViewer getTableViewer()
   {
      return m_tableViewer;
   } 
   
   /*
    * @param strPath - String values which gives the path
    * @return extractor - returns given extractor, an empty byte array if the
    *                      path isn't given, or null if the file cannot be read
    */
   public byte[] getExtractor(String strPath)
   {
      // An empty path returns before any file access and yields an empty array, the same value the
      // Complete mode stores as its transformation.
      if (strPath.isEmpty() || strPath.equals(""))
     {
     return new byte[0];
     }
      FileInputStream fileInputStream = null;
      File file = new File(strPath);
      // The buffer is sized from the file length before reading, and the cast to int bounds that
      // length. On an IOException a warning is shown and null is returned.
      byte[] extractor = new byte[(int) file.length()];
      try
      {
         fileInputStream = new FileInputStream(file);
         fileInputStream.read(extractor);
         fileInputStream.close();
      }
      catch (IOException e)
      {
         // The warning uses the exception class name as its title and the exception message as its
         // text; the stream is then closed with close errors ignored, and the null result tells
         // the file chooser handler to leave the rows unchanged.
         MessageDialog.openWarning(Display.getDefault().getActiveShell(), e.getClass().getName(), e.getLocalizedMessage());
         if (fileInputStream != null)
         {
            try
            {
               fileInputStream.close();
            }
            catch (IOException ex)
            {
            }
         }
         extractor = null;
      }
      return extractor;
   }

   /*
    * (non-Javadoc)
    * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
    */
   public void createControl( Composite parent )
   {     
      // The container is a three-column grid: the table and the export button span all three
      // columns, and the Processing label sits in the first column beside a composite that spans
      // the other two.
      m_container = new Composite(parent, SWT.NULL);

      GridLayout layout = new GridLayout();
      layout.numColumns = 3;
      m_container.setLayout(layout);
      
      Composite tableComposite = new Composite(m_container, SWT.NULL);
      TableColumnLayout tableLayout = new TableColumnLayout();
      tableComposite.setLayout(tableLayout);
      // The table composite grabs extra space in both directions, so it takes whatever height the
      // radio block below leaves free.
      GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
      tableComposite.setLayoutData(gridData);
      // MULTI allows several rows to be selected at once, and every mode handler below iterates
      // over the whole selection.
      m_tableViewer = new TableViewer(tableComposite, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
      // first column
      TableViewerColumn col = new TableViewerColumn(m_tableViewer, SWT.NONE);
      col.getColumn().setWidth(100);
      col.getColumn().setText(LABEL_DOCUMENTTYPE);
      col.setLabelProvider(new ColumnLabelProvider()
      {
         @Override
         public String getText(Object element)
         {
            // Every element of the input set is a MapEntryStringIExtractorSetting, so this cast
            // holds for all rows; the first column shows the key, which is the document type.
            MapEntryStringIExtractorSetting entry = (MapEntryStringIExtractorSetting) element;
            return entry.getKey();
         }
      });
      // second column
      TableViewerColumn extractorCol = new TableViewerColumn(m_tableViewer, SWT.NONE);
      extractorCol.getColumn().setWidth(500);
      extractorCol.getColumn().setText(LABEL_PROCESSINGTYPE);
      extractorCol.setLabelProvider(new ColumnLabelProvider()
      {
         @Override
         public String getText(Object element)
         {
            MapEntryStringIExtractorSetting entry = (MapEntryStringIExtractorSetting) element;
            // The label depends on the file name alone. A null name shows Ignore, an empty name
            // shows Complete, and any other name shows Extract with the name in parentheses; for
            // example, a row holding "a.xsl" is shown as the Extract label followed by "(a.xsl)".
            if (null == entry.getValue().getFileName())
            return LABEL_IGNORE;
            if (entry.getValue().getFileName().equals(""))
            return LABEL_COMPLETE;
            return LABEL_EXTRACT + " (" + entry.getValue().getFileName() + ")"; //$NON-NLS-2$
         }
      });
      // The TableColumnLayout distributes the table width by these weights, 20 to 80. For example,
      // a 600-pixel-wide table gives the columns about 120 and 480 pixels.
      tableLayout.setColumnData(col.getColumn(), new ColumnWeightData(20, true));
      tableLayout.setColumnData(extractorCol.getColumn(), new ColumnWeightData(80, true));
      
      m_extractorTable = m_tableViewer.getTable();
      m_extractorTable.setHeaderVisible(true);
      m_extractorTable.setLinesVisible(false);
      m_tableViewer.setContentProvider(ArrayContentProvider.getInstance());
      // An empty HashSet is set first so that the cast further down can read it back and fill it.
      // The set keeps no order and no sorter is set, so rows appear in hash order rather than in
      // definition order.
      m_tableViewer.setInput(new HashSet<MapEntryStringIExtractorSetting>());
      GridData gridDataTable = new GridData();
      gridDataTable.verticalAlignment = GridData.FILL;
      gridDataTable.horizontalSpan = 3;
      gridDataTable.grabExcessHorizontalSpace = true;
      gridDataTable.grabExcessVerticalSpace = true;
      gridDataTable.horizontalAlignment = GridData.FILL;
      m_tableViewer.getControl().setLayoutData(gridDataTable);
      
      EDPImageRegistry reg = EDPImageRegistry.getInstance();
      m_exportButton = new Button(m_container, SWT.PUSH);
      // The icon is looked up by its key in the shared image registry.
      m_exportButton.setImage(reg.getImage("exportIcon"));
      m_exportButton.setToolTipText(LABEL_EXPORT);
      GridData gButtonExport = new GridData();
      gButtonExport.horizontalSpan = 3;
      m_exportButton.setLayoutData(gButtonExport);
      // Export starts disabled; the Extract and file chooser handlers and the selection listener
      // enable it.
      m_exportButton.setEnabled(false);
      
      m_exportButton.addListener(SWT.Selection, new Listener()
      {
         public void handleEvent( Event event )
         {
            ExportWizard exportWiz = new ExportWizard();
            WizardDialog exportDialog = new WizardDialog((Display.getDefault().getActiveShell()), exportWiz); 
            if (exportDialog.open() == IDialogConstants.OK_ID)
            {
               // The export wizard supplies a target directory. Backslashes in that path are
               // replaced by the FILE_SEPARATOR constant before the row's file name is appended to
               // it.
               String strPath = exportWiz.getPath();
               strPath = strPath.replace("\\", ISystemProperties.FILE_SEPARATOR);
               FileOutputStream fos = null;
               BufferedOutputStream bos = null;
               // Only the first selected row is exported, even when several rows are selected. Its
               // stored file name and transformation bytes are written to the chosen directory,
               // and a FileOutputStream built from a File replaces any existing file of that name.
               IStructuredSelection selection = (IStructuredSelection) m_tableViewer.getSelection();
               MapEntryStringIExtractorSetting entry = (MapEntryStringIExtractorSetting) selection.getFirstElement();
               File f = new File(strPath + ISystemProperties.FILE_SEPARATOR + entry.getValue().getFileName());
               byte resBytes[] = entry.getValue().getTransformation();
               try
               {
                  fos = new FileOutputStream(f);
                  bos= new BufferedOutputStream(fos);
                  bos.write(resBytes);
                  // Closing the buffered stream flushes it and also closes the file stream
                  // underneath, so the following close of fos has no further effect.
                  bos.close();
                  fos.close();
               }
               catch (IOException e)
               {
                  // On failure the warning is shown in the same form as in getExtractor, and both
                  // streams are then closed with close errors ignored.
                  MessageDialog.openWarning(Display.getDefault().getActiveShell(), e.getClass().getName(), e.getLocalizedMessage());
                  if (bos != null)
                  {
                     try
                     {
                        bos.close();
                     }
                     catch (IOException ex)
                     {
                     }
                  }
                  if (fos != null)
                  {
                     try
                     {
                        fos.close();
                     }
                     catch (IOException ex)
                     {
                     }
                  }
               }
            }
         };
      });
      
      Label dokumentenartProcessingLabel = new Label(m_container, SWT.NONE);
      dokumentenartProcessingLabel.setText(LABEL_PROCESSING);
      // The label is aligned to the top so that it stays level with the first radio button.
      dokumentenartProcessingLabel.setLayoutData(new GridData(SWT.NONE, SWT.TOP, false, false));
      
      // composition of the buttons
      // for example: ignore, complete etc
      Composite processingTypeComposite = new Composite(m_container, SWT.NONE);
      GridData gTypComposite = new GridData();
      gTypComposite.horizontalSpan = 2;
      gTypComposite.grabExcessHorizontalSpace = true;
      gTypComposite.horizontalAlignment = GridData.FILL;
      processingTypeComposite.setLayoutData(gTypComposite);
      GridLayout gTypComLayout = new GridLayout(2, false);
      gTypComLayout.marginHeight = 0;
      // Zero vertical margin keeps the radio block aligned with the Processing label.
      processingTypeComposite.setLayout(gTypComLayout);
      
      // ignore button
      m_ignoreButton = new Button(processingTypeComposite, SWT.RADIO);
      m_ignoreButton.setText(LABEL_IGNORE);
      GridData gIgnore = new GridData();
      gIgnore.horizontalSpan = 2;
      m_ignoreButton.setLayoutData(gIgnore);
      // All three radios start disabled; the selection listener enables them once at least one row
      // is selected.
      m_ignoreButton.setEnabled(false);
      m_ignoreButton.addListener(SWT.Selection, new Listener()
      {   
         public void handleEvent( Event event )
         {
            // Ignore writes a null name and null bytes into each selected row, which both the
            // label provider and the selection listener read as Ignore.
            m_searchExtractorButton.setEnabled(false);
            m_exportButton.setEnabled(false);
            IStructuredSelection selection = (IStructuredSelection) m_tableViewer.getSelection();
            
            MapEntryStringIExtractorSetting entry;            
            for (Iterator<?> iterator = selection.iterator(); iterator.hasNext();)
            {
               entry = (MapEntryStringIExtractorSetting) iterator.next();
               entry.getValue().setFileName(null);
               entry.getValue().setTransformation(null);
            }
            // Setting the same input again makes the viewer rebuild its rows, so the labels show
            // the changed settings.
            m_tableViewer.setInput(m_tableViewer.getInput());
            // The path field is cleared so that a later click on Extract shows the prompt again.
            m_extractorText.setText("");
         }
      });
      
      // complete button
      m_completeButton = new Button(processingTypeComposite, SWT.RADIO);
      m_completeButton.setText(LABEL_COMPLETE);
      GridData gComplete = new GridData();
      gComplete.horizontalSpan = 2;
      m_completeButton.setLayoutData(gComplete);
      m_completeButton.setEnabled(false);
      m_completeButton.addListener(SWT.Selection, new Listener()
      {
         public void handleEvent( Event event )
         {
            m_searchExtractorButton.setEnabled(false);
            m_exportButton.setEnabled(false);    
            IStructuredSelection selection = (IStructuredSelection) m_tableViewer.getSelection();
            MapEntryStringIExtractorSetting entry;            
            for (Iterator<?> iterator = selection.iterator(); iterator.hasNext();)
            {
               entry = (MapEntryStringIExtractorSetting) iterator.next();
               // Complete stores an empty name and an empty, non-null array. The selection
               // listener tests for that empty array to tell Complete apart from Ignore.
               entry.getValue().setFileName("");
               entry.getValue().setTransformation(new byte[0]);
            }
            m_tableViewer.setInput(m_tableViewer.getInput());
            m_extractorText.setText("");
         }
      });
      
      // extract button
      m_extractButton = new Button(processingTypeComposite, SWT.RADIO);
      m_extractButton.setText(LABEL_EXTRACT);
      GridData gExtract = new GridData();
      gExtract.horizontalSpan = 2;
      m_extractButton.setLayoutData(gExtract);
      m_extractButton.setEnabled(false);
      m_extractButton.addListener(SWT.Selection, new Listener()
      {
         public void handleEvent( Event event )
         {
            // Extract changes no row data by itself. It only enables the file chooser, and a row
            // becomes an Extract row once a file has been chosen.
            m_searchExtractorButton.setEnabled(true);
            if (m_extractorText.getText().equals(""))
            {
               // When no path is shown, the prompt is placed in the read-only field and export
               // stays off until a file is picked.
               m_extractorText.setText(CHOOSE_TRANSFORMATION);
               m_exportButton.setEnabled(false);
            }
            else
            {
               m_exportButton.setEnabled(true);
            }
         }
      });
      
      Composite composite = new Composite(processingTypeComposite, SWT.NONE);
      GridLayout gridLayout = new GridLayout(2, false);
      gridLayout.marginHeight = 0;
      gridLayout.marginWidth= 0;
      // The left margin of 15 indents the path field and the chooser button below the radio
      // buttons.
      gridLayout.marginLeft = 15;
      gridLayout.marginRight = 0;
      composite.setLayout(gridLayout);
      GridData gridDataLayout = new GridData(GridData.FILL, SWT.CENTER, true, false);
      gridDataLayout.horizontalSpan = 2;
      composite.setLayoutData(gridDataLayout);
      
      m_extractorText = new Text(composite, SWT.BORDER| SWT.READ_ONLY | SWT.SINGLE); //without read_only Text modfiable is true
      m_extractorText.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, false));
      m_searchExtractorButton = new Button(composite, SWT.PUSH);
      m_searchExtractorButton.setText("...");
      m_searchExtractorButton.setEnabled(false);
      m_searchExtractorButton.addListener(SWT.Selection, new Listener()
      {
         public void handleEvent( Event event )
         {
            // The dialog lists only files matching *.xsl, and no starting directory is set.
            String[] filterExt = {"*.xsl"};
            FileDialog dialog = new FileDialog(getShell());
            dialog.setFilterExtensions(filterExt);
            dialog.setFilterPath(null);
            String strPath = dialog.open();
            // dialog was cancelled
            if (strPath == null)
            {
               return;
            }
            // A null result means the read failed and a warning was already shown, so the method
            // returns before the path field or any row is changed.
            byte[] transformation = getExtractor(strPath);
            if (transformation == null)
            {
               return;
            }
            // The displayed path is the source of the file name stored in each row below.
            m_extractorText.setText(strPath);
        
            IStructuredSelection selection = (IStructuredSelection) m_tableViewer.getSelection();
            MapEntryStringIExtractorSetting entry;
            
            for (Iterator<?> iterator = selection.iterator(); iterator.hasNext();)
            {
               entry = (MapEntryStringIExtractorSetting) iterator.next();
               // The file name is the last path element by the platform's separator, so "/xsl/a.xsl" gives "a.xsl".
               entry.getValue().setFileName( new File(m_extractorText.getText()).getName() );
               // The same file is applied to every selected row, each row getting its own copy of
               // the bytes read once.
               entry.getValue().setTransformation(transformation.clone());   
            }
            m_tableViewer.setInput(m_tableViewer.getInput());  
           
            // After a successful pick, the selected rows hold a transformation that can be
            // exported.
            m_exportButton.setEnabled(true);
         }   
      });

      // The cast relies on the HashSet set as input earlier. The loop adds one row per document
      // definition, and each new row starts in Ignore mode with a null name and null bytes.
      HashSet<MapEntryStringIExtractorSetting> input = (HashSet<MapEntryStringIExtractorSetting>) m_tableViewer.getInput();
      List<DocumentDefinition> documentTypes = EDDProvider.getInstance().getEDD().getDocDefManager().getDocDefs();
      Iterator<?> iterator = documentTypes.iterator();
      DocumentDefinition documentDefinition;
      MapEntryStringIExtractorSetting entry;
      String strDocDef;
      while (iterator.hasNext())
      {
         documentDefinition = (DocumentDefinition) iterator.next();
         strDocDef = documentDefinition.getDocType();
         // The document type string serves both as the row key and as the doc type of the new
         // setting.
         entry = new MapEntryStringIExtractorSetting(strDocDef, new ExtractorSetting(strDocDef, null, null));
         input.add(entry);
      }
 
      m_tableViewer.setInput(input);
      
      m_tableViewer.addSelectionChangedListener(new ISelectionChangedListener()
      {
         // On every selection change, the listener checks whether all selected rows share one
         // transformation and sets the radios, path field and buttons to match. With nothing
         // selected, every control is disabled and unchecked.
         public void selectionChanged(SelectionChangedEvent event)
         {
            IStructuredSelection selection = (IStructuredSelection) m_tableViewer.getSelection();
            if (selection.isEmpty() == false)
            {
               MapEntryStringIExtractorSetting entry;
               IExtractorSetting value;
               byte[] valueTransformation, otherTransformation;
               List<IExtractorSetting> values = new ArrayList<IExtractorSetting>();
               boolean bDefinedSelection = true;
               
               for (Iterator<?> iterator = selection.iterator(); iterator.hasNext();)
               {
                  entry = (MapEntryStringIExtractorSetting) iterator.next();
                  value = entry.getValue();
                  valueTransformation = value.getTransformation(); 
                  values.add(value);
                  // Each new value is compared against every value collected so far, itself
                  // included, so bDefinedSelection ends true only when all selected
                  // transformations are equal in content. Arrays.equals treats two nulls as equal
                  // and a null against an empty array as different, so two Ignore rows give true
                  // while an Ignore row and a Complete row give false.
                  for (Iterator<?> iterator2 = values.iterator(); iterator2.hasNext();)
                  {
                     value = (IExtractorSetting) iterator2.next();
                     otherTransformation = value.getTransformation();
                     if (! Arrays.equals(valueTransformation, otherTransformation))
                     {
                        bDefinedSelection = false;
                     }
                  }
               }
               
               // When all rows share a transformation, the first collected value decides the mode:
               // null checks Ignore, an empty array checks Complete, and anything else checks
               // Extract with that value's file name shown. All three radios stay enabled so the
               // whole selection can be switched to another mode.
               if (bDefinedSelection)
               {
                  value = values.get(0);
                  byte[] trans = value.getTransformation();
                  if (null == trans)
                  {
                     m_ignoreButton.setSelection(true);
                     m_ignoreButton.setEnabled(true);
                     m_completeButton.setSelection(false);
                     m_completeButton.setEnabled(true);
                     m_extractButton.setSelection(false);
                     m_extractButton.setEnabled(true);
                     m_searchExtractorButton.setEnabled(false);
                     m_exportButton.setEnabled(false);
                     m_extractorText.setText("");
                     return;
                  }
                  else if (Arrays.equals(new byte[0], trans))
                  {
                     m_ignoreButton.setSelection(false);
                     m_ignoreButton.setEnabled(true);
                     m_completeButton.setSelection(true);
                     m_completeButton.setEnabled(true);
                     m_extractButton.setSelection(false);
                     m_extractButton.setEnabled(true);
                     m_searchExtractorButton.setEnabled(false);
                     m_exportButton.setEnabled(false);
                     m_extractorText.setText("");
                     return;
                  }
                  else
                  {
                     m_ignoreButton.setSelection(false);
                     m_ignoreButton.setEnabled(true);
                     m_completeButton.setSelection(false);
                     m_completeButton.setEnabled(true);
                     m_extractButton.setSelection(true);
                     m_extractButton.setEnabled(true);
                     m_searchExtractorButton.setEnabled(true);
                     m_exportButton.setEnabled(true);
                     m_extractorText.setText(value.getFileName());
                     return;
                  }
               }
               else
               {
                  // For mixed modes, every radio is left unchecked but enabled, so choosing one
                  // applies it to all selected rows; the chooser and export stay disabled.
                  m_completeButton.setSelection(false);
                  m_completeButton.setEnabled(true);
                  m_ignoreButton.setSelection(false);
                  m_ignoreButton.setEnabled(true);
                  m_extractButton.setSelection(false);
                  m_extractButton.setEnabled(true);
                  m_searchExtractorButton.setEnabled(false);
                  m_exportButton.setEnabled(false);
                  m_extractorText.setText("");
                  return;
               }
            }
            // This is reached only on an empty selection, since every non-empty branch returns;
            // the path field keeps its text.
            m_completeButton.setEnabled(false);    
            m_completeButton.setSelection(false);
            m_extractButton.setEnabled(false);          
            m_extractButton.setSelection(false);
            m_ignoreButton.setEnabled(false);       
            m_ignoreButton.setSelection(false);
            m_searchExtractorButton.setEnabled(false);
            m_exportButton.setEnabled(false);
         }
      });
      
      // For an existing configuration, a new input is built from its extractor settings, keyed by
      // their map keys, and it replaces the rows built above.
      if (m_reportConfiguration != null)
      { // a configuration already exists
         Map<String, IExtractorSetting> extractorMap = m_reportConfiguration.getExtractionXSLs();
         Set<Entry<String, IExtractorSetting>> extractorSet = extractorMap.entrySet();  
         HashSet<MapEntryStringIExtractorSetting> newInput = new HashSet<MapEntryStringIExtractorSetting>();
         Iterator<Entry<String, IExtractorSetting>> extractorIterator = extractorSet.iterator();
         // add the existing entries 
         while (extractorIterator.hasNext())
         {
            Entry<String, IExtractorSetting> extractorEntry = extractorIterator.next();
            newInput.add( new MapEntryStringIExtractorSetting(extractorEntry.getKey(), extractorEntry.getValue()) );
         }
         List<DocumentDefinition> docTypes = EDDProvider.getInstance().getEDD().getDocDefManager().getDocDefs();
         Iterator<?> docTypeIterator = docTypes.iterator();
         // add the missing document types
         while (docTypeIterator.hasNext())
         {
            documentDefinition = (DocumentDefinition) docTypeIterator.next();
            strDocDef = documentDefinition.getDocType();
            boolean bCanAdd = true;
            // A document type gets a fresh Ignore row only when no stored setting has the same doc
            // type. The check uses the setting's getDocType rather than the map key; for example,
            // a stored setting with doc type "Invoice" prevents a second "Invoice" row.
            for (Iterator<?> iterator2 = extractorSet.iterator(); iterator2.hasNext();)
            {
               Entry<String, IExtractorSetting> extractorEntry = (Entry<String, IExtractorSetting>) iterator2.next();
               String strEntryDocType = extractorEntry.getValue().getDocType();
               if (strEntryDocType.equals(strDocDef))
               {
                  bCanAdd = false;
               }
            }
            if (bCanAdd)
            {
               newInput.add( new MapEntryStringIExtractorSetting(strDocDef, new ExtractorSetting(strDocDef, null, null)) );
            }
         }
         // If neither the configuration nor the document definitions yield any row, the earlier
         // input stays in place.
         if (! newInput.isEmpty())
         {
            m_tableViewer.setInput(newInput);
         }
      }
      setControl(m_container);
      // The page is marked complete at once, so the wizard can move on even when every row is left
      // in Ignore mode.
      this.setPageComplete(true);
   }  

}
