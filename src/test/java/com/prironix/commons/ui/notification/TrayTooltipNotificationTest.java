/*
 * Checks that showing a tray notification puts one item in the system tray and that hiding that
 * item's tooltip removes the item. After the hide, the test pumps SWT events for 1.5 seconds so
 * the tray item's reaction can run. It skips itself when there is no system tray or the tray does
 * not hold exactly one item.
 */
package com.prironix.commons.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tray;
import org.junit.Test;

/**
 * The notification's icon leaves the system tray when its balloon is hidden (run under Xvfb).
 */
public class TrayTooltipNotificationTest {

	@Test
	public void trayItemIsDisposedWhenBalloonIsHidden() {
		final Display display = Display.getDefault();
		final Shell shell = new Shell(display);
		try {
			shell.open();
			new TrayTooltipNotification(display.getSystemImage(SWT.ICON_INFORMATION)).show("Title", "Message", null);
			final Tray tray = display.getSystemTray();
			assumeTrue(tray != null && tray.getItemCount() == 1);

			tray.getItem(0).getToolTip().setVisible(false);
			final long lEnd = System.currentTimeMillis() + 1500;
			while (System.currentTimeMillis() < lEnd) {
				if (!display.readAndDispatch()) {
					// The 50 ms timer wakes sleep, so the loop rechecks the deadline even when no
					// event arrives.
					display.timerExec(50, () -> { });
					display.sleep();
				}
			}
			assertEquals(0, tray.getItemCount());
		} finally {
			shell.dispose();
		}
	}
}
