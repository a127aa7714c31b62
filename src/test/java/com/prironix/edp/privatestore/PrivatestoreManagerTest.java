/*
 * Starts the private store through StoreFixture on temporary session folders and checks what it
 * keeps across a stop and a start. The tests cover saved doc and query lists, the switch to
 * another session's database file on the restart event, and the upgrade of an empty or scheme-1
 * file to scheme 3. They also cover the refusal of a higher scheme, renaming a query list to its
 * own name, and the time grouping of history entries. Each test logs in to its own folder first,
 * since the manager opens privatestore.db in the active session's folder, and tearDown stops
 * whatever the fixture started last.
 */
package com.prironix.edp.privatestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.prironix.edp.privatestore.common.TimeListGroupCriteria;
import com.prironix.edp.privatestore.doclist.DocRef;
import com.prironix.edp.privatestore.doclist.DocRefList;
import com.prironix.edp.privatestore.doclist.IBODocRefList;
import com.prironix.edp.privatestore.manager.IPrivatestoreManager;
import com.prironix.edp.privatestore.manager.IPropertyKeys;
import com.prironix.edp.privatestore.manager.PrivatestoreInitializationException;
import com.prironix.edp.privatestore.querylist.IBOQueryList;
import com.prironix.edp.privatestore.querylist.QueryDefinition;
import com.prironix.edp.privatestore.querylist.QueryElement;
import com.prironix.edp.privatestore.querylist.QueryList;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Date;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The private store as the program runs it: the bundle activator builds the Spring context, the
 * manager service opens privatestore.db in the session's private storage folder and brings its
 * scheme up to 3.
 */
public class PrivatestoreManagerTest
{
	/**
	 * A fresh temporary folder per test, so every test starts from its own database files.
	 */
	@Rule
	public TemporaryFolder m_Tmp = new TemporaryFolder();

	/**
	 * JUnit makes a new instance for each test, so each test has its own fixture and service list.
	 */
	private final StoreFixture m_Store = new StoreFixture();

	@After
	public void tearDown() throws Exception
	{
		// Stops the store a test left running; tests that stop and start again leave their last
		// start to this.
		m_Store.stop();
	}

	/** A doc list and a query list saved through the manager are there after it starts again. */
	@Test
	public void listsAreKeptWhenTheStoreStartsAgain() throws Exception
	{
		final File dir = m_Tmp.newFolder("user");
		StoreFixture.login(dir);
		IPrivatestoreManager manager = m_Store.start();

		final IBODocRefList docs = manager.getBODocRefList();
		final DocRefList favorites = docs.getDocRefList(IBODocRefList.NAME_LIST_FAVORITES);
		// The state passed in is not the one stored: the assertion below expects the favourites'
		// added state instead of the new state given here.
		docs.addDocRefToDocRefList(new DocRef("Contract", "CT", "0815", null, "edp.drl.state.system.new"), favorites);

		final IBOQueryList queries = manager.getBOQueryList();
		final QueryDefinition query = new QueryDefinition("Contracts of Miller");
		query.addQueryElement(new QueryElement("NAME", "Miller", 12, false));
		// The second element is excluded; its flag, the element count and the total hits are all
		// read back below.
		query.addQueryElement(new QueryElement("TYPE", "CT", 3, true));
		query.setTotalHits(3);
		queries.addQueryDefinitionToQueryList(query, queries.getQueryList(IBOQueryList.NAME_LIST_FAVORITES));

		// The session from login is still active, so the second start reopens the same file in
		// dir.
		m_Store.stop();
		manager = m_Store.start();

		final IBODocRefList docsAgain = manager.getBODocRefList();
		final DocRefList favoritesAgain = docsAgain.getDocRefList(IBODocRefList.NAME_LIST_FAVORITES);
		assertEquals(1, docsAgain.getDocRefsCounted(favoritesAgain, null));
		final DocRef doc = docsAgain.getDocRef(favoritesAgain, 0, null);
		assertEquals("Contract", doc.getDocTitle());
		assertEquals("CT", doc.getDocType());
		assertEquals("0815", doc.getDocNumber());
		assertEquals("edp.drl.workflow.system.favorites.added", doc.getStateID());
		// Adding to the favourites leaves the doc history empty.
		assertEquals(0, docsAgain.getDocRefsCounted(docsAgain.getDocRefList(IBODocRefList.NAME_LIST_HISTORY), null));

		final IBOQueryList queriesAgain = manager.getBOQueryList();
		final QueryList queryFavorites = queriesAgain.getQueryList(IBOQueryList.NAME_LIST_FAVORITES);
		assertEquals(1, queriesAgain.getQueryDefinitionsCounted(queryFavorites, null));
		final QueryDefinition read = queriesAgain.getQueryDefinition(queryFavorites, 0, null);
		assertEquals("Contracts of Miller", read.getName());
		assertEquals(query.getFullQueryDefKey(), read.getFullQueryDefKey());
		assertEquals(2, read.getQueryElements().size());
		assertTrue(read.getQueryElements().get(1).isExcluded());
		assertEquals(3, read.getTotalHits());
	}

	/** After logout and a new login the store opens the new session's own file. */
	@Test
	public void restartOpensTheStoreOfTheNextSession() throws Exception
	{
		final File first = m_Tmp.newFolder("first");
		StoreFixture.login(first);
		IPrivatestoreManager manager = m_Store.start();
		final IBODocRefList docs = manager.getBODocRefList();
		docs.addDocRefToDocRefList(new DocRef("Memo", "MO", "1", null, "edp.drl.state.system.new"),
			docs.getDocRefList(IBODocRefList.NAME_LIST_FAVORITES));

		// Only the restart topic is delivered, to the handlers the store registered; the store is
		// neither stopped nor started again.
		m_Store.send("com/prironix/edp/desktop/core/restart");
		final File second = m_Tmp.newFolder("second");
		StoreFixture.login(second);

		// The manager obtained before the restart is used again and must now answer from the
		// second folder, where privatestore.db has been created, not from the first session's
		// favourites.
		final IBODocRefList secondDocs = manager.getBODocRefList();
		assertEquals(0, secondDocs.getDocRefsCounted(secondDocs.getDocRefList(IBODocRefList.NAME_LIST_FAVORITES), null));
		assertTrue(new File(second, "privatestore.db").isFile());
	}

	/** An empty database file is brought to scheme 3 with the system lists in place. */
	@Test
	public void emptyFileIsUpgradedToScheme3() throws Exception
	{
		final File dir = m_Tmp.newFolder("empty");
		// createNewFile returns true only if no file was there, so the store meets a zero-length
		// database file.
		assertTrue(new File(dir, "privatestore.db").createNewFile());
		StoreFixture.login(dir);
		final IPrivatestoreManager manager = m_Store.start();

		// The scheme is kept as a string property.
		assertEquals("3", manager.getProperty(IPropertyKeys.SCHEME));
		assertNotNull(manager.getBODocRefList().getDocRefList(IBODocRefList.NAME_LIST_HISTORY));
		assertNotNull(manager.getBOQueryList().getQueryList(IBOQueryList.NAME_LIST_HISTORY));
		assertNotNull(manager.getBOCreatableRefList().getCreatableRefList("com.prironix.edp.privatestore.creatableHistory"));
	}

	/** A store at scheme 1 keeps its documents when it is upgraded; a newer scheme is refused. */
	@Test
	public void olderSchemeIsUpgradedAndNewerRefused() throws Exception
	{
		final File dir = m_Tmp.newFolder("old");
		// Builds a scheme-1 database directly over JDBC from the bundled script, one statement per
		// ';'-separated part, before the store ever opens the file.
		try (Connection con = DriverManager.getConnection("jdbc:sqlite:" + new File(dir, "privatestore.db"));
			Statement st = con.createStatement())
		{
			for (final String strSql : new String(getClass().getClassLoader()
				.getResourceAsStream("META-INF/scheme/privatestore-1.sql").readAllBytes(), "US-ASCII").split(";"))
			{
				st.executeUpdate(strSql);
			}
			// The select takes the DRLID of the doc history list's row, so exactly one entry lands
			// in that list if the script created it; with no such row nothing is inserted and the
			// count below fails.
			st.executeUpdate("insert into dm_DocRefs (DRLID, DocTitle, DocType, DocNumber, StateID, StateChanged)"
				+ " select DRLID, 'Old', 'OL', '7', 'edp.drl.workflow.system.history.opened', 0 from dm_DocRefLists"
				+ " where Name = 'com.prironix.edp.privatestore.docHistory'");
		}
		StoreFixture.login(dir);
		IPrivatestoreManager manager = m_Store.start();

		final IBODocRefList docs = manager.getBODocRefList();
		// The entry written at scheme 1 is still counted after the upgrade to 3.
		assertEquals(1, docs.getDocRefsCounted(docs.getDocRefList(IBODocRefList.NAME_LIST_HISTORY), null));
		assertEquals("3", manager.getProperty(IPropertyKeys.SCHEME));
		assertNotNull(manager.getBOQueryList().getQueryList(IBOQueryList.NAME_LIST_FAVORITES));

		// With the file marked as scheme 4, the start itself succeeds; the refusal surfaces as
		// PrivatestoreInitializationException on the first business-object access.
		manager.saveProperty(IPropertyKeys.SCHEME, "4");
		m_Store.stop();
		manager = m_Store.start();
		try
		{
			manager.getBODocRefList();
			fail("scheme 4 must be refused");
		}
		catch (PrivatestoreInitializationException e)
		{
			// expected
		}
	}

	/** A query list renamed to the name it already has keeps its queries. */
	@Test
	public void listRenamedToItsOwnNameKeepsItsQueries() throws Exception
	{
		StoreFixture.login(m_Tmp.newFolder("rename"));
		// The list is created and the store restarted, so the rename works on a list read back
		// from the file.
		m_Store.start().getBOQueryList().insertQueryList(new QueryList("Mine", "", ""), false);
		m_Store.stop();
		final IBOQueryList queries = m_Store.start().getBOQueryList();
		final QueryList mine = queries.getQueryList("Mine");
		final QueryDefinition query = new QueryDefinition();
		query.addQueryElement(new QueryElement("NAME", "Miller", 4, false));
		queries.addQueryDefinitionToQueryList(query, mine);

		// Renaming to the current name must report success and leave the one added query in place.
		assertTrue(queries.renameQueryList(mine, "Mine", true));
		assertEquals(1, queries.getQueryDefinitionsCounted(queries.getQueryList("Mine"), null));
	}

	/** Entries fall into today, yesterday or older by the time of their last state change. */
	@Test
	public void entriesAreGroupedByTime() throws Exception
	{
		final File dir = m_Tmp.newFolder("groups");
		StoreFixture.login(dir);
		final IBODocRefList docs = m_Store.start().getBODocRefList();
		final DocRefList history = docs.getDocRefList(IBODocRefList.NAME_LIST_HISTORY);
		final DocRef today = new DocRef("Today", "A", "1", null, "edp.drl.state.system.new");
		final DocRef yesterday = new DocRef("Yesterday", "A", "2", null, "edp.drl.state.system.new");
		final DocRef old = new DocRef("Old", "A", "3", null, "edp.drl.state.system.new");
		// Added on its own with no change time set, this entry is expected in TODAY.
		docs.addDocRefToDocRefList(today, history);
		yesterday.setParentList(history);
		// One second after yesterday's start falls inside YESTERDAY; Date(0), the epoch, falls
		// into OLDER. The counts below expect the add to keep these set times.
		yesterday.setStateChanged(new Date(TimeListGroupCriteria.YESTERDAY.getStartTime().getTime() + 1000));
		old.setParentList(history);
		old.setStateChanged(new Date(0));
		docs.addDocRefsToDocRefList(java.util.List.of(yesterday, old), history, true);

		assertEquals(1, docs.getDocRefsCounted(history, TimeListGroupCriteria.TODAY));
		assertEquals(1, docs.getDocRefsCounted(history, TimeListGroupCriteria.YESTERDAY));
		assertEquals(1, docs.getDocRefsCounted(history, TimeListGroupCriteria.OLDER));
		// The index counts within the given group, so index 0 of TODAY is the one entry from
		// today.
		assertEquals("Today", docs.getDocRef(history, 0, TimeListGroupCriteria.TODAY).getDocTitle());
	}
}
