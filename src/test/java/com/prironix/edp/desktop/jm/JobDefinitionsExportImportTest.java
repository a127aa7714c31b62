/*
 * Exports job definitions through JobDefinitionsManager into a zip in a temporary folder and reads
 * them back, with or without a password. jobDefs builds two definitions. One is scheduled, with a
 * date, interval, details and German title and category; the other is manual and sets only an
 * interval. assertSame compares the imported list with them field by field. Further tests check
 * password detection and validation, that an existing secret.xml beside the archive keeps its
 * content, and that a response handler ID is read back.
 */
package com.prironix.edp.desktop.jm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prironix.edp.commons.jobs.JobDefinition;
import com.prironix.edp.desktop.jm.contollers.ExportJobDefinitionsData;
import com.prironix.edp.desktop.jm.model.JobDefinitionsManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Export and import of job definitions (File > Export / Import): the definitions are written as
 * XML into a zip, optionally AES-encrypted, and read back from it.
 */
public class JobDefinitionsExportImportTest {

	/**
	 * Each test gets a fresh folder, removed after it, so one test's archives never affect
	 * another.
	 */
	@Rule
	public TemporaryFolder m_Folder = new TemporaryFolder();

	/**
	 * Builds new objects on each call, so the exported list and the expected list are separate but
	 * equal.
	 */
	private static List<JobDefinition> jobDefs() {
		JobDefinition scheduled = new JobDefinition("nightly", "BulkOperationExecutor");
		scheduled.setExecMode("scheduled");
		// 1700000000000 ms after the epoch; the import must give back this exact value.
		scheduled.setScheduled(new Date(1700000000000L));
		scheduled.setInterval(3600);
		scheduled.setDetails("{\"a\":1}".getBytes(StandardCharsets.UTF_8));
		scheduled.setTitle("de", "Nächtlich");
		scheduled.setCategory("de", "Wartung");
		JobDefinition manual = new JobDefinition("report", "Report");
		manual.setExecMode("manual");
		// This interval is set but expected back as 0.
		manual.setInterval(5);
		return Arrays.asList(scheduled, manual);
	}

	/**
	 * Compares by position: index 0 must be the scheduled definition and index 1 the manual one,
	 * so the import must keep the export order.
	 */
	private static void assertSame(List<JobDefinition> expected, List<JobDefinition> actual) {
		assertEquals(expected.size(), actual.size());
		JobDefinition scheduled = actual.get(0);
		assertEquals("nightly", scheduled.getName());
		assertEquals("BulkOperationExecutor", scheduled.getCommand());
		// Compared in lower case, so the import may return the mode in any case.
		assertEquals("scheduled", scheduled.getExecMode().toLowerCase());
		assertEquals(1700000000000L, scheduled.getScheduled().getTime());
		assertEquals(3600, scheduled.getInverval());
		// Details are compared byte for byte with the ones jobDefs set.
		assertArrayEquals(expected.get(0).getDetails(), scheduled.getDetails());
		assertEquals("Nächtlich", scheduled.getDictionary().getTerm("de", "title"));
		assertEquals("Wartung", scheduled.getDictionary().getTerm("de", "category"));
		JobDefinition manual = actual.get(1);
		assertEquals("report", manual.getName());
		assertEquals("manual", manual.getExecMode().toLowerCase());
		// no schedule is written for manual definitions, so the interval is not kept
		assertEquals(0, manual.getInverval());
		assertFalse(manual.hasDetails());
	}

	@Test
	public void plainZipRoundTrip() throws Exception {
		File zip = new File(m_Folder.getRoot(), "jobs.zip");
		JobDefinitionsManager manager = new JobDefinitionsManager();
		// false asks for a zip without a password.
		manager.exportJobDefinitions(new ExportJobDefinitionsData(jobDefs(), zip.getPath(), false));

		// After export, no jobs.xml is left next to the zip.
		assertFalse(new File(m_Folder.getRoot(), "jobs.xml").exists());
		assertFalse(manager.isSourceFilePasswordProtected(zip.getPath()));
		assertSame(jobDefs(), manager.getJobDefinitions(zip.getPath(), false, null));
	}

	@Test
	public void encryptedZipNeedsTheRightPassword() throws Exception {
		File zip = new File(m_Folder.getRoot(), "secret.zip");
		JobDefinitionsManager manager = new JobDefinitionsManager();
		// Exports with encryption and the password "s3cret".
		manager.exportJobDefinitions(new ExportJobDefinitionsData(jobDefs(), zip.getPath(), true, "s3cret"));

		assertTrue(manager.isSourceFilePasswordProtected(zip.getPath()));
		// A wrong password must be reported as invalid by returning false.
		assertFalse(manager.isSourceFilePasswordValid(zip.getPath(), "wrong"));
		assertTrue(manager.isSourceFilePasswordValid(zip.getPath(), "s3cret"));
		assertSame(jobDefs(), manager.getJobDefinitions(zip.getPath(), true, "s3cret"));
	}

	/** Writing and reading an encrypted archive leave the user's file of the entry's name beside it alone. */
	@Test
	public void encryptedExportImportKeepSameNamedFile() throws Exception {
		File zip = new File(m_Folder.getRoot(), "secret.zip");
		// Same base name as the archive, with .xml.
		File userFile = m_Folder.newFile("secret.xml");
		Files.writeString(userFile.toPath(), "mine");
		JobDefinitionsManager manager = new JobDefinitionsManager();
		manager.exportJobDefinitions(new ExportJobDefinitionsData(jobDefs(), zip.getPath(), true, "s3cret"));

		assertTrue(manager.isSourceFilePasswordValid(zip.getPath(), "s3cret"));
		assertSame(jobDefs(), manager.getJobDefinitions(zip.getPath(), true, "s3cret"));
		// Neither export nor import may overwrite or delete this file.
		assertEquals("mine", Files.readString(userFile.toPath()));
	}

	/** The response handler chosen for a definition is read back from the exported archive. */
	@Test
	public void responseHandlerSurvivesExportImport() throws Exception {
		File zip = new File(m_Folder.getRoot(), "handler.zip");
		List<JobDefinition> jobDefs = jobDefs();
		// Only the scheduled definition gets a handler ID.
		jobDefs.get(0).setResponseHandlerID("reportResponseHandler");
		JobDefinitionsManager manager = new JobDefinitionsManager();
		manager.exportJobDefinitions(new ExportJobDefinitionsData(jobDefs, zip.getPath(), false));

		List<JobDefinition> imported = manager.getJobDefinitions(zip.getPath(), false, null);
		assertEquals("reportResponseHandler", imported.get(0).getResponseHandlerID());
		// The manual definition had no handler and comes back with an empty string, not null.
		assertEquals("", imported.get(1).getResponseHandlerID());
	}
}
