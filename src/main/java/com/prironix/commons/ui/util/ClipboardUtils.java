package com.prironix.commons.ui.util;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

/**
 * Access to the system clipboard.
 */
public final class ClipboardUtils {

	private ClipboardUtils() {
	}

	/**
	 * Puts the text on the system clipboard; null or an empty text leaves the clipboard as it is.
	 * Must be called in the UI thread.
	 *
	 * @param strText the text
	 */
	public static void transferStringToClipboard(String strText) {
		if (strText == null || strText.isEmpty()) {
			return;
		}
		final Clipboard clipboard = new Clipboard(Display.getDefault());
		try {
			clipboard.setContents(new Object[] { strText }, new Transfer[] { TextTransfer.getInstance() });
		} finally {
			clipboard.dispose();
		}
	}
}
