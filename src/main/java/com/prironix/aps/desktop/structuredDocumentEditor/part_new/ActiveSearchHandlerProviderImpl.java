/*
 * While a search dialog is registered, the page's active part or editor is offered to the base
 * provider as the current search handler. register adds this object as a part listener and pushes
 * the current handler at once; unregister removes the listener again. partActivated and partClosed
 * recompute the handler, so the dialog follows focus changes and stops targeting a closed part.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part_new;

import com.prironix.commons.ui.widgets.searching.IActiveSearchHandlerProvider;
import com.prironix.commons.ui.widgets.searching.ISearchHandler;
import com.prironix.commons.ui.widgets.searching.SearchDialog;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Provides the active part or editor as a search handler.
 * 
 * For this implementation only one SearchDialog per page can be opened.
 */
public class ActiveSearchHandlerProviderImpl extends IActiveSearchHandlerProvider.SingleDialogSearchHandlerProviderImpl implements IPartListener
{
  private final IWorkbenchPage m_MyPage;
  
  public ActiveSearchHandlerProviderImpl(final IWorkbenchPage page)
  {
    super();
    
    m_MyPage = page;
  }

  /**
   * The active part wins over the active editor; if neither implements ISearchHandler the result
   * is null, and that null is passed on as is.
   */
  private ISearchHandler getActiveSearchHandler()
  {
    ISearchHandler handler = null;

    // check activePart
    IWorkbenchPart part = m_MyPage.getActivePart();
    if (part instanceof ISearchHandler)
      handler = (ISearchHandler)part;
    
    if (handler == null)
    {
      // check activeEditor
      IEditorPart editor = m_MyPage.getActiveEditor();
      if (editor instanceof ISearchHandler)
        handler = (ISearchHandler)editor;
    }
    
    return handler;
  }

  //---search dialog stuff------------------------------------------------
  
  @Override
  public void register(SearchDialog dlg)
  {
    super.register(dlg);
    m_MyPage.addPartListener(this);
    // Pushed immediately, because no activation event may arrive while the current part keeps
    // focus.
    provideActiveSearchHandler(getActiveSearchHandler());
  }

  @Override
  public void unregister(SearchDialog dlg)
  {
    super.unregister(dlg);
    // Removing the listener stops handler updates for a page whose dialog has gone.
    m_MyPage.removePartListener(this);
  }

  //---partlistener stuff------------------------------------------------
  
  public void partActivated(IWorkbenchPart part)
  {
    provideActiveSearchHandler(getActiveSearchHandler());
  }

  public void partBroughtToTop(IWorkbenchPart part)
  {
  }

  public void partClosed(IWorkbenchPart part)
  {
    // Recomputed on close so the closed part is no longer offered as the search handler.
    provideActiveSearchHandler(getActiveSearchHandler());
  }

  public void partDeactivated(IWorkbenchPart part)
  {
  }

  public void partOpened(IWorkbenchPart part)
  {
  }
}
