/*
 * Each test drives client request classes against the inherited server m_Server and checks the
 * answers, what the server has stored, and the user's inbox. Requests go through the inherited
 * send(...) or through EDPRequester.syncSendRequest, which returns a boolean. Privileges are
 * granted by editing m_Server's user properties partway through a test, so the same request is
 * first refused and then accepted. edpSession builds the EDPSessionInfo that the job and dynamic
 * data requests take, from a login plus the server's database info.
 */
package stubs.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;

import org.junit.Test;

import com.prironix.edp.clientsession.requests.EDPRequester;
import com.prironix.edp.clientsession.requests.implementations.db.GetDBInfoRequest;
import com.prironix.edp.clientsession.requests.implementations.dyndata.GetDynDataNodeInfosRequest;
import com.prironix.edp.clientsession.requests.implementations.jobs.ExecJobDefRequest;
import com.prironix.edp.clientsession.requests.implementations.jobs.GetJobDefRequest;
import com.prironix.edp.clientsession.requests.implementations.packagemanagement.DeletePackageRequest;
import com.prironix.edp.clientsession.requests.implementations.packagemanagement.GetPackageDataRequest;
import com.prironix.edp.clientsession.requests.implementations.packagemanagement.ListPackagesRequest;
import com.prironix.edp.clientsession.requests.implementations.packagemanagement.SavePackageDataRequest;
import com.prironix.edp.clientsession.requests.implementations.report.DeleteReportConfigurationRequest;
import com.prironix.edp.clientsession.requests.implementations.report.GetReportConfigurationRequest;
import com.prironix.edp.clientsession.requests.implementations.report.SaveReportConfigurationRequest;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.commons.dyndata.nodes.DDNodeInfoState;
import com.prironix.edp.commons.dyndata.nodes.IDynDataNodeInfo;
import com.prironix.edp.commons.edd.session.DynamicHostSessionInfo;
import com.prironix.edp.commons.jobs.ExecMode;
import com.prironix.edp.commons.jobs.JobDefinition;
import com.prironix.edp.commons.packagemanagement.Package;
import com.prironix.edp.commons.packagemanagement.PackageState;
import com.prironix.edp.commons.packagemanagement.PackageType;
import com.prironix.edp.desktop.jm.actions.ExportJob;
import com.prironix.edp.desktop.jm.model.Job;
import com.prironix.edp.desktop.jm.model.JobPeriod;
import com.prironix.edp.desktop.jm.requests.CreateJobDefRequest;
import com.prironix.edp.desktop.jm.requests.GetJobProductRequest;
import com.prironix.edp.desktop.jm.requests.ListJobsRequest;


/**
 * Jobs and packages on the replacement server: a stored job definition runs and its product lists
 * the matching stored documents; a saved report configuration package reads back; writes without
 * the privilege are refused.
 */
public class JobAndPackageTest extends AbstractStubServerTest
{
	/**
	 * Logs in, then runs GetDBInfoRequest directly instead of through send, and only after run()
	 * reads its database info. That info, the login's session ID and USER are copied into a new
	 * EDPSessionInfo, because the job and inbox requests need this session type rather than the
	 * DynamicHostSessionInfo that login() returns.
	 */
	private EDPSessionInfo edpSession() throws Exception
	{
		final DynamicHostSessionInfo login = login();
		final GetDBInfoRequest info = new GetDBInfoRequest(new URI(m_Server.getBaseURL()), login);
		info.run();
		final EDPSessionInfo session = new EDPSessionInfo(com.prironix.edp.clientsession.session.EDPTrustManagerProvider.getInstance(), null);
		session.setDatabaseServerInfo(info.getDatabaseServerInfo());
		session.setSessionID(login.getSessionID());
		session.setUserID(USER);
		return session;
	}

	@Test
	public void jobDefinitionRunsAndDeliversItsProduct() throws Exception
	{
		// Two documents go straight into the server store, type A number 1 and type B number 2.
		// The job's filter below selects type A only, so the product must name docnum 1 and not
		// docnum 2.
		m_Server.getDocuments().save("<A><title>first</title></A>".getBytes(StandardCharsets.UTF_8), "A", "1", USER);
		m_Server.getDocuments().save("<B><title>other</title></B>".getBytes(StandardCharsets.UTF_8), "B", "2", USER);
		final EDPSessionInfo session = edpSession();
		final JobDefinition def = new JobDefinition("Export", "export");
		def.setExecMode("manual");
		def.setDetailsFormString("+doctype!\"A\"");
		// No job definition privilege has been granted yet, so the server refuses and the message
		// is non-blank.
		final CreateJobDefRequest refused = send(new CreateJobDefRequest(session, def));
		assertFalse(refused.getMessage().isBlank());

		// Grants the privilege by changing the users' properties at run time. The empty message on
		// the next line shows the change takes effect for the already logged-in USER.
		m_Server.getUsers().getProperties().setProperty("group.administrators.privileges", "system.jm.jobdef.admin");
		assertEquals("", send(new CreateJobDefRequest(session, def)).getMessage());
		// The definition is read back into a fresh object with only the name set, and
		// GetJobDefRequest fills in its details.
		final JobDefinition read = new JobDefinition("Export", null);
		send(new GetJobDefRequest(session, read));
		assertEquals("+doctype!\"A\"", read.getDetailsAsString());

		// Runs the stored definition by name in manual mode. A job ID above zero means the server
		// started it.
		final ExecJobDefRequest exec = send(new ExecJobDefRequest(session, "Export", ExecMode.MANUAL, null));
		assertTrue(exec.getJobID() > 0);
		// The product can be fetched once: the first fetch answers 200, and the same fetch again
		// answers 404.
		assertEquals(200, send(new GetJobProductRequest(session, exec.getJobID())).getResponseCode());
		assertEquals(404, send(new GetJobProductRequest(session, exec.getJobID())).getResponseCode());

		// Lists at most 10 nodes of USER's inbox from offset 0, sorted by path. The product still
		// sits there as exactly one NEW node even after it was fetched above.
		final GetDynDataNodeInfosRequest inbox = send(new GetDynDataNodeInfosRequest(session, "/edp/Users/" + USER + "/inbox", 0, 10,
				GetDynDataNodeInfosRequest.Sorting.PATH, ""));
		assertEquals(1, inbox.getTotalNodesCount());
		final IDynDataNodeInfo node = inbox.getDynDataNodeInfos().get(0);
		assertEquals(DDNodeInfoState.NEW, node.getState());
		final String strProduct = node.getFullPath();
		// Reads the node's bytes through the DynData helper straight from the server and decodes
		// them as UTF-8.
		final String strXml = new String(DynData.of(m_Server).content(strProduct), StandardCharsets.UTF_8);
		assertTrue(strXml.contains("docnum=\"1\""));
		assertFalse(strXml.contains("docnum=\"2\""));
	}

	/**
	 * The package body is a file of six arbitrary bytes. The byte-for-byte comparison further down
	 * only needs the same bytes back, not a valid archive.
	 */
	@Test
	public void reportConfigurationPackageReadsBack() throws Exception
	{
		final DynamicHostSessionInfo session = login();
		final File zip = m_Folder.newFile("rc.zip");
		Files.write(zip.toPath(), new byte[] { 'P', 'K', 3, 4, 1, 2 });
		final Package rc = new Package("Monthly");
		rc.setType(PackageType.ReportConfiguration);
		rc.setState(PackageState.INACTIVE);
		rc.setInfo("Monthly report".getBytes(StandardCharsets.UTF_8));
		// Saving without the packages privilege is refused with a non-blank message.
		assertFalse(send(new SavePackageDataRequest(session, rc, zip)).getMessage().isBlank());

		m_Server.getUsers().getProperties().setProperty("group.administrators.privileges", "system.packages.admin");
		assertEquals("", send(new SavePackageDataRequest(session, rc, zip)).getMessage());
		// The list is filtered to report configuration packages, and its first entry must be the
		// one just saved, with state and info unchanged.
		final ListPackagesRequest list = new ListPackagesRequest(session);
		list.setType(PackageType.ReportConfiguration);
		final Package listed = send(list).getPackages().get(0);
		assertEquals("Monthly", listed.getName());
		assertEquals(PackageState.INACTIVE, listed.getState());
		assertEquals("Monthly report", new String(listed.getInfo(), StandardCharsets.UTF_8));
		assertArrayEquals(Files.readAllBytes(zip.toPath()), Files.readAllBytes(send(new GetPackageDataRequest(session, "Monthly")).getData().toPath()));

		// After the delete, the unfiltered list is empty, so no package of any type remains.
		send(new DeletePackageRequest(session, "Monthly"));
		assertTrue(send(new ListPackagesRequest(session)).getPackages().isEmpty());
	}

	/**
	 * The privilege is set before login here, so no refused attempt is checked.
	 */
	@Test
	public void reportConfigurationByIdReadsBack() throws Exception
	{
		m_Server.getUsers().getProperties().setProperty("group.administrators.privileges", "system.packages.admin");
		final DynamicHostSessionInfo session = login();
		final byte[] archive = { 'P', 'K', 5, 6, 7 };
		// The configuration saved here is expected to be read back under ID 1.
		assertTrue(new EDPRequester<SaveReportConfigurationRequest>().syncSendRequest(new SaveReportConfigurationRequest(session, archive, 0)));
		final GetReportConfigurationRequest get = new GetReportConfigurationRequest(session, 1);
		assertTrue(new EDPRequester<GetReportConfigurationRequest>().syncSendRequest(get));
		assertArrayEquals(archive, get.getFileData());

		assertTrue(new EDPRequester<DeleteReportConfigurationRequest>().syncSendRequest(new DeleteReportConfigurationRequest(session, 1)));
		// Once deleted, the same ID can no longer be read, and syncSendRequest reports false.
		assertFalse(new EDPRequester<GetReportConfigurationRequest>().syncSendRequest(new GetReportConfigurationRequest(session, 1)));
	}

	/** A job exported as CSV keeps its eleven fields when its title holds the delimiter and quotes. */
	@Test
	public void jobExportQuotesATitleHoldingTheDelimiter() throws Exception
	{
		// The inherited loginActiveSession grants the named privilege and returns a ready
		// EDPSessionInfo.
		final EDPSessionInfo session = loginActiveSession("system.jm.jobdef.admin");
		final JobDefinition def = new JobDefinition("Export", "export");
		def.setExecMode("manual");
		// The title holds both the semicolon delimiter and double quotes. If the export wrote it
		// unquoted, the row would split into more than eleven fields.
		def.setTitle("EN", "Invoices; \"open\"");
		assertEquals("", send(new CreateJobDefRequest(session, def)).getMessage());
		send(new ExecJobDefRequest(session, "Export", ExecMode.MANUAL, null));
		// Takes the first job of the listing as the one just started.
		final Job job = send(new ListJobsRequest(session, 1, 10, "all", "started", true, JobPeriod.ALL, USER)).getJobs().get(0);
		final File csv = new File(m_Folder.getRoot(), "job.csv");

		final ExportJob export = new ExportJob(job, csv.getPath());
		// ExportJob runs as a scheduled background job, and join() waits for it so the file is
		// complete before it is parsed.
		export.schedule();
		export.join();

		// Parses the file with ';' as delimiter and the platform default charset. Apache Commons
		// CSV undoes the quoting, so field 4 must come back as the exact title.
		final List<CSVRecord> rows = CSVFormat.DEFAULT.builder().setDelimiter(';').build()
				.parse(Files.newBufferedReader(csv.toPath(), Charset.defaultCharset())).getRecords();
		// Record index 1, the second record, holds the job's row.
		assertEquals(rows.get(1).toString(), 11, rows.get(1).size());
		assertEquals("Invoices; \"open\"", rows.get(1).get(4));
	}
}
