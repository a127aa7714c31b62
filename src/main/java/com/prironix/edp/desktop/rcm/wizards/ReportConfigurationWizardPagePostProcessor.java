/*
 * Builds step five of the report configuration wizard, where the user picks a post processor and
 * enters its PDF security flags, document metadata, MIME type, file extension, external command
 * and timeout. createControl creates every widget and must run before any getter, since the
 * getters read widget fields that stay null until then. A read-only combo selects which panel of a
 * StackLayout is shown, and a Selection listener swaps panels and toggles the timeout row. When
 * the page is built with an existing IReportConfiguration, createControl copies that
 * configuration's values into the widgets after setting the defaults.
 */
package com.prironix.edp.desktop.rcm.wizards;

import com.prironix.edp.commons.reporting.IReportConfiguration;
import com.prironix.edp.commons.reporting.PDFSecurity;
import com.prironix.edp.commons.reporting.PostProcessType;
import com.prironix.edp.commons.reporting.ReportMetaData;
import com.prironix.edp.desktop.rcm.Messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.jface.layout.GridDataFactory;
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
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

/**
 * a report configuration wizard page for post processor configuration
 * 
 */
public class ReportConfigurationWizardPagePostProcessor extends WizardPage {
	private static final String WINDOW_TITLE_SUPER = Messages.getInstance().getStaticText("Wizard_Fifth_page");
	private static final String WINDOW_TITLE = Messages.getInstance().getStaticText("Wizard_Create_a_Report_Configuration")+" (5/6) - "+Messages.getInstance().getStaticText("Wizard_Post_Processor");
	private static final String WINDOW_DESCRIPTION = Messages.getInstance().getStaticText("Wizard_Choose_a_Post_Processor");
	private static final String LABEL_POSTPROCESSOR = Messages.getInstance().getStaticText("Wizard_Post_Processor")+":";
	private static final String LABEL_TEX2PDF = Messages.getInstance().getStaticText("TEX2PDF");
	private static final String LABEL_FO2PDF = Messages.getInstance().getStaticText("FO2PDF");
	private static final String LABEL_NONE = Messages.getInstance().getStaticText("NONE");
	private static final String LABEL_FO2RTF = Messages.getInstance().getStaticText("FO2RTF");
	private static final String LABEL_ENDING = Messages.getInstance().getStaticText("Wizard_File_extension")+":";
	private static final String LABEL_MIME = "MIME-Type:";
	private static final String LABEL_TITLE = Messages.getInstance().getStaticText("Wizard_Title")+":";
	private static final String LABEL_AUTHOR = Messages.getInstance().getStaticText("Wizard_Author")+":";
	private static final String LABEL_SUBJECT = Messages.getInstance().getStaticText("Wizard_Subject")+":";
	private static final String LABEL_KEYWORDS = Messages.getInstance().getStaticText("Wizard_Keywords")+":";
	private static final String LABEL_PRINT = Messages.getInstance().getStaticText("Wizard_Allow_print")+":";
	private static final String LABEL_COPY = Messages.getInstance().getStaticText("Wizard_Allow_copy")+":";
	private static final String LABEL_ANNOTATIONS = Messages.getInstance().getStaticText("Wizard_Allow_annotations")+":";
	private static final String LABEL_CONTENT = Messages.getInstance().getStaticText("Wizard_Allow_modify_content")+":";
	private static final String LABEL_EXTERNAL = Messages.getInstance().getStaticText("EXTERNAL");
	private static final String LABEL_COMMAND = Messages.getInstance().getStaticText("Commandname")+":";
	private static final String LABEL_TEX_HINT = Messages.getInstance().getStaticText("Tex_Hint");
	private static final String LABEL_POSTPROCESSINGTIMEOUT = Messages.getInstance().getStaticText("PostProcessingTimeOut");
	private static final String LABEL_POSTPROCESSINGTIMEOUTUNIT = Messages.getInstance().getStaticText("PostProcessingTimeOutUnit");
	/**
	 * Serialized post processor names, compared with PostProcessType.serialize() when an existing
	 * configuration is loaded; unlike the LABEL_ constants they are not localized.
	 */
	private static final String TEX2PDF = "TEX2PDF";
	private static final String FO2PDF = "FO2PDF";
	private static final String NONE = "NONE";
	private static final String EXTERNAL = "EXTERNAL";
	private static final String FO2RTF = "FO2RTF";
	/**
	 * Combo item indices: createControl inserts each label at its ID, so the items run NONE=0,
	 * FO2PDF=1, TEX2PDF=2, FO2RTF=3, EXTERNAL=4, and getMIMEType and the selection listener read
	 * the selected index against these values.
	 */
	private static final int ID_TEX2PDF = 2;
	private static final int ID_FO2PDF = 1;
	private static final int ID_NONE = 0;
	private static final int ID_EXTERNAL = 4;
	private static final int ID_FO2RTF = 3;
	private static final String MIMETYPE_PDF = "application/pdf";
	private static final String MIMETYPE_RTF = "application/rtf";
	private Composite m_container;
	private Composite m_varContentContainer;
	private Label m_postProcessorLabel;
	private Label m_endingLabel;
	private Label m_MIMELabel;
	private Label m_lblTimeOut;
	private Text m_endingText;
	private Text m_MIMEText;
	private Combo m_postProcessorCombo;
	private Label m_commandLabel;
	private Text m_commandText;
	private Label m_hintLabel;
	private Text m_titelText;
	private Text m_authorText;
	private Text m_subjektText;
	private Text m_keywordsText;
	private Label m_titelLabel;
	private Label m_authorLabel;
	private Label m_subjectLabel;
	private Label m_keywordsLabel;
	private Button m_AllowPrintButton;
	private Button m_AllowCopyButton;
	private Button m_AllowAnnotationsButton;
	private Button m_AllowManipulateContentButton;
	private Label m_AllowPrintLabel;
	private Label m_AllowCopyLabel;
	private Label m_AllowAnnotationsLabel;
	private Label m_AllowManipulateContentLabel;
	private Spinner m_spnTimeout;
	private Label m_lblSpinnerUnit;
	/**
	 * Preferred widths of the labels, gathered while createControl builds them; the largest
	 * becomes the width hint for the first column of both the outer grid and the NONE panel, so
	 * their input fields line up.
	 */
	private final ArrayList<Integer> m_LabelWidths = new ArrayList<>();
	/**
	 * Stays null when the page creates a new configuration; when set, createControl preloads the
	 * widgets from it.
	 */
	private IReportConfiguration m_reportConfiguration;
	
	/**
	 * create the report configuration wizard page
	 */
	public ReportConfigurationWizardPagePostProcessor() {
		super(WINDOW_TITLE_SUPER);
		setTitle(WINDOW_TITLE);
		setDescription(WINDOW_DESCRIPTION);
	}
	
	/**
	 * create the report configuration wizard page
	 * @param reportConfiguration the report configuration if wizard is used to edit the configuration
	 */
	public ReportConfigurationWizardPagePostProcessor(IReportConfiguration reportConfiguration) {
		super(WINDOW_TITLE_SUPER);
		setTitle(WINDOW_TITLE);
		setDescription(WINDOW_DESCRIPTION);
		m_reportConfiguration = reportConfiguration;
	}
	
	/**
	 * get the PDF security settings set in this wizard page
	 * 
	 * @return the PDF security settings set in this wizard page
	 */
	public PDFSecurity getPDFSecurity() {
		// Checkbox states go straight into the PDFSecurity; createControl checks all four boxes
		// unless a loaded configuration says otherwise.
		PDFSecurity pdfSec = new PDFSecurity(m_AllowPrintButton.getSelection(), 
				m_AllowCopyButton.getSelection(),
				m_AllowAnnotationsButton.getSelection(),
				m_AllowManipulateContentButton.getSelection());
		return pdfSec;
	}
	
	/**
	 * get the report meta data set in this wizard page
	 * 
	 * @return the report meta data set in this wizard page
	 */
	public ReportMetaData getPDFMetaData(){
		// Keywords are split on single spaces into a TreeSet, which sorts them and drops
		// duplicates; "b a  a" splits into "b", "a", "", "a" and yields {"", "a", "b"}, and empty
		// text yields a set holding one empty string.
		String strKeywords = m_keywordsText.getText();
		Set<String> keywordSet = new TreeSet<String>();
		String[] keywordArray = strKeywords.split(" ");
		Collections.addAll(keywordSet, keywordArray);
		ReportMetaData pdfMeta = new ReportMetaData(m_titelText.getText(), 
				m_authorText.getText(),
				m_subjektText.getText(),
				keywordSet);
		return pdfMeta;
	}
	
	/**
	 * get the post processor type set in this wizard page
	 * 
	 * @return the post processor type set in this wizard page
	 */
	public PostProcessType getPostProcessor(){
		PostProcessType postProcessor = PostProcessType.NONE;
		// The type is chosen by comparing the selected item's localized label, not its index;
		// createControl selects an item on creation, so a selection exists, and a label matching
		// no branch leaves NONE.
		String strPP = m_postProcessorCombo.getItem(m_postProcessorCombo.getSelectionIndex());
		if(strPP.equals(LABEL_NONE)){
			postProcessor = PostProcessType.NONE;
		}else if(strPP.equals(LABEL_TEX2PDF)){
			postProcessor = PostProcessType.TEX2PDF;
		}else if(strPP.equals(LABEL_FO2PDF)){
			postProcessor = PostProcessType.FO2PDF;
		}else if(strPP.equals(LABEL_EXTERNAL)){
			postProcessor = PostProcessType.EXTERNAL;
		}else if(strPP.equals(LABEL_FO2RTF)){
			postProcessor = PostProcessType.FO2RTF;
		}
		return postProcessor;
	}	
	
	/**
	 * get the post processor timeout set in this wizard page
	 * 
	 * @return the post processor timeout set in this wizard page
	 */
	public int getPostProcessingTimeOut() {
		// Spinner value, kept between 1 and Integer.MAX_VALUE by the spinner's range; it is
		// returned even while the timeout row is hidden.
		return Integer.valueOf(m_spnTimeout.getSelection());
	}
	
	/**
	 * get the file extension set in this wizard page
	 * 
	 * @return the file extension set in this wizard page
	 */
	public String getEnding(){
		// Read from the NONE panel whatever processor is selected; the listener clears it when
		// NONE is chosen.
		return m_endingText.getText();
	}
	
	/**
	 * get the MIME type set in this wizard page
	 * 
	 * @return the MIME type set in this wizard page
	 */
	public String getMIMEType(){
		// MIME type follows the selected index: NONE returns the user's text, FO2PDF and TEX2PDF
		// return the PDF type, FO2RTF the RTF type, and EXTERNAL falls through to an empty string.
		String strMIMEType = "";
		int iSelectedPostProcessor = m_postProcessorCombo.getSelectionIndex();
		if(iSelectedPostProcessor == ID_NONE){
			strMIMEType = m_MIMEText.getText();
		}else if(iSelectedPostProcessor == ID_FO2PDF || iSelectedPostProcessor == ID_TEX2PDF){
			strMIMEType = MIMETYPE_PDF;
		}else if(iSelectedPostProcessor == ID_FO2RTF){
			strMIMEType = MIMETYPE_RTF;
		}
		return strMIMEType;
	}
	
	/**
	 * get the command set in this wizard page
	 * 
	 * @return the command set in this wizard page
	 */
	public String getCommand(){
		// Read from the EXTERNAL panel whatever processor is selected; the listener clears it when
		// EXTERNAL is chosen.
		return m_commandText.getText();
	}
	
	@Override
	public void createControl(Composite parent) {
		// Two columns, label left and input right, with no outer margin.
		m_container = new Composite(parent, SWT.NONE);
		GridLayout containerLayout = new GridLayout(2, false);
		containerLayout.marginWidth = 0;
		containerLayout.marginHeight = 0;
		m_container.setLayout(containerLayout);
		
		
		m_titelLabel = new Label(m_container, SWT.NONE);
		m_titelLabel.setText(LABEL_TITLE);
		m_LabelWidths.add(m_titelLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
		
		m_titelText = new Text(m_container, SWT.BORDER | SWT.SINGLE); 
		// Template layout for single-line text fields; the other fields get copies through
		// GridDataFactory.createFrom, because SWT needs a separate GridData instance for each
		// control.
		GridData textLayoutdata = new GridData();
		textLayoutdata.horizontalAlignment = GridData.FILL;
		textLayoutdata.grabExcessHorizontalSpace = true;
		m_titelText.setLayoutData(textLayoutdata);
		
		m_authorLabel = new Label(m_container, SWT.NONE);
		m_authorLabel.setText(LABEL_AUTHOR);
		m_LabelWidths.add(m_authorLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
		
		m_authorText = new Text(m_container, SWT.BORDER | SWT.SINGLE); 
		m_authorText.setLayoutData(GridDataFactory.createFrom(textLayoutdata).create());
		
		m_subjectLabel = new Label(m_container, SWT.NONE);
		m_subjectLabel.setText(LABEL_SUBJECT);
		m_LabelWidths.add(m_subjectLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
		
		m_subjektText = new Text(m_container, SWT.BORDER | SWT.SINGLE); 
		m_subjektText.setLayoutData(GridDataFactory.createFrom(textLayoutdata).create());
		
		m_keywordsLabel = new Label(m_container, SWT.NONE);
		m_keywordsLabel.setText(LABEL_KEYWORDS);
		m_LabelWidths.add(m_keywordsLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
		
		m_keywordsText = new Text(m_container, SWT.BORDER | SWT.SINGLE); 
		m_keywordsText.setLayoutData(GridDataFactory.createFrom(textLayoutdata).create());
		
		m_postProcessorLabel = new Label(m_container, SWT.NONE);
		m_postProcessorLabel.setText(LABEL_POSTPROCESSOR);
		m_LabelWidths.add(m_postProcessorLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
		
		// Read-only, so the user can pick only the five inserted labels that getPostProcessor
		// compares against.
		m_postProcessorCombo = new Combo(m_container, SWT.DROP_DOWN | SWT.READ_ONLY);
		// Items are added in ascending ID order, so each insertion index equals the current item
		// count and the IDs stay equal to the positions.
		m_postProcessorCombo.add(LABEL_NONE, ID_NONE);
		m_postProcessorCombo.add(LABEL_FO2PDF, ID_FO2PDF);
		m_postProcessorCombo.add(LABEL_TEX2PDF, ID_TEX2PDF);
		m_postProcessorCombo.add(LABEL_FO2RTF, ID_FO2RTF);
		m_postProcessorCombo.add(LABEL_EXTERNAL, ID_EXTERNAL);
		GridData comboData = new GridData();
		comboData.horizontalAlignment = GridData.FILL;		
		m_postProcessorCombo.setLayoutData(comboData); 
		
		m_lblTimeOut = new Label(m_container, SWT.NONE);
		m_lblTimeOut.setText(LABEL_POSTPROCESSINGTIMEOUT);
		m_LabelWidths.add(m_lblTimeOut.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
		// This label needs its own GridData, because setPostProcessorTimeOutVisible casts it to
		// set the exclude flag.
		m_lblTimeOut.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		
		// Spinner and unit label share a nested two-column composite so that together they fill
		// the single right-hand cell of the outer grid.
		Composite cmpSpinner = new Composite(m_container, SWT.NONE);
		cmpSpinner.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		GridLayout spinnerLayout = new GridLayout(2, false);
		spinnerLayout.marginWidth = 0;
		spinnerLayout.marginHeight = 0;
		cmpSpinner.setLayout(spinnerLayout);
		
		// Timeout range 1 to Integer.MAX_VALUE, with arrow steps of 10.
		m_spnTimeout = new Spinner(cmpSpinner, SWT.BORDER);
		m_spnTimeout.setMinimum(1);
		m_spnTimeout.setMaximum(Integer.MAX_VALUE);
		m_spnTimeout.setIncrement(10);
		m_spnTimeout.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		
		m_lblSpinnerUnit = new Label(cmpSpinner, SWT.NONE);
		m_lblSpinnerUnit.setText(LABEL_POSTPROCESSINGTIMEOUTUNIT);
		m_lblSpinnerUnit.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
		
		// Holds one panel per post processor group; StackLayout shows only topControl, so each
		// switch sets topControl and then calls layout() on this container.
		m_varContentContainer = new Composite(m_container, SWT.NONE);
		
		final StackLayout stackLayout = new StackLayout();
		stackLayout.marginWidth = 0;
		stackLayout.marginHeight = 0;
		m_varContentContainer.setLayout(stackLayout);

		// Spans both outer columns, with a fixed height hint of 200.
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.heightHint = 200;
		data.horizontalSpan = 2;

		m_varContentContainer.setLayoutData(data);

		// page for TEX2PDF and FO2PDF
		final Composite pagePDF = new Composite(m_varContentContainer, SWT.NONE);
		GridLayout pdfPageLayout = new GridLayout(2, false);
		pdfPageLayout.marginWidth = 0;
		pdfPageLayout.marginHeight = 0;
		pagePDF.setLayout(pdfPageLayout);
		// Checkboxes sit at the right end of their row; the factory creates a fresh GridData for
		// each button.
		GridData buttonLayoutData = new GridData();
		buttonLayoutData.horizontalAlignment = GridData.END;
		buttonLayoutData.grabExcessHorizontalSpace = true;
		GridDataFactory gdfButton =  GridDataFactory.createFrom(buttonLayoutData);  
		
		m_AllowPrintLabel = new Label(pagePDF, SWT.NONE);
		m_AllowPrintLabel.setText(LABEL_PRINT);
		m_AllowPrintButton = new Button(pagePDF, SWT.CHECK);
		m_AllowPrintButton.setLayoutData(gdfButton.create());
		m_AllowPrintButton.setSelection(true);
		
		m_AllowCopyLabel = new Label(pagePDF, SWT.NONE);
		m_AllowCopyLabel.setText(LABEL_COPY);
		m_AllowCopyButton = new Button(pagePDF, SWT.CHECK);
		m_AllowCopyButton.setLayoutData(gdfButton.create());
		m_AllowCopyButton.setSelection(true);
		
		m_AllowAnnotationsLabel = new Label(pagePDF, SWT.NONE);
		m_AllowAnnotationsLabel.setText(LABEL_ANNOTATIONS);
		m_AllowAnnotationsButton = new Button(pagePDF, SWT.CHECK);
		m_AllowAnnotationsButton.setLayoutData(gdfButton.create());
		m_AllowAnnotationsButton.setSelection(true);
		
		m_AllowManipulateContentLabel = new Label(pagePDF, SWT.NONE);
		m_AllowManipulateContentLabel.setText(LABEL_CONTENT);
		m_AllowManipulateContentButton = new Button(pagePDF, SWT.CHECK);
		m_AllowManipulateContentButton.setLayoutData(gdfButton.create());
		m_AllowManipulateContentButton.setSelection(true);
		
		// Wrapping hint spanning both columns; the listener and the load code show it only for
		// TEX2PDF.
		m_hintLabel = new Label(pagePDF, SWT.WRAP);
		m_hintLabel.setText(LABEL_TEX_HINT);
		GridData hintData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		hintData.horizontalSpan = 2;
		m_hintLabel.setLayoutData(hintData);
		
		// page for None PP
		final Composite pageNONE = new Composite(m_varContentContainer, SWT.NONE);
		GridLayout nonePageLayout = new GridLayout(2, false);
		nonePageLayout.marginWidth = 0;
		nonePageLayout.marginHeight = 0;
		pageNONE.setLayout(nonePageLayout);
		
		m_MIMELabel = new Label(pageNONE, SWT.NONE);
		m_MIMELabel.setText(LABEL_MIME);
		m_LabelWidths.add(m_MIMELabel.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
		
		m_MIMEText = new Text(pageNONE, SWT.BORDER | SWT.SINGLE);
		m_MIMEText.setLayoutData(GridDataFactory.createFrom(textLayoutdata).create());
		
		m_endingLabel = new Label(pageNONE, SWT.NONE);
		m_endingLabel.setText(LABEL_ENDING);
		m_LabelWidths.add(m_endingLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
		
		m_endingText = new Text(pageNONE, SWT.BORDER | SWT.SINGLE); 
		m_endingText.setLayoutData(GridDataFactory.createFrom(textLayoutdata).create());
		
		// page for EXTERNAL PP
		final Composite pageEXTERNAL = new Composite(m_varContentContainer, SWT.NONE);
		GridLayout externalPageLayout = new GridLayout(2, false);
		externalPageLayout.marginWidth = 0;
		externalPageLayout.marginHeight = 0;
		pageEXTERNAL.setLayout(externalPageLayout);
		
		m_commandLabel = new Label(pageEXTERNAL, SWT.NONE);
		m_commandLabel.setText(LABEL_COMMAND);
		m_LabelWidths.add(m_commandLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
		
		m_commandText = new Text(pageEXTERNAL, SWT.BORDER | SWT.SINGLE); 
		m_commandText.setLayoutData(GridDataFactory.createFrom(textLayoutdata).create());
	
		// Applied once every label that feeds m_LabelWidths exists: e.g. widths 40, 55 and 70 give
		// a hint of 70 for the title label (outer grid) and the MIME label (NONE panel), which
		// sizes each grid's first column.
		GridData labelData = new GridData();
		labelData.widthHint = Collections.max(m_LabelWidths);
		m_titelLabel.setLayoutData(labelData);
		m_MIMELabel.setLayoutData(GridDataFactory.createFrom(labelData).create());	
	
		// page for FO2RTF
		final Composite pageRTF = new Composite(m_varContentContainer, SWT.NONE);
		GridLayout rtfPageLayout = new GridLayout(2, false);
		rtfPageLayout.marginWidth = 0;
		rtfPageLayout.marginHeight = 0;
		pageRTF.setLayout(rtfPageLayout);
		// FO2RTF has no options, so its panel holds only an empty label.
		new Label(pageRTF, SWT.NONE);		
		
		m_MIMELabel.pack();		    
		m_MIMEText.pack();				
		m_endingLabel.pack(); 			
		m_endingText.pack(); 		
		m_commandLabel.pack();				
		m_commandText.pack();		
		
		// Runs on user selection only: FO2PDF and TEX2PDF share the PDF panel and differ only in
		// the hint and timeout visibility; choosing NONE clears MIME and extension, choosing
		// EXTERNAL clears the command; the timeout row appears only for TEX2PDF and EXTERNAL.
		m_postProcessorCombo.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event){
				if(m_postProcessorCombo.getSelectionIndex() == ID_FO2PDF){
					stackLayout.topControl = pagePDF;
					m_varContentContainer.layout();		
					m_hintLabel.setVisible(false);
					setPostProcessorTimeOutVisible(false);
				}else if(m_postProcessorCombo.getSelectionIndex() == ID_TEX2PDF){
					stackLayout.topControl = pagePDF;
					m_varContentContainer.layout();		
					m_hintLabel.setVisible(true);
					setPostProcessorTimeOutVisible(true);
				}else if(m_postProcessorCombo.getSelectionIndex() == ID_NONE){
					m_MIMEText.setText("");
					m_endingText.setText("");
					stackLayout.topControl = pageNONE;
					m_varContentContainer.layout();
					setPostProcessorTimeOutVisible(false);
				}else if(m_postProcessorCombo.getSelectionIndex() == ID_FO2RTF){
					stackLayout.topControl = pageRTF;
					m_varContentContainer.layout();
					setPostProcessorTimeOutVisible(false);
				}else if(m_postProcessorCombo.getSelectionIndex() == ID_EXTERNAL){
					m_commandText.setText("");
					stackLayout.topControl = pageEXTERNAL;
					m_varContentContainer.layout();
					setPostProcessorTimeOutVisible(true);
				}
				// Relayout of the outer grid is needed so the timeout row's exclude flag takes
				// effect.
				m_container.layout();
			}
		});
	
		// initializes the report configuration wizard page with default values
		m_postProcessorCombo.select(ID_NONE);
		stackLayout.topControl = pageNONE; 
		setPostProcessorTimeOutVisible(false);
			
		// Edit mode: values from the loaded configuration overwrite the defaults.
		if(m_reportConfiguration != null){
			PDFSecurity pdfSec = m_reportConfiguration.getPdfSecurity();
			if(pdfSec != null){
				m_AllowPrintButton.setSelection(pdfSec.getAllowPrint());
				m_AllowAnnotationsButton.setSelection(pdfSec.getAllowAnnotation());
				m_AllowCopyButton.setSelection(pdfSec.getAllowCopy());
				m_AllowManipulateContentButton.setSelection(pdfSec.getAllowModifyContent());
			}
			
			ReportMetaData pdfMeta = m_reportConfiguration.getReportMetaData();
			if(pdfMeta != null){
				m_authorText.setText(pdfMeta.getAuthor());
				m_titelText.setText(pdfMeta.getTitle());
				m_subjektText.setText(pdfMeta.getSubject());
				// Keywords are joined with single spaces in the set's iteration order, e.g. {"a",
				// "b"} becomes "a b", the form getPDFMetaData splits again.
				Set<String> keywords = pdfMeta.getKeywords();
				String strKeywords = "";
				Iterator<String> iterator = keywords.iterator();
				while(iterator.hasNext()){
					String strKeyword = iterator.next();
					if (iterator.hasNext()) { 
						strKeywords =  strKeywords + strKeyword+" ";
					}
					else
					{
						strKeywords = strKeywords + strKeyword;
					}
				}
				m_keywordsText.setText(strKeywords);
			}
			
			PostProcessType pp = m_reportConfiguration.getPostProcessor();
			if(pp != null){
				// Mirrors the listener's branches without the field clearing; each branch selects
				// the combo item, sets the visible panel and toggles hint and timeout.
				if(pp.serialize().equals(NONE)){
					m_postProcessorCombo.select(ID_NONE);
					stackLayout.topControl = pageNONE;
					setPostProcessorTimeOutVisible(false);
				}else if(pp.serialize().equals(FO2PDF)){
					m_postProcessorCombo.select(ID_FO2PDF);
					stackLayout.topControl = pagePDF;
					m_hintLabel.setVisible(false);
					setPostProcessorTimeOutVisible(false);
				}else if(pp.serialize().equals(FO2RTF)){
					m_postProcessorCombo.select(ID_FO2RTF);
					stackLayout.topControl = pageRTF;
					setPostProcessorTimeOutVisible(false);
				}else if(pp.serialize().equals(TEX2PDF)){
					m_postProcessorCombo.select(ID_TEX2PDF);
					stackLayout.topControl = pagePDF;
					m_hintLabel.setVisible(true);
					setPostProcessorTimeOutVisible(true);
				}else if(pp.serialize().equals(EXTERNAL)){
					m_postProcessorCombo.select(ID_EXTERNAL);
					stackLayout.topControl = pageEXTERNAL;
					setPostProcessorTimeOutVisible(true);
				}
			}
			else {
				setPostProcessorTimeOutVisible(false);
			}
			m_container.layout();
			
			// Only non-empty values replace the fields; since select fires no event, the listener
			// does not clear them afterwards.
			String strFileExtension = m_reportConfiguration.getFileExtension();
			if (strFileExtension != null && ! strFileExtension.isEmpty()){
				m_endingText.setText(strFileExtension);
			}
			
			String strMimeType = m_reportConfiguration.getMimeType();
			if (strMimeType != null && ! strMimeType.isEmpty()){
				m_MIMEText.setText(strMimeType);
			}
			
			String strCommand = m_reportConfiguration.getCommand();
			if (strCommand != null && ! strCommand.isEmpty()){
				m_commandText.setText(strCommand);
			}
			
			// Spinner.setSelection clamps values outside the 1 to Integer.MAX_VALUE range.
			m_spnTimeout.setSelection(m_reportConfiguration.getPostProcessingTimeOut());
		}
		setControl(m_container);
		// Marked complete without any validation of the entered values.
		setPageComplete(true);
	}
	
	/**
	 * Hides or shows the timeout label, spinner and unit label; setVisible hides them and exclude
	 * stops GridLayout from reserving their space, and both need the GridData createControl
	 * assigns to each control. Callers must relayout m_container afterwards for the change to
	 * show.
	 */
	private void setPostProcessorTimeOutVisible(boolean bVisible) {
		m_spnTimeout.setVisible(bVisible);
		((GridData)m_spnTimeout.getLayoutData()).exclude = !bVisible;
		m_lblTimeOut.setVisible(bVisible);
		((GridData)m_lblTimeOut.getLayoutData()).exclude = !bVisible;
		m_lblSpinnerUnit.setVisible(bVisible);
		((GridData)m_lblSpinnerUnit.getLayoutData()).exclude = !bVisible;
	}
}
