package com.prironix.edp.desktop.jm;

import static org.junit.Assert.assertEquals;

import com.prironix.edp.clientsession.server.DbDescriptor;
import com.prironix.edp.clientsession.server.LoginMode;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.massOp.bulkOperationExecutorParams.BulkOperationExecutorParams;
import com.prironix.edp.commons.reporting.IParameterProfile;
import com.prironix.edp.commons.reporting.ParameterProfile;
import com.prironix.edp.commons.reporting.PostProcessType;
import com.prironix.edp.commons.reporting.ReportConfiguration;
import com.prironix.edp.commons.reporting.ReportConfigurationManager;
import com.prironix.edp.commons.reporting.ReportMetaData;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.pages.DefineWholeOperationPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.server.AbstractStubServerTest;

/**
 * The mass operation wizard's page "Whole operation" opens for a new bulk operation (no report
 * configuration id yet) while the server holds a report configuration, and an operation that names
 * the configuration shows it. Needs a display (Xvfb).
 */
public class WholeOperationPageTest extends AbstractStubServerTest {

	private final Shell m_Shell = new Shell(Display.getDefault());

	/** The page's icons come from a registry the workbench makes; here an empty one on the test's display. */
	@Before
	public void imageRegistry() throws Exception {
		emptyImageRegistry();
	}

	@After
	public void tearDown() {
		m_Shell.dispose();
	}

	@Test
	public void pageOpensForANewOperationAndShowsANamedConfiguration() throws Exception {
		m_Server.getUsers().getProperties().setProperty("group.administrators.privileges", "system.packages.admin");
		EDPSessionInfo session = EDPSessionManager.getActiveSession();
		session.setDbDescriptor(new DbDescriptor(null, m_Server.getBaseURL(), "test", "", LoginMode.lmUserLogin, null,
				null, false, new HashMap<>()));
		session.setSessionID(login().getSessionID());
		List<IParameterProfile> profiles = new ArrayList<>();
		profiles.add(new ParameterProfile("Default"));
		ParameterProfile fixed = new ParameterProfile("Fixed");
		fixed.setParams(new HashMap<>(Map.of("RCDID", "X 12")));
		profiles.add(fixed);
		ReportConfiguration config = new ReportConfiguration("Invoices", "Invoice list", PostProcessType.NONE,
				new HashMap<>(), new HashMap<>(), profiles, "xml", "application/xml", null,
				new ReportMetaData("Invoices", USER, "", new HashSet<>()), "InvoiceList", 0, false, "", 60, true);
		config.setActive(true);
		ReportConfigurationManager.getInstance().saveReportConfiguration(config, session);

		BulkOperationExecutorParams operation = new BulkOperationExecutorParams();
		DefineWholeOperationPage page = new DefineWholeOperationPage(operation, false);
		page.createControl(m_Shell);
		page.updateViewFromModel();
		assertEquals("-1", page.getReportConfigID());

		page.setReport(true);
		page.setReportConfigID("InvoiceList");
		assertEquals("InvoiceList", page.getReportConfigID());
		assertEquals("Default", page.getReportConfigProfileID());

		// an operation whose stored profile is not the first one saves that profile's document
		page.setReportConfigProfileID("Fixed");
		page.updateModelFromView();
		assertEquals("X 12", operation.getHandlerConfig().getBulkOperation().getBulkReportConfigDocDTDN());
	}
}
