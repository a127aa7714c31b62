/*
 * Opens each kind of message dialog on the default display and lets a timer press one of its
 * buttons. It then checks the answer the open call returned, plus the labels and the default
 * button the timer saw. answer schedules the press before it calls the dialog, because the open
 * call blocks in its own event loop until a button closes it, and that loop is what runs the
 * timer. The timer writes m_ShownButtons and m_strDefaultButton while the dialog is open, and the
 * assertions read them after it has closed.
 */
package com.prironix.commons.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * The message dialog shows the buttons of its kind and answers which one the user pressed (run
 * under Xvfb).
 */
public class SsyMessageDialogTest {

	/**
	 * The timer uses this title to tell the dialog's shell from any other shell on the display.
	 */
	private static final String TITLE = "SsyMessageDialogTest";

	/**
	 * Cleared and refilled each time the timer finds the dialog, so it holds only the buttons of
	 * the last dialog.
	 */
	private final List<String> m_ShownButtons = new ArrayList<>();
	/**
	 * Null when the dialog's shell has no default button.
	 */
	private String m_strDefaultButton;

	/** Presses the button with the label in the dialog as soon as it is open. */
	private void pressWhenOpen(String strLabel) {
		final Display display = Display.getDefault();
		// Polls every 50 ms, because the first run may come before the dialog is visible.
		display.timerExec(50, new Runnable() {
			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					if (TITLE.equals(shell.getText()) && shell.isVisible()) {
						// The labels and the default button are captured before the press, because
						// the press closes the dialog.
						m_ShownButtons.clear();
						final List<Button> buttons = new ArrayList<>();
						collectButtons(shell, buttons);
						m_strDefaultButton = (shell.getDefaultButton() == null) ? null : shell.getDefaultButton().getText();
						for (Button button : buttons) {
							m_ShownButtons.add(button.getText());
						}
						for (Button button : buttons) {
							if (button.getText().equals(strLabel)) {
								button.notifyListeners(SWT.Selection, null);
								return;
							}
						}
					}
				}
				// Reached when no visible shell with this title has a button with the label. The
				// timer schedules itself again and keeps polling until it presses a button.
				display.timerExec(50, this);
			}
		});
	}

	/**
	 * Walks the control tree depth first, because buttons may sit in nested composites.
	 */
	private static void collectButtons(Composite composite, List<Button> buttons) {
		for (Control child : composite.getChildren()) {
			if (child instanceof Button) {
				buttons.add((Button) child);
			} else if (child instanceof Composite) {
				collectButtons((Composite) child, buttons);
			}
		}
	}

	/** @return the labels of the buttons shown last, sorted (the platform orders them) */
	private String[] shownButtons() {
		final String[] labels = m_ShownButtons.toArray(new String[m_ShownButtons.size()]);
		Arrays.sort(labels);
		return labels;
	}

	/**
	 * Sorts the varargs array in place and returns it, so the expected labels compare with
	 * shownButtons in the same order.
	 */
	private static String[] sorted(String... labels) {
		Arrays.sort(labels);
		return labels;
	}

	/**
	 * Returns the dialog's boolean answer once the timer has pressed the button labelled strLabel.
	 */
	private boolean answer(String strLabel, BooleanSupplier dialog) {
		pressWhenOpen(strLabel);
		return dialog.getAsBoolean();
	}

	@Test
	public void questionWithCancelIsTrueOnlyForYes() {
		// With true as the last argument Cancel is the default button; with false it is Yes, as
		// the later assertion shows.
		assertTrue(answer(IDialogConstants.YES_LABEL,
				() -> SsyMessageDialog.openQuestionWithCancel(null, TITLE, "Delete?", true)));
		assertArrayEquals(sorted(IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL,
				IDialogConstants.CANCEL_LABEL), shownButtons());
		assertEquals(IDialogConstants.CANCEL_LABEL, m_strDefaultButton);

		assertFalse(answer(IDialogConstants.NO_LABEL,
				() -> SsyMessageDialog.openQuestionWithCancel(null, TITLE, "Delete?", false)));
		assertEquals(IDialogConstants.YES_LABEL, m_strDefaultButton);
		// Cancel yields false just as No does; only Yes yields true.
		assertFalse(answer(IDialogConstants.CANCEL_LABEL,
				() -> SsyMessageDialog.openQuestionWithCancel(null, TITLE, "Delete?", false)));
	}

	@Test
	public void eachKindShowsItsButtons() {
		assertTrue(answer(IDialogConstants.OK_LABEL,
				() -> SsyMessageDialog.open(MessageDialog.ERROR, null, TITLE, "Failed", SWT.NONE)));
		assertArrayEquals(sorted(IDialogConstants.OK_LABEL), shownButtons());

		assertFalse(answer(IDialogConstants.NO_LABEL,
				() -> SsyMessageDialog.openQuestion(null, TITLE, "Go on?")));
		assertArrayEquals(sorted(IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL), shownButtons());

		assertFalse(answer(IDialogConstants.CANCEL_LABEL,
				() -> SsyMessageDialog.openConfirm(null, TITLE, "Sure?")));
		assertArrayEquals(sorted(IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL), shownButtons());
	}
}
