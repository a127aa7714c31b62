/*
 * Drives the wizard page that decides how the bulk operation picks its documents, using
 * SelectionMode values such as Descriptor, Query and None. updateModelFromView pushes the page's
 * selection mode and descriptor list into the collector config, and updateViewFromModel shows them
 * again. Query elements are edited in the config directly, and each change rebuilds the page's
 * QueryElementInput through setInput. Descriptor-list bytes are checked by running them through
 * DescriptorListParser with a handler that only records errors. checkPageValid and
 * isAnythingSelected read the mode from the page, while hasSubset reads subsets from the collector
 * config.
 */
package com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.presenter;

import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.massOp.bulkOperationExecutorParams.BulkOperationExecutorParams;
import com.prironix.edp.commons.massOp.collectorConfig.SelectionMode;
import com.prironix.edp.commons.massOp.descriptorList.DescriptorListParser;
import com.prironix.edp.commons.massOp.descriptorList.IDescriptorHandler;
import com.prironix.edp.commons.search.ClientIndexInfo;
import com.prironix.edp.commons.search.QueryElement;
import com.prironix.edp.desktop.jm.wizards.common.ValidationState;
import com.prironix.edp.desktop.jm.wizards.massOp.Messages;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.input.QueryElementInput;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.pages.DefineSelectionAndDescriptorPage;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.pages.IDefineSelectionAndDescriptorPage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

import org.apache.commons.csv.CSVRecord;

public class DefineSelectionAndDescriptorPagePresenter extends AbstractMassOpWizardPresenter
{
	private final BulkOperationExecutorParams m_bulkOperation;
	private final IDefineSelectionAndDescriptorPage m_selectionDescPage;
	/**
	 * Fetched from the active session on first request and then kept for the lifetime of the
	 * presenter.
	 */
	private List<ClientIndexInfo> m_Indices;
	/**
	 * Set only by setInput; checkPageValid reads its root nodes in Query mode, so setInput must
	 * have run first.
	 */
	private QueryElementInput m_input;
	

	
	
	public DefineSelectionAndDescriptorPagePresenter(BulkOperationExecutorParams bulkOperation, DefineSelectionAndDescriptorPage defineSelectionAndDescriptorPage, boolean bEditMode)
	{
		super(bEditMode);
		m_bulkOperation = bulkOperation;
		m_selectionDescPage = defineSelectionAndDescriptorPage;
	}

	
	
	public void updateModelFromView()
	{
		m_bulkOperation.getCollectorConfig().setDescriptorListName(m_selectionDescPage.getDescriptorListName());
		m_bulkOperation.getCollectorConfig().setSelectionMode(m_selectionDescPage.getSelectionMode());
		m_bulkOperation.getCollectorConfig().setDescriptorList(m_selectionDescPage.getDescriptorList());
	}
	

	
	public void updateViewFromModel()
	{
		m_selectionDescPage.setTitle( Messages.getInstance().getStaticText("MassOperation_DefineSelectionAndDescriptorPagePresenter_Title_Addition", new Object[]{m_bulkOperation.getName()} ) ); //$NON-NLS-1$
		m_selectionDescPage.setDescription(Messages.getInstance().getStaticText("MassOperation_DefineSelectionAndDescriptorPagePresenter_Title_Message")); //$NON-NLS-1$
		m_selectionDescPage.setSelectionMode(m_bulkOperation.getCollectorConfig().getSelectionMode());
		m_selectionDescPage.setDescriptorListName(m_bulkOperation.getCollectorConfig().getDescriptorListName());
		// The descriptor list itself is pushed to the page only in Descriptor mode, while the mode
		// and list name are set in every mode.
		if(m_bulkOperation.getCollectorConfig().getSelectionMode().equals(SelectionMode.Descriptor)){
			m_selectionDescPage.setDescriptorList(m_bulkOperation.getCollectorConfig().getDescriptorList());
		}
		
		// The query-element view is rebuilt on every refresh, whatever the selection mode.
		setInput();
	}


	public void addQueryElements(List<QueryElement> elements) {
		m_bulkOperation.getCollectorConfig().addQueryElements(elements);
		setInput();
	}


	public List<QueryElement> getQueryElements() {
		return m_bulkOperation.getCollectorConfig().getQueryElements();
	}


	public void removeElement(QueryElement element) {
		m_bulkOperation.getCollectorConfig().removeQueryElement(element);
		setInput();
	}
	
	public void updateElement(QueryElement oldElement, QueryElement updatedElement) {
		m_bulkOperation.getCollectorConfig().updateQueryElement(oldElement, updatedElement);
		setInput();
	}
	
	private void setInput() {
		List<QueryElement> elements = getQueryElements();
		// A fresh input is filled in the config's element order and replaces the old one on the
		// page.
		QueryElementInput input = new QueryElementInput();
		for (QueryElement element : elements) {
			input.addElement(element);
		}
		m_input = input;
		m_selectionDescPage.setInput(m_input);
	}


	public List<ClientIndexInfo> getIndicesList()
	{
		// Null means not fetched yet; a list that comes back empty is still kept and not fetched
		// again.
		if(m_Indices == null){
			m_Indices = EDPSessionManager.getActiveSession().getIndices();
		}
		return m_Indices;
	}
	
	public boolean checkPageValid()
	{
		SelectionMode selectionMode = m_selectionDescPage.getSelectionMode();
		// Descriptor mode needs a non-empty list name, and Query mode needs at least one root node
		// in the current input; any other mode, such as None, passes.
		if(selectionMode == SelectionMode.Descriptor){
			return !m_selectionDescPage.getDescriptorListName().isEmpty();
		}else if(selectionMode == SelectionMode.Query){
			if(m_input.getRootNodes().size() > 0)
				return true;
			else 
				return false;
		}
		return true;
	}
	
	public boolean isAnythingSelected(){
		
		// Any mode other than None counts as a selection, even before a list name or query element
		// is given.
		if(m_selectionDescPage.getSelectionMode() != SelectionMode.None)
			return true;
		return false;
	}
	
	/**
	 * Collects parser errors only; each descriptor record is accepted without any action.
	 */
	private class DescriptorValidatorHandler implements IDescriptorHandler 
	{
		/**
		 * Null while no error has been reported; each later error overwrites the earlier one, so
		 * only the last one is kept.
		 */
		private ValidationState validationState;
		
		@Override
		public void handleDescriptor(long lLineNumber, String strIndex,	String strDescriptor)
		{
			
		}

		@Override
		public void handleError(CSVRecord record, int iErrorCode)
		{
			String strErrorMessage = Messages.getInstance().getStaticText("MassOperation_DefineSelectionAndDescriptorPagePresenter_Error_InvalidDescriptorList"); //$NON-NLS-1$
			// Each recognized error code picks its own message key, filled with the failing record
			// number except in the empty-list case; any other code keeps the generic invalid-list
			// message.
			if(iErrorCode == 0x01)
				strErrorMessage = Messages.getInstance().getStaticText("MassOperation_DefineSelectionAndDescriptorPagePresenter_Error_InvalidSeperator",new Object[]{String.valueOf(record.getRecordNumber())}); //$NON-NLS-1$
			else if(iErrorCode == 0x03)
				strErrorMessage = Messages.getInstance().getStaticText("MassOperation_DefineSelectionAndDescriptorPagePresenter_Error_EmptyDescriptor",new Object[]{String.valueOf(record.getRecordNumber())}); //$NON-NLS-1$
			else if(iErrorCode == 0x02)
				strErrorMessage = Messages.getInstance().getStaticText("MassOperation_DefineSelectionAndDescriptorPagePresenter_Error_EmptyIndex",new Object[]{String.valueOf(record.getRecordNumber())}); //$NON-NLS-1$
			else if(iErrorCode == 0x04)
				strErrorMessage = Messages.getInstance().getStaticText("MassOperation_DefineSelectionAndDescriptorPagePresenter_Error_EmptyList"); //$NON-NLS-1$
			validationState = new ValidationState(ValidationState.STATUS_ERROR, strErrorMessage);
		}
		
		public ValidationState getValidationState(){
			return validationState;
		}
	}

	/**
	 * Returns OK when the parser reports no error, the last reported error otherwise, and the
	 * generic invalid-list error when reading the bytes throws IOException.
	 */
	public ValidationState validateDescriptorList(byte[] bDescriptorList) {	
		
		
		DescriptorListParser listParser = new DescriptorListParser();
		byte[] descriptorList = bDescriptorList; 
		
		ValidationState validationState; 
		
		DescriptorValidatorHandler descriptorHandler = new DescriptorValidatorHandler();
		
		try
		{
			listParser.parse(new ByteArrayInputStream(descriptorList), descriptorHandler);
			validationState = descriptorHandler.getValidationState();
		}
		catch (IOException e1)
		{
			validationState = new ValidationState(ValidationState.STATUS_ERROR ,Messages.getInstance().getStaticText("MassOperation_DefineSelectionAndDescriptorPagePresenter_Error_InvalidDescriptorList")); //$NON-NLS-1$
		}
		// A null state means handleError was never called during parsing, so the list counts as
		// valid.
		if(validationState == null)
			validationState = new ValidationState(ValidationState.STATUS_OK, ""); //$NON-NLS-1$
		return validationState;
	}

	public boolean hasSubset()
	{
		// Counts the subsets directly in the collector config, which the basic-set page edits,
		// rather than in any page input.
		if(m_bulkOperation.getCollectorConfig().getSubsets().size() > 0)
			return true;
		else 
			return false;
	}
	

}
