package com.prironix.edp.desktop.um.presenter;

import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.session.Privilege;
import com.prironix.edp.commons.errorhandling.RequestException;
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

/**
 * Presenter for privileges.
 *
 */	
public class PrivilegePresenter {

    /** The language code for all languages. */
    public final static String LANGUAGE_CODE_ALL = Messages.getInstance().getStaticText("PrivilegePresenter_label_langcodeallselect");
    
    /** "Show all usages" filter constant. */
    public final static String USAGE_ALL = Messages.getInstance().getStaticText("PrivilegePresenter_label_usageallselect");
    
    /** Default texts for usages. */
    private final static String USAGE_TITLE = Messages.getInstance().getStaticText("PrivilegePresenter_label_usage_title"),
    		USAGE_DESCRIPTION = Messages.getInstance().getStaticText("PrivilegePresenter_label_usage_description");
    
    /** The editor's model. */
    private final UserManagementModel m_UsersModel;
    
    /** The editor. */
    private final IPrivilegeEditor m_PrivilegeEditor;
    
    /** The language code to display translations for. */
    private String m_strLangCode;
    
    /** The usage to display translations for. */
    private Usage m_Usage;
    
    /** The privileges data. */
    private Privilege m_ActivePrivilege;
    
    /** Were the privileges changed? */
    private boolean m_bIsDirty;

    /**
     * Initializes the privilege presenter.
     * 
     * @param privilegeEditor
     *            the privilege editor instance 
     * @param input
     *            the editor's input
     */
    public PrivilegePresenter(final IPrivilegeEditor privilegeEditor, final IEditorInput input) {
        
        m_PrivilegeEditor = privilegeEditor;
        
        final UMEditorInput ueInput = (UMEditorInput)input;
        m_UsersModel = ueInput.getUMModel();
        
        // The presenter starts with no filter: all languages, and a null usage, which means every
        // usage.
        m_strLangCode = LANGUAGE_CODE_ALL;
        m_Usage = null;
    }
    
    /**
     * Returns the currently displayed privileges data.
     * 
     * @return the privileges data
     */
    public Privilege getActivePrivilege() {
        return m_ActivePrivilege;
    }
    
	/**
	 * Sets the active privilege resource.
	 * 
	 * @param activePrivilege
	 *            the active privilege
	 */
	public void setActivePrivilege(final Object activePrivilege) {

	    if (activePrivilege instanceof Privilege) {   
	        m_ActivePrivilege = (Privilege)activePrivilege;
	    } else {
	        // Any other selection, null included, clears the active privilege. This disables
	        // managing and reduces both filter lists to their "all" entry.
	        m_ActivePrivilege = null;
	    }
	}
	
	/**
	 * Returns the currently opened privilege's name.
	 * 
	 * @return the privilege's name
	 */
	public String getPrivilegeName() {
		
		String strPrivilegeName = "";
		
		if (m_ActivePrivilege != null) {
			strPrivilegeName = m_ActivePrivilege.getKey();
		}
		
		return strPrivilegeName;
	}
	
    /**
     * Creates the list containing the available language codes.
     * 
     * @return the language codes list
     */
    public String[] fillLangCodes() {

        String[] strLangCodes = { LANGUAGE_CODE_ALL };
        if(m_ActivePrivilege != null) {
            
            // The set merges the privilege's dictionary languages with the session languages, so
            // each code appears once. HashSet order means the codes after index 0 come in no fixed
            // order.
            final Set<String> langCodes = new HashSet<>();
            langCodes.addAll(m_ActivePrivilege.getDict().getLanguages());
            langCodes.addAll(EDPSessionManager.getActiveSession().getLanguages());
            
            // Slot 0 is kept for the "all" entry. For example, 3 distinct codes give an array of
            // 4.
            strLangCodes = new String[langCodes.size()+1];
            strLangCodes[0] = LANGUAGE_CODE_ALL;
            
            int iIndex = 1;
            for(final String strLangCode : langCodes) {
                strLangCodes[iIndex] = strLangCode;
                iIndex++;
            }
        }
        return strLangCodes;
    }
    
    /**
     * Creates the list containing the available usages.
     * 
     * @return the usages list
     */
    public String[] fillUsages() {

        String[] strUsages = { USAGE_ALL };
        if(m_ActivePrivilege != null) {

            // Entry i of this list maps to Usage.values()[i-1]. translationFilterAction relies on
            // the same offset.
            final Usage[] usages = Usage.values();
            strUsages = new String[usages.length+1];
                
            strUsages[0] = USAGE_ALL;                
            for(int iIndex = 1; iIndex < strUsages.length; iIndex++) {
                strUsages[iIndex] = usageToString(usages[iIndex-1]);
            }
    	}
        return strUsages;
    }
    
    /**
     * Returns the language code filter.
     * 
     * @return the language code
     */
    public String getLangCode() {
    	return m_strLangCode;
    }
    
    /**
     * Returns the usage filter.
     * 
     * @return the usage
     */
    public Usage getUsage() {
    	return m_Usage;
    }
	    
	/**
	 * Returns the currently opened privilege's information - the default
	 * term of the <i>info</i>-category.
	 * 
	 * @return the privilege's information
	 */
	public String getPrivilegeInfo() {
		
		String strPrivilegeInfo = "";
		
		if(m_ActivePrivilege != null) {
			strPrivilegeInfo = m_ActivePrivilege.getDescription();
		}
		
		return strPrivilegeInfo;
	}
	
    /**
     * May user create a new privilege?
     * 
     * @return the decision
     */
    public boolean isCreatePrivilegeEnabled() {
    	
		// Only user with the 'manage privileges' privilege is allowed to create privileges 
    	boolean bIsCreatePrivilegeEnabled = false;
		
		// Only the session privilege is checked. Unlike isManageEnabled, no active privilege is
		// needed.
		if (EDPSessionManager.getActiveSession().hasPrivilege("system.um.privilege.admin")) {
	 	    bIsCreatePrivilegeEnabled = true;
		}
			
		return bIsCreatePrivilegeEnabled;
	}
	
    /**
     * May select a privilege?
     * 
     * @return the decision
     */
    public boolean isManageEnabled() {
		
		boolean bIsManageEnabled = false;
		
		if ((m_ActivePrivilege != null) && 
			EDPSessionManager.getActiveSession().hasPrivilege("system.um.privilege.admin")) {
		    bIsManageEnabled = true;
		}
			
		return bIsManageEnabled;
	}
	
	/**
	 * May the editor be saved?
	 * 
	 * @return the decision
	 */
	public boolean isDirty() {	
		return m_bIsDirty;
	}

	/**
	 * Are the privileges data changed?
	 * 
	 * @param bIsDirty
	 *            the 'dirty' flag
	 */
	public void setDirty(final boolean bIsDirty) {
		
		// Listeners are notified only when the flag actually changes, so repeated setDirty(true)
		// calls from cell edits fire once.
		if (m_bIsDirty != bIsDirty) {
			m_bIsDirty = bIsDirty;
			m_PrivilegeEditor.fireDirtyChange();
		}
	}
		
	/**
	 * Refreshes the view.
	 */
	public void refreshPrivilegeEditorAction() {
			
		// Refresh the model
		setDirty(false);
		// The dirty flag is cleared before reloading, so unsaved edits are dropped without marking
		// the editor dirty.
		m_UsersModel.refreshPrivilegesList();

		// Refresh the viewer
		m_PrivilegeEditor.refreshPrivsViewer();
	}
	
    /**
     * Creates a new privilege.
     * 
     * @throws BusinessException
     *             if an error occurred updating the editor
     * @throws RequestException
     *             if an error occurred making the backend request
     */
    public void createPrivilegeAction() throws BusinessException, RequestException {

		final PrivilegeDataTransferObject newPrivilegeData = (PrivilegeDataTransferObject)m_PrivilegeEditor.newPrivData();
		// A null result leaves the model and the viewer untouched.
		if (newPrivilegeData != null) {
		
			setDirty(false);
			
			final Privilege priv = new Privilege(newPrivilegeData.getName());	
			// Title and description are stored only under the language of the default locale.
			priv.setTitle(Locale.getDefault().getLanguage(), newPrivilegeData.getTitle());
			priv.setDescription(Locale.getDefault().getLanguage(), newPrivilegeData.getDescription());
	 	    m_UsersModel.createPrivilege(priv);
		
			// Refresh the viewer
	 	    m_PrivilegeEditor.refreshPrivsViewer();
		}
	}
	
    /**
     * Deletes the privilege selected in the viewer.
     * 
     * @throws BusinessException
     *             if an error occurred updating the editor
     * @throws RequestException
     *             if an error occurred making the backend request
     */
    public void deletePrivilegeAction() throws BusinessException, RequestException {

        // Confirmation is asked only when a privilege is active, because of short-circuit
        // evaluation.
        if(m_ActivePrivilege != null && m_PrivilegeEditor.confirmDeletePriv()) {
            
    		setDirty(false);
    		m_UsersModel.deletePrivilege(m_ActivePrivilege);

    		// Refresh the viewer
    		m_PrivilegeEditor.refreshPrivsViewer();
        }
	}
	
	/**
	 * Saves the privilege details.
	 * 
     * @throws BusinessException
     *             if an error occurred updating the editor
     * @throws RequestException
     *             if an error occurred making the backend request
	 */
	public void setPrivilegeDetailsAction() throws BusinessException, RequestException {
		
		final Privilege priv = m_ActivePrivilege;
			
		if (priv != null) {
			
			// The filters are held at "all" while the terms are copied, then restored before
			// saving, so the user's filter choice survives.
			final String strCurLangCode = m_strLangCode;
			final Usage curUsage = m_Usage;
			m_strLangCode = LANGUAGE_CODE_ALL;
			m_Usage = null;
			
			final List<PrivilegeTermData> dataList = m_PrivilegeEditor.getPrivilegeTermDataList();
			for (final PrivilegeTermData curTermData : dataList) {

				// Any usage other than TITLE, null included, is written as the description.
				if (curTermData.getUsage() == Usage.TITLE) {
					priv.setTitle(curTermData.getLanguageCode(), curTermData.getTerm());
				} else {
					priv.setDescription(curTermData.getLanguageCode(), curTermData.getTerm());
				}
			}
			
			m_strLangCode = strCurLangCode;
			m_Usage = curUsage;
		
			m_UsersModel.setPrivilegeDetails(priv);	
		}
	}
	
	/**
	 * Sets the filters and triggers refreshing the displayed translations.
	 * 
	 * @param strLangCode
	 *            the language code
	 * @param iUsageIndex
	 *            the usage index
	 */
	public void translationFilterAction(final String strLangCode, final int iUsageIndex) {
		
	    final Usage[] usages = Usage.values();
		final Usage usage;
		// Index 0 is the "all usages" entry from fillUsages. For example, index 1 maps to
		// Usage.values()[0]. An index past the end throws ArrayIndexOutOfBoundsException.
		if (iUsageIndex == 0) {
			usage = null;
		} else {
			usage = usages[iUsageIndex-1];
		}
			
		// Usages are enum constants, so identity comparison is enough. The translations viewer is
		// refreshed only when a filter really changes.
		if(!m_strLangCode.equals(strLangCode) || m_Usage != usage) {
				
			m_strLangCode = strLangCode;
			m_Usage = usage;

			m_PrivilegeEditor.refreshTranslationsViewer();
		}
	}

	/**
	 * Returns the default text for the specified usage.
	 * 
	 * @param usage
	 *            the usage
	 * @return the default text
	 */
	private String usageToString(Usage usage) {

		String strValue = "";
		// A null usage would throw NullPointerException in the switch. Values from Usage.values()
		// never are null, and any other constant maps to an empty string.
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
}
