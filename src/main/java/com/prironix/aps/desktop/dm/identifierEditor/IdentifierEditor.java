/*
 * Builds a form editor with two pages, managed identifiers and static mappings, and gives each
 * page its own new presenter. The editor never saves and never reports itself dirty. Its one
 * global action is a refresh action, created in the constructor and handed out through
 * getGlobalActionByID. Running that action forwards to forceRefresh on whichever of the two page
 * types is currently selected.
 */
package com.prironix.aps.desktop.dm.identifierEditor;

import com.prironix.aps.desktop.dm.identifierEditor.presenter.IdentifierPresenter;
import com.prironix.aps.desktop.dm.identifierEditor.presenter.StaticMappingPresenter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class IdentifierEditor extends FormEditor
{
    private static final Logger LOGGER = LogManager.getLogger();

    /**
     * Editor ID used when opening this editor through the workbench.
     */
    public static final String ID = "com.prironix.edp.desktop.dm.identifiereditor"; //$NON-NLS-1$

    /**
     * Created once in the constructor, so it already exists before any page does.
     */
    private Action m_RefreshAction;

    public IdentifierEditor()
    {
        super();
        initGlobalActions();
    }

    /**
     * Returns the refresh action only when the ID matches the workbench refresh ID; any other ID
     * gives null.
     */
    public IAction getGlobalActionByID(String strID)
    {
        Action ret = null;
        if (strID.compareTo(ActionFactory.REFRESH.getId()) == 0)
        {
            ret = m_RefreshAction;
        }
        return ret;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
     */
    @Override
    public void setFocus()
    {}

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.forms.editor.FormEditor#createToolkit(org.eclipse.swt.widgets.Display)
     */
    @Override
    protected FormToolkit createToolkit(Display display)
    {
        FormToolkit toolkit = super.createToolkit(display);
        // Uses SWT.NULL as the border style for the widgets this toolkit creates.
        toolkit.setBorderStyle(SWT.NULL);
        return toolkit;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.forms.editor.FormEditor#addPages()
     */
    @Override
    protected void addPages()
    {
        try
        {
            // The page order decides the page indexes, with the managed identifier page first.
            addPage(new ManagedIdentifierPage(this, new IdentifierPresenter()));
            addPage(new StaticMappingPage(this, new StaticMappingPresenter()));
        }
        catch (PartInitException e)
        {
            // A failure is only logged, so any page after the one that failed is not added.
            LOGGER.error(e);
        }
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.forms.editor.FormEditor#doSave(org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    public void doSave(IProgressMonitor monitor)
    {

    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.forms.editor.FormEditor#doSaveAs()
     */
    @Override
    public void doSaveAs()
    {

    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.forms.editor.FormEditor#init(org.eclipse.ui.IEditorSite,
     * org.eclipse.ui.IEditorInput)
     */
    @Override
    public void init(IEditorSite site, IEditorInput input) throws PartInitException
    {
        // Only stores the site and input; the input's type is not checked here.
        setSite(site);
        setInput(input);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.forms.editor.FormEditor#isDirty()
     */
    @Override
    public boolean isDirty()
    {
        // Always false, so the workbench never prompts to save when this editor closes.
        return false;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.forms.editor.FormEditor#isSaveAsAllowed()
     */
    @Override
    public boolean isSaveAsAllowed()
    {
        return false;
    }

    private void initGlobalActions()
    {
        m_RefreshAction = new Action()
        {
            @Override
            public void run()
            {
                forceRefresh();
            }

            // The event is ignored, so keyboard and toolbar triggers behave exactly like run().
            @Override
            public void runWithEvent(Event event)
            {
                run();
            }
        };
    }

    /**
     * A selected page of any other type is left unrefreshed.
     */
    private void forceRefresh()
    {
        Object objSelectedPage = getSelectedPage();
        if (objSelectedPage instanceof ManagedIdentifierPage)
        {
            ManagedIdentifierPage mip = (ManagedIdentifierPage)objSelectedPage;
            mip.forceRefresh();
        }
        else if (objSelectedPage instanceof StaticMappingPage)
        {
            StaticMappingPage mip = (StaticMappingPage)objSelectedPage;
            mip.forceRefresh();

        }

    }

}
