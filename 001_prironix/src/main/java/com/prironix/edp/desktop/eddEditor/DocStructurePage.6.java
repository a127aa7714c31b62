package com.prironix.edp.desktop.eddEditor;
import com.prironix.edp.commons.edd.definition.model.AbstractDocDefNode;
import com.prironix.edp.commons.edd.definition.model.Behaviour;
import com.prironix.edp.commons.edd.definition.model.DefaultAttachmentAction;
import com.prironix.edp.commons.edd.definition.model.DocDefReference;
import com.prironix.edp.commons.edd.definition.model.DocDefTemplateReference;
import com.prironix.edp.desktop.eddEditor.presenter.DocDefPresenter;
import com.prironix.edp.desktop.eddEditor.presenter.DocStructurePresenter;
import com.prironix.edp.desktop.eddEditor.presenter.IDocStructurePage;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.editor.FormPage;

public class DocStructurePage extends FormPage implements IDocStructurePage {

    private final DocDefPresenter m_DocDefPresenter;

    private DocStructurePresenter m_DocStructurePresenter;

    // structure section
    private TreeViewer  m_DocStructureViewer;

    private Button  m_ButtonCreate;
    private Button  m_ButtonRemove;

    private Button  m_ButtonLeft;

    private Button  m_ButtonRight;

    private Button  m_ButtonUp;

    private Button  m_ButtonDown;

    private Button  m_ButtonFirst;

    private Button  m_ButtonLast;

    private Text    m_TextMin;
    private Text    m_TextMax;
    private Label   m_LabelLevel;
    private Text    m_TextLevel;

    // details section with dynamic stack of subpage clients
    private Composite       m_StackClient;
    private StackLayout     m_StackClientLayout;
    private Composite       m_DocDefNodeClient;

    private Combo           m_ComboNamespacePrefixes;

    private Text            m_TextLocalName;

    private Combo           m_ComboDataTypes;

    private Combo           m_ComboFlows;

    private Button          m_CheckUseInTitel;

    private Button          m_CheckUseInSummary;

    private Button          m_CheckUseInOutline;

    private Combo           m_ComboDetailEditors;

    private ComboViewer     m_cvDefaultAttachmentAction;

    private Text            m_TextDefaultValue;

    private Button          m_ButtonOnePredicateForAllOperations;
    private Text            m_TextOnePredicateForAllOperations;

    private Text            m_TextVisibleForPredicate;

    private Text            m_TextCreatableForPredicate;

    private Text            m_TextEditableForPredicate;

    private Text            m_TextDeletableForPredicate;

    private Text            m_TextAttachAttachmentForPredicate;

    private Text            m_TextReadExternalAttachmentForPredicate;

    private Text            m_TextEditExternalAttachmentForPredicate;

    private Button          m_ButtonApplyPredicatesForChildren;

    private Combo           m_ComboExcerptMode;
    private Button          m_CheckExcerptValue;
    private Button          m_ButtonApplyMetadataSettingForChildren;
    private Label           m_LabelPrimaryIdentifierManualEditable;
    private Button          m_ButtonPrimaryIdentifierManualEditable;

    private Composite       m_DocRefClient;

    private Label           m_LabelDocRef;
    private Combo           m_ComboDocRefs;

    private Combo           m_ComboLangCodes;
    private Combo           m_ComboUsages;

    private TableViewer     m_TranslationsViewer;

    private TableViewer     m_MetaViewer;
    private Button          m_ButtonCreateMeta;
    private Button          m_ButtonRemoveMeta;

    private StyledText m_TextHelpTxt;

    private ControlDecoration m_localNameControlDecoration;

    private ControlDecoration m_AllOperationsForPredicateControlDecoration;

    private CTabItem m_AccessProtectionTabItem;
    private CTabItem m_TranslationTabItem;
    private CTabItem m_MetaTabItem;
    private CTabItem m_HelpTextTabItem;
    private CTabItem m_AdvancedTabItem;

    /**
     * Brings every control in line with the presenter's active node. A plain node and a reference
     * each get their own detail client and tabs. With no active node, the tree, the viewers and
     * the fields are cleared and disabled.
     */
    private void updateDetails() {
        if (    m_DocStructurePresenter.getActiveNode() != null) {
            // structure
            m_TextLocalName.setEnabled(true);
            m_CheckUseInTitel.setEnabled(true);
            m_CheckUseInSummary.setEnabled(true);

            // translation Buttons
            m_ComboLangCodes.setEnabled(true);
            m_ComboUsages.setEnabled(true);

            m_ButtonCreate.setEnabled(m_DocStructurePresenter.isButtonCreateNodeEnabled());
            m_ButtonRemove.setEnabled(true);
            m_ButtonLeft.setEnabled(m_DocStructurePresenter.isButtonModeNodeLeftEnabled());
            m_ButtonRight.setEnabled(m_DocStructurePresenter.isButtonModeNodeRightEnabled());
            m_ButtonUp.setEnabled(m_DocStructurePresenter.isButtonModeNodeUpEnabled());
            m_ButtonDown.setEnabled(m_DocStructurePresenter.isButtonModeNodeDownEnabled());
            // First and Last follow Up and Down. Moving to either end is possible exactly when a
            // single step in that direction is.
            m_ButtonFirst.setEnabled(m_ButtonUp.isEnabled());
            m_ButtonLast.setEnabled(m_ButtonDown.isEnabled());

            // meta
            m_ButtonCreateMeta.setEnabled(m_DocStructurePresenter.isButtonCreateMetaEnabled());
            m_ButtonRemoveMeta.setEnabled(true);

            Object docRoot = m_DocStructurePresenter.getDocRoot();
            m_TextLevel.setEnabled(m_DocStructurePresenter.isLevelEnabled());
            if      (m_DocStructurePresenter.getActiveNode().equals(docRoot)) {
                // preserve expanded elements
                Object[] elements = m_DocStructureViewer.getExpandedElements();
                // re-apply the current expansion state
                m_DocStructureViewer.setExpandedElements(elements);
                // if doc root is expandable -> set it to expanded
                if (m_DocStructureViewer.isExpandable(docRoot)) {
                    // setExpandedElements replaces the whole expanded set. When the root is
                    // expandable, only the root stays expanded and the set re-applied above is
                    // discarded.
                    elements = new Object[1];
                    elements[0] = docRoot;
                    m_DocStructureViewer.setExpandedElements(elements);
                }

                // structure
                m_TextMin.setEnabled(false);
                m_TextMax.setEnabled(false);
                m_TextLevel.setEnabled(false);

                // decorate docTypeId if wrong value
                boolean bIsLocalNameValid = m_DocDefPresenter.isLocalNameValid(getDocTypeID());
                // Three cases for the root's document type ID. If it is valid, hide the error and
                // drop the ID from the faulty set. If it is invalid and already in the faulty set,
                // show the error. If it is invalid but not yet listed there, keep the error hidden
                // until it has been validated.
                if      (bIsLocalNameValid) {
                    m_localNameControlDecoration.hide();
                    m_DocDefPresenter.getFaultyDocumentTypeIDs().remove(getDocTypeID());
                }
                else if (m_DocDefPresenter.getFaultyDocumentTypeIDs().contains(getDocTypeID())) {
                    m_localNameControlDecoration.show();
                }
                else {
                    // this is currently not yet validated -> don't show errors
                    m_localNameControlDecoration.hide();
                }
            }
            else 																{
                // structure
                m_TextMin.setEnabled(m_DocStructurePresenter.isMinEnabled());
                m_TextMax.setEnabled(m_DocStructurePresenter.isMaxEnabled());
                m_TextLevel.setEnabled(m_DocStructurePresenter.isLevelEnabled());
                m_localNameControlDecoration.hide();
            }

            // fill values
            m_TextMin.setText(m_DocStructurePresenter.getNodeMin());
            m_TextMax.setText(m_DocStructurePresenter.getNodeMax());
            m_TextLevel.setText(m_DocStructurePresenter.getNodeLevel());
            switch (m_DocStructurePresenter.getNodeComposite())	{
            case 0	: { // node
                // The reference case disposes these tab items, so they are built again whenever a
                // plain node is shown.
                createAccessProtectionTabItem();
                createTranslationTabItem();
                createMetaSectionTabItem();
                createHelpTextSectionTabItem();
                createAdvancedSectionTabItem();

                // The new top control becomes visible only after m_StackClient.layout() runs after
                // the switch.
                m_StackClientLayout.topControl = m_DocDefNodeClient;
                m_LabelLevel.setText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_label_allowedlevel"));

                m_ComboNamespacePrefixes.setItems(m_DocStructurePresenter.getNodeNamespacePrefixes());
                boolean bIsDocumentRootSelected = m_DocStructurePresenter.getActiveNode().
                        equals(m_DocStructurePresenter.getDocRoot()
                                );

                // The root never gets a namespace prefix, even when prefixes exist. With no
                // prefixes the combo stays disabled and nothing is selected.
                if      (m_ComboNamespacePrefixes.getItemCount() > 0 && !bIsDocumentRootSelected) {
                    m_ComboNamespacePrefixes.setEnabled(true);
                    m_ComboNamespacePrefixes.select (m_DocStructurePresenter.getNodeNamespacePrefixIndex());
                }
                else                                                                               	{
                    m_ComboNamespacePrefixes.setEnabled(false);
                }

                m_TextLocalName.setText(m_DocStructurePresenter.getNodeLocalName());

                m_ComboDataTypes.setItems(m_DocStructurePresenter.fillDocDefDataTypeIDs());
                m_ComboDataTypes.setEnabled(true);
                m_ComboDataTypes.setText(m_DocStructurePresenter.getNodeDataTypeID());

                m_ComboFlows.setItems(m_DocStructurePresenter.getNodeFlows());
                if      (m_ComboFlows.getItemCount() > 0)	{
                    m_ComboFlows.setEnabled(true);
                    m_ComboFlows.select(m_DocStructurePresenter.getNodeFlowIndex());
                }
                else												{
                    m_ComboFlows.setEnabled(false);
                }

                m_CheckUseInTitel.setSelection(m_DocStructurePresenter.isUseInTitle());

                m_CheckUseInSummary.setSelection(m_DocStructurePresenter.isUseInSummary());

                m_CheckUseInOutline.setEnabled(m_DocStructurePresenter.isUseInOutlineEnabled());
                m_CheckUseInOutline.setSelection(m_DocStructurePresenter.isUseInOutline());

                m_ComboDetailEditors.setItems(m_DocStructurePresenter.getDetailEditors());
                m_ComboDetailEditors.select(m_DocStructurePresenter.getDetailEditorIndex());
                m_ComboDetailEditors.setEnabled(m_DocStructurePresenter.isDetailEditorEnabled());

                // default attachment action
                m_cvDefaultAttachmentAction .getCombo()
                .setEnabled(m_DocStructurePresenter.isDefaultAttachmentActionEnabled());
                // The viewer must have its input before selectDefaultAttachmentAction can select
                // an element in it.
                initDefaultAttachmentActions();
                selectDefaultAttachmentAction(m_DocStructurePresenter.getDefaultAttachmentAction());

                m_TextDefaultValue.setText(m_DocStructurePresenter.getNodeDefaultValue());

                resetPredicateTextValues();

                m_ComboExcerptMode.setEnabled(m_DocStructurePresenter.isExcerptEnabled());
                m_ComboExcerptMode.select(m_DocStructurePresenter.getExcerptModeIndex());
                m_CheckExcerptValue.setEnabled(m_DocStructurePresenter.isExcerptValueEnabled());
                m_CheckExcerptValue.setSelection(m_DocStructurePresenter.isExcerptValue());

                m_ButtonApplyMetadataSettingForChildren.setEnabled(m_DocStructurePresenter.isApplyForChildrenMetaSettingsEnabled());

                refreshPrimaryIdentifierManualEditable();
            }
            break;
            case 1	:	{ // reference
                m_StackClientLayout.topControl = m_DocRefClient;

                // These tabs belong to plain nodes only. The node case creates them again.
                m_AccessProtectionTabItem.dispose();
                m_TranslationTabItem.dispose();
                m_MetaTabItem.dispose();
                m_HelpTextTabItem.dispose();
                m_AdvancedTabItem.dispose();

                m_LabelLevel.setText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_label_maxlevel"));
                // A template reference only knows a document type ID, so it has no level field. It
                // lists document type IDs instead of doc refs.
                if      (m_DocStructurePresenter.getActiveNode() instanceof DocDefTemplateReference)	{
                    // no access to DocDefNode but to documentTypeId
                    m_LabelLevel.setVisible(false);
                    m_TextLevel.setVisible(false);

                    m_LabelDocRef.setText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_label_doctype_id"));

                    m_ComboDocRefs.setItems(m_DocStructurePresenter.getDocTypeIDs());
                    m_ComboDocRefs.select(m_DocStructurePresenter.getDocTypeRefIndex());
                }
                else    																							{
                    // can access maxlevel
                    m_LabelLevel.setVisible(true);
                    m_TextLevel.setVisible(true);

                    m_LabelDocRef.setText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_label_docref_id"));
                    m_ComboDocRefs.setItems(m_DocStructurePresenter.getNodeDocRefs());
                    m_ComboDocRefs.select(m_DocStructurePresenter.getNodeDocRefIndex());
                }
                m_ComboDocRefs.setEnabled(true);

                hidePrimaryIdentifierManualEditableOption();
            }
            break;
            // Any composite value other than 0 or 1 leaves the top control, the tabs and the
            // combos as they were.
            default                 : {
            }
            break;
            }

            // Needed for the StackLayout to show the top control chosen in the switch.
            m_StackClient.layout();

            // meta
            m_TranslationsViewer.setInput	( m_DocStructurePresenter.getActiveNode());
            m_MetaViewer.setInput			( m_DocStructurePresenter.getActiveNode());

            // Overrides the unconditional enable above. Remove is only possible when the meta
            // table has at least one row.
            if      (m_MetaViewer.getElementAt(0) != null) {
                m_ButtonRemoveMeta.setEnabled(true);
            }
            else 																						   {
                m_ButtonRemoveMeta.setEnabled(false);
            }

            // help
            m_TextHelpTxt.setText	( m_DocStructurePresenter.getHelpText());
            m_TextHelpTxt.setEnabled( m_DocStructurePresenter.isHelpTextEnabled());
            setHelpTextButton();

        }
        else                                                                                    {
            // buttons
            m_ButtonCreate.setEnabled(false);
            m_ButtonRemove.setEnabled(false);
            m_ButtonLeft.setEnabled(false);
            m_ButtonRight.setEnabled(false);
            m_ButtonUp.setEnabled(false);
            m_ButtonDown.setEnabled(false);
            m_ButtonFirst.setEnabled(false);
            m_ButtonLast.setEnabled(false);
            // structure
            m_DocStructureViewer.setInput(null);
            m_TextMin.setEnabled(false);
            m_TextMin.setText("");
            m_TextMax.setEnabled(false);
            m_TextMax.setText("");
            m_TextLevel.setEnabled	(false);
            m_TextLevel.setText		("");
            m_ComboNamespacePrefixes.removeAll();
            m_ComboNamespacePrefixes.setEnabled(false);
            m_TextLocalName.setEnabled(false);
            m_TextLocalName.setText("");

            m_ComboDataTypes.removeAll();
            m_ComboDataTypes.setEnabled(false);

            m_ComboFlows.removeAll();
            m_ComboFlows.setEnabled	(false);

            m_CheckUseInTitel.setEnabled	(false);
            m_CheckUseInTitel.setSelection	(false);

            m_CheckUseInSummary.setEnabled	(false);
            m_CheckUseInSummary.setSelection(false);

            // meta buttons
            m_ButtonCreateMeta.setEnabled(false);
            m_ButtonRemoveMeta.setEnabled(false);
            // meta
            m_TranslationsViewer.setInput	( null);
            m_MetaViewer.setInput			( null);

            // docref
            m_ComboDocRefs.removeAll();
            m_ComboDocRefs.setEnabled(false);

            hidePrimaryIdentifierManualEditableOption();

            // translation Buttons
            m_ComboLangCodes.setEnabled(false);
            m_ComboUsages.setEnabled(false);

            // help
            m_TextHelpTxt.setEnabled( false);
        }

        // Runs whether or not a node is active.
        updateHelpTextStatus();
    }

    /**
     * Hides the primary-identifier option and clears its selection first, so a hidden option never
     * stays checked. Setting exclude makes GridLayout reserve no space for the two controls.
     * layout(true, true) re-lays the parent and its children so the gap closes.
     */
    private void hidePrimaryIdentifierManualEditableOption() {
        GridData gdLabelPrimaryIdentifierManualEditable = (GridData) m_LabelPrimaryIdentifierManualEditable.getLayoutData();
        GridData gdButtonPrimaryIdentifierManualEditable = (GridData) m_ButtonPrimaryIdentifierManualEditable.getLayoutData();

        // exclude field in layout - value gets resetted with hiding
        m_ButtonPrimaryIdentifierManualEditable.setSelection(false);

        m_LabelPrimaryIdentifierManualEditable.setVisible(false);
        gdLabelPrimaryIdentifierManualEditable.exclude = true;
        m_ButtonPrimaryIdentifierManualEditable.setVisible(false);
        gdButtonPrimaryIdentifierManualEditable.exclude = true;
        m_LabelPrimaryIdentifierManualEditable.getParent().layout(true, true);
    }

    /**
     * A null action falls back to DefaultAttachmentAction.getDefault(), so the combo always shows
     * a selection.
     */
    public void selectDefaultAttachmentAction(DefaultAttachmentAction action) {
        // use default action if not set
        if      (action == null) {
            action = DefaultAttachmentAction.getDefault();
        }
        m_cvDefaultAttachmentAction.setSelection(new StructuredSelection(action));
    }

    private void initDefaultAttachmentActions() {
        // A new input makes the viewer refresh its elements. The object itself carries no data.
        m_cvDefaultAttachmentAction.setInput(new Object());
    }

    /**
     * Listeners are removed while the fields are filled and re-added at the end, so filling them
     * does not fire the modify listeners. Otherwise the one-for-all listener would copy its value
     * over every field and write it back to the presenter. The string comparisons below need
     * non-null values from the presenter getters; a null visibility predicate would throw here.
     */
    private void resetPredicateTextValues() {
        removePredicateTextModifyListernes();

        String strVisibleForPredicate = m_DocStructurePresenter.getVisibilityPredicate();
        String strCreatableForPredicate = m_DocStructurePresenter.getCreatabilityPredicate();
        String strEditableForPredicate = m_DocStructurePresenter.getEdititabilityPredicate();
        String strDeletableForPredicate = m_DocStructurePresenter.getDeletabilityPredicate();

        // The attachment predicates are read for every node but used only when the active node is
        // an attachment node.
        String strAttachAttachmentForPredicate = m_DocStructurePresenter.getAttachAttachmentPredicate();
        String strReadExternalAttachmentForPredicate = m_DocStructurePresenter.getReadExternalAttachmentPredicate();
        String strEditExternalAttachmentForPredicate = m_DocStructurePresenter.getEditExternalAttachmentPredicate();

        boolean bActiveAttachmentNode=isActiveAttachmentNode();
        final boolean bAllMediumOperationPredicate;
        // The three attachment predicates take part in the comparison only for attachment nodes.
        // For any other node they are ignored, as if they matched.
        if      (bActiveAttachmentNode) {
            bAllMediumOperationPredicate = strVisibleForPredicate.equals(strAttachAttachmentForPredicate)
                    && strVisibleForPredicate.equals(strReadExternalAttachmentForPredicate)
                    && strVisibleForPredicate.equals(strEditExternalAttachmentForPredicate);
        }
        else                   {
            bAllMediumOperationPredicate = true;
        }
        // Chooses the mode. If every operation uses the same predicate, the page shows the single
        // predicate field. For example, visible, creatable, editable and deletable all "p" on a
        // non-attachment node gives one-for-all mode with "p". If deletable is "q", the page uses
        // per-operation mode and the single field is empty.
        if      (strVisibleForPredicate.equals(strCreatableForPredicate)
                && strVisibleForPredicate.equals(strEditableForPredicate)
                && strVisibleForPredicate.equals(strDeletableForPredicate)
                && bAllMediumOperationPredicate
                ) {
            m_TextOnePredicateForAllOperations.setText(strVisibleForPredicate);
            m_TextVisibleForPredicate.setText(strVisibleForPredicate);
            m_TextCreatableForPredicate.setText(strVisibleForPredicate);
            m_TextEditableForPredicate.setText(strVisibleForPredicate);
            m_TextDeletableForPredicate.setText(strVisibleForPredicate);

            if      (bActiveAttachmentNode) {
                m_TextAttachAttachmentForPredicate.setText(strVisibleForPredicate);
                m_TextReadExternalAttachmentForPredicate.setText(strVisibleForPredicate);
                m_TextEditExternalAttachmentForPredicate.setText(strVisibleForPredicate);
            }
            else                   {
                // Non-attachment nodes always show empty attachment predicate fields.
                m_TextAttachAttachmentForPredicate.setText("");
                m_TextReadExternalAttachmentForPredicate.setText("");
                m_TextEditExternalAttachmentForPredicate.setText("");
            }

            // false selects one-for-all mode. The radio adapter passes true when any button other
            // than the one-for-all button is selected.
            enableControlsForOneForAllPredicate(false, bActiveAttachmentNode);
        }
        else                                                                            {
            m_TextOnePredicateForAllOperations.setText("");

            m_TextVisibleForPredicate.setText(strVisibleForPredicate);

            m_TextCreatableForPredicate.setText(strCreatableForPredicate);

            m_TextEditableForPredicate.setText(strEditableForPredicate);

            m_TextDeletableForPredicate.setText(strDeletableForPredicate);

            if      (bActiveAttachmentNode) {
                m_TextAttachAttachmentForPredicate.setText(strAttachAttachmentForPredicate);

                m_TextReadExternalAttachmentForPredicate.setText(strReadExternalAttachmentForPredicate);

                m_TextEditExternalAttachmentForPredicate.setText(strEditExternalAttachmentForPredicate);
            }
            else                   {
                m_TextAttachAttachmentForPredicate.setText("");
                m_TextReadExternalAttachmentForPredicate.setText("");
                m_TextEditExternalAttachmentForPredicate.setText("");
            }

            enableControlsForOneForAllPredicate(true, bActiveAttachmentNode);
        }

        // Re-added only after all fields hold their final values.
        addPredicateTextModifyListener();

        m_ButtonApplyPredicatesForChildren.setEnabled(m_DocStructurePresenter.isApplyPredicateRulesEnabled());
    }

    /**
     * True only for a non-reference AbstractDocDefNode whose data type behaves as ATTACHMENT. Such
     * a node must have a data type. All other active nodes, including null, give false.
     */
    private boolean isActiveAttachmentNode() {
        Object activeNode = m_DocStructurePresenter.getActiveNode();
        boolean bActiveAttachmentNode;
        if      (   activeNode instanceof AbstractDocDefNode
                && !(activeNode instanceof DocDefReference)
                ) {
            AbstractDocDefNode node = (AbstractDocDefNode) activeNode;
            bActiveAttachmentNode  = node.getDataType().getBehaviour() == Behaviour.ATTACHMENT;
        }
        else                                                                                     						{
            bActiveAttachmentNode  = false;
        }
        return bActiveAttachmentNode;
    }

    /**
     * Shared by the predicate mode radio buttons.
     */
    private class PredicateOperationsRadioButtonSelectionAdapter extends SelectionAdapter {

        public void widgetSelected(SelectionEvent event) {
            // Selecting the one-for-all radio button passes false (single mode). Any other radio
            // button passes true (per-operation mode).
            enableControlsForOneForAllPredicate( event.widget != m_ButtonOnePredicateForAllOperations, isActiveAttachmentNode() );
        }

    }

    /**
     * Copies the single predicate into every per-operation field and into the presenter. This
     * happens only while a node is active.
     */
    private class OnePredicateForAllOperationsModifyListener implements ModifyListener {

        public void modifyText(ModifyEvent e) {
            String strAllOperationsForPredicateName = m_TextOnePredicateForAllOperations.getText();
            if      (m_DocStructurePresenter.getActiveNode() != null)  				{
                setPredicateNameForAll(strAllOperationsForPredicateName);
                m_DocStructurePresenter.setAllOperationsPredicateAction(strAllOperationsForPredicateName);
            }

            // decorate one predicate for all operation if not a valid value
            // the decoration check depends on the active state of the control
            if      (!m_TextOnePredicateForAllOperations.isEnabled())  												{
                // A disabled field never shows the error, whatever its value.
                m_AllOperationsForPredicateControlDecoration.hide();
            }
            else if (m_DocStructurePresenter.isPredicateExisting(strAllOperationsForPredicateName)) {
                m_AllOperationsForPredicateControlDecoration.hide();
            }
            else  																												 				{
                m_AllOperationsForPredicateControlDecoration.show();
            }
        }
    }

    /**
     * null becomes "" because SWT Text.setText rejects null. The attachment fields are written
     * only for attachment nodes. For other nodes they keep the empty text set by
     * resetPredicateTextValues.
     */
    private void setPredicateNameForAll(String strPredicateName) {
        if      (strPredicateName == null)	{
            strPredicateName = "";
        }

        m_TextVisibleForPredicate.setText(strPredicateName);
        m_TextEditableForPredicate.setText(strPredicateName);
        m_TextDeletableForPredicate.setText(strPredicateName);
        m_TextCreatableForPredicate.setText(strPredicateName);
        if      (isActiveAttachmentNode()) {
            m_TextAttachAttachmentForPredicate.setText(strPredicateName);
            m_TextReadExternalAttachmentForPredicate.setText(strPredicateName);
            m_TextEditExternalAttachmentForPredicate.setText(strPredicateName);
        }
    }

}
