/*
 * Tests SSY timestamps, content change detection of FileHashContainer, and zip building and
 * extraction, each in the rule's temporary folder where files are needed.
 */
package com.prironix.commons.sys.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.prironix.commons.sys.utils.file.ArchiveBuilder;
import com.prironix.commons.sys.utils.file.ZipFileExtractor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SysUtilsTest {

	/**
	 * JUnit makes a fresh folder for each test and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder m_Tmp = new TemporaryFolder();

	/** The SSY default timestamp is ISO 8601 extended in UTC; anything else is refused. */
	@Test
	public void ssyDefaultTimestampRoundTripsAndRejectsOtherFormats() throws Exception {
		// 97445000 ms is one day (86400000) plus 3 h 4 min 5 s (11045000), so in UTC it is
		// 1970-01-02T03:04:05Z.
		assertEquals("1970-01-02T03:04:05Z", TimeUtils.serializeToSSYDefault(new Date(97445000L)));
		assertEquals(97445000L, TimeUtils.parseFromSSYDefaultAsDate("1970-01-02T03:04:05Z").getTime());
		for (String strBad : new String[] { "1970-01-02", "19700102T030405Z", "", null }) {
			try {
				TimeUtils.parseFromSSYDefaultAsDate(strBad);
				// fail throws an AssertionError, which the catch below lets through, so an
				// accepted value ends the test.
				fail("accepted " + strBad);
			} catch (TimeStampParserException e) {
				// expected
			}
		}
	}

	/** A file opened for editing counts as changed only when its content changes. */
	@Test
	public void fileHashContainerDetectsContentChange() throws IOException {
		File f = m_Tmp.newFile("att.txt");
		Files.write(f.toPath(), "one".getBytes(StandardCharsets.UTF_8));
		FileHashContainer container = new FileHashContainer(f);
		assertFalse(container.hasFileContentChanged());
		Files.write(f.toPath(), "two".getBytes(StandardCharsets.UTF_8));
		// one and two have the same length, so the change is seen in the content, not the size.
		assertTrue(container.hasFileContentChanged());
	}

	/** An archive built by ArchiveBuilder unzips to the same files; entries leaving the target are refused. */
	@Test
	public void archiveRoundTripAndZipSlipIsRefused() throws IOException {
		File zip = m_Tmp.newFile("a.zip");
		ArchiveBuilder builder = new ArchiveBuilder(new FileOutputStream(zip));
		builder.addEntry(new ByteArrayInputStream("hello".getBytes(StandardCharsets.UTF_8)), "dir", "f.txt");
		builder.finishArchive();
		Path target = m_Tmp.getRoot().toPath().resolve("out");
		ZipFileExtractor.unZip(zip, target);
		// The folder and name given to addEntry come back as the path dir/f.txt under the target.
		assertEquals("hello", new String(Files.readAllBytes(target.resolve("dir/f.txt")), StandardCharsets.UTF_8));

		File evil = m_Tmp.newFile("evil.zip");
		builder = new ArchiveBuilder(new FileOutputStream(evil));
		// Extracting into out/sub, the entry ../../x.txt would land in the temporary root, which
		// the catch checks stays free of x.txt.
		builder.addEntry(new ByteArrayInputStream(new byte[1]), "../..", "x.txt");
		builder.finishArchive();
		try {
			ZipFileExtractor.unZip(evil, target.resolve("sub"));
			fail("entry outside of the target was extracted");
		} catch (IOException e) {
			assertFalse(Files.exists(m_Tmp.getRoot().toPath().resolve("x.txt")));
		}
	}
}
