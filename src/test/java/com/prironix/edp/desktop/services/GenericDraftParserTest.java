package com.prironix.edp.desktop.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.prironix.aps.desktop.structuredDocumentEditor.TestDocuments;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.document.model.EDPDocument;
import com.prironix.edp.commons.edd.drafts.DraftInfo;
import com.prironix.edp.desktop.draft.model.DraftModel;
import com.prironix.edp.desktop.osgi.EventBrokerManager;
import com.prironix.edp.privatestore.StoreFixture;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

import javax.xml.stream.XMLStreamException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * Drafts: the draft list reads factory, validity and name from each saved draft data file, and
 * saving a document as draft again replaces its earlier draft.
 */
public class GenericDraftParserTest {

	@Rule
	public TemporaryFolder m_Folder = new TemporaryFolder();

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

	@Test
	public void aFailedResaveKeepsTheEarlierDraft() throws Exception {
		// the program's broker outside OSGi, a session whose private storage is a test folder and
		// the editor tests' small document type
		final ServiceRegistration<?> registration = (ServiceRegistration<?>) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ServiceRegistration.class }, (p, m, a) -> null);
		EventBrokerManager.getInstance().handleStart((BundleContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { BundleContext.class }, (p, m, a) -> m.getName().equals("registerService") ? registration : null));
		final Field activeDb = EDPSessionManager.class.getDeclaredField("s_strActiveDb");
		activeDb.setAccessible(true);
		final String strActiveDb = (String) activeDb.get(null);
		StoreFixture.login(m_Folder.newFolder("storage"));
		EDPSessionManager.getActiveSession().setUserID("jdoe");
		final EDPDocument doc = TestDocuments.newBook();
		// a numbered document, as one opened from the server
		doc.getDocNumberElement().setValue("7");
		final EDPDocumentFactory factory = new EDPDocumentFactory();
		factory.saveAsDraft(doc);
		final File[] files = new File(EDPSessionManager.getActiveSession().getCurrentUserDraftDir()).listFiles((dir, strName) -> strName.endsWith(".add"));
		assertEquals(1, files.length);
		// the draft as the scan of the draft folder lists it
		final DraftInfo draft = new DraftInfo(files[0], true, EDPDocumentFactory.ID, doc.getTitle());
		draft.setDocTypeDocNumber(doc.getDocTypeDocNumber());
		DraftModel.getInstance().getDraftInfos().add(draft);
		try {
			// a vertical tab, as pasted text may hold it, cannot be written to XML
			TestDocuments.add(doc.getRoot(), "title", "first\u000Bsecond");
			try {
				factory.saveAsDraft(doc);
				fail("the document was written");
			}
			catch (XMLStreamException expected) {
				// the new draft is not written
			}
			assertTrue(draft.getDraftDataFile().isFile());
			assertTrue(draft.getDraftDocFile().isFile());
		}
		finally {
			DraftModel.getInstance().getDraftInfos().remove(draft);
			// the other tests' requests go through the session that was active before
			EDPSessionManager.setActiveDb(strActiveDb);
		}
	}
}
