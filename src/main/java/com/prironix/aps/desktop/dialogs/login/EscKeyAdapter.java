/*
 * Key listener that, on the Escape key, asks the presenter to close the login dialog; all other
 * keys are ignored.
 */
package com.prironix.aps.desktop.dialogs.login;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

public class EscKeyAdapter extends KeyAdapter
{
    private EDPLoginPresenter m_Presenter;
    
    public EscKeyAdapter(EDPLoginPresenter presenter)
    {
        m_Presenter = presenter;
    }
    
    public void keyPressed(KeyEvent e)
    {
        if (SWT.ESC == e.keyCode)
        {
            m_Presenter.handlePerformCloseAction();
        }
    }
}
