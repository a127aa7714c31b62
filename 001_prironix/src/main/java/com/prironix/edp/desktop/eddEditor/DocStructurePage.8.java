package com.prironix.edp.desktop.eddEditor;

import com.prironix.commons.sys.utils.event.DelayedEventController;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.commons.edd.definition.model.AbstractDocDefNode;
import com.prironix.edp.commons.edd.definition.model.DocDefElement;
import com.prironix.edp.commons.edd.definition.model.DocDefTemplateReference;
import com.prironix.edp.desktop.eddEditor.presenter.DocDefPresenter;
import com.prironix.edp.desktop.eddEditor.presenter.DocStructurePresenter;
import com.prironix.edp.desktop.eddEditor.presenter.IDocStructurePage;
import com.prironix.edp.desktop.eddEditor.presenter.NodeTranslationEditingSupport;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.forms.editor.FormPage;

/**
 * Form page with the document structure tree and the detail controls for the active node. User
 * actions are passed to the presenters, and validation results are shown as control decorations
 * and dialogs.
 */
public class DocStructurePage extends FormPage implements IDocStructurePage {

  private final DocDefPresenter m_DocDefPresenter;
  private DocStructurePresenter m_DocStructurePresenter;
  private Shell m_Shell;

  /**
   * Receives every key press in the help text; see the key listener at the end of listeners().
   */
  private final DelayedEventController m_HelpTextDelayEvtController;

  // Header
  private Combo m_ComboDocTypes;

  // structure viewer
  private TreeViewer m_DocStructureViewer;
  private Button m_ButtonCreate;
  private Button m_ButtonRemove;

  // node movement
  private Button m_ButtonLeft;
  private Button m_ButtonRight;
  private Button m_ButtonUp;
  private Button m_ButtonDown;
  private Button m_ButtonFirst;
  private Button m_ButtonLast;

  // search field
  private Text m_TextSearch;
  private Button m_ButtonSearchNext;
  private Button m_ButtonSearchPrevious;

  // node details
  private Text m_TextMin;
  private Text m_TextMax;
  private Text m_TextLevel;
  private Combo m_ComboNamespacePrefixes;
  private Text m_TextLocalName;
  private Combo m_ComboDataTypes;
  private Combo m_ComboFlows;
  private Button m_CheckUseInTitel;
  private Button m_CheckUseInSummary;
  private Button m_CheckUseInOutline;
  private Combo m_ComboDetailEditors;
  private ComboViewer m_cvDefaultAttachmentAction;
  private Text m_TextDefaultValue;

  // predicates
  private Button m_ButtonOnePredicateForAllOperations;
  private Text m_TextOnePredicateForAllOperations;
  private Button m_ButtonPredicateForAllOperations;
  private Button m_ButtonPredicateForAllOperationsClearValue;
  private Button m_ButtonSingleOperationsForPredicate;
  private Text m_TextVisibleForPredicate;
  private Button m_ButtonVisibleForPredicate;
  private Button m_ButtonVisibleForPredicateClearValue;
  private Text m_TextCreatableForPredicate;
  private Button m_ButtonCreatableForPredicate;
  private Button m_ButtonCreatableForPredicateClearValue;
  private Text m_TextEditableForPredicate;
  private Button m_ButtonEditableForPredicate;
  private Button m_ButtonEditableForPredicateClearValue;
  private Text m_TextDeletableForPredicate;
  private Button m_ButtonDeletableForPredicate;
  private Button m_ButtonDeletableForPredicateClearValue;
  private Text m_TextAttachAttachmentForPredicate;
  private Button m_ButtonAttachAttachmentForPredicate;
  private Button m_ButtonAttachAttachmentForPredicateClearValue;
  private Text m_TextReadExternalAttachmentForPredicate;
  private Button m_ButtonReadExternalAttachmentForPredicate;
  private Button m_ButtonReadExternalAttachmentForPredicateClearValue;
  private Text m_TextEditExternalAttachmentForPredicate;
  private Button m_ButtonEditExternalAttachmentForPredicate;
  private Button m_ButtonEditExternalAttachmentForPredicateClearValue;

  private Button m_ButtonApplyPredicatesForChildren;

  // metadata settings
  private Combo m_ComboExcerptMode;
  private Button m_CheckExcerptValue;
  private Button m_ButtonApplyMetadataSettingForChildren;
  private Button m_ButtonPrimaryIdentifierManualEditable;

  // template reference
  private Combo m_ComboDocRefs;

  // node translations
  private Combo m_ComboLangCodes;
  private Combo m_ComboUsages;
  private TableViewer m_TranslationsViewer;
  private NodeTranslationEditingSupport m_NodeTransEditSupport;

  // meta info
  private TableViewer m_MetaViewer;
  private Button m_ButtonCreateMeta;
  private Button m_ButtonRemoveMeta;

  // HelpText
  private ComboViewer m_ComboViewerHelpText;
  private StyledText m_TextHelpTxt;
  private Button m_ButtonEnableHelpText;

  // control decoration
  private ControlDecoration m_localNameControlDecoration;
  /**
   * Shown or hidden by the min, max and level listeners, depending on whether the presenter
   * accepts the value.
   */
  private ControlDecoration m_minLevelControlDecoration;
  private ControlDecoration m_maxLevelControlDecoration;
  private ControlDecoration m_allowedLevelControlDecoration;

  /**
   * Shared by both predicate-mode radio buttons. The first argument is true for any event that did
   * not come from the one-for-all button, that is, for the single-operations button.
   */
  private class PredicateOperationsRadioButtonSelectionAdapter extends SelectionAdapter {

    public void widgetSelected(SelectionEvent event) {
      enableControlsForOneForAllPredicate(event.widget != m_ButtonOnePredicateForAllOperations,
          isActiveAttachmentNode());
    }
  }

  /**
   * Attaches every listener of the page. All controls must already exist, and this must run only
   * once: each add call registers another listener, so a second call would fire every action
   * twice.
   */
  private void listeners() {

    // document type
    m_ComboDocTypes.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(final SelectionEvent event) {
        // change selected document type and update viewer
        m_DocDefPresenter.setDocDefID(m_ComboDocTypes.getText());
        // Runs after setDocDefID, so getDocRoot() returns the root of the newly chosen type. The
        // root is wrapped in RootInputShell before it becomes the viewer input.
        m_DocStructureViewer.setInput(new RootInputShell(m_DocStructurePresenter.getDocRoot()));
        updateDetails();
        // select new [0] if THE root is selected
        Object docRoot = m_DocStructurePresenter.getDocRoot();
        // The active node must be non-null here, unlike in the detail listeners. When it is the
        // root, tree item 0 is selected. This needs at least one item, since Tree.getItem throws
        // on an out-of-range index.
        if (m_DocStructurePresenter.getActiveNode().equals(docRoot)) {
          m_DocStructureViewer.getTree().setSelection(m_DocStructureViewer.getTree().getItem(0));
        }
      }
    });

    // double click -> open/close node
    m_DocStructureViewer.addDoubleClickListener(event -> {

      // get the selected node
      TreeItem selectedItem = m_DocStructureViewer.getTree().getSelection()[0];
      // if the item has children
      if (m_DocStructureViewer.isExpandable(selectedItem.getData())) {
        // open or close
        boolean bIsExpanded = selectedItem.getExpanded();
        // Expands or collapses the item by hand and then refreshes that element. The handler reads
        // getSelection()[0], so it relies on a double-click always coming with a selected item.
        // Items that are not expandable are ignored.
        selectedItem.setExpanded(!bIsExpanded);
        m_DocStructureViewer.refresh(selectedItem.getData());
      }
    });

    // select a node
    m_DocStructureViewer.addSelectionChangedListener(event -> {
      // refresh the detail section view
      updateDetails();
    });

    // Create a node button
    m_ButtonCreate.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(final SelectionEvent event) {
        m_DocStructurePresenter.createNodeAction();
      }
    });

    // remove a node button
    m_ButtonRemove.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(final SelectionEvent event) {
        // Only an IllegalArgumentException from the presenter becomes a warning with its localized
        // message; any other exception propagates. The move buttons below follow the same pattern,
        // each with its own dialog title key.
        try {
          m_DocStructurePresenter.removeNodeAction();
        } catch (IllegalArgumentException e) {
          SsyMessageDialog.openWarning(m_Shell,
              EDDEditorMessages.getInstance().getStaticText("DocStructurePage_dialogtitle_deletenode_error"),
              e.getLocalizedMessage());
        }
      }
    });

    // move nodes left button
    m_ButtonLeft.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(final SelectionEvent event) {
        try {
          m_DocStructurePresenter.moveNodeLeftAction();
        } catch (IllegalArgumentException e) {
          SsyMessageDialog.openWarning(m_Shell,
              EDDEditorMessages.getInstance().getStaticText("DocStructurePage_dialogtitle_movenodeleft_error"),
              e.getLocalizedMessage());
        }
      }
    });

    // move nodes right button
    m_ButtonRight.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(final SelectionEvent event) {
        try {
          m_DocStructurePresenter.moveNodeRightAction();
        } catch (IllegalArgumentException e) {
          SsyMessageDialog.openWarning(m_Shell,
              EDDEditorMessages.getInstance().getStaticText("DocStructurePage_dialogtitle_movenoderight_error"),
              e.getLocalizedMessage());
        }
      }
    });

    // move nodes up button
    m_ButtonUp.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(final SelectionEvent event) {
        try {
          m_DocStructurePresenter.moveNodeUpAction();
        } catch (IllegalArgumentException e) {
          SsyMessageDialog.openWarning(m_Shell,
              EDDEditorMessages.getInstance().getStaticText("DocStructurePage_dialogtitle_movenodeup_error"),
              e.getLocalizedMessage());
        }
      }
    });

    // move nodes down button
    m_ButtonDown.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(final SelectionEvent event) {
        try {
          m_DocStructurePresenter.moveNodeDownAction();
        } catch (IllegalArgumentException e) {
          SsyMessageDialog.openWarning(m_Shell,
              EDDEditorMessages.getInstance().getStaticText("DocStructurePage_dialogtitle_movenodedown_error"),
              e.getLocalizedMessage());
        }
      }
    });

    // move nodes first (top) button
    m_ButtonFirst.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(final SelectionEvent event) {
        try {
          m_DocStructurePresenter.moveNodeFirstAction();
        } catch (IllegalArgumentException e) {
          SsyMessageDialog.openWarning(m_Shell,
              EDDEditorMessages.getInstance().getStaticText("DocStructurePage_dialogtitle_movenodetop_error"),
              e.getLocalizedMessage());
        }
      }
    });

    // move nodes last (bottom) button
    m_ButtonLast.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(final SelectionEvent event) {
        try {
          m_DocStructurePresenter.moveNodeLastAction();
        } catch (IllegalArgumentException e) {
          SsyMessageDialog.openWarning(m_Shell,
              EDDEditorMessages.getInstance().getStaticText("DocStructurePage_dialogtitle_movenodebottom_error"),
              e.getLocalizedMessage());
        }
      }
    });

    // special textedit field keypress listener
    m_TextSearch.addKeyListener(new KeyAdapter() {
      // if Enter or keypad enter is pressed, start search (backward with Shift)
      public void keyPressed(final KeyEvent e) {
        // Both main Enter and keypad Enter start the search. With Shift held, the search runs
        // backward, as with the previous button.
        if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
          if ((e.stateMask & SWT.SHIFT) != 0) {
            handleSearch(true);
          } else {
            handleSearch(false);
          }
        }
      }
    });

    // search next button
    m_ButtonSearchNext.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(final SelectionEvent e) {
        handleSearch(false);
      }
    });

    // search previous button
    m_ButtonSearchPrevious.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(final SelectionEvent e) {
        handleSearch(true);
      }
    });

    // double click -> edit a meta info
    m_MetaViewer.addDoubleClickListener(event -> m_DocStructurePresenter.editElementMetaAction());

    // create a meta button
    m_ButtonCreateMeta.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(final SelectionEvent event) {
        m_DocStructurePresenter.createElementMetaAction();
        // A meta entry has just been created, so removal is allowed again.
        m_ButtonRemoveMeta.setEnabled(true);
      }
    });

    // remove a meta button
    m_ButtonRemoveMeta.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(final SelectionEvent event) {
        IStructuredSelection structuredSelection = (IStructuredSelection) m_MetaViewer.getSelection();
        // Without a selected entry nothing is removed, and a warning is shown instead.
        if (structuredSelection.size() != 0) {
          m_DocStructurePresenter.removeElementMetaAction();
          // If the table is empty after removal, the button is disabled until the next create.
          if (m_MetaViewer.getElementAt(0) == null) {
            m_ButtonRemoveMeta.setEnabled(false);
          }
        } else {
          SsyMessageDialog.openWarning(m_Shell,
              EDDEditorMessages.getInstance().getStaticText("DocStructurePage_dialogtitle_deletemetainfo_errornoselection"),
              EDDEditorMessages.getInstance().getStaticText("DocStructurePage_dialogmessage_deletemetainfo_errornoselection"));
        }
      }
    });

    // min text modify listener
    m_TextMin.addModifyListener(new ModifyListener() {
      public void modifyText(final ModifyEvent event) {
        if (m_DocStructurePresenter.getActiveNode() != null) {
          // Modify events also fire on programmatic setText. The comparison keeps a refill with
          // the stored value from marking the editor dirty or re-applying it. getNodeMin() must
          // not return null here.
          if (!m_DocStructurePresenter.getNodeMin().equals(m_TextMin.getText())) {
            m_DocStructurePresenter.setDirty(true);
            try {
              m_DocStructurePresenter.setNodeMinValueAction();
              m_minLevelControlDecoration.hide();
            } catch (IllegalArgumentException e) {
              m_minLevelControlDecoration.show();
            }
            // Min and max are checked against each other, so max is re-applied after a min change
            // to refresh its decoration. This catch takes any exception, not only
            // IllegalArgumentException.
            try {
              m_DocStructurePresenter.setNodeMaxValueAction();
              m_maxLevelControlDecoration.hide();
            } catch (Exception e) {
              m_maxLevelControlDecoration.show();
            }
          } else {
            // The text equals the stored min, so only the min decoration is cleared; the max
            // decoration keeps its state.
            m_minLevelControlDecoration.hide();
          }
        }
      }
    });

    // max text modify listener
    m_TextMax.addModifyListener(new ModifyListener() {
      public void modifyText(final ModifyEvent event) {
        if (m_DocStructurePresenter.getActiveNode() != null) {
          // Same guard as for min.
          if (!m_DocStructurePresenter.getNodeMax().equals(m_TextMax.getText())) {
            m_DocStructurePresenter.setDirty(true);
            try {
              m_DocStructurePresenter.setNodeMaxValueAction();
              m_maxLevelControlDecoration.hide();
            } catch (IllegalArgumentException e) {
              m_maxLevelControlDecoration.show();
            }
            // Min is re-applied after a max change so that its decoration follows the new bound.
            try {
              m_DocStructurePresenter.setNodeMinValueAction();
              m_minLevelControlDecoration.hide();
            } catch (Exception e) {
              m_minLevelControlDecoration.show();
            }
          } else {
            m_maxLevelControlDecoration.hide();
          }
          // Second check of min after a max change. If checkMinLeveltoHigh() is true and max is
          // "*", the min decoration is hidden only when min parses as an integer. An unparsable
          // min leaves the decoration as it was, and the parse exception is dropped. With any
          // other max the decoration is shown.
          if (checkMinLeveltoHigh()) {
            if (getMax().trim().equals("*")) {
              try {
                Integer.parseInt(getMin().trim());
                m_minLevelControlDecoration.hide();
              } catch (Exception e) {
              }
            } else {
              m_minLevelControlDecoration.show();
            }
          } else {
            m_minLevelControlDecoration.hide();
          }
        }
      }
    });

    // level text modify listener
    m_TextLevel.addModifyListener(new ModifyListener() {
      public void modifyText(final ModifyEvent event) {
        if (m_DocStructurePresenter.getActiveNode() != null) {
          // Same guard as for min. Only the allowed-level decoration is affected.
          if (!m_DocStructurePresenter.getNodeLevel().equals(m_TextLevel.getText())) {
            m_DocStructurePresenter.setDirty(true);
            try {
              m_DocStructurePresenter.setNodeLevelAction();
              m_allowedLevelControlDecoration.hide();
            } catch (IllegalArgumentException e) {
              m_allowedLevelControlDecoration.show();
            }
          } else {
            m_allowedLevelControlDecoration.hide();
          }
        }
      }
    });

    // namespace prefixes combo listener
    m_ComboNamespacePrefixes.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(final SelectionEvent event) {
        if (m_DocStructurePresenter.getActiveNode() != null) {
          // Values are compared by index, so a combo with no selection (-1) differs from any
          // stored index of 0 or above.
          if (m_DocStructurePresenter.getNodeNamespacePrefixIndex() != m_ComboNamespacePrefixes.getSelectionIndex()) {
            m_DocStructurePresenter.setDirty(true);
            setNodeName();
          }
        }
      }
    });

    // local name text modify listener
    m_TextLocalName.addModifyListener(new ModifyListener() {
      public void modifyText(final ModifyEvent event) {
        if (m_DocStructurePresenter.getActiveNode() != null) {
          // Same guard as for min.
          if (!m_DocStructurePresenter.getNodeLocalName().equals(m_TextLocalName.getText())) {
            m_DocStructurePresenter.setDirty(true);
            setNodeName();
            m_TranslationsViewer.refresh();

            Object docRoot = m_DocStructurePresenter.getDocRoot();
            // Only the root's local name is tied to document-type validity. A valid, non-blank
            // name removes the type ID from the faulty set; otherwise the ID is added. A name made
            // only of spaces counts as blank.
            if (m_DocStructurePresenter.getActiveNode().equals(docRoot)) {
              boolean bIsLocalNameValid = m_DocStructurePresenter.isLocalNameValid(getDocTypeID(), m_DocDefPresenter);
              if (bIsLocalNameValid && !getLocalName().trim().isEmpty()) {
                m_localNameControlDecoration.hide();
                m_DocDefPresenter.getFaultyDocumentTypeIDs().remove(getDocTypeID());
              } else {
                m_DocDefPresenter.getFaultyDocumentTypeIDs().add(getDocTypeID());
                m_localNameControlDecoration.show();
              }
            }
          }
        }
      }
    });

    // data type combo listener
    m_ComboDataTypes.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(final SelectionEvent event) {
        if (m_DocStructurePresenter.getActiveNode() != null) {
          if (!m_DocStructurePresenter.getNodeDataTypeID().equals(m_ComboDataTypes.getText())) {
            m_DocStructurePresenter.setDirty(true);
            setNodeSelections();
          }
        }
      }
    });

    // flow combo listener
    m_ComboFlows.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(final SelectionEvent event) {
        if (m_DocStructurePresenter.getActiveNode() != null) {
          if (m_DocStructurePresenter.getNodeFlowIndex() != m_ComboFlows.getSelectionIndex()) {
            m_DocStructurePresenter.setDirty(true);
            setNodeSelections();
          }
        }
      }
    });

    // checkboxes
    m_CheckUseInTitel.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        if (m_DocStructurePresenter.getActiveNode() != null) {
          if (m_DocStructurePresenter.isUseInTitle() != m_CheckUseInTitel.getSelection()) {
            m_DocStructurePresenter.setDirty(true);
            setNodeSelections();
          }
        }
      }
    });
    m_CheckUseInSummary.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        if (m_DocStructurePresenter.getActiveNode() != null) {
          if (m_DocStructurePresenter.isUseInSummary() != m_CheckUseInSummary.getSelection()) {
            m_DocStructurePresenter.setDirty(true);
            setNodeSelections();
          }
        }
      }
    });
    m_CheckUseInOutline.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        if (m_DocStructurePresenter.getActiveNode() != null) {
          if (m_DocStructurePresenter.isUseInOutline() != m_CheckUseInOutline.getSelection()) {
            m_DocStructurePresenter.setDirty(true);
            setNodeSelections();
          }
        }
      }
    });

    // detail editor combo listener
    m_ComboDetailEditors.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(final SelectionEvent event) {
        if (m_DocStructurePresenter.getActiveNode() != null) {
          if (m_DocStructurePresenter.getDetailEditorIndex() != m_ComboDetailEditors.getSelectionIndex()) {
            m_DocStructurePresenter.setDirty(true);
            setNodeSelections();
          }
        }
      }
    });

    // default attachment action listener
    m_cvDefaultAttachmentAction.getCombo().addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent evt) {
        if (m_DocStructurePresenter.getActiveNode() != null
            && m_DocStructurePresenter.getDefaultAttachmentAction() != getDefaultAttachmentAction()) {
          m_DocStructurePresenter.setDirty(true);
          setNodeSelections();
        }
      }
    });

    // default value text modify listener
    m_TextDefaultValue.addModifyListener(new ModifyListener() {
      public void modifyText(final ModifyEvent event) {
        if (m_DocStructurePresenter.getActiveNode() != null) {
          // Same guard as for min. The default value has no validation decoration.
          if (!m_DocStructurePresenter.getNodeDefaultValue().equals(m_TextDefaultValue.getText())) {
            m_DocStructurePresenter.setDirty(true);
            m_DocStructurePresenter.setNodeDefaultValueAction();
          }
        }
      }
    });

    // predicates section

    addPredicateTextModifyListener();

    m_ButtonOnePredicateForAllOperations.addSelectionListener(new PredicateOperationsRadioButtonSelectionAdapter());
    m_ButtonSingleOperationsForPredicate.addSelectionListener(new PredicateOperationsRadioButtonSelectionAdapter());
    m_ButtonPredicateForAllOperations.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        m_DocStructurePresenter.setAllOperationsPredicateAction(null);
      }
    });
    // Clears the shared predicate and the visible, creatable, editable and deletable predicates.
    // The three attachment predicate texts keep their values.
    m_ButtonPredicateForAllOperationsClearValue.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        m_TextOnePredicateForAllOperations.setText("");
        m_TextVisibleForPredicate.setText("");
        m_TextCreatableForPredicate.setText("");
        m_TextEditableForPredicate.setText("");
        m_TextDeletableForPredicate.setText("");
      }
    });

    m_ButtonVisibleForPredicateClearValue.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        m_TextVisibleForPredicate.setText("");
      }
    });

    m_ButtonCreatableForPredicateClearValue.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        m_TextCreatableForPredicate.setText("");
      }
    });

    m_ButtonEditableForPredicateClearValue.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        m_TextEditableForPredicate.setText("");
      }
    });

    m_ButtonDeletableForPredicateClearValue.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        m_TextDeletableForPredicate.setText("");
      }
    });

    m_ButtonAttachAttachmentForPredicateClearValue.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        m_TextAttachAttachmentForPredicate.setText("");
      }
    });

    m_ButtonReadExternalAttachmentForPredicateClearValue.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        m_TextReadExternalAttachmentForPredicate.setText("");
      }
    });

    m_ButtonEditExternalAttachmentForPredicateClearValue.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        m_TextEditExternalAttachmentForPredicate.setText("");
      }
    });

    m_ButtonVisibleForPredicate.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        m_DocStructurePresenter.setVisibilityPredicateAction(null);
      }
    });
    m_ButtonCreatableForPredicate.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        m_DocStructurePresenter.setCreateabilityPredicateAction(null);
      }
    });
    m_ButtonEditableForPredicate.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        m_DocStructurePresenter.setEditabilityPredicateAction(null);
      }
    });
    m_ButtonDeletableForPredicate.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        m_DocStructurePresenter.setDeletabilityPredicateAction(null);
      }
    });
    m_ButtonAttachAttachmentForPredicate.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        m_DocStructurePresenter.setAttachAttachmentPrecidateAction(null);
      }
    });
    m_ButtonReadExternalAttachmentForPredicate.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        m_DocStructurePresenter.setReadExternalAttachmentPrecidateAction(null);
      }
    });
    m_ButtonEditExternalAttachmentForPredicate.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        m_DocStructurePresenter.setEditExternalAttachmentPrecidateAction(null);
      }
    });
    m_ButtonApplyPredicatesForChildren.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {

        // The count returned by the presenter is passed to the dialog message as a string
        // argument.
        int iNumberOfAppliedChildren = m_DocStructurePresenter.applyChildrenAllOperationsPredicate();
        String strDialogTitle = EDDEditorMessages.getInstance()
            .getStaticText("DocStructurePage_predicates_applyfordescendants_dialog_title");
        String strDialogMessage =
            EDDEditorMessages.getInstance().getStaticText("DocStructurePage_predicates_applyfordescendants_dialog_message",
                new Object[] { String.valueOf(iNumberOfAppliedChildren) });
        SsyMessageDialog.openInformation(m_Shell, strDialogTitle, strDialogMessage);
      }
    });

    // meta info

    // excerpt mode combo listener
    m_ComboExcerptMode.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(final SelectionEvent event) {
        if (m_DocStructurePresenter.getActiveNode() != null) {
          if (m_DocStructurePresenter.getExcerptModeIndex() != m_ComboExcerptMode.getSelectionIndex()) {
            m_DocStructurePresenter.setDirty(true);
            setNodeSelections();
          }
        }
      }
    });

    // excerpt value checkbox listener
    m_CheckExcerptValue.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(final SelectionEvent event) {
        if (m_DocStructurePresenter.getActiveNode() != null) {
          if (m_DocStructurePresenter.isExcerptValue() != m_CheckExcerptValue.getSelection()) {
            m_DocStructurePresenter.setDirty(true);
            setNodeSelections();
          }
        }
      }
    });


    // apply both values to all descendants
    m_ButtonApplyMetadataSettingForChildren.addSelectionListener(new SelectionAdapter() {

      public void widgetSelected(SelectionEvent evt) {

        // Only DocDefElement nodes take this action. For other node types, and for a null active
        // node, nothing happens and no dialog opens. The cast requires the active node to be an
        // AbstractDocDefNode or null.
        AbstractDocDefNode activeNode = (AbstractDocDefNode) m_DocStructurePresenter.getActiveNode();
        if (activeNode instanceof DocDefElement) {
          int iNumberOfAppliedChildren = m_DocStructurePresenter.applyMetasettingsForDescendants((DocDefElement) activeNode);
          String strDialogTitle = EDDEditorMessages.getInstance()
              .getStaticText("DocStructurePage_metadata_applyfordescendants_dialog_title");
          String strDialogMessage =
              EDDEditorMessages.getInstance().getStaticText("DocStructurePage_metadata_applyfordescendants_dialog_message",
                  new Object[] { String.valueOf(iNumberOfAppliedChildren) });
          SsyMessageDialog.openInformation(m_Shell, strDialogTitle, strDialogMessage);
        }
      }
    });

    // primary identifier manual editable listener
    m_ButtonPrimaryIdentifierManualEditable.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        if (m_DocStructurePresenter.getActiveNode() != null) {
          if (m_DocStructurePresenter.isPrimaryIdentifierManualEditable() != m_ButtonPrimaryIdentifierManualEditable
              .getSelection()) {
            m_DocStructurePresenter.setDirty(true);
            setNodeSelections();
          }
        }
      }
    });

    // doc refs combo listener
    m_ComboDocRefs.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(final SelectionEvent event) {
        if (m_DocStructurePresenter.getActiveNode() != null) {
          // The same combo serves both cases. Template references are compared against
          // getDocTypeRefIndex(), and all other nodes against getNodeDocRefIndex().
          if (m_DocStructurePresenter.getActiveNode() instanceof DocDefTemplateReference) {
            if (m_DocStructurePresenter.getDocTypeRefIndex() != m_ComboDocRefs.getSelectionIndex()) {
              m_DocStructurePresenter.setDirty(true);
              setNodeSelections();
            }
          } else {
            if (m_DocStructurePresenter.getNodeDocRefIndex() != m_ComboDocRefs.getSelectionIndex()) {
              m_DocStructurePresenter.setDirty(true);
              setNodeSelections();
            }
          }
        }
      }
    });

    // language codes combo listener
    m_ComboLangCodes.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(final SelectionEvent e) {
        // Both combos pass both current texts, so changing one keeps the other filter in place.
        m_DocStructurePresenter.filterBy(m_ComboLangCodes.getText(), m_ComboUsages.getText());
      }
    });
    // usages combo listener
    m_ComboUsages.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(final SelectionEvent e) {
        m_DocStructurePresenter.filterBy(m_ComboLangCodes.getText(), m_ComboUsages.getText());
      }
    });

    // translations table viewer
    m_TranslationsViewer.getTable().addKeyListener(new KeyAdapter() {
      // if F2 is pressed, edit the selected translation
      public void keyPressed(final KeyEvent e) {
        IStructuredSelection structuredSelection = (IStructuredSelection) m_TranslationsViewer.getSelection();
        // F2 edits only the first element of a multi-selection. Other keys, and F2 with an empty
        // selection, do nothing.
        if (structuredSelection.size() > 0 && e.keyCode == SWT.F2) {
          m_NodeTransEditSupport.editElement(structuredSelection.getFirstElement());
        }
      }
    });

    // Combo viewer HelpText listener
    m_ComboViewerHelpText.addSelectionChangedListener(new ISelectionChangedListener() {
      @Override
      public void selectionChanged(SelectionChangedEvent e) {
        // Setting the text also raises the modify listener below, which compares the new text with
        // getHelpText().
        m_TextHelpTxt.setText(m_DocStructurePresenter.getHelpText());
        updateHelpTextStatus();
      }
    });

    // Enable HelpText listener
    m_ButtonEnableHelpText.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        // The default text is set in the presenter first and then read back into the field.
        m_DocStructurePresenter.setDefaultHelpText();
        m_TextHelpTxt.setText(m_DocStructurePresenter.getHelpText());
        updateHelpTextStatus();
      }
    });

    // HelpText listener
    m_TextHelpTxt.addModifyListener(new ModifyListener() {
      @Override
      public void modifyText(ModifyEvent e) {
        if (m_DocStructurePresenter.getActiveNode() != null) {
          // Same guard as for min. When the text already matches, only the status is refreshed.
          if (!m_DocStructurePresenter.getHelpText().equals(m_TextHelpTxt.getText())) {
            m_DocStructurePresenter.setDirty(true);
            m_DocStructurePresenter.setHelpTextAction();
          } else {
            updateHelpTextStatus();
          }
        }
      }
    });

    m_TextHelpTxt.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        // Every key press is reported to the delayed-event controller, separately from the modify
        // listener above.
        m_HelpTextDelayEvtController.event();
      }
    });

  }
}
