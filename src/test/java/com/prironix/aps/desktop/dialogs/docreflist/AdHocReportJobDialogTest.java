package com.prironix.aps.desktop.dialogs.docreflist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prironix.aps.desktop.dialogs.Messages;
import com.prironix.commons.sys.utils.FileUtils;

import org.eclipse.osgi.util.NLS;
import org.junit.Test;

/**
 * The result names the ad-hoc report dialog makes from its name templates pass the dialog's own
 * folder name check, which vetoes every text it refuses, the dialog's own updates included.
 */
public class AdHocReportJobDialogTest {

	@Test
	public void resultNamesOfTheTemplatesPassTheDialogsFolderNameCheck() {
		// {0} count, {1} list name, {2} configuration title, as the dialog binds them
		Object[] args = { 3, "Search results", "Customer report B" };
		String strName = NLS.bind(Messages.getInstance().getStaticText("BulkOperationExecutorParamsName"), args);
		assertEquals("Report Customer report B on 3 documents of Search results", strName);
		assertTrue(FileUtils.isFoldernameValid(strName));
		args[0] = 1;
		assertTrue(FileUtils.isFoldernameValid(NLS.bind(Messages.getInstance().getStaticText("BulkOperationExecutorParamsSingleDocumentName"), args)));
	}
}
