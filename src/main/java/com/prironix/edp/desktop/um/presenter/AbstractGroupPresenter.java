/*
 * Connects a group editor to the shared user-management model. The editor passes its selection in
 * through setActiveGroup, and the enablement and name queries read that active group. The create,
 * delete and refresh actions call the model and then the editor. The constructor registers the
 * presenter as a model listener under the "any" key, so each model change repaints the groups
 * viewer. dispose must be called to remove that registration under the same key.
 */
package com.prironix.edp.desktop.um.presenter;

import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.common.IModelChangedListener;
import com.prironix.edp.commons.common.ModelChangeEvent;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.commons.usermanagement.Group;
import com.prironix.edp.desktop.exception.BusinessException;
import com.prironix.edp.desktop.um.editors.UMEditorInput;
import com.prironix.edp.desktop.um.model.UserManagementModel;

import java.util.Locale;

import org.eclipse.ui.IEditorInput;

public abstract class AbstractGroupPresenter implements IModelChangedListener {

   private final IGroupEditor m_GroupEditor;
   private final UserManagementModel m_UMModel;
   private Group m_ActiveGroup;

   public AbstractGroupPresenter(final IGroupEditor groupEditor,
                                 final IEditorInput input) {
      m_GroupEditor = groupEditor;

      // The input must be a UMEditorInput; any other IEditorInput fails here with a
      // ClassCastException.
      final UMEditorInput geInput = (UMEditorInput)input;
      m_UMModel = geInput.getUMModel();
      m_UMModel.addModelChangedListener("any", this);
   }

   /**
    * Anything that is not a Group, including null, clears the active group instead of keeping the
    * previous one.
    */
   public void setActiveGroup(final Object activeGroup) {
      if (activeGroup instanceof Group) {
         m_ActiveGroup = (Group)activeGroup;
      } else {
         m_ActiveGroup = null;
      }
   }

   public Group getActiveGroup() {
      return m_ActiveGroup;
   }

   public boolean isManageEnabled() {
      boolean bIsManageEnabled = false;

      // Both conditions must hold: a group is selected, and the active session has the
      // "system.um.group.admin" privilege.
      if ((m_ActiveGroup != null)
          && (EDPSessionManager.getActiveSession().hasPrivilege("system.um.group.admin"))) {
         bIsManageEnabled = true;
      }

      return bIsManageEnabled;
   }

   public String getGroupName() {
      String strGroupName = "";

      if (getActiveGroup() != null) {
         strGroupName = m_ActiveGroup.getName();
      }

      return strGroupName;
   }

   public void refreshGroupEditorAction() {
      m_UMModel.refreshGroupsList();
      m_GroupEditor.refreshGroupsViewer();
   }

   public void createGroupAction() throws BusinessException,
                                          RequestException {
      // A null result from the editor means no group is created, so cancelling the input leaves
      // the model untouched.
      final GroupDataTransferObject newGroupData = (GroupDataTransferObject)m_GroupEditor.getNewGroupData();
      if (newGroupData != null) {
         final Group group = new Group(newGroupData.getName(),
                                       EDPSessionManager.getActiveSession());
         // Title and description are stored only under the default locale's language code, for
         // example "en" on an English system.
         group.setTitle(Locale.getDefault().getLanguage(),
                        newGroupData.getTitle());
         group.setDescription(Locale.getDefault().getLanguage(),
                              newGroupData.getDescription());

         m_UMModel.createGroup(group);
      }
   }

   public void deleteGroupAction() throws BusinessException,
                                          RequestException {
      // Deletion needs a selected group and the user's confirmation; declining leaves the model
      // unchanged.
      if ((m_ActiveGroup != null)
          && (m_GroupEditor.confirmDeleteGroup())) {
         m_UMModel.deleteGroup(m_ActiveGroup);
      }
   }

   public void dispose() {
      m_UMModel.removeModelChangedListener("any", this);
   }

   @Override
   public void modelChanged(final ModelChangeEvent e) {
      m_GroupEditor.refreshGroupsViewer();
   }
}
