/*
 * Tests mass-operation wizard checks without a UI. status wraps a map of getter names to values in
 * a proxy page and returns the status of the presenter's isPageValid. page builds that map from
 * alternating names and values. Another test sets the presenter's private document map by
 * reflection and checks lookup by type and number. The last two run ConditionValidator on regex
 * tests and write a regex test to JSON and read it back.
 */
package com.prironix.edp.desktop.jm;

import static org.junit.Assert.assertEquals;

import com.prironix.aps.desktop.structuredDocumentEditor.part.DocumentHeader;
import com.prironix.commons.sys.search.Direction;
import com.prironix.commons.sys.search.Options;
import com.prironix.commons.sys.search.SearchConfiguration;
import com.prironix.edp.commons.massOp.bulkOperationExecutorParams.BulkOperationExecutorParams;
import com.prironix.edp.commons.massOp.documentTest.RegExDocumentTestType;
import com.prironix.edp.commons.massOp.documentTest.RegexDocumentTest;
import com.prironix.edp.commons.massOp.documentTest.json.composer.DocumentTestJsonComposer;
import com.prironix.edp.commons.massOp.documentTest.json.parser.DocumentTestJsonParser;
import com.prironix.edp.commons.massOp.handlerConfig.bulkOperation.BulkOperationResultDeploymentMethod;
import com.prironix.edp.desktop.jm.wizards.common.ValidationState;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.pages.IDefineWholeOperationPage;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.presenter.DefineWholeOperationPagePresenter;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.presenter.validator.ConditionValidator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

/**
 * Page checks of the mass-operation wizard: the whole-operation page needs an operation and a
 * valid place for its result; a regex filter needs a compiling expression.
 */
public class MassOpWizardValidationTest {

	/** The page as the presenter sees it: the getters answer the given values, the rest is ignored. */
	private static int status(Map<String, Object> values) {
		IDefineWholeOperationPage page = (IDefineWholeOperationPage) Proxy.newProxyInstance(
				IDefineWholeOperationPage.class.getClassLoader(), new Class<?>[] { IDefineWholeOperationPage.class },
				(proxy, method, args) -> {
					// The method name is the key, so only getters named in the map answer a value.
					Object value = values.get(method.getName());
					// Unset boolean getters answer false, because a proxy returning null for a
					// primitive return type throws NullPointerException; other unset getters
					// answer null.
					return (value == null && method.getReturnType() == boolean.class) ? Boolean.FALSE : value;
				});
		// A fresh params object and false are used in every case, so only the page values differ.
		return new DefineWholeOperationPagePresenter(new BulkOperationExecutorParams(), page, false).isPageValid()
				.getStatus();
	}

	/**
	 * Even positions are names and odd positions their values: ("isDelete", true) maps isDelete to
	 * true. An odd count fails with an index error.
	 */
	private static Map<String, Object> page(Object... keysAndValues) {
		Map<String, Object> values = new HashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			values.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return values;
	}

	@Test
	public void wholeOperationNeedsAnOperationAndAResultPlace() {
		// No operation chosen, so the page is invalid.
		assertEquals(ValidationState.STATUS_ERROR, status(page()));
		// Delete alone needs no result place.
		assertEquals(ValidationState.STATUS_OK, status(page("isDelete", true)));
		assertEquals(ValidationState.STATUS_OK, status(page("isExport", true,
				"getDeploymentMethod", BulkOperationResultDeploymentMethod.InboxRoot)));
		assertEquals(ValidationState.STATUS_ERROR, status(page("isExport", true,
				"getDeploymentMethod", BulkOperationResultDeploymentMethod.InboxSub)));
		assertEquals(ValidationState.STATUS_OK, status(page("isExport", true,
				"getDeploymentMethod", BulkOperationResultDeploymentMethod.InboxSub, "getContainerName", "results")));
		assertEquals(ValidationState.STATUS_ERROR, status(page("isExportDescList", true,
				"getDeploymentMethod", BulkOperationResultDeploymentMethod.InboxSub, "getContainerName", "a.b")));
		assertEquals(ValidationState.STATUS_OK, status(page("isExport", true,
				"getDeploymentMethod", BulkOperationResultDeploymentMethod.InboxArchive, "getContainerName", "out.zip")));
		// a report needs a chosen configuration and profile
		assertEquals(ValidationState.STATUS_ERROR, status(page("isDelete", true, "isReport", true,
				"getDeploymentMethod", BulkOperationResultDeploymentMethod.ServerArchive)));
	}

	@Test
	public void storedControlDocumentIsFoundByItsTypeAndNumber() throws Exception {
		DefineWholeOperationPagePresenter presenter = new DefineWholeOperationPagePresenter(
				new BulkOperationExecutorParams(), null, false);
		// the documents the page offers, as loaded for the profile: "A" is X 2, "B" is X 12
		Map<String, DocumentHeader> docs = new TreeMap<>();
		docs.put("A", new DocumentHeader("X", "2"));
		docs.put("B", new DocumentHeader("X", "12"));
		// Looked up by name at runtime, so renaming the field in the presenter breaks this test
		// only when it runs.
		Field field = DefineWholeOperationPagePresenter.class.getDeclaredField("m_availableRCDs");
		field.setAccessible(true);
		field.set(presenter, docs);
		// The argument is type and number joined by a space, and the match gives map key "B".
		assertEquals("B", presenter.getTitleForAvailableDTDN("X 12"));
	}

	private static RegexDocumentTest regexTest(String strRegex, RegExDocumentTestType type, String strElement) {
		SearchConfiguration search = new SearchConfiguration(new Direction(true, false), 0,
				new Options(false, false, false, true), strRegex, null);
		return new RegexDocumentTest("filter", type, search, strElement, "de", "de");
	}

	@Test
	public void regexFilterMustCompileAndNameItsElement() {
		ConditionValidator validator = new ConditionValidator();
		assertEquals(ValidationState.STATUS_OK,
				validator.validateCondition(regexTest("ab+c", RegExDocumentTestType.ELEMENT_VALUE, null)).getStatus());
		assertEquals(ValidationState.STATUS_ERROR,
				validator.validateCondition(regexTest("ab(c", RegExDocumentTestType.ELEMENT_VALUE, null)).getStatus());
		assertEquals(ValidationState.STATUS_ERROR,
				validator.validateCondition(regexTest("  ", RegExDocumentTestType.ELEMENT_VALUE, null)).getStatus());
		assertEquals(ValidationState.STATUS_ERROR,
				validator.validateCondition(regexTest("abc", RegExDocumentTestType.EXACT_ELEMENT, "")).getStatus());
	}

	@Test
	public void regexFilterWrittenToAStreamReadsBack() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// as the condition dialog builds it: no replacement, an empty one
		SearchConfiguration search = new SearchConfiguration(new Direction(true, false), 0,
				new Options(false, false, false, true), "ab+c", "");
		// Both language arguments are empty strings here.
		DocumentTestJsonComposer.compose(new RegexDocumentTest("filter", RegExDocumentTestType.EXACT_ELEMENT, search, "title", "", ""), out);
		// The cast checks that the parser rebuilds a RegexDocumentTest.
		RegexDocumentTest read = (RegexDocumentTest) DocumentTestJsonParser.parse(new ByteArrayInputStream(out.toByteArray()));
		assertEquals("filter", read.getDescription());
		assertEquals("title", read.getExactElement());
	}
}
