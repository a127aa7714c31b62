package com.prironix.edp.desktop.rcm.wizards;

import com.prironix.commons.ui.ctw.ComfortTreeWidget;
import com.prironix.commons.ui.ctw.ICTWInput;
import com.prironix.commons.ui.ctw.ICTWUIListener;
import com.prironix.edp.commons.reporting.IReportConfiguration;
import com.prironix.edp.commons.reporting.resources.ReportConfigurationResource;
import com.prironix.edp.desktop.rcm.Messages;

import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * The wizard page with the Comfort Tree Widget to describe the additional required resources.
 */
public class ReportConfigurationWizardPage6 extends WizardPage {
	/** The page name of the sixth page of the report configuration model wizard. */
	private static final String WINDOW_TITLE_SUPER = Messages.Wizard_Sixth_page;
	/** The title of the sixth page of the report configuration model wizard. */
	private static final String WINDOW_TITLE  = Messages.Wizard_Create_a_Report_Configuration + " (6/6) - " + Messages.Ressources;
	/** The window description. */
	private static final String WINDOW_DESCRIPTION = Messages.Apply_required_resources;
	/** The label of the tree column showing required resources. */
	private static final String LABEL_RESOURCES = Messages.Wizard_Resources;
	/** The SWT main container. */
	private Composite m_container;
	/** The report configuration represented by this wizard. */
	private IReportConfiguration m_reportConfiguration;
	/** The report configuration resources represented by this wizard part. */
	private ReportConfigurationResource m_resources;
	/** The resource tool action manager used by the Comfort Tree Widget. */
	private ResourceToolActionManager m_resourceTAM;
	/** The Comfort Tree Widget showing the ressources. */
	private ComfortTreeWidget m_ctw;
	/**
	 * Constructor.
	 */
	public ReportConfigurationWizardPage6 () {
		// Leaves m_resources null, and createControl passes it as is to the action manager and the
		// input.
		super(WINDOW_TITLE_SUPER);
		setTitle(WINDOW_TITLE);
		setDescription(WINDOW_DESCRIPTION);
	}
	/**
	 * Constructor with an existing report configuration.
	 * @param reportConfiguration the given report configuration.
	 */
	public ReportConfigurationWizardPage6(IReportConfiguration reportConfiguration) {
		// The configuration must not be null, because its resources are read right away below.
		super(WINDOW_TITLE_SUPER);
		setTitle(WINDOW_TITLE);
		setDescription(WINDOW_DESCRIPTION);
		m_reportConfiguration = reportConfiguration;
		m_resources = m_reportConfiguration.getReportConfigurationResources();
	}
	/**
	 * Method to get the resources described on this page.
	 * @return the described resources.
	 */
	public ReportConfigurationResource getResources () {
		// Returns the manager's resources once the widget's input has changed, and otherwise the
		// resources read in the constructor.
		return m_resources;
	}
	/**
	 * Create the wizard page, 6th of the report configuration model wizard.
	 * @param parent the given parent to build the contents of this wizard page.
	 */
	public void createControl(Composite parent) {
		m_container = new Composite(parent, SWT.BORDER);
		m_container.setLayout(new FillLayout());
		m_resourceTAM = new ResourceToolActionManager(m_resources);
		m_ctw = new ComfortTreeWidget(m_container, SWT.NONE, m_resourceTAM, true, false);
		// A single column whose weight of 100 takes the full width. Its weight data is not
		// resizable.
		m_ctw.addColumn(LABEL_RESOURCES, LABEL_RESOURCES, new ColumnWeightData(100, false), false, false);
		ResourceInput input = new ResourceInput(m_ctw, m_resources);
		// The action manager and the widget work on the same ResourceInput instance.
		m_resourceTAM.setInput(input);
		m_ctw.setInput(input);
		m_ctw.addListener(new ICTWUIListener() {
			@Override
			public void visibleContentChanged() {}
			@Override
			public void inputChanged(final ICTWInput newInput) {
				// Keeps m_resources in step with the action manager when the widget's input is
				// replaced, so getResources returns the current resources.
				m_resources = m_resourceTAM.getResources();
			}
			@Override
			public void dataChanged() {}
		});
		setControl(m_container);
		setPageComplete(true);
	}
}
