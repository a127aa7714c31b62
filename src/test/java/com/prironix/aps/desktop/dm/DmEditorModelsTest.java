/*
 * Tests the number range, identifier and identifier source models against the stub server, each
 * test first logging in a session with one named privilege through loginActiveSession from the
 * base class. The models are built either over a RequestNumberRangeAccessor bound to that session
 * or with no session at all, in which case they reach the server through the session the login
 * made active. Several tests assert an empty list before saving anything, so they expect the
 * server to start each test with no number ranges or sources. Results are compared by name lists
 * so that ordering, reloading and filtering are checked together.
 */
package com.prironix.aps.desktop.dm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.prironix.aps.desktop.dm.identifierEditor.model.IdentifierModel;
import com.prironix.aps.desktop.dm.identifiersourcesEditor.model.IdentifierNamespaceData;
import com.prironix.aps.desktop.dm.identifiersourcesEditor.model.IdentifierSourceData;
import com.prironix.aps.desktop.dm.identifiersourcesEditor.model.IdentifierSourcesModel;
import com.prironix.aps.desktop.dm.numberrangesEditor.Messages;
import com.prironix.aps.desktop.dm.numberrangesEditor.model.NumberRangesModel;
import com.prironix.aps.desktop.dm.numberrangesEditor.presenter.NumberRangesPresenter;
import com.prironix.edp.clientsession.requests.implementations.entityidentifier.CreateIdentifierRequest;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.commons.entityidentifier.model.IdentifierSourceType;
import com.prironix.edp.commons.numberranges.INumberRange;
import com.prironix.edp.commons.numberranges.NumberRange;
import com.prironix.edp.commons.numberranges.NumberRangeScope;
import com.prironix.edp.commons.numberranges.NumberRangeStatus;
import com.prironix.edp.commons.numberranges.NumberRangeUsage;
import com.prironix.edp.commons.numberranges.RequestNumberRangeAccessor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import stubs.server.AbstractStubServerTest;

/**
 * Document management editors through their models, with the active session
 * logged in at the replacement server as the login model does it.
 */
public class DmEditorModelsTest extends AbstractStubServerTest {

	/**
	 * Builds a valid range for document use in which only name, key and the two bounds vary
	 * between calls, so each check differs only in what it compares; lFirst is passed a second
	 * time as the fifth argument.
	 */
	private static NumberRange range(String strName, String strKey, long lFirst, long lLast) {
		return new NumberRange(strName, strKey, lFirst, lLast, lFirst, "N-", "-X", 4, null, null, null, null, null,
				NumberRangeUsage.document, NumberRangeStatus.valid);
	}

	/**
	 * Copies the names in the model's iteration order, so comparing the list also checks the sort
	 * order.
	 */
	private static List<String> names(Iterable<INumberRange> ranges) {
		List<String> names = new ArrayList<>();
		ranges.forEach(r -> names.add(r.getName()));
		return names;
	}

	@Test
	public void numberRangesAreReloadedFromTheServerAfterSaveAndDelete() throws Exception {
		EDPSessionInfo session = loginActiveSession("system.dm.numberRanges.admin");
		// With NumberRangeScope.all the accessor reads every range on the server, which holds none
		// at this point.
		NumberRangesModel model = new NumberRangesModel(new RequestNumberRangeAccessor(session, NumberRangeScope.all));
		assertTrue(model.getNumberRanges().isEmpty());

		NumberRange orders = range("Orders", "ORD", 100, 199);
		model.saveNumberRange(orders);
		model.saveNumberRange(range("invoices", "INV", 1, 99));

		// sorted by name regardless of case; the lookup holds what the server sent back
		assertEquals(List.of("invoices", "Orders"), names(model.getNumberRanges()));
		// A different object with the same key shows the model dropped the instance handed to
		// saveNumberRange.
		assertNotSame(orders, model.getNumberRange("Orders"));
		assertEquals("ORD", model.getNumberRange("Orders").getKey());

		// The range to delete is taken from the model, and afterwards it is gone from both the
		// lookup and the sorted list.
		model.deleteNumberRange(model.getNumberRange("invoices"));
		assertNull(model.getNumberRange("invoices"));
		assertEquals(List.of("Orders"), names(model.getNumberRanges()));
	}

	@Test
	public void newNumberRangeIsCheckedAgainstTheStoredOnes() throws Exception {
		EDPSessionInfo session = loginActiveSession("system.dm.numberRanges.admin");
		new NumberRangesModel(new RequestNumberRangeAccessor(session, NumberRangeScope.all))
				.saveNumberRange(range("Orders", "ORD", 100, 199));
		// A null view is enough because only checkNumberRangeValid is called, which returns the
		// message text of the first rule broken, or null.
		NumberRangesPresenter presenter = new NumberRangesPresenter(null);
		Messages messages = Messages.getInstance();

		// The boolean marks the range as new; "ORDERS" still clashes with the stored "Orders", so
		// names are compared ignoring case.
		assertEquals(messages.getStaticText("NumberRangesPresenter_Error_NameAlreadyExists"),
				presenter.checkNumberRangeValid(range("ORDERS", "X", 1, 9), true));
		// 150..250 reaches into the stored 100..199, and the message names the stored range that
		// is overlapped.
		assertEquals(messages.getStaticText("NumberRangesPresenter_Error_NumberRangesOverlap", "Orders"),
				presenter.checkNumberRangeValid(range("Other", "ord", 150, 250), true));
		// A first bound of 300 above a last bound of 250 is refused before any overlap with stored
		// ranges matters.
		assertEquals(messages.getStaticText("NumberRangesPresenter_Error_Min_Higher_Than_Max"),
				presenter.checkNumberRangeValid(range("Other", "ORD", 300, 250), true));
		// the same name is its own stored version, a following range doesn't overlap
		assertNull(presenter.checkNumberRangeValid(range("Orders", "ORD", 100, 299), false));
		assertNull(presenter.checkNumberRangeValid(range("Other", "ORD", 200, 299), true));
	}

	@Test
	public void savingANumberRangeWithoutTheAdminPrivilegeFails() throws Exception {
		// This privilege lets the session create documents but not manage number ranges.
		EDPSessionInfo session = loginActiveSession("system.dm.create.document");
		NumberRangesModel model = new NumberRangesModel(new RequestNumberRangeAccessor(session, NumberRangeScope.all));
		try {
			model.saveNumberRange(range("Orders", "ORD", 100, 199));
			fail("saved without privilege");
		} catch (Exception e) {
			// The failed save leaves no entry behind in the model.
			assertTrue(model.getNumberRanges().isEmpty());
		}
	}

	/**
	 * Runs the request synchronously and returns the ID the server gave the new identifier.
	 */
	private static String createIdentifier(EDPSessionInfo session, String strNamespace) throws Exception {
		CreateIdentifierRequest request = new CreateIdentifierRequest(session, strNamespace);
		request.run();
		return request.getEntityID();
	}

	@Test
	public void identifiersAreListedAndFilteredByNamespaceAndText() throws Exception {
		EDPSessionInfo session = loginActiveSession("system.dm.identifiers.admin");
		String strFirst = createIdentifier(session, "urn:a");
		createIdentifier(session, "urn:a");
		createIdentifier(session, "urn:b");

		// Built without a session or filter, the model lists all three identifiers.
		IdentifierModel model = new IdentifierModel();
		assertEquals(3, model.getIdentifiers().size());

		// The namespace filter keeps only the two identifiers created under "urn:a".
		model.init(null, "urn:a", null);
		assertEquals(2, model.getIdentifiers().size());

		// Filtering by the first identifier's own text leaves exactly that one.
		model.init(strFirst, null, null);
		assertEquals(1, model.getIdentifiers().size());
		assertEquals(strFirst, model.getIdentifiers().get(0).getIdentifier());
	}

	@Test
	public void identifierSourceIsSavedRenamedAndDeleted() throws Exception {
		// The session is not kept because the model uses the active one.
		loginActiveSession("system.nm.systems.admin");
		IdentifierSourcesModel model = new IdentifierSourcesModel();
		assertTrue(model.getSources().isEmpty());

		// saveSource returns the data as saved, under the name it was sent with.
		IdentifierSourceData saved = model.saveSource(
				new IdentifierSourceData("Archive", IdentifierSourceType.GENERIC, "http://localhost/archive?id={0}"));
		assertEquals("Archive", saved.getName());
		assertNotNull(model.getSource("Archive"));

		// a rename is sent with the original name, so the server keeps one source
		IdentifierSourceData renamed = model.getSource("Archive");
		renamed.setName("Library");
		model.saveSource(renamed);
		// The old name is gone while the count stays at one.
		assertNull(model.getSource("Archive"));
		assertEquals(1, model.getSources().size());

		model.deleteSource(model.getSource("Library"));
		assertTrue(model.getSources().isEmpty());
	}

	/**
	 * Namespace data is matched by prefix even when the URIs differ, and without regard to case.
	 */
	@Test
	public void namespacesEqualByPrefixOrUriAreFoundInHashSets() {
		IdentifierSourceData source = new IdentifierSourceData("Archive", IdentifierSourceType.GENERIC, "http://localhost/archive?id={0}");
		Set<IdentifierNamespaceData> namespaces = new HashSet<>();
		namespaces.add(new IdentifierNamespaceData("arc", "urn:archive", source));

		// Same prefix with another URI is still found, so hashCode must not depend on the URI.
		assertTrue(namespaces.contains(new IdentifierNamespaceData("arc", "urn:other", source)));
		// Upper-cased prefix and URI are found too, so both equals and hashCode ignore case.
		assertTrue(namespaces.contains(new IdentifierNamespaceData("ARC", "URN:ARCHIVE", source)));
	}
}
