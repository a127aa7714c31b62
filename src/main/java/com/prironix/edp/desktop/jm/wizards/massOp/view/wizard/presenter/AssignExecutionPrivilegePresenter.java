/*
 * Drives a wizard page where groups are chosen to receive the execution privilege for a
 * bulk-operation job. The constructor loads all groups and, in edit mode, preselects groups that
 * already hold "system.jm.execute.job." plus the job name. updateViewFromModel pushes the title,
 * the description or info message, a freshly loaded group list and the selection to the page.
 * updateModelFromView reads the selection back. isPageValid then demands that the current user
 * belong to a selected group whenever execution after creation is requested and the user may
 * assign group privileges.
 */
package com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.presenter;

import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.session.Privilege;
import com.prironix.edp.commons.jobs.JobDefinition;
import com.prironix.edp.commons.massOp.bulkOperationExecutorParams.BulkOperationExecutorParams;
import com.prironix.edp.commons.usermanagement.Group;
import com.prironix.edp.commons.usermanagement.User;
import com.prironix.edp.desktop.jm.wizards.common.ValidationState;
import com.prironix.edp.desktop.jm.wizards.massOp.Messages;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.pages.IAssignPrivilegePage;
import com.prironix.edp.desktop.um.model.UserManagementModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssignExecutionPrivilegePresenter extends AbstractMassOpWizardPresenter {

    private final IAssignPrivilegePage m_assignPage;

    private final UserManagementModel m_userManager;

    private List<Group> m_groups;

    /**
     * Starts empty. updateModelFromView later replaces it wholesale with the list the page
     * returns.
     */
    private List<Group> m_selectedGroups;

    /**
     * False until setExecuteAfterCreation is called, so before that isPageValid never reports the
     * group-membership error.
     */
    private boolean m_bExecuteAfterCreation;

    private final BulkOperationExecutorParams m_bulkOperationParams;

    /**
     * Empty when no job definition is given, in which case the privilege filter is just the prefix
     * with no job name.
     */
    private String m_strJobDefName;

    /**
     * refreshGroupList must run before initSelectedGroups, because preselection iterates m_groups.
     */
    public AssignExecutionPrivilegePresenter(BulkOperationExecutorParams bulkOperationParams, IAssignPrivilegePage assignPage, boolean bEditMode, JobDefinition jobDef) {
        super(bEditMode);

        // init member
        m_userManager = UserManagementModel.getInstance();
        m_assignPage = assignPage;
        m_bulkOperationParams = bulkOperationParams;
        m_selectedGroups = new ArrayList<Group>();
        if (jobDef != null) {
            m_strJobDefName = jobDef.getName();
        } else {
            m_strJobDefName = ""; //$NON-NLS-1$
        }

        refreshGroupList();
        initSelectedGroups();
    }

    /**
     * Only in edit mode: each group is asked for privileges matching the job's execute key, and it
     * is preselected when that exact key is among them. The contains check prevents adding a group
     * twice.
     */
    private void initSelectedGroups() {
        if (isEditMode()) {
            for (Group group : m_groups) {
                String strFilter = "system.jm.execute.job." + m_strJobDefName; //$NON-NLS-1$
                Map<String, Privilege> privilegs = getPrivilegesForGroup(group, strFilter);
                if (privilegs.containsKey(strFilter)) {
                    if (!m_selectedGroups.contains(group)) {
                        m_selectedGroups.add(group);
                    }
                }
            }
        }
    }

    private void initGroups() {
        refreshGroupList();
    }

    /**
     * Update all selected elements to the model beans.
     */
    public void updateModelFromView() {
        m_selectedGroups = m_assignPage.getSelectedGroups();
    }

    /**
     * The title is the operation name plus a localized suffix. Users lacking both admin privileges
     * get an info message instead of the description. The group list is reloaded on every call,
     * while the current selection is kept and pushed back to the page.
     */
    public void updateViewFromModel() {
        m_assignPage.setTitle(
            m_bulkOperationParams.getName() + Messages.getInstance().getStaticText("MassOperation_AssignExecutionPrivilegePresenter_Title_Adding")); //$NON-NLS-1$
        if (canAssignGroupPrivileges()) {
            m_assignPage.setDescription(
                Messages.getInstance().getStaticText("MassOperation_AssignExecutionPrivilegePresenter_Title_Description")); //$NON-NLS-1$
        } else {
            m_assignPage.setMessage(Messages.getInstance()
                .getStaticText("MassOperation_AssignExecutionPrivilegePresenter_Info_MissingPrivilege"), 1); //$NON-NLS-1$
        }
        initGroups();
        m_assignPage.setSelectedGroups(m_selectedGroups);
    }

    /**
     * Asks the group how many related privileges match the filter, then reads indices 0 to count-1
     * and keys each non-null privilege by its key.
     */
    private Map<String, Privilege> getPrivilegesForGroup(Group group, String strFilter) {
        int iNumRelatedPrivilege = group.getNumPrivileges(false, strFilter);

        Map<String, Privilege> relatedPrivileges = new HashMap<String, Privilege>();

        for (int i = 0; i < iNumRelatedPrivilege; i++) {
            Privilege privilege = group.getRelatedPrivilege(i);
            if (privilege != null) {
                relatedPrivileges.put(privilege.getKey(), privilege);
            }
        }
        return relatedPrivileges;
    }

    /**
     * Rebuilds the list from scratch from the user management model, skipping null entries.
     */
    public void refreshGroupList() {
        m_groups = new ArrayList<Group>();
        int iGroupCount = m_userManager.getNumGroups();
        for (int i = 0; i < iGroupCount; i++) {
            Group group = m_userManager.getGroup(i);
            if (group != null) {
                m_groups.add(group);
            }
        }
    }

    /**
     * @return the m_groups
     */
    public List<Group> getGroups() {
        return m_groups;
    }

    /**
     * Groups not in the selection, compared with List.contains and thus equals. The null check
     * only reloads if the group list was never built.
     */
    public List<Group> getUnselectedGroups() {
        List<Group> unselectedGroups = new ArrayList<Group>();

        if (m_groups == null) {
            refreshGroupList();
        }

        for (Group group : m_groups) {
            if (!(m_selectedGroups.contains(group))) {
                unselectedGroups.add(group);
            }
        }

        return unselectedGroups;
    }

    /**
     * Check if the page is valid.
     * 
     * @return the state of the page
     */
    public ValidationState isPageValid() {
        // The error applies only when all three hold: execution after creation is requested, the
        // user can assign group privileges, and the user is not a member of any selected group.
        if (m_bExecuteAfterCreation && canAssignGroupPrivileges() && !isUserInSelectedGroups()) {
            return new ValidationState(ValidationState.STATUS_ERROR,
                Messages.getInstance().getStaticText("MassOperation_AssignExecutionPrivilegePresenter_Error_UserMustBeInGroup")); //$NON-NLS-1$
        }

        return new ValidationState(ValidationState.STATUS_OK, ""); //$NON-NLS-1$
    }

    /**
     * The current actor must choose at least on group he is in - so that he is allowed to execute the executor's jobs later on.
     */
    private boolean isUserInSelectedGroups() {
        // Compares each member's name, case-insensitively, with the active session's user ID and
        // stops at the first match. A null or empty selection yields false.
        boolean bUserInGroups = false;

        if (m_selectedGroups != null && m_selectedGroups.isEmpty() == false) {
            String strActiveUserID = EDPSessionManager.getActiveSession().getUserID();

            for (Group curGroup : m_selectedGroups) {
                int iGroupMembersCount = curGroup.getNumMembers(false);

                for (int i = 0; i < iGroupMembersCount; i++) {
                    User curUser = curGroup.getRelatedMember(i);

                    if (curUser.getName().equalsIgnoreCase(strActiveUserID)) {
                        bUserInGroups = true;
                        break;
                    }
                }

                // found a group with the user?
                if (bUserInGroups == true) {
                    break;
                }
            }
        }

        return bUserInGroups;
    }

    public void setExecuteAfterCreation(boolean bExecuteAfterCreation) {
        m_bExecuteAfterCreation = bExecuteAfterCreation;
    }
}
