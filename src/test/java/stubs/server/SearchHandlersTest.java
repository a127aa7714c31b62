/*
 * Searches over memos stored through the helpers of DocumentHandlersTest: session searches with
 * include and exclude terms, paging, wildcards, descriptor lists filtered by state or prefix, and
 * search tree levels. storeMemos logs in, writes the definition and uploads three memos with the
 * subjects "Annual report", "Monthly report" and "Invoice". Most tests start from it, and the
 * wildcard test stores its own two memos. SUBJECT names the subject index in queries and
 * descriptor requests.
 */
package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.stream.Stream;

import org.junit.Test;

import com.prironix.edp.clientsession.requests.implementations.descriptors.DescriptorStatus;
import com.prironix.edp.clientsession.requests.implementations.descriptors.GetDescriptorsRequest;
import com.prironix.edp.clientsession.requests.implementations.restapi.indexes.SetDescriptorStatusRequest;
import com.prironix.edp.clientsession.requests.implementations.login.Category;
import com.prironix.edp.clientsession.requests.implementations.login.LevelDetail;
import com.prironix.edp.clientsession.requests.implementations.results.GetResultsRequest;
import com.prironix.edp.clientsession.requests.implementations.results.QueryResult;
import com.prironix.edp.clientsession.requests.implementations.search.SearchDefineRequest;
import com.prironix.edp.clientsession.requests.implementations.searchtree.GetTreeNodeListRequest;
import com.prironix.edp.clientsession.requests.implementations.searchtree.TreeNode;
import com.prironix.edp.commons.edd.session.DynamicHostSessionInfo;
import com.prironix.edp.commons.search.ClientIndexInfo;
import com.prironix.edp.commons.search.QueryElement;

/**
 * Search over the stored documents on the replacement server: the session's search, paging its
 * results, the search tree, and the descriptors of an index with their states.
 */
public class SearchHandlersTest extends AbstractStubServerTest
{
	private static final ClientIndexInfo SUBJECT = new ClientIndexInfo("subject", "Subject", false, false);

	private DynamicHostSessionInfo storeMemos() throws Exception
	{
		final DynamicHostSessionInfo session = login();
		DocumentHandlersTest.writeDefinition(session);
		// upload must report success, or the counts the tests expect would not hold.
		assertTrue(DocumentHandlersTest.upload(session, m_Folder.getRoot(), DocumentHandlersTest.memo("1", "Annual report", false),
				DocumentHandlersTest.memo("2", "Monthly report", false), DocumentHandlersTest.memo("3", "Invoice", false)));
		return session;
	}

	@Test
	public void searchIsPagedFromTheSession() throws Exception
	{
		final DynamicHostSessionInfo session = storeMemos();
		// "report" matches the two report memos. The excluded "monthly" removes "Monthly report",
		// which leaves 1 hit and shows the match ignores case. The element's own hits stay 2
		// because they are counted before the exclusion.
		final SearchDefineRequest search = send(new SearchDefineRequest(session,
				List.of(new QueryElement(SUBJECT, "report", 0, false), new QueryElement(SUBJECT, "monthly", 0, true)), null, false));
		assertEquals(1, search.getSearchDefineResult().getTotalHits());
		assertEquals(2, search.getSearchDefineResult().getQueryElements().get(0).getHits());
		assertTrue(search.getSearchDefineResult().getQueryElements().get(1).isExclude());

		// A new search replaces the session's search. The page request then reads from it: of its
		// 2 hits, a single row with number 2, "Monthly report", comes back.
		send(new SearchDefineRequest(session, List.of(new QueryElement(SUBJECT, "report", 0, false)), null, false));
		final GetResultsRequest page = send(new GetResultsRequest(session, 2, 1));
		assertEquals(2, page.getResult().getTotalHits());
		final List<QueryResult> rows = page.getResult().getResults();
		assertEquals(1, rows.size());
		assertEquals(2, rows.get(0).getNumero());
		assertEquals("Monthly report", rows.get(0).getTitle());
	}

	@Test
	public void wildcardFitsWordsOfTheValue() throws Exception
	{
		final DynamicHostSessionInfo session = login();
		DocumentHandlersTest.writeDefinition(session);
		assertTrue(DocumentHandlersTest.upload(session, m_Folder.getRoot(), DocumentHandlersTest.memo("1", "Alpen Holz Werk", false),
				DocumentHandlersTest.memo("2", "Gruen Glas Alpen", false)));
		// Traced against "Alpen Holz Werk" and "Gruen Glas Alpen". "Hol*", "*Holz" and "*ue*" hit
		// one memo each, "Alpen*" hits both, and plain "holz" matches the whole word regardless of
		// case. "Zzz*" finds none. "Alpen Hol*" fits consecutive words of the first memo, but "pen
		// Hol*" fits nothing, because its first word must be a whole word of the value.
		assertEquals(List.of(1, 1, 1, 2, 1, 0, 1, 0), Stream.of("Hol*", "*Holz", "*ue*", "Alpen*", "holz", "Zzz*", "Alpen Hol*", "pen Hol*")
				.map(q -> send(new SearchDefineRequest(session, List.of(new QueryElement(SUBJECT, q, 0, false)), null, false)).getSearchDefineResult().getTotalHits())
				.toList());
	}

	@Test
	public void descriptorStatesFilterTheDescriptorList() throws Exception
	{
		final DynamicHostSessionInfo session = storeMemos();
		// After "Invoice" is set through this request, it is the only descriptor in the ACCEPTED
		// state.
		new SetDescriptorStatusRequest(session, "subject", List.of(), List.of("Invoice"), List.of("Annual report")).run();

		// Filtering by ALL still counts all three subjects, whatever their state.
		final GetDescriptorsRequest all = send(new GetDescriptorsRequest(session, null, SUBJECT, "", 0, -1, DescriptorStatus.ALL, 1, 10, true));
		assertEquals(3, all.getCount());
		final GetDescriptorsRequest accepted = send(new GetDescriptorsRequest(session, null, SUBJECT, "", 0, -1, DescriptorStatus.ACCEPTED, 1, 10, true));
		assertEquals(1, accepted.getDescriptors().size());
		assertEquals("Invoice", accepted.getDescriptors().get(0).getDescriptor());
		// The reference count 1 means one stored memo carries that subject.
		assertEquals(1, accepted.getDescriptors().get(0).getRefCount());
	}

	@Test
	public void typeAndNumberIndexSuggestsTheStoredDocuments() throws Exception
	{
		final DynamicHostSessionInfo session = storeMemos();
		// as the open document dialog asks for the suggestions of "Memo"
		final GetDescriptorsRequest suggests = send(new GetDescriptorsRequest(session, null, new ClientIndexInfo("xdbdtdn", "xdbdtdn", true, false), "Memo",
				1, -1, DescriptorStatus.ALL, 1, 20, false));
		assertEquals(List.of("Memo 1", "Memo 2", "Memo 3"), suggests.getDescriptors().stream().map(d -> d.getDescriptor()).toList());
	}

	@Test
	public void searchTreeLevelsNarrowByTheParentNode() throws Exception
	{
		final DynamicHostSessionInfo session = storeMemos();
		// The category has two levels, document type then subject.
		final Category category = new Category("Memos", Category.CategoryMode.SINGLE);
		final LevelDetail types = new LevelDetail("doctype", false);
		final LevelDetail subjects = new LevelDetail("subject", false);
		category.addLevelIndex(types);
		category.addLevelIndex(subjects);
		// The first request fills the category itself with its type nodes. There is one, Memo,
		// covering all 3 memos.
		send(new GetTreeNodeListRequest(session, category, types, List.of()));
		assertEquals(1, category.getNodes().size());
		final TreeNode memos = category.getNodes().get(0);
		assertEquals(3, memos.getRefCount());

		// Asking the subject level under the Memo node, narrowed by the query "report", gives two
		// children: the two report subjects, without "Invoice".
		send(new GetTreeNodeListRequest(session, memos, subjects, List.of(new QueryElement(SUBJECT, "report", 0, false))));
		assertEquals(2, memos.getChildren().size());
	}
}
