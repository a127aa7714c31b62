/*
 * Lets the user create or edit one mass operation: a description, an optional condition (a
 * document test), an optional document-type filter and the settings of one operation kind. The
 * operation combo maps each kind label to its editing composite through Combo.setData, and a
 * StackLayout shows the composite for the selected label. createDialogArea builds the widgets,
 * then initControls fills them and initListener wires them; if an operation was passed in,
 * initOperationData loads it into the widgets. On OK the visible composite validates and builds an
 * operation, which gets the description, doc type and condition and is kept for getOperation;
 * Cancel clears it.
 */
package com.prironix.edp.desktop.jm.wizards.massOp.view.dialogs;

import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.util.BundleResourceManager;
import com.prironix.edp.commons.edd.definition.model.DocumentDefinition;
import com.prironix.edp.commons.edd.document.model.IDocumentDefinition;
import com.prironix.edp.commons.massOp.documentTest.IDocumentTest;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.AbstractOperation;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.AddOperation;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.DeleteOperation;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.DocumentTestOperation;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.ExportOperation;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.IOperation;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.ReplaceOperation;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.TransformOperation;
import com.prironix.edp.desktop.jm.wizards.common.ValidationState;
import com.prironix.edp.desktop.jm.wizards.massOp.Messages;
import com.prironix.edp.desktop.jm.wizards.massOp.view.dialogs.operationComposites.AbstractOperationComposite;
import com.prironix.edp.desktop.jm.wizards.massOp.view.dialogs.operationComposites.AddOperationComposite;
import com.prironix.edp.desktop.jm.wizards.massOp.view.dialogs.operationComposites.DeleteOperationComposite;
import com.prironix.edp.desktop.jm.wizards.massOp.view.dialogs.operationComposites.DocTestOperationComposite;
import com.prironix.edp.desktop.jm.wizards.massOp.view.dialogs.operationComposites.ExportOperationComposite;
import com.prironix.edp.desktop.jm.wizards.massOp.view.dialogs.operationComposites.SearchAndReplaceComposite;
import com.prironix.edp.desktop.jm.wizards.massOp.view.dialogs.operationComposites.TransformationComposite;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.presenter.DefineSingleOperationPagePresenter;

import java.util.Arrays;
import java.util.Map;
import java.util.Map.Entry;
import java.util.SortedSet;
import java.util.TreeSet;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog zum setzen einzelner Operationen
 * 
 * 
 */
public class DefineSingleOperationDialog extends Dialog {

  /**
   * The six labels are read once when the class loads and serve both as combo items and as keys
   * for the combo's setData map. Composite lookups by getText depend on these exact strings, so
   * two equal translated labels would map to the same key and the later composite would replace
   * the earlier one.
   */
  private static final String OP_ADD_ELEMENT =
      Messages.getInstance().getStaticText("MassOperation_DefineSingleOperationDialog_Operation_AddElement"); //$NON-NLS-1$
  private static final String OP_REMOVE_ELEMENT =
      Messages.getInstance().getStaticText("MassOperation_DefineSingleOperationDialog_Operation_RemoveElement"); //$NON-NLS-1$
  private static final String OP_TRANSFORMATION =
      Messages.getInstance().getStaticText("MassOperation_DefineSingleOperationDialog_OperationTransformation"); //$NON-NLS-1$
  private static final String OP_SEARCH_AND_REPLACE =
      Messages.getInstance().getStaticText("MassOperation_DefineSingleOperationDialog_OperationSearchAndReplace"); //$NON-NLS-1$
  private static final String OP_DOCUMENT_TEST =
      Messages.getInstance().getStaticText("MassOperation_DefineSingleOperationDialog_Operation_DocTest"); //$NON-NLS-1$
  private static final String OP_EXPORT_DOCUMENT =
      Messages.getInstance().getStaticText("MassOperation_DefineSingleOperationDialog_Operation_Export"); //$NON-NLS-1$

  /**
   * Owns the italic font made in the constructor; close() disposes the manager and, with it, that
   * font.
   */
  private final BundleResourceManager m_bundleResourceManager = new BundleResourceManager("com.prironix.edp.desktop.core"); //$NON-NLS-1$

  private Text m_txtDescription;
  private Button m_btnUseCondition;
  private Button m_btnDefineCondition;
  private Label m_lblCondition;
  private Combo m_cmbDocType;
  private Combo m_cmbOperationType;
  private Composite m_cmpOperationDefinition;
  private Label m_lblUseCondition;
  private Label m_lblShrinkDocType;

  /**
   * Condition that is chosen in DefineConditionDialog or loaded from the edited operation.
   * enableConditionControls(false) clears it, and okPressed writes it into the result only while
   * the use-condition checkbox is selected.
   */
  private IDocumentTest m_docTest;
  /**
   * Holds the operation passed in for editing (null for a new one). On OK it is replaced by the
   * built operation, and on Cancel it is set to null; getOperation returns whatever it holds.
   */
  private IOperation m_operation;
  private final DefineSingleOperationPagePresenter m_presenter;
  /**
   * Its topControl is the composite for the label currently selected in m_cmbOperationType.
   */
  private StackLayout m_slOperations;
  private AddOperationComposite m_addComposite;
  private DeleteOperationComposite m_delComposite;
  private DocTestOperationComposite m_docTestComposite;
  private ExportOperationComposite m_expComposite;
  private SearchAndReplaceComposite m_SARComposite;
  private TransformationComposite m_transComposite;
  /**
   * Used for the hint text that setConditonText shows while no condition is set.
   */
  private final Font m_italicFont;

  /**
   * Konstruktor für einen neuen Dialog
   * 
   * @param parentShell
   * @param presenter
   */
  public DefineSingleOperationDialog(final Shell parentShell, final DefineSingleOperationPagePresenter presenter) {
    // With a null operation the dialog starts blank, with the first operation kind selected and
    // the doc type reset.
    this(parentShell, null, presenter);
  }

  /**
   * Konstruktor für einen Dialog mit übergebener Operation
   * 
   * @param shell
   * @param operation
   * @param presenter
   */
  public DefineSingleOperationDialog(final Shell shell, final IOperation operation, final DefineSingleOperationPagePresenter presenter) {
    super(shell);
    m_operation = operation;
    m_presenter = presenter;
    // The font is created before any widget exists and is released together with the resource
    // manager in close().
    m_italicFont = m_bundleResourceManager.createFont(SWT.ITALIC);
  }

  @Override
  protected void configureShell(final Shell newShell) {
    super.configureShell(newShell);
    // Tags the shell with an identifier under the TEST_COMP_NAME data key; the widgets below
    // follow the same pattern.
    newShell.setData("TEST_COMP_NAME", "DefineSingleOperationDialog_Shell"); //$NON-NLS-1$ //$NON-NLS-2$
    newShell.setText(Messages.getInstance().getStaticText("MassOperation_DefineSingleOperationDialog_ShellTitle")); //$NON-NLS-1$
    newShell.setMinimumSize(400, 200);
  }

  @Override
  protected Control createDialogArea(final Composite parent) {
    // JFace's Dialog.createDialogArea returns a Composite that has a GridLayout, which is why both
    // casts hold.
    final Composite cmpMain = (Composite) super.createDialogArea(parent);
    final GridLayout glMain = (GridLayout) cmpMain.getLayout();
    // Every row fills four columns. Label rows use 2+2, the condition row uses checkbox 1 + label
    // 2 + button 1, and the row below it uses an empty cell 1 + condition text 3.
    glMain.numColumns = 4;
    final GridData gdTwoColumns = new GridData(GridData.FILL, GridData.CENTER, true, false, 2, 1);
    final GridDataFactory gdfTwoColumns = GridDataFactory.createFrom(gdTwoColumns);
    final GridData gdThreeColumns = new GridData(GridData.FILL, GridData.CENTER, true, false, 3, 1);
    final GridDataFactory gdfThreeColumns = GridDataFactory.createFrom(gdThreeColumns);
    // Zeile 1: Beschreibung
    final Label lblDescription = new Label(cmpMain, SWT.NONE);
    lblDescription.setText(Messages.getInstance().getStaticText("MassOperation_DefineSingleOperationDialog_DescriptionLabel")); //$NON-NLS-1$
    lblDescription.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, false, false, 2, 1));
    m_txtDescription = new Text(cmpMain, SWT.BORDER);
    m_txtDescription.setData("TEST_COMP_NAME", "DefineSingleOperationDialog_Text_Description"); //$NON-NLS-1$ //$NON-NLS-2$
    gdfTwoColumns.applyTo(m_txtDescription);
    // Zeile 2: Operation
    final Label lblOperation = new Label(cmpMain, SWT.NONE);
    lblOperation.setText(Messages.getInstance().getStaticText("MassOperation_DefineSingleOperationDialog_OperationLabel")); //$NON-NLS-1$
    lblOperation.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, false, false, 2, 1));
    m_cmbOperationType = new Combo(cmpMain, SWT.DROP_DOWN | SWT.READ_ONLY);
    m_cmbOperationType.setData("TEST_COMP_NAME", "DefineSingleOperationDialog_Combo_OperationType"); //$NON-NLS-1$ //$NON-NLS-2$
    m_cmbOperationType.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false, 2, 1));
    // Zeile 3: Use Condition
    m_btnUseCondition = new Button(cmpMain, SWT.CHECK);
    m_btnUseCondition.setData("TEST_COMP_NAME", "DefineSingleOperationDialog_Button_UseCondition"); //$NON-NLS-1$ //$NON-NLS-2$
    m_lblUseCondition = new Label(cmpMain, SWT.NONE);
    m_lblUseCondition.setText(Messages.getInstance().getStaticText("MassOperation_DefineSingleOperationDialog_UseConditionLabel")); //$NON-NLS-1$
    gdfTwoColumns.applyTo(m_lblUseCondition);
    m_btnDefineCondition = new Button(cmpMain, SWT.NONE);
    m_btnDefineCondition.setData("TEST_COMP_NAME", "DefineSingleOperationDialog_Button_DefineCondition"); //$NON-NLS-1$ //$NON-NLS-2$
    m_btnDefineCondition.setText(Messages.getInstance().getStaticText("MassOperation_DefineSingleOperationDialog_DefineConditionButton")); //$NON-NLS-1$
    // The button sits alone in the fourth column and is right-aligned there.
    m_btnDefineCondition.setLayoutData(new GridData(SWT.RIGHT, GridData.FILL, false, false, 1, 1));
    // Zeile 4: Condition
    new Label(cmpMain, SWT.NONE);
    m_lblCondition = new Label(cmpMain, SWT.NONE);
    gdfThreeColumns.applyTo(m_lblCondition);
    // Zeile 5: Document Type
    m_lblShrinkDocType = new Label(cmpMain, SWT.NONE);
    m_lblShrinkDocType.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, false, false, 2, 1));
    m_lblShrinkDocType.setText(Messages.getInstance().getStaticText("MassOperation_DefineSingleOperationDialog_ShrinkDocTypeLabel")); //$NON-NLS-1$
    m_cmbDocType = new Combo(cmpMain, SWT.DROP_DOWN | SWT.READ_ONLY);
    m_cmbDocType.setData("TEST_COMP_NAME", "DefineSingleOperationDialog_Combo_DocumentType"); //$NON-NLS-1$ //$NON-NLS-2$
    m_cmbDocType.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false, 2, 1));
    // Up to ten document types are shown before the drop-down scrolls.
    m_cmbDocType.setVisibleItemCount(10);
    // Zeile 6: Operations Composite
    m_cmpOperationDefinition = new Composite(cmpMain, SWT.NONE);
    // The composite spans all four columns and takes the extra space in both directions, so
    // resizing the dialog enlarges the operation editor.
    m_cmpOperationDefinition.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 4, 1));
    m_slOperations = new StackLayout();
    // Zero margins keep the stacked composites flush with the rows above.
    m_slOperations.marginHeight = 0;
    m_slOperations.marginWidth = 0;
    m_cmpOperationDefinition.setLayout(m_slOperations);
    // Both calls need the widgets created above. initControls also creates the operation
    // composites inside m_cmpOperationDefinition, so it must run after the StackLayout is set.
    initControls();
    initListener();
    return cmpMain;
  }

  /**
   * Methode zum Durchführen aller notwendigen Initalisierungen der GUI-Elemente.
   */
  private void initControls() {
    // Beschreibung wird mit Default-Text initialisiert
    m_txtDescription.setText(Messages.getInstance().getStaticText("MassOperation_DefineSingleOperationDialog_DescriptionDefaultValue")); //$NON-NLS-1$
    // Condition
    setConditonText(null);
    // Besides disabling the button and the condition label, this call clears m_docTest and resets
    // the hint text.
    enableConditionControls(false);
    m_btnDefineCondition.setEnabled(false);
    // Document Types
    initDocTypes();
    // Operations
    initOperations();
  }

  /**
   * Initialisiert die Liste der Dokumenttypen.
   */
  private void initDocTypes() {
    // The map's keys become the visible combo entries, and its values become the data behind them.
    final Map<String, IDocumentDefinition> docDefsMap = m_presenter.getDocDefsMap();
    // The array has one extra slot for the all-types entry at index 0. For example, keys {"Order",
    // "Invoice"} give ["All…", "Invoice", "Order"].
    final String[] docTypeLabels = new String[docDefsMap.size() + 1];
    // Neue Liste wird sortiert
    docTypeLabels[0] = Messages.getInstance().getStaticText("MassOperation_DefineSingleOperationDialog_AllDocTypes"); //$NON-NLS-1$
    // A TreeSet orders the keys in natural String order, which is case-sensitive, so uppercase
    // initials sort before lowercase ones.
    final SortedSet<String> keys = new TreeSet<String>(docDefsMap.keySet());
    int iKeyCounter = 1;
    // Neues Array wird aufgefüllt
    for (final String strKey : keys) {
      docTypeLabels[iKeyCounter] = strKey;
      iKeyCounter++;
    }
    // Liste wird gesetzt
    m_cmbDocType.setItems(docTypeLabels);
    // Dokumenttypen werden mit Label verknüpft
    for (final Entry<String, IDocumentDefinition> entry : docDefsMap.entrySet()) {
      // Only DocumentDefinition values are attached as data. Labels of other IDocumentDefinition
      // implementations still appear in the list, but getData returns null for them, and
      // getSelectedDocType then returns null.
      if (entry.getValue() instanceof DocumentDefinition) {
        m_cmbDocType.setData(entry.getKey(), entry.getValue());
      }
    }
    // Erstes Element muss zum default Element gesetzt werden
    m_cmbDocType.select(0);
    // Label wird deaktiviert wenn es keine Dokumentendefinitionen gibt (= keine Filtermöglichkeit besteht)
    if (docDefsMap.isEmpty()) {
      // Only the label is disabled. The combo stays enabled and holds just the all-types entry.
      m_lblShrinkDocType.setEnabled(false);
    }
  }

  /**
   * Initialisiert die Combobox der zuweisbaren Operationen und deren Composites, welche zur Bearbeitung der Operationen benötigt werden.
   */
  private void initOperations() {
    // The order of these add calls sets the item indices, and select(0) below picks the
    // add-element kind.
    m_cmbOperationType.add(OP_ADD_ELEMENT);
    m_cmbOperationType.add(OP_REMOVE_ELEMENT);
    m_cmbOperationType.add(OP_TRANSFORMATION);
    m_cmbOperationType.add(OP_SEARCH_AND_REPLACE);
    m_cmbOperationType.add(OP_DOCUMENT_TEST);
    m_cmbOperationType.add(OP_EXPORT_DOCUMENT);
    // Each composite is a child of m_cmpOperationDefinition so the StackLayout can switch between
    // them. The add, delete and search-and-replace composites also receive this dialog, while the
    // others get only the presenter.
    m_addComposite = new AddOperationComposite(m_cmpOperationDefinition, m_presenter, this);
    m_cmbOperationType.setData(OP_ADD_ELEMENT, m_addComposite);
    m_delComposite = new DeleteOperationComposite(m_cmpOperationDefinition, m_presenter, this);
    m_cmbOperationType.setData(OP_REMOVE_ELEMENT, m_delComposite);
    m_transComposite = new TransformationComposite(m_cmpOperationDefinition, m_presenter);
    m_cmbOperationType.setData(OP_TRANSFORMATION, m_transComposite);
    m_SARComposite = new SearchAndReplaceComposite(m_cmpOperationDefinition, m_presenter, this);
    m_cmbOperationType.setData(OP_SEARCH_AND_REPLACE, m_SARComposite);
    m_docTestComposite = new DocTestOperationComposite(m_cmpOperationDefinition, m_presenter);
    m_cmbOperationType.setData(OP_DOCUMENT_TEST, m_docTestComposite);
    m_expComposite = new ExportOperationComposite(m_cmpOperationDefinition, m_presenter);
    m_cmbOperationType.setData(OP_EXPORT_DOCUMENT, m_expComposite);
    // updateOperations finds the composite by reading the combo text, so an item must be selected
    // before it is called.
    m_cmbOperationType.select(0);
    // DocType-Combo wird an die gewählte Operation angepasst
    updateOperations(m_operation == null);
    if (m_operation != null) {
      initOperationData();
    }
  }

  /**
   * Füllt alle Composites mit Daten gemäß der übergebenen Operation.
   */
  private void initOperationData() {
    // Values are loaded in a fixed order: description, condition, doc-type filter, then operation
    // kind and its composite.
    m_txtDescription.setText(m_operation.getDescription());
    m_btnUseCondition.setSelection(m_operation.hasOperationCondition());
    // enableConditionControls(true) only enables the controls and does not clear m_docTest, which
    // is set right after.
    if (m_operation.hasOperationCondition()) {
      enableConditionControls(true);
      m_docTest = m_operation.getOperationCondition();
      setConditonText(m_presenter.getStringRepresentation(m_operation.getOperationCondition()));
    }
    if (m_operation.hasDocTypeFilter()) {
      // On a read-only SWT Combo, setText selects the matching item; if the presenter's label is
      // not in the list, the selection stays as it was.
      m_cmbDocType.setText(m_presenter.getDocTypeLabelByDocType(m_operation.getDocTypeFilter()));
    }
    // The presenter's label is overwritten by the instanceof chain when the class matches one of
    // the six types. Otherwise the presenter's label remains, and updateOperations looks up a
    // composite by that label.
    m_cmbOperationType.setText(m_presenter.getOperationTypeLabel(m_operation));
    if (m_operation instanceof AddOperation) {
      m_addComposite.setOperation((AddOperation) m_operation);
      m_cmbOperationType.setText(OP_ADD_ELEMENT);
    }
    else if (m_operation instanceof DeleteOperation) {
      m_delComposite.setOperation((DeleteOperation) m_operation);
      m_cmbOperationType.setText(OP_REMOVE_ELEMENT);
    }
    else if (m_operation instanceof TransformOperation) {
      m_transComposite.setOperation((TransformOperation) m_operation);
      m_cmbOperationType.setText(OP_TRANSFORMATION);
    }
    else if (m_operation instanceof ReplaceOperation) {
      m_SARComposite.setOperation((ReplaceOperation) m_operation);
      m_cmbOperationType.setText(OP_SEARCH_AND_REPLACE);
    }
    else if (m_operation instanceof DocumentTestOperation) {
      m_docTestComposite.setOperation((DocumentTestOperation) m_operation);
      m_cmbOperationType.setText(OP_DOCUMENT_TEST);
    }
    else if (m_operation instanceof ExportOperation) {
      m_expComposite.setOperation((ExportOperation) m_operation);
      m_cmbOperationType.setText(OP_EXPORT_DOCUMENT);
    }
    // The selected kind may have changed, so the stack and the all-types entry are updated again.
    // The doc type is reset to index 0 only when the operation carries no filter, which keeps the
    // filter chosen above.
    updateOperations(!m_operation.hasDocTypeFilter());
  }

  /**
   * Initialisiert die nötigen Listener für den Dialog
   */
  private void initListener() {
    m_btnDefineCondition.addSelectionListener(new SelectionAdapter() {
      @Override
      @SuppressWarnings("synthetic-access")
      public void widgetSelected(final SelectionEvent event) {
        // The condition dialog starts from the current condition when one exists, and otherwise
        // starts empty.
        DefineConditionDialog dia;
        if (m_docTest != null) {
          // The condition dialog gets this dialog's parent shell, not this dialog's own shell.
          dia = new DefineConditionDialog(getParentShell(), m_docTest, m_presenter);
        }
        else {
          dia = new DefineConditionDialog(getParentShell(), m_presenter);
        }
        dia.open();
        // When getDocTest returns null, both m_docTest and the label text stay as they were.
        final IDocumentTest docTest = dia.getDocTest();
        if (docTest != null) {
          m_docTest = docTest;
          setConditonText(m_presenter.getStringRepresentation(docTest));
        }
      }
    });

    // Clicking the label toggles the checkbox by hand. A programmatic setSelection fires no
    // selection event, so the enabling done by the checkbox listener is repeated here.
    final MouseAdapter labelMouseListener = new MouseAdapter() {
      /*
       * (non-Javadoc)
       * 
       * @see org.eclipse.swt.events.MouseAdapter#mouseDown(org.eclipse.swt.events.MouseEvent)
       */
      @Override
      @SuppressWarnings("synthetic-access")
      public void mouseDown(final MouseEvent event) {
        // The listener is registered only on m_lblUseCondition, so this check passes for every
        // event that arrives.
        if (event.widget == m_lblUseCondition) {
          m_btnUseCondition.setSelection(!m_btnUseCondition.getSelection());
          m_lblCondition.setEnabled(m_btnUseCondition.getSelection());
          m_btnDefineCondition.setEnabled(m_btnUseCondition.getSelection());
        }
      }
    };

    // Unchecking only disables the controls and keeps m_docTest, so checking again restores the
    // condition; okPressed ignores it while the box is unchecked.
    m_btnUseCondition.addSelectionListener(new SelectionAdapter() {
      @Override
      @SuppressWarnings("synthetic-access")
      public void widgetSelected(final SelectionEvent e) {
        m_lblCondition.setEnabled(m_btnUseCondition.getSelection());
        m_btnDefineCondition.setEnabled(m_btnUseCondition.getSelection());
      }
    });
    // Listener auf Label für Text
    m_lblUseCondition.addMouseListener(labelMouseListener);
    // Picking another operation kind always resets the doc-type combo to its first entry.
    m_cmbOperationType.addSelectionListener(new SelectionAdapter() {
      /*
       * (non-Javadoc)
       * 
       * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
       */
      @Override
      public void widgetSelected(final SelectionEvent event) {
        updateOperations(true);
      }
    });
  }

  /**
   * Handler for enabling/disabling {@link #m_btnDefineCondition} and {@link #m_lblCondition}
   * 
   * @param bEnable
   */
  private void enableConditionControls(boolean bEnable) {
    // With bEnable true, only the enabled state changes.
    m_btnDefineCondition.setEnabled(bEnable);
    m_lblCondition.setEnabled(bEnable);
    // Reset m_docTest
    if (!bEnable) {
      // Disabling discards the chosen condition, and the label falls back to the italic hint.
      m_docTest = null;
      setConditonText(null);
    }
  }

  /**
   * Methode zum setzten des CompositeStacks
   * 
   * @param bResetDocType
   *          true, wenn DocType zurückgesetzt werden soll
   */
  private void updateOperations(final boolean bResetDocType) {
    // getData by label returns the composite registered in initOperations. The cast and the
    // forceDocTypeEnabled call below assume the label is one of the six registered keys.
    final AbstractOperationComposite<?> cmpToActivate = (AbstractOperationComposite<?>) m_cmbOperationType.getData(m_cmbOperationType.getText());
    m_slOperations.topControl = cmpToActivate;
    // The all-types entry is checked before it is added or removed, so repeated calls never
    // duplicate it or remove a concrete type.
    final boolean bContained =
        Arrays.asList(m_cmbDocType.getItems()).contains(Messages.getInstance().getStaticText("MassOperation_DefineSingleOperationDialog_AllDocTypes")); //$NON-NLS-1$
    // When the composite reports forceDocTypeEnabled, the all-types entry is removed and the
    // remaining items shift up. For example, ["All…", "Invoice", "Order"] becomes ["Invoice",
    // "Order"], and a reset then selects "Invoice".
    if (cmpToActivate.forceDocTypeEnabled()) {
      if (bContained) {
        m_cmbDocType.remove(Messages.getInstance().getStaticText("MassOperation_DefineSingleOperationDialog_AllDocTypes")); //$NON-NLS-1$
      }
    }
    else {
      if (!bContained) {
        // The entry is reinserted at index 0, so a reset selects it again as the default.
        m_cmbDocType.add(Messages.getInstance().getStaticText("MassOperation_DefineSingleOperationDialog_AllDocTypes"), 0); //$NON-NLS-1$
      }
    }
    // Index 0 is either the all-types entry or the first concrete type, depending on the branch
    // above. With no doc types at all and the entry removed, the combo is empty and nothing is
    // selected.
    if (bResetDocType) {
      m_cmbDocType.select(0);
    }
    // layout() is needed for the StackLayout to show the new topControl.
    m_cmpOperationDefinition.layout();
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
   */
  @Override
  protected void createButtonsForButtonBar(final Composite parent) {
    // The superclass creates the OK and Cancel buttons, so both getButton calls find one.
    super.createButtonsForButtonBar(parent);
    getButton(IDialogConstants.OK_ID).setData("TEST_COMP_NAME", "DefineSingleOperationDialog_Button_Ok"); //$NON-NLS-1$ //$NON-NLS-2$
    getButton(IDialogConstants.CANCEL_ID).setData("TEST_COMP_NAME", "DefineSingleOperationDialog_Button_Cancel"); //$NON-NLS-1$ //$NON-NLS-2$
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.jface.dialogs.Dialog#okPressed()
   */
  @Override
  protected void okPressed() {
    // The composite is looked up by the current combo label, as in updateOperations.
    final AbstractOperationComposite<?> operationCMP = (AbstractOperationComposite<?>) m_cmbOperationType.getData(m_cmbOperationType.getText());
    final ValidationState state = validateInput(operationCMP);
    // Only an OK status closes the dialog. Any other status shows the state's message in an error
    // dialog and leaves this dialog open.
    if (state.getStatus() == ValidationState.STATUS_OK) {
      // The composite builds the operation. The description, doc type and condition set below
      // replace whatever the composite put there.
      final AbstractOperation operation = operationCMP.getOperation();
      operation.setDescription(m_txtDescription.getText());
      // The all-types choice is detected by label text. Any other text is used as a key into the
      // combo data to get the document definition.
      if (!m_cmbDocType.getText().equals(Messages.getInstance().getStaticText("MassOperation_DefineSingleOperationDialog_AllDocTypes"))) { //$NON-NLS-1$
        final IDocumentDefinition docDef = (IDocumentDefinition) m_cmbDocType.getData(m_cmbDocType.getText());
        operation.setDocType(docDef.getDocType());
      }
      else {
        // The all-types choice writes an empty doc type, not null.
        operation.setDocType(""); //$NON-NLS-1$
      }
      if (m_btnUseCondition.getSelection()) {
        // validateInput has already rejected a selected checkbox with no condition, so a condition
        // set here is never null.
        operation.setCondition(m_docTest);
      }
      else {
        operation.setCondition(null);
      }
      // Replaces the reference passed in, so getOperation returns the operation built by the
      // composite.
      m_operation = operation;
      super.okPressed();
    }
    else {
      SsyMessageDialog.openError(getShell(),
          Messages.getInstance().getStaticText("MassOperation_DefineSingleOperationDialog_OperationIncompleteError"), state.getMessage()); //$NON-NLS-1$
    }
  }

  /**
   * Methode zur Validierung der eingegebenen Daten
   * 
   * @param opCMP
   * @return
   */
  private ValidationState validateInput(final AbstractOperationComposite<?> opCMP) {
    // The initial state is always replaced by one of the three branches below.
    ValidationState validState =
        new ValidationState(ValidationState.STATUS_ERROR, Messages.getInstance().getStaticText("MassOperation_DefineSingleOperationDialog_UnknownError")); //$NON-NLS-1$
    // Checks run in order and only the first failure is reported: a description that is blank or
    // whitespace only, then a checked condition box with no condition, then the composite's own
    // validation.
    if (m_txtDescription.getText().trim().isEmpty()) {
      validState =
          new ValidationState(ValidationState.STATUS_ERROR, Messages.getInstance()
              .getStaticText("MassOperation_DefineSingleOperationDialog_NoDescriptionError")); //$NON-NLS-1$
    }
    else if (m_btnUseCondition.getSelection() && m_docTest == null) {
      validState =
          new ValidationState(ValidationState.STATUS_ERROR, Messages.getInstance()
              .getStaticText("MassOperation_DefineSingleOperationDialog_NoConditionDefinedError")); //$NON-NLS-1$
    }
    else {
      validState = opCMP.validateInput();
    }
    return validState;
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.jface.dialogs.Dialog#cancelPressed()
   */
  @Override
  protected void cancelPressed() {
    // Cancel clears the operation, so getOperation returns null even when an existing operation
    // was being edited.
    m_operation = null;
    super.cancelPressed();
  }

  /**
   * @return the operation
   */
  public IOperation getOperation() {
    // Before the dialog closes, this is the operation passed in; after OK it is the built one;
    // after Cancel it is null.
    return m_operation;
  }

  /**
   * <p>
   * Gibt den, bei diesem Dialog ausgewählten, <code>DocumentType</code> zurück, welcher laut Liste gilt. Wird keine Auswahl gemacht, so wird <code>null</code> zurückgegeben.
   * </p>
   * 
   * 
   * @return ausgewählter <code>DocumentType</code> <code>null</code>, wenn keiner ausgewählt wurde
   */
  public DocumentDefinition getSelectedDocType() {
    // Returns null for the all-types label and for labels whose definition is not a
    // DocumentDefinition.
    final Object obj = m_cmbDocType.getData(m_cmbDocType.getText());
    if (obj instanceof DocumentDefinition) {
      return (DocumentDefinition) obj;
    }
    return null;
  }

  /**
   * Add a modify Listener for the DocType-Combo.
   * 
   * @param listener
   */
  public void addDocTypeModifyListener(final ModifyListener listener) {
    m_cmbDocType.addModifyListener(listener);
  }

  /**
   * Remove a modify Listener for the DocType-Combo.
   * 
   * @param listener
   */
  public void removeDocTypeModifyListener(final ModifyListener listener) {
    m_cmbDocType.removeModifyListener(listener);
  }

  /**
   * Helper to display the condition text, or an italic hint if no condition is set
   * 
   * @param strCondition
   */
  private void setConditonText(final String strCondition) {
    // Null and empty strings both show the italic no-condition hint.
    if (strCondition == null || strCondition.isEmpty()) {
      m_lblCondition.setFont(m_italicFont);
      m_lblCondition.setText(Messages.getInstance().getStaticText("MassOperation_DefineSingleOperationDialog_NoConditionHint")); //$NON-NLS-1$
    }
    else {
      // The system font replaces any italic font set by an earlier call. It belongs to the
      // Display, so it is not disposed here.
      m_lblCondition.setFont(Display.getCurrent().getSystemFont());
      m_lblCondition.setText(strCondition);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.jface.window.Window#close()
   */
  @Override
  public boolean close() {
    // DISPOSE RESOURCES
    m_bundleResourceManager.dispose();

    // The resource manager, and with it the italic font, is disposed before Window.close runs and
    // its result is returned.
    return super.close();
  }

}
