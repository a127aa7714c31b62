/*
 * Sixth and last wizard page, which shows the report configuration's resources as a tree and lets
 * the user edit them through a tool action manager. The constructor that takes a configuration
 * reads the resource root from it. createControl builds a bordered container filled by a
 * ComfortTreeWidget with one column, and hands the same ResourceInput to both the manager and the
 * widget. On each input change the page reads the manager's current resources back into
 * m_resources, which getResources returns.
 */
package com.prironix.edp.desktop.rcm.wizards;

import com.prironix.commons.ui.ctw.ComfortTreeWidget;
import com.prironix.commons.ui.ctw.ICTWInput;
import com.prironix.commons.ui.ctw.ICTWUIListener;
import com.prironix.commons.ui.ctw.impl.CTWNoFilterFilterProvider;
import com.prironix.edp.commons.reporting.IReportConfiguration;
import com.prironix.edp.commons.reporting.resources.ReportConfigurationResource;
import com.prironix.edp.desktop.rcm.Messages;

import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

public class ReportConfigurationWizardPageResources extends WizardPage
{
   /**
    * Used as the page name passed to WizardPage, separate from the title shown to the user.
    */
   private static final String WINDOW_TITLE_SUPER = 	Messages.getInstance().getStaticText("Wizard_Sixth_page");
   
   /**
    * The title shows the step as 6 of 6, followed by the resources label.
    */
   private static final String WINDOW_TITLE = 			Messages.getInstance().getStaticText("Wizard_Create_a_Report_Configuration") +
																				" (6/6) - " +
																		Messages.getInstance().getStaticText("Ressources");
   
   private static final String WINDOW_DESCRIPTION = 	Messages.getInstance().getStaticText("Apply_required_resources");
   
	/**
	 * Serves as both the column identifier and its header text.
	 */
	private static final String LABEL_RESOURCES =			Messages.getInstance().getStaticText("Wizard_Resources");
	
   private Composite m_container;
   
   private IReportConfiguration m_reportConfiguration;
      
   /**
    * Root resource shown by the page; it is replaced from the tool action manager whenever the
    * tree input changes.
    */
   private ReportConfigurationResource m_resources;
   private ResourceToolActionManager m_resourceTAM;
   private ComfortTreeWidget m_ctw;
	
   /**
    * Constructor
    */
   public ReportConfigurationWizardPageResources()
   {
      super(WINDOW_TITLE_SUPER);
      
      setTitle(WINDOW_TITLE);
      setDescription(WINDOW_DESCRIPTION);
   }
   
   /**
    * Constructor
    * @param reportConfiguration This {@link IReportConfiguration} is used for getting the initial data.
    */
   public ReportConfigurationWizardPageResources(IReportConfiguration reportConfiguration)
   {
      super(WINDOW_TITLE_SUPER);
      
      setTitle(WINDOW_TITLE);
      setDescription(WINDOW_DESCRIPTION);
      
      m_reportConfiguration = reportConfiguration;
      // The resources are read once here, and the tree is built from them later in createControl.
      m_resources = m_reportConfiguration.getReportConfigurationResources();
   }
   
   /**
    * @return Returns the resources that are chosen with this page.
    */
   public ReportConfigurationResource getResources()
   {
      return m_resources;
   }
   
   @Override
   public void createControl(Composite parent)
   {
      m_container = new Composite(parent, SWT.BORDER);
      m_container.setLayout(new FillLayout());

      // The manager receives the current resources before the widget exists; it gets the input
      // only after the widget is built.
      m_resourceTAM = new ResourceToolActionManager(m_resources);
      m_ctw = new ComfortTreeWidget(m_container, SWT.NONE,
                                    m_resourceTAM,
                                    true,
                                    new CTWNoFilterFilterProvider(),
                                    "ReportConfigurationWizardControl_Key");
      // A single column whose weight of 100 makes it take the full width.
      m_ctw.addColumn(LABEL_RESOURCES, LABEL_RESOURCES, new ColumnWeightData(100, false), false, false);
      ResourceInput input = new ResourceInput(m_ctw, m_resources);
      // Manager and widget share one ResourceInput instance, so actions work on the nodes being
      // shown.
      m_resourceTAM.setInput(input);
      m_ctw.setInput(input);
      m_ctw.addListener(new ICTWUIListener()
      {
         public void visibleContentChanged()
         {
         }
         
         public void inputChanged(ICTWInput newInput)
         {
            // Keeps getResources in step with edits made through the tool actions.
            m_resources = m_resourceTAM.getResources();
         }
         
         public void dataChanged()
         {
         }
      });
      
      setControl(m_container);
      // There is no validation, so the page can finish as soon as its control is created.
      setPageComplete(true);
   }
}
