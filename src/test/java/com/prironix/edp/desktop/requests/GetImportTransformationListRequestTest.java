package com.prironix.edp.desktop.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import stubs.server.AbstractStubServerTest;

/**
 * The list of import transformations as the import wizard asks the replacement server for it.
 */
public class GetImportTransformationListRequestTest extends AbstractStubServerTest {

	@Test
	public void theServersCodeIsKept() throws Exception {
		final GetImportTransformationListRequest request = send(new GetImportTransformationListRequest(loginActiveSession("")));

		assertEquals(200, request.getResponseCode());
		assertTrue(request.getImportTransformationIDs().isEmpty());
	}
}
