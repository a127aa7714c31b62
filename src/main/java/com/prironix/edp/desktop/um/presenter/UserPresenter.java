/*
 * Mediates between the user management editor and its model. It holds the currently selected user,
 * the translation language filter and a dirty flag. The editor asks it which actions are enabled,
 * based on the selection and on the session's admin privilege. Editor events are turned into model
 * calls followed by viewer refreshes. Selection-combo indices map back to Select constants by
 * position, and the translation providers read the language filter through getLangCode.
 */
package com.prironix.edp.desktop.um.presenter;

import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.commons.usermanagement.Select;
import com.prironix.edp.commons.usermanagement.User;
import com.prironix.edp.desktop.exception.BusinessException;
import com.prironix.edp.desktop.um.Messages;
import com.prironix.edp.desktop.um.editors.UMEditorInput;
import com.prironix.edp.desktop.um.model.Usage;
import com.prironix.edp.desktop.um.model.UserManagementModel;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.eclipse.ui.IEditorInput;

public class UserPresenter 
{
	/**
	 * Sentinel label for the language filter meaning no filtering; it is compared by equals, both
	 * here and in UserTranslationsProvider.
	 */
	public static final String LANGUAGE_CODE_ALL = Messages.getInstance().getStaticText("UserPresenter_label_langcodeallselect");
	private static final String LABEL_SELECTALL = Messages.getInstance().getStaticText("UserPresenter_label_selectall");
	private static final String LABEL_SELECTACTIVE = Messages.getInstance().getStaticText("UserPresenter_label_selectactive");
	private static final String LABEL_SELECTINACTIVE = Messages.getInstance().getStaticText("UserPresenter_label_selectinactive");
	
	private final IUserEditor m_UserEditor;
	private final UserManagementModel m_UsersModel;
	private final EDPSessionInfo m_SessionInfo;
	private String m_strLangCode;
	
	private User m_ActiveUser;
	private boolean m_bIsDirty;
	
	public UserPresenter(IUserEditor userEditor, IEditorInput input)
	{
		m_UserEditor = userEditor;
		// The editor input must be a UMEditorInput; any other type fails this cast.
		UMEditorInput ueInput = (UMEditorInput)input;
		m_UsersModel =  ueInput.getUMModel();
		m_SessionInfo = EDPSessionManager.getActiveSession();
		m_strLangCode = LANGUAGE_CODE_ALL;
	}	
	
    public String[] fillSelects()
    {
    	// Labels are built in Select.values() order, so a combo index from the editor maps
    	// straight back to a constant in selectUsersAction.
    	Select[] selects = Select.values();
    	String[] strItems = new String[selects.length];
    	
    	for(int iCount = 0; iCount < strItems.length; iCount++)
    	{
    	     strItems[iCount] = selectToString(selects[iCount]);
    	}
    	return strItems;
    }
    
    public String[] fillLangCodes() {
    	String[] strLangCodes = {LANGUAGE_CODE_ALL};
     	// With no selected user, only the all-languages entry is offered.
     	if (m_ActiveUser != null) {
    		// The set merges the user's dictionary languages with the session languages and drops
    		// duplicates; for example {de,en} and {en,fr} give three codes and an array of length
    		// four.
    		Set<String> langCodes = new HashSet<>();
    		langCodes.addAll(m_ActiveUser.getDict().getLanguages()); //languages of user
    		langCodes.addAll(EDPSessionManager.getActiveSession().getLanguages()); //active session languages
    		strLangCodes = new String[langCodes.size()+1];
    		// The all-languages entry is always first; the remaining codes follow in HashSet
    		// iteration order, which is not sorted.
    		strLangCodes[0] = LANGUAGE_CODE_ALL;
    		String strLangCode;
    		int iIndex = 1;
    		for (Iterator<String> iter = langCodes.iterator(); iter.hasNext(); ) {
    			strLangCode = iter.next();
    			strLangCodes[iIndex] = strLangCode;
    			iIndex++;
    		}
    		return strLangCodes;
    	}
    	return strLangCodes;
    }
    
    public String getLangCode() {
    	return m_strLangCode;
    }
    
    public void setActiveUser(Object activeUser) 
    {
    	// Anything that is not a User, including null, clears the selection, so every action that
    	// needs a user is disabled.
    	if(activeUser instanceof User)
    		m_ActiveUser = (User)activeUser;
    	else
    		m_ActiveUser = null;
    }
    
    public User getActiveUser() 
    {
    	return m_ActiveUser;
    }
    
    public String getUserName() 
    {
    	String strUserName = "";
    	if (m_ActiveUser != null)
    		strUserName = m_ActiveUser.getName();
    	return strUserName;
    }
    
    public boolean isUserEnabled() 
    {
    	boolean bIsUserEnabled = false;
    	if (m_ActiveUser != null)
    		bIsUserEnabled = m_ActiveUser.isActive();
    	return bIsUserEnabled;
    }
    
    public boolean isCreateUserEnabled() 
    {
    	boolean bIsCreateUserEnabled = false;
    	if (m_SessionInfo.hasPrivilege("system.um.user.admin")) {
    		bIsCreateUserEnabled = true;
    	}
    	return bIsCreateUserEnabled;
    }

    public boolean isDeleteUserEnabled() 
    {
    	boolean bIsDeleteUserEnabeld = false;
    	// Deletion is offered only for a selected user whose name differs, ignoring case, from the
    	// logged-in user ID, so admins cannot delete their own account.
    	if (m_ActiveUser != null && m_ActiveUser.getName().compareToIgnoreCase(m_SessionInfo.getUserID()) != 0 && m_SessionInfo.hasPrivilege("system.um.user.admin")) {
    		bIsDeleteUserEnabeld = true;
    	}
    	return bIsDeleteUserEnabeld;
    }
    
    public boolean isManageEnabled() 
    {
    	boolean bIsManageEnabled = false;
    	if (m_ActiveUser != null && m_SessionInfo.hasPrivilege("system.um.user.admin")) {
    		bIsManageEnabled = true;
    	}
    	return bIsManageEnabled;
    }
    
    public boolean isSetUserPasswordEnabled() 
    {
    	boolean bIsSetUserPwdEnabled = false;
    	if (m_ActiveUser != null && m_SessionInfo.hasPrivilege("system.um.user.admin")) {
    		bIsSetUserPwdEnabled = true;
    	}
    	return bIsSetUserPwdEnabled;
    }
    
    public boolean isDirty() 
    {
        return m_bIsDirty;
    }

    public void setDirty(boolean bIsDirty) 
    {
        // The editor is notified only on a real change, so repeated calls with the same value fire
        // nothing.
        if(m_bIsDirty != bIsDirty)
        {
            m_bIsDirty = bIsDirty;
            m_UserEditor.fireDirtyChange();
        }        
    }
    
    public void selectUsersAction(int iSelectIndex) 
    {
        Select[] selects = Select.values();
        // The index must be within the Select constants, or this throws
        // ArrayIndexOutOfBoundsException.
        Select select = selects[iSelectIndex];
        m_UsersModel.setUserSelection(select);
        m_UserEditor.refreshUsersViewer();   
    }
    
    public void refreshUserEditorAction() 
    {
        // Pending edits are dropped before the list is reloaded from the model.
        setDirty(false);
        
        m_UsersModel.refreshUsersList();
        m_UserEditor.refreshUsersViewer();
    }

    public void createUserAction() throws BusinessException, RequestException 
    {
    	Object newUserData = m_UserEditor.getNewUserData();
    	// If the editor returns anything other than a UserDataTransferObject, such as null when
    	// creation was not completed, nothing happens.
    	if (newUserData instanceof UserDataTransferObject) {
    		UserDataTransferObject data = (UserDataTransferObject)newUserData;
    		User user = new User(data.getEmail(), data.isActive());
    		// The description is stored under the JVM default locale's language code.
    		user.setDescription(Locale.getDefault().getLanguage(), data.getDescription());
    		m_UsersModel.createUser(user);
    		m_UserEditor.refreshUsersViewer();
    		setDirty(false);
    	}
    }

    public void deleteUserAction() throws BusinessException, RequestException 
    {
    	if (m_ActiveUser != null && m_UserEditor.confirmDeleteUser()) {
    		// The dirty flag is cleared before the model call, so a failed delete still leaves the
    		// editor not dirty.
    		setDirty(false);
    		m_UsersModel.deleteUser(m_ActiveUser);
    		m_UserEditor.refreshUsersViewer();
    	}
    }
    
    public boolean isValidOldOwnUserPassword(String strOldPwd) 
    {
    	boolean bIsValid = false;
    	// A null argument throws NullPointerException here; the check compares against the
    	// password cached in the session.
    	if (strOldPwd.equals(m_SessionInfo.getUserPassword())) {
    		bIsValid = true;
    	}
   		return bIsValid;
    }
    
    public void resetUserPasswordAction() throws BusinessException, RequestException 
    {
    	if (m_ActiveUser != null && m_UserEditor.confirmResetUserPassword()) {
    		m_UsersModel.resetUserPassword(m_ActiveUser);
    	}
    }

    public void setUserPasswordAction() throws BusinessException, RequestException 
    {
    	if (m_ActiveUser != null) {
    		String strNewPwd = (String)m_UserEditor.newUserPasswordData();
    		if (strNewPwd != null) {
    			m_UsersModel.setUserPassword(m_ActiveUser, strNewPwd);
    			// When users change their own password, the session copy is updated too, so later
    			// isValidOldOwnUserPassword checks use the new value.
    			if (m_SessionInfo.getUserID().compareToIgnoreCase(m_ActiveUser.getName()) == 0) {
    				m_SessionInfo.setUserPassword(strNewPwd);
    			}
    		}
    	}
    }
    
    public void setUserDetailsAction() throws BusinessException, RequestException 
    {
    	if (m_ActiveUser != null) {
    		// While the editor's term list is read, the presenter reports the all-languages filter
    		// through getLangCode, and the previous filter is restored before saving.
    		String strCurLangCode = m_strLangCode;
    		m_strLangCode = LANGUAGE_CODE_ALL;
    		m_ActiveUser.setActive(m_UserEditor.isUserEnabled());
    		List<UserTermData> dataList = m_UserEditor.getUserTermDataList();
    		for (Iterator<UserTermData> iter = dataList.iterator(); iter.hasNext(); )
    		{
    			UserTermData curTermData = iter.next();
    			// Only terms whose usage is INFO are copied into the user's descriptions, keyed by
    			// their language code.
    			if (curTermData.getUsage() == Usage.INFO)
    			{
    				m_ActiveUser.setDescription(curTermData.getLanguageCode(), curTermData.getTerm());
    			}
    		}
    		m_strLangCode = strCurLangCode;
    		m_UsersModel.setUserDetails(m_ActiveUser);
    	}
    }
    
    public void translationFilterAction(String strLangCode) 
    {
    	// Viewer refreshes happen only when the filter actually changes.
    	if (!m_strLangCode.equals(strLangCode)) {
    		m_strLangCode = strLangCode;
    		m_UserEditor.refreshTranslationsViewer();    		
    	}
    }
    
    private String selectToString(Select sel)
    {
        // A Select constant not covered below gets an empty label.
        String strValue = "";
 
        switch(sel)
        {
            case ALL:
                strValue = LABEL_SELECTALL;
                break;
            case ACTIVE:
                strValue = LABEL_SELECTACTIVE;
                break;
            case INACTIVE:
                strValue = LABEL_SELECTINACTIVE;
                break;
         }
        
        return strValue;
    }
}
