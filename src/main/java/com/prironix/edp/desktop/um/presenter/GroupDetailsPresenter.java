/*
 * Extends the group presenter to the details of one group: its privileges, its translated titles
 * and descriptions, and a language/usage filter for the translations viewer. The filter fields
 * start as "all" (LANGUAGE_CODE_ALL and null) and change only through translationFilterAction.
 * That method maps combo indexes built by fillUsages back to Usage constants. A dirty flag tracks
 * unsaved translation edits and is cleared by the save, create, delete and refresh actions.
 * Privilege changes go straight to the model and then refresh the privileges viewer.
 */
package com.prironix.edp.desktop.um.presenter;

import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.session.Privilege;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.commons.usermanagement.Group;
import com.prironix.edp.desktop.exception.BusinessException;
import com.prironix.edp.desktop.um.Messages;
import com.prironix.edp.desktop.um.editors.UMEditorInput;
import com.prironix.edp.desktop.um.model.Usage;
import com.prironix.edp.desktop.um.model.UserManagementModel;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.eclipse.ui.IEditorInput;

public class GroupDetailsPresenter extends AbstractGroupPresenter {

   /**
    * LANGUAGE_CODE_ALL is both a combo label and the value kept in m_strLangCode to mean no
    * language filter, so it is compared with equals.
    */
   public static final String LANGUAGE_CODE_ALL = Messages.getInstance().getStaticText("GroupDetailsPresenter_label_languagecodeselect_all"); //$NON-NLS-1$
   public static final String USAGE_ALL = Messages.getInstance().getStaticText("GroupDetailsPresenter_label_usageselect_all"); //$NON-NLS-1$
   private static final String USAGE_TITLE = Messages.getInstance().getStaticText("GroupDetailsPresenter_lable_usage_title"); //$NON-NLS-1$
   private static final String USAGE_DESCRIPTION = Messages.getInstance().getStaticText("GroupDetailsPresenter_label_usage_description"); //$NON-NLS-1$

   private final IGroupDetailsEditor m_GroupDetailsEditor;

   private final UserManagementModel m_UMModel;
   private String m_strLangCode;
   /**
    * A null usage means no usage filter.
    */
   private Usage m_Usage;
   private Privilege m_ActivePrivilege;
   private boolean m_bIsDirty;

   public GroupDetailsPresenter(final IGroupDetailsEditor groupDetailsEditor,
                                final IEditorInput input) {
      super(groupDetailsEditor, input);
      m_GroupDetailsEditor = groupDetailsEditor;

      final UMEditorInput ueInput = (UMEditorInput)input;
      m_UMModel = ueInput.getUMModel();
      m_strLangCode = LANGUAGE_CODE_ALL;
      m_Usage = null;
   }

   public void setActivePrivilege(final Object activePrivilege) {
      if (activePrivilege instanceof Privilege) {
         m_ActivePrivilege = (Privilege)activePrivilege;
      } else {
         m_ActivePrivilege = null;
      }
   }

   public String[] fillLangCodes() {
      // With no active group, the list holds only the "all" entry.
      String[] strLangCodes = new String[] {LANGUAGE_CODE_ALL};

      final Group group = getActiveGroup();

      if (group != null) {
         // The HashSet merges the group dictionary's languages with the session's and drops
         // duplicates. For example, group {de, en} plus session {en, fr} gives four entries: the
         // "all" label, then de, en and fr in the set's unspecified order.
         final Set<String> langCodes = new HashSet<>();
         langCodes.addAll(group.getDict().getLanguages());
         langCodes.addAll(EDPSessionManager.getActiveSession().getLanguages());
         strLangCodes = new String[langCodes.size() + 1];
         strLangCodes[0] = LANGUAGE_CODE_ALL;
         int iIndex = 1;
         for (final String strLangCode : langCodes) {
            strLangCodes[iIndex] = strLangCode;
            iIndex++;
         }

         return strLangCodes;
      }

      return strLangCodes;
   }

   public String[] fillUsages() {
      String[] strUsages = new String[] {USAGE_ALL};

      if (getActiveGroup() != null) {
         final Usage[] usages = Usage.values();

         // Position i of the result holds Usage.values()[i - 1], because slot 0 is the "all"
         // label; translationFilterAction relies on the same offset.
         strUsages = new String[usages.length + 1];
         strUsages[0] = USAGE_ALL;
         for (int iIndex = 1; iIndex < strUsages.length; iIndex++) {
            strUsages[iIndex] = usageToString(usages[iIndex - 1]);
         }

         return strUsages;
      }

      return strUsages;
   }

   public String getLangCode() {
      return m_strLangCode;
   }

   public Usage getUsage() {
      return m_Usage;
   }

   public String getGroupPrivilegeInfo() {
      String strGroupPrivilegeInfo = ""; //$NON-NLS-1$

      if (m_ActivePrivilege != null) {
         strGroupPrivilegeInfo = m_ActivePrivilege.getDescription();
      }

      return strGroupPrivilegeInfo;
   }

   public boolean isDirty() {
      return m_bIsDirty;
   }

   public void setDirty(final boolean bIsDirty) {
      if (m_bIsDirty != bIsDirty) {
         m_bIsDirty = bIsDirty;
         m_GroupDetailsEditor.fireDirtyChange();
      }
   }

   public void addGroupPrivilegesAction() throws BusinessException,
                                                 RequestException {
      if (getActiveGroup() != null) {
         final Group group = getActiveGroup();
         final Object[] privs = m_GroupDetailsEditor.getNewGroupPrivileges();
         if (privs != null) {
            for (final Object priv : privs) {
               final Privilege privilege = (Privilege)priv;
               m_UMModel.addPrivilegeToGroup(group, privilege);
            }
            // The viewer is refreshed only when the editor returned privileges to add.
            m_GroupDetailsEditor.refreshGroupPrivilegesViewer();
         }
      }
   }

   public void removeGroupPrivilegesAction(final Object[] privs) throws BusinessException,
                                                                        RequestException {
      // Several privileges share one bulk confirmation. A single one becomes the active privilege
      // and goes through removeGroupPrivilegeAction.
      if (privs.length > 1) {
         if ((getActiveGroup() != null)
             && (m_GroupDetailsEditor.confirmRemoveGroupPrivileges())) {
            final Group group = getActiveGroup();
            for (final Object currentPriv : privs) {
               final Privilege priv = (Privilege)currentPriv;
               m_UMModel.removePrivilegeFromGroup(group, priv);
            }
            m_GroupDetailsEditor.refreshGroupPrivilegesViewer();
         }
      } else {
         setActivePrivilege(privs[0]);
         removeGroupPrivilegeAction();
      }
   }

   public void setGroupDetailsAction() throws BusinessException,
                                              RequestException {
      final Group group = getActiveGroup();
      if (group != null) {
         // The current filter is saved and set to "all" while the editor's term list is read.
         // Anything that reads getLangCode or getUsage during that call sees unfiltered values,
         // and the filter is restored before saving.
         final String strCurLangCode = m_strLangCode;
         final Usage curUsage = m_Usage;
         m_strLangCode = LANGUAGE_CODE_ALL;
         m_Usage = null;

         final List<GroupDetailsTermData> dataList = m_GroupDetailsEditor.getGroupDetailsTermDataList();
         for (final GroupDetailsTermData curTermData : dataList) {
            // TITLE terms become titles; any other usage is written as a description.
            if (curTermData.getUsage() == Usage.TITLE) {
               group.setTitle(curTermData.getLanguageCode(), curTermData.getTerm());
            } else {
               group.setDescription(curTermData.getLanguageCode(), curTermData.getTerm());
            }
         }
         m_strLangCode = strCurLangCode;
         m_Usage = curUsage;

         // The name is taken from the editor and saved together with the group. The dirty flag is
         // then cleared and the translations viewer refreshed.
         m_UMModel.setGroupDetails(group, m_GroupDetailsEditor.getGroupName());
         setDirty(false);
         m_GroupDetailsEditor.refreshTranslationsViewer();
      }
   }

   public void filterAction() {
      // Nothing to do
   }

   public void translationFilterAction(final String strLangCode,
                                       final int iUsageIndex) {
      final Usage[] usages = Usage.values();
      Usage usage;
      // Index 0 is the "all" entry and maps to null; index 1 maps to Usage.values()[0], and so on.
      if (iUsageIndex == 0) {
         usage = null;
      } else {
         usage = usages[iUsageIndex - 1];
      }
      // The viewer is refreshed only when the language or the usage actually differs from the
      // current filter.
      if ((!m_strLangCode.equals(strLangCode))
          || (m_Usage != usage)) {
         m_strLangCode = strLangCode;
         m_Usage = usage;
         m_GroupDetailsEditor.refreshTranslationsViewer();
      }
   }

   @Override
   public void createGroupAction() throws BusinessException,
                                          RequestException {
      final GroupDataTransferObject newGroupData = (GroupDataTransferObject)m_GroupDetailsEditor.getNewGroupData();
      if (newGroupData != null) {
         final Group group = new Group(newGroupData.getName(),
                                       EDPSessionManager.getActiveSession());
         group.setTitle(Locale.getDefault().getLanguage(),
                        newGroupData.getTitle());
         group.setDescription(Locale.getDefault().getLanguage(),
                              newGroupData.getDescription());

         m_UMModel.createGroup(group);
         setDirty(false);
      }
   }

   @Override
   public void deleteGroupAction() throws BusinessException,
                                          RequestException {
      if ((getActiveGroup() != null)
          && (m_GroupDetailsEditor.confirmDeleteGroup())) {
         // The dirty flag is cleared before deletion, so unsaved edits of the removed group are
         // not left flagged.
         setDirty(false);
         m_UMModel.deleteGroup(getActiveGroup());
      }
   }

   @Override
   public void refreshGroupEditorAction() {
      // A refresh discards unsaved translation edits, so the dirty flag is cleared first.
      setDirty(false);
      super.refreshGroupEditorAction();
   }

   private String usageToString(final Usage usage) {
      String strValue = ""; //$NON-NLS-1$

      // TITLE and INFO map to their localized labels; any other constant yields an empty string.
      switch (usage) {
         case TITLE:
            strValue = USAGE_TITLE;
            break;
         case INFO:
            strValue = USAGE_DESCRIPTION;
            break;
         default:
            break;
      }

      return strValue;
   }

   private void removeGroupPrivilegeAction() throws BusinessException,
                                                    RequestException {
      // Removal needs an active group, an active privilege and the user's confirmation.
      if ((getActiveGroup() != null)
          && (m_ActivePrivilege != null)
          && (m_GroupDetailsEditor.confirmRemoveGroupPrivilege())) {
         final Group group = getActiveGroup();
         m_UMModel.removePrivilegeFromGroup(group, m_ActivePrivilege);
         m_GroupDetailsEditor.refreshGroupPrivilegesViewer();
      }
   }
}
