/*
 * Writes descriptor XML into named temporary folders and parses them with DbDescriptorReader. It
 * checks the values read, the defaults, equality and ordering, and which folders are refused when
 * validation is on.
 */
package com.prironix.edp.clientsession.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Descriptor folders as the login and the external databases dialog read them.
 */
public class DbDescriptorReaderTest
{
	@Rule
	public TemporaryFolder m_Tmp = new TemporaryFolder();

	/**
	 * Creates a folder under the temporary root and writes the descriptor file into it; the
	 * folder's name becomes the descriptor's key.
	 */
	private File folder(final String strName, final String strContent) throws Exception
	{
		final File dir = m_Tmp.newFolder(strName);
		Files.write(new File(dir, DbDescriptorReader.DESCRIPTOR_FILE).toPath(), strContent.getBytes(StandardCharsets.UTF_8));
		return dir;
	}

	@Test
	public void readsTheServerOfAFolder() throws Exception
	{
		final File dir = folder("localdocs", "<DbDescriptor>"
			+ "<BaseURL> http://localhost:8090/edp/ </BaseURL>"
			+ "<Title>Local documents</Title><Description>Test server</Description>"
			+ "<LoginMode>0</LoginMode><Image>db.png</Image><External>true</External>"
			+ "<View id=\"com.prironix.edp.privatestore.doclist.views.docshistoryview\" title=\"Recent\"/>"
			+ "</DbDescriptor>");

		// The second argument turns validation on; refusesFoldersWithoutAUsableDescriptor shows
		// what it rejects.
		final DbDescriptor descriptor = new DbDescriptorReader().parseDbDirectory(dir, true);

		assertEquals("localdocs", descriptor.getDbKey());
		assertEquals("http://localhost:8090/edp", descriptor.getBaseURL());
		assertEquals("http://localhost:8090/edp/ews/", descriptor.getCommandRootURL());
		assertEquals("Local documents", descriptor.getTitle());
		assertEquals("Test server", descriptor.getDescription());
		// LoginMode 0 maps to lmDefaultLogin; without a LoginMode element the mode is lmUserLogin,
		// as the second descriptor shows below.
		assertEquals(LoginMode.lmDefaultLogin, descriptor.getLoginMode());
		// The image name is resolved against the descriptor's own folder.
		assertEquals(new File(dir, "db.png"), descriptor.getImage());
		assertNull(descriptor.getIcon());
		assertTrue(descriptor.isExternal());
		assertEquals("Recent", descriptor.getViewDate("com.prironix.edp.privatestore.doclist.views.docshistoryview").getTitle());
		assertNull(descriptor.getViewDate("unknown"));
		// Parsing the same folder twice gives equal descriptors.
		assertEquals(descriptor, new DbDescriptorReader().parseDbDirectory(dir, true));

		// the login lists descriptors by title, ignoring case
		final DbDescriptor other = new DbDescriptorReader().parseDbDirectory(
			folder("archive", "<DbDescriptor><BaseURL>https://archive</BaseURL><Title>archive</Title></DbDescriptor>"), true);
		assertEquals(LoginMode.lmUserLogin, other.getLoginMode());
		assertFalse(other.isExternal());
		final List<DbDescriptor> list = new ArrayList<>(List.of(descriptor, other));
		// 'archive' sorts before 'Local documents' because case is ignored; a case-sensitive order
		// would put the uppercase L first.
		Collections.sort(list);
		assertEquals(List.of(other, descriptor), list);
	}

	@Test
	public void refusesFoldersWithoutAUsableDescriptor() throws Exception
	{
		final DbDescriptorReader reader = new DbDescriptorReader();
		// Validation refuses a base URL without a scheme, a missing title, and a folder without a
		// descriptor file.
		final File noURL = folder("nourl", "<DbDescriptor><BaseURL>localhost:8090</BaseURL><Title>T</Title></DbDescriptor>");
		final File noTitle = folder("notitle", "<DbDescriptor><BaseURL>http://h</BaseURL></DbDescriptor>");
		for (final File dir : new File[] {m_Tmp.newFolder("empty"), noURL, noTitle})
		{
			try
			{
				reader.parseDbDirectory(dir, true);
				fail("accepted " + dir);
			}
			catch (Exception e)
			{
				// expected
			}
		}
		// without validation the key stands in for the missing title
		assertEquals("notitle", reader.parseDbDirectory(noTitle, false).getTitle());
	}
}
