package stubs.server.part2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import com.prironix.edp.clientsession.requests.implementations.numberrange.ListNumberRangesRequest;
import com.prironix.edp.clientsession.requests.implementations.numberrange.NextAutoNumberRequest;
import com.prironix.edp.clientsession.requests.implementations.numberrange.SaveNumberRangeRequest;
import com.prironix.edp.clientsession.requests.implementations.worklists.GetDocListInfosRequest;
import com.prironix.edp.clientsession.requests.implementations.worklists.GetDocListRequest;
import com.prironix.edp.clientsession.requests.implementations.worklists.GetQueryListRequest;
import com.prironix.edp.clientsession.requests.implementations.worklists.SaveDocListEntriesRequest;
import com.prironix.edp.clientsession.requests.implementations.worklists.SaveQueryListEntriesRequest;
import com.prironix.edp.commons.edd.session.DynamicHostSessionInfo;
import com.prironix.edp.commons.numberranges.INumberRange;
import com.prironix.edp.commons.numberranges.NumberRange;
import com.prironix.edp.commons.numberranges.NumberRangeScope;
import com.prironix.edp.commons.numberranges.NumberRangeStatus;
import com.prironix.edp.commons.numberranges.NumberRangeUsage;
import com.prironix.edp.commons.worklists.model.DocListEntry;
import com.prironix.edp.commons.worklists.model.DocListKey;
import com.prironix.edp.commons.worklists.model.DocListManager;
import com.prironix.edp.commons.worklists.model.IDocListEntry;
import com.prironix.edp.commons.worklists.model.IQueryListEntry;
import com.prironix.edp.commons.worklists.model.QueryListEntry;
import com.prironix.edp.commons.worklists.model.QueryListKey;

import stubs.server.AbstractStubServerTest;

/**
 * Worklists and number ranges on the replacement server: saved lists read back, the list limit is
 * refused, a saved range is listed and hands out the following numbers.
 */
public class WorklistAndNumberRangeTest extends AbstractStubServerTest
{
	@Test
	public void docListAndQueryListReadBack() throws Exception
	{
		final DynamicHostSessionInfo session = login();
		final GetDocListInfosRequest infos = new GetDocListInfosRequest(session);
		infos.run();
		assertEquals(DocListKey.values().length, infos.getDocListInfos().size());

		final SaveDocListEntriesRequest save = new SaveDocListEntriesRequest(session);
		save.setListKey(DocListKey.DOCLIST_CUSTOM_A.name());
		save.setDocListEntries(List.of(new DocListEntry("A", "1"), new DocListEntry("B", "2")));
		save.run();
		final GetDocListRequest get = new GetDocListRequest(session);
		get.setListKey(DocListKey.DOCLIST_CUSTOM_A.name());
		get.run();
		final List<IDocListEntry> entries = get.getDocList().getDocListEntries();
		assertEquals(List.of(new DocListEntry("A", "1"), new DocListEntry("B", "2")), entries);

		final SaveQueryListEntriesRequest saveQuery = new SaveQueryListEntriesRequest(session);
		saveQuery.setListKey(QueryListKey.QUERYLIST_CUSTOM.name());
		saveQuery.setQueryListEntries(List.of(new QueryListEntry("+title:\"x\"", "My query", new Date(), 3)));
		saveQuery.run();
		final GetQueryListRequest getQuery = new GetQueryListRequest(session);
		getQuery.setListKey(QueryListKey.QUERYLIST_CUSTOM.name());
		getQuery.run();
		final IQueryListEntry entry = getQuery.getQueryList().getQueryListEntries().iterator().next();
		assertEquals("+title:\"x\"", entry.getQueryDefinition());
		assertEquals("My query", entry.getName());
	}

	@Test
	public void listLimitIsRefused() throws Exception
	{
		final List<IQueryListEntry> tooMany = new ArrayList<>();
		for (int i = 0; i <= QueryListKey.QUERYLIST_HISTORY.getEntryLimit(); i++)
			tooMany.add(new QueryListEntry("+n:\"" + i + "\"", null, new Date(), null));
		final SaveQueryListEntriesRequest save = new SaveQueryListEntriesRequest(login());
		save.setListKey(QueryListKey.QUERYLIST_HISTORY.name());
		save.setQueryListEntries(tooMany);
		try
		{
			save.run();
			fail("limit not refused");
		}
		catch (DocListManager.ListLimitExceededException e)
		{
			assertFalse(e.getMessage().isBlank());
		}
	}

	@Test
	public void numberRangeHandsOutFollowingNumbers() throws Exception
	{
		m_Server.getUsers().getProperties().setProperty("group.administrators.privileges", "system.dm.numberRanges.admin");
		final DynamicHostSessionInfo session = login();
		final NumberRange range = new NumberRange("Invoices", "INV", 1, 3, 1, "I-", "", 4, null, null, null, null, null,
				NumberRangeUsage.document, NumberRangeStatus.valid);
		assertEquals("", send(new SaveNumberRangeRequest(session, range)).getMessage());

		final ListNumberRangesRequest list = send(new ListNumberRangesRequest(session, NumberRangeScope.all));
		final INumberRange listed = list.getNumberRanges().iterator().next();
		assertEquals("INV", listed.getKey());
		assertEquals(NumberRangeStatus.valid, listed.getNumberRangeStatus());

		assertEquals("I-0002", send(new NextAutoNumberRequest(session, "Invoices")).getAutoNum());
		assertEquals("I-0003", send(new NextAutoNumberRequest(session, "Invoices")).getAutoNum());
		final NextAutoNumberRequest exhausted = send(new NextAutoNumberRequest(session, "Invoices"));
		assertNull(exhausted.getAutoNum());
		assertTrue(exhausted.getMessage().contains("exhausted"));
	}
}
