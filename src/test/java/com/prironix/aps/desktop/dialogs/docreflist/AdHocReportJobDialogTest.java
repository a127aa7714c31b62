package com.prironix.aps.desktop.dialogs.docreflist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prironix.aps.desktop.dialogs.Messages;
import com.prironix.commons.sys.utils.FileUtils;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.commons.reporting.ExtractorSetting;
import com.prironix.edp.commons.reporting.IExtractorSetting;
import com.prironix.edp.commons.reporting.IParameterProfile;
import com.prironix.edp.commons.reporting.ParameterProfile;
import com.prironix.edp.commons.reporting.PostProcessType;
import com.prironix.edp.commons.reporting.ReportConfiguration;
import com.prironix.edp.commons.reporting.ReportConfigurationManager;
import com.prironix.edp.commons.reporting.ReportMetaData;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import stubs.server.AbstractStubServerTest;

/**
 * The result names the ad-hoc report dialog makes from its name templates pass the dialog's own
 * folder name check, which vetoes every text it refuses, the dialog's own updates included. The
 * dialog opened with a remembered configuration and profile runs the profile it shows. Needs a
 * display (Xvfb) for the latter.
 */
public class AdHocReportJobDialogTest extends AbstractStubServerTest {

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

	@Test
	public void okRunsTheRememberedProfileTheDialogShows() throws Exception {
		EDPSessionInfo session = loginActiveSession("system.packages.admin");
		Map<String, IExtractorSetting> extractors = new HashMap<>();
		extractors.put("Invoice", new ExtractorSetting("Invoice", "invoice.xsl", "<x/>".getBytes(StandardCharsets.UTF_8)));
		List<IParameterProfile> profiles = Arrays.asList(new ParameterProfile("Default"), new ParameterProfile("Yearly"));
		ReportConfiguration config = new ReportConfiguration("Invoices", "Invoice list", PostProcessType.NONE, extractors,
				new HashMap<>(), profiles, "xml", "application/xml", null, new ReportMetaData("Invoices", USER, "", new HashSet<>()),
				"InvoiceList", 0, false, "", 60, true);
		config.setActive(true);
		ReportConfigurationManager.getInstance().saveReportConfiguration(config, session);
		session.setLastUsedReportConfigurationID("InvoiceList");
		session.setLastUsedReportConfigProfileName("Yearly");

		// the dialog's icons come from a registry the workbench makes; here an empty one on the test's display
		emptyImageRegistry();

		Shell shell = new Shell(Display.getDefault());
		try {
			Set<String> docTypes = Collections.singleton("Invoice");
			AdHocReportJobDialog dialog = new AdHocReportJobDialog(2, 2, docTypes, docTypes, shell, "Search results");
			dialog.create();
			dialog.okPressed();
			assertEquals("Yearly", dialog.getBulkOperation().getHandlerConfig().getBulkOperation().getBulkReportConfigProfileID());
		} finally {
			shell.dispose();
		}
	}
}
