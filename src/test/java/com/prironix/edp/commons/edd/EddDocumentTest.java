/*
 * Parses a small document definition and a document of it, then checks that both survive being
 * written and read back. The definition has one data type, one document type A whose root doc has
 * a lang attribute, a required title and repeatable note elements, and a named predicate hasTitle.
 * The tests also check that a deleted node has no absolute path, and how predicates evaluate and
 * parse. Every model is built with a proxy service that answers only getActiveSession.
 */
package com.prironix.edp.commons.edd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.prironix.edp.commons.edd.common.IEDPService;
import com.prironix.edp.commons.edd.definition.model.DocumentDefinition;
import com.prironix.edp.commons.edd.definition.model.EDDModel;
import com.prironix.edp.commons.edd.definition.predicates.AbstractPredicate;
import com.prironix.edp.commons.edd.definition.predicates.MatchContentPredicate;
import com.prironix.edp.commons.edd.definition.predicates.PredicateContext;
import com.prironix.edp.commons.edd.document.model.AbstractEDPDocument;
import com.prironix.edp.commons.edd.document.model.DocumentOrigin;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.readandwrite.EDDXmlReader;
import com.prironix.edp.commons.edd.readandwrite.EDDXmlWriter;
import com.prironix.edp.commons.edd.readandwrite.EDPDocumentReader;
import com.prironix.edp.commons.edd.readandwrite.EDPDocumentWriter;
import com.prironix.edp.commons.edd.readandwrite.SinglePredicateReader;
import com.prironix.edp.commons.edd.readandwrite.SinglePredicateReader.PredicateSyntaxException;
import com.prironix.edp.commons.edd.session.DynamicHostSessionInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * Reading and writing a document definition (EDD) and a document of it, and the predicates the
 * EDD names.
 */
public class EddDocumentTest {

	/**
	 * title must occur exactly once (min and max 1). note may repeat (max '*') and is visible only
	 * while hasTitle holds, which needs a title with at least one character.
	 */
	private static final String EDD = "<DocumentDefinitions name='test' version='3'>"
			+ "<DataType id='text' behaviour='string' basetype='string'/>"
			+ "<Document id='A'><Element localname='doc'>"
			+ "<Attribute localname='lang' datatype='text'/>"
			+ "<Element localname='title' datatype='text' min='1' max='1' title='true'/>"
			+ "<Element localname='note' datatype='text' max='*' visibleWhen='hasTitle'/>"
			+ "</Element></Document>"
			+ "<Predicates><Predicate name='hasTitle'><MatchContent path='title' match='.+' mustExist='true'/></Predicate></Predicates>"
			+ "</DocumentDefinitions>";

	/**
	 * A document of type A with one title and two notes, shared by several tests.
	 */
	private static final String DOC = "<doc lang='de'><title>Hello</title><note>a</note><note>b</note></doc>";

	/** The service a document's validation asks for the session's indices; a session without any. */
	private static final IEDPService SERVICE = (IEDPService) Proxy.newProxyInstance(IEDPService.class.getClassLoader(),
			new Class<?>[] { IEDPService.class }, new InvocationHandler() {
				private final DynamicHostSessionInfo m_Session = new DynamicHostSessionInfo("http://localhost", null);

				@Override
				public Object invoke(Object proxy, Method method, Object[] args) {
					return method.getName().equals("getActiveSession") ? m_Session : null;
				}
			});

	/**
	 * The model starts with the name test and version 1. parseEDD then fills it from the XML,
	 * after which assertDefinition expects version 3.
	 */
	private static EDDModel readEdd(final byte[] edd) throws Exception {
		final EDDModel model = new EDDModel("test", "1", SERVICE);
		new EDDXmlReader(model).parseEDD(new ByteArrayInputStream(edd));
		return model;
	}

	/**
	 * The EDD declares three nodes under doc: the lang attribute, title and note.
	 */
	private static void assertDefinition(final EDDModel model) {
		assertEquals("3", model.getVersion());
		final DocumentDefinition docDef = model.getDocDefManager().getDocDef("A");
		assertNotNull(docDef);
		assertEquals("doc", docDef.getDocRoot().getLocalName());
		assertEquals(3, docDef.getDocRoot().getChildren().size());
		assertNotNull(model.getPredicateManager().getNamedPredicate("hasTitle"));
	}

	@Test
	public void eddIsReadAndWrittenBackUnchanged() throws Exception {
		final EDDModel model = readEdd(EDD.getBytes(StandardCharsets.UTF_8));
		assertDefinition(model);

		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Writing and reading back must give a model that passes the same checks.
		new EDDXmlWriter().writeXML(out, model);
		assertDefinition(readEdd(out.toByteArray()));
	}

	@Test
	public void documentIsReadAndWrittenBackUnchanged() throws Exception {
		final EDDModel model = readEdd(EDD.getBytes(StandardCharsets.UTF_8));
		final AbstractEDPDocument doc = new EDPDocumentReader(model)
				.readEDPDocFile(new ByteArrayInputStream(DOC.getBytes(StandardCharsets.UTF_8)), DocumentOrigin.doDatabase);
		assertEquals("Hello", doc.getRoot().evaluatePath("title", false).iterator().next().getValue());
		assertEquals(2, doc.getRoot().evaluatePath("note", false).size());

		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The re-read below must still find the title, both notes and the lang attribute.
		new EDPDocumentWriter(model).writeEDPDocFile(doc, out, false, false);
		final AbstractEDPDocument reread = new EDPDocumentReader(model)
				.readEDPDocFile(new ByteArrayInputStream(out.toByteArray()), DocumentOrigin.doDatabase);
		assertEquals("Hello", reread.getRoot().evaluatePath("title", false).iterator().next().getValue());
		assertEquals(2, reread.getRoot().evaluatePath("note", false).size());
		assertEquals("de", reread.getRoot().evaluatePath("lang", false).iterator().next().getValue());
	}

	/**
	 * The timeout turns a hang in the delete or the path lookup into a failure after 10 seconds.
	 */
	@Test(timeout = 10000)
	public void deletedNodeHasNoPathInTheDocument() throws Exception {
		final AbstractEDPDocument doc = new EDPDocumentReader(readEdd(EDD.getBytes(StandardCharsets.UTF_8)))
				.readEDPDocFile(new ByteArrayInputStream(DOC.getBytes(StandardCharsets.UTF_8)), DocumentOrigin.doDatabase);
		final IEDNode note = doc.getRoot().evaluatePath("note", false).iterator().next();
		note.internalDelete();
		// Once deleted, the note no longer lies in the document's tree, so its absolute path is
		// empty.
		assertTrue(note.getRepeateableElementAwareAbsolutePath().isEmpty());
	}

	@Test
	public void matchContentPredicateTestsTheDocumentsValues() throws Exception {
		final EDDModel model = readEdd(EDD.getBytes(StandardCharsets.UTF_8));
		final AbstractEDPDocument doc = new EDPDocumentReader(model)
				.readEDPDocFile(new ByteArrayInputStream(DOC.getBytes(StandardCharsets.UTF_8)), DocumentOrigin.doDatabase);
		// The current node is the root, so paths such as note are resolved from doc.
		final PredicateContext ctx = new PredicateContext(null, doc, doc.getRoot(), null);

		assertTrue(model.getPredicateManager().getNamedPredicate("hasTitle").test(ctx));
		// With globalMatch, ANY passes because one note is 'a', while ALL fails because the other
		// note is 'b'.
		assertTrue(parse(model, "<MatchContent path='note' match='a' mode='ANY' mustExist='true' globalMatch='true'/>").test(ctx));
		assertFalse(parse(model, "<MatchContent path='note' match='a' mode='ALL' mustExist='true' globalMatch='true'/>").test(ctx));
		// mustExist makes a missing path false even though '.*' matches anything; Not on the next
		// line turns that into true.
		assertFalse(parse(model, "<MatchContent path='missing' match='.*' mustExist='true'/>").test(ctx));
		assertTrue(parse(model, "<Not><MatchContent path='missing' match='.*' mustExist='true'/></Not>").test(ctx));
		// True AND (False OR hasTitle) is true because the named predicate holds for this
		// document.
		assertTrue(parse(model, "<And><True/><Or><False/><TestPredicate name='hasTitle'/></Or></And>").test(ctx));
		assertEquals(MatchContentPredicate.MatchNodeContentMode.ALL, MatchContentPredicate.MatchNodeContentMode.deserialize("some"));
	}

	@Test
	public void unknownPredicateElementIsASyntaxError() {
		try {
			// An element the predicate reader does not know raises PredicateSyntaxException, and
			// its message names that element.
			parse(readEddQuietly(), "<Maybe/>");
			fail();
		} catch (PredicateSyntaxException e) {
			assertTrue(e.getMessage().contains("Maybe"));
		}
	}

	/**
	 * Wraps readEdd's checked exception so the call fits inside a try that catches only
	 * PredicateSyntaxException.
	 */
	private static EDDModel readEddQuietly() {
		try {
			return readEdd(EDD.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Parses one predicate element against the model's predicate manager, so a TestPredicate name
	 * such as hasTitle resolves to the EDD's named predicate.
	 */
	private static AbstractPredicate parse(final EDDModel model, final String strXml) throws PredicateSyntaxException {
		return SinglePredicateReader.parseSinglePredicate(model.getPredicateManager(), strXml);
	}
}
