/*
 * Turns the mass operation built in the wizard into a stored job definition, then grants or
 * revokes that job's execution privilege on user groups. handleFinish serializes the bulk
 * operation parameters into bytes and passes them to createAndPostJobConfig. That method fills a
 * JobDefinition from the description and execution-plan pages and either updates it (edit mode) or
 * creates it. Only if that succeeds, and the privilege page allows group assignment, does
 * assignPrivilegeToGroups sync the job's privilege across all groups. Each step reports through a
 * ValidationState, and the stored definition stays readable afterwards through
 * getCreatedJobDefinition.
 */
package com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.presenter;

import com.prironix.edp.commons.edd.session.Privilege;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.commons.jobs.ExecMode;
import com.prironix.edp.commons.jobs.JobDefinition;
import com.prironix.edp.commons.massOp.bulkOperationExecutorParams.BulkOperationExecutorParams;
import com.prironix.edp.commons.massOp.bulkOperationExecutorParams.BulkOperationExecutorparamsFactory;
import com.prironix.edp.commons.usermanagement.Group;
import com.prironix.edp.desktop.exception.BusinessException;
import com.prironix.edp.desktop.jm.model.JobDefinitionsManager;
import com.prironix.edp.desktop.jm.wizards.common.ValidationState;
import com.prironix.edp.desktop.jm.wizards.massOp.Messages;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.IMassOpCreationWizard;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.pages.IDefineExecutionPlanPage;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.pages.IDescriptionWizardPage;
import com.prironix.edp.desktop.um.model.UserManagementModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.codehaus.jettison.json.JSONException;

public class MassOpWizardPresenter extends AbstractMassOpWizardPresenter
{
    /**
     * Prefix of the per-job execution privilege key; the job definition name is appended, e.g. job
     * "Nightly" gives "system.jm.execute.job.Nightly".
     */
    public static final String EXECUTE_JOB_PRIVILEGE = "system.jm.execute.job.";

    private final BulkOperationExecutorParams m_bulkOperation;

    private final IMassOpCreationWizard m_massOpWizard;
    
    /**
     * Null when the wizard creates a new job; createAndPostJobConfig then assigns a fresh
     * definition here, so the field cannot be final.
     */
    private JobDefinition m_jobDef;

    public MassOpWizardPresenter(final IMassOpCreationWizard massOpWizard, BulkOperationExecutorParams bulkOperation, boolean bEditMode, JobDefinition jobDef)
    {
        super(bEditMode);
        m_bulkOperation = bulkOperation;
        m_massOpWizard = massOpWizard;
        m_jobDef = jobDef;
    }

    /**
     * The parameters are serialized into memory and the bytes become the job details; IOException
     * and JSONException are not caught here, while storage failures come back as an error
     * ValidationState instead.
     */
    public ValidationState handleFinish() throws IOException, JSONException
    {
        final ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        BulkOperationExecutorparamsFactory.compose(m_bulkOperation, byteOut);

        final byte[] details = byteOut.toByteArray();
        return createAndPostJobConfig(details);
    }

    private ValidationState createAndPostJobConfig(final byte[] details)
    {
        // Starts as OK and is replaced only if storing the job definition throws a
        // BusinessException.
        ValidationState state = new ValidationState(ValidationState.STATUS_OK, "");

        final JobDefinitionsManager jdm =  new JobDefinitionsManager();
        final IDefineExecutionPlanPage execPage = m_massOpWizard.getExecutionPlanPage();
        final IDescriptionWizardPage descPage = m_massOpWizard.getDescriptionWizardPage();
        // A new definition takes the operation name and the executor type "BulkOperationExecutor";
        // an existing definition keeps its own name, which the privilege key is later built from.
        if(m_jobDef == null)
        {
            m_jobDef = new JobDefinition(descPage.getOpName(), "BulkOperationExecutor");
        }
        // Title, description and category are stored under the default locale's language code,
        // e.g. "en".
        m_jobDef.setTitle(Locale.getDefault().getLanguage(), descPage.getOpName());
        m_jobDef.setDescription(Locale.getDefault().getLanguage(), descPage.getOpDescription());
        m_jobDef.setCategory(Locale.getDefault().getLanguage(), descPage.getCategory());
        m_jobDef.setScheduled(execPage.getExecutionDate());
        // The page gives hours and the job stores seconds, e.g. 24 hours becomes an interval of
        // 86400.
        m_jobDef.setInterval(convertHoursToSeconds(execPage.getRepeatDuration()));
        m_jobDef.setExecMode(getExecMode(execPage));

        m_jobDef.setDetails(details);
        
        try
        {
            if(isEditMode())
            {
                jdm.updateJobDefinitionDetails(m_jobDef);
            }
            else
            {
                jdm.createJobDefinition(m_jobDef);
            }
        }
        catch(final BusinessException e)
        {
            // The static text and the exception message are joined with no separator.
            state = new ValidationState(ValidationState.STATUS_ERROR,
                                        Messages.getInstance()
                                                .getStaticText("MassOperation_MassOpWizardPresenter_Error_CannotCreateOperation") + //$NON-NLS-1$
                                                e.getLocalizedMessage());
        }

        // Skipping the privilege sync on error keeps the storage error as the returned state
        // instead of overwriting it.
        if(state.getStatus() == ValidationState.STATUS_OK)
        {
            if(m_massOpWizard.getAssignExecutionPrivilegePage().canAssignGroupPrivileges())
            {
                state = assignPrivilegeToGroups(m_jobDef.getName());
            }
        }

        return state;
    }

    /**
     * A selected group that lacks the privilege gets it; an unselected group loses it only in edit
     * mode, so creating a job never removes privileges. A failure on one group sets an error state
     * but the loop goes on, so only the last group error is reported.
     */
    private ValidationState assignPrivilegeToGroups(final String strJobDefName)
    {
        ValidationState state = new ValidationState(ValidationState.STATUS_OK, "");
        final List<Group> selectedGroups = m_massOpWizard.getAssignExecutionPrivilegePage().getSelectedGroups();
        final List<Group> groups = getGroups();
        final UserManagementModel umm = UserManagementModel.getInstance();
        // The privilege list is refreshed before the key lookup below, which reads from that list.
        umm.refreshPrivilegesList();

        final Privilege priv = umm.getPrivilegeNyKey(EXECUTE_JOB_PRIVILEGE + strJobDefName);
        // If no privilege with this key exists, no group is touched and a not-found error is
        // returned.
        if(priv != null)
        {
            for(final Group group : groups)
            {
                try
                {
                    // Membership is decided by List.contains, so it relies on Group.equals.
                    if(selectedGroups.contains(group))
                    {
                        // Checking first avoids adding a privilege the group already holds.
                        if(!getPrivilegesForGroup(group, priv.getKey()).containsKey(priv.getKey()))
                        {
                            //privilege has to be assigned!
                            umm.addPrivilegeToGroup(group, priv);
                        }
                    }
                    else
                    {
                        if(isEditMode())
                        {
                            //is a privilege has to be deleted
                            final Map<String, Privilege> relatedPrivileges = getPrivilegesForGroup(group, priv.getKey());
                            if(relatedPrivileges.containsKey(priv.getKey()))
                            {
                                umm.removePrivilegeFromGroup(group, priv);
                            }
                        }
                    }
                }
                catch(BusinessException | RequestException e)
                {
                    // Overwrites any earlier state and lets the loop continue with the next group.
                    state = new ValidationState(ValidationState.STATUS_ERROR,
                                                Messages.getInstance()
                                                        .getStaticText("MassOperation_MassOpWizardPresenter_Error_CannotAssignPrivilege") + //$NON-NLS-1$
                                                        e.getLocalizedMessage());
                }
            }
        }
        else
        {
            state = new ValidationState(ValidationState.STATUS_ERROR,
                                        Messages.getInstance()
                                                .getStaticText("MassOperation_MassOpWizardPresenter_Error_PrivilegeNotFound")); //$NON-NLS-1$
        }

        return state;
    }

    /**
     * Asks the group how many related privileges match the filter, reads that many by index and
     * keys them by privilege key, skipping null entries; callers pass the full privilege key as
     * filter and then test containsKey.
     */
    private Map<String, Privilege> getPrivilegesForGroup(final Group group, final String strFilter)
    {
        final int iNumRelatedPrivilege = group.getNumPrivileges(false, strFilter);
        final Map<String, Privilege> relatedPrivileges = new HashMap<String, Privilege>();

        for(int i = 0; i < iNumRelatedPrivilege; ++i)
        {
            final Privilege privilege = group.getRelatedPrivilege(i);

            if(privilege != null)
            {
                relatedPrivileges.put(privilege.getKey(), privilege);
            }
        }

        return relatedPrivileges;
    }

    /**
     * Copies every non-null group from the user management model by index into a new list.
     */
    private List<Group> getGroups()
    {
        final UserManagementModel umm = UserManagementModel.getInstance();
        final int iNumGroups = umm.getNumGroups();
        final List<Group> groups = new ArrayList<Group>();

        for(int i = 0; i < iNumGroups; ++i)
        {
            final Group group = umm.getGroup(i);

            if(group != null)
            {
                groups.add(group);
            }
        }
        return groups;
    }

    /**
     * Maps the page choices to a lower-cased ExecMode name: automatic gives SCHEDULED, manual with
     * a menu entry gives MANUAL, manual without gives MANAGED, neither gives DEFERRED. Automatic
     * is tested first, so it wins if both flags are set.
     */
    private String getExecMode(final IDefineExecutionPlanPage execPage)
    {
        if(execPage.isAutomaticExecution())
        {
            return ExecMode.SCHEDULED.toString().toLowerCase();
        }

        if(execPage.isManualExecution())
        {
            if(execPage.createMenuEntry())
            {
                return ExecMode.MANUAL.toString().toLowerCase();
            }
            else
            {
                return ExecMode.MANAGED.toString().toLowerCase();
            }
        }

        return ExecMode.DEFERRED.toString().toLowerCase();
    }

    /**
     * Valid up to 596523 hours; 596524 hours gives 2147486400, which exceeds int and wraps
     * negative.
     */
    private int convertHoursToSeconds(final int iHours)
    {
        return iHours * 3600;
    }

    /**
     * Returns the definition passed to the constructor or the one created during finish; it is
     * null if none was passed and finish has not run.
     */
    public JobDefinition getCreatedJobDefinition()
    {
        return m_jobDef;
    }
}
