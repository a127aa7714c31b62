/*
 * Holds the state and model access shared by the EDD editor's presenters. The constructor takes
 * the EDD model from the editor input and starts with both filters set to "all". Subclasses reach
 * the document definition, dictionary and predicate managers through delegating getters. The UI
 * gets the language and usage filter entries from fillLangCodes and getUsageTranslations and
 * stores the user's choice with filterBy. Dirty state is not kept here but forwarded to the shared
 * DocDefPresenter instance.
 */
package com.prironix.edp.desktop.eddEditor.presenter;

import com.prironix.edp.commons.edd.definition.model.DocDefDictionary;
import com.prironix.edp.commons.edd.definition.model.DocDefDictionaryManager;
import com.prironix.edp.commons.edd.definition.model.DocumentDefinitionManager;
import com.prironix.edp.commons.edd.definition.model.EDDModel;
import com.prironix.edp.commons.edd.definition.model.PredicateManager;
import com.prironix.edp.desktop.eddEditor.EDDEditor;
import com.prironix.edp.desktop.eddEditor.EDDEditorInput;
import com.prironix.edp.desktop.eddEditor.EDDEditorMessages;

import java.util.Set;

import org.eclipse.ui.IEditorInput;

public abstract class AbstractPresenter
{
    // ---------------------------------------------------------------------------------
    public static final String LANG_ALL = EDDEditorMessages.getInstance().getStaticText("AbstractPresenter_filterlabel_alllanguages");
    public static final String USAGE_ALL = EDDEditorMessages.getInstance().getStaticText("AbstractPresenter_filterlabel_allusages");
    protected static final String DEFAULT_NAMESPACE_PREFIX = "(default)";

    // ---------------------------------------------------------------------------------
    private final EDDModel m_EDDModel;
    private String m_strLangCode;
    private String m_strUsage;

    // ---------------------------------------------------------------------------------
    public AbstractPresenter( IEditorInput input )
    {
        // The input must be an EDDEditorInput; any other IEditorInput makes this cast throw
        // ClassCastException.
        EDDEditorInput editorInput = (EDDEditorInput)input;
        m_EDDModel = editorInput.getEDDModel();

        m_strLangCode = LANG_ALL;
        m_strUsage = USAGE_ALL;
    }

    // ---------------------------------------------------------------------------------
    public String[] fillLangCodes()
    {
        Set<String> langCodes = getLangCodes();
        // One slot more than the number of language codes, for the leading "all" entry. Example:
        // codes de and en give [LANG_ALL, de, en], and no codes give just [LANG_ALL]; after the
        // first slot the order follows the set's iteration order.
        String[] strLangCodes = new String[langCodes.size() + 1];

        strLangCodes[0] = LANG_ALL;
        int iCount = 1;

        for( String strLangCode : langCodes )
        {
            strLangCodes[iCount] = strLangCode;
            iCount++;
        }

        return strLangCodes;
    }

    // ---------------------------------------------------------------------------------
    public String[] getUsageTranslations()
    {
        // The "all" label comes first, followed by the editor's labels for the two usages; this
        // list is fixed and does not depend on the model.
        return new String[]{USAGE_ALL, EDDEditor.DENOTATION, EDDEditor.DESCRIPTION};
    }

    // ---------------------------------------------------------------------------------
    public void filterBy( String strLangCode, String strUsage )
    {
        // Values are stored as given, with no check against the lists above; LANG_ALL and
        // USAGE_ALL stand for no filtering, as set in the constructor.
        m_strLangCode = strLangCode;
        m_strUsage = strUsage;
    }

    // ---------------------------------------------------------------------------------
    public String getLangCode()
    {
        return m_strLangCode;
    }

    // ---------------------------------------------------------------------------------
    public String getUsage()
    {
        return m_strUsage;
    }

    // ---------------------------------------------------------------------------------
    public void setDirty( boolean bIsDirty )
    {
        // Presenters built on this class share one dirty flag through the DocDefPresenter
        // singleton, so marking any of them dirty marks the editor's definition as a whole.
        DocDefPresenter.getInstance().setDirty( bIsDirty );
    }

    // ---------------------------------------------------------------------------------
    protected EDDModel getModel()
    {
        return m_EDDModel;
    }

    // ---------------------------------------------------------------------------------
    protected DocumentDefinitionManager getDocDefManager()
    {
        // These getters ask the model on every call instead of caching, so each call reaches
        // whatever manager the model holds at that moment.
        return m_EDDModel.getDocDefManager();
    }

    // ---------------------------------------------------------------------------------
    public DocDefDictionaryManager getDictMangager()
    {
        return m_EDDModel.getDocDefDictManager();
    }

    // ---------------------------------------------------------------------------------
    protected Set<String> getLangCodes()
    {
        return getDictMangager().getLangCodes();
    }

    // ---------------------------------------------------------------------------------
    protected DocDefDictionary getDictionary( String strLangCode )
    {
        return getDictMangager().getDictionary( strLangCode );
    }

    // ---------------------------------------------------------------------------------
    public PredicateManager getPredicateManager()
    {
        return m_EDDModel.getPredicateManager();
    }

    // ---------------------------------------------------------------------------------
}
