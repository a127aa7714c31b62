package com.prironix.edp.desktop.eddEditor;

import com.prironix.edp.desktop.eddEditor.presenter.IDocStructurePage;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Form page whose access protection tab lets either one predicate govern all operations or a
 * separate predicate govern each operation. Every predicate has a text field, a "..." button, a
 * clear button and an error decoration that starts hidden.
 */
public class DocStructurePage extends FormPage implements IDocStructurePage {

	/**
	 * One image shown on all eight clear buttons. Being final, it is assigned during construction,
	 * so it is set before createAccessProtectionSection runs.
	 */
	private final Image m_ImageRemove;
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
	/**
	 * One decoration per predicate text field, eight in all, each created hidden.
	 */
	private ControlDecoration m_AllOperationsForPredicateControlDecoration;
	private ControlDecoration m_CreatableForPredicateControlDecoration;
	private ControlDecoration m_VisibleForPredicateControlDecoration;
	private ControlDecoration m_EditableForPredicateControlDecoration;
	private ControlDecoration m_DeleteableForPredicateControlDecoration;
	private ControlDecoration m_AttachAttachmentForPredicateControlDecoration;
	private ControlDecoration m_ReadExternalAttachmentForPredicateControlDecoration;
	private ControlDecoration m_EditExternalAttachmentForPredicateControlDecoration;

	/**
	 * Parent of the scrolled composite. It must exist before createAccessProtectionSection runs,
	 * because SWT rejects a null parent.
	 */
	private CTabFolder m_tabFolder;
	
	private ScrolledComposite m_AccessProtectionScrolledComp;

	
	//////////////////////////////////////////////////////////////////////////////
	// Strings //
	/////////////
	protected static final String UNKNOWN_PREDICATE = EDDEditorMessages
			.getInstance().getStaticText(
					"DocStructurePage_decoration_predicateUnknown");

	/**
	 * Builds the access protection content inside a scrolled composite on m_tabFolder. Every
	 * control and decoration field above is assigned here, so none of them can be used before this
	 * method has run.
	 */
	private void createAccessProtectionSection(FormToolkit toolkit) {
		// scrolled composite
		m_AccessProtectionScrolledComp = new ScrolledComposite(m_tabFolder,
				SWT.V_SCROLL | SWT.H_SCROLL);
		// With expansion on in both directions, the content is stretched to fill the visible area
		// whenever that area is larger than the minimum size set at the end.
		m_AccessProtectionScrolledComp.setExpandHorizontal(true);
		m_AccessProtectionScrolledComp.setExpandVertical(true);

		// create composite
		final Composite accessProtectionSection = toolkit.createComposite(
				m_AccessProtectionScrolledComp, SWT.NONE);

		// add layout
		GridLayout accessProtectionLayout = new GridLayout(8, false);
		// The grid has eight columns and fills its cells in creation order. Each per-operation set
		// takes four cells (label, text field, "..." button, clear button), so two operations
		// share a row: visibility with creatability, modifiability with deletability, attach with
		// read external attachment, and edit external attachment alone. Reordering or removing any
		// create call shifts every later control into a different cell.
		accessProtectionSection.setLayout(accessProtectionLayout);

		// one rule for all operations
		m_ButtonOnePredicateForAllOperations = toolkit.createButton(
				accessProtectionSection, EDDEditorMessages.getInstance()
						.getStaticText(
								"DocStructurePage_label_accessprotection_oneruleforall"),
				SWT.RADIO);
		// Both radio buttons have accessProtectionSection as parent, and no other radio button is
		// created there. SWT therefore groups them, and selecting one clears the other.
		m_ButtonOnePredicateForAllOperations
				.setToolTipText(EDDEditorMessages
						.getInstance()
						.getStaticText(
								"DocStructurePage_label_accessprotection_oneruleforalltooltip"));

		GridData gdButtonOnePredicateForAllOperations = new GridData(
				SWT.FILL, SWT.CENTER, false, false);
		// Spanning all eight columns gives the radio button a row of its own, so the rule label
		// starts the next row.
		gdButtonOnePredicateForAllOperations.horizontalSpan = 8;
		m_ButtonOnePredicateForAllOperations
				.setLayoutData(gdButtonOnePredicateForAllOperations);
		// Every control gets a distinct value under the TEST_COMP_NAME key, so each one can be
		// told apart by it. Keep the values unique when adding controls.
		m_ButtonOnePredicateForAllOperations.setData("TEST_COMP_NAME",
				"BTC_DocStructurePage_OnePredicateForAllOperations");

		// rule for all operations
		final Label ruleLabel = toolkit.createLabel(accessProtectionSection,
				EDDEditorMessages.getInstance().getStaticText(
						"DocStructurePage_label_accessprotection_rule"));
		GridData gdRuleLabel = new GridData();
		// Labels that start a row are indented by 20 pixels, which sets them apart from the
		// full-width radio buttons.
		gdRuleLabel.horizontalIndent = 20;
		ruleLabel.setLayoutData(gdRuleLabel);

		// text field
		m_TextOnePredicateForAllOperations = toolkit.createText(
				accessProtectionSection, "", SWT.BORDER);
		// While the field is empty it shows the hint text from the ..._norestrictions message key
		// instead of a value.
		m_TextOnePredicateForAllOperations
				.setMessage(EDDEditorMessages
						.getInstance()
						.getStaticText(
								"DocStructurePage_message_accessprotection_onesingleruleforeach_norestrictions"));					
		m_TextOnePredicateForAllOperations
				.setEnabled(true);

		GridData gdTextOnePredicateForAllOperations = new GridData(
				SWT.FILL, SWT.CENTER, true, false);
		gdTextOnePredicateForAllOperations.horizontalIndent = 3;
		m_TextOnePredicateForAllOperations
				.setLayoutData(gdTextOnePredicateForAllOperations);
		m_TextOnePredicateForAllOperations.setData("TEST_COMP_NAME",
				"CTI_DocStructurePage_OnePredicateForAllOperations");
		
		// Button (...)
		m_ButtonPredicateForAllOperations = toolkit.createButton(
				accessProtectionSection, "...", SWT.PUSH);
		m_ButtonPredicateForAllOperations.setData("TEST_COMP_NAME",
				"BTC_DocStructurePage_PredicateForAllOperations");

		// delete button
		m_ButtonPredicateForAllOperationsClearValue = toolkit.createButton(
				accessProtectionSection, null, SWT.PUSH);
		// Created without text, so the remove image is the button's only content. The same image
		// is set on all eight clear buttons.
		m_ButtonPredicateForAllOperationsClearValue.setImage(m_ImageRemove);
		m_ButtonPredicateForAllOperationsClearValue
				.setData("TEST_COMP_NAME",
						"BTC_DocStructurePage_ClearPredicateForAllOperations");

		// decoration for predicate
		m_AllOperationsForPredicateControlDecoration = new ControlDecoration(
				m_TextOnePredicateForAllOperations, SWT.LEFT | SWT.TOP);
		// The decoration sits at the top left of the text field and uses the standard error image
		// from the field decoration registry. It starts hidden, and its hover text is
		// UNKNOWN_PREDICATE. Every predicate field below repeats this pattern.
		m_AllOperationsForPredicateControlDecoration
				.setDescriptionText(UNKNOWN_PREDICATE);
		FieldDecoration unknownPredicateAllOperationsForPredicateFieldDecoration = FieldDecorationRegistry.getDefault()
				.getFieldDecoration(FieldDecorationRegistry.DEC_ERROR);
		m_AllOperationsForPredicateControlDecoration
				.setImage(unknownPredicateAllOperationsForPredicateFieldDecoration.getImage());
		m_AllOperationsForPredicateControlDecoration.hide();

		// single rules per operation
		m_ButtonSingleOperationsForPredicate = toolkit
				.createButton(accessProtectionSection, EDDEditorMessages
						.getInstance().getStaticText(
								"DocStructurePage_label_accessprotection_onesingleruleforeachoperation"), SWT.RADIO);
		// Second radio button of the group; the seven per-operation rows follow it.
		m_ButtonSingleOperationsForPredicate
				.setToolTipText(EDDEditorMessages
						.getInstance()
						.getStaticText(
								"DocStructurePage_label_accessprotection_onesingleruleforeachoperationtooltip"));

		GridData gdButtonSingleOperationsForPredicate = new GridData(
				SWT.FILL, SWT.FILL, true, false);
		gdButtonSingleOperationsForPredicate.horizontalSpan = 9;
		m_ButtonSingleOperationsForPredicate
				.setLayoutData(gdButtonSingleOperationsForPredicate);
		m_ButtonSingleOperationsForPredicate.setData("TEST_COMP_NAME",
				"BTC_DocStructurePage_SingleOperationsForPredicate");

		// read (visible)
		final Label readLabel = toolkit.createLabel(accessProtectionSection,
				EDDEditorMessages.getInstance().getStaticText(
						"DocStructurePage_label_accessprotection_visibility"));
		GridData gdReadLabel = new GridData();
		gdReadLabel.horizontalIndent = 20;
		readLabel.setLayoutData(gdReadLabel);

		// text field
		m_TextVisibleForPredicate = toolkit.createText(accessProtectionSection,
				"", SWT.BORDER);
		m_TextVisibleForPredicate
				.setMessage(EDDEditorMessages
						.getInstance()
						.getStaticText(
								"DocStructurePage_message_accessprotection_visibility_norestrictions"));
		m_TextVisibleForPredicate
				.setEnabled(true);

		GridData gdTextVisibleForPredicate = new GridData(SWT.FILL,
				SWT.CENTER, true, false);
		gdTextVisibleForPredicate.horizontalIndent = 3;
		m_TextVisibleForPredicate.setLayoutData(gdTextVisibleForPredicate);
		m_TextVisibleForPredicate.setData("TEST_COMP_NAME",
				"CTI_DocStructurePage_VisibleForPredicate");

		// Button (...)
		m_ButtonVisibleForPredicate = toolkit.createButton(
				accessProtectionSection, "...", SWT.PUSH);
		m_ButtonVisibleForPredicate.setData("TEST_COMP_NAME",
				"BTC_DocStructurePage_VisibleForPredicate");

		// delete button
		m_ButtonVisibleForPredicateClearValue = toolkit.createButton(
				accessProtectionSection, null, SWT.PUSH);
		m_ButtonVisibleForPredicateClearValue.setImage(m_ImageRemove);
		m_ButtonVisibleForPredicateClearValue.setData("TEST_COMP_NAME",
				"BTC_DocStructurePage_ClearVisibleForPredicate");

		// decoration for predicate
		m_VisibleForPredicateControlDecoration = new ControlDecoration(
				m_TextVisibleForPredicate, SWT.LEFT | SWT.TOP);
		m_VisibleForPredicateControlDecoration
				.setDescriptionText(UNKNOWN_PREDICATE);
		FieldDecoration unknownPredicateVisibleForPredicateFieldDecoration = FieldDecorationRegistry.getDefault()
				.getFieldDecoration(FieldDecorationRegistry.DEC_ERROR);
		m_VisibleForPredicateControlDecoration
				.setImage(unknownPredicateVisibleForPredicateFieldDecoration.getImage());
		m_VisibleForPredicateControlDecoration.hide();

		// create (creatable)
		toolkit.createLabel(
				accessProtectionSection,
				EDDEditorMessages.getInstance().getStaticText(
						"DocStructurePage_label_accessprotection_creatability"));
		// The creatability label is the second set in the visibility row, in cells five to eight.
		// That is why it gets no layout data and no indent, unlike the row-starting labels
		// indented by 20. The flag combination here equals FILL horizontally, CENTER vertically
		// and grab horizontally, as the other text fields use.
		GridData gdPredicateCreatableData = new GridData(
				GridData.VERTICAL_ALIGN_CENTER | GridData.FILL_HORIZONTAL);
		gdPredicateCreatableData.horizontalIndent = 3;
		// text field
		m_TextCreatableForPredicate = toolkit.createText(accessProtectionSection,
				"", SWT.BORDER);
		m_TextCreatableForPredicate
				.setMessage(EDDEditorMessages
						.getInstance()
						.getStaticText(
								"DocStructurePage_message_accessprotection_creatability_norestrictions"));
		
		m_TextCreatableForPredicate
				.setEnabled(true);

		// Assigned after the hint text, using the layout data built before the text field was
		// created.
		m_TextCreatableForPredicate.setLayoutData(gdPredicateCreatableData);
		m_TextCreatableForPredicate.setData("TEST_COMP_NAME",
				"CTI_DocStructurePage_CreatableForPredicate");

		// Button (...)
		m_ButtonCreatableForPredicate = toolkit.createButton(
				accessProtectionSection, "...", SWT.PUSH);
		m_ButtonCreatableForPredicate.setData("TEST_COMP_NAME",
				"BTC_DocStructurePage_CreatableForPredicate");

		// delete button
		m_ButtonCreatableForPredicateClearValue = toolkit.createButton(
				accessProtectionSection, null, SWT.PUSH);
		m_ButtonCreatableForPredicateClearValue.setImage(m_ImageRemove);
		m_ButtonCreatableForPredicateClearValue.setData("TEST_COMP_NAME",
				"BTC_DocStructurePage_ClearCreatableForPredicate");

		// decoration for predicate
		m_CreatableForPredicateControlDecoration = new ControlDecoration(
				m_TextCreatableForPredicate, SWT.LEFT | SWT.TOP);
		m_CreatableForPredicateControlDecoration
				.setDescriptionText(UNKNOWN_PREDICATE);
		FieldDecoration unknownPredicateCreatableForPredicateFieldDecoration = FieldDecorationRegistry.getDefault()
				.getFieldDecoration(FieldDecorationRegistry.DEC_ERROR);
		m_CreatableForPredicateControlDecoration
				.setImage(unknownPredicateCreatableForPredicateFieldDecoration.getImage());
		m_CreatableForPredicateControlDecoration.hide();

		// change (editable)
		final Label createLabel = toolkit
				.createLabel(
						accessProtectionSection,
						EDDEditorMessages
								.getInstance()
								.getStaticText(
										"DocStructurePage_label_accessprotection_modifiability"));
		GridData gdCreateLabel = new GridData();
		gdCreateLabel.horizontalIndent = 20;
		createLabel.setLayoutData(gdCreateLabel);

		GridData gdPredicateModifiabilityData = new GridData(SWT.FILL,
				SWT.CENTER, true, false);
		gdPredicateModifiabilityData.horizontalIndent = 3;
		m_TextEditableForPredicate = toolkit.createText(accessProtectionSection,
				"", SWT.BORDER);
		m_TextEditableForPredicate
				.setMessage(EDDEditorMessages
						.getInstance()
						.getStaticText(
								"DocStructurePage_message_accessprotection_modifiability_norestrictions"));
		m_TextEditableForPredicate
				.setEnabled(true);
		m_TextEditableForPredicate
				.setLayoutData(gdPredicateModifiabilityData);
		m_TextEditableForPredicate.setData("TEST_COMP_NAME",
				"CTI_DocStructurePage_EditableForPredicate");

		// Button (...)
		m_ButtonEditableForPredicate = toolkit.createButton(
				accessProtectionSection, "...", SWT.PUSH);
		m_ButtonEditableForPredicate.setData("TEST_COMP_NAME",
				"BTC_DocStructurePage_EditableForPredicate");

		// delete button
		m_ButtonEditableForPredicateClearValue = toolkit.createButton(
				accessProtectionSection, null, SWT.PUSH);
		m_ButtonEditableForPredicateClearValue.setImage(m_ImageRemove);
		m_ButtonEditableForPredicateClearValue.setData("TEST_COMP_NAME",
				"BTC_DocStructurePage_ClearEditableForPredicate");

		// decoration for predicate
		m_EditableForPredicateControlDecoration = new ControlDecoration(
				m_TextEditableForPredicate, SWT.LEFT | SWT.TOP);
		m_EditableForPredicateControlDecoration
				.setDescriptionText(UNKNOWN_PREDICATE);
		FieldDecoration unknownPredicateEditableForPredicateFieldDecoration = FieldDecorationRegistry.getDefault()
				.getFieldDecoration(FieldDecorationRegistry.DEC_ERROR);
		m_EditableForPredicateControlDecoration
				.setImage(unknownPredicateEditableForPredicateFieldDecoration.getImage());
		m_EditableForPredicateControlDecoration.hide();

		// delete (deletable)
		toolkit.createLabel(accessProtectionSection, EDDEditorMessages
				.getInstance().getStaticText(
						"DocStructurePage_label_accessprotection_deletability"));
		// Deletability is the second set in the modifiability row, so its label stays unindented.
		GridData gdPredicateDeleteabilityData = new GridData(SWT.FILL,
				SWT.CENTER, true, false);
		gdPredicateDeleteabilityData.horizontalIndent = 3;
		m_TextDeletableForPredicate = toolkit.createText(accessProtectionSection,
				"", SWT.BORDER);
		m_TextDeletableForPredicate
				.setMessage(EDDEditorMessages
						.getInstance()
						.getStaticText(
								"DocStructurePage_message_accessprotection_deletability_norestrictions"));
		m_TextDeletableForPredicate
				.setEnabled(true);
		m_TextDeletableForPredicate
				.setLayoutData(gdPredicateDeleteabilityData);
		m_TextDeletableForPredicate.setData("TEST_COMP_NAME",
				"CTI_DocStructurePage_DeletableForPredicate");

		// Button (...)
		m_ButtonDeletableForPredicate = toolkit.createButton(
				accessProtectionSection, "...", SWT.PUSH);
		m_ButtonDeletableForPredicate.setData("TEST_COMP_NAME",
				"BTC_DocStructurePage_DeletableForPredicate");

		// delete button
		m_ButtonDeletableForPredicateClearValue = toolkit.createButton(
				accessProtectionSection, null, SWT.PUSH);
		m_ButtonDeletableForPredicateClearValue.setImage(m_ImageRemove);
		m_ButtonDeletableForPredicateClearValue.setData("TEST_COMP_NAME",
				"BTC_DocStructurePage_ClearDeletableForPredicate");

		// decoration for predicate
		m_DeleteableForPredicateControlDecoration = new ControlDecoration(
				m_TextDeletableForPredicate, SWT.LEFT | SWT.TOP);
		m_DeleteableForPredicateControlDecoration
				.setDescriptionText(UNKNOWN_PREDICATE);
		FieldDecoration unknownPredicateDeletableForPredicateFieldDecoration = FieldDecorationRegistry.getDefault()
				.getFieldDecoration(FieldDecorationRegistry.DEC_ERROR);
		m_DeleteableForPredicateControlDecoration
				.setImage(unknownPredicateDeletableForPredicateFieldDecoration.getImage());
		m_DeleteableForPredicateControlDecoration.hide();

		// add attachment (attach attachment)
		final Label attachAttachmentLabel = toolkit
				.createLabel(
						accessProtectionSection,
						EDDEditorMessages
								.getInstance()
								.getStaticText(
										"DocStructurePage_label_accessprotection_attachattachment"));
		GridData gdAttachAttachmentLabel = new GridData();
		gdAttachAttachmentLabel.horizontalIndent = 20;
		attachAttachmentLabel.setLayoutData(gdAttachAttachmentLabel);

		GridData gdPredicateAttachAttachmentData = new GridData(SWT.FILL,
				SWT.CENTER, true, false);
		gdPredicateAttachAttachmentData.horizontalIndent = 3;
		m_TextAttachAttachmentForPredicate = toolkit.createText(accessProtectionSection,
				"", SWT.BORDER);
		m_TextAttachAttachmentForPredicate.setMessage(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_message_accessprotection_attachattachment_norestrictions"));
		m_TextAttachAttachmentForPredicate
				.setEnabled(true);
		m_TextAttachAttachmentForPredicate
				.setLayoutData(gdPredicateAttachAttachmentData);
		m_TextAttachAttachmentForPredicate.setData("TEST_COMP_NAME",
				"CTI_DocStructurePage_AttachAttachmentForPredicate");

		// Button (...)
		m_ButtonAttachAttachmentForPredicate = toolkit.createButton(
				accessProtectionSection, "...", SWT.PUSH);
		m_ButtonAttachAttachmentForPredicate.setData("TEST_COMP_NAME",
				"BTC_DocStructurePage_AttachAttachmentForPredicate");

		// delete button
		m_ButtonAttachAttachmentForPredicateClearValue = toolkit.createButton(
				accessProtectionSection, null, SWT.PUSH);
		m_ButtonAttachAttachmentForPredicateClearValue.setImage(m_ImageRemove);
		m_ButtonAttachAttachmentForPredicateClearValue
				.setData("TEST_COMP_NAME",
						"BTC_DocStructurePage_ClearAttachAttachmentForPredicate");

		// decoration for predicate
		m_AttachAttachmentForPredicateControlDecoration = new ControlDecoration(
				m_TextAttachAttachmentForPredicate, SWT.LEFT | SWT.TOP);
		m_AttachAttachmentForPredicateControlDecoration
				.setDescriptionText(UNKNOWN_PREDICATE);
		FieldDecoration unknowPredicateAttachAttachmentForPredicateFiledDecoration = FieldDecorationRegistry.getDefault()
				.getFieldDecoration(FieldDecorationRegistry.DEC_ERROR);
		m_AttachAttachmentForPredicateControlDecoration
				.setImage(unknowPredicateAttachAttachmentForPredicateFiledDecoration.getImage());
		m_AttachAttachmentForPredicateControlDecoration.hide();

		// read external attachment
		toolkit.createLabel(accessProtectionSection, EDDEditorMessages
				.getInstance().getStaticText(
						"DocStructurePage_label_accessprotection_readexternalattachment"));
		// Read external attachment is the second set in the attach row, so its label stays
		// unindented.
		GridData gdPredicateReadExternalAttachmentData = new GridData(SWT.FILL,
				SWT.CENTER, true, false);
		gdPredicateReadExternalAttachmentData.horizontalIndent = 3;
		m_TextReadExternalAttachmentForPredicate = toolkit.createText(accessProtectionSection,
				"", SWT.BORDER);
		m_TextReadExternalAttachmentForPredicate.setMessage(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_message_accessprotection_readexternalchattachment_norestrictions"));
		m_TextReadExternalAttachmentForPredicate
				.setEnabled(true);
		m_TextReadExternalAttachmentForPredicate
				.setLayoutData(gdPredicateReadExternalAttachmentData);
		m_TextReadExternalAttachmentForPredicate.setData("TEST_COMP_NAME",
				"CTI_DocStructurePage_ReadExternalAttachmentForPredicate");

		// Button (...)
		m_ButtonReadExternalAttachmentForPredicate = toolkit.createButton(
				accessProtectionSection, "...", SWT.PUSH);
		m_ButtonReadExternalAttachmentForPredicate.setData("TEST_COMP_NAME",
				"BTC_DocStructurePage_ReadExternalAttachmentForPredicate");

		// delete button
		m_ButtonReadExternalAttachmentForPredicateClearValue = toolkit
				.createButton(accessProtectionSection, null, SWT.PUSH);
		m_ButtonReadExternalAttachmentForPredicateClearValue
				.setImage(m_ImageRemove);
		m_ButtonReadExternalAttachmentForPredicateClearValue
				.setData("TEST_COMP_NAME",
						"BTC_DocStructurePage_ClearReadExternalAttachmentForPredicate");

		// decoration for predicate
		m_ReadExternalAttachmentForPredicateControlDecoration = new ControlDecoration(
				m_TextReadExternalAttachmentForPredicate, SWT.LEFT | SWT.TOP);
		m_ReadExternalAttachmentForPredicateControlDecoration
				.setDescriptionText(UNKNOWN_PREDICATE);
		FieldDecoration unknowPredicateReadExternalAttachmentForPredicateFiledDecoration = FieldDecorationRegistry.getDefault()
				.getFieldDecoration(FieldDecorationRegistry.DEC_ERROR);
		m_ReadExternalAttachmentForPredicateControlDecoration
				.setImage(unknowPredicateReadExternalAttachmentForPredicateFiledDecoration.getImage());
		m_ReadExternalAttachmentForPredicateControlDecoration.hide();

		// edit external attachment
		final Label editExternalAttachmentLabel = toolkit
				.createLabel(
						accessProtectionSection,
						EDDEditorMessages
								.getInstance()
								.getStaticText(
										"DocStructurePage_label_accessprotection_editexternalattachment"));
		GridData gdEditExternalAttachmentLabel = new GridData();
		gdEditExternalAttachmentLabel.horizontalIndent = 20;
		editExternalAttachmentLabel.setLayoutData(gdEditExternalAttachmentLabel);

		GridData gdPredicateEditExternalAttachmentData = new GridData(SWT.FILL,
				SWT.CENTER, true, false);
		gdPredicateEditExternalAttachmentData.horizontalIndent = 3;
		m_TextEditExternalAttachmentForPredicate = toolkit.createText(accessProtectionSection,
				"", SWT.BORDER);
		m_TextEditExternalAttachmentForPredicate.setMessage(EDDEditorMessages
				.getInstance().getStaticText("DocStructurePage_message_accessprotection_editexternalchattachment_norestrictions"));
		m_TextEditExternalAttachmentForPredicate
				.setEnabled(true);
		m_TextEditExternalAttachmentForPredicate
				.setLayoutData(gdPredicateEditExternalAttachmentData);
		m_TextEditExternalAttachmentForPredicate.setData("TEST_COMP_NAME",
				"CTI_DocStructurePage_EditExternalAttachmentForPredicate");

		// Button (...)
		m_ButtonEditExternalAttachmentForPredicate = toolkit.createButton(
				accessProtectionSection, "...", SWT.PUSH);
		m_ButtonEditExternalAttachmentForPredicate.setData("TEST_COMP_NAME",
				"BTC_DocStructurePage_EditExternalAttachmentForPredicate");

		// delete button
		m_ButtonEditExternalAttachmentForPredicateClearValue = toolkit
				.createButton(accessProtectionSection, null, SWT.PUSH);
		m_ButtonEditExternalAttachmentForPredicateClearValue
				.setImage(m_ImageRemove);
		m_ButtonEditExternalAttachmentForPredicateClearValue
				.setData("TEST_COMP_NAME",
						"BTC_DocStructurePage_ClearEditExternalAttachmentForPredicate");

		// decoration for predicate
		m_EditExternalAttachmentForPredicateControlDecoration = new ControlDecoration(
				m_TextEditExternalAttachmentForPredicate, SWT.LEFT | SWT.TOP);
		m_EditExternalAttachmentForPredicateControlDecoration
				.setDescriptionText(UNKNOWN_PREDICATE);
		FieldDecoration unknowPredicateEditExternalAttachmentForPredicateFiledDecoration = FieldDecorationRegistry.getDefault()
				.getFieldDecoration(FieldDecorationRegistry.DEC_ERROR);
		m_EditExternalAttachmentForPredicateControlDecoration
				.setImage(unknowPredicateEditExternalAttachmentForPredicateFiledDecoration.getImage());
		m_EditExternalAttachmentForPredicateControlDecoration.hide();

		// apply for all descendants button
		m_ButtonApplyPredicatesForChildren = toolkit
				.createButton(
						accessProtectionSection,
						EDDEditorMessages
								.getInstance()
								.getStaticText(
										"DocStructurePage_pushbuttonlabel_applyfordescendants"),
						SWT.PUSH);
		GridData gdButtonApplyForChildren = new GridData(SWT.RIGHT, SWT.CENTER,
				false, false);
		// Eight columns do not fit in the four cells left after the edit external attachment set.
		// The button therefore wraps to a row of its own, and SWT.RIGHT pins it to the right edge.
		gdButtonApplyForChildren.horizontalSpan = 8;
		m_ButtonApplyPredicatesForChildren
				.setLayoutData(gdButtonApplyForChildren);
		m_ButtonApplyPredicatesForChildren.setData("TEST_COMP_NAME",
				"BTC_DocStructurePage_ApplyForChildren");

		// init
		m_AccessProtectionScrolledComp.setMinSize(accessProtectionSection
				.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		m_AccessProtectionScrolledComp.setContent(accessProtectionSection);
		
		// Called last, once the scrolled composite has its content and minimum size.
		createAccessProtectionTabItem();
	}
}
