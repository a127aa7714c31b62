package com.prironix.aps.desktop.structuredDocumentEditor.part;

import com.prironix.commons.ui.widgets.searching.IActiveSearchHandlerProvider;
import com.prironix.commons.ui.widgets.searching.ISearchHandler;
import com.prironix.commons.ui.widgets.searching.SearchDialog;

import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Implementation of the {@link IActiveSearchHandlerProvider} interface that listens to part changes
 * and reacts if a new search handler arrives.
 * The attached dialog will be attached to the new search handler automatically.
 *
 */
public class ActiveSearchHandlerProviderImpl extends IActiveSearchHandlerProvider.SingleDialogSearchHandlerProviderImpl 
         implements IPartListener {

    private final IWorkbenchPage m_MyPage;
    
    
        
    /**
     * Constructor.
     * 
     * @param myPage the page whose part is to handle
     */
    public ActiveSearchHandlerProviderImpl(IWorkbenchPage myPage) {
        m_MyPage = myPage;
    }
    
    /**
     * Get an IActiveSearchHandler from the active page
     * @return the found ActiveSearchHandler else null
     */
    private ISearchHandler getActiveSearchHandler() {
        // The active part takes precedence. The active editor is asked only when the part is not a
        // search handler, and null is returned if neither is.
        ISearchHandler activeSearchHandler = null;
        Object selectedElement = m_MyPage.getActivePart();
        if (selectedElement instanceof ISearchHandler) {
            activeSearchHandler = (ISearchHandler) selectedElement;
        } 
        
        // if there is no active search handler, try the editor
        if (activeSearchHandler == null) {
           selectedElement = m_MyPage.getActiveEditor();
           if (selectedElement instanceof ISearchHandler) {
               activeSearchHandler = (ISearchHandler) selectedElement;
           } 
        }
        return activeSearchHandler;
    }

    @Override
    public void register(SearchDialog searchDialog) {
        super.register(searchDialog);

        // subscribe to part changes of the page
        m_MyPage.addPartListener(this);

        // Provides the current handler immediately, so the dialog is attached without waiting for
        // the next part activation.
        provideActiveSearchHandler(getActiveSearchHandler());
    }
    
    @Override
    public void unregister(SearchDialog searchDialog) {
        // After this the page no longer notifies this provider, so the dialog stops following part
        // changes.
        super.unregister(searchDialog);
        
        // unsubscribe from part changes
        m_MyPage.removePartListener(this);
    }

    @Override
    public void partActivated(IWorkbenchPart part) {
        provideActiveSearchHandler(getActiveSearchHandler());
    }

    @Override
    public void partOpened(IWorkbenchPart part) {
        // unused
        
    }

    @Override
    public void partClosed(IWorkbenchPart part) {
        // Recomputed after a close so the closed part's handler is not kept. The value provided
        // may be null.
        provideActiveSearchHandler(getActiveSearchHandler());
    }

    @Override
    public void partBroughtToTop(IWorkbenchPart part) {
        // unused
    }

    @Override
    public void partDeactivated(IWorkbenchPart part) {
        // unused
        
    }
    

}
