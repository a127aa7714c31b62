/*
 * Shows the validation errors of the document open in the active structured document editor as a
 * table, with a header line that summarizes how many errors are left. Workbench part events and
 * input property changes of the editor switch the viewer input through setInput and removeInput,
 * which also attach and detach this view as listener on the document and on the editor. Document
 * change notifications are passed to the UI thread, where the table and header are refreshed. A
 * double-click or Enter on a row asks the editor to select the error's source node, and resize
 * events keep the details column filling the remaining table width.
 */
package com.prironix.aps.desktop.views.problemsview;

import com.prironix.aps.desktop.imagemanagement.APSImageRegistry;
import com.prironix.aps.desktop.structuredDocumentEditor.part_new.StructuredDocumentEditor_new;
import com.prironix.edp.commons.edd.document.model.ErrorInfoType;
import com.prironix.edp.commons.edd.document.model.IDocumentListener;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.commons.edd.document.model.IError;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.model.EDPGenericEditorInput;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartConstants;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;

/**
 * Problemansicht
 *
 */
public class ProblemsView_new extends ViewPart  implements IPartListener, MouseListener, KeyListener, ControlListener, IDocumentListener, IPropertyListener {

 public static final String ID = "com.prironix.aps.desktop.problems.ProblemsView_new"; //$NON-NLS-1$

 /**
  * Column indices must match the order in which createPartControl creates the table columns, since
  * the label provider picks the cell content by these numbers.
  */
 private static final int COLUMN_NUM_ICON			= 0;
 private static final int COLUMN_NUM_SOURCE			= 1;
 private static final int COLUMN_NUM_PATH			= 2;
 private static final int COLUMN_NUM_TYPE			= 3;
 private static final int COLUMN_NUM_DETAILS		= 4;
 private TableViewer m_Viewer;
 private Label m_HeaderLabel;
 private TableColumn m_IconColumn;
 private TableColumn m_SourceColumn;
 private TableColumn m_PathColumn;
 private TableColumn m_TypeColumn;
 private TableColumn m_DetailsColumn;



 /**
  * 
  * Inhaltsanbieter der Ansicht
  *
  */
 private class ProblemsViewContentProvider implements IStructuredContentProvider {

  
  /**
   * Gibt die Fehler des Dokuments als Elemente für die Ansicht zurück
   */
  public Object[] getElements(Object inputElement) {

   // Returns null when there is no input or the input is not a document, and the document's error
   // list as an array otherwise.
   Object[] elements = null;

   if (inputElement == null) {
    return elements;
   }

   if (inputElement instanceof IEDPDocument) {
    elements = ((IEDPDocument) inputElement).getErrors().getErrors().toArray();
   }

   return elements;
  }

  public void dispose() {
  }

  public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
   // Refreshes after every input switch, so setting null empties the table.
   viewer.refresh();
  }

 }

 private class ProblemsViewLabelProvider implements ITableLabelProvider {

  public Image getColumnImage(final Object element, final int columnIndex) {
   // Only the icon column carries an image, looked up by the error's icon key; every other column
   // gets null.
   Image image = null;

   if (columnIndex == COLUMN_NUM_ICON && element instanceof IError) {
    final IError problem = (IError) element;
    image = EDPImageRegistry.getInstance().getImage(problem.getIconKey());
   }

   return image;
  }

  /**
   *  Liefert Beschriftung einer Spalte
   */
  public String getColumnText(final Object element, final int columnIndex) {
   // The icon column falls through to the default branch and keeps the empty text, so that column
   // shows only the image.
   String text = ""; //$NON-NLS-1$

   if (element instanceof IError) {
    final IError problem = (IError) element;
    switch (columnIndex) {
    case ProblemsView_new.COLUMN_NUM_SOURCE:
     text = problem.getSource().getDisplayLabel();
     break;
    case ProblemsView_new.COLUMN_NUM_DETAILS:
     text = problem.getMessage();
     break;
    case ProblemsView_new.COLUMN_NUM_PATH:
     text = problem.getSource().getAbsolutePathAsString();
     break;
    case ProblemsView_new.COLUMN_NUM_TYPE:
     text = this.errorInfoTypeToString(problem.getErrorType());
     break;
    default:
     break;
    }
   }

   return text;
  }

  /**
   *  Liefert Bezeichnung einer Fehlerart
   */
  public String errorInfoTypeToString(final ErrorInfoType type) {
   // Error types without a case keep the enum constant's own string as label.
   String errorTypeString = type.toString();
   switch (type) {
    case PATTERN:
     errorTypeString = Messages.getInstance().getStaticText("ProblemsView_new_errorinfotypelabel_pattern");
     break;
    case BASE_TYPE_PATTERN:
     errorTypeString = Messages.getInstance().getStaticText("ProblemsView_new_errorinfotypelabel_basetype");
     break;
    case STRUCTURE_MAX:
     errorTypeString = Messages.getInstance().getStaticText("ProblemsView_new_errorinfotypelabel_structuremax");
     break;
    case STRUCTURE_MIN:
     errorTypeString = Messages.getInstance().getStaticText("ProblemsView_new_errorinfotypelabel_structuremin");
     break;
    case STRUCTURE_ALLOWEDLVL:
     errorTypeString = Messages.getInstance().getStaticText("ProblemsView_new_errorinfotypelabel_structureallowedlvl");
     break;
    case STRUCTURE_MAXLVL:
     errorTypeString = Messages.getInstance().getStaticText("ProblemsView_new_errorinfotypelabel_structuremaxlvl");
     break;
    case STRUCTURE_INVALIDOCCURANCE:
     errorTypeString = Messages.getInstance().getStaticText("ProblemsView_new_errorinfotypelabel_structureinvalidoccurance");
     break;
    case MISSING_VALUE:
     errorTypeString = Messages.getInstance().getStaticText("ProblemsView_new_errorinfotypelabel_value");
     break;
    case LIST_NOTINLIST:
     errorTypeString = Messages.getInstance().getStaticText("ProblemsView_new_errorinfotypelabel_notinlist");
     break;
    default:
     break;
   }

   return errorTypeString;
  }

  public void addListener(final ILabelProviderListener listener) {

  }

  public void dispose() {

  }

  public boolean isLabelProperty(final Object element, final String property) {
   return false;
  }

  public void removeListener(final ILabelProviderListener listener) {

  }

 }


 /**
  * Editor whose document is currently shown; null whenever the viewer has no input, and this view
  * is registered as its property listener while set.
  */
 private StructuredDocumentEditor_new m_ActiveEditor = null;
 
 @Override
 public void createPartControl(final Composite parent) {
  // One-column grid: the header label row keeps its natural height at the top, the table composite
  // takes all remaining space.
  final GridLayout fillLayout = new GridLayout();
  fillLayout.numColumns = 1;
  parent.setLayout(fillLayout);

  final Composite labelComposite = new Composite(parent, SWT.TOP);
  labelComposite.setLayout(new FillLayout());
  final GridData labelCompositeLayoutData = new GridData(SWT.FILL, SWT.TOP, true, false);
  labelCompositeLayoutData.horizontalIndent = 5;
  labelComposite.setLayoutData(labelCompositeLayoutData);
  m_HeaderLabel = new Label(labelComposite, SWT.NONE);

  final Composite viewerComposite = new Composite(parent, SWT.CENTER);
  viewerComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
  viewerComposite.setLayout(new FillLayout());
  m_Viewer = new TableViewer(viewerComposite, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL);
  m_Viewer.getTable().setHeaderVisible(true);
  m_Viewer.getTable().setLinesVisible(true);

  TableColumn tableColumn = new TableColumn(m_Viewer.getTable(), SWT.NONE);
  // Fixed width of 25 for the icon-only column, not resizable by the user.
  tableColumn.setWidth(25);
  tableColumn.setResizable(false);

  m_IconColumn = tableColumn;

  tableColumn = new TableColumn(m_Viewer.getTable(), SWT.NONE);
  tableColumn.setText(Messages.getInstance().getStaticText("ProblemsView_new_columnlabel_source"));
  tableColumn.setWidth(160);
  tableColumn.setResizable(true);

  this.m_SourceColumn = tableColumn;

  tableColumn = new TableColumn(m_Viewer.getTable(), SWT.NONE);
  tableColumn.setText(Messages.getInstance().getStaticText("ProblemsView_new_columnlabel_path"));
  tableColumn.setWidth(250);
  tableColumn.setResizable(true);

  this.m_PathColumn = tableColumn;

  tableColumn = new TableColumn(m_Viewer.getTable(), SWT.NONE);
  tableColumn.setText(Messages.getInstance().getStaticText("ProblemsView_new_columnlabel_type"));
  tableColumn.setWidth(150);
  tableColumn.setResizable(true);

  this.m_TypeColumn = tableColumn;

  tableColumn = new TableColumn(m_Viewer.getTable(), SWT.NONE);
  tableColumn.setText(Messages.getInstance().getStaticText("ProblemsView_new_columnlabel_details"));
  tableColumn.setWidth(280);
  // The details column is not resizable because controlResized computes its width from the other
  // columns.
  tableColumn.setResizable(false);

  this.m_DetailsColumn = tableColumn;

  m_Viewer.setContentProvider(new ProblemsViewContentProvider());
  m_Viewer.setLabelProvider(new ProblemsViewLabelProvider());

  // Resizing the table or any of the three middle columns recomputes the details column width.
  m_Viewer.getTable().addControlListener(this);
  this.m_SourceColumn.addControlListener(this);
  this.m_PathColumn.addControlListener(this);
  this.m_TypeColumn.addControlListener(this);

  // Listener hinzufügen
  this.getSite().getPage().addPartListener(this);
  m_Viewer.getTable().addMouseListener(this);
  m_Viewer.getTable().addKeyListener(this);

  // Aktiven Editor anbinden
  if (this.getSite().getPage().getActiveEditor() != null) {
   // Picks up an editor that was already active when the view opened, since partActivated only
   // reports later activations.
   IEditorPart editor = this.getSite().getPage().getActiveEditor();
   final IEditorInput editorInput = editor.getEditorInput();
   if (editorInput != null && editorInput instanceof EDPGenericEditorInput && editor instanceof StructuredDocumentEditor_new) {
    final StructuredDocumentEditor_new xmlEditor = (StructuredDocumentEditor_new) editor;
    this.setInput(((EDPGenericEditorInput) editorInput).getDocument(), xmlEditor);
   }
  }

  // Header
  this.updateViewHeader();

 }

 @Override
 public void dispose() {
  try {
   // Unregisters from the page, the editor and the document; any exception is swallowed so the
   // remaining steps before it do not prevent disposal from finishing.
   this.getSite().getPage().removePartListener(this);
   if (m_ActiveEditor != null) {
    m_ActiveEditor.removePropertyListener(this);
   }
   this.detachDocumentListener();
  } catch (final Exception e) {
  }

 }

 @Override
 public void init(final IViewSite site) throws PartInitException {
  super.init(site);
 }

 @Override
 public void setFocus() {
  if (m_Viewer != null) {
   m_Viewer.getTable().setFocus();
  }
 }


 private IEDPDocument getMyInput() {
  // The viewer input is only ever set to a document or null, so the cast holds.
  final Object input = m_Viewer.getInput();
  if (input != null) {
   return (IEDPDocument) input;
  }
  return null;
 }

 /**
  *  Kopfzeile und Titelbild anhand der Fehleranzahl aktualisieren
  */
 private void updateViewHeader() {
  String labelText = ""; //$NON-NLS-1$
  Image myImage = null;
  final IEDPDocument iEDPDocument = this.getMyInput();
  if (iEDPDocument != null) {
   // Header and title icon follow the count: 0 gives the "no problems" text and inactive icon, 1
   // the singular text, and for example 3 is bound into the plural message with the active icon.
   final int errorNum = iEDPDocument.getErrors().getErrors().size();
   if (errorNum == 0) {
    labelText = Messages.getInstance().getStaticText("ProblemsView_new_info_noproblems");
    myImage = APSImageRegistry.getInstance().getImage("problemsViewIconInactive"); //$NON-NLS-1$
   } else if (errorNum == 1) {
    labelText = Messages.getInstance().getStaticText("ProblemsView_new_info_oneproblemleft");
    myImage = APSImageRegistry.getInstance().getImage("problemsViewIconActive"); //$NON-NLS-1$
   } else {
    labelText = NLS.bind(Messages.getInstance().getStaticText("ProblemsView_new_info_leftproblems"), errorNum);
    myImage = APSImageRegistry.getInstance().getImage("problemsViewIconActive"); //$NON-NLS-1$
   }
  } else {
   // Without a document the header shows the "no document" text and the inactive icon.
   labelText = Messages.getInstance().getStaticText("ProblemsView_new_info_nodocument");
   myImage = APSImageRegistry.getInstance().getImage("problemsViewIconInactive"); //$NON-NLS-1$
  }

  m_HeaderLabel.setText(labelText);
  this.setTitleImage(myImage);
 }

 /**
  *  Selektion ausführen
  */
 private void executeEditorSelection() {
  // Only the first selected row is used, and nothing happens without a remembered editor.
  if (m_Viewer.getTable().getSelection().length > 0 && this.m_ActiveEditor != null) {
   final Object o = m_Viewer.getTable().getSelection()[0].getData();
   if (o != null) {
    final IError problem = (IError) o;
    // Editor-Selektion auf die Fehlerquelle anfordern
    this.m_ActiveEditor.fastSelect(problem.getSource(), true, false);
   }
  }
 }

 public void partActivated(final IWorkbenchPart part) {

  // Any editor activation first clears the current input, so an editor of another kind leaves the
  // view empty with the "no document" header.
  if (part instanceof IEditorPart) {
   final IEditorPart editorPart = (IEditorPart) part;
   final IEditorInput editorInput = editorPart.getEditorInput();
   this.removeInput();
   if (editorInput != null && editorInput instanceof EDPGenericEditorInput && editorPart instanceof StructuredDocumentEditor_new) {
    final StructuredDocumentEditor_new xmlEditor = (StructuredDocumentEditor_new) editorPart;
    this.setInput(((EDPGenericEditorInput) editorInput).getDocument(), xmlEditor);
   }
  }

 }

 public void partBroughtToTop(final IWorkbenchPart part) {
 }

 public void partClosed(final IWorkbenchPart part) {

  // Clears the view only when the closed editor holds the very document shown here, compared by
  // identity, so closing some other editor keeps the current list.
  if (part instanceof IEditorPart) {
   final IEditorPart editorPart = (IEditorPart) part;
   final IEditorInput editorInput = editorPart.getEditorInput();
   if (editorInput != null && editorInput instanceof EDPGenericEditorInput) {
    final IEDPDocument doc = ((EDPGenericEditorInput) editorInput).getDocument();

    if (doc == this.getMyInput()) {
     this.removeInput();
    }
   }
  }

 }

 public void partDeactivated(final IWorkbenchPart part) {

 }

 public void partOpened(final IWorkbenchPart part) {

 }


 private void setInput(final IEDPDocument doc, final StructuredDocumentEditor_new xmlEditor) {

  // The document listener is attached before the viewer gets the input, so later
  // detachDocumentListener can find the document through the viewer input; xmlEditor must not be
  // null because it is used right away.
  this.attachDocumentListener(doc);
  m_Viewer.setInput(doc);

  // Editor merken
  this.m_ActiveEditor = xmlEditor;
  this.m_ActiveEditor.addPropertyListener(this);

  this.updateViewHeader();
 }

 private void removeInput() {

  // Detaching must happen before the viewer input is set to null, because detachDocumentListener
  // reads the document from the current viewer input.
  if (this.m_ActiveEditor != null) {
   this.m_ActiveEditor.removePropertyListener(this);
  }
  this.detachDocumentListener();
  this.m_ActiveEditor = null;

  m_Viewer.setInput(null);

  this.updateViewHeader();

 }

 private void detachDocumentListener() {
  final IEDPDocument document = this.getMyInput();
  if (document != null) {
   document.removeDocumentListener(this);
  }
 }

 private void attachDocumentListener(final IEDPDocument document) {

  if (document != null) {
   document.addDocumentListener(this);
  }

 }

 public void mouseDoubleClick(final MouseEvent e) {
  // Double-clicking a row selects the error's source in the editor.
  this.executeEditorSelection();
 }

 public void mouseDown(final MouseEvent e) {

 }

 public void mouseUp(final MouseEvent e) {

 }

 public void controlMoved(final ControlEvent e) {

 }

 /**
  *  Fehlerspalte anpassen
  */
 public void controlResized(final ControlEvent e) {
  if (m_Viewer != null) {
   // Skips resizing while the table shows no more than its header, so a collapsed table does not
   // shrink the details column.
   if (m_Viewer.getTable().getClientArea().height <= m_Viewer.getTable().getHeaderHeight()) {
    return;
   }
   if (m_IconColumn != null && m_SourceColumn != null && m_PathColumn != null && m_TypeColumn != null && m_DetailsColumn != null) {
    // Details gets the leftover width, e.g. client width 900 minus 25, 160, 250 and 150 gives 315;
    // a narrower table can make this value small or negative.
    m_DetailsColumn.setWidth(m_Viewer.getTable().getClientArea().width - m_IconColumn.getWidth() - m_TypeColumn.getWidth() - m_PathColumn.getWidth()
      - m_SourceColumn.getWidth());
   }
  }

 }

 /**
  * Any node change is treated like a change of the whole document.
  */
 public void documentChanged(final IEDNode item) {
  this.documentChanged();
 }

 public void documentChanged() {

  // Änderungen der Fehler werden asynchron im UI-Thread übernommen
  Display.getDefault().asyncExec(new Runnable () {
   public void run() {
    // The runnable may run after the view was closed, so disposed widgets end it early.
    if (m_Viewer.getTable().isDisposed() || m_HeaderLabel.isDisposed()) {
     return;
    }
    m_Viewer.refresh();
    ProblemsView_new.this.updateViewHeader();
   }
  });
  
 }

 public void keyPressed(final KeyEvent e) {

 }

 public void keyReleased(final KeyEvent e) {
  // Key code 13 is the carriage return, so Enter on a row acts like a double-click.
  if (e.keyCode == 13) {
   this.executeEditorSelection();
  }

 }

 public void propertyChanged(final Object source, final int propId) {
  // When the editor's input changes, replaying the activation drops the old document and binds the
  // editor's new one.
  if (propId == IWorkbenchPartConstants.PROP_INPUT && source instanceof StructuredDocumentEditor_new) {
   this.partActivated((StructuredDocumentEditor_new)source);
  }

 }

}
