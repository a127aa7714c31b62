/*
 * Runs a document list move against a stub server. The history list is filled up to its entry
 * limit and one entry is put into custom list A. The private transfer job then runs as a move from
 * A to the full history, while a display timer closes the limit dialog. After its cache is reset,
 * list A is read again and must still hold exactly that entry.
 */
package com.prironix.edp.desktop.worklists.ui;

import static org.junit.Assert.assertEquals;

import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.commons.worklists.model.DocListEntry;
import com.prironix.edp.commons.worklists.model.DocListKey;
import com.prironix.edp.commons.worklists.model.DocListManager;
import com.prironix.edp.commons.worklists.model.IDocListEntry;
import com.prironix.edp.commons.worklists.model.IDocListInfo;
import com.prironix.edp.desktop.worklists.ui.docs.DocListUIManager;
import com.prironix.edp.ui.osgi.EventBrokerManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;
import org.osgi.framework.BundleContext;

import stubs.server.AbstractStubServerTest;

/**
 * Moving document list entries to a list that is full: the add is refused, and the entries stay in
 * the source list (run under Xvfb).
 */
public class DocListMoveTest extends AbstractStubServerTest
{
	@Test
	public void moveToAFullListKeepsTheEntriesInTheSource() throws Exception
	{
		// Starts the event broker manager with a proxy bundle context on which every method
		// returns null.
		EventBrokerManager.getInstance().handleStart((BundleContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { BundleContext.class }, (p, m, a) -> null));
		// Every manager call below works in this session.
		EDPSessionInfo session = loginActiveSession("");
		emptyImageRegistry();
		DocListManager manager = DocListManager.getInstance();
		IDocListInfo history = manager.getListInfo(session, DocListKey.DOCLIST_HISTORY);
		IDocListInfo custom = manager.getListInfo(session, DocListKey.DOCLIST_CUSTOM_A);
		List<IDocListEntry> full = new ArrayList<>();
		// Exactly getEntryLimit entries, so the history has no room for one more.
		for (int i = 0; i < DocListKey.DOCLIST_HISTORY.getEntryLimit(); i++)
			full.add(new DocListEntry("A", String.valueOf(i)));
		manager.addEntries(session, history, full);
		List<IDocListEntry> moved = List.of(new DocListEntry("B", "1"));
		// moved comes from List.of and cannot be changed, so addEntries gets a mutable copy and
		// moved stays the expected value.
		manager.addEntries(session, custom, new ArrayList<>(moved));

		// the move job as moveDocuments runs it; the limit dialog it shows is closed
		Class<?> jobClass = Class.forName(DocListUIManager.class.getName() + "$TransferDocumentListEntriesJob");
		Class<?> jobType = Class.forName(DocListUIManager.class.getName() + "$JobType");
		Constructor<?> constructor = jobClass.getDeclaredConstructor(DocListUIManager.class, IDocListInfo.class,
				IDocListInfo.class, List.class, jobType);
		constructor.setAccessible(true);
		// Source custom A, target history, the one entry and job type MOVE.
		IRunnableWithProgress job = (IRunnableWithProgress) constructor.newInstance(DocListUIManager.getInstance(), custom,
				history, moved, Enum.valueOf(jobType.asSubclass(Enum.class), "MOVE"));
		Display display = Display.getDefault();
		// Closes each visible shell every 50 ms and reschedules itself, so the limit dialog cannot
		// stop job.run.
		Runnable closer = new Runnable()
		{
			@Override
			public void run()
			{
				for (Shell shell : display.getShells())
					if (shell.isVisible())
						shell.close();
				display.timerExec(50, this);
			}
		};
		display.timerExec(50, closer);
		try
		{
			job.run(new NullProgressMonitor());
		}
		finally
		{
			// A negative delay cancels the rescheduled timer.
			display.timerExec(-1, closer);
		}

		// Drops the cached copy so getList has to load list A again.
		manager.resetCachedList(DocListKey.DOCLIST_CUSTOM_A.name());
		assertEquals(moved, manager.getList(session, DocListKey.DOCLIST_CUSTOM_A.name()).getDocListEntries());
	}
}
