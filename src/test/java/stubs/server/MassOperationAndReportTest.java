/*
 * Tests that run mass operations and reports as jobs on m_Server and read their effects back.
 * invoices() must run first in every test, because it grants the privileges, writes the document
 * definition, stores the invoices and sets m_Session, which every other helper uses. massOperation
 * stores a composed BulkOperationExecutorParams as a manual job definition and runs it.
 * wholeOperation instead passes the composed params as the details of one ad-hoc run. The results
 * are read back through latest, versions, protocol, inboxFile and inboxFiles.
 */
package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;

import com.prironix.aps.desktop.commands.DocRefListReportConfigurationHandler;
import com.prironix.commons.sys.search.Direction;
import com.prironix.commons.sys.search.Options;
import com.prironix.commons.sys.search.SearchConfiguration;
import com.prironix.edp.clientsession.requests.implementations.db.GetDBInfoRequest;
import com.prironix.edp.clientsession.requests.implementations.dyndata.GetDynDataNodeInfosRequest;
import com.prironix.edp.clientsession.requests.implementations.jobs.ExecJobDefRequest;
import com.prironix.edp.clientsession.requests.implementations.jobs.ExecuteAdhocReportJobRequest;
import com.prironix.edp.clientsession.requests.implementations.vfs.VFSWriteFileRequest;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPTrustManagerProvider;
import com.prironix.edp.commons.dyndata.nodes.IDynDataNodeInfo;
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
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.ReplaceOperation;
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


/**
 * Jobs that do their work on the replacement server: a mass operation as the wizard composes it
 * changes the documents it collects (a version only where the content changes) or exports them, and
 * an ad-hoc report applies its configuration's XSLs to the selected documents (one report per
 * document in single document mode).
 */
public class MassOperationAndReportTest extends AbstractStubServerTest
{
	/**
	 * Defines the Invoice document type. Its number element has the docnum behaviour, which is why
	 * the stored invoices are addressed as "Invoice 1", "Invoice 2" and so on. The customer
	 * element is the title, and status is optional (min 0), so an operation can add it to invoices
	 * that lack it.
	 */
	private static final String EDD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><DocumentDefinitions name=\"Test\" version=\"1\">"
			+ "<DataType id=\"text\" behaviour=\"simple\" basetype=\"string\"/><DataType id=\"number\" behaviour=\"docnum\" basetype=\"string\"/>"
			+ "<Document id=\"Invoice\"><Element localname=\"Invoice\" datatype=\"text\" min=\"1\" max=\"1\">"
			+ "<Element localname=\"number\" datatype=\"number\" min=\"1\" max=\"1\"/>"
			+ "<Element localname=\"customer\" datatype=\"text\" min=\"1\" max=\"1\" title=\"true\"/>"
			+ "<Element localname=\"status\" datatype=\"text\" min=\"0\" max=\"1\"/></Element></Document></DocumentDefinitions>";

	/**
	 * Only the opening stylesheet tag. Each stylesheet appends its templates and the closing tag.
	 * Version 2.0 is needed for upper-case() and the separator attribute of xsl:value-of used
	 * below.
	 */
	private static final String XSL = "<xsl:stylesheet version=\"2.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">";

	/**
	 * Set by invoices() and null before it runs.
	 */
	private EDPSessionInfo m_Session;

	/**
	 * Grants both privileges, then logs in, because the later saves need the packages privilege.
	 * The definition is written to the virtual file system, and its first attachment must be
	 * marked handled. Each customer becomes an invoice numbered by its position plus one, so
	 * invoices("Miller", "Smith") stores Invoice 1 for Miller and Invoice 2 for Smith. The type
	 * and number are passed as null, and the tests then find the invoices by the number in their
	 * content.
	 */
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
		// The version argument 0 is what the tests rely on to get the newest content.
		return new String(m_Server.getDocuments().content("Invoice", String.valueOf(p_iNumber), 0), StandardCharsets.UTF_8);
	}

	private int versions(final int p_iNumber)
	{
		// Counts the stored versions of one invoice through the client's version listing.
		return send(new ListDocumentVersionsRequest(m_Session, new DTDN("Invoice", String.valueOf(p_iNumber)))).getDocumentVersionInfos().size();
	}

	private String inboxFile(final String p_strFolder, final String p_strEnding) throws Exception
	{
		// p_strFolder is appended to the inbox path, so "" lists the inbox itself. Exactly one
		// node must be there, and its path must end with p_strEnding, before its content is
		// returned as UTF-8.
		final GetDynDataNodeInfosRequest inbox = send(new GetDynDataNodeInfosRequest(m_Session, "/edp/Users/" + USER + "/inbox" + p_strFolder, 0, 10,
				GetDynDataNodeInfosRequest.Sorting.PATH, ""));
		assertEquals(1, inbox.getTotalNodesCount());
		final String strPath = inbox.getDynDataNodeInfos().get(0).getFullPath();
		assertTrue(strPath, strPath.endsWith(p_strEnding));
		return new String(DynData.of(m_Server).content(strPath), StandardCharsets.UTF_8);
	}

	/** Stores the mass operation as a job definition, as the wizard does, and runs it. */
	private int massOperation(final String p_strName, final BulkOperationExecutorParams p_params) throws Exception
	{
		// compose writes the params in the form the executor reads. Those bytes become the
		// definition's details.
		final ByteArrayOutputStream details = new ByteArrayOutputStream();
		BulkOperationExecutorparamsFactory.compose(p_params, details);
		final JobDefinition def = new JobDefinition(p_strName, "BulkOperationExecutor");
		def.setExecMode("manual");
		def.setDetails(details.toByteArray());
		assertEquals("", send(new CreateJobDefRequest(m_Session, def)).getMessage());
		// The job runs right after it is stored, and its ID is what protocol() needs.
		return send(new ExecJobDefRequest(m_Session, p_strName, ExecMode.MANUAL, null)).getJobID();
	}

	private List<String> protocol(final int p_iJob, final String p_strName)
	{
		// Fetches up to 100 protocol lines of the job and keeps only their messages, in the order
		// the returned map yields them.
		final ListProtocolRequest protocol = send(new ListProtocolRequest(m_Session, new Job(p_iJob, p_strName), 1, 100, "all", "all", "logged", true));
		final List<String> messages = new ArrayList<>();
		for (JobProtocol line : protocol.getJobProtocols().values())
			messages.add(line.getMessage());
		return messages;
	}

	@Test
	public void massOperationAddsTheElementToTheCollectedDocumentsTheTestsLetThrough() throws Exception
	{
		// Four invoices are stored: 1 and 2 should change, 3 is never collected, and 4 is
		// collected but then excluded.
		invoices("Miller", "Smith", "Jones", "Blocked");
		// as the wizard composes it: invoices 1, 2 and 4 of a list, a document test, one add operation
		final BulkOperationExecutorParams params = new BulkOperationExecutorParams();
		params.getCollectorConfig().setSelectionMode(SelectionMode.Descriptor);
		params.getCollectorConfig().setDescriptorListName("selected invoices");
		// Each line of the descriptor list pairs the index name with a descriptor, here the type
		// and number of one invoice.
		params.getCollectorConfig().setDescriptorList("xdbdtdn;Invoice 1\nxdbdtdn;Invoice 2\nxdbdtdn;Invoice 4".getBytes(StandardCharsets.UTF_8));
		// The XPath test lets through only invoices whose customer is not "Blocked", which
		// excludes invoice 4.
		params.getCollectorConfig().addDocumentTest(new XPathDocumentTest("/Invoice/customer != 'Blocked'", "not blocked"));
		final AddOperation add = new AddOperation();
		add.setDescription("Add element /Invoice/status = reviewed");
		add.setDocType("Invoice");
		add.setExactElementXPath("/Invoice/status");
		add.setElementValue("reviewed");
		params.getHandlerConfig().getReviserOperation().addOperation(add);
		final int iJob = massOperation("Review", params);

		for (int i : new int[] { 1, 2 })
		{
			assertEquals(2, versions(i));
			// A changed invoice gets a second version that holds the new status and records USER
			// in edp:updatedBy.
			assertTrue(latest(i), latest(i).contains("<status>reviewed</status>") && latest(i).contains("edp:updatedBy=\"" + USER + "\""));
		}
		// Invoice 3 was not in the list and invoice 4 failed the test, so both keep their single
		// version.
		assertEquals(1, versions(3));
		assertEquals(1, versions(4));
		final List<String> messages = protocol(iJob, "Review");
		assertTrue(messages.toString(), messages.contains("Invoice 1: changed, version 2") && messages.contains("Invoice 2: changed, version 2")
				&& messages.contains("Invoice 4: excluded by the document tests"));
	}

	@Test
	public void massOperationThatChangesNothingStoresNoVersion() throws Exception
	{
		// One invoice, for Miller.
		invoices("Miller");
		// as the wizard's search-and-replace composes it, over the whole document
		final ReplaceOperation replace = new ReplaceOperation();
		replace.setDescription("Replace Miller by Smith");
		replace.setDocType("Invoice");
		replace.setExactElement("");
		replace.setSearchConfiguration(new SearchConfiguration(new Direction(true, false), 2, new Options(true, false, false, false), "Miller", "Smith"));
		final BulkOperationExecutorParams params = new BulkOperationExecutorParams();
		params.getHandlerConfig().getReviserOperation().addOperation(replace);
		// The first run replaces Miller by Smith, which stores version 2.
		massOperation("Rename", params);

		// A second run of the same definition finds no Miller left. It must store no third version
		// and log the invoice as unchanged.
		final int iJob = send(new ExecJobDefRequest(m_Session, "Rename", ExecMode.MANUAL, null)).getJobID();

		assertEquals(2, versions(1));
		assertTrue(protocol(iJob, "Rename").toString(), protocol(iJob, "Rename").contains("Invoice 1: unchanged"));
	}

	@Test
	public void adHocReportAppliesTheProcessingStepsInOrderToTheSelectedDocuments() throws Exception
	{
		// The query below excludes number 2, so the report should cover Miller and Jones only.
		invoices("Miller", "Smith", "Jones");
		final Map<String, IExtractorSetting> extractors = new HashMap<>();
		// The extractor for the Invoice type turns each selected invoice into one invoice element
		// holding its customer.
		extractors.put("Invoice", new ExtractorSetting("Invoice", "invoice.xsl", (XSL
				+ "<xsl:template match=\"/\"><invoice><xsl:value-of select=\"/Invoice/customer\"/></invoice></xsl:template></xsl:stylesheet>").getBytes(StandardCharsets.UTF_8)));
		final Map<Integer, IProcessSetting> steps = new HashMap<>();
		// Step 0 matches a Report root over the extracted invoice elements and upper-cases each
		// one into an item.
		steps.put(0, new ProcessSetting("list", "list.xsl", (XSL
				+ "<xsl:template match=\"/Report\"><list><xsl:for-each select=\"invoice\"><item><xsl:value-of select=\"upper-case(.)\"/></item></xsl:for-each></list></xsl:template></xsl:stylesheet>")
						.getBytes(StandardCharsets.UTF_8)));
		// Step 1 runs on step 0's output and renders HTML. Its rcConfigDoc parameter receives the
		// settings XML given to the request, whose heading attribute becomes the h1.
		steps.put(1, new ProcessSetting("page", "page.xsl", (XSL + "<xsl:output method=\"html\"/><xsl:param name=\"rcConfigDoc\"/>"
				+ "<xsl:template match=\"/list\"><html><body><h1><xsl:value-of select=\"$rcConfigDoc/Settings/@heading\"/></h1>"
				+ "<p><xsl:value-of select=\"item\" separator=\", \"/></p></body></html></xsl:template></xsl:stylesheet>").getBytes(StandardCharsets.UTF_8)));
		final List<IParameterProfile> profiles = new ArrayList<>();
		profiles.add(new ParameterProfile("Default"));
		final ReportConfiguration config = new ReportConfiguration("Invoices", "Invoice list", PostProcessType.NONE, extractors, steps, profiles, "html", "text/html", null,
				new ReportMetaData("Invoices", USER, "", new HashSet<>()), "InvoiceList", 0, false, "", 60, true);
		config.setActive(true);
		// Saved through the manager with m_Session, which holds the packages privilege granted in
		// invoices().
		ReportConfigurationManager.getInstance().saveReportConfiguration(config, m_Session);

		// "+doctype!\"Invoice\" -docnum!\"2\"" selects the invoices but not number 2. "InboxRoot"
		// puts the report in the inbox itself, where inboxFile("") finds it. Traced through:
		// Miller and Jones become MILLER and JONES, joined with ", ".
		final ExecuteAdhocReportJobRequest exec = new ExecuteAdhocReportJobRequest(m_Session, "<Settings heading=\"Open invoices\"/>",
				"+doctype!\"Invoice\" -docnum!\"2\"", "InvoiceList", "Default", "InboxRoot");
		exec.run();

		// The job ID is an object here, and a non-null value means the job was started.
		assertTrue(exec.getJobID() != null);
		final String strReport = inboxFile("", ".html");
		assertTrue(strReport, strReport.contains("<h1>Open invoices</h1>") && strReport.contains("<p>MILLER, JONES</p>"));
	}

	/** Saves the report configuration InvoiceList as the report configuration editor does: one extractor, at most 2 reports. */
	private void saveInvoiceList(final boolean p_bSingleDocumentMode) throws Exception
	{
		// There are no processing steps, so the XML report is the extractor's output.
		// p_bSingleDocumentMode selects one report per document instead of one for all.
		final Map<String, IExtractorSetting> extractors = new HashMap<>();
		extractors.put("Invoice", new ExtractorSetting("Invoice", "invoice.xsl", (XSL
				+ "<xsl:template match=\"/\"><invoice><xsl:value-of select=\"/Invoice/customer\"/></invoice></xsl:template></xsl:stylesheet>").getBytes(StandardCharsets.UTF_8)));
		final List<IParameterProfile> profiles = new ArrayList<>();
		profiles.add(new ParameterProfile("Default"));
		final ReportConfiguration config = new ReportConfiguration("Invoices", "Invoice list", PostProcessType.NONE, extractors, new HashMap<>(), profiles, "xml",
				"application/xml", null, new ReportMetaData("Invoices", USER, "", new HashSet<>()), "InvoiceList", 2, p_bSingleDocumentMode, "", 60, true);
		config.setActive(true);
		ReportConfigurationManager.getInstance().saveReportConfiguration(config, m_Session);
	}

	/** Runs the whole operation over the listed documents as the ad-hoc job, as the dialogs and their handler compose it. */
	private void wholeOperation(final BulkOperation p_operation, final BulkOperationResultDeploymentMethod p_method, final String p_strContainer,
		final String p_strList) throws Exception
	{
		// The definition carries no details, only the ad-hoc mode. The operation and document list
		// travel with each run as the details of the ExecJobDefRequest below.
		final JobDefinition def = new JobDefinition(DocRefListReportConfigurationHandler.ADHOC_REPORT_JOB_DEF, "BulkOperationExecutor");
		def.setExecMode("adhoc");
		assertEquals("", send(new CreateJobDefRequest(m_Session, def)).getMessage());
		// The deployment method and container name decide where the result lands: InboxSub makes
		// an inbox folder with that name, and InboxArchive puts a zip archive into the inbox.
		p_operation.setBulkResultDeploymentMethod(p_method);
		p_operation.setBulkResultContainerName(p_strContainer);
		final BulkOperationExecutorParams params = new BulkOperationExecutorParams();
		params.getHandlerConfig().setBulkMode(true);
		params.getHandlerConfig().setBulkOperation(p_operation);
		params.getCollectorConfig().setSelectionMode(SelectionMode.Descriptor);
		params.getCollectorConfig().setDescriptorList(p_strList.getBytes(StandardCharsets.UTF_8));
		final ByteArrayOutputStream details = new ByteArrayOutputStream();
		BulkOperationExecutorparamsFactory.compose(params, details);
		send(new ExecJobDefRequest(m_Session, def.getName(), ExecMode.ADHOC, details.toByteArray()));
	}

	/**
	 * A bulk report over the InvoiceList configuration with its Default profile, so
	 * saveInvoiceList must have run first.
	 */
	private static BulkOperation report()
	{
		final BulkOperation report = new BulkOperation();
		report.setBulkReport(true);
		report.setBulkReportConfigID("InvoiceList");
		report.setBulkReportConfigProfileID("Default");
		return report;
	}

	/** @return the files of the inbox folder (the entries of a zip archive) by name, with their content */
	private Map<String, String> inboxFiles(final String p_strFolder) throws Exception
	{
		// The TreeMap keeps the files sorted by name, which makes the key list in failure messages
		// stable.
		final Map<String, String> files = new TreeMap<>();
		for (IDynDataNodeInfo node : send(new GetDynDataNodeInfosRequest(m_Session, "/edp/Users/" + USER + "/inbox" + p_strFolder, 0, 10,
				GetDynDataNodeInfosRequest.Sorting.PATH, "")).getDynDataNodeInfos())
		{
			final byte[] content = DynData.of(m_Server).content(node.getFullPath());
			// A plain node is keyed by the last segment of its path. A zip node is opened instead,
			// and each entry is keyed by its own name.
			if (!node.getFullPath().endsWith(".zip"))
				files.put(node.getFullPath().substring(node.getFullPath().lastIndexOf('/') + 1), new String(content, StandardCharsets.UTF_8));
			else
			{
				try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(content)))
				{
					for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry())
						files.put(entry.getName(), new String(zip.readAllBytes(), StandardCharsets.UTF_8));
				}
			}
		}
		return files;
	}

	@Test
	public void reportOfTheAdHocReportJobGoesIntoTheInboxFolderItNames() throws Exception
	{
		invoices("Miller", "Smith", "Jones");
		saveInvoiceList(false);

		// invoices 1 and 3 into a folder of the inbox
		wholeOperation(report(), BulkOperationResultDeploymentMethod.InboxSub, "Report Invoice list on 2 documents", "xdbdtdn;Invoice 1\nxdbdtdn;Invoice 3");

		final String strReport = inboxFile("/Report Invoice list on 2 documents", ".xml");
		assertTrue(strReport, strReport.contains("<invoice>Miller</invoice>") && strReport.contains("<invoice>Jones</invoice>") && !strReport.contains("Smith"));
	}

	@Test
	public void wildcardTermWithABlankSelectsTheDocumentsTheSearchFinds() throws Exception
	{
		// Only the first and fourth customers have the word Alpen followed by a word starting with
		// "Hol". The second has Alpen as its last word, and the third has no Alpen at all.
		invoices("Alpen Holz Werk", "Gruen Glas Alpen", "Holzbau Nord", "Alpen Holzlager Sued");
		saveInvoiceList(false);

		// The report request is run directly, and its query uses the wildcard term with a blank on
		// the customer index.
		new ExecuteAdhocReportJobRequest(m_Session, "<Settings/>", "+customer:\"Alpen Hol*\"", "InvoiceList", "Default", "InboxRoot").run();

		final String strReport = inboxFile("", ".xml");
		assertTrue(strReport, strReport.contains("<invoice>Alpen Holz Werk</invoice>") && strReport.contains("<invoice>Alpen Holzlager Sued</invoice>")
				&& !strReport.contains("Gruen") && !strReport.contains("Holzbau"));
	}

	@Test
	public void oneReportPerDocumentGivesAReportFileForEachDocumentUpToMaxReports() throws Exception
	{
		invoices("Miller", "Smith", "Jones");
		// Single document mode, with the configuration's limit of 2 reports.
		saveInvoiceList(true);

		wholeOperation(report(), BulkOperationResultDeploymentMethod.InboxSub, "Reports", "xdbdtdn;Invoice 1\nxdbdtdn;Invoice 2\nxdbdtdn;Invoice 3");

		// The three invoices in the list leave three entries in the Reports folder.
		final Map<String, String> files = inboxFiles("/Reports");
		// Each file is named with this job prefix, then type and number joined by an underscore,
		// as in "Invoice_1.xml". Each holds only its own invoice, so Invoice_1 must not contain
		// Smith.
		final String strJob = "Adhoc Report-1-";
		assertEquals(files.keySet().toString(), 3, files.size());
		assertTrue(files.get(strJob + "Invoice_1.xml"), files.get(strJob + "Invoice_1.xml").contains("<invoice>Miller</invoice>") && !files.get(strJob + "Invoice_1.xml").contains("Smith"));
		assertTrue(files.get(strJob + "Invoice_2.xml"), files.get(strJob + "Invoice_2.xml").contains("<invoice>Smith</invoice>"));
	}

	@Test
	public void exportOfTheWholeOperationPutsTheDocumentsAndTheirDescriptorListIntoTheArchive() throws Exception
	{
		invoices("Miller", "Smith", "Jones");
		final BulkOperation export = new BulkOperation();
		// setBulkExportDesc adds the descriptor list of the exported documents to the archive,
		// beside the documents.
		export.setBulkExport(true);
		export.setBulkExportDesc(true);

		wholeOperation(export, BulkOperationResultDeploymentMethod.InboxArchive, "Exported", "xdbdtdn;Invoice 1\nxdbdtdn;Invoice 3");

		// The archive lies in the inbox root, and inboxFiles expands it into its entries.
		final Map<String, String> files = inboxFiles("");
		final String strDocuments = files.get("Adhoc Report-1-documents.xml");
		assertTrue(files.keySet().toString(), strDocuments != null && strDocuments.contains("<customer>Miller</customer>") && strDocuments.contains("<customer>Jones</customer>")
				&& !strDocuments.contains("Smith"));
		// The descriptor list is written with every field quoted, ';' between fields and CRLF
		// after each line.
		assertEquals("\"xdbdtdn\";\"Invoice 1\"\r\n\"xdbdtdn\";\"Invoice 3\"\r\n", files.get("Adhoc Report-1-documents.descl"));
	}
}
