/*
 * Backs an editor page where the user picks a data type from an ID list and manages that type's
 * ordered tests. Tests are either pattern tests or list tests, and the page can create, remove,
 * reorder, rename and retype them and edit their severity and pattern. The presenter caches the
 * active data type and active test; a null cache is filled lazily from the first row of the
 * matching viewer. Most actions read their input from the page, change the model, then refresh or
 * reselect rows in the tests viewer. Renaming or removing a test also moves or drops the
 * dictionary terms keyed by its message ID in every language. The constructor registers a model
 * listener, and dispose must be called to remove it.
 */
package com.prironix.edp.desktop.eddEditor.presenter;

import com.prironix.edp.commons.common.IModelChangedListener;
import com.prironix.edp.commons.common.ModelChangeEvent;
import com.prironix.edp.commons.edd.definition.datatypes.AbstractDataType;
import com.prironix.edp.commons.edd.definition.datatypes.AbstractDataTypeTest;
import com.prironix.edp.commons.edd.definition.model.DictionaryTerm;
import com.prironix.edp.commons.edd.definition.model.DocDefDictionary;
import com.prironix.edp.commons.edd.definition.model.DocDefDictionaryManager;
import com.prironix.edp.commons.edd.definition.model.ListDataTypeTest;
import com.prironix.edp.commons.edd.definition.model.PatternDataTypeTest;
import com.prironix.edp.commons.edd.definition.model.Severity;
import com.prironix.edp.commons.edd.definition.model.TestType;
import com.prironix.edp.desktop.eddEditor.EDDEditorMessages;
import com.prironix.edp.desktop.model.EDDProvider;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.ui.IEditorInput;

public class DataTypeTestPresenter extends AbstractDataTypePresenter implements
		IModelChangedListener {

	/**
	 * Page the presenter reads user input from and pushes refreshes and detail updates to.
	 */
	private final IDataTypeTestPage m_DataTypeTestPage;
	/**
	 * Cached selection in the ID list; null means getActiveDataType re-reads the first row on its
	 * next call.
	 */
	private Object m_activeDataType;
	/**
	 * Cached selection in the tests table; it is set to null whenever the cached test may no
	 * longer belong to the shown data type.
	 */
	private Object m_activeDataTypeTest;

	public DataTypeTestPresenter(IEditorInput input,
			IDataTypeTestPage dataTypePatternPage) {
		super(input);
		m_DataTypeTestPage = dataTypePatternPage;
		m_activeDataType = null;
		m_activeDataTypeTest = null;

		// Any model change triggers a page refresh through modelChanged; dispose removes the
		// listener under the same "any" key.
		getModel().addModelChangedListener("any", this);
	}

	protected String getDocDefDataTypeIDFilter() {
		return m_DataTypeTestPage.getFilterText();
	}

	/**
	 * Falls back to the first row of the ID list when nothing is cached; with an empty list the
	 * result stays null, so the next call tries again.
	 */
	public Object getActiveDataType() {
		if (m_activeDataType == null) {
			m_activeDataType = m_DataTypeTestPage.getIDListViewer()
					.getElementAt(0);
		}
		return m_activeDataType;
	}

	/**
	 * Falls back to the first row of the tests viewer; this is how a new data type, or the list
	 * after a removal, starts on its first test.
	 */
	public Object getActiveDataTypeTest() {
		if (m_activeDataTypeTest == null) {
			m_activeDataTypeTest = m_DataTypeTestPage.getTestsViewer()
					.getElementAt(0);
		}
		return m_activeDataTypeTest;
	}

	/**
	 * Yields an empty string when no test is active.
	 */
	public String getTestID() {
		String strID = "";
		if (getActiveDataTypeTest() instanceof AbstractDataTypeTest) {
			AbstractDataTypeTest dataTypeTest = (AbstractDataTypeTest) getActiveDataTypeTest();
			strID = dataTypeTest.getMessageID();
		}
		return strID;
	}

	/**
	 * Only pattern tests have a pattern; list tests and no selection give an empty string.
	 */
	public String getTestPattern() {
		String strRegex = "";
		if (getActiveDataTypeTest() instanceof PatternDataTypeTest) {
			PatternDataTypeTest dataTypeTest = (PatternDataTypeTest) getActiveDataTypeTest();
			strRegex = dataTypeTest.getPattern().toString();
		}
		return strRegex;
	}

	/**
	 * Disabled only when the first row is selected; with no selection SWT reports -1, so the
	 * action stays enabled.
	 */
	public boolean isTestMoveUpEnabled() {
		boolean bIsTestMoveUpEnabled = true;
		int iSelectionIndex = m_DataTypeTestPage.getTestsViewer().getTable()
				.getSelectionIndex();
		if (iSelectionIndex == 0)
			bIsTestMoveUpEnabled = false;
		return bIsTestMoveUpEnabled;
	}

	/**
	 * Disabled when the last row is selected, e.g. 3 rows with index 2 selected. An empty table
	 * also disables it, because 0 - 1 equals the -1 "no selection" index.
	 */
	public boolean isTestMoveDownEnabled() {
		boolean bIsTestMoveDownEnabled = true;
		TableViewer testsListViewer = m_DataTypeTestPage.getTestsViewer();
		int iSelectionIndex = testsListViewer.getTable().getSelectionIndex();
		if (iSelectionIndex == (testsListViewer.getTable().getItemCount() - 1))
			bIsTestMoveDownEnabled = false;
		return bIsTestMoveDownEnabled;
	}

	/**
	 * The list-test branch keeps false, so the result is true only for a pattern test.
	 */
	public boolean isPatternEnabled() {
		boolean bIsPatternEnabled = false;
		if (getActiveDataTypeTest() instanceof PatternDataTypeTest)
			bIsPatternEnabled = true;
		else if (getActiveDataTypeTest() instanceof ListDataTypeTest)
			bIsPatternEnabled = false;
		return bIsPatternEnabled;
	}

	/**
	 * Labels follow Severity.values() order, so an array index equals an ordinal; createTestAction
	 * and setTestDetailsAction rely on this to turn a chosen index back into a Severity.
	 */
	public String[] getTestSeverities() {
		Severity[] severities = Severity.values();
		String[] strSeverities = new String[severities.length];
		for (int iCount = 0; iCount < strSeverities.length; iCount++) {
			strSeverities[iCount] = severityToString(severities[iCount]);
		}
		return strSeverities;
	}

	/**
	 * A severity without a case here would get an empty label.
	 */
	private String severityToString(Severity severity) {
		String strValue = "";
		switch (severity) {
		case INFO:
			strValue = EDDEditorMessages.getInstance().getStaticText(
					"DataTypeTestPresenter_severitylabel_info");
			break;
		case WARNING:
			strValue = EDDEditorMessages.getInstance().getStaticText(
					"DataTypeTestPresenter_severitylabel_warn");
			break;
		case ERROR:
			strValue = EDDEditorMessages.getInstance().getStaticText(
					"DataTypeTestPresenter_severitylabel_error");
			break;
		}
		return strValue;
	}

	/**
	 * Gives the active test's severity ordinal, or the default severity's when no test is active,
	 * as an index into getTestSeverities.
	 */
	public int getTestSeverityIndex() {
		int iSeverityIndex = Severity.getDefaultValue().ordinal();
		if (getActiveDataTypeTest() instanceof AbstractDataTypeTest) {
			AbstractDataTypeTest dataTypeTest = (AbstractDataTypeTest) getActiveDataTypeTest();
			iSeverityIndex = dataTypeTest.getSeverity().ordinal();
		}
		return iSeverityIndex;
	}

	/**
	 * Same ordinal-aligned scheme as getTestSeverities, for test types.
	 */
	public String[] getTestTypes() {
		TestType[] testTypes = TestType.values();
		String[] strTestTypes = new String[testTypes.length];
		for (int iCount = 0; iCount < strTestTypes.length; iCount++) {
			strTestTypes[iCount] = testTypeToString(testTypes[iCount]);
		}
		return strTestTypes;
	}

	public String testTypeToString(TestType testType) {
		String strValue = "";
		switch (testType) {
		case PATTERN:
			strValue = EDDEditorMessages.getInstance().getStaticText(
					"DataTypeTestPresenter_testtypelabel_pattern");
			break;
		case LIST:
			strValue = EDDEditorMessages.getInstance().getStaticText(
					"DataTypeTestPresenter_testtypelabel_list");
			break;
		}
		return strValue;
	}

	/**
	 * The type comes from the test's class, not from a stored field; with no active test the
	 * default type's ordinal is used.
	 */
	public int getTestTypeIndex() {
		int iTestTypeIndex = TestType.getDefaultValue().ordinal();
		if (getActiveDataTypeTest() instanceof PatternDataTypeTest) {
			iTestTypeIndex = TestType.PATTERN.ordinal();
		} else if (getActiveDataTypeTest() instanceof ListDataTypeTest) {
			iTestTypeIndex = TestType.LIST.ordinal();
		}
		return iTestTypeIndex;
	}

	public int getDefaultSeverityIndex() {
		return Severity.getDefaultValue().ordinal();
	}

	public int getDefaultTypeIndex() {
		return TestType.getDefaultValue().ordinal();
	}

	/**
	 * The index must be a valid TestType ordinal, or the array lookup throws.
	 */
	public boolean isPatternEnabled(int iTestTypeIndex) {
		boolean bIsPatternEnabled = false;
		TestType[] testTypes = TestType.values();
		TestType testType = testTypes[iTestTypeIndex];
		switch (testType) {
		case PATTERN:
			bIsPatternEnabled = true;
			break;
		case LIST:
			bIsPatternEnabled = false;
			break;
		}
		return bIsPatternEnabled;
	}

	/**
	 * Checks a message ID rather than a pattern. A blank or whitespace-only ID is rejected, and so
	 * is an ID exactly equal (case-sensitive) to one already used by a test of the given data
	 * type. If element is not a data type, only the blank check runs.
	 */
	public void checkValidPattern(Object element, String strMessage)
			throws IllegalArgumentException {
		if (strMessage.trim().equals("")) {
			throw new IllegalArgumentException(
					EDDEditorMessages.getInstance().getStaticText(
							"DataTypeTestPresenter_errormessage_invalidid"));
		} else if (element instanceof AbstractDataType) {
			AbstractDataType dataType = (AbstractDataType) element;
			List<AbstractDataTypeTest> dataTypeTests = dataType.getTests();
			for (int iCount = 0; iCount < dataTypeTests.size(); iCount++) {
				AbstractDataTypeTest dataTypeTest = dataTypeTests
						.get(iCount);
				if (dataTypeTest.getMessageID().equals(strMessage)) {
					throw new IllegalArgumentException(
							EDDEditorMessages.getInstance().getStaticText(
									"DataTypeTestPresenter_errormessage_idalreadyexisting"));
				}
			}
		}
	}

	public void idListSelectionChangedAction() {
		IStructuredSelection structuredSelection = (IStructuredSelection) m_DataTypeTestPage
				.getIDListViewer().getSelection();
		Object oldActiveSelection = getActiveDataType();
		Object newActiveSelection = structuredSelection.getFirstElement();
		if (oldActiveSelection instanceof AbstractDataType && newActiveSelection instanceof AbstractDataType) {
			AbstractDataType oldActiveDataType = (AbstractDataType) oldActiveSelection;
			AbstractDataType newActiveDataType = (AbstractDataType) newActiveSelection;
			if (!oldActiveDataType.getID().equals(newActiveDataType.getID())) {
				m_DataTypeTestPage.checkDetails();
				m_activeDataTypeTest = null;
			}
		}
		m_activeDataType = newActiveSelection;
		m_activeDataTypeTest = getActiveDataTypeTest();
		m_DataTypeTestPage.updatePatternDetails();
	}

	/**
	 * Like idListSelectionChangedAction, but checkDetails runs only when the message ID differs,
	 * and the data type cache is left alone.
	 */
	public void testSelectionChangedAction() {
		IStructuredSelection structuredSelection = (IStructuredSelection) m_DataTypeTestPage
				.getTestsViewer().getSelection();
		Object oldActiveSelection = getActiveDataTypeTest();
		Object newActiveSelection = structuredSelection.getFirstElement();
		if (oldActiveSelection instanceof AbstractDataTypeTest && newActiveSelection instanceof AbstractDataTypeTest) {
			AbstractDataTypeTest oldActiveDataTypeTest = (AbstractDataTypeTest) oldActiveSelection;
			AbstractDataTypeTest newActiveDataTypeTest = (AbstractDataTypeTest) newActiveSelection;
			if (!oldActiveDataTypeTest.getMessageID().equals(
					newActiveDataTypeTest.getMessageID())) {
				m_DataTypeTestPage.checkDetails();
			}
		}
		m_activeDataTypeTest = newActiveSelection;
		m_DataTypeTestPage.updateDetails();
	}

	public void filterAction() {
		m_DataTypeTestPage.refresh(false);
	}

	/**
	 * A null transfer object means there is nothing to create, and nothing happens without an
	 * active data type. The severity and type indices are ordinals, matching getTestSeverities and
	 * getTestTypes. Each new test is marked new, which the tests provider renders in bold. It is
	 * appended to the data type, and the viewer is refreshed before selection so that setSelection
	 * can find the new row.
	 */
	public void createTestAction() {
		DataTypeTestDataTransferObject newDataTypePatternData = m_DataTypeTestPage
				.getNewDataTypePatternData();
		if (newDataTypePatternData != null) {
			if (getActiveDataType() instanceof AbstractDataType) {
				setDirty(true);
				AbstractDataType dataType = (AbstractDataType) getActiveDataType();
				Severity[] severities = Severity.values();
				Severity severity = severities[newDataTypePatternData
						.getSeverityIndex()];
				TestType[] testTypes = TestType.values();
				TestType testType = testTypes[newDataTypePatternData
						.getTypeIndex()];

				switch (testType) {
				case PATTERN:
					PatternDataTypeTest patternDataTypeTest = new PatternDataTypeTest(
							newDataTypePatternData.getMessageID(),
							newDataTypePatternData.getRegex(), EDDProvider.getInstance()
							.getEDD().getDocDefDictManager());
					patternDataTypeTest.setSeverity(severity);
					patternDataTypeTest.markAsNew();
					dataType.addTest(patternDataTypeTest);
					StructuredSelection patternSelection = new StructuredSelection(
							patternDataTypeTest);
					TableViewer patternsViewer = m_DataTypeTestPage
							.getTestsViewer();
					patternsViewer.refresh();
					patternsViewer.setSelection(patternSelection);
					break;
				case LIST:
					ListDataTypeTest listDataTypeTest = new ListDataTypeTest(newDataTypePatternData.getMessageID(),
							EDDProvider.getInstance().getEDD().getDocDefDictManager());
					listDataTypeTest.setSeverity(severity);
					listDataTypeTest.markAsNew();
					dataType.addTest(listDataTypeTest);
					StructuredSelection listSelection = new StructuredSelection(listDataTypeTest);
					TableViewer listViewer = m_DataTypeTestPage
							.getTestsViewer();
					listViewer.refresh();
					listViewer.setSelection(listSelection);
					break;
				}
			}
		}
	}

	/**
	 * Runs only after the page confirms, and only when both a data type and a test are active.
	 */
	public void removeTestAction() {
		if (getActiveDataType() instanceof AbstractDataType && getActiveDataTypeTest() instanceof AbstractDataTypeTest) {
			if (m_DataTypeTestPage.confirmRemoveDataTypeTest()) {
				setDirty(true);
				AbstractDataType dataType = (AbstractDataType) getActiveDataType();
				AbstractDataTypeTest dataTypeTest = (AbstractDataTypeTest) getActiveDataTypeTest();

				DocDefDictionaryManager dictManager = getDictMangager();

				// Drops the test's dictionary term in each language that has one, using the key
				// built from the term's own attributes, before the test itself is removed.
				for (String strLangCode : getLangCodes()) {
					DictionaryTerm term = dictManager.getTerm(strLangCode,
							dataTypeTest.getMessageID());
					if (term != null) {
						DocDefDictionary dict = dictManager
								.getDictionary(strLangCode);
						dict.removeTerm(DictionaryTerm
								.getDictKey(term.getAttribs()));
					}
				}

				dataType.removeTest(dataTypeTest);
				TableViewer patternsViewer = m_DataTypeTestPage.getTestsViewer();
				patternsViewer.refresh();
				m_activeDataTypeTest = null;
				// Selects the first remaining row if any. The cached active test is reset so it
				// falls back to the first row.
				if (patternsViewer.getElementAt(0) != null)
					patternsViewer.getTable().select(0);
			}
		}
	}

	/**
	 * checkDetails runs before the reorder; if it throws, the move, the dirty flag and the detail
	 * update are all skipped.
	 */
	public void moveTestUpAction() throws IllegalArgumentException {
		Object activeDataTypeTest = getActiveDataTypeTest();
		if (getActiveDataType() instanceof AbstractDataType && activeDataTypeTest instanceof AbstractDataTypeTest) {
			AbstractDataType dataType = (AbstractDataType) getActiveDataType();
			AbstractDataTypeTest dataTypeTest = (AbstractDataTypeTest) activeDataTypeTest;
			m_DataTypeTestPage.checkDetails();
			dataType.moveTestUp(dataTypeTest);
			setDirty(true);
			m_DataTypeTestPage.updatePatternDetails();
		}
	}

	/**
	 * Mirrors moveTestUpAction, including the order of checkDetails before the move.
	 */
	public void moveTestDownAction() throws IllegalArgumentException {
		Object activeDataTypeTest = getActiveDataTypeTest();
		if (getActiveDataType() instanceof AbstractDataType) {
			if (activeDataTypeTest instanceof AbstractDataTypeTest) {
				AbstractDataType dataType = (AbstractDataType) getActiveDataType();
				AbstractDataTypeTest dataTypeTest = (AbstractDataTypeTest) activeDataTypeTest;
				m_DataTypeTestPage.checkDetails();
				dataType.moveTestDown(dataTypeTest);
				setDirty(true);
				m_DataTypeTestPage.updatePatternDetails();
			}
		}
	}

	/**
	 * Validation and the dictionary moves run only when the ID actually changes, so keeping the
	 * current ID never trips the duplicate check against the test itself. A rejected ID throws
	 * before any dictionary edit, which leaves the model unchanged.
	 */
	public void setTestIDAction() throws IllegalArgumentException {
		String strNewTestID = m_DataTypeTestPage.getNewTestID();
		if (getActiveDataType() instanceof AbstractDataType) {
			if (getActiveDataTypeTest() instanceof AbstractDataTypeTest) {
				AbstractDataTypeTest dataTypeTest = (AbstractDataTypeTest) getActiveDataTypeTest();
				if (!dataTypeTest.getMessageID()
						.equals(strNewTestID)) {
					checkValidPattern(getActiveDataType(), strNewTestID);

					DocDefDictionaryManager dictManager = getDictMangager();

					// move the dictionary terms of the old ID to the new ID in every language
					for (String strLangCode : getLangCodes()) {
						DictionaryTerm term = dictManager.getTerm(strLangCode,
								dataTypeTest.getMessageID());
						if (term != null) {
							DocDefDictionary dict = dictManager
									.getDictionary(strLangCode);

							// The replacement term carries only the "message" attribute plus the
							// old denotation and description; it is added under its new key before
							// the old key is removed.
							DictionaryTerm newTerm = new DictionaryTerm();
							newTerm.addAttrib("message",
									strNewTestID);
							newTerm.setDenotation(term.getDenotation());
							newTerm.setDescription(term.getDescription());
							dict.addTerm(
									DictionaryTerm.getDictKey(newTerm.getAttribs()),
									newTerm);

							dict.removeTerm(DictionaryTerm.getDictKey(term.getAttribs()));
						}
					}
				}
				// Also runs when the ID is unchanged; the tests viewer is refreshed so the row
				// shows the new ID.
				dataTypeTest.setMessageID(strNewTestID);
				m_DataTypeTestPage.getTestsViewer().refresh();
			}
		}
	}

	/**
	 * Swaps the active test for a new instance of the other type, keeping its message ID and
	 * severity. Picking the type the test already has does nothing. A pattern test turned into a
	 * list test loses its pattern, and a list test turned into a pattern test starts with an empty
	 * pattern. The viewer input is reset and the cache is pointed at the replacement, because the
	 * old object is no longer in the list.
	 */
	public void changeTestTypeAction() {
		if (getActiveDataType() instanceof AbstractDataType) {
			AbstractDataType dataType = (AbstractDataType) getActiveDataType();
			TestType[] testTypes = TestType.values();
			TestType testType = testTypes[m_DataTypeTestPage.getTestTypeIndex()];

			if (getActiveDataTypeTest() instanceof PatternDataTypeTest) {
				PatternDataTypeTest oldTest = (PatternDataTypeTest) getActiveDataTypeTest();
				if (testType == TestType.LIST) {
					TableViewer testsViewer = m_DataTypeTestPage.getTestsViewer();
					ListDataTypeTest newTest = new ListDataTypeTest(oldTest.getMessageID(),
							oldTest.getSeverity(), EDDProvider.getInstance().getEDD().getDocDefDictManager());
					dataType.changeTestType(oldTest, newTest);
					testsViewer.setInput(dataType);
					m_activeDataTypeTest = newTest;
					testsViewer.setSelection(new StructuredSelection(newTest));
				}
			} else if (getActiveDataTypeTest() instanceof ListDataTypeTest) {
				ListDataTypeTest oldTest = (ListDataTypeTest) getActiveDataTypeTest();
				if (testType == TestType.PATTERN) {
					TableViewer testsViewer = m_DataTypeTestPage.getTestsViewer();
					PatternDataTypeTest newTest = new PatternDataTypeTest(
							oldTest.getMessageID(), oldTest.getSeverity(), "",
							EDDProvider.getInstance().getEDD().getDocDefDictManager());
					dataType.changeTestType(oldTest, newTest);
					testsViewer.setInput(dataType);
					m_activeDataTypeTest = newTest;
					testsViewer.setSelection(new StructuredSelection(newTest));
				}
			}
		}
	}
	
	/**
	 * Severity applies to every test, the pattern only to pattern tests; the page's severity index
	 * is a Severity ordinal.
	 */
	public void setTestDetailsAction() {
		if (getActiveDataType() instanceof AbstractDataType) {
			if (getActiveDataTypeTest() instanceof AbstractDataTypeTest) {
				AbstractDataTypeTest dataTypeTest = (AbstractDataTypeTest) getActiveDataTypeTest();
				Severity[] severities = Severity.values();
				Severity severity = severities[m_DataTypeTestPage.getTestSeverityIndex()];
				dataTypeTest.setSeverity(severity);
				if (dataTypeTest instanceof PatternDataTypeTest) {
					PatternDataTypeTest patternDataTypeTest = (PatternDataTypeTest) dataTypeTest;
					patternDataTypeTest.setPattern(m_DataTypeTestPage.getTestPattern());
				}
				m_DataTypeTestPage.getTestsViewer().refresh();
			}
		}
	}

	/**
	 * Refreshes the messages viewer after the base class applies the language and usage filter.
	 */
	public void filterBy(String strLangCode, String strUsage) {
		super.filterBy(strLangCode, strUsage);
		m_DataTypeTestPage.getMessagesViewer().refresh();
	}

	/**
	 * Must be called to balance the registration in the constructor.
	 */
	public void dispose() {
		getModel().removeModelChangedListener("any", this);
	}

	public void modelChanged(ModelChangeEvent e) {
		m_DataTypeTestPage.refresh(false);
	}
}
