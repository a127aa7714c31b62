/*
 * Builds a dialog that assembles one new predicate test. A read-only combo lists every
 * PredicateTestType, and choosing one brings that type's input panel to the top of a StackLayout
 * and sets a hint text in an info box below it. Each panel is built once in createDialogArea. The
 * listeners registered in createContents re-run validate when the type, the privilege or predicate
 * text, or the mode combo of the referenced-privilege, referenced-user or referenced-group panel
 * changes. validate hands the check to an AddPredicateTestPresenter that received this dialog at
 * construction; on success it enables OK and caches the presenter's new predicate, and close()
 * repeats that check before an OK close.
 */
package com.prironix.edp.desktop.eddEditor;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.edp.commons.common.InvalidArgumentException;
import com.prironix.edp.commons.edd.definition.predicates.AbstractPredicate;
import com.prironix.edp.commons.edd.definition.predicates.MatchContentPredicate;
import com.prironix.edp.commons.edd.definition.predicates.NamedPredicateWrapper;
import com.prironix.edp.desktop.common.CallSource;
import com.prironix.edp.desktop.common.PrivilegesDialog;
import com.prironix.edp.desktop.eddEditor.presenter.AddPredicateTestPresenter;
import com.prironix.edp.desktop.eddEditor.presenter.PredicatePresenter;
import com.prironix.edp.desktop.eddEditor.presenter.PredicateTestType;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The constructor only wires the presenters; every widget field below stays null until
 * createDialogArea runs and is disposed again by close, so the getters work only while the dialog
 * is open.
 */
public class AddPredicateTestDialog extends SsyTitleAreaDialog {

	/**
	 * Holds the predicate from the last successful validate; it is null before the first success,
	 * and a failed validate leaves the previous value in place. Being a plain field, it stays
	 * readable after close has disposed the widgets.
	 */
	private AbstractPredicate m_NewPredicateTest;

	/**
	 * Its input is the list from getInput, and TestTypeProvider turns that into all
	 * PredicateTestType constants. selectFirst picks entry 0 once the listeners exist.
	 */
	private ComboViewer m_ComboPredicateType;

	private ComboViewer m_ComboHasReferencePredicateMatchMode;

	private ComboViewer m_ComboIsReferencedUserMatchMode;

	private ComboViewer m_ComboIsMemberOfReferencedGroupMode;

	/**
	 * Mode combo of the match-content panel. Unlike the other three mode combos it has no
	 * selection listener, so changing it does not re-run validate by itself.
	 */
	private ComboViewer m_ComboPredicateMatchMode;

	/**
	 * Filled either by typing or by the privilege picker behind m_ButtonSelectPrivilege; each edit
	 * re-runs validate through its ModifyListener.
	 */
	private Text m_TextHasPrivilegePredicateTest;

	/**
	 * Despite its name, this is the path field placed on the match-content panel (see
	 * createMatchContentClient).
	 */
	private Text m_TextHasReferencePrivilegeMatchContentPath;

	/**
	 * Despite its name, this is the path field placed on the has-referenced-privilege panel (see
	 * createHasReferencedPrivilegeClient).
	 */
	private Text m_TextMatchContentPath;

	private Text m_IsReferencedUserPath;

	private Text m_IsMemberOfReferencedGroupPath;

	private Text m_IsMemberOfGroupName;

	private Text m_TextMatchContentPattern;

	/**
	 * Predicate text of the test-predicate panel, filled by typing or by the "..." button; both
	 * getTrueForPredicate and getTextTrueForPredicate read it.
	 */
	private Text m_TextTrueForPredicate;

	private Button m_ButtonSelectPrivilege;

	private Button m_ButtonSelectTruePredicate;

	private final PredicatePresenter m_PredicatePresenter;

	/**
	 * Parent of every type panel below; m_StackClientLayout shows one of them at a time.
	 */
	private Composite m_StackClient;
	private Composite m_PrivilegeClient;
	private Composite m_MatchContentClient;
	private Composite m_TrueClient;
	private Composite m_FalseClient;
	private Composite m_NotClient;
	private Composite m_AndClient;
	private Composite m_HasReferencedPrivilegeClient;
	private Composite m_IsReferencedUserClient;
	private Composite m_IsMemberOfGroupClient;
	private Composite m_IsMemberOfReferencedGroupClient;
	private Composite m_TestPredicateClient;
	private Composite m_OrPredicateClient;
	/**
	 * Only its topControl is visible. StackLayout measures all children, so the stack's preferred
	 * size is that of the largest panel, whichever one is on top.
	 */
	private StackLayout m_StackClientLayout;
	/**
	 * Check boxes of the match-content, referenced-privilege, referenced-user and referenced-group
	 * panels, in that field order, plus the global-match box of the match-content panel.
	 */
	private Button m_ButtonMustExist;
	private Button m_ButtonCreateReferenceMustExist;
	private Button m_ButtonIsReferencedUserMustExist;
	private Button m_ButtonIsMemberOfReferencedGroupMustExist;
	private Button m_ButtonGlobalMatch;

	/**
	 * Text label in the info box; each show* method replaces its text with the hint for the chosen
	 * type.
	 */
	private Label m_lblConditionInfo;

	/**
	 * Built in the constructor with this dialog and the active predicate; validate delegates the
	 * check and the construction of the new predicate to it.
	 */
	private final AddPredicateTestPresenter m_addPredicateTestPresenter;

	public AddPredicateTestDialog(Shell parentShell, PredicatePresenter predicatePresenter, NamedPredicateWrapper activePredicate) {
		super(parentShell);
		m_PredicatePresenter = predicatePresenter;
		m_addPredicateTestPresenter = new AddPredicateTestPresenter(m_PredicatePresenter, this, activePredicate);
	}

	@Override
	protected Control createContents(Composite parent) {
		// super.createContents builds the dialog area and the button bar, so the OK and Cancel
		// buttons exist only after this call; enableOK and getButton below depend on that order.
		final Control control = super.createContents(parent);
		setTitle(EDDEditorMessages.getInstance().getStaticText("PredicateDialog_dialogtitle"));
		setMessage(EDDEditorMessages.getInstance().getStaticText("PredicateAddTestDialog_message"));
		setTitleImage(EDPImageRegistry.getInstance().getImage("predicate_test_new"));
		// OK starts disabled and is enabled only by a validate that succeeds.
		enableOK(false);
		this.getButton(IDialogConstants.OK_ID).setText(EDDEditorMessages.getInstance().getStaticText("PredicateAddTestDialog_buttonlabel_add"));
		this.getButton(IDialogConstants.CANCEL_ID).setText(EDDEditorMessages.getInstance().getStaticText("PredicateAddTestDialog_buttonlabel_cancel"));

		// Listeners must be registered before selectFirst. Setting the combo's selection fires
		// selectionChanged, and that is what puts the first type's panel on top and runs the first
		// validate. In the reverse order no panel would be shown.
		listeners();
		selectFirst();

		return control;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(EDDEditorMessages.getInstance().getStaticText("PredicateDialog_dialogshelltitle"));
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// simply add a separator in order to get control created that is
		// always on top of the dialog
		final GridLayout gl = new GridLayout();
		// Zero margins let the separator and the sections below run edge to edge in the title area
		// dialog.
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		parent.setLayout(gl);

		final Label lblSeparator = new Label(parent, SWT.HORIZONTAL | SWT.SEPARATOR);
		lblSeparator.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

		final Composite cmpContainer = new Composite(parent, SWT.NONE);
		cmpContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		final GridLayout layout = new GridLayout();
		// Three columns: the type label takes one and the type combo spans the other two through
		// fillHorizontalTypeData.
		layout.numColumns = 3;
		cmpContainer.setLayout(layout);

		final GridData fillHorizontalTypeData = new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1);

		final Label lblNodeTypeLabel = new Label(cmpContainer, SWT.NONE);
		lblNodeTypeLabel.setText(EDDEditorMessages.getInstance().getStaticText("PredicateAddTestDialog_type"));

		final TestTypeProvider testTypeProvider = new TestTypeProvider();
		m_ComboPredicateType = new ComboViewer(cmpContainer, SWT.READ_ONLY);
		m_ComboPredicateType.setLabelProvider(testTypeProvider);
		m_ComboPredicateType.setContentProvider(testTypeProvider);
		m_ComboPredicateType.setInput(getInput());
		m_ComboPredicateType.getControl().setLayoutData(fillHorizontalTypeData);

		// The stack is added to parent, not to cmpContainer, so it lies below the type row in
		// parent's one-column grid. It does not grab horizontal space, so its width follows the
		// widest panel.
		m_StackClient = new Composite(parent, SWT.NONE);
		m_StackClientLayout = new StackLayout();
		m_StackClient.setLayout(m_StackClientLayout);
		final GridData stackClientData = new GridData(SWT.FILL, SWT.TOP, false, true);
		m_StackClient.setLayoutData(stackClientData);

		// The info box is created after the stack and so sits below it. Its label starts empty
		// until a show* method sets the hint.
		createInfoSection(parent, "");

		// The creation order only fixes child order inside m_StackClient; which panel is visible
		// depends solely on topControl, set in changeStackComposite.
		createAndClient();
		createPrivilegeClient();
		createMatchContentClient();
		createTrueClient();
		createOrClient();
		createTestPredicateClient();
		createFalseClient();
		createHasReferencedPrivilegeClient();
		createIsReferencesUserClient();
		createIsMemberOfReferencedGroupClient();
		createIsMemberOfGroupClient();
		createNotClient();
		// Only the type row is returned as the dialog area, although the stack and the info box
		// were also added to parent as its siblings.
		return cmpContainer;
	}

	/**
	 * Builds the hint box: an icon in the first column and the wrapping m_lblConditionInfo in the
	 * second, on the system tooltip background colour.
	 */
	private void createInfoSection(Composite cmpParent, String strInfoText) {
		final Composite cmpInfoContainer = new Composite(cmpParent, SWT.NONE);
		cmpInfoContainer.setLayout(new GridLayout());
		cmpInfoContainer.setLayoutData(new GridData(GridData.FILL_BOTH));

		final Composite cmpInfoSection = new Composite(cmpInfoContainer, SWT.NONE);
		final GridLayout glCmpInfoSection = new GridLayout(2, false);
		cmpInfoSection.setLayout(glCmpInfoSection);
		cmpInfoSection.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, true));

		// The inner section gets the info colour, while the outer container keeps the normal
		// background and serves as its margin.
		cmpInfoSection.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));

		final Label lblInfoIcon = new Label(cmpInfoSection, SWT.NONE);
		// The icon spans two rows and is top-aligned, so it stays at the top-left when the wrapped
		// hint text grows taller.
		lblInfoIcon.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false, false, 1, 2));
		lblInfoIcon.setImage(EDPImageRegistry.getInstance().getImage("view.inbox.info"));
		// Labels do not inherit the parent's background, so the icon and text label copy it
		// explicitly to avoid grey patches on the info colour.
		lblInfoIcon.setBackground(cmpInfoSection.getBackground());

		m_lblConditionInfo = new Label(cmpInfoSection, SWT.WRAP);
		m_lblConditionInfo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
		m_lblConditionInfo.setBackground(cmpInfoSection.getBackground());
	}

	/**
	 * Like every show* method, this only sets topControl and the hint text. Nothing visible
	 * changes until changeStackComposite lays out the stack afterwards.
	 */
	private void showFalseClient() {
		m_StackClientLayout.topControl = m_FalseClient;
		m_lblConditionInfo.setText(EDDEditorMessages.getInstance().getStaticText("PredicateAddTestDialog_typefalse_message"));
	}

	private void showTrueClient() {
		m_StackClientLayout.topControl = m_TrueClient;
		m_lblConditionInfo.setText(EDDEditorMessages.getInstance().getStaticText("PredicateAddTestDialog_typetrue_message"));
	}

	private void showMatchContentClient() {
		m_StackClientLayout.topControl = m_MatchContentClient;
		m_lblConditionInfo.setText(EDDEditorMessages.getInstance().getStaticText("PredicateAddTestDialog_typematchcontent_message"));
	}

	private void showHasReferencedPrivilegeClient() {
		m_StackClientLayout.topControl = m_HasReferencedPrivilegeClient;
		m_lblConditionInfo.setText(EDDEditorMessages.getInstance().getStaticText("PredicateAddTestDialog_typehasreferencedcondition_message"));
	}

	private void showIsReferencedUserClient() {
		m_StackClientLayout.topControl = m_IsReferencedUserClient;
		m_lblConditionInfo.setText(EDDEditorMessages.getInstance().getStaticText("PredicateAddTestDialog_isreferencedusercondition_message"));
	}

	private void showIsMemberOfGroupClient() {
		m_StackClientLayout.topControl = m_IsMemberOfGroupClient;
		m_lblConditionInfo.setText(EDDEditorMessages.getInstance().getStaticText("PredicateAddTestDialog_ismemberofgroupcondition_message"));
	}

	private void showIsMemberOfReferencedGroupClient() {
		m_StackClientLayout.topControl = m_IsMemberOfReferencedGroupClient;
		m_lblConditionInfo.setText(EDDEditorMessages.getInstance().getStaticText("PredicateAddTestDialog_ismemberofreferencedgroupcondition_message"));
	}

	private void showHasPrivilegeClient() {
		m_StackClientLayout.topControl = m_PrivilegeClient;
		m_lblConditionInfo.setText(EDDEditorMessages.getInstance().getStaticText("PredicateAddTestDialog_typehasprivilege_message"));
	}

	private void showTestPredicateClient() {
		m_StackClientLayout.topControl = m_TestPredicateClient;
		m_lblConditionInfo.setText(EDDEditorMessages.getInstance().getStaticText("PredicateAddTestDialog_typetestpredicate_message"));
	}

	private void showOrPredicateClient() {
		m_StackClientLayout.topControl = m_OrPredicateClient;
		m_lblConditionInfo.setText(EDDEditorMessages.getInstance().getStaticText("PredicateAddTestDialog_typeor_message"));
	}

	private void showAndClient() {
		m_StackClientLayout.topControl = m_AndClient;
		m_lblConditionInfo.setText(EDDEditorMessages.getInstance().getStaticText("PredicateAddTestDialog_typeand_message"));
	}

	private void showNotClient() {
		m_StackClientLayout.topControl = m_NotClient;
		m_lblConditionInfo.setText(EDDEditorMessages.getInstance().getStaticText("PredicateAddTestDialog_typenot_message"));
	}

	/**
	 * The False, True, Or, Not and And panels carry no input widgets; each is an empty
	 * three-column composite, so for these types only the hint text changes.
	 */
	private void createFalseClient() {
		m_FalseClient = new Composite(m_StackClient, SWT.WRAP);
		final GridLayout glFalseClient = new GridLayout();
		glFalseClient.numColumns = 3;
		glFalseClient.marginHeight = 0;
		m_FalseClient.setLayout(glFalseClient);
	}

	private void createTrueClient() {
		m_TrueClient = new Composite(m_StackClient, SWT.WRAP);
		final GridLayout glANDClient = new GridLayout();
		glANDClient.numColumns = 3;
		glANDClient.marginHeight = 0;
		m_TrueClient.setLayout(glANDClient);
	}

	private void createOrClient() {
		m_OrPredicateClient = new Composite(m_StackClient, SWT.WRAP);
		final GridLayout glOrClient = new GridLayout();
		glOrClient.numColumns = 3;
		glOrClient.marginHeight = 0;
		m_OrPredicateClient.setLayout(glOrClient);
	}

	private void createNotClient() {
		m_NotClient = new Composite(m_StackClient, SWT.WRAP);
		final GridLayout glAndClient = new GridLayout();
		glAndClient.numColumns = 3;
		glAndClient.marginHeight = 0;
		m_NotClient.setLayout(glAndClient);
	}

	private void createAndClient() {
		m_AndClient = new Composite(m_StackClient, SWT.WRAP);
		final GridLayout glAndClient = new GridLayout();
		glAndClient.numColumns = 3;
		glAndClient.marginHeight = 0;
		m_AndClient.setLayout(glAndClient);
	}

	private void createHasReferencedPrivilegeClient() {
		m_HasReferencedPrivilegeClient = new Composite(m_StackClient, SWT.WRAP);
		final GridLayout glHasReferencedPrivilege = new GridLayout();
		glHasReferencedPrivilege.numColumns = 3;
		glHasReferencedPrivilege.marginHeight = 0;
		m_HasReferencedPrivilegeClient.setLayout(glHasReferencedPrivilege);

		// Row 1: path label, then the path text spanning columns 2 and 3.
		final Label lblPath = new Label(m_HasReferencedPrivilegeClient, SWT.NONE);
		lblPath.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		lblPath.setText(EDDEditorMessages.getInstance().getStaticText("PredicateAddTestDialog_typematchcontent_pathlabel"));

		final GridData gdMatchContentPath = new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1);
		m_TextMatchContentPath = new Text(m_HasReferencedPrivilegeClient, SWT.BORDER | SWT.SINGLE);
		m_TextMatchContentPath.setLayoutData(gdMatchContentPath);

		// Row 2: this label has no text and only fills column 1, so the must-exist check box lines
		// up under the path field in columns 2 and 3.
		final Label lblMustExist = new Label(m_HasReferencedPrivilegeClient, SWT.NONE);
		lblMustExist.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		m_ButtonCreateReferenceMustExist = new Button(m_HasReferencedPrivilegeClient, SWT.CHECK);
		final GridData gdMustExistButton = new GridData(SWT.FILL, SWT.RIGHT, true, false, 2, 1);
		m_ButtonCreateReferenceMustExist.setLayoutData(gdMustExistButton);
		m_ButtonCreateReferenceMustExist.setText(EDDEditorMessages.getInstance().getStaticText("PredicateAddTestDialog_typematchcontent_mustexistlabel"));

		// Row 3: mode label, then the match-mode combo spanning two columns. Its entries come from
		// getModes through MatchModeProvider.
		final Label lblMode = new Label(m_HasReferencedPrivilegeClient, SWT.NONE);
		lblMode.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		final GridData fillHorizontalTypeData = new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1);
		lblMode.setText(EDDEditorMessages.getInstance().getStaticText("PredicateAddTestDialog_typematchcontent_modelabel"));

		final MatchModeProvider matchModeProvider = new MatchModeProvider();
		m_ComboHasReferencePredicateMatchMode = new ComboViewer(m_HasReferencedPrivilegeClient, SWT.READ_ONLY);
		m_ComboHasReferencePredicateMatchMode.setLabelProvider(matchModeProvider);
		m_ComboHasReferencePredicateMatchMode.setContentProvider(matchModeProvider);
		m_ComboHasReferencePredicateMatchMode.setInput(getModes());
		m_ComboHasReferencePredicateMatchMode.getControl().setLayoutData(fillHorizontalTypeData);
	}

	private void createIsReferencesUserClient() {
		m_IsReferencedUserClient = new Composite(m_StackClient, SWT.WRAP);
		final GridLayout glIsReferencesUser = new GridLayout();
		glIsReferencesUser.numColumns = 3;
		glIsReferencesUser.marginHeight = 0;
		m_IsReferencedUserClient.setLayout(glIsReferencesUser);

		// Same three-row layout as the referenced-privilege panel: path, must-exist check box
		// after an empty spacer label, and match mode.
		final Label lblPath = new Label(m_IsReferencedUserClient, SWT.NONE);
		lblPath.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		lblPath.setText(EDDEditorMessages.getInstance().getStaticText("PredicateAddTestDialog_isreferencedusercondition_pathlabel"));

		final GridData gdMatchContentPath = new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1);
		m_IsReferencedUserPath = new Text(m_IsReferencedUserClient, SWT.BORDER | SWT.SINGLE);
		m_IsReferencedUserPath.setLayoutData(gdMatchContentPath);

		final Label lblMustExist = new Label(m_IsReferencedUserClient, SWT.NONE);
		lblMustExist.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		m_ButtonIsReferencedUserMustExist = new Button(m_IsReferencedUserClient, SWT.CHECK);
		final GridData gdMustExistButton = new GridData(SWT.FILL, SWT.RIGHT, true, false, 2, 1);
		m_ButtonIsReferencedUserMustExist.setLayoutData(gdMustExistButton);
		m_ButtonIsReferencedUserMustExist.setText(EDDEditorMessages.getInstance().getStaticText("PredicateAddTestDialog_isreferencedusercondition_mustexistlabel"));

		final Label lblMode = new Label(m_IsReferencedUserClient, SWT.NONE);
		lblMode.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		final GridData fillHorizontalTypeData = new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1);
		lblMode.setText(EDDEditorMessages.getInstance().getStaticText("PredicateAddTestDialog_isreferencedusercondition_modelabel"));

		final MatchModeProvider matchModeProvider = new MatchModeProvider();
		m_ComboIsReferencedUserMatchMode = new ComboViewer(m_IsReferencedUserClient, SWT.READ_ONLY);
		m_ComboIsReferencedUserMatchMode.setLabelProvider(matchModeProvider);
		m_ComboIsReferencedUserMatchMode.setContentProvider(matchModeProvider);
		m_ComboIsReferencedUserMatchMode.setInput(getModes());
		m_ComboIsReferencedUserMatchMode.getControl().setLayoutData(fillHorizontalTypeData);
	}

	private void createIsMemberOfReferencedGroupClient() {
		m_IsMemberOfReferencedGroupClient = new Composite(m_StackClient, SWT.WRAP);
		final GridLayout glIsReferencesUser = new GridLayout();
		glIsReferencesUser.numColumns = 3;
		glIsReferencesUser.marginHeight = 0;
		m_IsMemberOfReferencedGroupClient.setLayout(glIsReferencesUser);

		// Same three-row layout again, with this panel's own path text, check box and mode combo.
		final Label lblPath = new Label(m_IsMemberOfReferencedGroupClient, SWT.NONE);
		lblPath.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		lblPath.setText(EDDEditorMessages.getInstance().getStaticText("PredicateAddTestDialog_ismemberofreferencedgroupcondition_pathlabel"));

		final GridData gdMatchContentPath = new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1);
		m_IsMemberOfReferencedGroupPath = new Text(m_IsMemberOfReferencedGroupClient, SWT.BORDER | SWT.SINGLE);
		m_IsMemberOfReferencedGroupPath.setLayoutData(gdMatchContentPath);

		final Label lblMustExist = new Label(m_IsMemberOfReferencedGroupClient, SWT.NONE);
		lblMustExist.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		m_ButtonIsMemberOfReferencedGroupMustExist = new Button(m_IsMemberOfReferencedGroupClient, SWT.CHECK);
		final GridData gdMustExistButton = new GridData(SWT.FILL, SWT.RIGHT, true, false, 2, 1);
		m_ButtonIsMemberOfReferencedGroupMustExist.setLayoutData(gdMustExistButton);
		m_ButtonIsMemberOfReferencedGroupMustExist.setText(EDDEditorMessages.getInstance().getStaticText("PredicateAddTestDialog_ismemberofreferencedgroupcondition_mustexistlabel"));

		final Label lblMode = new Label(m_IsMemberOfReferencedGroupClient, SWT.NONE);
		lblMode.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		final GridData fillHorizontalTypeData = new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1);
		lblMode.setText(EDDEditorMessages.getInstance().getStaticText("PredicateAddTestDialog_ismemberofreferencedgroupcondition_modelabel"));

		final MatchModeProvider matchModeProvider = new MatchModeProvider();
		m_ComboIsMemberOfReferencedGroupMode = new ComboViewer(m_IsMemberOfReferencedGroupClient, SWT.READ_ONLY);
		m_ComboIsMemberOfReferencedGroupMode.setLabelProvider(matchModeProvider);
		m_ComboIsMemberOfReferencedGroupMode.setContentProvider(matchModeProvider);
		m_ComboIsMemberOfReferencedGroupMode.setInput(getModes());
		m_ComboIsMemberOfReferencedGroupMode.getControl().setLayoutData(fillHorizontalTypeData);
	}

	/**
	 * One row: label, predicate text filling the free width, and a "..." button that lets the
	 * predicate presenter supply the text.
	 */
	private void createTestPredicateClient() {
		m_TestPredicateClient = new Composite(m_StackClient, SWT.WRAP);
		final GridLayout glTestClient = new GridLayout();
		glTestClient.numColumns = 3;
		glTestClient.marginHeight = 0;
		m_TestPredicateClient.setLayout(glTestClient);

		final Label lbTestPredicate = new Label(m_TestPredicateClient, SWT.NONE);
		lbTestPredicate.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		lbTestPredicate.setText(EDDEditorMessages.getInstance().getStaticText("PredicateAddTestDialog_typetestpredicate_predicatelabel"));

		m_TextTrueForPredicate = new Text(m_TestPredicateClient, SWT.BORDER | SWT.SINGLE);
		final GridData gdFillHorizontal = new GridData(GridData.FILL_HORIZONTAL);
		m_TextTrueForPredicate.setLayoutData(gdFillHorizontal);

		m_ButtonSelectTruePredicate = new Button(m_TestPredicateClient, SWT.PUSH);
		// The click handler is attached in listeners(); it fills m_TextTrueForPredicate only when
		// the presenter returns a non-null string.
		m_ButtonSelectTruePredicate.setText("...");
	}

	/**
	 * One row: label, privilege text filling the width, and a "..." button whose handler in
	 * listeners() opens a PrivilegesDialog.
	 */
	private void createPrivilegeClient() {
		m_PrivilegeClient = new Composite(m_StackClient, SWT.WRAP);
		final GridLayout glPrivilegeClient = new GridLayout();
		glPrivilegeClient.numColumns = 3;
		glPrivilegeClient.marginHeight = 0;
		m_PrivilegeClient.setLayout(glPrivilegeClient);

		final Label lblHasPrivilegeTest = new Label(m_PrivilegeClient, SWT.NONE);
		lblHasPrivilegeTest.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		lblHasPrivilegeTest.setText(EDDEditorMessages.getInstance().getStaticText("PredicateAddTestDialog_typeprivilege_privilegelabel"));

		m_TextHasPrivilegePredicateTest = new Text(m_PrivilegeClient, SWT.BORDER | SWT.SINGLE);
		final GridData gdFillHorizontal = new GridData(GridData.FILL_HORIZONTAL);
		m_TextHasPrivilegePredicateTest.setLayoutData(gdFillHorizontal);

		m_ButtonSelectPrivilege = new Button(m_PrivilegeClient, SWT.PUSH);
		m_ButtonSelectPrivilege.setText("...");
	}

	private void createIsMemberOfGroupClient() {
		m_IsMemberOfGroupClient = new Composite(m_StackClient, SWT.WRAP);
		final GridLayout glPrivilegeClient = new GridLayout();
		// Two columns only, because this panel has no picker button: the group name label and its
		// text field.
		glPrivilegeClient.numColumns = 2;
		glPrivilegeClient.marginHeight = 0;
		m_IsMemberOfGroupClient.setLayout(glPrivilegeClient);

		final Label lblHasPrivilegeTest = new Label(m_IsMemberOfGroupClient, SWT.NONE);
		lblHasPrivilegeTest.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		lblHasPrivilegeTest.setText(EDDEditorMessages.getInstance().getStaticText("PredicateAddTestDialog_ismemberofgroupcondition_name"));

		m_IsMemberOfGroupName = new Text(m_IsMemberOfGroupClient, SWT.BORDER | SWT.SINGLE);
		final GridData gdFillHorizontal = new GridData(GridData.FILL_HORIZONTAL);
		m_IsMemberOfGroupName.setLayoutData(gdFillHorizontal);
	}

	/**
	 * Five rows in three columns: path, must-exist check box, pattern, global-match check box, and
	 * mode. Each check box sits behind a text-less spacer label in column 1.
	 */
	private void createMatchContentClient() {
		m_MatchContentClient = new Composite(m_StackClient, SWT.WRAP);
		final GridLayout glPrivilegeClient = new GridLayout();
		glPrivilegeClient.numColumns = 3;
		glPrivilegeClient.marginHeight = 0;
		m_MatchContentClient.setLayout(glPrivilegeClient);

		final Label lblPath = new Label(m_MatchContentClient, SWT.NONE);
		lblPath.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		lblPath.setText(EDDEditorMessages.getInstance().getStaticText("PredicateAddTestDialog_typematchcontent_pathlabel"));

		// The path and pattern fields grab extra space in both directions, unlike the path fields
		// of the referenced panels.
		final GridData gdMatchContentPath = new GridData(SWT.FILL, SWT.CENTER, true, true, 2, 1);
		m_TextHasReferencePrivilegeMatchContentPath = new Text(m_MatchContentClient, SWT.BORDER | SWT.SINGLE);
		m_TextHasReferencePrivilegeMatchContentPath.setLayoutData(gdMatchContentPath);

		final Label lblMustExist = new Label(m_MatchContentClient, SWT.NONE);
		lblMustExist.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		m_ButtonMustExist = new Button(m_MatchContentClient, SWT.CHECK);
		final GridData gdMustExistButton = new GridData(SWT.FILL, SWT.RIGHT, true, false, 2, 1);
		m_ButtonMustExist.setLayoutData(gdMustExistButton);
		m_ButtonMustExist.setText(EDDEditorMessages.getInstance().getStaticText("PredicateAddTestDialog_typematchcontent_mustexistlabel"));

		final Label lblMatch = new Label(m_MatchContentClient, SWT.NONE);
		lblMatch.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		lblMatch.setText(EDDEditorMessages.getInstance().getStaticText("PredicateAddTestDialog_typematchcontent_patternlabel"));

		final GridData gdMatchContentPattern = new GridData(SWT.FILL, SWT.CENTER, true, true, 2, 1);
		m_TextMatchContentPattern = new Text(m_MatchContentClient, SWT.BORDER | SWT.SINGLE);
		m_TextMatchContentPattern.setLayoutData(gdMatchContentPattern);

		final Label lblGlobalMatch = new Label(m_MatchContentClient, SWT.NONE);
		lblGlobalMatch.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		m_ButtonGlobalMatch = new Button(m_MatchContentClient, SWT.CHECK);
		final GridData gdGlobalMatch = new GridData(SWT.FILL, SWT.RIGHT, false, false, 2, 1);
		m_ButtonGlobalMatch.setLayoutData(gdGlobalMatch);
		m_ButtonGlobalMatch.setText(EDDEditorMessages.getInstance().getStaticText("PredicateAddTestDialog_typematchcontent_globalmatchlabel"));

		final Label lblMode = new Label(m_MatchContentClient, SWT.NONE);
		lblMode.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		final GridData fillHorizontalTypeData = new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1);
		lblMode.setText(EDDEditorMessages.getInstance().getStaticText("PredicateAddTestDialog_typematchcontent_modelabel"));

		final MatchModeProvider matchModeProvider = new MatchModeProvider();
		m_ComboPredicateMatchMode = new ComboViewer(m_MatchContentClient, SWT.READ_ONLY);
		m_ComboPredicateMatchMode.setLabelProvider(matchModeProvider);
		m_ComboPredicateMatchMode.setContentProvider(matchModeProvider);
		m_ComboPredicateMatchMode.setInput(getModes());
		m_ComboPredicateMatchMode.getControl().setLayoutData(fillHorizontalTypeData);
	}

	/**
	 * getElementAt(0) is null only when the combo has no entries. setSelection fires the selection
	 * listeners, which is how the first panel gets shown.
	 */
	private void selectFirst() {
		final Object firstElement = m_ComboPredicateType.getElementAt(0);
		if (firstElement != null) {
			final StructuredSelection selection = new StructuredSelection(firstElement);
			m_ComboPredicateType.setSelection(selection);
		}
	}

	/**
	 * Only the type combo, three of the mode combos, the privilege and predicate texts, and the
	 * two picker buttons trigger validate while editing. Any other field is checked on the next
	 * such event or at the latest by close() with OK.
	 */
	private void listeners() {

		m_ComboPredicateType.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent e) {
				// ComboViewer reports a StructuredSelection; getFirstElement is null for an empty
				// selection.
				StructuredSelection sel = (StructuredSelection) m_ComboPredicateType.getSelection();
				PredicateTestType selTestType = (PredicateTestType) sel.getFirstElement();

				// The panel switch runs first, so a panel with a mode combo has its mode reset to
				// the first entry before validate checks the new type.
				changeStackComposite(selTestType);

				validate();
			}

		});
		// A single instance is shared by three mode combos; any change of mode only re-runs
		// validate.
		ISelectionChangedListener selChangedValidateListener = new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				validate();
			}
		};
		m_ComboHasReferencePredicateMatchMode.addSelectionChangedListener(selChangedValidateListener);
		m_ComboIsReferencedUserMatchMode.addSelectionChangedListener(selChangedValidateListener);
		m_ComboIsMemberOfReferencedGroupMode.addSelectionChangedListener(selChangedValidateListener);

		m_ButtonSelectPrivilege.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event) {

				// open() blocks until the privilege dialog closes and returns the button id that
				// closed it.
				PrivilegesDialog dialog = new PrivilegesDialog(getShell(), CallSource.DOCUMENTMANAGEMENT);

				int iRet = dialog.open();

				// Any other return code, such as Cancel, leaves the privilege text as it was.
				if (iRet == IDialogConstants.OK_ID) {
					String strPrivilege = dialog.getPrivilege();
					// setText already fires the ModifyListener below, so validate runs once from
					// there and once more on the next line with the same input.
					m_TextHasPrivilegePredicateTest.setText(strPrivilege);
					validate();
				}
			}
		});

		m_TextHasPrivilegePredicateTest.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				validate();
			}
		});

		m_ButtonSelectTruePredicate.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				// The predicate presenter is asked with the active predicate handed to the
				// constructor; a null result means nothing was chosen and the text stays
				// unchanged.
				String strPedicate = m_PredicatePresenter.getPredicate(m_addPredicateTestPresenter.getActivePredicate());

				if (strPedicate != null) {
					m_TextTrueForPredicate.setText(strPedicate);
					validate();
				}
			}
		});

		m_TextTrueForPredicate.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent E) {
				validate();
			}
		});
	}

	/**
	 * Resets the match-content mode to entry 0. This combo has no listener, so the validate that
	 * follows comes from the type listener.
	 */
	private void selectFirstMatchMode() {
		final Object firstElement = m_ComboPredicateMatchMode.getElementAt(0);
		if (firstElement != null) {
			final StructuredSelection selection = new StructuredSelection(firstElement);
			m_ComboPredicateMatchMode.setSelection(selection);
		}
	}

	/**
	 * Resets the referenced-user mode to entry 0; the shared listener then runs validate once
	 * more.
	 */
	private void selectFirstIsReferencedUserMode() {
		final Object firstElement = m_ComboIsReferencedUserMatchMode.getElementAt(0);
		if (firstElement != null) {
			final StructuredSelection selection = new StructuredSelection(firstElement);
			m_ComboIsReferencedUserMatchMode.setSelection(selection);
		}
	}

	private void selectFirstIsMemberOfReferencedGroupMode() {
		final Object firstElement = m_ComboIsMemberOfReferencedGroupMode.getElementAt(0);
		if (firstElement != null) {
			final StructuredSelection selection = new StructuredSelection(firstElement);
			m_ComboIsMemberOfReferencedGroupMode.setSelection(selection);
		}
	}

	private void selectFirstMode() {
		final Object firstElement = m_ComboHasReferencePredicateMatchMode.getElementAt(0);
		if (firstElement != null) {
			final StructuredSelection selection = new StructuredSelection(firstElement);
			m_ComboHasReferencePredicateMatchMode.setSelection(selection);
		}
	}

	/**
	 * Brings the panel for testType to the top and, for the four types with a mode combo,
	 * reselects the first mode, so switching away and back discards an earlier mode choice. The
	 * switch needs a non-null type; switching on null throws NullPointerException.
	 */
	private void changeStackComposite(PredicateTestType testType) {

		switch (testType) {
		case AndPredicate:
			showAndClient();
			break;
		case OrPredicate:
			showOrPredicateClient();
			break;
		case NotPredicate:
			showNotClient();
			break;
		case TruePredicate:
			showTrueClient();
			break;
		case FalsePredicate:
			showFalseClient();
			break;
		case HasPrivilegePredicate:
			showHasPrivilegeClient();
			break;
		case HasReferencedPrivilege:
			showHasReferencedPrivilegeClient();
			selectFirstMode();
			break;
		case MatchContentPredicate:
			showMatchContentClient();
			selectFirstMatchMode();
			break;
		case TestPredicate:
			showTestPredicateClient();
			break;
		case IsReferencedUser:
			showIsReferencedUserClient();
			selectFirstIsReferencedUserMode();
			break;
		case IsMemberOfGroup:
			showIsMemberOfGroupClient();
			break;
		case IsMemberOfReferencedGroup:
			showIsMemberOfReferencedGroupClient();
			selectFirstIsMemberOfReferencedGroupMode();
			break;
		// A constant without a case leaves the previous panel and hint in place.
		default:
			break;
		}
		// StackLayout applies topControl only when a layout runs; passing true for both flags also
		// flushes cached sizes in the nested panels.
		m_StackClient.layout(true, true);
		// Laying out the parent as well lets the info box below the stack move to match the
		// stack's new layout.
		m_StackClient.getParent().layout();
	}

	/**
	 * getButton returns the widget only after the button bar exists, so this works only once
	 * super.createContents has run.
	 */
	private void enableOK(boolean bEnable) {
		getButton(IDialogConstants.OK_ID).setEnabled(bEnable);
	}

	/**
	 * Each getter reads its widget directly, so it must run while the dialog is open; reading a
	 * disposed widget throws an SWTException.
	 */
	public String getTextHasPrivilegePredicateTest() {
		return m_TextHasPrivilegePredicateTest.getText();
	}

	/**
	 * Returns the path typed on the match-content panel (see the field note on
	 * m_TextHasReferencePrivilegeMatchContentPath).
	 */
	public String getTextHasReferencePrivilegeMatchContentPath() {
		return m_TextHasReferencePrivilegeMatchContentPath.getText();
	}

	public String getTextMatchContentPattern() {
		return m_TextMatchContentPattern.getText();
	}

	public boolean getGlobalMatch() {
		return m_ButtonGlobalMatch.getSelection();
	}

	/**
	 * The cast holds because ComboViewer hands out structured selections; the result is empty if
	 * no mode is selected.
	 */
	public IStructuredSelection getComboPredicateMatchMode() {
		return (IStructuredSelection) m_ComboPredicateMatchMode.getSelection();
	}

	public boolean getMustExist() {
		return m_ButtonMustExist.getSelection();
	}

	/**
	 * Returns the raw selection of the type combo; it holds one PredicateTestType once selectFirst
	 * has run.
	 */
	public ISelection getComboPredicateType() {
		return m_ComboPredicateType.getSelection();
	}

	public String getTrueForPredicate() {
		return m_TextTrueForPredicate.getText();
	}

	/**
	 * Returns the path typed on the has-referenced-privilege panel.
	 */
	public String getTextMatchContentPath() {
		return m_TextMatchContentPath.getText();
	}

	public String getIsReferencedUserPath() {
		return m_IsReferencedUserPath.getText();
	}

	public String getIsMemberOfReferencedGroupPath() {
		return m_IsMemberOfReferencedGroupPath.getText();
	}

	public String getIsMemberOfGroupName() {
		return m_IsMemberOfGroupName.getText();
	}

	public IStructuredSelection getComboHasReferencePredicateMatchMode() {
		return (IStructuredSelection) m_ComboHasReferencePredicateMatchMode.getSelection();
	}

	public IStructuredSelection getComboIsReferencedUserMatchMode() {
		return (IStructuredSelection) m_ComboIsReferencedUserMatchMode.getSelection();
	}

	public IStructuredSelection getComboIsMemberOfReferencedGroupMatchMode() {
		return (IStructuredSelection) m_ComboIsMemberOfReferencedGroupMode.getSelection();
	}

	public boolean getCreateReferenceMustExist() {
		return m_ButtonCreateReferenceMustExist.getSelection();
	}

	public boolean getIsReferencedUserMustExist() {
		return m_ButtonIsReferencedUserMustExist.getSelection();
	}

	public boolean getIsMemberOfReferencedGroupMustExist() {
		return m_ButtonIsMemberOfReferencedGroupMustExist.getSelection();
	}

	/**
	 * Reads the same field as getTrueForPredicate.
	 */
	public String getTextTrueForPredicate() {
		return m_TextTrueForPredicate.getText();
	}

	/**
	 * The presenter signals invalid input by throwing InvalidArgumentException. On success OK is
	 * enabled, the error line is cleared and the new predicate is cached. On failure OK is
	 * disabled and the exception's message becomes the dialog's error message.
	 */
	private boolean validate() {
		try {
			m_addPredicateTestPresenter.validateNewPredicate();

			enableOK(true);
			setErrorMessage(null);
			// getNew is called only after validation passed, so m_NewPredicateTest is replaced
			// only by a predicate built from input that passed the check.
			m_NewPredicateTest = m_addPredicateTestPresenter.getNew();
			return true;
		} catch (InvalidArgumentException e) {
			enableOK(false);
			setErrorMessage(e.getMessage());
			return false;
		}
	}

	/**
	 * After an OK close this returns the predicate from that final validate; after Cancel it may
	 * be null or a predicate from an earlier valid state.
	 */
	public AbstractPredicate getNewPredicateTest() {
		return m_NewPredicateTest;
	}

	/**
	 * A close with the OK return code runs validate first. While the input is invalid, that close
	 * returns false and the dialog stays open. On success m_NewPredicateTest is rebuilt from the
	 * current fields.
	 */
	@Override
	public boolean close() {
		// Cancel, Escape and the window close button leave a return code other than OK, so they
		// close without validating.
		if (getReturnCode() == IDialogConstants.OK_ID && !validate()) {
			return false;
		}
		return super.close();
	}

	@Override
	protected Point getInitialSize() {
		// Both dimensions use the horizontal conversion, (dlus * average char width + 2) / 4. With
		// an average character width of 8 pixels: 340 DLUs give (2720 + 2) / 4 = 680 pixels wide
		// and 255 DLUs give (2040 + 2) / 4 = 510 pixels high.
		return new Point(convertHorizontalDLUsToPixels(340), convertHorizontalDLUsToPixels(255));
	}

	/**
	 * Left empty, so no size, position or field values carry over from one opening of this dialog
	 * to the next.
	 */
	@Override
	protected void restoreDialogState(ISsyViewSettings ssyDialogSettings) {

	}

	@Override
	protected void persistDialogState(ISsyViewSettings ssyDialogSettings) {

	}

	/**
	 * Only its being a List matters: TestTypeProvider ignores the contents and always returns
	 * PredicateTestType.values().
	 */
	private List<PredicateTestType> getInput() {
		return Arrays.asList(PredicateTestType.values());
	}

	/**
	 * As with getInput, MatchModeProvider ignores the list's contents and returns the enum's
	 * constants for any List input.
	 */
	private List<MatchContentPredicate.MatchNodeContentMode> getModes() {
		return Arrays.asList(MatchContentPredicate.MatchNodeContentMode.values());
	}

	/**
	 * Serves as both content and label provider for the four mode combos. The entries are the
	 * MatchNodeContentMode constants in declaration order, labelled through EDDEditorMessages.
	 */
	public class MatchModeProvider extends ColumnLabelProvider implements IStructuredContentProvider {

		public Object getFirstElement() {
			// Constant 0 is also what the combo shows at index 0, because getElements returns
			// values() in the same order.
			return MatchContentPredicate.MatchNodeContentMode.values()[0];
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		@Override
		public Object[] getElements(Object inputElement) {
			Object[] elements;
			if (inputElement instanceof List) {
				elements = MatchContentPredicate.MatchNodeContentMode.values();
			} else {
				elements = new Object[0];
			}
			return elements;
		}

		@Override
		public String getText(Object objElement) {
			String strText = "";

			if (objElement instanceof MatchContentPredicate.MatchNodeContentMode) {
				MatchContentPredicate.MatchNodeContentMode matchNodeContentMode = (MatchContentPredicate.MatchNodeContentMode) objElement;
				switch (matchNodeContentMode) {
				case ANY:
					strText = EDDEditorMessages.getInstance().getStaticText("PredicateAddTestDialog_mode_any_label");
					break;
				case ALL:
					strText = EDDEditorMessages.getInstance().getStaticText("PredicateAddTestDialog_mode_all_label");
					break;
				default:
					break;
				}
			}
			return strText;
		}
	}

	/**
	 * Content and label provider for the type combo. The combo's order is the declaration order of
	 * PredicateTestType, so values()[0] is the type that selectFirst shows.
	 */
	public class TestTypeProvider extends ColumnLabelProvider implements IStructuredContentProvider {

		public Object getFirstElement() {
			return PredicateTestType.values()[0];
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		@Override
		public Object[] getElements(Object inputElement) {
			Object[] elements;
			if (inputElement instanceof List) {
				elements = PredicateTestType.values();
			} else {
				elements = new Object[0];
			}
			return elements;
		}

		@Override
		public String getText(Object objElement) {
			String strText = "";

			if (objElement instanceof PredicateTestType) {
				PredicateTestType predTestType = (PredicateTestType) objElement;

				switch (predTestType) {
				case AndPredicate:
					strText = EDDEditorMessages.getInstance().getStaticText("PredicateTestType_AndPredicate_label");
					break;
				case OrPredicate:
					strText = EDDEditorMessages.getInstance().getStaticText("PredicateTestType_OrPredicate_label");
					break;
				case NotPredicate:
					strText = EDDEditorMessages.getInstance().getStaticText("PredicateTestType_NotPredicate_label");
					break;
				case TruePredicate:
					strText = EDDEditorMessages.getInstance().getStaticText("PredicateTestType_TruePredicate_label");
					break;
				case FalsePredicate:
					strText = EDDEditorMessages.getInstance().getStaticText("PredicateTestType_FalsePredicate_label");
					break;
				case HasPrivilegePredicate:
					strText = EDDEditorMessages.getInstance().getStaticText("PredicateTestType_HasPrivilegePredicate_label");
					break;
				case HasReferencedPrivilege:
					strText = EDDEditorMessages.getInstance().getStaticText("PredicateTestType_HasReferencedPrivilege_label");
					break;
				case MatchContentPredicate:
					strText = EDDEditorMessages.getInstance().getStaticText("PredicateTestType_MatchContentPredicate_label");
					break;
				case TestPredicate:
					strText = EDDEditorMessages.getInstance().getStaticText("PredicateTestType_TestPredicate_label");
					break;
				case IsReferencedUser:
					strText = EDDEditorMessages.getInstance().getStaticText("PredicateTestType_IsReferencedUser_label");
					break;
				case IsMemberOfGroup:
					strText = EDDEditorMessages.getInstance().getStaticText("PredicateTestType_IsMemberOfGroup_label");
					break;
				case IsMemberOfReferencedGroup:
					strText = EDDEditorMessages.getInstance().getStaticText("PredicateTestType_IsMemberOfReferencedGroup_label");
					break;
				default:
					break;
				}
			}
			return strText;
		}
	}
}
