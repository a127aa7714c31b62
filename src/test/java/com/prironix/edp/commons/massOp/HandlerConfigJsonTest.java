/*
 * Checks that a handler configuration written to JSON by the composer and read back by the parser
 * keeps its values, and that the parser refuses JSON with no mode. roundTrip composes into an
 * in-memory buffer and parses those same bytes. Each round-trip test builds a config, passes it
 * through roundTrip and compares the result field by field. The bulk test also checks that fields
 * it never set come back false or null, and the reviser test checks that the concrete operation
 * type is rebuilt.
 */
package com.prironix.edp.commons.massOp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prironix.edp.commons.massOp.handlerConfig.HandlerConfig;
import com.prironix.edp.commons.massOp.handlerConfig.bulkOperation.BulkOperation;
import com.prironix.edp.commons.massOp.handlerConfig.bulkOperation.BulkOperationResultDeploymentMethod;
import com.prironix.edp.commons.massOp.handlerConfig.json.HandlerConfigurationComposer;
import com.prironix.edp.commons.massOp.handlerConfig.json.HandlerConfigurationParser;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.DeleteOperation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.codehaus.jettison.json.JSONException;
import org.junit.Test;

/**
 * The handler part of a mass operation goes to the server as JSON and is read back when a mass
 * operation is edited.
 */
public class HandlerConfigJsonTest {

	/**
	 * No file or server is involved, so any field the composer leaves out or the parser ignores
	 * shows up as its default in the returned config.
	 */
	private static HandlerConfig roundTrip(final HandlerConfig config) throws Exception {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		new HandlerConfigurationComposer().compose(config, out);
		return new HandlerConfigurationParser().parse(new ByteArrayInputStream(out.toByteArray()));
	}

	@Test
	public void bulkOperationSurvivesComposeAndParse() throws Exception {
		final HandlerConfig config = new HandlerConfig();
		config.setBulkMode(true);
		// The setters below act on the bulk operation obtained from config, and the test relies on
		// these values travelling with the config.
		final BulkOperation bulk = config.getBulkOperation();
		bulk.setBulkReport(true);
		bulk.setBulkExportDesc(true);
		bulk.setBulkReportConfigID("rc1");
		bulk.setBulkReportConfigDocDTDN("RCD 42");
		bulk.setBulkResultContainerName("Result");
		bulk.setBulkResultDeploymentMethod(BulkOperationResultDeploymentMethod.InboxArchive);

		final HandlerConfig read = roundTrip(config);
		assertTrue(read.isBulkMode());
		final BulkOperation readBulk = read.getBulkOperation();
		assertTrue(readBulk.isBulkReport());
		assertTrue(readBulk.isBulkExportDesc());
		// Delete and export were never set, so they must come back false rather than be switched
		// on by the other flags.
		assertFalse(readBulk.isBulkDelete());
		assertFalse(readBulk.isBulkExport());
		assertEquals("rc1", readBulk.getBulkReportConfigID());
		// The profile ID was never set, so it must stay null rather than come back as an empty
		// string.
		assertNull(readBulk.getBulkReportConfigProfileID());
		assertEquals("RCD 42", readBulk.getBulkReportConfigDocDTDN());
		assertEquals("Result", readBulk.getBulkResultContainerName());
		assertEquals(BulkOperationResultDeploymentMethod.InboxArchive, readBulk.getBulkResultDeploymentMethod());
	}

	@Test
	public void reviserOperationsSurviveComposeAndParse() throws Exception {
		final HandlerConfig config = new HandlerConfig();
		final DeleteOperation delete = new DeleteOperation();
		delete.setDescription("remove notes");
		delete.setElementPath("/doc/note");
		// The operation is added through the list the getter returns; there is no setter for it.
		config.getReviserOperation().getOperations().add(delete);

		final HandlerConfig read = roundTrip(config);
		// The mode was left at its default, so the parsed config must not report bulk mode.
		assertFalse(read.isBulkMode());
		assertEquals(1, read.getReviserOperation().getOperations().size());
		// The cast checks that the parser rebuilds the concrete DeleteOperation, not just a
		// generic operation.
		final DeleteOperation readDelete = (DeleteOperation) read.getReviserOperation().getOperations().get(0);
		assertEquals("remove notes", readDelete.getDescription());
		assertEquals("/doc/note", readDelete.getElementPath());
	}

	/**
	 * A "bulkConfig" object with no mode field must make parse throw JSONException.
	 */
	@Test(expected = JSONException.class)
	public void configWithoutModeIsRejected() throws Exception {
		new HandlerConfigurationParser().parse(new ByteArrayInputStream("{\"bulkConfig\":{}}".getBytes(StandardCharsets.UTF_8)));
	}
}
