/*
 * Feeds a small UTF-8 job document through JobFileParser and checks that the returned map holds
 * each element's text under the parser's element-name constants, with entity references resolved.
 */
package com.prironix.edp.desktop.uploadJob;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;

/**
 * Reading back the job file an upload writes.
 */
public class JobFileParserTest {

	@Test
	public void textDeliveredInSeveralChunksIsKeptWhole() throws Exception {
		final String strJob = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><job><filename>R&amp;D report.zip</filename>"
				+ "<username>jdoe</username><date>1700000000000</date><mode>import</mode></job>";
		// A SAX parser may report the text around the ampersand entity in several pieces, so
		// getting back "R&D report.zip" shows the pieces are joined into one value.
		final Map<String, String> result = new JobFileParser().parse(new ByteArrayInputStream(strJob.getBytes(StandardCharsets.UTF_8)));
		assertEquals("R&D report.zip", result.get(JobFileParser.ELEMENT_FILENAME));
		assertEquals("jdoe", result.get(JobFileParser.ELEMENT_USERNAME));
		assertEquals("1700000000000", result.get(JobFileParser.ELEMENT_DATE));
	}
}
