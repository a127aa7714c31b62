/*
 * Runs the query-favourites handler and two other private-store UI pieces against a stub server
 * and a locally started private store. The first test stores three memos on the stub server and
 * logs the client session in to it. It then swaps the UI bundle's static bundle context for a
 * proxy, so the handler reaches the store through a query-list proxy that records what it writes.
 * Finally it runs the handler on two history entries and checks the favourites and what went back
 * into the history. The second test gives a copy runnable a doc-ref list whose every call fails,
 * and the third checks that the doc-ref list provider shares one bold font.
 */
package com.prironix.edp.privatestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.prironix.edp.clientsession.server.DbDescriptor;
import com.prironix.edp.clientsession.server.LoginMode;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.clientsession.session.EDPTrustManagerProvider;
import com.prironix.edp.privatestore.common.TimeListGroupCriteria;
import com.prironix.edp.privatestore.doclist.DocRef;
import com.prironix.edp.privatestore.doclist.DocRefList;
import com.prironix.edp.privatestore.doclist.IBODocRefList;
import com.prironix.edp.privatestore.manager.IPrivatestoreManager;
import com.prironix.edp.privatestore.querylist.IBOQueryList;
import com.prironix.edp.privatestore.querylist.QueryDefinition;
import com.prironix.edp.privatestore.querylist.QueryElement;
import com.prironix.edp.privatestore.querylist.QueryList;
import com.prironix.edp.privatestore.ui.Activator;
import com.prironix.edp.privatestore.ui.doclist.presenter.CopyDocRefsRunnableWithProgress;
import com.prironix.edp.privatestore.ui.doclist.presenter.DocRefListProvider;
import com.prironix.edp.privatestore.ui.querylist.actions.AddQueryDefToFavorites;
import com.prironix.edp.privatestore.ui.querylist.presenter.IQueryListView;
import com.prironix.edp.commons.edd.session.DynamicHostSessionInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPart;
import org.junit.Test;
import org.osgi.framework.BundleContext;

import stubs.server.AbstractStubServerTest;

/**
 * "Add to favourites" of the local query history counts a query's hits on the server again; the
 * favourite gets the hits the search itself returns.
 */
public class AddQueryDefToFavoritesTest extends AbstractStubServerTest
{
	@Test
	public void favouriteGetsTheHitsOfTheSearch() throws Exception
	{
		// memos "Annual report", "Monthly report", "Weekly report" on the server (as SearchHandlersTest stores them)
		final Class<?> documents = Class.forName("stubs.server.DocumentHandlersTest");
		// The three helpers are private statics of another test class, so they are looked up by
		// reflection, made accessible and invoked with a null receiver.
		final Method memo = documents.getDeclaredMethod("memo", String.class, String.class, boolean.class);
		final Method upload = documents.getDeclaredMethod("upload", DynamicHostSessionInfo.class, File.class, String[].class);
		final Method definition = documents.getDeclaredMethod("writeDefinition", DynamicHostSessionInfo.class);
		memo.setAccessible(true);
		upload.setAccessible(true);
		definition.setAccessible(true);
		// login() comes from the stub server base test; the definition is written before the
		// upload, and each memo call yields one string that is handed to upload.
		final DynamicHostSessionInfo server = login();
		definition.invoke(null, server);
		upload.invoke(null, server, m_Folder.getRoot(), new String[] {(String) memo.invoke(null, "1", "Annual report", false),
				(String) memo.invoke(null, "2", "Monthly report", false), (String) memo.invoke(null, "3", "Weekly report", false)});

		// the program's session after the login (trust store as EDPSessionManager gives it, the server's
		// indexes) and its private store
		StoreFixture.login(m_Folder.newFolder("user"));
		// The session from StoreFixture.login is built with null constructor arguments, so its
		// trust manager provider is set by reflection to the singleton.
		final Field trust = EDPSessionInfo.class.getDeclaredField("m_TrustManagerProvider");
		trust.setAccessible(true);
		trust.set(EDPSessionManager.getActiveSession(), EDPTrustManagerProvider.getInstance());
		// Points the session at the stub server's base URL; init then takes the result of a real
		// login request, so later searches run against the stored memos.
		EDPSessionManager.getActiveSession().setDbDescriptor(new DbDescriptor(null, m_Server.getBaseURL(), "test", "",
				LoginMode.lmUserLogin, null, null, false, new HashMap<>()));
		EDPSessionManager.getActiveSession().init(sendLogin(USER, PASSWORD).getResult());
		// The store starts only after the session is complete, in the fresh user folder made
		// above.
		final StoreFixture store = new StoreFixture();
		final IPrivatestoreManager manager = store.start();
		// the handler's query list model, noting what it hands to the history (query key=hits)
		final List<String> toHistory = new ArrayList<>();
		// Every call is forwarded to the real query list object; only additions to the history
		// list are also recorded, as key=hits per definition. The test's own additions below go to
		// the real object directly, so only the handler's writes are recorded.
		final Object model = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {IBOQueryList.class}, (p, m, a) -> {
			if ("addQueryDefinitionsToQueryList".equals(m.getName()) && ((QueryList) a[1]).getName().equals(IBOQueryList.NAME_LIST_HISTORY))
				for (final Object def : (Collection<?>) a[0])
					toHistory.add(((QueryDefinition) def).getQueryDefKey() + "=" + ((QueryDefinition) def).getTotalHits());
			return m.invoke(manager.getBOQueryList(), a);
		});
		// The handler's service lookup now gets a manager proxy: getBOQueryList yields the
		// recording model, every other manager method goes to the real manager, and any context
		// method other than getService returns null.
		final Field context = Activator.class.getDeclaredField("s_Context");
		context.setAccessible(true);
		context.set(null, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {BundleContext.class},
				(p, m, a) -> "getService".equals(m.getName()) ? Proxy.newProxyInstance(getClass().getClassLoader(),
						new Class<?>[] {IPrivatestoreManager.class}, (p2, m2, a2) -> "getBOQueryList".equals(m2.getName()) ? model
								: m2.invoke(manager, a2)) : null));
		try
		{
			// "report !monthly" as the search view put it into the history
			final QueryDefinition query = new QueryDefinition();
			// Worked example: all three subjects contain report (3 hits) and one contains monthly,
			// so report without monthly matches Annual and Weekly report, 2 hits.
			query.addQueryElement(new QueryElement("subject", "report", 3, false));
			query.addQueryElement(new QueryElement("subject", "monthly", 1, true));
			query.setTotalHits(2);
			// "annual", searched before the memos were stored
			final QueryDefinition annual = new QueryDefinition();
			// annual had 0 hits when it was searched; after the upload it matches Annual report,
			// so the handler is expected to write 1.
			annual.addQueryElement(new QueryElement("subject", "annual", 0, false));
			annual.setTotalHits(0);
			final IBOQueryList queries = manager.getBOQueryList();
			final QueryList history = queries.getQueryList(IBOQueryList.NAME_LIST_HISTORY);
			// Added in two calls, annual first; the selection below takes history entries 0 and 1,
			// and the recorded order expects the query at index 0.
			queries.addQueryDefinitionsToQueryList(List.of(annual), history, true);
			queries.addQueryDefinitionsToQueryList(List.of(query), history, true);

			// the history view is the active part, both queries selected
			final Object view = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {IWorkbenchPart.class, IQueryListView.class},
					(p, m, a) -> "getSelectedQueryDefinitions".equals(m.getName()) ? List.of(queries.getQueryDefinition(history, 0, null),
							queries.getQueryDefinition(history, 1, null)) : null);
			// The view is both the default variable and activePart; any method but
			// getSelectedQueryDefinitions returns null.
			final EvaluationContext evaluation = new EvaluationContext(null, view);
			evaluation.addVariable("activePart", view);
			new AddQueryDefToFavorites().execute(new ExecutionEvent(null, new HashMap<>(), null, evaluation));

			final QueryList favorites = queries.getQueryList(IBOQueryList.NAME_LIST_FAVORITES);
			assertEquals(2, queries.getQueryDefinitionsCounted(favorites, null));
			// The first favourite and the first history entry must both hold 2, the count the stub
			// server returns now.
			assertEquals(2, queries.getQueryDefinition(favorites, 0, null).getTotalHits());
			assertEquals(2, queries.getQueryDefinition(history, 0, null).getTotalHits());
			// each selected query goes to the history once, with its new hits
			assertEquals(List.of(query.getQueryDefKey() + "=2", annual.getQueryDefKey() + "=1"), toHistory);
		}
		finally
		{
			// The static context is reset so later tests do not reach this test's proxies or its
			// stopped store.
			context.set(null, null);
			store.stop();
		}
	}

	/** A storage error while copying history docrefs into the favourites reaches the handler. */
	@Test
	public void failedCopyToFavouritesIsReported() throws Exception
	{
		// Every method of this proxy throws; an unchecked exception from an invocation handler
		// reaches the caller unwrapped, so the InvocationTargetException caught below is the
		// runnable's own wrapping.
		final IBODocRefList failing = (IBODocRefList) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {IBODocRefList.class},
				(p, m, a) -> {
					throw new IllegalStateException("storage full");
				});
		// A real store is started only to obtain the favourites DocRefList passed as the target.
		StoreFixture.login(m_Folder.newFolder("user"));
		final StoreFixture store = new StoreFixture();
		final DocRefList favorites = store.start().getBODocRefList().getDocRefList(IBODocRefList.NAME_LIST_FAVORITES);
		try
		{
			new CopyDocRefsRunnableWithProgress(failing, favorites, List.of(new DocRef()))
					.run(new NullProgressMonitor());
			fail("the failed copy ended as if it had succeeded");
		}
		catch (final InvocationTargetException e)
		{
			// The cause must be the proxy's exception itself, identified by its message.
			assertEquals("storage full", e.getCause().getMessage());
		}
		finally
		{
			store.stop();
		}
	}

	/** Group rows of a docref list share one bold font and leave the default font as it is. */
	@Test
	public void groupRowsShareOneBoldFont() throws Exception
	{
		// PreferenceConverter, once loaded, sets the default font data in the event loop, as at the program's start
		final Display display = Display.getDefault();
		// Class.forName forces PreferenceConverter's static initialisation.
		Class.forName(PreferenceConverter.class.getName());
		// readAndDispatch returns false once nothing is left to dispatch, so this empty loop runs
		// every queued task before the provider is built.
		while (display.readAndDispatch())
		{
		}
		final DocRefListProvider provider = new DocRefListProvider(null);
		final Font bold = provider.getFont(TimeListGroupCriteria.TODAY, 0);
		// Rows of different group criteria and indexes must get the identical Font object, so the
		// bold font is made once.
		assertSame(bold, provider.getFont(TimeListGroupCriteria.OLDER, 1));
		// The shared static default FontData must still be NORMAL, which fails if the bold font
		// was made by changing that instance instead of a copy.
		assertEquals(SWT.NORMAL, PreferenceConverter.FONTDATA_DEFAULT_DEFAULT.getStyle());
		provider.dispose();
	}
}
