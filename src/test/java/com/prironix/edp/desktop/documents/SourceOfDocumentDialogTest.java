package com.prironix.edp.desktop.documents;

import static org.junit.Assert.assertEquals;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * Enter in the "open from database or draft" question opens from the database. Needs a display
 * (Xvfb).
 */
public class SourceOfDocumentDialogTest {

	@Test
	public void enterOpensFromTheDatabase() {
		Shell shell = new Shell(Display.getDefault());
		try {
			SourceOfDocumentDialog dialog = new SourceOfDocumentDialog(shell, "Memo 3", false);
			dialog.create();
			assertEquals("SourceOfDocDialog_Button_FromDB", dialog.getShell().getDefaultButton().getData("TEST_COMP_NAME"));
		} finally {
			shell.dispose();
		}
	}
}
