/*
 * Lets the user pick one active report configuration from a filterable, single-column list and
 * exposes the choice through getReportConfigInfo. The superclass calls createDialogArea, which
 * builds the tree widget and an info panel beneath it. createContents then sets the banner texts
 * and calls controlsInitialized, which loads the configurations for the active session, sorts them
 * by title and sets them as the tree input. Each selection change in the tree updates the
 * description label, the shared field m_reportConfigInfo and the OK button. A double-click accepts
 * the current choice. The tree's view settings are saved and restored under one fixed key.
 */
package com.prironix.edp.ui.reporting;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.commons.ui.ctw.ComfortTreeWidget;
import com.prironix.commons.ui.ctw.ICTWFilterDefinition;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.commons.ui.ctw.impl.AbstractCTWInput;
import com.prironix.commons.ui.ctw.impl.CTWColumnDefinition;
import com.prironix.commons.ui.ctw.impl.CTWTextOnlyFilterProvider;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.commons.reporting.IReportConfigurationInfo;
import com.prironix.edp.commons.reporting.ReportConfigurationManager;
import com.prironix.edp.ui.core.UIImageRegistry;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * The dialog to choose a <code>IReportConfigurationInfo<code>
 * 
 *
 */
public class ChooseReportConfigurationDialog extends SsyTitleAreaDialog 
{
	/**
	 * The title column for report configurations
	 */
	private static String TITLE_COLUMN	= "title"; //$NON-NLS-1$
		
	/**
	 * Unique keys for the <code>ViewSettings</code>
	 */
	private static final String VIEW_SETTINGS_CTW_KEY			= "ReportConfigCTW"; //$NON-NLS-1$
	
	/**
	 * CTW for report configuration
	 */
	private ChooseReportConfigComfortTreeWidget	m_reportConfigCTW;
	
	/**
	 * <code>Label</code> for the report configuration description
	 */
	private Label m_lblReportConfigDescription;

	/**
	 * <code>IReportConfigurationInfo</code> selected by the user
	 */
	protected IReportConfigurationInfo m_reportConfigInfo;
		
	/**
	 * Show or don´t show only adhoc report configurations
	 */
	private final boolean m_bShowOwnlyAdhocReportConfigs;
	
	/**
	 * Documenttypes to filter for
	 */
	private final Set<String> m_docTypes;
		
	/**
	 * Constructor
	 * @param parentShell The <code>Shell</code> to be used as the parent shell
	 * @param bShowOnlyAdhocReportConfigs Show or not adhoc report configurations
	 * @param docTypes Documenttypes to filter for
	 */
	public ChooseReportConfigurationDialog(Shell parentShell, boolean bShowOnlyAdhocReportConfigs, Set<String> docTypes)
	{
		super(parentShell);	
		
		// The doc type set only takes effect when the adhoc flag is true; a null set means adhoc
		// configurations are not narrowed by document type.
		m_bShowOwnlyAdhocReportConfigs = bShowOnlyAdhocReportConfigs;
		m_docTypes = docTypes;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
    protected void configureShell(Shell newShell) 
    {
        super.configureShell(newShell);
        // Tags the shell with a fixed component name under the key TEST_COMP_NAME; the OK and
        // Cancel buttons get the same kind of tag.
        newShell.setData("TEST_COMP_NAME", "ChooseReportConfigurationDialog_Shell"); //$NON-NLS-1$ //$NON-NLS-2$
        newShell.setText(Messages.getInstance().getStaticText("ChooseReportConfigurationDialog_ShellTitle")); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.dialogs.TitleAreaDialog#createContents(org.eclipse.swt.widgets.Composite)
     */
    protected Control createContents(Composite cmpParent) 
    {
        // The superclass call must run first because it creates the dialog area and the button
        // bar, so m_reportConfigCTW and the OK button exist before controlsInitialized fills the
        // tree.
        Control c = super.createContents(cmpParent);
        setTitle(Messages.getInstance().getStaticText("ChooseReportConfigurationDialog_DialogTitle")); //$NON-NLS-1$
        setMessage(Messages.getInstance().getStaticText("ChooseReportConfigurationDialog_DialogMessage")); //$NON-NLS-1$
        setTitleImage(UIImageRegistry.getInstance()
                .getImage("dialog.chooseReportConfig.banner")); //$NON-NLS-1$
        
        controlsInitialized();
        
        return c;
	}		
		
	/**
	 * Fills the tree from the active session. If a RequestException is raised, an error dialog
	 * shows its message and the tree gets no input, so nothing can be selected and OK stays
	 * disabled.
	 */
	private void controlsInitialized() 
	{		
		ReportConfigurationManager reportConfigurationManager = ReportConfigurationManager.getInstance();
		// EDP Session
		try
		{
			final EDPSessionInfo edpSession = EDPSessionManager.getActiveSession();
			
			List<IReportConfigurationInfo> reportConfigs;
			// There are three queries: adhoc configurations for the given doc types, all adhoc
			// configurations when no doc types are given, or every active configuration. In that
			// last case m_docTypes is ignored.
			if(m_bShowOwnlyAdhocReportConfigs == true)
			{
				if(m_docTypes != null)
				{
					reportConfigs = reportConfigurationManager.getAllActiveAdhocReportConfigurationInfosForDocTypes(edpSession, m_docTypes);
				}
				else
				{
					reportConfigs = reportConfigurationManager.getAllActiveAdhocReportConfigurationInfos(edpSession);
				}
			}
			else
			{
				reportConfigs = reportConfigurationManager.getAllActiveReportConfigurationInfos(edpSession);
			}
			
			// Sorts the returned list in place by title, ignoring case, so "alpha" comes before
			// "Beta". The tree input keeps this order.
			reportConfigs.sort(new ReportConfigComparator());
			
			m_reportConfigCTW.setInput(new ReportConfigCTWInput(reportConfigs));
		}
		catch (RequestException e) 
		{
			SsyMessageDialog.openError(getShell(), RequestException.class.getName(), e.getMessage());
		}				
	}
	
	/**
	 * Orders configurations by title without regard to case, using String.compareToIgnoreCase.
	 */
	private class ReportConfigComparator implements Comparator<IReportConfigurationInfo>
	{
		@Override
		public int compare(IReportConfigurationInfo reportInfo1, IReportConfigurationInfo reportInfo2) 
		{
			return reportInfo1.getTitle().compareToIgnoreCase(reportInfo2.getTitle());
		}		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent) 
	{
		Composite cmpMain = createCompositeMain(parent, 1);
		
		// report configuration CTW
		m_reportConfigCTW = new ChooseReportConfigComfortTreeWidget(cmpMain);
		// The title column is the only column, and weight 100 gives it the full width of the tree.
		m_reportConfigCTW.addColumn(new CTWColumnDefinition(TITLE_COLUMN, 
				Messages.getInstance().getStaticText("ChooseReportConfigurationDialog_ChooseReportConfig_TitleColumn_ColumnTitle"), //$NON-NLS-1$
				new ColumnWeightData(100)));	
		m_reportConfigCTW.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));	
		
		createInfoSection(cmpMain);
		
		return cmpMain;
	}
		
	/**
	 * Creates the info section which shows information about the current selected report configuration
	 * @param cmpParent The parent <code>Composite</code>
	 */
	private void createInfoSection(Composite cmpParent)
	{
		// Two-column grid. The info icon sits in the left column and the description fills the
		// right column across two rows.
		Composite cmpInfoSection = new Composite(cmpParent, SWT.NONE);
		GridLayout glCmpInfoSection = new GridLayout(2, false);
		cmpInfoSection.setLayout(glCmpInfoSection);
		cmpInfoSection.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		// The info panel takes the system tooltip background colour, and both labels copy it so
		// they blend into the panel.
		cmpInfoSection.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		
		// info icon
		Label lblInfoIcon = new Label(cmpInfoSection, SWT.NONE);
		lblInfoIcon.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, false, false));
		lblInfoIcon.setImage(UIImageRegistry.getInstance().getImage("dialog.chooseReportConfig.info")); //$NON-NLS-1$
		lblInfoIcon.setBackground(cmpInfoSection.getBackground());
		
		// info description
		m_lblReportConfigDescription = new Label(cmpInfoSection, SWT.WRAP);		
		// The description spans one column and two rows. It grabs horizontal space so that
		// SWT.WRAP can break long descriptions.
		m_lblReportConfigDescription.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 2));
		m_lblReportConfigDescription.setBackground(cmpInfoSection.getBackground());
		// This empty label fills the left cell of the second row, which the description's two-row
		// span leaves open.
		new Label(cmpInfoSection, SWT.NONE);
	}
	
    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
     */
    protected void createButtonsForButtonBar(Composite parent) 
    {
        // create OK and Cancel buttons by default
        Button btnOk = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, false);
        btnOk.setData("TEST_COMP_NAME", "ChooseReportConfigurationDialog_Button_OK"); //$NON-NLS-1$ //$NON-NLS-2$
        // OK starts disabled. updateEnablement turns it on once a selection sets
        // m_reportConfigInfo.
        btnOk.setEnabled(false);
        Button btnCancel = createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
        btnCancel.setData("TEST_COMP_NAME", "ChooseReportConfigurationDialog_Button_Cancel"); //$NON-NLS-1$ //$NON-NLS-2$
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.dialogs.TitleAreaDialog#getInitialSize()
     */
    protected Point getInitialSize() 
    {
        // 350 by 300 dialog units, converted to pixels from the dialog font's metrics, so the size
        // scales with the font.
        return new Point(convertHorizontalDLUsToPixels(350), convertVerticalDLUsToPixels(300));
    }
		
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.prironix.commons.ui.SsyTitleAreaDialog#restoreDialogState(com.prironix.commons.ui.ISsyViewSettings)
	 */
	protected void restoreDialogState(ISsyViewSettings ssyDialogSettings) 
	{
		// Uses the same key as persistDialogState so that a saved column and filter state is found
		// again.
		m_reportConfigCTW.restoreViewSettings(ssyDialogSettings, VIEW_SETTINGS_CTW_KEY);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.prironix.commons.ui.SsyTitleAreaDialog#persistDialogState(com.prironix.commons.ui.ISsyViewSettings)
	 */
	protected void persistDialogState(ISsyViewSettings ssyDialogSettings) 
	{		
		m_reportConfigCTW.persistViewSettings(ssyDialogSettings, VIEW_SETTINGS_CTW_KEY);
	}

	public IReportConfigurationInfo getReportConfigInfo() 
	{
		return m_reportConfigInfo;
	}
	
	/**
	 * Enables OK exactly when a configuration is selected. The null check on the button covers
	 * calls made before the button bar exists.
	 */
	public void updateEnablement()
	{
    	// OK Button
		boolean bEnabled = false;
    	if(m_reportConfigInfo != null)
    	{
    		bEnabled = true;
    	} 
    	if(getButton(IDialogConstants.OK_ID) != null)
    	{
    		getButton(IDialogConstants.OK_ID).setEnabled(bEnabled);
    	}
	}
	
	private class ChooseReportConfigComfortTreeWidget extends ComfortTreeWidget
	{
		public ChooseReportConfigComfortTreeWidget(Composite cmp)
		{
			super(cmp, SWT.NONE, null, false, new CTWTextOnlyFilterProvider(), 
					"ChooseReportConfigurationDialog"); //$NON-NLS-1$
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.prironix.commons.ui.ComfortTreeWidget#handleCustomSelectionChange(org.eclipse.jface.viewers.SelectionChangedEvent)
		 */
		protected void handleCustomSelectionChange(SelectionChangedEvent e) 
		{
			// A null selection or any node that is not a ReportConfigCTWNode goes to the clearing
			// branch below.
			ICTWNode sel = getSelection();
			if (sel instanceof ReportConfigCTWNode)
			{
				IReportConfigurationInfo reportInfo = ((ReportConfigCTWNode) sel).getReportConfigInfo();					

				m_lblReportConfigDescription.setText(reportInfo.getDescription());
				// Stores the chosen configuration in the outer dialog's field. getReportConfigInfo
				// returns this value after the dialog closes.
				m_reportConfigInfo = reportInfo;
				
				// Re-Layout
				m_lblReportConfigDescription.getParent().layout();					
			}
			else
			{
				m_lblReportConfigDescription.setText(""); //$NON-NLS-1$
				// Clears the choice so that OK is disabled and getReportConfigInfo returns null
				// for an empty selection.
				m_reportConfigInfo = null;
				
				// Re-Layout
				m_lblReportConfigDescription.getParent().layout();	
			}
			
			// Runs in both branches so the OK state always follows m_reportConfigInfo.
			updateEnablement();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.prironix.commons.ui.ComfortTreeWidget#handleDoubleClick(org.eclipse.jface.viewers.DoubleClickEvent)
		 */
		protected void handleDoubleClick(DoubleClickEvent e) 
		{
			// Accepts the dialog as if OK were pressed, using whatever m_reportConfigInfo the
			// selection handler last set.
			okPressed();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.prironix.commons.ui.ComfortTreeWidget#getFilterMessage()
		 */
		protected String getFilterMessage() 
		{
			return Messages.getInstance().getStaticText("ChooseReportConfigurationDialog_FilterMessage"); //$NON-NLS-1$
		}
	}
	
	/**
	 * Flat tree input with one root node per configuration, kept in the order of the list passed
	 * in, which controlsInitialized has already sorted.
	 */
	private class ReportConfigCTWInput extends AbstractCTWInput
	{
		List<ReportConfigCTWNode> rootNodes = new Vector<ReportConfigCTWNode>();
		
		public ReportConfigCTWInput(List<IReportConfigurationInfo> reportConfigs)
		{
			for (IReportConfigurationInfo reportConfig : reportConfigs)
			{
				// Wraps each configuration in a node. No nesting is built, so every configuration
				// is a root.
				rootNodes.add(new ReportConfigCTWNode(reportConfig));
			}
		}
		
		public List<? extends ICTWNode> getRootNodes() 
		{
			return rootNodes;
		}
	}
	
	private class ReportConfigCTWNode implements ICTWNode
	{
		IReportConfigurationInfo reportConfigInfo;
		
		public ReportConfigCTWNode(IReportConfigurationInfo info)
		{
			reportConfigInfo = info;
		}
				
		public IReportConfigurationInfo getReportConfigInfo() 
		{
			return reportConfigInfo;
		}

		/**
		 * Only the title column yields text. Any other column name gets an empty string.
		 */
		public String getStringValue(String strColumn) 
		{
			String strValue = ""; //$NON-NLS-1$
						
			if (strColumn.equals(TITLE_COLUMN))
			{
				strValue = reportConfigInfo.getTitle();
			}
			
			return strValue;
		}

		public Image getImage(String strColumn) 
		{
			return null;
		}

		/**
		 * Nodes are always roots, with no parent and an empty child list, so the tree displays as
		 * a plain list.
		 */
		public ICTWNode getParent() 
		{
			return null;
		}

		public List<? extends ICTWNode> getChildren() 
		{
			return Collections.emptyList();
		}

		public boolean matchesFilterDefinition(ICTWFilterDefinition filterDefinition) 
		{
			// Case-insensitive substring match on the title against the typed filter text. For
			// example, the filter "sales" matches the title "Monthly SALES Report".
			return reportConfigInfo.getTitle().toUpperCase().contains(filterDefinition.getTextFilterDescriptor().toUpperCase());
		}

		public String getTooltip(String strColumn) 
		{
			// Return always <code>null</code>
			return null;
		}
	}
}
