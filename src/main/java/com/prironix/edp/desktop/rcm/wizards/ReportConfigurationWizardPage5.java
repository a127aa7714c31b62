package com.prironix.edp.desktop.rcm.wizards;

import com.prironix.edp.commons.reporting.IReportConfiguration;
import com.prironix.edp.commons.reporting.PDFSecurity;
import com.prironix.edp.commons.reporting.PostProcessType;
import com.prironix.edp.commons.reporting.ReportMetaData;
import com.prironix.edp.desktop.rcm.Messages;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * The wizard page with the post processor combo and the post processor settings.
 */
public class ReportConfigurationWizardPage5 extends WizardPage {
	/** The page name of the fifth page of the report configuration model wizard. */
	private static final String WINDOW_TITLE_SUPER = Messages.Wizard_Fifth_page;
	/** The title of the fifth page of the report configuration model wizard. */
	private static final String WINDOW_TITLE  = Messages.Wizard_Create_a_Report_Configuration + " (5/6) - " + Messages.Wizard_Post_Processor;
	/** The window description. */
	private static final String WINDOW_DESCRIPTION = Messages.Wizard_Choose_a_Post_Processor;
	/** The label for the combo box showing post processors. */
	private static final String LABEL_POSTPROCESSOR = Messages.Wizard_Post_Processor + ":";
	/** The label for the post processor TEX2PDF. */
	private static final String LABEL_TEX2PDF = Messages.TEX2PDF;
	/** The label for the post processor FO2PDF. */
	private static final String LABEL_FO2PDF = Messages.FO2PDF;
	/** The label for the post processor NONE. */
	private static final String LABEL_NONE = Messages.NONE;
	/** The label for the file ending. */
	private static final String LABEL_ENDING = Messages.Wizard_File_extension + ":";
	/** The label for the MIME type. */
	private static final String LABEL_MIME = "MIME-Type:";
	/** The label for the report title. */
	private static final String LABEL_TITLE = Messages.Wizard_Title + ":";
	/** The label for the report creator. */
	private static final String LABEL_AUTHOR = Messages.Wizard_Author + ":";
	/** The label for the report subject. */
	private static final String LABEL_SUBJECT = Messages.Wizard_Subject + ":";
	/** The label for the report keywords. */
	private static final String LABEL_KEYWORDS = Messages.Wizard_Keywords + ":";
	/** The label for the right of printing. */
	private static final String LABEL_PRINT = Messages.Wizard_Allow_print + ":";
	/** The label for the right of copying. */
	private static final String LABEL_COPY = Messages.Wizard_Allow_copy + ":";
	/** The label for the right of adding annotations. */
	private static final String LABEL_ANNOTATIONS = Messages.Wizard_Allow_annotations + ":";
	/** The label for the right of modifying the content. */
	private static final String LABEL_CONTENT = Messages.Wizard_Allow_modify_content + ":";
	/** The label for the external post processor. */
	private static final String LABEL_EXTERNAL = Messages.EXTERNAL;
	/** The label for the commandname of an external post processor. */
	private static final String LABEL_COMMAND = Messages.Commandname + ":";
	/** The label describing the hint for TEX poss processor. */
	private static final String LABEL_TEX_HINT = Messages.Tex_Hint;
	/** The serialized description of the {@link PostProcessType#TEX2PDF} post processor. */
	private static final String TEX2PDF = "TEX2PDF";
	/** The serialized description of the {@link PostProcessType#FO2PDF} post processor. */
	private static final String FO2PDF = "FO2PDF";
	/** The serialized description of the {@link PostProcessType#NONE} post processor. */
	private static final String NONE = "NONE";
	/** The serialized description of the {@link PostProcessType#EXTERNAL} post processor. */
	private static final String EXTERNAL = "EXTERNAL";
	/** The SWT main container. */
	private Composite m_container;
	/** The SWT variant content container. */
	private Composite m_varContentContainer;
	/** The SWT label describing the post processor combo. */
	private Label m_postProcessorLabel;
	/** The SWT label describing the ending text box. */
	private Label m_endingLabel;
	/** The SWT label describing the MIME type text box. */
	private Label m_MIMELabel;
	/** The SWT text box describing the ending. */
	private Text m_endingText;
	/** The SWT text box describing the MIME type. */
	private Text m_MIMEText;
	/** The SWT combo showing post processors. */
	private Combo m_postProcessorCombo;
	/** The SWT label describing the commandname. */
	private Label m_commandLabel;
	/** The SWT text describing the commandname. */
	private Text m_commandText;
	/** The SWT label describing the hint for TEX2PDF. */
	private Label m_hintLabel;
	/** The SWT text describing the title. */
	private Text m_titelText;
	/** The SWT text describing the author. */
	private Text m_autorText;
	/** The SWT text describing the subject. */
	private Text m_subjektText;
	/** The SWT text describing the keywords. */
	private Text m_keywordsText;
	/** The SWT label describing the title. */
	private Label m_titelLabel;
	/** The SWT label describing the author. */
	private Label m_autorLabel;
	/** The SWT label describing the subject. */
	private Label m_subjektLabel;
	/** The SWT label describing the keywords. */
	private Label m_keywordsLabel;
	/** The SWT button describing the print right. */
	private Button m_druckenButton;
	/** The SWT button describing the copy right. */
	private Button m_kopierenButton;
	/** The SWT buttons describing the annoatiton right. */
	private Button m_annotationButton;
	/** The SWT button describing the modify content right. */
	private Button m_inhaltButton;
	/** The SWT label describing the print rights. */
	private Label m_druckenLabel;
	/** The SWT label describing the copy rights. */
	private Label m_kopierenLabel;
	/** The SWT label describing the annotation rights. */
	private Label m_annotationLabel;
	/** The SWT label describing the modify content rights. */
	private Label m_inhaltLabel;
	/** The report configuration represented by this wizard. */
	private IReportConfiguration m_reportConfiguration;
	/**
	 * Constructor.
	 */
	public ReportConfigurationWizardPage5 () {
		// Leaves m_reportConfiguration null, so createControl restores nothing and the page starts
		// with its defaults: all four rights allowed, NONE selected and all text fields empty.
		super(WINDOW_TITLE_SUPER);
		setTitle(WINDOW_TITLE);
		setDescription(WINDOW_DESCRIPTION);
	}
	/**
	 * Constructor with an existing report configuration.
	 * @param reportConfiguration the given report configuration.
	 */
	public ReportConfigurationWizardPage5(IReportConfiguration reportConfiguration) {
		// A null configuration is accepted and gives the same result as the no-argument
		// constructor.
		super(WINDOW_TITLE_SUPER);
		setTitle(WINDOW_TITLE);
		setDescription(WINDOW_DESCRIPTION);
		m_reportConfiguration = reportConfiguration;
	}
	/**
	 * Method to get the created PDF security.
	 * @return the PDF security with all created rights.
	 */
	public PDFSecurity getPDFSecurity () {
		// Reads the checkboxes directly, so this is only valid after createControl has built them.
		// The rights are returned whichever post processor is selected.
		return new PDFSecurity(m_druckenButton.getSelection(), m_kopierenButton.getSelection(), m_annotationButton.getSelection(), m_inhaltButton.getSelection());
	}
	/**
	 * Method to get the created PDF meta data.
	 * @return the described PDF meta data.
	 */
	public ReportMetaData getPDFMetaData () {
		String strKeywords = m_keywordsText.getText();
		// The TreeSet sorts the keywords and drops duplicates, so "pdf report pdf" becomes {"pdf",
		// "report"}.
		Set<String> keywordSet = new TreeSet<>();
		// Splits on every single space. "a  b" gives "a", "" and "b", and an empty field gives one
		// empty string, so the set then holds "".
		String[] keywordArray = strKeywords.split(" ");
		int iLength = keywordArray.length;
		for (int iCount = 0; iCount < iLength; iCount++) {
			keywordSet.add(keywordArray[iCount]);
		}
		return new ReportMetaData(m_titelText.getText(), m_autorText.getText(), m_subjektText.getText(), keywordSet);
	}
	/**
	 * Method to get the chosen post processor.
	 * @return the choesn post processor.
	 */
	public PostProcessType getPostProcessor () {
		// Maps the localized combo label back to the serialized name that
		// PostProcessType.deserialize expects. This relies on the four labels being distinct. The
		// combo is read-only and gets index 0 selected in createControl, so the selected item is
		// always one of the four labels.
		String strPP = m_postProcessorCombo.getItem(m_postProcessorCombo.getSelectionIndex());
		if (strPP.equals(LABEL_NONE)) {
			strPP = NONE;
		} else if (strPP.equals(LABEL_TEX2PDF)) {
			strPP = TEX2PDF;
		} else if (strPP.equals(LABEL_FO2PDF)) {
			strPP = FO2PDF;
		} else if (strPP.equals(LABEL_EXTERNAL)) {
			strPP = EXTERNAL;
		}
		return PostProcessType.deserialize(strPP);
	}
	/**
	 * Method to get the described file ending.
	 * @return the described file ending.
	 */
	public String getEnding () {
		return m_endingText.getText();
	}
	/**
	 * Method to get the described MIME type.
	 * @return the described MIME type.
	 */
	public String getMIMEType () {
		return m_MIMEText.getText();
	}
	/**
	 * Method to get the described commandname.
	 * @return the described commandname.
	 */
	public String getCommand () {
		return m_commandText.getText();
	}
	/**
	 * Create the wizard page, the 5th of the report configuration model wizard.
	 * @param parent the given parent to build the contents of this wizard page.
	 */
	public void createControl(Composite parent) {
		m_container = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		// The first column holds the labels and the second holds the input fields.
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = false;
		m_container.setLayout(layout);

		m_titelLabel = new Label(m_container, SWT.NULL);
		m_titelLabel.setText(LABEL_TITLE);
		GridData titleLabelData = new GridData();
		// The first label of each group, here and on the stacked pages, gets a width of 200, so
		// the label columns share one width.
		titleLabelData.widthHint = 200;
		m_titelLabel.setLayoutData(titleLabelData);
		m_titelText = new Text(m_container, SWT.SINGLE | SWT.BORDER);
		GridData titelTextLayoutdata = new GridData();
		titelTextLayoutdata.horizontalAlignment = SWT.FILL;
		titelTextLayoutdata.grabExcessHorizontalSpace = true;
		m_titelText.setLayoutData(titelTextLayoutdata);

		m_autorLabel = new Label(m_container, SWT.NULL);
		m_autorLabel.setText(LABEL_AUTHOR);
		m_autorText = new Text(m_container, SWT.SINGLE | SWT.BORDER);
		GridData autorTextLayoutdata = new GridData();
		autorTextLayoutdata.horizontalAlignment = SWT.FILL;
		autorTextLayoutdata.grabExcessHorizontalSpace = true;
		m_autorText.setLayoutData(autorTextLayoutdata);

		m_subjektLabel = new Label(m_container, SWT.NULL);
		m_subjektLabel.setText(LABEL_SUBJECT);
		m_subjektText = new Text(m_container, SWT.SINGLE | SWT.BORDER);
		GridData subjektTextLayoutdata = new GridData();
		subjektTextLayoutdata.horizontalAlignment = SWT.FILL;
		subjektTextLayoutdata.grabExcessHorizontalSpace = true;
		m_subjektText.setLayoutData(subjektTextLayoutdata);

		m_keywordsLabel = new Label(m_container, SWT.NULL);
		m_keywordsLabel.setText(LABEL_KEYWORDS);
		m_keywordsText = new Text(m_container, SWT.SINGLE | SWT.BORDER);
		GridData keywordsTextLayoutdata = new GridData();
		keywordsTextLayoutdata.horizontalAlignment = SWT.FILL;
		keywordsTextLayoutdata.grabExcessHorizontalSpace = true;
		m_keywordsText.setLayoutData(keywordsTextLayoutdata);

		m_postProcessorLabel = new Label(m_container, SWT.NULL);
		m_postProcessorLabel.setText(LABEL_POSTPROCESSOR);
		m_postProcessorCombo = new Combo(m_container, SWT.DROP_DOWN | SWT.READ_ONLY);
		// This item order fixes the indices used by the selection listener and by the restore code
		// below. Change all three places together.
		m_postProcessorCombo.add(LABEL_NONE, 0);
		m_postProcessorCombo.add(LABEL_FO2PDF, 1);
		m_postProcessorCombo.add(LABEL_TEX2PDF, 2);
		m_postProcessorCombo.add(LABEL_EXTERNAL, 3);
		GridData comboData = new GridData();
		comboData.horizontalAlignment = SWT.FILL;
		m_postProcessorCombo.setLayoutData(comboData);

		m_varContentContainer = new Composite(m_container, SWT.NONE);
		StackLayout sLayout = new StackLayout();
		m_varContentContainer.setLayout(sLayout);
		// The stacked container spans both columns, so the post processor settings take a full row
		// below the combo.
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.heightHint = 200;
		data.horizontalSpan = 2;
		m_varContentContainer.setLayoutData(data);

		Composite pagePDF = new Composite(m_varContentContainer, SWT.NONE);
		// With marginWidth 0 the stacked page adds no side margin of its own, so its labels start
		// in line with the labels of the outer grid.
		GridLayout layoutPDF = new GridLayout(2, false);
		layoutPDF.marginWidth = 0;
		pagePDF.setLayout(layoutPDF);

		m_druckenLabel = new Label(pagePDF, SWT.NULL);
		m_druckenLabel.setText(LABEL_PRINT);
		GridData druckenLabelData = new GridData();
		druckenLabelData.widthHint = 200;
		m_druckenLabel.setLayoutData(druckenLabelData);
		m_druckenButton = new Button(pagePDF, SWT.CHECK);
		GridData druckenButtonLayoutdata = new GridData();
		druckenButtonLayoutdata.horizontalAlignment = SWT.TRAIL;
		druckenButtonLayoutdata.grabExcessHorizontalSpace = true;
		m_druckenButton.setLayoutData(druckenButtonLayoutdata);
		// All rights default to allowed. They are overwritten only when an existing configuration
		// carries PDF security.
		m_druckenButton.setSelection(true);

		m_kopierenLabel = new Label(pagePDF, SWT.NULL);
		m_kopierenLabel.setText(LABEL_COPY);
		m_kopierenButton = new Button(pagePDF, SWT.CHECK);
		GridData kopierenButtonLayoutdata = new GridData();
		kopierenButtonLayoutdata.horizontalAlignment = SWT.TRAIL;
		kopierenButtonLayoutdata.grabExcessHorizontalSpace = true;
		m_kopierenButton.setLayoutData(kopierenButtonLayoutdata);
		m_kopierenButton.setSelection(true);

		m_annotationLabel = new Label(pagePDF, SWT.NULL);
		m_annotationLabel.setText(LABEL_ANNOTATIONS);
		m_annotationButton = new Button(pagePDF, SWT.CHECK);
		GridData annotationButtonLayoutdata = new GridData();
		annotationButtonLayoutdata.horizontalAlignment = SWT.TRAIL;
		annotationButtonLayoutdata.grabExcessHorizontalSpace = true;
		m_annotationButton.setLayoutData(annotationButtonLayoutdata);
		m_annotationButton.setSelection(true);

		m_inhaltLabel = new Label(pagePDF, SWT.NULL);
		m_inhaltLabel.setText(LABEL_CONTENT);
		m_inhaltButton = new Button(pagePDF, SWT.CHECK);
		GridData inhaltButtonLayoutdata = new GridData();
		inhaltButtonLayoutdata.horizontalAlignment = SWT.TRAIL;
		inhaltButtonLayoutdata.grabExcessHorizontalSpace = true;
		m_inhaltButton.setLayoutData(inhaltButtonLayoutdata);
		m_inhaltButton.setSelection(true);

		// FO2PDF and TEX2PDF share this page. Only the visibility of this hint tells them apart on
		// screen.
		m_hintLabel = new Label(pagePDF, SWT.NULL);
		m_hintLabel.setText(LABEL_TEX_HINT);
		GridData hintData = new GridData();
		hintData.horizontalSpan = 2;
		m_hintLabel.setLayoutData(hintData);

		// MIME type and file extension can only be edited while NONE is selected. getMIMEType and
		// getEnding still return whatever text these fields hold, whichever processor is chosen.
		Composite pageNONE = new Composite(m_varContentContainer, SWT.NONE);
		GridLayout pageNONELayout = new GridLayout(2, false);
		pageNONELayout.marginWidth = 0;
		pageNONE.setLayout(pageNONELayout);

		m_MIMELabel = new Label(pageNONE, SWT.NULL);
		m_MIMELabel.setText(LABEL_MIME);
		GridData mimeData = new GridData();
		mimeData.widthHint = 200;
		m_MIMELabel.setLayoutData(mimeData);
		m_MIMEText = new Text(pageNONE, SWT.SINGLE | SWT.BORDER);
		GridData mimeTextLayoutdata = new GridData();
		mimeTextLayoutdata.horizontalAlignment = SWT.FILL;
		mimeTextLayoutdata.grabExcessHorizontalSpace = true;
		m_MIMEText.setLayoutData(mimeTextLayoutdata);

		m_endingLabel = new Label(pageNONE, SWT.NULL);
		m_endingLabel.setText(LABEL_ENDING);
		m_endingText = new Text(pageNONE, SWT.SINGLE | SWT.BORDER);
		GridData noneTextLayoutdata = new GridData();
		noneTextLayoutdata.horizontalAlignment = SWT.FILL;
		noneTextLayoutdata.grabExcessHorizontalSpace = true;
		m_endingText.setLayoutData(noneTextLayoutdata);

		Composite pageEXTERNAL = new Composite(m_varContentContainer, SWT.NONE);
		GridLayout layoutEXTERNAL = new GridLayout(2, false);
		layoutEXTERNAL.marginWidth = 0;
		pageEXTERNAL.setLayout(layoutEXTERNAL);

		m_commandLabel = new Label(pageEXTERNAL, SWT.NULL);
		m_commandLabel.setText(LABEL_COMMAND);
		GridData commandData = new GridData();
		commandData.widthHint = 200;
		m_commandLabel.setLayoutData(commandData);
		m_commandText = new Text(pageEXTERNAL, SWT.SINGLE |SWT.BORDER);
		GridData commandTextLayoutdata = new GridData();
		commandTextLayoutdata.horizontalAlignment = SWT.FILL;
		commandTextLayoutdata.grabExcessHorizontalSpace = true;
		m_commandText.setLayoutData(commandTextLayoutdata);

		m_MIMELabel.pack();
		m_MIMEText.pack();
		m_endingLabel.pack();
		m_endingText.pack();
		m_commandLabel.pack();
		m_commandText.pack();

		// Indices 1 and 2 both show the PDF page and differ only in the hint. 0 shows the NONE
		// page and 3 shows the external command page.
		m_postProcessorCombo.addListener(SWT.Selection, new Listener() {
		public void handleEvent(Event event) {
				if(m_postProcessorCombo.getSelectionIndex() == 1) {
					sLayout.topControl = pagePDF;
					// StackLayout applies a new topControl only when the layout runs, so without
					// this call the previous page would stay visible.
					m_varContentContainer.layout();
					m_hintLabel.setVisible(false);
				} else if(m_postProcessorCombo.getSelectionIndex() == 2) {
					sLayout.topControl = pagePDF;
					m_varContentContainer.layout();
					m_hintLabel.setVisible(true);
				} else if(m_postProcessorCombo.getSelectionIndex() == 0) {
					sLayout.topControl = pageNONE;
					m_varContentContainer.layout();
					m_hintLabel.setVisible(false);
				} else if(m_postProcessorCombo.getSelectionIndex() == 3) {
					sLayout.topControl = pageEXTERNAL;
					m_varContentContainer.layout();
					m_hintLabel.setVisible(false);
				}
			}
		});
		// select() does not fire a Selection event, so the listener does not run here. The top
		// control is therefore set by hand, here and in the restore code below.
		m_postProcessorCombo.select(0);
		sLayout.topControl = pageNONE;

		// The following steps restore the values of an existing configuration over the defaults
		// set above.
		if (m_reportConfiguration != null) {
			PDFSecurity pdfSec = m_reportConfiguration.getPdfSecurity();
			if (pdfSec != null) {
				m_druckenButton.setSelection(pdfSec.getAllowPrint());
				m_annotationButton.setSelection(pdfSec.getAllowAnnotation());
				m_kopierenButton.setSelection(pdfSec.getAllowCopy());
				m_inhaltButton.setSelection(pdfSec.getAllowModifyContent());
			}
			ReportMetaData pdfMeta = m_reportConfiguration.getReportMetaData();
			if (pdfMeta != null) {
				m_autorText.setText(pdfMeta.getAuthor());
				m_titelText.setText(pdfMeta.getTitle());
				m_subjektText.setText(pdfMeta.getSubject());
				Set<String> keywords = pdfMeta.getKeywords();
				// Keywords are joined with single spaces and no trailing space, which is the
				// inverse of split(" ") in getPDFMetaData. The set's iteration order decides the
				// order shown.
				String strKeywords = "";
				Iterator<String> iterator = keywords.iterator();
				while (iterator.hasNext()) {
					String strKeyword = iterator.next();
					if (iterator.hasNext()) {
						strKeywords += strKeyword + " ";
					} else {
						strKeywords += strKeyword;
					}
				}
				m_keywordsText.setText(strKeywords);
			}
			PostProcessType pp = m_reportConfiguration.getPostProcessor();
			if (pp != null) {
				// Matches on serialized names, and the indices must agree with the combo item
				// order. An unrecognized value keeps the NONE selection set above.
				if (pp.serialize().equals(NONE)) {
					m_postProcessorCombo.select(0);
					sLayout.topControl = pageNONE;
					m_hintLabel.setVisible(false);
				} else if (pp.serialize().equals(FO2PDF)) {
					m_postProcessorCombo.select(1);
					sLayout.topControl = pagePDF;
					m_hintLabel.setVisible(false);
				} else if (pp.serialize().equals(TEX2PDF)) {
					m_postProcessorCombo.select(2);
					sLayout.topControl = pagePDF;
					m_hintLabel.setVisible(true);
				} else if (pp.serialize().equals(EXTERNAL)) {
					m_postProcessorCombo.select(3);
					sLayout.topControl = pageEXTERNAL;
					m_hintLabel.setVisible(false);
				}
			}
			String strFileExtension = m_reportConfiguration.getFileExtension();
			// A null or empty extension, MIME type or command leaves the field empty, as created.
			if (strFileExtension != null && !strFileExtension.isEmpty()) {
				m_endingText.setText(strFileExtension);
			}
			String strMimeType = m_reportConfiguration.getMimeType();
			if (strMimeType != null && ! strMimeType.isEmpty()) {
				m_MIMEText.setText(strMimeType);
			}
			String strCommand = m_reportConfiguration.getCommand();
			if (strCommand != null && ! strCommand.isEmpty()) {
				m_commandText.setText(strCommand);
			}
		}

		setControl(m_container);
		// Nothing on this page is required, so the page counts as complete as soon as it is built.
		setPageComplete(true);
	}
}
