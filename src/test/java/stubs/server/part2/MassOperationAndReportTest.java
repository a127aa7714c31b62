package stubs.server.part2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.prironix.aps.desktop.commands.DocRefListReportConfigurationHandler;
import com.prironix.edp.clientsession.requests.implementations.db.GetDBInfoRequest;
import com.prironix.edp.clientsession.requests.implementations.dyndata.GetDynDataNodeInfosRequest;
import com.prironix.edp.clientsession.requests.implementations.jobs.ExecJobDefRequest;
import com.prironix.edp.clientsession.requests.implementations.jobs.ExecuteAdhocReportJobRequest;
import com.prironix.edp.clientsession.requests.implementations.vfs.VFSWriteFileRequest;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPTrustManagerProvider;
import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.commons.edd.session.DynamicHostSessionInfo;
import com.prironix.edp.commons.jobs.ExecMode;
import com.prironix.edp.commons.jobs.JobDefinition;
import com.prironix.edp.commons.massOp.bulkOperationExecutorParams.BulkOperationExecutorParams;
import com.prironix.edp.commons.massOp.bulkOperationExecutorParams.BulkOperationExecutorparamsFactory;
import com.prironix.edp.commons.massOp.collectorConfig.SelectionMode;
import com.prironix.edp.commons.massOp.documentTest.XPathDocumentTest;
import com.prironix.edp.commons.massOp.handlerConfig.bulkOperation.BulkOperation;
import com.prironix.edp.commons.massOp.handlerConfig.bulkOperation.BulkOperationResultDeploymentMethod;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.AddOperation;
import com.prironix.edp.commons.reporting.IExtractorSetting;
import com.prironix.edp.commons.reporting.IParameterProfile;
import com.prironix.edp.commons.reporting.IProcessSetting;
import com.prironix.edp.commons.reporting.ExtractorSetting;
import com.prironix.edp.commons.reporting.ParameterProfile;
import com.prironix.edp.commons.reporting.PostProcessType;
import com.prironix.edp.commons.reporting.ProcessSetting;
import com.prironix.edp.commons.reporting.ReportConfiguration;
import com.prironix.edp.commons.reporting.ReportConfigurationManager;
import com.prironix.edp.commons.reporting.ReportMetaData;
import com.prironix.edp.desktop.jm.model.Job;
import com.prironix.edp.desktop.jm.model.JobProtocol;
import com.prironix.edp.desktop.jm.requests.CreateJobDefRequest;
import com.prironix.edp.desktop.jm.requests.ListProtocolRequest;
import com.prironix.edp.desktop.requests.ListDocumentVersionsRequest;

import stubs.server.AbstractStubServerTest;
import stubs.server.DynData;

/**
 * Jobs that do their work on the replacement server: a mass operation as the wizard composes it
 * changes the documents it collects, and an ad-hoc report applies its configuration's XSLs to the
 * selected documents.
 */
public class MassOperationAndReportTest extends AbstractStubServerTest
{
	private static final String EDD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><DocumentDefinitions name=\"Test\" version=\"1\">"
			+ "<DataType id=\"text\" behaviour=\"simple\" basetype=\"string\"/><DataType id=\"number\" behaviour=\"docnum\" basetype=\"string\"/>"
			+ "<Document id=\"Invoice\"><Element localname=\"Invoice\" datatype=\"text\" min=\"1\" max=\"1\">"
			+ "<Element localname=\"number\" datatype=\"number\" min=\"1\" max=\"1\"/>"
			+ "<Element localname=\"customer\" datatype=\"text\" min=\"1\" max=\"1\" title=\"true\"/>"
			+ "<Element localname=\"status\" datatype=\"text\" min=\"0\" max=\"1\"/></Element></Document></DocumentDefinitions>";

	private static final String XSL = "<xsl:stylesheet version=\"2.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">";

	private EDPSessionInfo m_Session;

	private void invoices(final String... p_customers) throws Exception
	{
		m_Server.getUsers().getProperties().setProperty("group.administrators.privileges", "system.jm.jobdef.admin, system.packages.admin");
		final DynamicHostSessionInfo login = login();
		assertTrue(send(new VFSWriteFileRequest(login, "customer/desktop/edd.xml", EDD.getBytes(StandardCharsets.UTF_8))).getAttachments().get(0).isHandled());
		for (int i = 0; i < p_customers.length; i++)
			m_Server.getDocuments().save(("<Invoice><number>" + (i + 1) + "</number><customer>" + p_customers[i] + "</customer></Invoice>").getBytes(StandardCharsets.UTF_8),
					null, null, USER);
		final GetDBInfoRequest info = new GetDBInfoRequest(new URI(m_Server.getBaseURL()), login);
		info.run();
		m_Session = new EDPSessionInfo(EDPTrustManagerProvider.getInstance(), null);
		m_Session.setDatabaseServerInfo(info.getDatabaseServerInfo());
		m_Session.setSessionID(login.getSessionID());
		m_Session.setUserID(USER);
	}

	private String latest(final int p_iNumber) throws Exception
	{
		return new String(m_Server.getDocuments().content("Invoice", String.valueOf(p_iNumber), 0), StandardCharsets.UTF_8);
	}

	private int versions(final int p_iNumber)
	{
		return send(new ListDocumentVersionsRequest(m_Session, new DTDN("Invoice", String.valueOf(p_iNumber)))).getDocumentVersionInfos().size();
	}

	private String inboxFile(final String p_strFolder, final String p_strEnding) throws Exception
	{
		final GetDynDataNodeInfosRequest inbox = send(new GetDynDataNodeInfosRequest(m_Session, "/edp/Users/" + USER + "/inbox" + p_strFolder, 0, 10,
				GetDynDataNodeInfosRequest.Sorting.PATH, ""));
		assertEquals(1, inbox.getTotalNodesCount());
		final String strPath = inbox.getDynDataNodeInfos().get(0).getFullPath();
		assertTrue(strPath, strPath.endsWith(p_strEnding));
		return new String(DynData.of(m_Server).content(strPath), StandardCharsets.UTF_8);
	}

	@Test
	public void massOperationAddsTheElementToTheCollectedDocumentsTheTestsLetThrough() throws Exception
	{
		invoices("Miller", "Smith", "Jones", "Blocked");
		// as the wizard composes it: invoices 1, 2 and 4 of a list, a document test, one add operation
		final BulkOperationExecutorParams params = new BulkOperationExecutorParams();
		params.getCollectorConfig().setSelectionMode(SelectionMode.Descriptor);
		params.getCollectorConfig().setDescriptorListName("selected invoices");
		params.getCollectorConfig().setDescriptorList("xdbdtdn;Invoice 1\nxdbdtdn;Invoice 2\nxdbdtdn;Invoice 4".getBytes(StandardCharsets.UTF_8));
		params.getCollectorConfig().addDocumentTest(new XPathDocumentTest("/Invoice/customer != 'Blocked'", "not blocked"));
		final AddOperation add = new AddOperation();
		add.setDescription("Add element /Invoice/status = reviewed");
		add.setDocType("Invoice");
		add.setExactElementXPath("/Invoice/status");
		add.setElementValue("reviewed");
		params.getHandlerConfig().getReviserOperation().addOperation(add);
		final ByteArrayOutputStream details = new ByteArrayOutputStream();
		BulkOperationExecutorparamsFactory.compose(params, details);
		final JobDefinition def = new JobDefinition("Review", "BulkOperationExecutor");
		def.setExecMode("manual");
		def.setDetails(details.toByteArray());
		assertEquals("", send(new CreateJobDefRequest(m_Session, def)).getMessage());

		final int iJob = send(new ExecJobDefRequest(m_Session, "Review", ExecMode.MANUAL, null)).getJobID();

		for (int i : new int[] { 1, 2 })
		{
			assertEquals(2, versions(i));
			assertTrue(latest(i), latest(i).contains("<status>reviewed</status>") && latest(i).contains("edp:updatedBy=\"" + USER + "\""));
		}
		assertEquals(1, versions(3));
		assertEquals(1, versions(4));
		final ListProtocolRequest protocol = send(new ListProtocolRequest(m_Session, new Job(iJob, "Review"), 1, 100, "all", "all", "logged", true));
		final List<String> messages = new ArrayList<>();
		for (JobProtocol line : protocol.getJobProtocols().values())
			messages.add(line.getMessage());
		assertTrue(messages.toString(), messages.contains("Invoice 1: changed, version 2") && messages.contains("Invoice 2: changed, version 2")
				&& messages.contains("Invoice 4: excluded by the document tests"));
	}

	@Test
	public void adHocReportAppliesTheProcessingStepsInOrderToTheSelectedDocuments() throws Exception
	{
		invoices("Miller", "Smith", "Jones");
		final Map<String, IExtractorSetting> extractors = new HashMap<>();
		extractors.put("Invoice", new ExtractorSetting("Invoice", "invoice.xsl", (XSL
				+ "<xsl:template match=\"/\"><invoice><xsl:value-of select=\"/Invoice/customer\"/></invoice></xsl:template></xsl:stylesheet>").getBytes(StandardCharsets.UTF_8)));
		final Map<Integer, IProcessSetting> steps = new HashMap<>();
		steps.put(0, new ProcessSetting("list", "list.xsl", (XSL
				+ "<xsl:template match=\"/Report\"><list><xsl:for-each select=\"invoice\"><item><xsl:value-of select=\"upper-case(.)\"/></item></xsl:for-each></list></xsl:template></xsl:stylesheet>")
						.getBytes(StandardCharsets.UTF_8)));
		steps.put(1, new ProcessSetting("page", "page.xsl", (XSL + "<xsl:output method=\"html\"/><xsl:param name=\"rcConfigDoc\"/>"
				+ "<xsl:template match=\"/list\"><html><body><h1><xsl:value-of select=\"$rcConfigDoc/Settings/@heading\"/></h1>"
				+ "<p><xsl:value-of select=\"item\" separator=\", \"/></p></body></html></xsl:template></xsl:stylesheet>").getBytes(StandardCharsets.UTF_8)));
		final List<IParameterProfile> profiles = new ArrayList<>();
		profiles.add(new ParameterProfile("Default"));
		final ReportConfiguration config = new ReportConfiguration("Invoices", "Invoice list", PostProcessType.NONE, extractors, steps, profiles, "html", "text/html", null,
				new ReportMetaData("Invoices", USER, "", new HashSet<>()), "InvoiceList", 0, false, "", 60, true);
		config.setActive(true);
		ReportConfigurationManager.getInstance().saveReportConfiguration(config, m_Session);

		final ExecuteAdhocReportJobRequest exec = new ExecuteAdhocReportJobRequest(m_Session, "<Settings heading=\"Open invoices\"/>",
				"+doctype!\"Invoice\" -docnum!\"2\"", "InvoiceList", "Default", "InboxRoot");
		exec.run();

		assertTrue(exec.getJobID() != null);
		final String strReport = inboxFile("", ".html");
		assertTrue(strReport, strReport.contains("<h1>Open invoices</h1>") && strReport.contains("<p>MILLER, JONES</p>"));
	}

	@Test
	public void reportOfTheAdHocReportJobGoesIntoTheInboxFolderItNames() throws Exception
	{
		invoices("Miller", "Smith", "Jones");
		final Map<String, IExtractorSetting> extractors = new HashMap<>();
		extractors.put("Invoice", new ExtractorSetting("Invoice", "invoice.xsl", (XSL
				+ "<xsl:template match=\"/\"><invoice><xsl:value-of select=\"/Invoice/customer\"/></invoice></xsl:template></xsl:stylesheet>").getBytes(StandardCharsets.UTF_8)));
		final List<IParameterProfile> profiles = new ArrayList<>();
		profiles.add(new ParameterProfile("Default"));
		final ReportConfiguration config = new ReportConfiguration("Invoices", "Invoice list", PostProcessType.NONE, extractors, new HashMap<>(), profiles, "xml",
				"application/xml", null, new ReportMetaData("Invoices", USER, "", new HashSet<>()), "InvoiceList", 0, false, "", 60, true);
		config.setActive(true);
		ReportConfigurationManager.getInstance().saveReportConfiguration(config, m_Session);
		final JobDefinition def = new JobDefinition(DocRefListReportConfigurationHandler.ADHOC_REPORT_JOB_DEF, "BulkOperationExecutor");
		def.setExecMode("adhoc");
		assertEquals("", send(new CreateJobDefRequest(m_Session, def)).getMessage());

		// as the ad-hoc report dialog and its handler compose the job: invoices 1 and 3 into a folder of the inbox
		final BulkOperation report = new BulkOperation();
		report.setBulkReport(true);
		report.setBulkReportConfigID("InvoiceList");
		report.setBulkReportConfigProfileID("Default");
		report.setBulkResultContainerName("Report Invoice list on 2 documents");
		report.setBulkResultDeploymentMethod(BulkOperationResultDeploymentMethod.InboxSub);
		final BulkOperationExecutorParams params = new BulkOperationExecutorParams();
		params.getHandlerConfig().setBulkMode(true);
		params.getHandlerConfig().setBulkOperation(report);
		params.getCollectorConfig().setSelectionMode(SelectionMode.Descriptor);
		params.getCollectorConfig().setDescriptorList("xdbdtdn;Invoice 1\nxdbdtdn;Invoice 3".getBytes(StandardCharsets.UTF_8));
		final ByteArrayOutputStream details = new ByteArrayOutputStream();
		BulkOperationExecutorparamsFactory.compose(params, details);
		send(new ExecJobDefRequest(m_Session, def.getName(), ExecMode.ADHOC, details.toByteArray()));

		final String strReport = inboxFile("/Report Invoice list on 2 documents", ".xml");
		assertTrue(strReport, strReport.contains("<invoice>Miller</invoice>") && strReport.contains("<invoice>Jones</invoice>") && !strReport.contains("Smith"));
	}
}
