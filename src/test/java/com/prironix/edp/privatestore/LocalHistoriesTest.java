package com.prironix.edp.privatestore;

import static org.junit.Assert.assertEquals;

import com.prironix.edp.commons.search.ClientIndexInfo;
import com.prironix.edp.desktop.worklists.ui.queries.QueryListUIManager;
import com.prironix.edp.privatestore.creatableslist.CreatableDocTypeRefList;
import com.prironix.edp.privatestore.creatableslist.IBOCreatableDocTypeRefList;
import com.prironix.edp.privatestore.creatableslist.workflow.CreatableWorkflowManager;
import com.prironix.edp.privatestore.doclist.DocRef;
import com.prironix.edp.privatestore.doclist.DocRefList;
import com.prironix.edp.privatestore.doclist.IBODocRefList;
import com.prironix.edp.privatestore.doclist.workflow.DocWorkflowManager;
import com.prironix.edp.privatestore.manager.IPrivatestoreManager;
import com.prironix.edp.privatestore.querylist.IBOQueryList;
import com.prironix.edp.privatestore.querylist.QueryDefinition;
import com.prironix.edp.privatestore.querylist.QueryElement;
import com.prironix.edp.privatestore.querylist.QueryList;
import com.prironix.edp.privatestore.querylist.workflow.QueryWorkflowManager;
import com.prironix.edp.ui.osgi.EventBrokerManager;
import com.prironix.edp.ui.search.model.SearchModel;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.BundleContext;

/**
 * The local histories of the private store fill through the workflow managers, called as the
 * document editor (open, final save), the query list manager (a search run) and the new-document
 * dialog (a document created, a type made favourite) call them.
 */
public class LocalHistoriesTest
{
	@Rule
	public TemporaryFolder m_Tmp = new TemporaryFolder();

	private final StoreFixture m_Store = new StoreFixture();

	private IPrivatestoreManager m_Manager;

	@Before
	public void setUp() throws Exception
	{
		dropManagers();
		StoreFixture.login(m_Tmp.newFolder("user"));
		m_Manager = m_Store.start();
	}

	@After
	public void tearDown() throws Exception
	{
		m_Store.stop();
	}

	/** Two opened documents, one of them saved, are in the history after the program starts again. */
	@Test
	public void openedAndSavedDocumentsAreKeptInTheHistory() throws Exception
	{
		DocWorkflowManager.getInstance().docOpened("CT", "1", "Contract Miller");
		DocWorkflowManager.getInstance().docOpened("CT", "2", "Contract Smith");
		DocWorkflowManager.getInstance().docSaved("CT", "2", "Contract Smith");

		m_Store.stop();
		dropManagers();
		final IBODocRefList docs = m_Store.start().getBODocRefList();

		final DocRefList history = docs.getDocRefList(IBODocRefList.NAME_LIST_HISTORY);
		assertEquals(2, docs.getDocRefsCounted(history, null));
		final Map<String, DocRef> byNumber = new HashMap<>();
		for (int i = 0; i < 2; i++)
		{
			final DocRef doc = docs.getDocRef(history, i, null);
			byNumber.put(doc.getDocNumber(), doc);
		}
		assertEquals("Contract Miller", byNumber.get("1").getDocTitle());
		assertEquals(DocWorkflowManager.STATE_ID_HISTORY_OPENED, byNumber.get("1").getStateID());
		assertEquals(DocWorkflowManager.STATE_ID_HISTORY_MODIFIED, byNumber.get("2").getStateID());
		assertEquals(0, docs.getDocRefsCounted(docs.getDocRefList(IBODocRefList.NAME_LIST_FAVORITES), null));
	}

	/** Each search run is listed once, with the index and text it runs again with. */
	@Test
	public void searchRunsAreListedOnceEach() throws Exception
	{
		QueryWorkflowManager.getInstance().queryExecuted(query("NAME", "Miller"));
		QueryWorkflowManager.getInstance().queryExecuted(query("NAME", "Smith"));
		QueryWorkflowManager.getInstance().queryExecuted(query("TYPE", "CT"));
		QueryWorkflowManager.getInstance().queryExecuted(query("NAME", "Miller"));

		final IBOQueryList queries = m_Manager.getBOQueryList();
		final QueryList history = queries.getQueryList(IBOQueryList.NAME_LIST_HISTORY);
		assertEquals(3, queries.getQueryDefinitionsCounted(history, null));
		final Map<String, QueryElement> byExpression = new HashMap<>();
		for (int i = 0; i < 3; i++)
		{
			final QueryDefinition read = queries.getQueryDefinition(history, i, null);
			assertEquals(QueryWorkflowManager.STATE_ID_HISTORY_EXECUTED, read.getStateID());
			byExpression.put(read.getQueryElements().get(0).getExpression(), read.getQueryElements().get(0));
		}
		assertEquals("TYPE", byExpression.get("CT").getIndex());
		assertEquals("NAME", byExpression.get("Smith").getIndex());
		assertEquals(0, queries.getQueryDefinitionsCounted(queries.getQueryList(IBOQueryList.NAME_LIST_FAVORITES), null));
	}

	/**
	 * Every search the search model runs (from the Search view, Saved queries or a history) is
	 * listed; a search run again moves to the top with the hits it returned this time.
	 */
	@Test
	public void searchRunAgainMovesToTheTopWithItsNewHits() throws Exception
	{
		// the search views' broker outside OSGi: a bundle context that accepts every registration
		EventBrokerManager.getInstance().handleStart((BundleContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {BundleContext.class}, (p, m, a) -> null));
		// without a server the server's query lists fail (logged); the local history is fed all the same
		SearchModel.getInstance().addSearchDefineCompletedListener(QueryListUIManager.getInstance());
		try
		{
			searched("Miller", 4);
			Thread.sleep(20);
			searched("Smith", 2);
			Thread.sleep(20);
			searched("Miller", 5);
		}
		finally
		{
			SearchModel.getInstance().removeSearchDefineCompletedListener(QueryListUIManager.getInstance());
		}

		final IBOQueryList queries = m_Manager.getBOQueryList();
		final QueryList history = queries.getQueryList(IBOQueryList.NAME_LIST_HISTORY);
		assertEquals(2, queries.getQueryDefinitionsCounted(history, null));
		final QueryDefinition top = queries.getQueryDefinition(history, 0, null);
		assertEquals("Miller", top.getQueryElements().get(0).getExpression());
		assertEquals(5, top.getTotalHits());
		assertEquals(5, top.getQueryElements().get(0).getHits());
	}

	/** Created types are listed most recent first; a type made favourite is in the favourites. */
	@Test
	public void usedDocumentTypesAreListedMostRecentFirst() throws Exception
	{
		CreatableWorkflowManager.getInstance().creatableDocConfigUsed("CT", "", "DEFAULT");
		Thread.sleep(20);
		CreatableWorkflowManager.getInstance().creatableDocConfigUsed("MO", "", "DEFAULT");
		CreatableWorkflowManager.getInstance().creatableDocConfigFavored("CT", "", "DEFAULT");

		final IBOCreatableDocTypeRefList types = m_Manager.getBOCreatableRefList();
		final CreatableDocTypeRefList history = types.getCreatableRefList("com.prironix.edp.privatestore.creatableHistory");
		assertEquals(2, types.getCreatableRefsCounted(history, null));
		assertEquals("MO", types.getCreatableRef(history, 0, null).getDocType());
		assertEquals("CT", types.getCreatableRef(history, 1, null).getDocType());
		final CreatableDocTypeRefList favorites = types.getCreatableRefList("com.prironix.edp.privatestore.creatableFavorites");
		assertEquals(1, types.getCreatableRefsCounted(favorites, null));
		assertEquals(CreatableWorkflowManager.STATE_ID_FAVORITES_ADDED, types.getCreatableRef(favorites, 0, null).getStateID());
	}

	/** A query as the search view builds it from its model. */
	private static QueryDefinition query(final String strIndex, final String strText)
	{
		final QueryDefinition query = new QueryDefinition();
		query.addQueryElement(new QueryElement(strIndex, strText, 4, false));
		query.setTotalHits(4);
		return query;
	}

	/** The server's answer to a search of one name, as the search model takes it. */
	private static void searched(final String strText, final int iHits)
	{
		final ClientIndexInfo index = new ClientIndexInfo("NAME", "Name", false);
		SearchModel.getInstance().setSearchDefineResult(
				new ArrayList<>(List.of(new com.prironix.edp.commons.search.QueryElement(index, strText, iHits, false))), iHits);
	}

	/** The workflow managers are singletons of the JVM; each start of the program begins without them. */
	private static void dropManagers() throws Exception
	{
		for (final Class<?> manager : new Class<?>[] {DocWorkflowManager.class, QueryWorkflowManager.class, CreatableWorkflowManager.class})
		{
			final Field instance = manager.getDeclaredField("s_Instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}
}
