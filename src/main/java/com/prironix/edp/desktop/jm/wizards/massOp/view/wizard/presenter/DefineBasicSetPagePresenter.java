/*
 * Backs the wizard page on which the user builds the list of subsets held in the bulk operation's
 * collector config. Every add, update and remove edits that config directly and then calls
 * updateViewFromModel. That method wraps the current subset list in a fresh SubsetInput and hands
 * it to the page, so the page shows what is in the config. The descriptions of added and updated
 * subsets go through the inherited getUniqueName, checked against the descriptions already in the
 * config. validateInput checks a subset's enabled criteria and their ranges.
 */
package com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.presenter;

import com.prironix.edp.commons.massOp.bulkOperationExecutorParams.BulkOperationExecutorParams;
import com.prironix.edp.commons.massOp.collectorConfig.Subset;
import com.prironix.edp.desktop.jm.wizards.common.ValidationState;
import com.prironix.edp.desktop.jm.wizards.massOp.Messages;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.input.SubsetInput;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.nodes.SubsetNode;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.pages.IDefineBasicSetPage;

import java.util.List;
import java.util.Vector;

public class DefineBasicSetPagePresenter extends AbstractMassOpWizardPresenter
{
	private final BulkOperationExecutorParams m_bulkOperation; 
	private final IDefineBasicSetPage m_basicSetPage;
	/**
	 * Replaced on every updateViewFromModel call and null before the first one, which hasSubsets
	 * depends on.
	 */
	private SubsetInput m_input;
	
	
	
	public DefineBasicSetPagePresenter(BulkOperationExecutorParams bulkOperation, IDefineBasicSetPage basicSetPage, boolean bEditMode)
	{
		super(bEditMode);
		m_bulkOperation = bulkOperation; 
		m_basicSetPage = basicSetPage;
	}

	
	public void updateModelFromView()
	{
		//Nothing to do, the model is updated each time the view is changed.
	}


	public void updateViewFromModel()
	{
		// The operation name is joined directly to the localized suffix, with no placeholder
		// substitution.
		m_basicSetPage.setTitle(m_bulkOperation.getName() + Messages.getInstance().getStaticText("MassOperation_DefineBasicSetPagePresenter_Title_Adding")); //$NON-NLS-1$		
		m_basicSetPage.setDescription(Messages.getInstance().getStaticText("MassOperation_DefineBasicSetPagePresenter_WizardTitle_Description")); //$NON-NLS-1$

		List<Subset> subsets = m_bulkOperation.getCollectorConfig().getSubsets();
		
		// A new SubsetInput, given this presenter, replaces the previous one on each refresh
		// instead of being updated in place.
		SubsetInput subsetInput = new SubsetInput(this);
		subsetInput.setSubsets(subsets);
		
		m_input = subsetInput;
		m_basicSetPage.setSubsets(m_input);
	}

	
	public void addSubset(Subset subset)
	{
		// Runs before the subset joins the config, with the edit flag false, so the descriptions
		// compared against are those of the subsets already present.
		setUniqueSubsetDescription(subset, false);
		m_bulkOperation.getCollectorConfig().addSubset(subset);
		updateViewFromModel();
		// The node is selected only after the view has been rebuilt, using a fresh SubsetNode
		// wrapping the added subset.
		m_basicSetPage.selectNode(new SubsetNode(subset));
	}


	private void setUniqueSubsetDescription(Subset subset, boolean bEditMode)
	{
		// Collects every current description, duplicates included, and lets the inherited
		// getUniqueName choose the final description from the subset's own description and this
		// list; bEditMode is passed through unchanged.
		List<Subset> subsets = m_bulkOperation.getCollectorConfig().getSubsets();
		List<String> subsetNames = new Vector<String>();
		for (Subset compareSubset : subsets) {
			subsetNames.add(compareSubset.getDescription());
		}
		subset.setDesciption(getUniqueName(subset.getDescription(), subsetNames, bEditMode));
	}


	public List<Subset> getSubsets()
	{
		return m_bulkOperation.getCollectorConfig().getSubsets();
	}


	public void removeSubset(Subset subset)
	{
		m_bulkOperation.getCollectorConfig().removeSubset(subset);
		updateViewFromModel();
	}


	public ValidationState validateInput(Subset subset)
	{
		// Checks run in order and the first failure is returned, so a subset with no criterion
		// enabled reports only the no-selection error even if its description is also blank.
		if(!isAnythingSelected(subset))
			return new ValidationState(ValidationState.STATUS_ERROR, Messages.getInstance().getStaticText("MassOperation_DefineBasicSetPagePresenter_Error_NoSelection") ); //$NON-NLS-1$
		
		if(subset.getDescription().trim().isEmpty())
			return new ValidationState(ValidationState.STATUS_ERROR, Messages.getInstance().getStaticText("MassOperation_DefineBasicSetPagePresenter_Error_NoDescription") ); //$NON-NLS-1$

		// A document-number criterion that is enabled but whose values give blank text is
		// rejected.
		if(subset.isDocNumEnabled() && getDocNumValuesAsString(subset).trim().isEmpty() )
			return new ValidationState(ValidationState.STATUS_ERROR, Messages.getInstance().getStaticText("MassOperation_DefineBasicSetPagePresenter_Error_NoDocNumber") ); //$NON-NLS-1$
		
		// Applies only when both creation bounds are enabled: a before bound earlier than the
		// after bound fails, while equal bounds pass because before is a strict comparison.
		if( subset.isCreateBeforeEnabled() && 
			subset.isCreateAfterEnabled() && 
			subset.getCreatedBefore().before(subset.getCreatedAfter()) )
			return new ValidationState(ValidationState.STATUS_ERROR, Messages.getInstance().getStaticText("MassOperation_DefineBasicSetPagePresenter_Error_CreationStartAfterEnd") ); //$NON-NLS-1$
		
		if( subset.isLastModfiyBeforeEnabled() && 
			subset.isLastModifyAfterEnabled() && 
			subset.getModifiedBefore().before(subset.getModifiedAfter()) )
			return new ValidationState(ValidationState.STATUS_ERROR, Messages.getInstance().getStaticText("MassOperation_DefineBasicSetPagePresenter_Error_LastChangedStartAfterEnd") ); //$NON-NLS-1$
		
		
		return new ValidationState(ValidationState.STATUS_OK, "");	 //$NON-NLS-1$
	}
	
	
	private boolean isAnythingSelected(Subset subset)
	{
		if( subset.isDocTypeEnabled() 		||
			subset.isDocNumEnabled() 		||
			subset.isDocNumEnabled() 		||
			subset.isCreateAfterEnabled() 	||
			subset.isCreateBeforeEnabled() 	||
			subset.isLastModfiyBeforeEnabled() ||
			subset.isLastModifyAfterEnabled() )
		{
			return true;
		}
		return false;
	}


	public void updateSubset(Subset oldSubSet, Subset newSubSet)
	{
		m_bulkOperation.getCollectorConfig().updateSubset(oldSubSet, newSubSet);
		// Here uniqueness is settled after updateSubset has run, with the edit flag set.
		setUniqueSubsetDescription(newSubSet, true);
		updateViewFromModel();
		m_basicSetPage.selectNode(new SubsetNode(newSubSet));
	}
	
	
	public boolean hasSubsets()
	{
		// Counts the root nodes of the last input built by updateViewFromModel, so that method
		// must run before this one.
		if(m_input.getRootNodes().size() > 0)
			return true;
		return false;
	}

}
