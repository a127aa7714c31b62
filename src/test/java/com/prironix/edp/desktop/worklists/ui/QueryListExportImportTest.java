/*
 * Round-trips a query list through QueryListXmlComposer and QueryListXmlParser with a session stub
 * that knows two indices. Two query definitions are composed from query elements, written to a
 * .qdl file, read back and compared as exact strings. The first is also rendered as display text.
 * Writing the imported entries out again must give an identical file.
 */
package com.prironix.edp.desktop.worklists.ui;

import static org.junit.Assert.assertEquals;

import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.search.ClientIndexInfo;
import com.prironix.edp.commons.search.QueryElement;
import com.prironix.edp.commons.worklists.model.IQueryListEntry;
import com.prironix.edp.commons.worklists.model.QueryListEntry;
import com.prironix.edp.desktop.worklists.ui.queries.DisplayQueryDefinition;
import com.prironix.edp.desktop.worklists.ui.queries.xml.QueryListXmlComposer;
import com.prironix.edp.desktop.worklists.ui.queries.xml.QueryListXmlParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Export and import of query lists (.qdl): an exported list reads back with the same names and
 * the very same query definitions, which import uses to map entries onto existing ones.
 */
public class QueryListExportImportTest
{
	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	/** Session that knows two indices, as the server's login answer would give them. */
	private static final AbstractSessionInfo SESSION = new AbstractSessionInfo()
	{
		// Keys NAME and ID with the display names Name and Id used in the rendered text below.
		private final List<ClientIndexInfo> m_indices = List.of(new ClientIndexInfo("NAME", "Name", false),
				new ClientIndexInfo("ID", "Id", true));

		@Override
		public List<ClientIndexInfo> getIndices()
		{
			return m_indices;
		}

		// Linear search by key; null when no index has that key.
		@Override
		public ClientIndexInfo getIndex(String strKey)
		{
			for (ClientIndexInfo index : m_indices)
				if (index.getKey().equals(strKey))
					return index;
			return null;
		}
	};

	@Test
	public void exportedListImportsWithIdenticalDefinitions() throws Exception
	{
		// The first value holds &, < and >, which must come through XML escaping unchanged; the ID
		// element's true flag shows as ! before its value in the display text below.
		String strFirst = QueryElement.composeQueryDefinition(List.of(
				new QueryElement(SESSION.getIndex("NAME"), "Smith & <Sons>", 0, false),
				new QueryElement(SESSION.getIndex("ID"), "7", 0, true)));
		String strSecond = QueryElement.composeQueryDefinition(List.of(
				new QueryElement(SESSION.getIndex("NAME"), "a b", 0, false)));
		// Each entry has a query definition and a name; the other two arguments are null.
		List<IQueryListEntry> entries = List.of(new QueryListEntry(strFirst, "first", null, null),
				new QueryListEntry(strSecond, "second", null, null));

		Path file = m_tmp.getRoot().toPath().resolve("list.qdl");
		new QueryListXmlComposer(SESSION).serializeEntriesToFile(file, entries);
		List<IQueryListEntry> imported = new QueryListXmlParser(SESSION).parseEntriesFromFile(file);

		assertEquals(2, imported.size());
		assertEquals("first", imported.get(0).getName());
		assertEquals(strFirst, imported.get(0).getQueryDefinition());
		assertEquals("second", imported.get(1).getName());
		assertEquals(strSecond, imported.get(1).getQueryDefinition());
		// The display text uses the index display names, Name and Id, not their keys.
		assertEquals("Name:Smith & <Sons> & Id:!7", DisplayQueryDefinition.generate(SESSION, imported.get(0)).toString());

		// exporting the imported list again gives the same file
		Path again = m_tmp.getRoot().toPath().resolve("again.qdl");
		new QueryListXmlComposer(SESSION).serializeEntriesToFile(again, imported);
		// Files.readString reads both files as UTF-8; equal text means composing equal entries
		// gives the same output.
		assertEquals(Files.readString(file), Files.readString(again));
	}
}
