/*
 * Tests that ApsMergeDocumentFactory turns a merge document into one document per remaining merge
 * file. The merge document is built from the book definition, given an author value, and gets
 * files added and removed before createSeriesDocuments runs. Each result must carry the author
 * value and exactly one attachment for its own file.
 */
package com.prironix.aps.desktop.structuredDocumentEditor;

import static org.junit.Assert.assertEquals;

import com.prironix.aps.desktop.mergedocuments.ApsMergeDocument;
import com.prironix.aps.desktop.mergedocuments.ApsMergeDocumentFactory;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A series document is saved as one document per merge file, each with the series data and its
 * file as attachment.
 */
public class MergeDocumentSeriesTest
{
	/**
	 * Gives each test fresh files, deleted after it ends.
	 */
	@Rule
	public TemporaryFolder m_Folder = new TemporaryFolder();

	/**
	 * Returns the first "author" element; get() throws if the document has none.
	 */
	private static IEDNode authorOf(IEDPDocument doc)
	{
		return doc.getAllElements().stream().filter(n -> "author".equals(n.getQName())).findFirst().get();
	}

	@Test
	public void oneDocumentPerMergeFileWithSeriesData() throws Exception
	{
		ApsMergeDocumentFactory factory = new ApsMergeDocumentFactory();
		ApsMergeDocument mergeDoc = (ApsMergeDocument) factory.getNewDocument(
				TestDocuments.newBook().getMyDefinition());
		// the new series document holds its empty elements; the author gets a value
		authorOf(mergeDoc).setValue("Smith");
		File a = m_Folder.newFile("a.jpg");
		File b = m_Folder.newFile("b.jpg");
		mergeDoc.addMergeFile(a, "pics/a.jpg");
		mergeDoc.addMergeFile(b, "pics/b.jpg");
		// Removing b leaves a and c, in the order they were added.
		mergeDoc.deleteMergeFiles(List.of(b));
		File c = m_Folder.newFile("c.jpg");
		mergeDoc.addMergeFile(c, "pics/c.jpg");

		List<IEDPDocument> series = factory.createSeriesDocuments(mergeDoc);

		assertEquals(2, series.size());
		// Attachments are compared as file URLs, so each result points at its own merge file.
		assertEquals(a.toURI().toURL(), series.get(0).getAttachmentElements().get(0).getAttachment());
		assertEquals(c.toURI().toURL(), series.get(1).getAttachmentElements().get(0).getAttachment());
		for (IEDPDocument doc : series)
		{
			assertEquals(1, doc.getAttachmentElements().size());
			assertEquals(1, doc.getAllElements().stream().filter(n -> "author".equals(n.getQName())).count());
			assertEquals("Smith", authorOf(doc).getValue());
		}
	}
}
