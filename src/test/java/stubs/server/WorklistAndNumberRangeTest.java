/*
 * Saves worklists and number ranges through client requests on the server in m_Server and reads
 * them back. The worklist tests check that saved document and query list entries come back and
 * that one entry over a list's limit is refused with an exception. The number range tests check
 * four things: a saved range is listed, it hands out numbers until it is used up, it gives numbers
 * only for the document type whose definition names its key, and the key universal finds a range
 * saved under that key with usage document.
 */
package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import com.prironix.edp.clientsession.requests.implementations.numberrange.ListNumberRangesRequest;
import com.prironix.edp.clientsession.requests.implementations.numberrange.NextAutoNumberRequest;
import com.prironix.edp.clientsession.requests.implementations.numberrange.SaveNumberRangeRequest;
import com.prironix.edp.clientsession.requests.implementations.vfs.VFSWriteFileRequest;
import com.prironix.edp.clientsession.requests.implementations.worklists.GetDocListInfosRequest;
import com.prironix.edp.clientsession.requests.implementations.worklists.GetDocListRequest;
import com.prironix.edp.clientsession.requests.implementations.worklists.GetQueryListRequest;
import com.prironix.edp.clientsession.requests.implementations.worklists.SaveDocListEntriesRequest;
import com.prironix.edp.clientsession.requests.implementations.worklists.SaveQueryListEntriesRequest;
import com.prironix.edp.commons.edd.session.DynamicHostSessionInfo;
import com.prironix.edp.commons.numberranges.INumberRange;
import com.prironix.edp.commons.numberranges.NumberRange;
import com.prironix.edp.commons.numberranges.NumberRangeCache;
import com.prironix.edp.commons.numberranges.NumberRangeScope;
import com.prironix.edp.commons.numberranges.NumberRangeStatus;
import com.prironix.edp.commons.numberranges.NumberRangeUsage;
import com.prironix.edp.commons.numberranges.RequestNumberRangeAccessor;
import com.prironix.edp.commons.worklists.model.DocListEntry;
import com.prironix.edp.commons.worklists.model.DocListKey;
import com.prironix.edp.commons.worklists.model.DocListManager;
import com.prironix.edp.commons.worklists.model.IDocListEntry;
import com.prironix.edp.commons.worklists.model.IQueryListEntry;
import com.prironix.edp.commons.worklists.model.QueryListEntry;
import com.prironix.edp.commons.worklists.model.QueryListKey;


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
		// Before anything is saved in this test, the server already lists one info per DocListKey
		// value.
		assertEquals(DocListKey.values().length, infos.getDocListInfos().size());

		final SaveDocListEntriesRequest save = new SaveDocListEntriesRequest(session);
		save.setListKey(DocListKey.DOCLIST_CUSTOM_A.name());
		save.setDocListEntries(List.of(new DocListEntry("A", "1"), new DocListEntry("B", "2")));
		// These requests run directly with run(), not through send, and their results are read
		// from the request once it returns.
		save.run();
		final GetDocListRequest get = new GetDocListRequest(session);
		get.setListKey(DocListKey.DOCLIST_CUSTOM_A.name());
		get.run();
		final List<IDocListEntry> entries = get.getDocList().getDocListEntries();
		// List.equals compares element by element in order, so the server has to give back A
		// before B.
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
		// The loop runs while i is at most the limit, so it builds the limit plus one entries; a
		// limit of 20 would give 21, one more than allowed.
		for (int i = 0; i <= QueryListKey.QUERYLIST_HISTORY.getEntryLimit(); i++)
			tooMany.add(new QueryListEntry("+n:\"" + i + "\"", null, new Date(), null));
		final SaveQueryListEntriesRequest save = new SaveQueryListEntriesRequest(login());
		save.setListKey(QueryListKey.QUERYLIST_HISTORY.name());
		save.setQueryListEntries(tooMany);
		try
		{
			// The refusal reaches the test as DocListManager.ListLimitExceededException thrown
			// from run(); if run() returns normally, fail ends the test.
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
		// Gives the administrators group only the number-range admin privilege, through the
		// server's user properties.
		m_Server.getUsers().getProperties().setProperty("group.administrators.privileges", "system.dm.numberRanges.admin");
		final DynamicHostSessionInfo session = login();
		final NumberRange range = new NumberRange("Invoices", "INV", 1, 3, 1, "I-", "", 4, null, null, null, null, null,
				NumberRangeUsage.document, NumberRangeStatus.valid);
		assertEquals("", send(new SaveNumberRangeRequest(session, range)).getMessage());

		// Only this one range is saved in the test, so the first listed range is taken to be it.
		final ListNumberRangesRequest list = send(new ListNumberRangesRequest(session, NumberRangeScope.all));
		final INumberRange listed = list.getNumberRanges().iterator().next();
		assertEquals("INV", listed.getKey());
		assertEquals(NumberRangeStatus.valid, listed.getNumberRangeStatus());

		// Numbers are asked for by the range's name, Invoices, not by its key INV.
		assertEquals("I-0002", send(new NextAutoNumberRequest(session, "Invoices")).getAutoNum());
		assertEquals("I-0003", send(new NextAutoNumberRequest(session, "Invoices")).getAutoNum());
		// After I-0003 the range is used up, so the third request gets a null number and a message
		// saying exhausted.
		final NextAutoNumberRequest exhausted = send(new NextAutoNumberRequest(session, "Invoices"));
		assertNull(exhausted.getAutoNum());
		assertTrue(exhausted.getMessage().contains("exhausted"));
	}

	@Test
	public void documentTypeGetsNumbersFromTheRangeOfItsDefinitionsKey() throws Exception
	{
		m_Server.getUsers().getProperties().setProperty("group.administrators.privileges", "system.dm.numberRanges.admin");
		final DynamicHostSessionInfo session = login();
		// the type Memo numbers by the key MEMOS (AutoNumber of its docnum data type)
		final String strEdd = "<DocumentDefinitions name=\"Test\" version=\"1\"><DataType id=\"text\" behaviour=\"simple\" basetype=\"string\"/>"
				+ "<DataType id=\"number\" behaviour=\"docnum\" basetype=\"string\"><AutoNumber>MEMOS</AutoNumber></DataType>"
				+ "<Document id=\"Memo\"><Element localname=\"Memo\" datatype=\"text\"><Element localname=\"number\" datatype=\"number\"/></Element></Document>"
				+ "</DocumentDefinitions>";
		// The server's Documents reads its type definitions from vfs/customer/desktop/edd.xml and
		// parses them again whenever the stored bytes change, so this write takes effect for the
		// next request.
		send(new VFSWriteFileRequest(session, "customer/desktop/edd.xml", strEdd.getBytes(StandardCharsets.UTF_8)));
		// Both ranges are valid document ranges that differ only in name, key and prefix, so the
		// type check alone decides between them below.
		send(new SaveNumberRangeRequest(session, new NumberRange("Memos", "MEMOS", 1, 999, 0, "ME-", "", 3, null, null, null, null, null,
				NumberRangeUsage.document, NumberRangeStatus.valid)));
		send(new SaveNumberRangeRequest(session, new NumberRange("Invoices", "INV", 1, 999, 0, "I-", "", 3, null, null, null, null, null,
				NumberRangeUsage.document, NumberRangeStatus.valid)));

		// as EDPDesktopService.requestNewNumber asks: the range chosen by the key, the document's type
		for (String strExpected : List.of("ME-001", "ME-002"))
		{
			final NextAutoNumberRequest next = new NextAutoNumberRequest(session, "Memos");
			// With the document type set, the server is expected to answer only when the range's
			// key equals the key the definition gives Memo.
			next.setDocType("Memo");
			assertEquals(strExpected, send(next).getAutoNum());
		}
		final NextAutoNumberRequest other = new NextAutoNumberRequest(session, "Invoices");
		other.setDocType("Memo");
		// Invoices has the key INV, not MEMOS, so the request gets no number and a message saying
		// it is not for this document type.
		assertNull(send(other).getAutoNum());
		assertTrue(other.getMessage().contains("not for document type"));
	}

	@Test
	public void universalAttachmentRangeIsTheMediaRange() throws Exception
	{
		m_Server.getUsers().getProperties().setProperty("group.administrators.privileges", "system.dm.numberRanges.admin");
		final DynamicHostSessionInfo session = login();
		// the add dialog lets the name take usage document; the editor shows and saves the range as media
		send(new SaveNumberRangeRequest(session, new NumberRange("universal attachment", "universal", 1, 9999, -1, "M-", "", 4, null, "", "", "", "",
				NumberRangeUsage.document, NumberRangeStatus.valid)));

		// the lookup EDPDesktopService.requestNewNumber makes for an attachment without a key of its own
		final NumberRangeCache cache = new NumberRangeCache(new RequestNumberRangeAccessor(session, NumberRangeScope.user));
		// Looking up universal finds the range saved with the key universal;
		// Documents.numberRangeKey also gives universal for a defined type whose definition has no
		// docnum node.
		final INumberRange media = cache.getNumberRangesThatAllowAutoCreate(session, "universal", false).iterator().next();
		assertEquals("universal attachment", media.getName());
		// The next number is asked for by the name of the range the lookup found, universal
		// attachment.
		assertEquals("M-0001", send(new NextAutoNumberRequest(session, media.getName())).getAutoNum());
	}
}
