/*
 * Tests the checks the EDD editor presenters run before adding a data type, a namespace or a
 * language code. It also tests how renaming a type, inserting nodes, moving a template reference
 * and the wizard's ID prefill behave on an EDDModel. setUp gives each test a fresh model and
 * editor input. Presenters get either a null page or a proxy page that answers only the getters a
 * test needs. A rejection is a thrown IllegalArgumentException, which assertRejected catches.
 * Tests that need widgets create an SWT shell and dispose it in finally.
 */
package com.prironix.edp.desktop.eddEditor.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.prironix.edp.commons.edd.EDDRuntimeException;
import com.prironix.edp.commons.edd.definition.model.DocDefDictionary;
import com.prironix.edp.commons.edd.definition.model.DocDefElement;
import com.prironix.edp.commons.edd.definition.model.DocDefReference;
import com.prironix.edp.commons.edd.definition.model.DocDefTemplateReference;
import com.prironix.edp.commons.edd.definition.model.DocumentDefinition;
import com.prironix.edp.commons.edd.definition.model.EDDModel;
import com.prironix.edp.desktop.eddEditor.AddDocTypeWizardPage;
import com.prironix.edp.desktop.eddEditor.EDDEditorInput;

import java.lang.reflect.Proxy;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Before;
import org.junit.Test;

/**
 * The checks the EDD editor runs before it adds a data type, a namespace or a language.
 */
public class EddEditorRulesTest {

	/**
	 * This is rebuilt before each test, so types, namespaces and dictionaries added by one test
	 * never reach the next.
	 */
	private EDDModel m_EDD;
	private EDDEditorInput m_Input;

	@Before
	public void setUp() {
		m_EDD = new EDDModel("edd", "1.0", null);
		m_Input = new EDDEditorInput(m_EDD);
	}

	@Test
	public void dataTypeIdMustBeNonBlankAndNew() {
		final DataTypePresenter presenter = new DataTypePresenter(m_Input, null);
		// The default text data type is already in the model, so its ID counts as taken.
		final String strExisting = m_EDD.getDocDefManager().getDefaultTextDataType().getID();

		assertRejected(() -> presenter.checkValidDataType("   "));
		// IDs are compared without case
		assertRejected(() -> presenter.checkValidDataType(strExisting.toUpperCase()));
		assertRejected(() -> presenter.checkValidDataType(strExisting.toLowerCase()));
		// A new, non-blank ID must pass without throwing.
		presenter.checkValidDataType("CustomerNumber");
	}

	@Test
	public void namespaceNeedsPrefixAndFreePrefixAndUri() {
		// Registers prefix "inv" with URI "urn:invoice", so both count as taken below.
		m_EDD.getDocDefManager().addNewNamespace("inv", "urn:invoice");
		final NamespacesPresenter presenter = new NamespacesPresenter(m_Input, null);

		assertRejected(() -> presenter.checkValidNameSpace(" ", "urn:new"));
		// taken prefixes, the standard edp one and the added one, and taken URIs under another prefix
		assertRejected(() -> presenter.checkValidNameSpace("edp", "urn:new"));
		assertRejected(() -> presenter.checkValidNameSpace("inv", "urn:new"));
		// The default edp URI is taken even under a different prefix.
		assertRejected(() -> presenter.checkValidNameSpace("x", m_EDD.getDocDefManager().getDefaultEDPNamespaceURL()));
		assertRejected(() -> presenter.checkValidNameSpace("x", "urn:invoice"));
		presenter.checkValidNameSpace("x", "urn:new");
	}

	@Test
	public void languageCodeMayNotRepeatInOtherCase() {
		final GeneralPresenter presenter = new GeneralPresenter(m_Input, null);
		// This passes before the dictionary exists, so the two rejections below come from the
		// added "fr" entry.
		presenter.checkValidLanguageCode("fr");

		m_EDD.getDocDefDictManager().addDictionary("fr", new DocDefDictionary());
		assertRejected(() -> presenter.checkValidLanguageCode("FR"));
		assertRejected(() -> presenter.checkValidLanguageCode("fr"));
	}

	@Test
	public void renamingATypeRewritesReferencesTheIdFilterHides() {
		final DocumentDefinition order = addDocDef("Order");
		final DocumentDefinition invoice = addDocDef("Invoice");
		// The reference in Invoice names Order by ID; the rename must rewrite this value.
		final DocDefReference ref = new DocDefReference(m_EDD, "Order", invoice, invoice.getDocRoot());
		invoice.getDocRoot().addChild(ref);

		final Shell shell = new Shell(Display.getDefault());
		try {
			final TableViewer idList = new TableViewer(shell);
			idList.setContentProvider(ArrayContentProvider.getInstance());
			// Only Order is in the list, as it would be under the filter.
			idList.setInput(List.of(order));
			idList.setSelection(new StructuredSelection(order));
			// the filter "ord" hides Invoice, the type that references Order
			final IDocTypePage page = (IDocTypePage) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] { IDocTypePage.class }, (proxy, method, args) -> {
						// Any other page method answers null, void ones included.
						switch (method.getName()) {
						case "getIDListViewer":
							return idList;
						case "getFilterText":
							return "ord";
						case "getNewDocTypeID":
							return "PurchaseOrder";
						default:
							return null;
						}
					});
			final DocTypePresenter presenter = new DocTypePresenter(m_Input, page);
			// The filter is applied before the rename, so the rename runs while Invoice is hidden.
			presenter.filterAction();
			// Renames the selected Order to the ID returned by getNewDocTypeID.
			presenter.setDocTypeIDAction();
			presenter.dispose();
		} finally {
			shell.dispose();
		}
		// The reference inside the hidden Invoice must carry the new ID as well.
		assertEquals("PurchaseOrder", ref.getID());
	}

	@Test
	public void nodesInsertedTogetherKeepTheirOrder() {
		final DocDefElement root = addDocDef("Order").getDocRoot();
		final DocDefElement a = addElement(root, "a");
		final DocDefElement b = addElement(root, "b");
		final DocDefElement c = addElement(root, "c");
		// Moving b and c before a in one call keeps their given order, so [a, b, c] becomes [b, c,
		// a].
		a.insertBefore(List.of(b, c));
		assertEquals(List.of(b, c, a), root.getChildren());
	}

	@Test
	public void templateReferenceRefusedByAnElementStaysInPlace() {
		final DocDefElement root = addDocDef("Order").getDocRoot();
		final DocDefElement a = addElement(root, "a");
		final DocDefTemplateReference tmplRef = new DocDefTemplateReference(m_EDD, "Invoice", (DocumentDefinition) root.getDocumentDefinition(), root);
		root.addChild(tmplRef);
		// template references are taken only by a top-level element
		try {
			// The move must throw, because the node it would move under cannot take a template
			// reference.
			root.moveNodeRight(tmplRef);
			fail("EDDRuntimeException expected");
		} catch (EDDRuntimeException e) {
			// expected
		}
		// a then tmplRef, the order they were added in, shows the failed move changed nothing.
		assertEquals(List.of(a, tmplRef), root.getChildren());
	}

	@Test
	public void templatePrefillStopsAtARejectionASuffixCannotCure() {
		final DocumentDefinition order = addDocDef("Order");
		// A one-element array, so the anonymous subclass can count its calls.
		final int[] iChecks = { 0 };
		// refuses every pair the way the root element refuses a local name it cannot take
		final DocTypePresenter presenter = new DocTypePresenter(m_Input, null) {
			@Override
			public void checkValidDocDef(String strDocDefID, String strLocalName) {
				// After 100 calls the test fails instead of looping forever if the prefill keeps
				// trying new IDs.
				if (++iChecks[0] > 100)
					throw new AssertionError("the prefill keeps appending the suffix");
				throw new EDDRuntimeException("invalid local name " + strLocalName);
			}
		};
		final Shell shell = new Shell(Display.getDefault());
		try {
			final AddDocTypeWizardPage page = new AddDocTypeWizardPage(presenter, order) {};
			page.createControl(shell);
			// Every check failed, so the page stays incomplete and its ID field empty.
			assertFalse(page.isPageComplete());
			assertEquals("", page.getDocTypeID());
		} finally {
			shell.dispose();
			presenter.dispose();
		}
	}

	private DocDefElement addElement(DocDefElement parent, String strLocalName) {
		// The element joins the parent's document definition and is added to the parent's
		// children.
		final DocDefElement element = new DocDefElement(m_EDD, strLocalName, (DocumentDefinition) parent.getDocumentDefinition(), parent);
		parent.addChild(element);
		return element;
	}

	private DocumentDefinition addDocDef(String strID) {
		final DocumentDefinition docDef = new DocumentDefinition(m_EDD, strID);
		// The root's local name is the ID in lower case, so "Order" gives "order".
		docDef.setDocRoot(new DocDefElement(m_EDD, strID.toLowerCase(), docDef, null));
		m_EDD.getDocDefManager().addDocDef(docDef);
		return docDef;
	}

	/**
	 * Passes only if check throws IllegalArgumentException. A normal return fails the test, and
	 * any other exception propagates.
	 */
	private static void assertRejected(Runnable check) {
		try {
			check.run();
			fail("IllegalArgumentException expected");
		} catch (IllegalArgumentException e) {
			// expected
		}
	}
}
