package com.prironix.edp.desktop.eddEditor.presenter;

import static org.junit.Assert.fail;

import com.prironix.edp.commons.edd.definition.model.DocDefDictionary;
import com.prironix.edp.commons.edd.definition.model.EDDModel;
import com.prironix.edp.desktop.eddEditor.EDDEditorInput;

import org.junit.Before;
import org.junit.Test;

/**
 * The checks the EDD editor runs before it adds a data type, a namespace or a language.
 */
public class EddEditorRulesTest {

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
		final String strExisting = m_EDD.getDocDefManager().getDefaultTextDataType().getID();

		assertRejected(() -> presenter.checkValidDataType("   "));
		// IDs are compared without case
		assertRejected(() -> presenter.checkValidDataType(strExisting.toUpperCase()));
		assertRejected(() -> presenter.checkValidDataType(strExisting.toLowerCase()));
		presenter.checkValidDataType("CustomerNumber");
	}

	@Test
	public void namespaceNeedsPrefixAndFreePrefixAndUri() {
		m_EDD.getDocDefManager().addNewNamespace("inv", "urn:invoice");
		final NamespacesPresenter presenter = new NamespacesPresenter(m_Input, null);

		assertRejected(() -> presenter.checkValidNameSpace(" ", "urn:new"));
		// taken prefixes, the standard edp one and the added one, and taken URIs under another prefix
		assertRejected(() -> presenter.checkValidNameSpace("edp", "urn:new"));
		assertRejected(() -> presenter.checkValidNameSpace("inv", "urn:new"));
		assertRejected(() -> presenter.checkValidNameSpace("x", m_EDD.getDocDefManager().getDefaultEDPNamespaceURL()));
		assertRejected(() -> presenter.checkValidNameSpace("x", "urn:invoice"));
		presenter.checkValidNameSpace("x", "urn:new");
	}

	@Test
	public void languageCodeMayNotRepeatInOtherCase() {
		final GeneralPresenter presenter = new GeneralPresenter(m_Input, null);
		presenter.checkValidLanguageCode("fr");

		m_EDD.getDocDefDictManager().addDictionary("fr", new DocDefDictionary());
		assertRejected(() -> presenter.checkValidLanguageCode("FR"));
		assertRejected(() -> presenter.checkValidLanguageCode("fr"));
	}

	private static void assertRejected(Runnable check) {
		try {
			check.run();
			fail("IllegalArgumentException expected");
		} catch (IllegalArgumentException e) {
			// expected
		}
	}
}
