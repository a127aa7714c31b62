/*
 * Runs a local HttpServer on a free port that records the method, path, raw query and body of the
 * last request. It answers with the status, optional EWS-Error header and body the test set
 * beforehand. Each test builds a request for a DynamicHostSessionInfo pointing at that server and
 * sends it synchronously with EdpsRequester or EDPRequester. It then checks what was sent and what
 * the request read from the answer. A test must set m_strAnswer before sending, because the
 * handler calls getBytes on it.
 */
package com.prironix.edp.clientsession.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prironix.edp.clientsession.requests.implementations.doc.ShowDocRequest;
import com.prironix.edp.clientsession.requests.implementations.htmlviews.ShowHTMLDocumentRequest;
import com.prironix.edp.clientsession.requests.implementations.htmlviews.ShowHTMLResultPageRequest;
import com.prironix.edp.clientsession.requests.implementations.htmlviews.ShowStaticHTMLRequest;
import com.prironix.edp.clientsession.requests.implementations.numberrange.NextAutoNumberRequest;
import com.prironix.edp.clientsession.requests.implementations.report.DeleteReportConfigurationRequest;
import com.prironix.edp.clientsession.requests.implementations.results.GetResultsRequest;
import com.prironix.edp.clientsession.requests.implementations.search.SearchDefineRequest;
import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.commons.edd.session.DynamicHostSessionInfo;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.desktop.requests.ListDeletedDocumentsRequest;
import com.prironix.edp.desktop.requests.ListDocumentVersionsRequest;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpResponse;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * One request of each XML base class, and one of AbstractSimpleRequest, sent to a listener inside
 * the test: what travels, and what the request reads from the answer.
 */
public class XmlRequestsTest {

	/**
	 * Started fresh in start and stopped in stop, so each test gets its own port.
	 */
	private HttpServer m_Server;
	private DynamicHostSessionInfo m_Session;

	/**
	 * Filled by the server handler from the last exchange; tests read them after syncSendRequest
	 * returns.
	 */
	private String m_strMethod;
	private String m_strPath;
	private String m_strQuery;
	private String m_strBody;

	/**
	 * What the handler answers: status 200 unless a test changes it, an EWS-Error header only when
	 * m_strEwsError is not null, and m_strAnswer as the body.
	 */
	private int m_iStatus = 200;
	private String m_strEwsError;
	private String m_strAnswer;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port; the session URL and the simple request's URL
		// read it back from getAddress.
		m_Server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		m_Server.createContext("/", exchange -> {
			m_strMethod = exchange.getRequestMethod();
			m_strPath = exchange.getRequestURI().getPath();
			// The raw query keeps its percent-encoding, so assertions compare encoded text such as
			// %7Bs1%7D for {s1}.
			m_strQuery = exchange.getRequestURI().getRawQuery();
			m_strBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (m_strEwsError != null)
				exchange.getResponseHeaders().add("EWS-Error", m_strEwsError);
			final byte[] answer = m_strAnswer.getBytes(StandardCharsets.UTF_8);
			// The declared length is the byte count of the UTF-8 answer, not its character count.
			exchange.sendResponseHeaders(m_iStatus, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		m_Server.start();
		// The session ID and client ID set here come first in the requests below, as sid and
		// clientid.
		m_Session = new DynamicHostSessionInfo("http://127.0.0.1:" + m_Server.getAddress().getPort(), null);
		m_Session.setSessionID("{s1}");
		m_Session.setClientID("{c1}");
	}

	@After
	public void stop() {
		m_Server.stop(0);
	}

	@Test
	public void edpsRequestSendsItsParametersAndParsesTheAnswer() {
		m_strAnswer = "<?xml version='1.0' encoding='UTF-8'?><result><newId>A 7</newId></result>";
		final NextAutoNumberRequest request = new NextAutoNumberRequest(m_Session, "Range 1");

		assertTrue(new EdpsRequester<NextAutoNumberRequest>().syncSendRequest(request));

		assertEquals("GET", m_strMethod);
		assertEquals("/ews/desktopGetNextAutoNumber", m_strPath);
		// Braces and spaces arrive percent-encoded: {s1} becomes %7Bs1%7D and 'Range 1' becomes
		// Range%201.
		assertTrue(m_strQuery, m_strQuery.startsWith("sid=%7Bs1%7D&clientid=%7Bc1%7D&"));
		assertTrue(m_strQuery, m_strQuery.contains("name=Range%201"));
		assertEquals(200, request.getResponseCode());
		assertEquals("A 7", request.getAutoNum());
		assertNull(request.getError());
	}

	@Test
	public void badStatusIsReportedWithTheServersMessage() {
		// With a 500 status, syncSendRequest returns false. The EWS-Error header is URL-decoded,
		// so Kein%20Zugriff reads as Kein Zugriff.
		m_iStatus = 500;
		m_strEwsError = "Kein%20Zugriff";
		m_strAnswer = "<result><newId>1</newId></result>";
		final NextAutoNumberRequest request = new NextAutoNumberRequest(m_Session, "R");

		assertFalse(new EdpsRequester<NextAutoNumberRequest>().syncSendRequest(request));

		assertEquals(500, request.getResponseCode());
		assertEquals("Kein Zugriff", request.getEWSErrorMessage());
		// The body holds a newId, yet nothing is read from it when the status is bad.
		assertNull(request.getAutoNum());
		assertFalse(request.getRequestInfos().isEmpty());
	}

	@Test
	public void malformedAnswerIsKeptAsError() {
		// The newId element is never closed, so parsing fails and the failure is kept on the
		// request instead of being thrown.
		m_strAnswer = "<result><newId>1</result>";
		final NextAutoNumberRequest request = new NextAutoNumberRequest(m_Session, "R");

		new EdpsRequester<NextAutoNumberRequest>().syncSendRequest(request);

		assertNotNull(request.getError());
		assertFalse(request.getRequestInfos().isEmpty());
	}

	@Test
	public void edpRequestPostsAFormAndReadsTheErrorMessage() {
		// An err element tells the request that the delete did not succeed, even with status 200.
		m_strAnswer = "<result><err msg='in use'/></result>";
		final DeleteReportConfigurationRequest request = new DeleteReportConfigurationRequest(m_Session, 5);

		assertTrue(new EDPRequester<DeleteReportConfigurationRequest>().syncSendRequest(request));

		assertEquals("POST", m_strMethod);
		assertEquals("/ews/DeleteReportConfiguration", m_strPath);
		// EDPRequester sends the session fields and the parameters as a form-encoded POST body
		// rather than as a query.
		assertEquals("sid=%7Bs1%7D&clientid=%7Bc1%7D&id=5", m_strBody);
		assertEquals(200, request.getResponseCode());
		assertFalse(request.deleteSuccessfull());
	}

	@Test
	public void deletedDocumentsListKeepsTheServersCode() {
		m_strAnswer = "<deletedDocs count='0'/>";
		final ListDeletedDocumentsRequest request = new ListDeletedDocumentsRequest(m_Session);

		assertTrue(new EdpsRequester<ListDeletedDocumentsRequest>().syncSendRequest(request));

		assertEquals(200, request.getResponseCode());
		assertEquals(0, request.getTotalCount());
	}

	@Test
	public void documentVersionsListKeepsTheServersCode() {
		m_strAnswer = "<docVersions dt='Memo' dn='7'/>";
		final ListDocumentVersionsRequest request = new ListDocumentVersionsRequest(m_Session, new DTDN("Memo", "7"));

		assertTrue(new EdpsRequester<ListDocumentVersionsRequest>().syncSendRequest(request));

		assertEquals(200, request.getResponseCode());
		assertTrue(request.getDocumentVersionInfos().isEmpty());
	}

	@Test
	public void showDocKeepsTheServersCode() {
		m_strAnswer = "<Memo><subject>S</subject></Memo>";
		final ShowDocRequest request = new ShowDocRequest(m_Session, 1);

		assertTrue(new EDPRequester<ShowDocRequest>().syncSendRequest(request));

		assertEquals(200, request.getResponceCode());
	}

	@Test
	public void htmlViewsKeepTheServersCode() {
		m_strAnswer = "<html/>";
		final ShowHTMLDocumentRequest request = new ShowHTMLDocumentRequest(m_Session, "Memo", "1", null, null, null, null);
		final ShowHTMLResultPageRequest page = new ShowHTMLResultPageRequest(m_Session, 1, "10", null);
		final ShowStaticHTMLRequest staticPage = new ShowStaticHTMLRequest(m_Session, "start");

		assertTrue(new EDPRequester<ShowHTMLDocumentRequest>().syncSendRequest(request));
		assertTrue(new EDPRequester<ShowHTMLResultPageRequest>().syncSendRequest(page));
		assertTrue(new EDPRequester<ShowStaticHTMLRequest>().syncSendRequest(staticPage));

		assertEquals(200, request.getResponseCode());
		assertEquals(200, page.getResponseCode());
		assertEquals(200, staticPage.getResponseCode());
	}

	@Test
	public void searchRequestsKeepTheServersCode() {
		m_strAnswer = "<results/>";
		final SearchDefineRequest search = new SearchDefineRequest(m_Session, "Alpha", null, false);
		final GetResultsRequest results = new GetResultsRequest(m_Session, 1, 10);

		// The return values are not checked here; only the response codes kept on each request
		// are.
		new EdpsRequester<SearchDefineRequest>().syncSendRequest(search);
		new EdpsRequester<GetResultsRequest>().syncSendRequest(results);

		assertEquals(200, search.getResponseCode());
		assertEquals(200, results.getResponceCode());
	}

	@Test(expected = RequestException.class)
	public void simpleRequestThrowsTheServersRefusal() throws Exception {
		m_iStatus = 404;
		m_strAnswer = "unknown";
		// An anonymous AbstractSimpleRequest that GETs an unknown path. The server answers with
		// 404, so throwExceptionWhenNot200 throws the RequestException the test expects from run.
		new AbstractSimpleRequest(m_Session) {
			@Override
			protected HttpMethod getMethod() {
				return HttpMethod.GET;
			}

			@Override
			protected String getUrl() {
				return "http://127.0.0.1:" + m_Server.getAddress().getPort() + "/unknown";
			}

			@Override
			protected void handleResponse(HttpResponse response) throws Exception {
				throwExceptionWhenNot200(response);
			}
		}.run();
	}
}
