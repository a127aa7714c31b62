/*
 * Checks documents on the stub server through the client's own requests: a test writes a
 * definition with one Memo type, uploads Memo documents as zip archives, and then reads, lists,
 * deletes, removes or locks them. memo builds a document's XML, upload packs one or more of them
 * into an archive and returns the server's answer, and writeDefinition stores the definition the
 * server and the reader need. Each test logs in as the first user first; the lock tests also show
 * which session and type name a read lock belongs to and what keeps it. The last test uploads an
 * attachment with a document and fetches it through its URL.
 */
package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

import com.prironix.edp.clientsession.requests.implementations.doc.GetDocumentRequest;
import com.prironix.edp.clientsession.requests.implementations.images.GetImageURLRequest;
import com.prironix.edp.clientsession.requests.implementations.login.LoginRequest;
import com.prironix.edp.clientsession.requests.implementations.login.LogoutRequest;
import com.prironix.edp.clientsession.requests.implementations.session.SyncSessionStateRequest;
import com.prironix.edp.clientsession.requests.implementations.vfs.VFSReadFileRequest;
import com.prironix.edp.clientsession.requests.implementations.vfs.VFSWriteFileRequest;
import com.prironix.edp.commons.edd.common.IEDPService;
import com.prironix.edp.commons.edd.definition.model.EDDModel;
import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.commons.edd.document.model.DocumentOrigin;
import com.prironix.edp.commons.edd.document.model.DocumentVersionInfoOperation;
import com.prironix.edp.commons.edd.document.model.IDocumentVersionInfo;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.commons.edd.readandwrite.EDDXmlReader;
import com.prironix.edp.commons.edd.readandwrite.EDPDocumentReader;
import com.prironix.edp.commons.edd.session.DynamicHostSessionInfo;
import com.prironix.edp.commons.numberranges.NumberRangeCache;
import com.prironix.edp.commons.numberranges.NumberRangeScope;
import com.prironix.edp.commons.numberranges.RequestNumberRangeAccessor;
import com.prironix.edp.desktop.requests.DocumentVersionInfoScope;
import com.prironix.edp.desktop.requests.ExtinctDocumentsRequest;
import com.prironix.edp.desktop.requests.ListDeletedDocumentsRequest;
import com.prironix.edp.desktop.requests.ListDocumentVersionsRequest;
import com.prironix.edp.desktop.uploadJob.UploadArchiveRequest;

/**
 * Documents on the replacement server: saved through the archive upload, read with the client's
 * document reader under the stored definition, versions, deletion and removal.
 */
public class DocumentHandlersTest extends AbstractStubServerTest
{
	/**
	 * One document type, Memo, whose root element Memo holds a number of the docnum data type and
	 * a subject marked as title, so a Memo's title is its subject, as the tests read back.
	 */
	static final String EDD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><DocumentDefinitions name=\"Test\" version=\"1\">"
			+ "<Namespaces><Namespace prefix=\"edp\" uri=\"http://www.prironix.com/2009/edp\"/></Namespaces>"
			+ "<DataType id=\"text\" behaviour=\"simple\" basetype=\"string\"/><DataType id=\"number\" behaviour=\"docnum\" basetype=\"string\"/>"
			+ "<Document id=\"Memo\"><Element localname=\"Memo\" datatype=\"text\" min=\"1\" max=\"1\">"
			+ "<Element localname=\"number\" datatype=\"number\" min=\"1\" max=\"1\"/>"
			+ "<Element localname=\"subject\" datatype=\"text\" min=\"1\" max=\"1\" title=\"true\"/></Element></Document></DocumentDefinitions>";

	/**
	 * Declares windows-1252 while upload encodes with ISO-8859-1; both agree on the plain ASCII
	 * text these tests use. With p_bDelete the EDPDocProAction delete instruction is inserted,
	 * which the deletion test uploads to mark a document deleted.
	 */
	static String memo(final String p_strNumber, final String p_strSubject, final boolean p_bDelete)
	{
		return "<?xml version=\"1.0\" encoding=\"windows-1252\"?><Memo xmlns:edp=\"http://www.prironix.com/2009/edp\" edp:eddVersion=\"1\">"
				+ (p_bDelete ? "<?EDPDocProAction delete?>" : "") + "<number>" + p_strNumber + "</number><subject>" + p_strSubject + "</subject></Memo>";
	}

	/** Writes the definition and uploads the documents as one archive, as the upload job does. */
	static boolean upload(final DynamicHostSessionInfo p_session, final File p_dir, final String... p_documents) throws Exception
	{
		// The archive is created under the test's temporary folder, so it is removed together with
		// the server's data.
		final File zip = File.createTempFile("job", ".zip", p_dir);
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip)))
		{
			for (int i = 0; i < p_documents.length; i++)
			{
				// Entries are named by position: 0.edp-document.xml, 1.edp-document.xml and so on.
				out.putNextEntry(new ZipEntry(i + ".edp-document.xml"));
				out.write(p_documents[i].getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		// True when the server stored the archive; the lock test expects false when another user
		// holds the lock.
		return send(new UploadArchiveRequest(p_session, zip, "user")).getResult();
	}

	static void writeDefinition(final DynamicHostSessionInfo p_session)
	{
		// Stores the definition where the client reads it and fails unless the first attachment
		// was handled.
		assertTrue(send(new VFSWriteFileRequest(p_session, "customer/desktop/edd.xml", EDD.getBytes(StandardCharsets.UTF_8))).getAttachments().get(0).isHandled());
	}

	@Test
	public void savingTwiceGivesTwoVersionsAndTheLatestIsRead() throws Exception
	{
		final DynamicHostSessionInfo session = login();
		writeDefinition(session);
		// The same number 7 uploaded twice gives one document with two versions.
		assertTrue(upload(session, m_Folder.getRoot(), memo("7", "First", false)));
		assertTrue(upload(session, m_Folder.getRoot(), memo("7", "Second", false)));

		// Versions come oldest first, so index 1 is the latest save.
		final List<IDocumentVersionInfo> versions = send(new ListDocumentVersionsRequest(session, new DTDN("Memo", "7"))).getDocumentVersionInfos();
		assertEquals(2, versions.size());
		assertEquals("First", versions.get(0).getTitle());
		assertEquals("Second", versions.get(1).getTitle());
		assertEquals(USER, versions.get(1).getUpdatedBy());

		// read as the program does: the definition from the server, the document through EDPDocumentReader
		final IEDPService service = (IEDPService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IEDPService.class },
				(proxy, method, args) -> "getActiveSession".equals(method.getName()) ? session
						: "getNumberRangeCache".equals(method.getName()) ? new NumberRangeCache(new RequestNumberRangeAccessor(session, NumberRangeScope.user)) : null);
		final EDDModel edd = new EDDModel("", "", service);
		// The definition is read back from the server rather than from the constant, so the test
		// also covers the stored copy.
		new EDDXmlReader(edd).parseEDD(new ByteArrayInputStream(send(new VFSReadFileRequest(session, "customer/desktop/edd.xml")).getFileData()));
		// The lambda reads the returned stream with EDPDocumentReader under the parsed definition;
		// the final true asks for the lock the assertions below check.
		final GetDocumentRequest get = send(new GetDocumentRequest(session, "Memo", "7",
				(in, s) -> new EDPDocumentReader(edd).readEDPDocFile(in, DocumentOrigin.doDatabase), true));
		final IEDPDocument doc = get.getDocument();
		assertNotNull(doc);
		assertEquals("Second", doc.getTitle());
		// the lock the read acquired is this user's on this client
		assertEquals(USER, doc.getForeignLockOwner());
		assertEquals(session.getClientID(), doc.getClientID());
	}

	@Test
	public void deletedDocumentIsListedUntilItIsRemoved() throws Exception
	{
		final DynamicHostSessionInfo session = login();
		writeDefinition(session);
		// Both documents are stored first; only 5003 is then marked deleted.
		assertTrue(upload(session, m_Folder.getRoot(), memo("1", "Kept", false), memo("5003", "Gone", false)));
		// Deleting is a second upload of the same number carrying the delete instruction.
		assertTrue(upload(session, m_Folder.getRoot(), memo("5003", "Gone", true)));

		final ListDeletedDocumentsRequest deleted = send(new ListDeletedDocumentsRequest(session));
		// Only 5003 counts as deleted; document 1 is still live.
		assertEquals(1, deleted.getTotalCount());
		assertEquals(new DTDN("Memo", "5003"), deleted.getDeletedDocuments().get(0).getDTDN());
		// The deletion is kept as a second version whose operation is DELETED.
		assertEquals(DocumentVersionInfoOperation.DELETED, send(new ListDocumentVersionsRequest(session, new DTDN("Memo", "5003")))
				.getDocumentVersionInfos().get(1).getOperation());
		// the number filter as the dialog sends it: the typed part of a number between '*'
		final ListDeletedDocumentsRequest part = new ListDeletedDocumentsRequest(session);
		// "*00*" matches 5003, which contains "00".
		part.setDocumentNumber("*00*");
		assertEquals(1, send(part).getTotalCount());
		final ListDeletedDocumentsRequest none = new ListDeletedDocumentsRequest(session);
		// "*1*" finds nothing: 5003 contains no '1', and document 1 is not deleted.
		none.setDocumentNumber("*1*");
		assertEquals(0, send(none).getTotalCount());

		final ExtinctDocumentsRequest extinct = new ExtinctDocumentsRequest(session);
		// Scope ALL removes every deleted document.
		extinct.setScope(DocumentVersionInfoScope.ALL);
		assertEquals(200, send(extinct).getResponseCode());
		assertEquals(0, send(new ListDeletedDocumentsRequest(session)).getTotalCount());
		// After removal the deleted document has no versions left.
		assertTrue(send(new ListDocumentVersionsRequest(session, new DTDN("Memo", "5003"))).getDocumentVersionInfos().isEmpty());
		// The live document keeps its single version.
		assertEquals(1, send(new ListDocumentVersionsRequest(session, new DTDN("Memo", "1"))).getDocumentVersionInfos().size());
	}

	@Test
	public void documentLockedByAnotherUserIsNotSaved() throws Exception
	{
		final DynamicHostSessionInfo session = login();
		writeDefinition(session);
		assertTrue(upload(session, m_Folder.getRoot(), memo("3", "Mine", false)));
		// Reading with a lock; the reader returns null because only the lock matters here.
		send(new GetDocumentRequest(session, "Memo", "3", (in, s) -> null, true));

		m_Server.getUsers().createUser("other", "pw", "Other");
		final LoginRequest otherLogin = sendLogin("other", "pw");
		final DynamicHostSessionInfo other = new DynamicHostSessionInfo(m_Server.getBaseURL(), null);
		// Only the session id is set; no client id is given for the other user.
		other.setSessionID(otherLogin.getResult().getSID());
		// The other user's save fails while the first user holds the lock.
		assertFalse(upload(other, m_Folder.getRoot(), memo("3", "Theirs", false)));
		// Still one version: the rejected save stored nothing.
		assertEquals(1, send(new ListDocumentVersionsRequest(session, new DTDN("Memo", "3"))).getDocumentVersionInfos().size());
	}

	@Test
	public void keepAliveKeepsLocksOfOpenDocumentsOnly() throws Exception
	{
		final DynamicHostSessionInfo session = login();
		writeDefinition(session);
		assertTrue(upload(session, m_Folder.getRoot(), memo("4", "Open", false), memo("5", "Closed", false)));
		// Both documents are read with locks.
		send(new GetDocumentRequest(session, "Memo", "4", (in, s) -> null, true));
		send(new GetDocumentRequest(session, "Memo", "5", (in, s) -> null, true));

		// Syncing with only document 4 open keeps its lock; the lock on 5 is not reported back.
		assertEquals(Set.of(new DTDN("Memo", "4")), send(new SyncSessionStateRequest(session, Set.of(new DTDN("Memo", "4")))).getLocks());
		// Syncing with no open documents leaves no locks.
		assertTrue(send(new SyncSessionStateRequest(session, Set.of())).getLocks().isEmpty());
	}

	@Test
	public void openDocumentStaysLockedUnderTheNameTheClientGivesItsType() throws Exception
	{
		// a type whose id differs from its root element: the client names the type by the root element
		final DynamicHostSessionInfo session = login();
		// Same definition, but the type id becomes Note while its root element stays Memo.
		assertTrue(send(new VFSWriteFileRequest(session, "customer/desktop/edd.xml", EDD.replace("Document id=\"Memo\"", "Document id=\"Note\"")
				.getBytes(StandardCharsets.UTF_8))).getAttachments().get(0).isHandled());
		assertTrue(upload(session, m_Folder.getRoot(), memo("8", "New", false)));
		// Read by the type id Note, which takes the lock.
		send(new GetDocumentRequest(session, "Note", "8", (in, s) -> null, true));

		// The lock is kept and reported under the root element's name, Memo.
		assertEquals(Set.of(new DTDN("Memo", "8")), send(new SyncSessionStateRequest(session, Set.of(new DTDN("Memo", "8")))).getLocks());
	}

	@Test
	public void secondSessionsLogoutKeepsTheLocksOfTheFirst() throws Exception
	{
		final DynamicHostSessionInfo session = login();
		writeDefinition(session);
		assertTrue(upload(session, m_Folder.getRoot(), memo("6", "Open", false)));
		// The first session locks document 6 by reading it.
		send(new GetDocumentRequest(session, "Memo", "6", (in, s) -> null, true));

		// following a reference: a short second session of the same user, logged out again
		send(new LogoutRequest(login()));
		// The lock taken in the first session survives the second session's logout.
		assertEquals(Set.of(new DTDN("Memo", "6")), send(new SyncSessionStateRequest(session, Set.of(new DTDN("Memo", "6")))).getLocks());
	}

	@Test
	public void mediumOfTheDocumentsIdIsFoundUnderItsUploadedFileName() throws Exception
	{
		final DynamicHostSessionInfo session = login();
		writeDefinition(session);
		// the upload job's archive: the attachment as value + file extension, then the document holding the value
		final File zip = File.createTempFile("job", ".zip", m_Folder.getRoot());
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip)))
		{
			out.putNextEntry(new ZipEntry("M-0001.txt"));
			out.write("attached text".getBytes(StandardCharsets.UTF_8));
			out.putNextEntry(new ZipEntry("0.edp-document.xml"));
			out.write(memo("9", "M-0001", false).getBytes(StandardCharsets.ISO_8859_1));
		}
		// The whole archive is uploaded in one request and must be accepted.
		assertTrue(send(new UploadArchiveRequest(session, zip, "user")).getResult());

		// asked as ImageCache asks: the id URL-encoded, size master
		final URL url = send(new GetImageURLRequest(session, URLEncoder.encode("M-0001", "UTF-8"), "master")).getImageURL();
		assertNotNull(url);
		// The URL's path ends with the attachment's uploaded file name.
		assertTrue(url.getPath().endsWith("/M-0001.txt"));
		try (InputStream in = url.openStream())
		{
			// Reading the URL gives back the uploaded bytes.
			assertEquals("attached text", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
