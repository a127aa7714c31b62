/*
 * Closes the splash through the presenter when Escape is pressed; the presenter forwards the close
 * to the view, and all other keys are ignored.
 */
package com.prironix.aps.desktop.splashHandlers;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

public class EscKeyAdapter extends KeyAdapter {

	private EDPDesktopSplashPresenter m_Presenter;

	public EscKeyAdapter(EDPDesktopSplashPresenter presenter_p) {
		super();
		m_Presenter = presenter_p;
	}

	public void keyPressed(KeyEvent evt_p) {
		if (SWT.ESC == evt_p.keyCode) {
			m_Presenter.handlePerformCloseAction();
		}
	}
}
