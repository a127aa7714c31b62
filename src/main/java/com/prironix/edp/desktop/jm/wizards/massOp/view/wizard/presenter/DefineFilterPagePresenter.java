/*
 * Backs the wizard page that lists the document tests stored in the bulk operation's collector
 * config. Changes go straight into the config, and updateViewFromModel then rebuilds a FilterInput
 * from the config's tests and sets it on the page. The descriptions of added or updated tests go
 * through the inherited getUniqueName. Condition checks are delegated to a ConditionValidator
 * created along with the presenter.
 */
package com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.presenter;

import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.edp.commons.massOp.bulkOperationExecutorParams.BulkOperationExecutorParams;
import com.prironix.edp.commons.massOp.documentTest.DocumentTestContainer;
import com.prironix.edp.commons.massOp.documentTest.IDocumentTest;
import com.prironix.edp.desktop.jm.wizards.common.ValidationState;
import com.prironix.edp.desktop.jm.wizards.massOp.Messages;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.input.FilterInput;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.pages.DefineFilterPage;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.pages.IDefineFilterPage;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.presenter.validator.ConditionValidator;

import java.util.List;
import java.util.Vector;

public class DefineFilterPagePresenter extends AbstractMassOpWizardPresenter
{
	private final BulkOperationExecutorParams m_bulkOperation; 
	private final IDefineFilterPage m_filterPage;
	private final ConditionValidator m_conditonValidator;
	/**
	 * Set only by updateViewFromModel, so getNode needs that method to have run at least once.
	 */
	private FilterInput m_input;
	

	
	
	public DefineFilterPagePresenter(BulkOperationExecutorParams bulkOperation, DefineFilterPage defineFilterPage, boolean bEditMode)
	{
		super(bEditMode);
		m_bulkOperation = bulkOperation; 
		m_filterPage = defineFilterPage;
		m_conditonValidator = new ConditionValidator();
	}

	
	public void updateViewFromModel()
	{
		m_filterPage.setTitle( Messages.getInstance().getStaticText("MassOperation_DefineFilterPagePresenter_Title_Addition", new Object[]{m_bulkOperation.getName()}) ); //$NON-NLS-1$
		m_filterPage.setDescription(Messages.getInstance().getStaticText("MassOperation_DefineFilterPagePresenter_Title_Message")); //$NON-NLS-1$
		
		DocumentTestContainer docTestsContainer = 
			m_bulkOperation.getCollectorConfig().getDocumentTests();
		List<IDocumentTest> docTests =  docTestsContainer.getDocTests();
		

		FilterInput filterInput = new FilterInput(this);
		// Tests are added to the input in the config's list order.
		for (IDocumentTest documentTest : docTests) {
			filterInput.addDocTest(documentTest);
		}
		
		m_input = filterInput;
		m_filterPage.setInput(m_input);
		
	}

	
	public void updateModelFromView()
	{
		//Nothing to do, the model is updated each time a document test is changed.
	}


	public void addDocTest(IDocumentTest docTest) 
	{
		// Uniqueness is settled before the test is added, against the descriptions already in the
		// config, with the edit flag false.
		setUniqueDocTestDescription(docTest, false);
		m_bulkOperation.getCollectorConfig().addDocumentTest(docTest);
		updateViewFromModel();
	}


	public void removeDocTest(IDocumentTest docTest)
	{
		m_bulkOperation.getCollectorConfig().removeDocumentTest(docTest);
		updateViewFromModel();
	}


	public void updateDocTest(IDocumentTest oldDocTest, IDocumentTest newDocTest)
	{
		m_bulkOperation.getCollectorConfig().updateDocTest(oldDocTest, newDocTest);
		// Unlike addDocTest, the description is made unique after the config has been updated,
		// with the edit flag set.
		setUniqueDocTestDescription(newDocTest, true);
		updateViewFromModel();
	}


	private void setUniqueDocTestDescription(IDocumentTest docTest, boolean bEditMode)
	{
		List<String> docTestNames = new Vector<String>();
		// Every description is collected, duplicates included, and getUniqueName receives this
		// list together with the test's current description and the edit flag.
		List<IDocumentTest> docTests = m_bulkOperation.getCollectorConfig().getDocumentTests().getDocTests();
		for (IDocumentTest documentTest : docTests) {
			docTestNames.add(documentTest.getDescription());
		}
		docTest.setDescription(getUniqueName(docTest.getDescription(), docTestNames, bEditMode));
	}

	public ValidationState validateCondition(IDocumentTest docTest)
	{
		return m_conditonValidator.validateCondition(docTest);
	}


	public ICTWNode getNode(IDocumentTest docTest)
	{
		// Looks the test up in the input built by the last refresh, which is null until
		// updateViewFromModel has run.
		return m_input.getDocNode(docTest);
	}
	
	
}
