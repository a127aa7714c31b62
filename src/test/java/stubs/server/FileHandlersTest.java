/*
 * Checks file storage and the definition lock on the stub server: the definition file can be read
 * before anything is written, reads back byte for byte after a write and appears in a directory
 * listing with its size. A missing file answers 404 with no body, and the definition lock has one
 * owner until that owner releases it.
 */
package stubs.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import com.prironix.edp.clientsession.requests.implementations.vfs.VFSListFilesRequest;
import com.prironix.edp.clientsession.requests.implementations.vfs.VFSReadFileRequest;
import com.prironix.edp.clientsession.requests.implementations.vfs.VFSWriteFileRequest;
import com.prironix.edp.commons.edd.definition.model.EDDModel;
import com.prironix.edp.commons.edd.readandwrite.EDDXmlReader;
import com.prironix.edp.commons.edd.requests.AcquireEDDLockRequest;
import com.prironix.edp.commons.edd.requests.ReleaseEDDLockRequest;
import com.prironix.edp.commons.edd.session.DynamicHostSessionInfo;

/**
 * Files and document definitions on the replacement server.
 */
public class FileHandlersTest extends AbstractStubServerTest
{
	/**
	 * The definition's path; DocumentHandlersTest.EDD, used below, is its content.
	 */
	private static final String EDD = "customer/desktop/edd.xml";

	@Test
	public void definitionIsThereAtFirstStartAndReadsBackWhatWasWritten() throws Exception
	{
		final DynamicHostSessionInfo session = login();
		// the client loads the definition at start as EDDProvider does
		final EDDModel empty = new EDDModel("", "", null);
		new EDDXmlReader(empty).parseEDD(new ByteArrayInputStream(send(new VFSReadFileRequest(session, EDD)).getFileData()));
		// Before any write the server already answers with a definition that has no document
		// types.
		assertTrue(empty.getDocDefManager().getDocDefs().isEmpty());

		final byte[] definition = DocumentHandlersTest.EDD.getBytes(StandardCharsets.UTF_8);
		assertTrue(send(new VFSWriteFileRequest(session, EDD, definition)).getAttachments().get(0).isHandled());
		assertArrayEquals(definition, send(new VFSReadFileRequest(session, EDD)).getFileData());
		// Lists the directory filtered by the file name, so exactly the one written file is
		// expected.
		final VFSListFilesRequest list = send(new VFSListFilesRequest(session, "customer/desktop/", "edd.xml"));
		assertEquals(1, list.getVFSFileInfos().size());
		// The listed size equals the number of bytes written.
		assertEquals(definition.length, list.getVFSFileInfos().get(0).getSize());
	}

	@Test
	public void missingFileIsNotFoundWithEmptyBody()
	{
		final VFSReadFileRequest read = send(new VFSReadFileRequest(login(), "customer/desktop/dashboard/db-dashboard.xml"));
		assertEquals(404, read.getResponseCode());
		// The body may come back null or empty; both count as zero length.
		assertEquals(0, read.getFileData() == null ? 0 : read.getFileData().length);
	}

	@Test
	public void definitionLockHasOneOwner() throws Exception
	{
		final DynamicHostSessionInfo session = login();
		final AcquireEDDLockRequest mine = new AcquireEDDLockRequest(session, USER);
		mine.run();
		assertEquals(USER, mine.getLockOwner());
		final AcquireEDDLockRequest theirs = new AcquireEDDLockRequest(session, "other");
		theirs.run();
		// A second requester does not get the lock; the answer names the first owner.
		assertEquals(USER, theirs.getLockOwner());
		final ReleaseEDDLockRequest release = new ReleaseEDDLockRequest(session, USER);
		release.run();
		// After the owner releases it, the owner comes back as an empty string.
		assertEquals("", release.getLockOwner());
	}
}
