/*
 * Tests the window preference page on a real SWT shell, reading and writing the two window flags
 * through the CommonsPreferenceStore singleton. Because both tests share that store, each sets the
 * flags it checks before opening a page. Check boxes are found by walking the page's widget tree,
 * and the tests rely on their order: maximized status first, proportional size second.
 */
package com.prironix.aps.desktop.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prironix.commons.ui.preferences.CommonsPreferenceStore;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

/**
 * Preferences: the window page shows the stored flags and stores the changed ones on OK
 * only. Needs a display (Xvfb).
 */
public class WindowPreferencePageTest {

	/**
	 * JUnit makes one instance per test, so each test gets its own shell, which tearDown disposes.
	 */
	private final Shell m_Shell = new Shell(Display.getDefault());
	private final CommonsPreferenceStore m_Store = CommonsPreferenceStore.getInstance();

	@After
	public void tearDown() {
		m_Shell.dispose();
	}

	/**
	 * Each page is built in a fresh composite, so check boxes left from an earlier page on the
	 * same shell are not collected.
	 */
	private List<Button> openPage(WindowPreferencePage page) {
		page.init(null);
		Composite parent = new Composite(m_Shell, SWT.NONE);
		page.createControl(parent);
		List<Button> checks = new ArrayList<>();
		collectChecks(parent, checks);
		return checks;
	}

	/**
	 * Depth-first, so the list keeps the order in which the page created its check boxes;
	 * composites are searched, buttons are not.
	 */
	private static void collectChecks(Control control, List<Button> checks) {
		if (control instanceof Button && (control.getStyle() & SWT.CHECK) != 0) {
			checks.add((Button) control);
		} else if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				collectChecks(child, checks);
			}
		}
	}

	@Test
	public void okStoresTheFlagsAndTheNextPageShowsThem() {
		m_Store.setSaveMaximizedStatus(true);
		m_Store.setSaveProportionalSize(false);

		WindowPreferencePage page = new WindowPreferencePage();
		List<Button> checks = openPage(page);
		assertEquals(2, checks.size());
		assertTrue(checks.get(0).getSelection());
		assertFalse(checks.get(1).getSelection());

		checks.get(0).setSelection(false);
		checks.get(1).setSelection(true);
		// performOk returns true and writes both flags.
		assertTrue(page.performOk());
		assertFalse(m_Store.getSaveMaximizedStatus());
		assertTrue(m_Store.getSaveProportionalSize());

		// A new page reads its initial state from the store, so it shows the flags just stored.
		List<Button> reopened = openPage(new WindowPreferencePage());
		assertFalse(reopened.get(0).getSelection());
		assertTrue(reopened.get(1).getSelection());
	}

	@Test
	public void cancelKeepsTheStoredFlags() {
		m_Store.setSaveMaximizedStatus(true);
		WindowPreferencePage page = new WindowPreferencePage();
		List<Button> checks = openPage(page);
		checks.get(0).setSelection(false);

		// performCancel returns true and writes nothing, so the stored true survives the cleared
		// box.
		assertTrue(page.performCancel());
		assertTrue(m_Store.getSaveMaximizedStatus());
	}
}
