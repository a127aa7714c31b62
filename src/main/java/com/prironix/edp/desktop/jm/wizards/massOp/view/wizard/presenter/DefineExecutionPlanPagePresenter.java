/*
 * Maps between the bulk operation's handler config and the wizard page that chooses how and when
 * the resulting job runs. When a JobDefinition is given, updateViewFromModel fills the page from
 * its execution mode. updateModelFromView copies the page's execution flags, date and repeat
 * duration back into the handler config. validateExecutionPlan checks the repeat interval and
 * whether the current session may run the job right after creation.
 */
package com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.presenter;

import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.jobs.ExecMode;
import com.prironix.edp.commons.jobs.JobDefinition;
import com.prironix.edp.commons.massOp.bulkOperationExecutorParams.BulkOperationExecutorParams;
import com.prironix.edp.desktop.jm.wizards.common.ValidationState;
import com.prironix.edp.desktop.jm.wizards.massOp.Messages;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.pages.IDefineExecutionPlanPage;

public class DefineExecutionPlanPagePresenter extends AbstractMassOpWizardPresenter
{
	private final BulkOperationExecutorParams m_bulkOperation; 
	private final IDefineExecutionPlanPage m_executionPlanPage;
	/**
	 * May be null; then updateViewFromModel leaves the page's execution settings untouched, and
	 * the job-name privilege check in validateExecutionPlan cannot pass.
	 */
	private final JobDefinition m_jobDef;
	

	
	
	public DefineExecutionPlanPagePresenter(BulkOperationExecutorParams bulkOperation, IDefineExecutionPlanPage executionPlanPage, JobDefinition jobDef, boolean bEditMode)
	{
		super(bEditMode);
		m_bulkOperation = bulkOperation; 
		m_executionPlanPage = executionPlanPage;
		m_jobDef = jobDef;
	}


	public void handleFinish()
	{
		m_bulkOperation.getHandlerConfig();
	}
	

	public void updateViewFromModel()
	{
		m_executionPlanPage.setTitle( Messages.getInstance().getStaticText("MassOperation_DefineExecutionPlanPagePresenter_Title_Addition", new Object[]{m_bulkOperation.getName()}) ); //$NON-NLS-1$
		m_executionPlanPage.setDescription(Messages.getInstance().getStaticText("MassOperation_DefineExecutionPlanPagePresenter_Title_Message")); //$NON-NLS-1$
		
		if(m_jobDef != null) {
			// The stored mode text is upper-cased before lookup, so "scheduled" maps to SCHEDULED;
			// a name that matches no ExecMode constant makes valueOf throw
			// IllegalArgumentException.
			ExecMode mode = ExecMode.valueOf(m_jobDef.getExecMode().toUpperCase());
			switch(mode) {
			case MANAGED:
				// MANAGED and MANUAL both turn on manual execution and differ only in the second
				// flag passed to the page.
				m_executionPlanPage.setManualExecution(true, false);
				break;
			case DEFERRED:
				m_executionPlanPage.setDeferred(true);
				break;
			case MANUAL:
				m_executionPlanPage.setManualExecution(true, true);
				break;
			case SCHEDULED:
				m_executionPlanPage.setAutomaticExecution(true);
				m_executionPlanPage.setExecutionDate(m_jobDef.getScheduled());
				// Repeat is shown only for a positive interval; for example, 7200 seconds is shown
				// as 2 hours.
				if(m_jobDef.getInverval() > 0) {
					m_executionPlanPage.setRepeat(true);
					// interval is stored in seconds, the page shows hours
					m_executionPlanPage.setRepeatDuration(m_jobDef.getInverval()/60/60);
				}
				break;
			default:
				break;
			}
		}
		
	}

	
	public void updateModelFromView()
	{
		// Each value is read from the page and written to the handler config without any checks;
		// the range and privilege checks live in validateExecutionPlan.
		m_bulkOperation.getHandlerConfig().setExecutionAtomatic(m_executionPlanPage.isAutomaticExecution());
		m_bulkOperation.getHandlerConfig().setExecutionDelayed(m_executionPlanPage.isDelayed());
		m_bulkOperation.getHandlerConfig().setExecutionManuel(m_executionPlanPage.isManualExecution());
		m_bulkOperation.getHandlerConfig().setRepeat(m_executionPlanPage.isRepeat());
		m_bulkOperation.getHandlerConfig().setRepeatDuration(m_executionPlanPage.getRepeatDuration());
		m_bulkOperation.getHandlerConfig().setExecutionDate(m_executionPlanPage.getExecutionDate());
		m_bulkOperation.getHandlerConfig().setRepeatDuration(m_executionPlanPage.getRepeatDuration());
	}


	public ValidationState validateExecutionPlan()
	{
		if(m_executionPlanPage.isAutomaticExecution())
		{
			if( m_executionPlanPage.isRepeat() )
			{
				// The repeat duration is checked only when both automatic execution and repeat are
				// chosen; accepted values run from 1 to 1000 inclusive.
				int iRepeat = m_executionPlanPage.getRepeatDuration();
				if( iRepeat <= 0 || 1000 < iRepeat )
					return new ValidationState(ValidationState.STATUS_ERROR, Messages.getInstance().getStaticText("MassOperation_DefineExecutionPlanPagePresenter_Error_RepeatIntervalNotValid")); //$NON-NLS-1$
			}
		}

		// Execution after creation is refused only when all three hold: the option is chosen, the
		// inherited canAssignGroupPrivileges is false, and either there is no job definition or
		// the session lacks the privilege formed from the prefix plus the job name, e.g.
		// system.jm.execute.job.Cleanup for a job named Cleanup.
		if( m_executionPlanPage.executeAfterCreation() && 
			!canAssignGroupPrivileges() &&
			(m_jobDef == null || !EDPSessionManager.getActiveSession().hasPrivilege("system.jm.execute.job." + m_jobDef.getName()))) //$NON-NLS-1$
			return new ValidationState(ValidationState.STATUS_ERROR, Messages.getInstance().getStaticText("MassOperation_DefineExecutionPlanPagePresenter_Error_NoPrivilegeToExec")); // $NON-NLS-1$
				
		return new ValidationState(ValidationState.STATUS_OK, "");	 //$NON-NLS-1$
	}

}
