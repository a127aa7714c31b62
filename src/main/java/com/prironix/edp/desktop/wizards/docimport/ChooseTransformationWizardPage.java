/*
 * Builds the optional transformation step of the XML import: a checkbox that turns a table of
 * import transformations on or off, and a details pane that describes the current pick. The
 * table's selection listener and the checkbox listener both push the selected transformation's ID
 * to the owning ImportXmlWizard. They push null whenever the table is disabled or nothing is
 * selected, so the wizard only holds an ID while transformations are enabled. The page is also the
 * label provider for its own details viewer, which receives plain strings. The XML file page calls
 * updateXmlFileLabel to show the chosen file name here.
 */
package com.prironix.edp.desktop.wizards.docimport;

import com.prironix.commons.ui.widgets.detailsViewer.DetailsViewer;
import com.prironix.commons.ui.widgets.detailsViewer.IDetailsLabelProvider;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.requests.GetImportTransformationListRequest;
import com.prironix.edp.desktop.requests.GetImportTransformationListRequest.ImportTransformationInfo;
import com.prironix.edp.desktop.wizards.WizardMessages;

import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;

public class ChooseTransformationWizardPage extends AbstractImportXmlWizardPage implements IDetailsLabelProvider 
{
	public static final String PAGE_NAME = "ChooseTransformationWizardPage";
	private Composite m_cmpContainer;
	private Label m_lblChosenXmlFile;
	private Button m_btnEnableTransformations;
	private TableViewer m_transList;
	private Table m_transListControl;
	private DetailsViewer m_DetailsViewer;
	
	/**
	 * Constructor.
	 */
	public ChooseTransformationWizardPage()
	{
		// The page counts as complete even with no transformation chosen, so Finish is available
		// from the start.
		super(PAGE_NAME);
		
		super.setTitle(WizardMessages.getInstance().getStaticText("ChooseTransformationWizardPage_wizardpagetitle"));
		super.setDescription(WizardMessages.getInstance().getStaticText("ChooseTransformationWizardPage_wizardpagedescription"));
		
		// enable Finish button
		super.setPageComplete(true);
	}
	
	public void createControl(Composite parent) 
	{
		m_cmpContainer = new Composite(parent, SWT.NONE);
		m_cmpContainer.setLayout(new GridLayout());
		setControl(m_cmpContainer);
		
		// Rows appear top to bottom in call order. initSettings must run last because it reads the
		// table and the checkbox built by the first two calls.
		createEnableTransformationRow(m_cmpContainer);
		createTransformationSelectionRow(m_cmpContainer);
		createDetailsRow(m_cmpContainer);

		initSettings();
	}
	
	private void initSettings()
	{
		// When transformations exist, the first one is preselected. This fires the selection
		// listener, but the table is still disabled, so the listener shows the no-selection text
		// and sets the wizard's ID to null until the checkbox is ticked.
		if ( m_transListControl.getItemCount()>0 )
		{
			m_transList.setSelection(new StructuredSelection(m_transList.getElementAt(0)));
		}
		else
		{
			// With an empty list the checkbox is locked unchecked, and nothing on this page
			// enables it again, so the table stays disabled.
			this.setMessage(WizardMessages.getInstance().getStaticText("ChooseTransformationWizardPage_wizardpagemessage_warnnotransformations"), IMessageProvider.WARNING);
			m_btnEnableTransformations.setEnabled(false);
			m_btnEnableTransformations.setSelection(false);
		}
	}
	
	private void createDetailsRow(Composite container)
	{
		m_DetailsViewer = new DetailsViewer(container, SWT.NONE, "ChooseTransformationWizard_Key");
		// This page is the viewer's label provider, and its getMessage returns String inputs, such
		// as those passed by setDetails, unchanged.
		m_DetailsViewer.setLabelProvider(this);
		
		GridData gdDetails = new GridData(SWT.FILL, SWT.FILL, true, true);
		m_DetailsViewer.setLayoutData(gdDetails);

		m_DetailsViewer.setBackgroundColor(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));		
	}
	
	private void createTransformationSelectionRow(Composite container)
	{
		m_transList = new TableViewer(container, SWT.BORDER);
		m_transList.setContentProvider(new ImportTransformationInfoContentProvider());
		m_transList.setLabelProvider(new ImportTransformationInfoLabelProvider());		
		m_transListControl = m_transList.getTable();
		// Disabled until the checkbox is ticked. Both listeners check isEnabled to decide whether
		// a selected row counts.
		m_transListControl.setEnabled(false);
		m_transListControl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		m_transList.addSelectionChangedListener(new TransformationSelectorSelectionListener());
		// The input is a request bound to the active session, and the content provider set above
		// derives the table rows from it.
		m_transList.setInput(new GetImportTransformationListRequest(EDPSessionManager.getActiveSession()));
	}

	private void createEnableTransformationRow(Composite container)
	{
		m_lblChosenXmlFile = new Label(container, SWT.WRAP);
		m_lblChosenXmlFile.setText(WizardMessages.getInstance().getStaticText("ChooseTransformationWizardPage_chosenxmlfile"));
		GridData linkTypeInfoData = new GridData(SWT.FILL, SWT.TOP, true, false);
		m_lblChosenXmlFile.setLayoutData(linkTypeInfoData);
		
		m_btnEnableTransformations = new Button(container, SWT.CHECK);
		m_btnEnableTransformations.setText(WizardMessages.getInstance().getStaticText("ChooseTransformationWizardPage_checkbuttonlabel_usetransformation"));
		m_btnEnableTransformations.addSelectionListener(new EnableTransformationButtonSelectionListener());		
	}

	/**
	 * This method is called by the ChooseXmlFileWizardpage, which can alter text 
	 * of the chosen xml file
	 * 
	 * @param strXmlFileName
	 */
	public void updateXmlFileLabel(String strXmlFileName)
	{
		// The text is rebuilt from the static prefix on each call, so repeated calls replace the
		// file name instead of appending it. layout() re-flows the wrapping label for the new text
		// length. createControl must have run first, or the label is still null.
		m_lblChosenXmlFile.setText(WizardMessages.getInstance().getStaticText("ChooseTransformationWizardPage_chosenxmlfile") + " " + strXmlFileName);
		m_cmpContainer.layout();		
	}
	
	private ImportTransformationInfo getSelectedImportTransfomrationInfo()
	{
		// A TableViewer returns a structured selection. An empty selection, or a first element
		// that is not an ImportTransformationInfo, gives null.
		StructuredSelection sel = (StructuredSelection)m_transList.getSelection();
		Object objFirstElement =  sel.getFirstElement();
		ImportTransformationInfo selectedImportTransofmrationInfo = null;
		if (objFirstElement instanceof ImportTransformationInfo)
		{
			selectedImportTransofmrationInfo = (ImportTransformationInfo) objFirstElement;
		}
		return selectedImportTransofmrationInfo;
	}

	private void setDetails(String strDetails)
	{
		m_DetailsViewer.setInput(strDetails);		
	}

	private class TransformationSelectorSelectionListener implements ISelectionChangedListener
	{
		@Override
		public void selectionChanged(SelectionChangedEvent e) 
		{
			ImportTransformationInfo selectedImportTranformationInfo = getSelectedImportTransfomrationInfo();
			// A selection counts only while the table is enabled. Otherwise the wizard's
			// transformation ID is cleared, even though a row can stay selected.
			if ( selectedImportTranformationInfo != null && m_transListControl.isEnabled())
			{
				setDetails(selectedImportTranformationInfo.getDescription());
				getImportXmlWizard().setImportTransformationID(selectedImportTranformationInfo.getID());
				
				// in case an errormessage indicating no selected transformation is still shown,
				// re-enable the Finish button
				setPageComplete(true);
			}
			else
			{
				setDetails(WizardMessages.getInstance().getStaticText("ChooseTransformationWizardPage_details_noselection_label"));
				getImportXmlWizard().setImportTransformationID(null);
			}
		}
	}
	
	private class EnableTransformationButtonSelectionListener extends SelectionAdapter
	{
		@Override
		public void widgetSelected(SelectionEvent e) 
		{
			boolean bIsTransEnabled = m_btnEnableTransformations.getSelection();
			
			// Enabling the table fires no selection change, so the branch below re-syncs the
			// details text and the wizard ID with whatever row is already selected.
			m_transListControl.setEnabled(bIsTransEnabled);
			
			if (bIsTransEnabled)
			{
				ImportTransformationInfo selectedImportTranformationInfo = getSelectedImportTransfomrationInfo();
				if (selectedImportTranformationInfo == null)
				{
					setDetails(WizardMessages.getInstance().getStaticText("ChooseTransformationWizardPage_details_noselection_label"));
					getImportXmlWizard().setImportTransformationID(null);
				}
				else
				{
					setDetails(selectedImportTranformationInfo.getDescription());
					getImportXmlWizard().setImportTransformationID(selectedImportTranformationInfo.getID());
				}
			}
			else
			{
				setDetails(WizardMessages.getInstance().getStaticText("ChooseTransformationWizardPage_details_noselection_label"));
				getImportXmlWizard().setImportTransformationID(null);
			}
			
			// clear any message that may still be shown
			setMessage(null);
		}
	}

	@Override
	public String getHeadline(Object elem)
	{
		// The same headline is used for every element.
		return WizardMessages.getInstance().getStaticText("ChooseTransformationWizardPage_infoHeadline");
	}

	@Override
	public String getMessage(Object elem)
	{
		// Details inputs are plain strings; any other input is shown as empty text.
		if (elem instanceof String)
		{
			return (String) elem;
		}
		return "";
	}
	
	@Override
	public Image getIcon(Object key)
	{
		// The info icon is used for every key.
		return EDPImageRegistry.getInstance().getImage("InfoIcon");
	}

	@Override
	public List<Image> getStateImages(Object objElem)
	{
		// no state images provided
		return null;
	}
}
