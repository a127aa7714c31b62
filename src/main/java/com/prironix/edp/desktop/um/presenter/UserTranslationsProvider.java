/*
 * Acts as both content and label provider for a user's translation table. For a User input it
 * builds one INFO row for each language in the union of the session's and the user's dictionary
 * languages, carrying the dictionary's "info" term. It then keeps only the row matching the
 * presenter's language filter, unless that filter is the all-languages sentinel. Column 0 shows
 * the language code, column 1 a fixed usage label and column 2 the term or a placeholder.
 */
package com.prironix.edp.desktop.um.presenter;

import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.messages.Dictionary;
import com.prironix.edp.commons.usermanagement.User;
import com.prironix.edp.desktop.um.Messages;
import com.prironix.edp.desktop.um.model.Usage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;

public class UserTranslationsProvider implements IStructuredContentProvider, ITableLabelProvider 
{
    private static final String USAGE_DESCRIPTION = Messages.getInstance().getStaticText("UserTranslationsProvider_label_usage_description");
    private static final String NO_TRANSLATIONS_AVAILABLE = Messages.getInstance().getStaticText("UserTranslationsProvider_no_translations_available");  
	
	private final UserPresenter m_UserPresenter;
    private final List<ILabelProviderListener> m_Listener;
    
    public UserTranslationsProvider(UserPresenter userPresenter)
    {
        m_UserPresenter = userPresenter;
        // Vector gives synchronized add and remove for the registered label listeners.
        m_Listener = new Vector<>();
    }

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) 
	{
	}

	@Override
	public Object[] getElements(Object inputElement) 
	{
		// Input that is not a User produces an empty table.
		UserTermData[] elements = new UserTermData[0];
		if (inputElement instanceof User) {
			User user = (User)inputElement;
			Dictionary dict = user.getDict();
			// The HashSet removes languages that appear in both sources, so each language gets
			// exactly one row.
			Set<String> langCodes = new HashSet<>();
			langCodes.addAll(EDPSessionManager.getActiveSession().getLanguages());
			langCodes.addAll(dict.getLanguages());
			elements = new UserTermData[langCodes.size()];
			String strCurLangCode;
			int iIndex = 0;
			for (Iterator<String> iter = langCodes.iterator(); iter.hasNext(); ) {
    			strCurLangCode = iter.next();
    			// The term comes from the dictionary entry "info" and may be null when no
    			// translation exists.
    			elements[iIndex] = new UserTermData(strCurLangCode, Usage.INFO, dict.getTerm(strCurLangCode, "info"));
    			iIndex++;
    		}			
		}
		// The static type is UserTermData[], so this calls the private filtering overload below,
		// not this method again.
		return getElements(elements).toArray();
	}

	@Override
	public void dispose() 
	{
	}

	@Override
	public Image getColumnImage(Object element, int iColumnIndex) 
	{
		return null;
	}

	@Override
	public String getColumnText(Object element, int iColumnIndex) 
	{
    	String strValue = "";

		if(element instanceof UserTermData)
        {
			UserTermData data = (UserTermData)element;
            switch (iColumnIndex) {
                case 0:
                    strValue = data.getLanguageCode();
                    break;
                case 1:
                    strValue = USAGE_DESCRIPTION;
                    break;
                case 2:
                    strValue = data.getTerm();
                    // A null term is shown with a placeholder text; the row's term itself stays
                    // null.
                    if(strValue == null)
                    	strValue = NO_TRANSLATIONS_AVAILABLE;
                    break;
            }
        }
        // Column indexes other than 0 to 2, and non-UserTermData elements, give an empty string.
        return strValue;
	}

	@Override
    public void addListener(ILabelProviderListener listener) 
    {
        m_Listener.add(listener);
    }
    
	@Override
    public void removeListener(ILabelProviderListener listener) 
    {
        m_Listener.remove(listener);
    }

	@Override
	public boolean isLabelProperty(Object element, String property) 
	{
		return false;
	}

    private List<UserTermData> getElements(UserTermData[] data)
    {
    	// The filter is read at each call, so translationFilterAction followed by a viewer refresh
    	// changes which rows appear.
    	if (m_UserPresenter.getLangCode().equals(UserPresenter.LANGUAGE_CODE_ALL)) {
    		// With no filter, the array backs the list directly with no copy.
    		return Arrays.asList(data);
    	} else {
    		List<UserTermData> dataList = new ArrayList<>();
    		String strLangCode = m_UserPresenter.getLangCode();
    		UserTermData currentData;
    		
    		for(int iIndex = 0; iIndex < data.length; iIndex++)
    	    {
    			currentData = data[iIndex];
    			// With a language filter, at most the one row for that code is kept, because codes
    			// are unique after the set merge.
    			if(strLangCode.equals(currentData.getLanguageCode())){
    				dataList.add(data[iIndex]);
    			}
    	    }    		
    		return dataList;    		
    	}
    }
}
