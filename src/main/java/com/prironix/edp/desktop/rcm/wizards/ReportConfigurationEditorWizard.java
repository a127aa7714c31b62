/*
 * A JFace wizard that creates a new report configuration or edits an existing one across six
 * pages. Both constructors set the window title, the default page image and a view-settings store
 * under one fixed key. addPages then builds every page over the same configuration object, and the
 * first four pages also share that store. performFinish copies the page values back into the
 * configuration, and both finish and cancel persist the view settings of the first four pages.
 * Callers read the result through getReportConfiguration.
 */
package com.prironix.edp.desktop.rcm.wizards;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyViewSettings;
import com.prironix.edp.commons.reporting.IExtractorSetting;
import com.prironix.edp.commons.reporting.IProcessSetting;
import com.prironix.edp.commons.reporting.IReportConfiguration;
import com.prironix.edp.commons.reporting.ReportConfiguration;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.rcm.Activator;
import com.prironix.edp.desktop.rcm.Messages;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.Wizard;

public class ReportConfigurationEditorWizard extends Wizard {
	
	private static final String WINDOW_TITLE = Messages.getInstance().getStaticText("Wizard_Manage_a_Report_Configuration");
	
	/** {@value} **/
	private static final String VIEW_SETTINGS_KEY = "ReportConfigurationEditorWizard";

	/**
	 * The pages read from this object and performFinish writes into it; in edit mode it is the
	 * caller's own object, so finishing changes it in place.
	 */
	private IReportConfiguration m_reportConfiguration = null;

	/**
	 * True when editing a given configuration and false when creating one by name; only the first
	 * four pages receive it.
	 */
	private final boolean m_bEditMode;
	private final ISsyViewSettings m_ViewSettings;
	
	private ReportConfigurationWizardPageGeneral m_PageGeneral;
	private ReportConfigurationWizardPageExtractors m_PageExtractors;
	private ReportConfigurationWizardPageProcessors m_PageProcessors;
	private ReportConfigurationWizardPageParameter m_PageParameter;
	private ReportConfigurationWizardPagePostProcessor m_PagePostProcessor;
	private ReportConfigurationWizardPageResources m_PageResources;

	/**
	 * Edit mode keeps a reference to the given configuration rather than building a new one.
	 */
	public ReportConfigurationEditorWizard(IReportConfiguration reportConfiguration ) {
		super();  
		setNeedsProgressMonitor(true);
		setWindowTitle(WINDOW_TITLE);
		ImageDescriptor image = EDPImageRegistry.getInstance().getImageDescriptor("reportConfiguration");
		setDefaultPageImageDescriptor(image);

		m_reportConfiguration = reportConfiguration;
		m_bEditMode = true;
		m_ViewSettings = new SsyViewSettings(VIEW_SETTINGS_KEY, Activator.getDefault());
	}

	/**
	 * Create mode starts from a new ReportConfiguration whose name ID is preset to strName.
	 */
	public ReportConfigurationEditorWizard(String strName) {

		super();  
		setNeedsProgressMonitor(true);
		setWindowTitle(WINDOW_TITLE);

		m_reportConfiguration = new ReportConfiguration();
		m_reportConfiguration.setNameID(strName);

		ImageDescriptor image = EDPImageRegistry.getInstance().getImageDescriptor("reportConfiguration");
		setDefaultPageImageDescriptor(image);

		m_bEditMode = false;
		m_ViewSettings = new SsyViewSettings(VIEW_SETTINGS_KEY, Activator.getDefault());
	}

	public IReportConfiguration getReportConfiguration() {
		return m_reportConfiguration;
	}	

	@Override
	public boolean performFinish() {
		// The name ID is overwritten from the general page, so the name given to the create
		// constructor is only a starting value.
		m_reportConfiguration.setNameID(m_PageGeneral.getConfigurationNameID());
		// Title and description are stored under the default locale's language code.
		String strActLanguage = Locale.getDefault().getLanguage();
		m_reportConfiguration.setTitle(strActLanguage, m_PageGeneral.getConfigurationName());
		m_reportConfiguration.setDescription(strActLanguage, m_PageGeneral.getConfigurationDescription());
		// For any other language the same texts are also stored under "en", so a German locale
		// writes both "de" and "en" entries.
		if(!strActLanguage.equals("en")) {
			m_reportConfiguration.setTitle("en", m_PageGeneral.getConfigurationName());
			m_reportConfiguration.setDescription("en", m_PageGeneral.getConfigurationDescription());	
		}
		m_reportConfiguration.setAdhocUseAllowed(m_PageGeneral.isAdhocUsageAllowed());
		m_reportConfiguration.setMaxReports(m_PageGeneral.getMaxReports());
		m_reportConfiguration.setSingleDocumentMode(m_PageGeneral.isSingleDocumentMode());
		m_reportConfiguration.setActive(m_PageGeneral.isActive());
		// extraction XSL's
		Map<String, IExtractorSetting> extractorMap = new HashMap<String, IExtractorSetting>();
		List<MapEntryStringIExtractorSetting> lstExtractionSetting = m_PageExtractors.getExtractionSettings();
		for(MapEntryStringIExtractorSetting extractorSetting : lstExtractionSetting) {
			// skip entries without a selected XSL
			String strFileName = extractorSetting.getValue().getFileName();
			// Settings with a null file name are left out; if two entries share a key, the later
			// one replaces the earlier in the map.
			if(strFileName != null) {
				extractorMap.put(extractorSetting.getKey(), extractorSetting.getValue());
			}
		}	
		m_reportConfiguration.setExtractionXSLs(extractorMap);
		
		// process XSL's
		List<IProcessSetting>processSettings = m_PageProcessors.getProcessSettings();
		// Process settings are keyed by list position 0 to n-1, which keeps the page's order; an
		// empty list gives an empty map.
		Map<Integer, IProcessSetting>processorMap = new HashMap<Integer, IProcessSetting>();
		for(int i = 0; i < processSettings.size(); i++) {
			IProcessSetting curSetting = processSettings.get(i);
			processorMap.put(i, curSetting);
		
		}
		m_reportConfiguration.setProcessXSLs(processorMap);
		// parameter
		m_reportConfiguration.setParameterProfiles(m_PageParameter.getParameterProfiles());
		
		// post processing
		m_reportConfiguration.setPostProcessor(m_PagePostProcessor.getPostProcessor());
		m_reportConfiguration.setPostProcessingTimeOut(m_PagePostProcessor.getPostProcessingTimeOut());
		m_reportConfiguration.setFileExtension(m_PagePostProcessor.getEnding());
		m_reportConfiguration.setMimeType(m_PagePostProcessor.getMIMEType());
		m_reportConfiguration.setCommand(m_PagePostProcessor.getCommand());
		m_reportConfiguration.setPdfSecurity(m_PagePostProcessor.getPDFSecurity());
		m_reportConfiguration.setReportMetaData(m_PagePostProcessor.getPDFMetaData());			
		
		// resources
		if(m_PageResources.getResources() != null && m_reportConfiguration.getReportConfigurationResources() != null ) {
			// setResources is called only when the page returns resources and the configuration
			// already has some; otherwise the configuration's resources are not set here.
			m_reportConfiguration.setResources(m_PageResources.getResources());
		}			
		
		// persist preferences
		m_PageGeneral.persistViewSettings();
		m_PageExtractors.persistViewSettings();
		m_PageProcessors.persistViewSettings();
		m_PageParameter.persistViewSettings();
		// Returning true lets the wizard dialog close.
		return true;
	}

	/**
	 * Cancelling still saves the view settings of the same four pages, so their layout state is
	 * kept even when nothing is applied.
	 */
	@Override
	public boolean performCancel() {
		// persist settings
		m_PageGeneral.persistViewSettings();
		m_PageExtractors.persistViewSettings();
		m_PageProcessors.persistViewSettings();
		m_PageParameter.persistViewSettings();		
		
		return true;
	}

	/**
	 * The order of addPage calls is the page order in the dialog. performFinish reads all six page
	 * fields, so it relies on this method having run first.
	 */
	public void addPages() {
		m_PageGeneral = new ReportConfigurationWizardPageGeneral(m_reportConfiguration, m_bEditMode, m_ViewSettings);
		m_PageExtractors = new ReportConfigurationWizardPageExtractors(m_reportConfiguration, m_bEditMode, m_ViewSettings);
		m_PageProcessors = new ReportConfigurationWizardPageProcessors(m_reportConfiguration, m_bEditMode, m_ViewSettings);
		m_PageParameter = new ReportConfigurationWizardPageParameter(m_reportConfiguration, m_bEditMode, m_ViewSettings);
		m_PagePostProcessor = new ReportConfigurationWizardPagePostProcessor(m_reportConfiguration);
		m_PageResources = new ReportConfigurationWizardPageResources(m_reportConfiguration);

		addPage(m_PageGeneral);
		addPage(m_PageExtractors);
		addPage(m_PageProcessors);
		addPage(m_PageParameter);
		addPage(m_PagePostProcessor);
		addPage(m_PageResources);
	}

}
