package com.prironix.edp.desktop.eddEditor;

import com.prironix.edp.desktop.common.XmlHighlightTextStyling;
import com.prironix.edp.desktop.eddEditor.presenter.DocStructurePresenter;
import com.prironix.edp.desktop.eddEditor.presenter.HelpTextLanguangesProvider;
import com.prironix.edp.desktop.eddEditor.presenter.IDocStructurePage;
import com.prironix.edp.desktop.eddEditor.presenter.MetasProvider;
import com.prironix.edp.desktop.eddEditor.presenter.NodeTranslationEditingSupport;
import com.prironix.edp.desktop.eddEditor.presenter.NodeTranslationsProvider;
import java.util.Locale;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Form page that shows the translation, meta information, help text, access protection and
 * advanced settings of a document structure node, each as a tab of one tab folder. It implements
 * IDocStructurePage for DocStructurePresenter.
 */
public class DocStructurePage extends FormPage implements IDocStructurePage {

	/**
	 * The create methods call this presenter to fill combos and viewers, so it must be set before
	 * any of them runs.
	 */
	private DocStructurePresenter m_DocStructurePresenter;

	private final Image m_ImageCreate;
	private final Image m_ImageRemove;
	private final Image m_ImageWarn;

	private Combo m_ComboLangCodes;
	private Combo m_ComboUsages;
	private TableViewer m_TranslationsViewer;
	private NodeTranslationEditingSupport m_NodeTransEditSupport;
	private TableViewerColumn m_TextCol;
	private TableViewer m_MetaViewer;
	private Button m_ButtonCreateMeta;
	private Button m_ButtonRemoveMeta;
	private ComboViewer m_ComboViewerHelpText;
	private StyledText m_TextHelpTxt;
	private CLabel m_LabelHelpTxtStatus;
	private Button m_ButtonEnableHelpText;

	private CTabFolder m_tabFolder;
	private CTabItem m_AccessProtectionTabItem;
	private CTabItem m_TranslationTabItem;
	private CTabItem m_MetaTabItem;
	private CTabItem m_HelpTextTabItem;
	private CTabItem m_AdvancedTabItem;
	private ScrolledComposite m_AccessProtectionScrolledComp;
	private Composite m_translationSectionComposite;
	private Composite m_metaSectionComposite;
	private Composite m_helpTextComposite;
	private ScrolledComposite m_AdvancedComposite;

	/**
	 * Title: Translation section <br>
	 * Creates the translation language and usage combo boxes and the table of
	 * translations.
	 */
	private void createTranslationSection(FormToolkit toolkit) {
		// Create the client for the section
		m_translationSectionComposite = toolkit.createComposite(m_tabFolder, Section.EXPANDED);

		// Create and set the layout for the section client
		GridLayout translationSectionClientLayout = new GridLayout();
		translationSectionClientLayout.numColumns = 4;
		m_translationSectionComposite.setLayout(translationSectionClientLayout);

		///////////////////////
		// Translation language
		///////////////////////
		// Create label for translation language
		toolkit.createLabel(m_translationSectionComposite, EDDEditor.COL_LANGUAGE + ":");

		// Create Combobox for translation language
		m_ComboLangCodes = new Combo(m_translationSectionComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
		// Fill the language codes combo box
		m_ComboLangCodes.setItems(m_DocStructurePresenter.fillLangCodes());
		// If the presenter returns no items, SWT ignores the out-of-range index and the combo
		// stays without a selection.
		m_ComboLangCodes.select(0);
		// Set custom data for GUI automation test
		m_ComboLangCodes.setData("TEST_COMP_NAME",
				"CBC_DocStructurePage_TranslationLanguage");

		////////////////////////////
		// "Translation usage"-field
		////////////////////////////
		// Create label for translation usage
		toolkit.createLabel(m_translationSectionComposite, EDDEditor.COL_USAGE + ":");

		// Create Combobox for translation usage
		m_ComboUsages = new Combo(m_translationSectionComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
		// Fill the usages combo box
		m_ComboUsages.setItems(m_DocStructurePresenter.getUsageTranslations());
		// As for the language combo, an empty usage list leaves nothing selected.
		m_ComboUsages.select(0);
		// Set custom data for GUI automation test
		m_ComboUsages.setData("TEST_COMP_NAME",
				"CBC_DocStructurePage_TranslationUsage");

		////////////////////////////////////
		// Creation of the table with values
		////////////////////////////////////
		// Create the composite for the columns
		Composite tableComp = new Composite(m_translationSectionComposite, SWT.NONE);

		// Create and set the layout data for the composite
		GridData translationsTableCompData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Spans all four columns of the section layout, so the table gets its own row below the
		// label/combo, label/combo row.
		translationsTableCompData.horizontalSpan = 4;
		translationsTableCompData.widthHint = 300;
		translationsTableCompData.heightHint = 300;

		tableComp.setLayoutData(translationsTableCompData);

		// Create and set column layout
		TableColumnLayout tableColumnLayout = new TableColumnLayout();
		tableComp.setLayout(tableColumnLayout);

		// Create the TableViewer for the columns
		m_TranslationsViewer = new TableViewer(tableComp, SWT.FULL_SELECTION | SWT.BORDER);
		Table translationsTable = m_TranslationsViewer.getTable();
		translationsTable.setHeaderVisible(true);
		translationsTable.setLinesVisible(true);
		// Set custom data for GUI automation test
		translationsTable.setData("TEST_COMP_NAME",
				"TBL_DocStructurePage_Translations");

		// Now define the columns for the table
		// First: language code
		TableViewerColumn langCodeCol = new TableViewerColumn(m_TranslationsViewer, SWT.LEFT);
		langCodeCol.getColumn().setText(EDDEditor.COL_LANGUAGE);
		langCodeCol.getColumn().setResizable(true);

		// Weights are relative: 20/20/60 gives the language column a fifth of the width, e.g.
		// about 60 of the 300 pixel width hint.
		tableColumnLayout.setColumnData(langCodeCol.getColumn(), new ColumnWeightData(20, true));

		// Second: usage
		TableViewerColumn usageCol = new TableViewerColumn(m_TranslationsViewer, SWT.LEFT);
		usageCol.getColumn().setText(EDDEditor.COL_USAGE);
		usageCol.getColumn().setResizable(true);

		tableColumnLayout.setColumnData(usageCol.getColumn(), new ColumnWeightData(20, true));

		// Third: the translation text
		m_TextCol = new TableViewerColumn(m_TranslationsViewer, SWT.LEFT);
		m_TextCol.getColumn().setText(EDDEditor.COL_TEXT);
		m_TextCol.getColumn().setResizable(true);

		// The text column gets three fifths of the width, e.g. about 180 of 300 pixels.
		tableColumnLayout.setColumnData(m_TextCol.getColumn(), new ColumnWeightData(60, true));

		// Content and label provider are two separate instances built on the same presenter.
		m_TranslationsViewer.setContentProvider(new NodeTranslationsProvider(m_DocStructurePresenter));
		m_TranslationsViewer.setLabelProvider(new NodeTranslationsProvider(m_DocStructurePresenter));

		m_NodeTransEditSupport = new NodeTranslationEditingSupport(m_TranslationsViewer,
				m_DocStructurePresenter);
		// Only the text column has editing support, so language and usage cells cannot be edited
		// in the table.
		m_TextCol.setEditingSupport(m_NodeTransEditSupport);

		// The tab item is created last, after the composite it shows is fully populated.
		createTranslationTabItem();
	}

	/**
	 * Title: Meta Information<br>
	 * a table of name-value pairs is displayed <br>
	 * Buttons allow to add new entries or delete entries.
	 */
	private void createMetaSection(FormToolkit toolkit) {
		// Create the client for the section
		m_metaSectionComposite = toolkit.createComposite(m_tabFolder, Section.EXPANDED);

		// Create and set the layout for the section client
		GridLayout metaSectionClientLayout = new GridLayout();
		// Two columns, so the "+" and "-" buttons sit side by side in the row below the table.
		metaSectionClientLayout.numColumns = 2;
		m_metaSectionComposite.setLayout(metaSectionClientLayout);

		// Create the Table for the columns
		Table metaTable = toolkit.createTable(m_metaSectionComposite, SWT.FULL_SELECTION | SWT.BORDER);
		metaTable.setHeaderVisible(true);
		metaTable.setLinesVisible(true);
		// Create and set the layout for the table which occupies 2 columns
		GridData metaTableData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Matches the two layout columns, so the table takes a full row of its own.
		metaTableData.horizontalSpan = 2;
		metaTable.setLayoutData(metaTableData);
		// Set custom data for GUI automation test
		metaTable.setData("TEST_COMP_NAME", "TBL_DocStructurePage_MetaInformation");

		// Create the TableViewer for the columns
		m_MetaViewer = new TableViewer(metaTable);
		m_MetaViewer.setContentProvider(new MetasProvider());

		// Now define the columns for the table
		// First: key
		TableViewerColumn keyCol = new TableViewerColumn(m_MetaViewer, SWT.LEFT);
		keyCol.getColumn().setText(
				EDDEditorMessages.getInstance().getStaticText(
						"DocStructurePage_columntitle_metainfo_key"));
		// This table has no TableColumnLayout, so the columns get fixed pixel widths.
		keyCol.getColumn().setWidth(256);
		keyCol.getColumn().setResizable(true);

		// Second: value
		TableViewerColumn valueCol = new TableViewerColumn(m_MetaViewer, SWT.LEFT);
		valueCol.getColumn().setText(
				EDDEditorMessages.getInstance().getStaticText(
						"DocStructurePage_columntitle_metainfo_value"));
		valueCol.getColumn().setWidth(256);
		valueCol.getColumn().setResizable(true);

		m_MetaViewer.setLabelProvider(new MetasProvider());

		// Now define the buttons "+" and "-"
		// First: "+" - Button
		m_ButtonCreateMeta = toolkit.createButton(m_metaSectionComposite, null, SWT.PUSH);
		m_ButtonCreateMeta.setImage(m_ImageCreate);
		m_ButtonCreateMeta.setToolTipText(EDDEditorMessages.getInstance().getStaticText(
				"DocStructurePage_pushbuttontooltip_metainfo_add"));
		// Set custom data for GUI automation test
		m_ButtonCreateMeta.setData("TEST_COMP_NAME",
				"BTC_DocStructurePage_AddMeta");

		// Second: "-" -Button
		m_ButtonRemoveMeta = toolkit.createButton(m_metaSectionComposite, null, SWT.PUSH);
		m_ButtonRemoveMeta.setImage(m_ImageRemove);
		m_ButtonRemoveMeta.setToolTipText(EDDEditorMessages.getInstance().getStaticText(
				"DocStructurePage_pushbuttontooltip_metainfo_delete"));
		// Set custom data for GUI automation test
		m_ButtonRemoveMeta.setData("TEST_COMP_NAME",
				"BTC_DocStructurePage_DeleteMeta");

		// The tab item is created only after the meta composite is populated.
		createMetaSectionTabItem();
	}

	/**
	 * Title: Help text <br>
	 * A combo box to select the language for the help text. <br>
	 * Button to allow edit the dedicated help text
	 */
	private void createHelpTextSection(FormToolkit toolkit) {
		m_helpTextComposite = toolkit.createComposite(m_tabFolder, SWT.NONE);

		// Create and set layout for the section client
		GridLayout helpTextSectionClientLayout = new GridLayout();
		// numColumns stays at the GridLayout default of 1, so the language row, the text and the
		// status label stack vertically.
		helpTextSectionClientLayout.verticalSpacing = 0;

		Composite langClient = toolkit.createComposite(m_helpTextComposite, SWT.NONE);
		GridData langData = new GridData(SWT.FILL, SWT.FILL, true, false);
		langClient.setLayoutData(langData);

		// Three columns hold the label, the language combo and the modify button in one row.
		GridLayout langLayout = new GridLayout(3, false);
		langLayout.marginTop = 0;
		langLayout.marginWidth = 0;
		langClient.setLayout(langLayout);

		toolkit.createLabel(langClient, EDDEditorMessages.getInstance().getStaticText("DocStructurePage_helptext_label_language"));

		// Create the combo box of available languages for the help text
		m_ComboViewerHelpText = new ComboViewer(langClient, SWT.DROP_DOWN | SWT.READ_ONLY);
		m_ComboViewerHelpText.setContentProvider(new HelpTextLanguangesProvider());
		m_ComboViewerHelpText.setLabelProvider(new HelpTextLanguangesProvider());

		// The languages shown are taken from the presenter through HelpTextLanguangesProvider.
		m_ComboViewerHelpText.setInput(m_DocStructurePresenter);

		// selection by default = default language
		m_ComboViewerHelpText.setSelection(new StructuredSelection(Locale.getDefault().getLanguage().toUpperCase()));

		m_ButtonEnableHelpText = toolkit.createButton(langClient, null, SWT.PUSH);
		m_ButtonEnableHelpText.setText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_pushbuttonlabel_helpbuttonmodify"));

		// Create StyledText for syntax highlighting
		m_TextHelpTxt = new StyledText(m_helpTextComposite, SWT.BORDER | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		m_TextHelpTxt.addLineStyleListener(new XmlHighlightTextStyling());
		GridData helpTxtData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Equals numColumns, which is 1 here, so the text spans the whole single column.
		helpTxtData.horizontalSpan = helpTextSectionClientLayout.numColumns;
		m_TextHelpTxt.setLayoutData(helpTxtData);

		// The layout is set after the children exist. This works because GridLayout reads each
		// child's layout data when the composite is laid out.
		m_helpTextComposite.setLayout(helpTextSectionClientLayout);

		// Add label with icon to show information about the help text
		m_LabelHelpTxtStatus = new CLabel(m_helpTextComposite, SWT.NONE);
		// The status label starts with the warning for an empty help text.
		m_LabelHelpTxtStatus.setImage(m_ImageWarn);
		m_LabelHelpTxtStatus.setText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_message_emptyhelptext"));
		m_LabelHelpTxtStatus.setBackground((m_helpTextComposite.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND)));
		GridData helpTxtStatusData = new GridData(SWT.FILL, SWT.FILL, true, false);
		m_LabelHelpTxtStatus.setLayoutData(helpTxtStatusData);

		// The tab item is created only after the help text composite is populated.
		createHelpTextSectionTabItem();
	}

	/*******************************************************************
	 * Create the tab items of the tab folder. <br>
	 * Each tab item is only created if it does not exist yet or has been
	 * disposed.
	 *******************************************************************/
	private void createAccessProtectionTabItem() {
		// Guards against a second tab for the same section when this is called again. A disposed
		// item is replaced with a new one at the end of the folder.
		if (m_AccessProtectionTabItem == null || m_AccessProtectionTabItem.isDisposed()) {
			m_AccessProtectionTabItem = new CTabItem(m_tabFolder, SWT.NONE);
			m_AccessProtectionTabItem.setText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_tabitemtitle_accessprotection"));
			// The control must already exist and have m_tabFolder as its parent for the tab to
			// show it.
			m_AccessProtectionTabItem.setControl(m_AccessProtectionScrolledComp);
		}
	}

	private void createTranslationTabItem() {
		// Same rule as for the access protection tab: a new item is created only if none exists or
		// the old one is disposed.
		if (m_TranslationTabItem == null || m_TranslationTabItem.isDisposed()) {
			m_TranslationTabItem = new CTabItem(m_tabFolder, SWT.NONE);
			m_TranslationTabItem.setText(EDDEditor.TRANSLATE_SECTION_TITLE);
			// m_translationSectionComposite is created with m_tabFolder as parent, as setControl
			// requires.
			m_TranslationTabItem.setControl(m_translationSectionComposite);
		}
	}

	private void createMetaSectionTabItem() {
		if (m_MetaTabItem == null || m_MetaTabItem.isDisposed()) {
			m_MetaTabItem = new CTabItem(m_tabFolder, SWT.NONE);
			m_MetaTabItem.setText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_tabitemtitle_metainformation"));
			m_MetaTabItem.setControl(m_metaSectionComposite);
		}
	}

	private void createHelpTextSectionTabItem() {
		if (m_HelpTextTabItem == null || m_HelpTextTabItem.isDisposed()) {
			m_HelpTextTabItem = new CTabItem(m_tabFolder, SWT.NONE);
			m_HelpTextTabItem.setText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_tabitemtitle_helptext"));
			m_HelpTextTabItem.setControl(m_helpTextComposite);
		}
	}

	private void createAdvancedSectionTabItem() {
		if (m_AdvancedTabItem == null || m_AdvancedTabItem.isDisposed()) {
			m_AdvancedTabItem = new CTabItem(m_tabFolder, SWT.NONE);
			m_AdvancedTabItem.setText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_tabitemtitle_advanced"));
			// m_AdvancedComposite must already exist with m_tabFolder as parent.
			m_AdvancedTabItem.setControl(m_AdvancedComposite);
		}
	}

	/**
	 * Create a text field with preceding label.
	 *
	 * @param parent
	 *            - Composite as parent container for the label and text field
	 * @param toolkit
	 *            - FormToolkit for widget creation
	 * @param strLabelName
	 *            - String, which represent the label text of the label
	 * @return the created text field
	 */
	private Text setTextWithLabelAndHint(Composite parent, FormToolkit toolkit,
			String strLabelName) {
		// The parent must use a GridLayout with a free label column followed by a text column,
		// because both widgets receive GridData.
		Label label = toolkit.createLabel(parent, strLabelName);

		// Create dedicated layout data for the label
		GridData labelData = new GridData();
		label.setLayoutData(labelData);

		// Create text field in the parent widget with style SWT.BORDER
		Text text = toolkit.createText(parent, "", SWT.BORDER);

		// Create dedicated layout data for the text field
		GridData textData = new GridData(GridData.FILL_HORIZONTAL);
		// FILL_HORIZONTAL lets the text field take the remaining row width. The label keeps its
		// default size.
		text.setLayoutData(textData);

		// The text field starts empty.
		return text;
	}

}
