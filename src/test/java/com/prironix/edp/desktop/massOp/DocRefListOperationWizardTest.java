/*
 * Builds the mass operation wizard for a one-document search-result selection inside a throwaway
 * shell, switches the Documents page's two radio buttons from the selected documents to all
 * documents directly on the widgets, and checks that Finish on that same page reports all
 * documents as chosen. The buttons are found by walking the dialog's widget tree for the value
 * stored under the TEST_COMP_NAME data key.
 */
package com.prironix.edp.desktop.massOp;

import static org.junit.Assert.assertTrue;

import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.ui.editor.EDPDocumentSelection;
import com.prironix.edp.ui.editor.EDPDocumentSelectionSource;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * Mass operation wizard: "All N documents" chosen on the Documents page is
 * taken when Finish is pressed on that page, without a page change. Needs a display (Xvfb).
 */
public class DocRefListOperationWizardTest {

	/**
	 * Depth-first search that returns the first control whose TEST_COMP_NAME data equals the name,
	 * cast to Button, or null when no control in the subtree matches.
	 */
	private static Button find(Control control, String strName) {
		if (strName.equals(control.getData("TEST_COMP_NAME"))) {
			return (Button) control;
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				Button button = find(child, strName);
				if (button != null) {
					return button;
				}
			}
		}
		return null;
	}

	@Test
	public void finishOnTheDocumentsPageTakesAllDocuments() {
		// Disposed in the finally block, which also disposes the wizard dialog built on it, so a
		// failed assertion leaves no window behind for later tests.
		Shell shell = new Shell(Display.getDefault());
		try {
			DocRefListOperationWizard wizard = new DocRefListOperationWizard(new EDPDocumentSelection(null,
					EDPDocumentSelectionSource.SEARCH_RESULTS, "Search results", new StructuredSelection(new DTDN("Memo", "3"))));
			WizardDialog dialog = new WizardDialog(shell, wizard);
			// create() builds the pages and their controls, which the lookups below need; the
			// dialog is never opened.
			dialog.create();
			// as a click on "All ..." does
			find(dialog.getShell(), "DocRefListSelectOperationWizardPage_Button_Selected").setSelection(false);
			// Both radios are set because setSelection on one SWT radio button does not clear the
			// other and sends no selection event.
			find(dialog.getShell(), "DocRefListSelectOperationWizardPage_Button_All").setSelection(true);

			// Finish is pressed while the Documents page is still current, so the page's state
			// must be read without a page change.
			assertTrue(wizard.performFinish());
			assertTrue(wizard.isAllDocsSelected());
		} finally {
			shell.dispose();
		}
	}
}
