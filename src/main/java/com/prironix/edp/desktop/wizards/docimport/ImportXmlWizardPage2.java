/*
 * Second page of the XML import wizard, letting the user optionally choose an import
 * transformation. While building its controls it sends a request over the session captured in the
 * constructor and lists the returned transformations in a table. The table is enabled only while
 * the checkbox is ticked. The selected row index is kept in m_iSelectedTransIndex, and the ID at
 * that same index in m_transIDs is handed to the wizard, or null when no transformation applies.
 */
package com.prironix.edp.desktop.wizards.docimport;

import com.prironix.edp.clientsession.requests.EDPRequester;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.desktop.requests.GetImportTransformationListRequest;
import com.prironix.edp.desktop.wizards.WizardMessages;

import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;

public class ImportXmlWizardPage2 extends AbstractImportXmlWizardPage {

	public final static String PAGE_NAME = "ImportXmlWizardPage2"; //$NON-NLS-1$

	private Button m_btnEnableTransformations;
	private GetImportTransformationListRequest m_importTransListReq;
	/**
	 * -1 means no transformation. It becomes 0 once the list loads, so ticking the checkbox
	 * preselects the first row.
	 */
	private int m_iSelectedTransIndex = -1;

	private TableViewer m_transList;
	private Table m_transListControl = null;

	private List<String> m_transIDs;

	private ImportTransformationInfoProvider m_transListInfoProvider; 

	private EDPSessionInfo m_SessionInfo;

	/**
	 * Constructor
	 */
	public ImportXmlWizardPage2() {
		super(PAGE_NAME);
		super.setTitle(WizardMessages.ImportXmlWizardPage2_wizardpagetitle);
		super
				.setDescription(WizardMessages.ImportXmlWizardPage2_wizardpagedescription);
		// Complete from the start, since using a transformation is optional.
		super.setPageComplete(true);
		
		m_transListInfoProvider = new ImportTransformationInfoProvider();
		
		// Captured once here and used later for the request in createControl.
		m_SessionInfo = EDPSessionManager.getActiveSession();
	}

	/**
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(Composite)
	 */
	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(2, false));
		setControl(container);

		// The checkbox must exist first, because building the selection row disables it when no
		// transformations are returned.
		createEnableTransformationRow(container);
		createTransformationSelectionRow(container);
	}

	private void createTransformationSelectionRow(Composite container) {
		m_transList = new TableViewer(container, SWT.BORDER);
		m_transList.setLabelProvider(m_transListInfoProvider);
		m_transListControl = (Table) m_transList.getControl();
		// Disabled until the checkbox is ticked.
		m_transListControl.setEnabled(false);
		GridData transListGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		m_transListControl.setLayoutData(transListGridData);
		m_transListControl.addSelectionListener(new TransformationSelectorSelectionListener());

		m_importTransListReq = new GetImportTransformationListRequest(m_SessionInfo);
		EDPRequester<GetImportTransformationListRequest> requester = new EDPRequester<GetImportTransformationListRequest>(m_SessionInfo);
		// The IDs are read right after this call, so the request must already hold its answer when
		// the call returns.
		requester.syncSendRequest(m_importTransListReq);

		m_transIDs = m_importTransListReq.getImportTransformationIDs();
		// With no transformations the checkbox is disabled and unticked, so the table can never be
		// enabled.
		if (m_transIDs.size() == 0) {
			setMessage(WizardMessages.ImportXmlWizardPage2_wizardpagemessage_warnnotransformations, IMessageProvider.WARNING);
			m_btnEnableTransformations.setEnabled(false);
			m_btnEnableTransformations.setSelection(false);
		} else {
			// Rows follow the order of the info list, and row i is looked up as m_transIDs.get(i),
			// so both lists must have the same order and length.
			m_transList.add(m_importTransListReq.getImportTransformationList().toArray());
			m_iSelectedTransIndex = 0;
		}
	}

	private void createEnableTransformationRow(Composite container) {
		m_btnEnableTransformations = new Button(container, SWT.CHECK);
		m_btnEnableTransformations
			.setText(WizardMessages.ImportXmlWizardPage2_checkbuttonlabel_usetransformation);
		m_btnEnableTransformations.addSelectionListener(new EnableTransformationButtonSelectionListener());
		m_btnEnableTransformations.setSelection(false);
		
		new Label(container, SWT.NONE); // Filler
	}

	private class EnableTransformationButtonSelectionListener implements SelectionListener {

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}

		@Override
		public void widgetSelected(SelectionEvent e) {
			boolean bIsTransEnabled = m_btnEnableTransformations.getSelection();
			m_transList.getControl().setEnabled(bIsTransEnabled);
			// Ticking with index 0 selects the first row and sends its ID. Unticking deselects and
			// sends null but keeps the index, so ticking again restores the last row.
			if(bIsTransEnabled && m_iSelectedTransIndex >= 0) {
				m_transListControl.select(m_iSelectedTransIndex);
				getImportXmlWizard().setImportTransformationID(m_transIDs.get(m_iSelectedTransIndex));
			} else {
				m_transListControl.deselectAll();
				getImportXmlWizard().setImportTransformationID(null);
			}
			
			ImportXmlWizardPage2.this.setMessage(null);
		}
		
	}
	
	private class TransformationSelectorSelectionListener implements SelectionListener {

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}

		@Override
		public void widgetSelected(SelectionEvent e) {
			int iSelectedIndex = m_transListControl.getSelectionIndex();
			// Requires the checkbox to be enabled and guards the index against the ID list's
			// bounds. A click on empty space gives -1, which resets the stored index so a later
			// re-tick sends null.
			if(m_btnEnableTransformations.isEnabled() && iSelectedIndex >= 0 && iSelectedIndex < m_transIDs.size()) {
				m_iSelectedTransIndex = iSelectedIndex;
				ImportXmlWizardPage2.this.setPageComplete(true);
				getImportXmlWizard().setImportTransformationID(m_transIDs.get(m_iSelectedTransIndex));
			} else {
				// Clearing the index here means the next enable falls into the else branch above
				// and deselects the table.
				m_iSelectedTransIndex = -1;
				getImportXmlWizard().setImportTransformationID(null);
			}
		}
		
	}

}
