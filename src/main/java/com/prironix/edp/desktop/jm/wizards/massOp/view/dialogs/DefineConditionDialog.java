/*
 * A dialog for creating or editing one mass-operation condition, which is a document test of one
 * of three kinds: an XSLT transformation file, an XPath expression, or a regular-expression search
 * with a scope and options. The caller passes an optional existing test and one of two presenters.
 * createDialogArea builds a four-column grid, fills the language combos, wires the listeners, and
 * then loads either the existing test or the defaults. okPressed builds a new IDocumentTest from
 * the selected radio button and validates it through whichever presenter is set. Only if it passes
 * is it stored, and getDocTest returns that result after the dialog closes, or null after cancel.
 */
package com.prironix.edp.desktop.jm.wizards.massOp.view.dialogs;

import com.prironix.commons.sys.search.Direction;
import com.prironix.commons.sys.search.Options;
import com.prironix.commons.sys.search.SearchConfiguration;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.definition.model.DocDefDictionaryManager;
import com.prironix.edp.commons.massOp.documentTest.IDocumentTest;
import com.prironix.edp.commons.massOp.documentTest.RegExDocumentTestType;
import com.prironix.edp.commons.massOp.documentTest.RegexDocumentTest;
import com.prironix.edp.commons.massOp.documentTest.XPathDocumentTest;
import com.prironix.edp.commons.massOp.documentTest.XsltDocumentTest;
import com.prironix.edp.desktop.jm.Activator;
import com.prironix.edp.desktop.jm.wizards.common.ValidationState;
import com.prironix.edp.desktop.jm.wizards.massOp.Messages;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.presenter.DefineFilterPagePresenter;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.presenter.DefineSingleOperationPagePresenter;
import com.prironix.edp.desktop.model.EDDProvider;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Set;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The result lives in m_docTest. It starts as the test being edited (or null), is replaced on a
 * successful OK, and is cleared on cancel.
 */
public class DefineConditionDialog extends Dialog {

	private Text m_txtDescription;
	private Button m_btnXPath;
	private Button m_btnRegEx;
	private Button m_btnTransformation;
	private Button m_btnSearchElementValue;
	private Button m_btnSearchElementName;
	private Button m_btnSearchElementDescription;
	private Button m_btnSearchElementDenotation;
	private Button m_btnUseExactElement;
	private Button m_btnCaseSensitive;
	private Combo m_cmbDescriptionLanguage;
	private Combo m_cmbDenotationLanguage;
	private Text m_txtExactElement;
	private Label m_lblXPath;
	private Label m_lblRegEx;
	private Label m_lblTransformation;
	private Label m_lblSearchIn;
	private Button m_btnFilePathTransformation;

	private Text m_txtXPath;
	private Text m_txtRegEx;
	private Text m_txtTransformationFileName;
	private Label m_lblXPathExpression;
	private Label m_lblRegExExpression;
	private Label m_lblTransformationPath;
	private Composite m_cmpRegexSearchIn;

	/**
	 * The test being edited, if any. It is the input when the dialog opens and the output after it
	 * closes.
	 */
	private IDocumentTest m_docTest;

	/**
	 * validate() asks this presenter first and falls back to the single-operation one. The XSLT
	 * file button checks them in the opposite order.
	 */
	private DefineFilterPagePresenter m_filterPresenter;
	private DefineSingleOperationPagePresenter m_singleOperationPresenter;

	/**
	 * Raw bytes of the XSLT file read by the file button. It stays null until a chosen file passes
	 * validation and is read without an IOException.
	 */
	private byte[] m_transformation;
	/**
	 * Set to true only after a file has been read successfully. okPressed uses it to decide
	 * whether to rebuild the XSLT test or keep the one passed in.
	 */
	private boolean m_bHasTransformtionTestBeingChanged;
	/**
	 * The case-sensitivity choice to restore when leaving element-name search. That mode forces
	 * the checkbox on and overwrites this value with true.
	 */
	private boolean m_bIsCaseSensitive;

	private Label m_lblXPathInfo;

	public DefineConditionDialog(Shell parentShell,
	                             DefineSingleOperationPagePresenter singleOperationPagePresenter) {
		super(parentShell);

		m_singleOperationPresenter = singleOperationPagePresenter;
	}

	/**
	 * Edit mode for a single operation: the dialog opens showing the values of docTest.
	 */
	public DefineConditionDialog(Shell parentShell,
	                             IDocumentTest docTest,
	                             DefineSingleOperationPagePresenter singleOperationPagePresenter) {
		super(parentShell);

		m_docTest = docTest;
		m_singleOperationPresenter = singleOperationPagePresenter;
	}

	/**
	 * Create mode for a filter: with no test, createDialogArea falls back to initInitialData.
	 */
	public DefineConditionDialog(Shell parentShell, DefineFilterPagePresenter filterPresenter) {
		super(parentShell);

		m_filterPresenter = filterPresenter;
	}

	public DefineConditionDialog(Shell parentShell,
	                             IDocumentTest docTest,
	                             DefineFilterPagePresenter filterPresenter) {
		super(parentShell);

		m_docTest = docTest;
		m_filterPresenter = filterPresenter;
	}

	public void setSingeOperationPresenter(DefineSingleOperationPagePresenter singleOperationPresenter) {
		m_singleOperationPresenter = singleOperationPresenter;
	}

	public void setFilterPresenter(DefineFilterPagePresenter filterPresenter) {
		m_filterPresenter = filterPresenter;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);

		newShell.setText(Messages.getInstance().getStaticText("MassOperation_DefineConditionDialog_ShellTitle"));
		// Keeps the grid usable at small sizes; the multi-line XPath field takes any extra height.
		newShell.setMinimumSize(400, 400);
	}

	@Override
	protected int getShellStyle() {
		// Application modal blocks input to the other windows of the application until the dialog
		// closes. RESIZE lets the XPath field grow.
		return SWT.APPLICATION_MODAL | SWT.CLOSE | SWT.TITLE | SWT.RESIZE;
	}

	@Override
	protected Control createButtonBar(Composite parent) {

		// The separator is added to the parent before the standard buttons, so it sits as its own
		// full-width row above them.
		final Label lblSeparator = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
		lblSeparator.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

		return super.createButtonBar(parent);
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		// Main composite containing all elements
		final Composite cmpMain = (Composite) super.createDialogArea(parent);
		final GridLayout glMain = (GridLayout) cmpMain.getLayout();
		// Column one holds the type radios and the indentation spacers, and the other three hold
		// labels and inputs. For example, the description label spans 2 and its text spans 2,
		// which fills exactly one row of 4.
		glMain.numColumns = 4;

		// Description
		final Label lblDescription = new Label(cmpMain, SWT.NONE);
		lblDescription
		.setText(Messages.getInstance().getStaticText("MassOperation_DefineConditionDialog_DescriptionLabel"));
		lblDescription.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));

		m_txtDescription = new Text(cmpMain, SWT.BORDER);
		m_txtDescription.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		// Regular expressions
		m_btnRegEx = new Button(cmpMain, SWT.RADIO);

		m_lblRegEx = new Label(cmpMain, SWT.NONE);
		m_lblRegEx.setText(Messages.getInstance().getStaticText("MassOperation_DefineConditionDialog_UseRegExLabel"));
		m_lblRegEx.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));

		// For indentation of the search options composite
		final Label lblSeparator = new Label(cmpMain, SWT.NONE);
		// Spanning 3 rows keeps column one filled beside the search-in row, the regex expression
		// row and the case-sensitivity row. Without it those rows would shift one cell to the
		// left.
		lblSeparator.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 3));

		// Search in
		m_lblSearchIn = new Label(cmpMain, SWT.NONE);
		m_lblSearchIn.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		m_lblSearchIn
		.setText(Messages.getInstance().getStaticText("MassOperation_DefineConditionDialog_SearchInLabel"));

		// Composite with the different search options
		m_cmpRegexSearchIn = new Composite(cmpMain, SWT.NONE);
		m_cmpRegexSearchIn.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		final GridLayout glSearchIn = new GridLayout(2, false);
		glSearchIn.marginWidth = 0;
		glSearchIn.marginHeight = 0;
		m_cmpRegexSearchIn.setLayout(glSearchIn);

		// The inner grid has 2 columns. The value and name radios span both, while the
		// description, denotation and exact-element radios each pair with their input in the
		// second column.
		m_btnSearchElementValue = new Button(m_cmpRegexSearchIn, SWT.RADIO);
		m_btnSearchElementValue.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		m_btnSearchElementValue.setText(Messages.getInstance()
		.getStaticText("MassOperation_DefineConditionDialog_SearchElementValueLabel"));

		m_btnSearchElementName = new Button(m_cmpRegexSearchIn, SWT.RADIO);
		m_btnSearchElementName.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		m_btnSearchElementName.setText(Messages.getInstance()
		.getStaticText("MassOperation_DefineConditionDialog_SearchElementNameLabel"));

		m_btnSearchElementDescription = new Button(m_cmpRegexSearchIn, SWT.RADIO);
		m_btnSearchElementDescription.setText(Messages.getInstance()
		.getStaticText("MassOperation_DefineConditionDialog_SearchElementDescriptionLabel"));
		// Read-only, so only the display labels added by setLanguagesToRegexCombo can be chosen.
		// okPressed relies on this to find the Locale stored under the chosen label.
		m_cmbDescriptionLanguage = new Combo(m_cmpRegexSearchIn, SWT.READ_ONLY | SWT.DROP_DOWN);
		m_cmbDescriptionLanguage.setVisibleItemCount(5);
		m_cmbDescriptionLanguage.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		m_btnSearchElementDenotation = new Button(m_cmpRegexSearchIn, SWT.RADIO);
		m_btnSearchElementDenotation.setText(Messages.getInstance()
		.getStaticText("MassOperation_DefineConditionDialog_SearchElementDenotationLabel"));
		m_cmbDenotationLanguage = new Combo(m_cmpRegexSearchIn, SWT.READ_ONLY | SWT.DROP_DOWN);
		m_cmbDenotationLanguage.setVisibleItemCount(5);
		m_cmbDenotationLanguage.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		m_btnUseExactElement = new Button(m_cmpRegexSearchIn, SWT.RADIO);
		m_btnUseExactElement.setText(Messages.getInstance()
		.getStaticText("MassOperation_DefineConditionDialog_UseExactElementLabel"));
		m_txtExactElement = new Text(m_cmpRegexSearchIn, SWT.BORDER);
		m_txtExactElement.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		// Regular expression
		m_lblRegExExpression = new Label(cmpMain, SWT.NONE);
		m_lblRegExExpression.setText(Messages.getInstance()
		.getStaticText("MassOperation_DefineConditionDialog_RegExExpressionLabel"));

		m_txtRegEx = new Text(cmpMain, SWT.BORDER);
		m_txtRegEx.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		// For indentation
		new Label(cmpMain, SWT.NONE);

		// Case sensitivity
		m_btnCaseSensitive = new Button(cmpMain, SWT.CHECK);
		m_btnCaseSensitive.setText(Messages.getInstance().getStaticText(
		"MassOperation_DefineConditionDialog_UseCaseSensitivityButton"));
		m_btnCaseSensitive.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		// XPath
		m_btnXPath = new Button(cmpMain, SWT.RADIO);

		// Information label for the user when hovering with the mouse to keep the message short
		final Composite cmpXPath = new Composite(cmpMain, SWT.NONE);
		cmpXPath.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		cmpXPath.setLayout(new GridLayout(2, false));

		m_lblXPath = new Label(cmpXPath, SWT.NONE);
		m_lblXPath.setText(Messages.getInstance().getStaticText("MassOperation_DefineConditionDialog_UseXPathLabel"));
		m_lblXPath.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		m_lblXPathInfo = new Label(cmpXPath, SWT.NONE);
		// The image is created here rather than taken from a registry, so it is released through
		// the label's dispose listener to free the native resource.
		final Image imgXPathInfo = Activator.getImageDescriptor(
		"icons/wizards/MassOpConditionInformation_16e.png").createImage();
		m_lblXPathInfo.setImage(imgXPathInfo);
		m_lblXPathInfo.addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(DisposeEvent e) {
				imgXPathInfo.dispose();
			}
		});
		m_lblXPathInfo.setToolTipText(Messages.getInstance().getStaticText(
		"MassOperation_DefineConditionDialog_XPathInfo_Tooltip"));

		// For indentation
		new Label(cmpMain, SWT.NONE).setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 2));

		m_lblXPathExpression = new Label(cmpMain, SWT.NONE);
		m_lblXPathExpression.setText(Messages.getInstance()
		.getStaticText("MassOperation_DefineConditionDialog_XPathExpressionLabel"));

		// Grabs vertical space and spans 2 rows, so this field is what grows when the dialog is
		// resized.
		m_txtXPath = new Text(cmpMain, SWT.MULTI | SWT.WRAP | SWT.BORDER | SWT.V_SCROLL);
		m_txtXPath.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 2));

		// For indentation
		new Label(cmpMain, SWT.NONE);

		// Transformation
		m_btnTransformation = new Button(cmpMain, SWT.RADIO);

		m_lblTransformation = new Label(cmpMain, SWT.NONE);
		m_lblTransformation.setText(Messages.getInstance().getStaticText(
		"MassOperation_DefineConditionDialog_UseTransformationLabel"));
		m_lblTransformation.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));

		// For indentation
		new Label(cmpMain, SWT.NONE);

		m_lblTransformationPath = new Label(cmpMain, SWT.NONE);
		m_lblTransformationPath.setText(Messages.getInstance().getStaticText(
		"MassOperation_DefineConditionDialog_FileLabel"));
		// Read-only because it is filled only by the file button. It is painted with the list
		// background color instead of the default read-only color.
		m_txtTransformationFileName = new Text(cmpMain, SWT.BORDER | SWT.READ_ONLY);
		m_txtTransformationFileName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		m_txtTransformationFileName.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		m_btnFilePathTransformation = new Button(cmpMain, SWT.NONE);
		m_btnFilePathTransformation.setText("...");

		// Order matters here. The combos must be filled before initRegexControls sets their text,
		// and the listeners are added before any values are loaded.
		setLanguagesToRegexCombo();
		initListener();
		if (m_docTest != null) {
			initDocTestData();
		} else {
			// In create mode none of the three type radios is selected and no enable method runs,
			// so all input controls start enabled.
			initInitialData();
		}

		return cmpMain;
	}

	private void initInitialData() {
		m_txtDescription.setText(Messages.getInstance().getStaticText(
		"MassOperation_DefineConditionDialog_DefaultConditionName"));
		m_btnSearchElementValue.setSelection(true);
	}

	/**
	 * setSelection fires no SelectionEvent in SWT, so the enable methods are called directly at
	 * the end instead of relying on the listeners.
	 */
	private void initDocTestData() {
		m_txtDescription.setText(m_docTest.getDescription());

		// The test's concrete class picks the radio. For a test of one of the three known types,
		// exactly one of these three is true.
		m_btnTransformation.setSelection(m_docTest instanceof XsltDocumentTest);
		m_btnRegEx.setSelection(m_docTest instanceof RegexDocumentTest);
		m_btnXPath.setSelection(m_docTest instanceof XPathDocumentTest);

		if (m_docTest instanceof XsltDocumentTest) {
			// Only the getXslt() text is shown. m_transformation stays null, so an unchanged XSLT
			// test is kept as-is by okPressed.
			m_txtTransformationFileName.setText(((XsltDocumentTest) m_docTest).getXslt());
		} else if (m_docTest instanceof XPathDocumentTest) {
			m_txtXPath.setText(((XPathDocumentTest) m_docTest).getXPath());
		} else if (m_docTest instanceof RegexDocumentTest) {
			final RegexDocumentTest docTest = (RegexDocumentTest) m_docTest;
			initRegexControls(docTest);
		}

		enableRegExControls(m_btnRegEx.getSelection());
		enableTransformationControls(m_btnTransformation.getSelection());
		enableXPathControls(m_btnXPath.getSelection());
	}

	/**
	 * Restores the scope radios, the pattern text, the case option and the scope-specific input
	 * from a stored regex test.
	 */
	private void initRegexControls(final RegexDocumentTest docTest) {
		final RegExDocumentTestType testType = docTest.getRegExDocumentTestType();
		m_btnSearchElementValue.setSelection(testType == RegExDocumentTestType.ELEMENT_VALUE);
		m_btnSearchElementName.setSelection(testType == RegExDocumentTestType.ELEMENT_NAME);
		m_btnSearchElementDescription.setSelection(testType == RegExDocumentTestType.ELEMENT_DESCRIPTION);
		m_btnSearchElementDenotation.setSelection(testType == RegExDocumentTestType.ELEMENT_DENOTATION);
		m_btnUseExactElement.setSelection(testType == RegExDocumentTestType.EXACT_ELEMENT);
		m_btnCaseSensitive.setSelection(docTest.getSearchConfiguration().getOptions().isCaseSensitive());
		// Seeds the remembered choice from the stored options before the element-name branch may
		// force the checkbox on.
		this.m_bIsCaseSensitive = m_btnCaseSensitive.getSelection();

		if (testType == RegExDocumentTestType.ELEMENT_NAME) {
			// For element-name tests the pattern is read from getExactElement, not from the search
			// configuration. This mirrors okPressed, which stores the regex text as the exact
			// element for ELEMENT_NAME.
			m_txtRegEx.setText(docTest.getExactElement());

			m_btnCaseSensitive.setSelection(true);
			m_btnCaseSensitive.setEnabled(false);
		} else {
			m_txtRegEx.setText(docTest.getSearchConfiguration().getDescriptor());

			if (testType == RegExDocumentTestType.EXACT_ELEMENT) {
				m_txtExactElement.setText(docTest.getExactElement());
			} else if (testType == RegExDocumentTestType.ELEMENT_DESCRIPTION) {
				// The stored language code is converted back to its display label. The label must
				// equal one added to the combo, because the combo data is keyed by that label.
				m_cmbDescriptionLanguage.setText(getLanguageLabelToKey(docTest.getDescLangCode()));
			} else if (testType == RegExDocumentTestType.ELEMENT_DENOTATION) {
				m_cmbDenotationLanguage.setText(getLanguageLabelToKey(docTest.getDenoLangCode()));
			}

		}

	}

	private void initListener() {

		// Only user clicks reach this listener. Programmatic setSelection calls in the other
		// listeners do not update the remembered value through it.
		m_btnCaseSensitive.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Remember the user's manual choice of case sensitivity
				m_bIsCaseSensitive = m_btnCaseSensitive.getSelection();
			}
		});

		// Listener to enable/disable the controls of the selected condition type
		final SelectionListener selListener = new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event) {

				// Each of the three type groups is recomputed from the current radio state, so the
				// result does not depend on which radio fired the event.
				enableXPathControls(m_btnXPath.getSelection());
				enableRegExControls(m_btnRegEx.getSelection());
				enableTransformationControls(m_btnTransformation.getSelection());
			}
		};

		m_btnXPath.addSelectionListener(selListener);
		m_btnRegEx.addSelectionListener(selListener);
		m_btnTransformation.addSelectionListener(selListener);

		// Enable or disable the combos to select the language depending on the checked button
		final SelectionListener regExControlsSelListener = new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event) {

				// Re-enables the checkbox after element-name search locked it and restores the
				// remembered choice. For example, if the user unchecks it, picks Name (forced on,
				// memory set to true) and then Value, the box comes back checked.
				m_btnCaseSensitive.setEnabled(true);
				m_btnCaseSensitive.setSelection(m_bIsCaseSensitive);

				// Only the input that belongs to the clicked scope radio is enabled; the other two
				// are disabled.
				m_cmbDescriptionLanguage.setEnabled(event.widget == m_btnSearchElementDescription);
				m_cmbDenotationLanguage.setEnabled(event.widget == m_btnSearchElementDenotation);

				m_txtExactElement.setEnabled(event.widget == m_btnUseExactElement);
			}
		};

		// Searching in element names is always case sensitive, so the checkbox is forced on and locked
		final SelectionListener regExControlsSelListenerForElementName = new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event) {

				m_btnCaseSensitive.setEnabled(false);
				m_btnCaseSensitive.setSelection(true);
				m_bIsCaseSensitive = true;

				m_cmbDescriptionLanguage.setEnabled(event.widget == m_btnSearchElementDescription);
				m_cmbDenotationLanguage.setEnabled(event.widget == m_btnSearchElementDenotation);

				m_txtExactElement.setEnabled(event.widget == m_btnUseExactElement);
			}
		};

		m_btnSearchElementDescription.addSelectionListener(regExControlsSelListener);
		m_btnSearchElementDenotation.addSelectionListener(regExControlsSelListener);
		m_btnSearchElementName.addSelectionListener(regExControlsSelListenerForElementName);
		m_btnSearchElementValue.addSelectionListener(regExControlsSelListener);
		m_btnUseExactElement.addSelectionListener(regExControlsSelListener);

		// Listener to open the file dialog and import the XSL Transformation file
		m_btnFilePathTransformation.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event) {

				final FileDialog fd = new FileDialog(getShell());

				// One filter entry lists both extensions separated by a semicolon, so .xsl and
				// .xslt files show together.
				fd.setFilterExtensions(new String[] { "*.xsl;*.xslt" });
				fd.setFilterNames(new String[] { "XSL-Stylsheets (*.xsl;*.xslt)" });
				// The file dialog starts in the session's import path. After a file is picked, its
				// parent folder is stored as the last used import path.
				fd.setFilterPath(EDPSessionManager.getActiveSession().getImportPath());

				final String strFilePath = fd.open();

				// open() returns null when the user cancels the file dialog, and then nothing
				// changes.
				if (strFilePath != null) {
					final File file = new File(strFilePath);
					EDPSessionManager.getActiveSession().setLastUsedImportPath(file.getParent());

					ValidationState validationState;

					if (m_singleOperationPresenter != null) {
						validationState = m_singleOperationPresenter.validateXSLTFile(file);
					} else {
						validationState = m_filterPresenter.validateXSLTFile(file);
					}

					if (validationState.getStatus() == ValidationState.STATUS_OK) {
						try {
							// Bytes are read only after the presenter accepts the file. On an
							// IOException the fields and the flag stay unchanged, and the error
							// dialog shows the validation message.
							m_transformation = Files.readAllBytes(file.toPath());
							m_txtTransformationFileName.setText(file.getName());
							m_bHasTransformtionTestBeingChanged = true;
						} catch (final IOException ioEx) {
							SsyMessageDialog.openError(
							getParentShell(),
							Messages.getInstance().getStaticText(
							"MassOperation_DefineConditionDialog_NoValidFileError"),
							validationState.getMessage());
						}
					} else {
						SsyMessageDialog.openError(
						getParentShell(),
						Messages.getInstance().getStaticText(
						"MassOperation_DefineConditionDialog_NoValidFileError"),
						validationState.getMessage());
					}
				}
			}
		});

		// Clicking a label selects its radio button and enables the matching controls
		final MouseListener mouseListener = new MouseAdapter() {

			@Override
			public void mouseDown(MouseEvent event) {
				enableSelections(event);
			}

			@Override
			public void mouseDoubleClick(MouseEvent event) {
				enableSelections(event);
			}

			// Exactly one of the three radios becomes selected. Since setSelection fires no event,
			// the enable methods are called here directly.
			private void enableSelections(MouseEvent event) {
				m_btnXPath.setSelection(event.widget == m_lblXPath);
				m_btnRegEx.setSelection(event.widget == m_lblRegEx);
				m_btnTransformation.setSelection(event.widget == m_lblTransformation);

				enableXPathControls(event.widget == m_lblXPath);
				enableRegExControls(event.widget == m_lblRegEx);
				enableTransformationControls(event.widget == m_lblTransformation);
			}
		};

		m_lblXPath.addMouseListener(mouseListener);
		m_lblRegEx.addMouseListener(mouseListener);
		m_lblTransformation.addMouseListener(mouseListener);
	}

	/**
	 * Enables or disables the XPath label and field together.
	 */
	private void enableXPathControls(final boolean bEnable) {

		m_lblXPathExpression.setEnabled(bEnable);
		m_txtXPath.setEnabled(bEnable);
	}

	/**
	 * Enables or disables the whole regex group. Each scope input is enabled only if the group is
	 * enabled and its own radio is selected.
	 */
	private void enableRegExControls(final boolean bEnable) {

		m_lblRegExExpression.setEnabled(bEnable);
		m_txtRegEx.setEnabled(bEnable);

		m_lblSearchIn.setEnabled(bEnable);

		m_cmbDescriptionLanguage.setEnabled(bEnable && m_btnSearchElementDescription.getSelection());
		m_cmbDenotationLanguage.setEnabled(bEnable && m_btnSearchElementDenotation.getSelection());

		m_txtExactElement.setEnabled(bEnable && m_btnUseExactElement.getSelection());

		m_btnSearchElementDescription.setEnabled(bEnable);
		m_btnSearchElementDenotation.setEnabled(bEnable);
		m_btnSearchElementName.setEnabled(bEnable);
		m_btnSearchElementValue.setEnabled(bEnable);
		m_btnUseExactElement.setEnabled(bEnable);

		// Ensures one scope radio is always selected. For example, when editing an XPath test,
		// initRegexControls never ran, so all scope radios are unselected; this call then selects
		// Value.
		if (!m_btnSearchElementName.getSelection() && !m_btnSearchElementValue.getSelection()
				&& !m_btnSearchElementDescription.getSelection() && !m_btnUseExactElement.getSelection()
				&& !m_btnSearchElementDenotation.getSelection()) {
			m_btnSearchElementValue.setSelection(true);
		}
	}

	/**
	 * Enables or disables the file label, the file field and the browse button together.
	 */
	private void enableTransformationControls(final boolean bEnable) {

		m_lblTransformationPath.setEnabled(bEnable);
		m_txtTransformationFileName.setEnabled(bEnable);
		m_btnFilePathTransformation.setEnabled(bEnable);
	}

	@Override
	protected void okPressed() {
		IDocumentTest docTest = null;

		// An existing XSLT test is rebuilt only after a file has been read in this dialog, since
		// m_transformation holds the bytes of that read. Otherwise docTest stays null here and the
		// branch below keeps it. Without an XSLT test to keep, a new one is built and validated.
		if (m_btnTransformation.getSelection()
				&& (m_bHasTransformtionTestBeingChanged || !(m_docTest instanceof XsltDocumentTest))) {
			docTest = new XsltDocumentTest(m_transformation, m_txtDescription.getText(),
					m_txtTransformationFileName.getText());
		} else if (m_btnXPath.getSelection()) {
			docTest = new XPathDocumentTest(m_txtXPath.getText(), m_txtDescription.getText());
		} else if (m_btnRegEx.getSelection()) {

			// The value 2 stays in place for ELEMENT_VALUE and for a null type; each other scope
			// case overwrites it.
			int iScope = 2;
			String strExactElement = "";
			String strDescLangCode = "";
			String strDenoLangCode = "";
			final String strRegex = m_txtRegEx.getText();

			final RegExDocumentTestType testType = getRegexDocumentTestType();
			if (testType != null) {
				switch (testType) {
				case ELEMENT_NAME:
					// For element-name search the regex text doubles as the exact element, with
					// scope value 5, the same as EXACT_ELEMENT.
					strExactElement = m_txtRegEx.getText();
					iScope = 5;
					break;
				case EXACT_ELEMENT:
					strExactElement = m_txtExactElement.getText();
					iScope = 5;
					break;
				case ELEMENT_DESCRIPTION:
					// The combo data maps the selected display label to its Locale. getLanguage()
					// turns it back into the language code stored in the test.
					final Object obj = m_cmbDescriptionLanguage.getData(m_cmbDescriptionLanguage.getText());
					strDescLangCode = ((Locale) obj).getLanguage();
					iScope = 3;

					break;
				case ELEMENT_DENOTATION:
					final Object objDeno = m_cmbDenotationLanguage.getData(m_cmbDenotationLanguage.getText());
					strDenoLangCode = ((Locale) objDeno).getLanguage();
					iScope = 4;

					break;
				default:
					break;
				}
			}
			final SearchConfiguration searchConfig = new SearchConfiguration(new Direction(true, false), iScope,
					new Options(isCaseSensitivitySet(), false, false, true), strRegex, "");
			// getRegexDocumentTestType is evaluated again here. No widget changes between the two
			// calls, so it yields the same type as the switch above.
			docTest = new RegexDocumentTest(m_txtDescription.getText(), getRegexDocumentTestType(), searchConfig,
					strExactElement, strDescLangCode, strDenoLangCode);
		}

		// With the transformation selected but no file loaded in this dialog, the XSLT test passed
		// in is kept. Only its description is updated, and validation is skipped.
		if (!m_bHasTransformtionTestBeingChanged && m_btnTransformation.getSelection()
				&& m_docTest instanceof XsltDocumentTest) {
			m_docTest.setDescription(m_txtDescription.getText());
			super.okPressed();
		} else {
			// Every newly built test goes through the presenter's validation. When none of the
			// three type radios is selected, docTest is still null at this point and is passed on
			// as null.
			final ValidationState validState = validate(docTest);

			if (validState.getStatus() != ValidationState.STATUS_OK) {
				SsyMessageDialog.openError(getShell(), Messages.getInstance().getStaticText(
						"MassOperation_DefineConditionDialog_MissingParameterError"), validState.getMessage());
			} else {
				m_docTest = docTest;

				m_docTest.setDescription(m_txtDescription.getText());
				super.okPressed();
			}
		}

	}

	/**
	 * Delegates to the filter presenter when one is set, otherwise to the single-operation
	 * presenter.
	 */
	private ValidationState validate(final IDocumentTest docTest) {
		ValidationState validState;
		if (m_filterPresenter != null) {
			validState = m_filterPresenter.validateCondition(docTest);
		} else {
			validState = m_singleOperationPresenter.validateCondition(docTest);
		}
		return validState;
	}

	@Override
	protected void cancelPressed() {

		// Clearing the result lets the caller tell a cancel from an OK through getDocTest.
		m_docTest = null;

		super.cancelPressed();
	}

	/**
	 * After OK this is the newly built test, or the same object passed in when an unchanged XSLT
	 * test was kept. After cancel it is null.
	 */
	public IDocumentTest getDocTest() {
		return m_docTest;
	}

	/**
	 * The scope radios are checked in a fixed order and the first selected one wins. The method
	 * returns null whenever regex mode is not selected.
	 */
	private RegExDocumentTestType getRegexDocumentTestType() {
		if (m_btnRegEx.getSelection()) {
			if (m_btnSearchElementValue.getSelection()) {
				return RegExDocumentTestType.ELEMENT_VALUE;
			} else if (m_btnSearchElementName.getSelection()) {
				return RegExDocumentTestType.ELEMENT_NAME;
			} else if (m_btnSearchElementDescription.getSelection()) {
				return RegExDocumentTestType.ELEMENT_DESCRIPTION;
			} else if (m_btnSearchElementDenotation.getSelection()) {
				return RegExDocumentTestType.ELEMENT_DENOTATION;
			} else if (m_btnUseExactElement.getSelection()) {
				return RegExDocumentTestType.EXACT_ELEMENT;
			}
		}

		return null;
	}

	/**
	 * Returns false whenever regex mode is not selected, even if the checkbox is still checked
	 * from an earlier choice.
	 */
	private boolean isCaseSensitivitySet() {
		if (m_btnRegEx.getSelection() && m_btnCaseSensitive.getSelection()) {
			return true;
		}

		return false;
	}

	/**
	 * This and the following getters read live widgets, so they must be called before the dialog's
	 * widgets are disposed.
	 */
	public String getRegexValue() {
		return m_txtRegEx.getText();
	}

	public String getExactElement() {
		return m_txtExactElement.getText();
	}

	public String getRegexDescriptionLanguage() {
		// Looks up the Locale stored under the displayed label, the same way okPressed does for
		// ELEMENT_DESCRIPTION.
		final Object obj = m_cmbDescriptionLanguage.getData(m_cmbDescriptionLanguage.getText());

		return ((Locale) obj).getLanguage();
	}

	public String getRegexDenotationLanguage() {
		final Object obj = m_cmbDenotationLanguage.getData(m_cmbDenotationLanguage.getText());

		return ((Locale) obj).getLanguage();
	}

	/**
	 * Fills both combos from the dictionary's language codes, in the iteration order of the
	 * returned set. Each label is the language's name in the active dictionary language; for
	 * example, with active code "de", code "en" is shown as "Englisch". The Locale is stored under
	 * that label, so two codes with the same label share one data entry, and the later one wins.
	 */
	private void setLanguagesToRegexCombo() {
		final DocDefDictionaryManager dictManager = EDDProvider.getInstance().getEDD().getDocDefDictManager();

		final Set<String> langCodes = dictManager.getLangCodes();
		final Locale activeLocale = new Locale(dictManager.getActiveLanguageCode());

		for (final String strLangCode : langCodes) {
			final Locale locale = new Locale(strLangCode);
			final String strDisplayLanguage = locale.getDisplayLanguage(activeLocale);

			m_cmbDescriptionLanguage.add(strDisplayLanguage);
			m_cmbDenotationLanguage.add(strDisplayLanguage);

			m_cmbDescriptionLanguage.setData(strDisplayLanguage, locale);
			m_cmbDenotationLanguage.setData(strDisplayLanguage, locale);
		}

		// Select the first language by default
		m_cmbDescriptionLanguage.select(0);
		m_cmbDenotationLanguage.select(0);
	}

	/**
	 * The reverse of the labelling in setLanguagesToRegexCombo. It builds the same display label
	 * from a code, so the label can be set as combo text.
	 */
	private String getLanguageLabelToKey(final String strLanguageKey) {
		final DocDefDictionaryManager dictManager = EDDProvider.getInstance().getEDD().getDocDefDictManager();
		final Locale activeLocale = new Locale(dictManager.getActiveLanguageCode());
		final Locale locale = new Locale(strLanguageKey);

		return locale.getDisplayLanguage(activeLocale);
	}
}
