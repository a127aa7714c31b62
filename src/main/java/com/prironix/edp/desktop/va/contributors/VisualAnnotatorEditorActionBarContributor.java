/*
 * Builds delete, zoom-in and zoom-out retarget actions for the editor, puts the two zoom actions
 * and a zoom combo on the toolbar, and on dispose cuts each action's link to its active workbench
 * part before the normal disposal. buildActions runs first and fills the three fields that dispose
 * later clears.
 */
package com.prironix.edp.desktop.va.contributors;

import java.lang.reflect.Field;

import org.eclipse.gef.ui.actions.ActionBarContributor;
import org.eclipse.gef.ui.actions.DeleteRetargetAction;
import org.eclipse.gef.ui.actions.ZoomComboContributionItem;
import org.eclipse.gef.ui.actions.ZoomInRetargetAction;
import org.eclipse.gef.ui.actions.ZoomOutRetargetAction;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.RetargetAction;

/**
 * Adds the delete and zoom actions to the editor and the zoom controls to the
 * toolbar.
 * 
 */
public class VisualAnnotatorEditorActionBarContributor extends ActionBarContributor
{
    private DeleteRetargetAction m_DeleteAction = null;
    
    private ZoomInRetargetAction m_ZoomInAction = null;
    
    private ZoomOutRetargetAction m_ZoomOutAction = null;
    
    @Override
    protected void buildActions()
    {
        m_DeleteAction = new DeleteRetargetAction();
        m_ZoomInAction = new ZoomInRetargetAction();
        m_ZoomOutAction = new ZoomOutRetargetAction();

        // Registering the actions here is what lets getAction find the zoom actions by id in
        // contributeToToolBar.
        addRetargetAction(m_DeleteAction);
        addRetargetAction(m_ZoomInAction);
        addRetargetAction(m_ZoomOutAction);
    }

    @Override
    public void dispose()
    {
        disposeActionHack(m_DeleteAction);
        m_DeleteAction = null;
        
        disposeActionHack(m_ZoomInAction);
        m_ZoomInAction = null;
        
        disposeActionHack(m_ZoomOutAction);
        m_ZoomOutAction = null;

        // Runs last, after each action's reference to its part has been cleared.
        super.dispose();
    }

    /**
     * Clears the private activePart field of the given action via reflection,
     * so that the referenced part can be garbage collected.
     */
    private void disposeActionHack(final RetargetAction action)
    {
        IWorkbenchPart part = action.getActivePart();
        if (part != null)
        {
            // Any reflection failure, such as a field that cannot be found, is swallowed below so
            // dispose still completes.
            try
            {
                // The private field is declared on the superclass of RetargetAction, so it is
                // looked up there rather than on RetargetAction itself.
                Field privField = RetargetAction.class.getSuperclass().getDeclaredField(
                        "activePart");
                if (privField != null)
                {
                    privField.setAccessible(true);
                    privField.set(action, null);
                    // Restores the accessibility flag so the field is only opened while it is
                    // being cleared.
                    privField.setAccessible(false);
                }
            }
            catch (Exception e)
            {
                // Ignore
            }
        }
    }

    @Override
    protected void declareGlobalActionKeys()
    {
		// no key bindings
    }

    public void contributeToToolBar(final IToolBarManager toolBarManager)
    {
        // These are the ids GEF's zoom retarget actions register under, so the lookups return the
        // actions added in buildActions.
        toolBarManager.add(getAction("org.eclipse.gef.zoom_in"));
        toolBarManager.add(getAction("org.eclipse.gef.zoom_out"));

        ZoomComboContributionItem zoomCombo = new ZoomComboContributionItem(getPage());
        toolBarManager.add(zoomCombo);
    }
}
