/*
 * Exercises document list export and import end to end. export writes rows through the desktop
 * manager in the predefined APS document list CSV format. importFile then calls the import
 * wizard's private reader by reflection, while a display timer closes every dialog and collects
 * its label texts. A second test fakes view settings with a proxy and replaces the cached list
 * infos, to check which list the import page stores.
 */
package com.prironix.edp.desktop.wizards.doclistexport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prironix.commons.sys.utils.csv.CSVConfiguration;
import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.edp.ui.wizards.descriptorListExport.DescriptorListExportFormat;
import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.commons.worklists.model.DocListEntry;
import com.prironix.edp.commons.worklists.model.DocListInfo;
import com.prironix.edp.commons.worklists.model.DocListKey;
import com.prironix.edp.commons.worklists.model.DocListManager;
import com.prironix.edp.desktop.documents.DocUIManager;
import com.prironix.edp.desktop.wizards.doclistimport.DocumentListImportWizard;
import com.prironix.edp.desktop.wizards.doclistimport.DocumentListImportWizardPage;
import com.prironix.edp.ui.wizards.common.CSVConfigurationUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A document list written by "Export document list" in the APS document list format imports with all its entries; a record whose first column is
 * not the DTDN index is refused with the row number; the import page still picks a list when the stored one is no longer offered (run under Xvfb).
 */
public class DocumentListExportImportTest {

	/**
	 * Holds the exported files and is removed after each test.
	 */
	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	/**
	 * Writes rows to a file in the temporary folder, using the encoding and CSV format of the
	 * predefined configuration with the column names index and descriptor.
	 */
	private Path export(String strName, List<List<String>> rows) {
		CSVConfiguration config = DescriptorListExportFormat.APS_DOCUMENT_LIST.getPredefinedConfiguration();
		Path file = m_tmp.getRoot().toPath().resolve(strName);
		DocUIManager.getInstance().exportDocumentList(file, rows, config.getEncoding(),
				CSVConfigurationUtil.getCSVFormatForExport(config, new String[] { "index", "descriptor" }));
		return file;
	}

	/**
	 * The entries the import wizard reads from the file, null if it refused it; the texts of the
	 * dialogs it showed go to p_messages, and the dialogs are closed.
	 */
	private static Object importFile(Path file, List<String> p_messages) throws Exception {
		// Dialogs the reader opens run on this display, and the timer below fires on it while they
		// wait for input.
		final Display display = Display.getDefault();
		DocumentListImportWizard wizard = new DocumentListImportWizard();
		// Sets the wizard's private fields directly: the file path, and a custom B list owned by
		// jdoe.
		for (String strField : new String[] { "m_PathOfFile", "m_DocListInfo" }) {
			Field field = DocumentListImportWizard.class.getDeclaredField(strField);
			field.setAccessible(true);
			field.set(wizard, strField.equals("m_PathOfFile") ? file : new DocListInfo(DocListKey.DOCLIST_CUSTOM_B, "jdoe", null, null, null, 0));
		}
		// getListOfDTDNFromFile is private, so it is reached by reflection.
		Method read = DocumentListImportWizard.class.getDeclaredMethod("getListOfDTDNFromFile", Path.class);
		read.setAccessible(true);
		// Every 50 ms it records the labels of each visible shell, closes the shell and
		// reschedules itself, so a modal dialog cannot block the read.
		Runnable closer = new Runnable() {
			@Override
			public void run() {
				for (Shell shell : display.getShells())
					if (shell.isVisible()) {
						collectLabels(shell, p_messages);
						shell.close();
					}
				display.timerExec(50, this);
			}
		};
		display.timerExec(50, closer);
		try {
			return read.invoke(wizard, file);
		} finally {
			// A negative delay cancels the pending timer, so the closer does not outlive the
			// import.
			display.timerExec(-1, closer);
		}
	}

	@Test
	public void exportedListImportsAllEntriesAndAWrongRecordIsRefused() throws Exception {
		// Three rows for A 1, A 2 and A 3, built by the export wizard's own entry method.
		List<List<String>> rows = new ArrayList<>();
		for (String strNumber : new String[] { "1", "2", "3" })
			rows.add(DocumentListExportWizard.getEntryForDTDN(new DTDN("A", strNumber)));
		List<String> messages = new ArrayList<>();
		assertEquals(List.of(new DocListEntry("A", "1"), new DocListEntry("A", "2"), new DocListEntry("A", "3")),
				importFile(export("three.docl", rows), messages));
		// A valid file shows no dialog.
		assertEquals(List.of(), messages);

		// the refusal's message ends with the number of the wrong record
		assertNull(importFile(export("wrong.docl", List.of(rows.get(0), List.of("title", "A 2"))), messages));
		// Accepts either the unresolved message key with its argument or a resolved text ending in
		// " 2"; the collected messages are shown if neither matches.
		assertTrue(messages.toString(), messages.stream().anyMatch(s -> s.endsWith("FailedImportMessage!2") || s.endsWith(" 2")));
	}

	@Test
	public void storedListThatIsNoLongerOfferedStillLeavesAListToImportInto() throws Exception {
		// The stored setting names custom E as the import target, which the cached infos below do
		// not offer.
		final Map<String, Object> settings = new HashMap<>();
		settings.put("DocumentListImport", "DOCLIST_CUSTOM_E");
		// Settings backed by the map: get reads it, getBoolean returns the default it is given,
		// put and putString write to it, and any other method returns null.
		final ISsyViewSettings viewSettings = (ISsyViewSettings) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ISsyViewSettings.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "get":
						return settings.get(args[0]);
					case "getBoolean":
						return args[1];
					case "put":
					case "putString":
						settings.put((String) args[0], args[1]);
						return null;
					default:
						return null;
					}
				});
		// Replaces the manager's cache with lists A and B, so the page can offer only those two.
		final Field infos = DocListManager.class.getDeclaredField("m_CachedListInfos");
		infos.setAccessible(true);
		infos.set(DocListManager.getInstance(), List.of(new DocListInfo(DocListKey.DOCLIST_CUSTOM_A, "jdoe", "List A", "", null, 0),
				new DocListInfo(DocListKey.DOCLIST_CUSTOM_B, "jdoe", "List B", "", null, 0)));
		final Shell shell = new Shell(Display.getDefault());
		try {
			final DocumentListImportWizardPage page = new DocumentListImportWizardPage(viewSettings, null) {};
			page.createControl(shell);
			// An existing source file is entered before the settings are saved.
			page.getTxtSourceFileName().setText(m_tmp.newFile("list.docl").getPath());
			page.persistViewSettings();
			// With E not offered, the page stores A, the first list it offers.
			assertEquals("DOCLIST_CUSTOM_A", settings.get("DocumentListImport"));
		} finally {
			shell.dispose();
			// Drops the injected infos so later tests do not see them.
			DocListManager.getInstance().resetCache();
		}
	}

	/**
	 * Collects label texts depth-first in child order; other widgets add nothing except through
	 * their children.
	 */
	private static void collectLabels(Control control, List<String> texts) {
		if (control instanceof Label)
			texts.add(((Label) control).getText());
		else if (control instanceof org.eclipse.swt.widgets.Composite)
			for (Control child : ((org.eclipse.swt.widgets.Composite) control).getChildren())
				collectLabels(child, texts);
	}
}
