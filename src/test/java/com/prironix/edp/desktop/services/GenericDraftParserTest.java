package com.prironix.edp.desktop.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * Listing drafts: the draft list reads factory, validity and name from each saved draft data file.
 */
public class GenericDraftParserTest {

	private static GenericDraftParser read(String strXml) {
		final GenericDraftParser parser = new GenericDraftParser();
		parser.readDraftData(new ByteArrayInputStream(strXml.getBytes(StandardCharsets.UTF_8)));
		return parser;
	}

	@Test
	public void readsWhatTheDraftWriterStores() {
		final GenericDraftParser parser = read("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<draft factoryId=\"edp.singledoc\" valid=\"true\" name=\"Invoice 7\" origin=\"doDraft\"><media/></draft>");

		assertEquals("edp.singledoc", parser.getFactoryId());
		assertTrue(parser.getValidState());
		assertEquals("Invoice 7", parser.getVisibleName());
	}
}
