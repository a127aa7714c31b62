/*
 * Dialog that lets the user pick one predicate from a sortable, filterable tree and reports its
 * name afterwards. The constructor resolves an optional preselected name through the presenter's
 * predicate manager. createDialogArea builds the tree; createContents then sets the titles, fills
 * the tree from the presenter and the active predicate, preselects a row and blocks the Return
 * key. Selection changes toggle the OK button, and a double-click acts as OK. close stores the
 * current selection in m_SelectedPredicate, which getSelectedPredicateName reads after the dialog
 * is gone.
 */
package com.prironix.edp.desktop.common;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.commons.ui.ctw.ComfortTreeWidget;
import com.prironix.commons.ui.ctw.impl.CTWColumnDefinition;
import com.prironix.commons.ui.ctw.impl.CTWTextOnlyFilterProvider;
import com.prironix.edp.commons.edd.definition.model.PredicateManager;
import com.prironix.edp.commons.edd.definition.predicates.NamedPredicateWrapper;
import com.prironix.edp.desktop.eddEditor.presenter.AbstractPresenter;
import com.prironix.edp.desktop.eddEditor.presenter.predicates.PredicateCTWInput;
import com.prironix.edp.desktop.eddEditor.presenter.predicates.PredicateCTWNode;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class PredicatesDialog extends SsyTitleAreaDialog {
  
  /**
   * Looked up once at class initialization and shared by every instance.
   */
  private static final String TITLE = Messages.getInstance().getStaticText("PredicatesDialog_dialogtitle");
  private static final String SHELL_TITLE = Messages.getInstance().getStaticText("PredicatesDialog_dialogshelltitle");
  private static final String MESSAGE = Messages.getInstance().getStaticText("PredicatesDialog_Message");

  /**
   * Column ids used when the tree's two columns are defined.
   */
  public static final String TITLE_COLUMN = "column.name";
  public static final String DESC_COLUMN = "column.desc";

  /**
   * Both restoreDialogState and persistDialogState use this key, so what one writes the other
   * reads back.
   */
  private static final String VIEW_SETTINGS_CTW_KEY = "PredicatesCTW";
  private ChoosePredicateComfortTreeWidget m_predicateCTW;

  private final PredicateManager m_predicateManager;
  /**
   * Holds the preselected predicate until close, and after that the predicate selected when the
   * dialog closed, or null.
   */
  protected NamedPredicateWrapper m_SelectedPredicate;

  private final AbstractPresenter m_presenter;
  private final NamedPredicateWrapper m_activePredicate;

  /**
   * Constructor 
   */
  public PredicatesDialog(final Shell parentShell, final AbstractPresenter presenter, 
      final NamedPredicateWrapper activePredicate) {
    this(parentShell, null, presenter, activePredicate);
  }
  
  /**
   * Constructor 
   */
  public PredicatesDialog(final Shell parentShell, final String strSelectedPredicate, final AbstractPresenter presenter, 
      final NamedPredicateWrapper activePredicate) {
    super(parentShell);
    m_predicateManager = presenter.getPredicateManager();
    m_presenter = presenter;
    m_activePredicate = activePredicate;
    
    // With a null name, as passed by the three-argument constructor, no lookup happens and the
    // field stays null.
    if (strSelectedPredicate != null) {
      m_SelectedPredicate = m_predicateManager.getNamedPredicate(strSelectedPredicate);
    }
  }
  
  /* (non-Javadoc)
   * @see org.eclipse.jface.dialogs.Dialog#getInitialSize()
   */
  @Override
  protected Point getInitialSize() {
    // 340 by 350 dialog units, converted using the dialog font's metrics so the size scales with
    // the font.
    return new Point(convertHorizontalDLUsToPixels(340), convertVerticalDLUsToPixels(350));
  }
  
  /* (non-Javadoc)
   * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
   */
  @Override
  protected void configureShell(Shell shell) {
    super.configureShell(shell);
    shell.setText(SHELL_TITLE);
  }
  
  /* (non-Javadoc)
   * @see org.eclipse.jface.dialogs.TitleAreaDialog#createContents(org.eclipse.swt.widgets.Composite)
   */
  @Override
  protected Control createContents(Composite cmpParent) {
    // super.createContents builds the dialog area, so m_predicateCTW exists before
    // controlsInitialized uses it below.
    Control contents = super.createContents(cmpParent);
    
    setTitle(TITLE);
    setMessage(MESSAGE);
    
    setTitleImage(EDPImageRegistry.getInstance().getImage("predicate_new"));
    controlsInitialized();
    initListener();
    
    return contents;
  }

  private void controlsInitialized() {
    // The input is set first so the preselection below has rows to match against.
    m_predicateCTW.setInput(new PredicateCTWInput(m_presenter, m_activePredicate));
    m_predicateCTW.select(new PredicateCTWNode(m_SelectedPredicate, null), true);
  };
  
  protected void createButtonsForButtonBar(final Composite parent) {

    // OK starts disabled and is not the default button; updateEnablement turns it on once a row is
    // selected. OK here is the same id as IDialogConstants.OK_ID, which getButton looks up.
    Button btnOk = createButton(parent, OK, IDialogConstants.OK_LABEL, false);
    btnOk.setEnabled(false);
    createButton(parent, CANCEL, IDialogConstants.CANCEL_LABEL, false);
  }
  
  /* (non-Javadoc)
   * @see org.eclipse.jface.dialogs.TitleAreaDialog#createDialogArea(org.eclipse.swt.widgets.Composite)
   */
  @Override
  protected Control createDialogArea(Composite cmpParent) {
    // One-column main composite; the tree fills it in both directions.
    Composite cmpContent = super.createCompositeMain(cmpParent, 1);
    
    m_predicateCTW = new ChoosePredicateComfortTreeWidget(cmpContent);
    // Both columns get weight 100, so they share the width equally.
    m_predicateCTW.addColumn(new CTWColumnDefinition(TITLE_COLUMN, Messages.getInstance().getStaticText("PredicatesDialog_columntitle_predname"), 
        new ColumnWeightData(100)));
    m_predicateCTW.addColumn(new CTWColumnDefinition(DESC_COLUMN, Messages.getInstance().getStaticText("PredicatesDialog_columntitle_preddesc"), 
        new ColumnWeightData(100)));
    m_predicateCTW.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    return cmpContent;
  }
  
  
  /**
   * Choose Prädikat dialog specialization of the comfort tree widget. 
   */
  private class ChoosePredicateComfortTreeWidget extends ComfortTreeWidget {

    /**
     * Constructor of the comfort tree widget.
     * 
     * @param cmp
     *            Parent container
     */
    public ChoosePredicateComfortTreeWidget(final Composite cmp) {
      super(cmp, SWT.NONE, null, false, new CTWTextOnlyFilterProvider(), "PredicatesDialog");
      // m_Viewer is inherited from ComfortTreeWidget; this comparator sorts the rows by predicate
      // name.
      m_Viewer.setComparator(new CustomViewComp());
    }

    /* (non-Javadoc)
     * @see com.prironix.commons.ui.ctw.ComfortTreeWidget#handleCustomSelectionChange(org.eclipse.jface.viewers.SelectionChangedEvent)
     */
    @Override
    protected void handleCustomSelectionChange(final SelectionChangedEvent e) {
      // Runs on every selection change, so the OK button's state always matches whether a row is
      // selected.
      updateEnablement();
    }
    
    /* (non-Javadoc)
     * @see com.prironix.commons.ui.ctw.ComfortTreeWidget#handleDoubleClick(org.eclipse.jface.viewers.DoubleClickEvent)
     */
    @Override
    protected void handleDoubleClick(final DoubleClickEvent e) {
      // A double-click takes the same path as OK, so close records the clicked row.
      okPressed();
    }
    
    /* (non-Javadoc)
     * @see com.prironix.commons.ui.ctw.ComfortTreeWidget#getFilterMessage()
     */
    @Override
    protected String getFilterMessage() {
      return Messages.getInstance().getStaticText("PredicatesDialog_Filter_Predicate_Hint");
    }

    /* (non-Javadoc)
     * @see com.prironix.commons.ui.ctw.ComfortTreeWidget#getTreeStyle()
     */
    @Override
    protected int getTreeStyle() {
      return SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL;
    }

  }
  
  private class CustomViewComp extends ViewerComparator {
    
    @Override
    public int compare(final Viewer viewer, final Object e1, final Object e2) {
      // Case-insensitive name order: "alpha" sorts before "Beta" because 'a' comes before 'b' once
      // case is ignored. Every element must be a PredicateCTWNode or the cast fails.
      return ((PredicateCTWNode) e1).getNamedPredicate().getName().compareToIgnoreCase(((PredicateCTWNode) e2).getNamedPredicate().getName());
    }
  }

  /**
   * Updates the enablement of the button based on the selection of the predicate.
   */
  public void updateEnablement() {
    
    // Needs the button bar to exist, since getButton looks up the OK button created in
    // createButtonsForButtonBar.
    getButton(IDialogConstants.OK_ID).setEnabled(m_predicateCTW.getSelection() != null);
  }

  /* (non-Javadoc)
   * @see org.eclipse.jface.window.Window#close()
   */
  @Override
  public boolean close() {
    // Runs however the dialog is closed, whether by OK, Cancel or a double-click, so the stored
    // value is the tree selection regardless of which action ended the dialog.
    final PredicateCTWNode selection = (PredicateCTWNode) m_predicateCTW.getSelection();
    if (selection == null) {
      // User closes with canceling the dialog from OK hit with no selection
      this.m_SelectedPredicate = null;
    }
    else {
      this.m_SelectedPredicate = selection.getNamedPredicate();
    }
    
    return super.close();
  }
  
  /*
   * (non-Javadoc)
   * 
   * @see com.prironix.commons.ui.SsyDialog#
   * restoreDialogState(com.prironix.commons.ui.ISsyViewSettings)
   */
  @Override
  protected void restoreDialogState(final ISsyViewSettings ssyDialogSettings) {
    m_predicateCTW.restoreViewSettings(ssyDialogSettings, VIEW_SETTINGS_CTW_KEY);
  }

  @Override
  protected void persistDialogState(ISsyViewSettings ssyDialogSettings) {
    m_predicateCTW.persistViewSettings(ssyDialogSettings, VIEW_SETTINGS_CTW_KEY);
  }
    
  /**
   * Initialisiert die Listener der UI Elemente.
   */
  private void initListener() {
    // Setting doit to false swallows the Return traversal, so pressing Return does not trigger the
    // dialog's default button; the dialog closes through its buttons, a double-click or another
    // window close.
    getShell().
      addTraverseListener(new TraverseListener() {
        public void keyTraversed(final TraverseEvent event) {
          // disable the return key to close the dialog
          if (event.detail == SWT.TRAVERSE_RETURN) {
            event.doit = false;
          }
        }
      });
  }
  
  /**
   * Gets the selected Predicate. Can be null if no Predicate selected.
   * @return String
   */
  public String getSelectedPredicateName() {
    // Null when nothing was selected at close, or, before closing, when there was no preselection.
    if (m_SelectedPredicate != null) {
      return m_SelectedPredicate.getName();
    }
    
    return null;
  }
  
}
