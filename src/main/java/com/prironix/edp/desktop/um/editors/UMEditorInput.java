package com.prironix.edp.desktop.um.editors;

import com.prironix.commons.sys.utils.CaseInsensitiveHash;
import com.prironix.edp.desktop.um.model.UserManagementModel;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Container für den {@link UserManagementModel} der Modellschicht, welcher im Editor genutzt/verwendet werden soll. 
 * 
 */
public class UMEditorInput implements IEditorInput
{
    /** Name des Editor-Inputs */
    private static final String UM_MODEL_NAME = "UserManagementModel"; //$NON-NLS-1$

    /** Der Model Identifikator aus dem Baummodel der Mgt-ItemID's */
    private final String m_strMgtItemID;

    /** Referenz auf dessen UM-Modell */
    private final UserManagementModel m_umModel;

    /**
     * Standard Konstruktor.
     * 
     * @param strMgtItemID Der ManagementFrame (Baummodel) Identifier
     */
    public UMEditorInput( String strMgtItemID )
    {
        super();
        m_strMgtItemID = strMgtItemID;
        // Every input refers to the same model instance, so inputs differ only in their item ID.
        m_umModel = UserManagementModel.getInstance();
    }

    /**
     * Liefert das UserManagementModel.
     *
     * @return Das zugehörige UserManagementModel.
     */
    public UserManagementModel getUMModel()
    {
        return m_umModel;
    }

    /* {@inheritDoc} */
    public boolean exists()
    {
        // Returning false keeps this input out of the workbench's list of recently opened editors.
        return false;
    }

    /* {@inheritDoc} */
    public ImageDescriptor getImageDescriptor()
    {
        return null;
    }

    /* {@inheritDoc} */
    public String getName()
    {
        return UM_MODEL_NAME;
    }

    /* {@inheritDoc} */
    public IPersistableElement getPersistable()
    {
        // Without a persistable element the editor is not restored when the workbench restarts.
        return null;
    }

    /* {@inheritDoc} */
    public String getToolTipText()
    {
        return "Benutzerverwaltung"; //$NON-NLS-1$
    }

    /**
     * Prüft die Adaptierbarkeit der angegebenen Klasse. 
     * 
     * @param adapter Klasse die geprüft werden soll
     * @return Nicht unterstützt (null).
     */
    public Object getAdapter( Class adapter )
    {
        return null;
    }

    /**
     * Hash-Code aus Model Identifikator und UM-Modell.
     * 
     * @return Der Hash-Code aus dem Model Identifikator (String) und dem UM-Modell.  
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result =
            prime * result + ( ( m_strMgtItemID == null ) ? 0 : CaseInsensitiveHash.of( m_strMgtItemID ) );
        result =
            prime * result + ( ( m_umModel == null ) ? 0 : m_umModel.hashCode() );
        return result;
    }

    /**
     * Hier wird auf den Identifikator des Baums geprüft (ohne Beachtung der Groß-/Kleinschreibung). 
     * 
     * @return wahr, für gleichen Objektinhalt Identifikator
     */
    @Override
    public boolean equals( Object obj )
    {
        // Only the item ID is compared, ignoring case, so "Users" and "users" are equal and the
        // model is not considered. A null ID on either side throws NullPointerException. The
        // workbench uses equals to find an already open editor for the same input.
        if( ( obj instanceof UMEditorInput )
            && ( this.m_strMgtItemID.compareToIgnoreCase(((UMEditorInput)obj).m_strMgtItemID) == 0 ) )
        {
            return true;
        }
        return false;
    }
    
}
