package com.prironix.commons.ui.notification;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolTip;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.TrayItem;

/**
 * Shows a notification as balloon tooltip of an icon in the system tray; where the system has no
 * tray, the balloon is shown at the active shell. Must be used in the UI thread.
 */
public class TrayTooltipNotification {

	/** icon of the tray item */
	private final Image m_Image;

	/** the tray item, created on first show and disposed when its balloon is hidden */
	private TrayItem m_TrayItem;

	/** the tooltip of the last show, disposed when the next one is shown */
	private ToolTip m_ToolTip;

	/**
	 * @param image icon shown in the system tray
	 */
	public TrayTooltipNotification(Image image) {
		m_Image = image;
	}

	/**
	 * Shows the notification.
	 *
	 * @param strTitle   title of the balloon
	 * @param strMessage message of the balloon
	 * @param handler    told when the user clicks the balloon, may be null
	 */
	public void show(String strTitle, String strMessage, final ITrayNotificationCallbackHandler handler) {
		final Display display = Display.getDefault();
		Shell shell = display.getActiveShell();
		if (shell == null && display.getShells().length > 0) {
			shell = display.getShells()[0];
		}
		if (shell == null) {
			return;
		}
		if (m_ToolTip != null && !m_ToolTip.isDisposed()) {
			m_ToolTip.dispose();
		}
		final ToolTip toolTip = m_ToolTip = new ToolTip(shell, SWT.BALLOON | SWT.ICON_INFORMATION);
		toolTip.setText(strTitle == null ? "" : strTitle); //$NON-NLS-1$
		toolTip.setMessage(strMessage == null ? "" : strMessage); //$NON-NLS-1$
		toolTip.setAutoHide(true);
		toolTip.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (handler != null) {
					handler.tooltipSelected();
				}
			}
		});

		final Tray tray = display.getSystemTray();
		if (tray != null) {
			if (m_TrayItem == null || m_TrayItem.isDisposed()) {
				m_TrayItem = new TrayItem(tray, SWT.NONE);
				m_TrayItem.setImage(m_Image);
			}
			m_TrayItem.setToolTip(toolTip);
		} else {
			final org.eclipse.swt.graphics.Rectangle bounds = shell.getBounds();
			toolTip.setLocation(bounds.x + bounds.width - 20, bounds.y + bounds.height - 20);
		}
		toolTip.setVisible(true);
		if (tray != null) {
			// the balloon sends no event when it hides itself, so watch it until it is hidden
			final TrayItem trayItem = m_TrayItem;
			display.timerExec(1000, new Runnable() {
				@Override
				public void run() {
					if (trayItem.isDisposed() || trayItem.getToolTip() != toolTip) {
						return;
					}
					if (toolTip.isDisposed() || !toolTip.isVisible()) {
						trayItem.dispose();
					} else {
						display.timerExec(1000, this);
					}
				}
			});
		}
	}
}
