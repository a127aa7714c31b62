/*
 * Maintains users in an editor split by a sash: a virtual table of users on the left, and on the
 * right the details and term translations of the user the presenter holds as active. The editor
 * passes itself to a UserPresenter, which keeps the active user and the dirty flag; widget events
 * call presenter actions, and the IUserEditor methods here open dialogs, refresh viewers and read
 * widget state. init must run before createPartControl, because building the controls already asks
 * the presenter for combo items and the active user. The sash weights are read from the view
 * settings when the controls are built and written back when this editor closes.
 */
package com.prironix.edp.desktop.um.editors;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SSYWizardDialog;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.SsyViewSettings;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.um.Activator;
import com.prironix.edp.desktop.um.Messages;
import com.prironix.edp.desktop.um.presenter.IUserEditor;
import com.prironix.edp.desktop.um.presenter.UserPresenter;
import com.prironix.edp.desktop.um.presenter.UserTermData;
import com.prironix.edp.desktop.um.presenter.UserTranslationEditingSupport;
import com.prironix.edp.desktop.um.presenter.UserTranslationsProvider;
import com.prironix.edp.desktop.um.presenter.UsersContentProvider;
import com.prironix.edp.desktop.um.presenter.UsersLabelProvider;

import java.util.List;
import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.part.EditorPart;

/**
 * an editor to maintain users: a user list on the left, the details and translations of the active user on the right
 */
public class UserEditor extends EditorPart implements IUserEditor {

	/**
	 * the unique ID of this editor
	 */
	public static final String ID = "com.prironix.edp.desktop.um.usereditor"; //$NON-NLS-1$

	// static texts
	private static final String USERS_LIST_TITLE = Messages.getInstance().getStaticText("UserEditor_sectiontitle_userlist"); //$NON-NLS-1$
	private static final String USER_DETAILS_TITLE = Messages.getInstance().getStaticText("UserEditor_sectiontitle_userdetails"); //$NON-NLS-1$
	private static final String USER_TRANSLATIONS_TITLE = Messages.getInstance().getStaticText("UserEditor_user_translations_title"); //$NON-NLS-1$
	private static final String LABEL_SELECT = Messages.getInstance().getStaticText("UserEditor_label_showuser"); //$NON-NLS-1$
	private static final String BUTTON_CREATE_USER = Messages.getInstance().getStaticText("UserEditor_buttontooltip_createuser"); //$NON-NLS-1$
	private static final String BUTTON_DELETE_USER = Messages.getInstance().getStaticText("UserEditor_buttontooltip_deleteuser"); //$NON-NLS-1$
	private static final String LABEL_NAME = Messages.getInstance().getStaticText("UserEditor_label_name"); //$NON-NLS-1$
	private static final String LABEL_ENABLED = Messages.getInstance().getStaticText("UserEditor_label_enabled"); //$NON-NLS-1$
	private static final String LABEL_LANG_CODE = Messages.getInstance().getStaticText("UserEditor_label_langcode"); //$NON-NLS-1$
	private static final String BUTTON_RESET_PASSWORD = Messages.getInstance().getStaticText("UserEditor_buttonlabel_resetpassword"); //$NON-NLS-1$
	private static final String BUTTON_SET_PASSWORD = Messages.getInstance().getStaticText("UserEditor_buttonlabel_setpassword"); //$NON-NLS-1$
	private static final String SELECTION_CHANGED_TITLE = Messages.getInstance().getStaticText("UserEditor_dialogtitle_confirmsubmitchanges"); //$NON-NLS-1$
	private static final String SELECTION_CHANGED_MESSAGE = Messages.getInstance().getStaticText("UserEditor_dialogmessage_confirmsubmitchanges"); //$NON-NLS-1$
	/**
	 * The three translation column headers are looked up under keys with the GroupDetailsEditor_
	 * prefix.
	 */
	private static final String COL_LANG_CODE = Messages.getInstance().getStaticText("GroupDetailsEditor_columnname_langcode"); //$NON-NLS-1$
	private static final String COL_USAGE = Messages.getInstance().getStaticText("GroupDetailsEditor_columnname_usage"); //$NON-NLS-1$
	private static final String COL_TEXT = Messages.getInstance().getStaticText("GroupDetailsEditor_columnname_text"); //$NON-NLS-1$
	private static final String DELETE_USER_TITLE = Messages.getInstance().getStaticText("UserEditor_dialogtitle_confirmdeleteuser"); //$NON-NLS-1$
	private static final String RESET_PASSWORD_TITLE = Messages.getInstance().getStaticText("UserEditor_dialogtitle_confirmresetpassword"); //$NON-NLS-1$
	private static final String FAILED_UPDATE_USER_DETAILS = Messages.getInstance().getStaticText("UserEditor_dialogtitle_updatefailed"); //$NON-NLS-1$

	/**
	 * the key to store the view settings
	 */
	private static final String VIEW_SETTINGS_KEY = "UserEditor"; //$NON-NLS-1$
	/**
	 * the property key to store {@link SashForm#getWeights()}
	 */
	private static final String PROPKEY_SASHWEIGHTS = "SashWeights"; //$NON-NLS-1$

	/**
	 * the presenter of this editor
	 */
	private UserPresenter m_UserPresenter;
	/**
	 * the view settings of this editor
	 */
	private ISsyViewSettings m_ViewSettings;
	// controls
	private Shell m_Shell;
	private FormToolkit m_Toolkit;
	/**
	 * Its selection index is passed to selectUsersAction, so the order of its items must match
	 * what the presenter produced in fillSelects.
	 */
	private Combo m_ComboSelects;
	/**
	 * Backed by a SWT.VIRTUAL table, so its item count has to be set explicitly after every new
	 * input.
	 */
	private TableViewer m_UsersViewer;
	private Button m_ButtonCreate;
	private Button m_ButtonDelete;
	private Text m_TextName;
	private Button m_CheckEnabled;
	private Button m_ButtonResetPwd;
	private Button m_ButtonSetPwd;
	private Combo m_ComboLangCode;
	private TableViewer m_TranslationsViewer;
	/**
	 * Attached to the text column only, so the language code and usage columns stay read-only.
	 */
	private UserTranslationEditingSupport m_UserTransEditSupport;
	private TableViewerColumn m_ColLangCode;
	private TableViewerColumn m_ColUsage;
	private TableViewerColumn m_ColText;

	/**
	 * Empty; all setup happens in init and createPartControl.
	 */
	public UserEditor() {
	}

	@Override
	public void init(IEditorSite site, IEditorInput input)
			throws PartInitException {
		// Site and input are set before the presenter is created, so the presenter receives the
		// same input the editor later hands to the users viewer.
		setSite(site);
		setInput(input);
		m_UserPresenter = new UserPresenter(this, input);
		m_ViewSettings = new SsyViewSettings(VIEW_SETTINGS_KEY, Activator.getDefault());
	}

	@Override
	public void createPartControl(Composite parent) {
		m_Shell = getEditorSite().getShell();
		// The toolkit belongs to this editor and is disposed together with the sash form below, so
		// it lives exactly as long as the controls it painted.
		m_Toolkit = new FormToolkit(parent.getDisplay());
		m_Toolkit.setBorderStyle(SWT.NULL);

		final SashForm sashForm = new SashForm(parent, SWT.HORIZONTAL);
		sashForm.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				m_Toolkit.dispose();
			}
		});
		sashForm.SASH_WIDTH = 5;

		// The list section is built before the details section because the details section ends
		// with update(), which already sets the state of the select combo and the create and
		// delete buttons.
		createUserListSection(sashForm);
		createUserDetailsSection(sashForm);

		// Falls back to an even 50/50 split when no weights have been stored yet.
		sashForm.setWeights(m_ViewSettings.getIntArray(PROPKEY_SASHWEIGHTS, new int[] {50, 50}));
		getEditorSite().getPage().addPartListener(new IPartListener2(){
			@Override
			public void partClosed(IWorkbenchPartReference partRef) {
				// The page notifies every registered listener about every closed part, so only the
				// close of this editor saves the weights; the listener then removes itself so it
				// is not called again.
				if(partRef.getPart(false) == UserEditor.this) {
					m_ViewSettings.putIntArray(PROPKEY_SASHWEIGHTS, sashForm.getWeights());
					partRef.getPage().removePartListener(this);
				}
			}
		});

		final IAction refreshAction = new Action() {
			@Override
			public void run() {
				m_UserPresenter.refreshUserEditorAction();
			}
		};
		// Binds the workbench's global Refresh command to the presenter's refresh action while
		// this editor is active.
		getEditorSite().getActionBars().setGlobalActionHandler(ActionFactory.REFRESH.getId(), refreshAction);

		m_ComboSelects.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Unsaved changes are first either stored (if the user agrees) or dropped, because
				// dirty is cleared in both cases before the user list is switched.
				if(isDirty()) {
					final boolean bIsOk = SsyMessageDialog.openQuestion(m_Shell, SELECTION_CHANGED_TITLE, SELECTION_CHANGED_MESSAGE);
					if(bIsOk) {
						updateUserDetails();
					}
					m_UserPresenter.setDirty(false);
				}
				// The selection index (0 is the first item) tells the presenter which set of users
				// to show.
				m_UserPresenter.selectUsersAction(m_ComboSelects.getSelectionIndex());
			}
		});

		m_UsersViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection structuredSelection = (IStructuredSelection)event.getSelection();
				Object firstElement = structuredSelection.getFirstElement();
				// Reacts only when the selection becomes empty or moves to a user other than the
				// active one, so re-selecting the active user does nothing.
				if ((firstElement == null) || !(firstElement.equals(m_UserPresenter.getActiveUser()))) {
					if(isDirty()) {
						final boolean bIsOk = SsyMessageDialog.openQuestion(m_Shell, SELECTION_CHANGED_TITLE, SELECTION_CHANGED_MESSAGE);
						// Dirty is cleared before storing, so declined changes are discarded and a
						// re-entrant call of this listener does not ask again.
						m_UserPresenter.setDirty(false);
						if(bIsOk) {
							updateUserDetails();
							refreshUsersViewer();
						}
						// refreshUsersViewer selects the top user, so the user's own choice is
						// applied again afterwards; JFace fires this listener again for it, and
						// that nested call finds dirty already false.
						m_UsersViewer.setSelection(structuredSelection);
					}
					m_UserPresenter.setActiveUser(structuredSelection.getFirstElement());
					// An empty selection makes the active user null, which update() reflects by
					// disabling the language code combo.
					update();
				}
			}
		});

		// The create, delete, reset and set-password buttons share one pattern: any exception from
		// the presenter action is shown as a warning with its localized message instead of
		// propagating to SWT.
		m_ButtonCreate.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				try {
					m_UserPresenter.createUserAction();
				} catch (Exception e) {
					SsyMessageDialog.openWarning(m_Shell, FAILED_UPDATE_USER_DETAILS, e.getLocalizedMessage());
				}
			}
		});

		m_ButtonDelete.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				try {
					m_UserPresenter.deleteUserAction();
				} catch (Exception e) {
					SsyMessageDialog.openWarning(m_Shell, FAILED_UPDATE_USER_DETAILS, e.getLocalizedMessage());
				}
			}
		});

		m_CheckEnabled.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// Marks dirty only when the box differs from the presenter's stored value;
				// toggling it back does not clear dirty.
				if(m_CheckEnabled.getSelection() != m_UserPresenter.isUserEnabled()) {
					m_UserPresenter.setDirty(true);
				}
			}
		});

		m_ButtonResetPwd.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				try {
					m_UserPresenter.resetUserPasswordAction();
				} catch (Exception e) {
					SsyMessageDialog.openWarning(m_Shell, FAILED_UPDATE_USER_DETAILS, e.getLocalizedMessage());
				}
			}
		});

		m_ButtonSetPwd.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				try {
					m_UserPresenter.setUserPasswordAction();
				} catch (Exception e) {
					SsyMessageDialog.openWarning(m_Shell, FAILED_UPDATE_USER_DETAILS, e.getLocalizedMessage());
				}
			}
		});
	}

	@Override
	public void setFocus() {
		// Focus goes to the users table, which is always created.
		m_UsersViewer.getControl().setFocus();
	}

	@Override
	public boolean isDirty() {
		// The dirty flag lives only in the presenter; the editor holds no copy.
		return m_UserPresenter.isDirty();
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		// Dirty is cleared before the details are stored. If storing fails, a warning is shown and
		// the editor is marked dirty again.
		m_UserPresenter.setDirty(false);
		if (!updateUserDetails()) {
			m_UserPresenter.setDirty(true);
			// The monitor may be null; when it is given, cancelling it tells the workbench the
			// save did not complete.
			if (monitor != null) {
				monitor.setCanceled(true);
			}
			return;
		}
		// Runs only after a successful store; it reloads the list and makes the top user active
		// again.
		refreshUsersViewer();
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public void refreshUsersViewer() {
		// Resetting the count to 0 first makes the virtual table drop its old rows before the new
		// input is set.
		m_UsersViewer.setItemCount(0);
		UsersContentProvider usersContentProvider = (UsersContentProvider) m_UsersViewer.getContentProvider();
		m_UsersViewer.setInput(getEditorInput());
		// The count comes from the provider after setInput, which reloads the provider's data for
		// the editor input.
		m_UsersViewer.setItemCount(usersContentProvider.getItemCount());
		Object firstElement = usersContentProvider.getTopUser();
		// With no users the top user is null, so no row is selected and update() shows an empty
		// active user.
		m_UserPresenter.setActiveUser(firstElement);
		if (firstElement != null) {
			StructuredSelection selection = new StructuredSelection(firstElement);
			m_UsersViewer.setSelection(selection);
		}
		update();
	}

	@Override
	public Object getNewUserData() {
		// Stays null when the wizard is cancelled, which is how callers can tell that no user is
		// to be created.
		Object newUserData = null;
		final UsersWizard wizard = new UsersWizard();
		final SSYWizardDialog dialog = new SSYWizardDialog(m_Shell, wizard);
		if(dialog.open() == Window.OK) {
			newUserData = wizard.getUserData();
		}
		return newUserData;
	}

	@Override
	public boolean confirmDeleteUser() {
		// The message is formatted with the active user's name as taken from the presenter.
		return SsyMessageDialog.openQuestionWithCancel(
				m_Shell,
				DELETE_USER_TITLE,
				Messages.getInstance().getStaticText("UserEditor_dialogmessage_confirmdeleteuser", new Object[] {m_UserPresenter.getUserName()}), //$NON-NLS-1$
				true);
	}

	@Override
	public String getUserInfo() {
		return ""; //$NON-NLS-1$
	}

	@Override
	public String getUserLang() {
		return ""; //$NON-NLS-1$
	}

	@Override
	public boolean confirmResetUserPassword() {
		// Formats the message with the name currently shown in the read-only name field, which
		// update() copies from the presenter.
		return SsyMessageDialog.openQuestion(m_Shell,
				RESET_PASSWORD_TITLE,
				Messages.getInstance().getStaticText("UserEditor_dialogmesage_confirmresetpassword", new Object[] {m_TextName.getText()})); //$NON-NLS-1$
	}

	@Override
	public Object newUserPasswordData() {
		// Stays null when the password wizard is cancelled.
		Object newUserPwdData = null;
		final UserPasswordsWizard wizard = new UserPasswordsWizard();
		final SSYWizardDialog dialog = new SSYWizardDialog(m_Shell, wizard);
		if(dialog.open() == Window.OK) {
			newUserPwdData = wizard.getNewUserPasswordData();
		}
		return newUserPwdData;
	}

	@Override
	public boolean isUserEnabled() {
		// Reads the live checkbox, which may differ from the presenter's stored value until the
		// details are saved.
		return m_CheckEnabled.getSelection();
	}

	@Override
	public void fireDirtyChange() {
		// Makes the workbench call isDirty again, so the dirty marker in the editor tab and the
		// save state follow the presenter.
		firePropertyChange(PROP_DIRTY);
	}

	@Override
	public void refreshTranslationsViewer() {
		m_TranslationsViewer.refresh();
	}

	@Override
	public List<UserTermData> getUserTermDataList() {
		// Rows whose data is not a UserTermData are skipped; the list follows table row order and
		// is empty when the table has no rows.
		final List<UserTermData> dataList = new Vector<UserTermData>();
		for(TableItem item: m_TranslationsViewer.getTable().getItems()) {
			Object itemData = item.getData();
			if(itemData instanceof UserTermData) {
				dataList.add((UserTermData) itemData);
			}
		}
		return dataList;
	}

	private void createUserListSection(Composite parent) {
		// The client uses a three-column grid: the label spans two columns next to the select
		// combo, the table spans all three, and the create and delete buttons fill the last row.
		final Section userListSection = m_Toolkit.createSection(parent, Section.TITLE_BAR);
		userListSection.setText(USERS_LIST_TITLE);

		final Composite userListSectionClient = m_Toolkit.createComposite(userListSection, SWT.NONE);
		final GridLayout userListSectionClientLayout = new GridLayout();
		userListSectionClientLayout.numColumns = 3;
		userListSectionClient.setLayout(userListSectionClientLayout);
		m_Toolkit.paintBordersFor(userListSectionClient);
		userListSection.setClient(userListSectionClient);

		final Label selectLabel = m_Toolkit.createLabel(userListSectionClient, LABEL_SELECT);
		final GridData selectLabelData = new GridData();
		selectLabelData.horizontalSpan = 2;
		selectLabel.setLayoutData(selectLabelData);

		m_ComboSelects = new Combo(userListSectionClient, SWT.DROP_DOWN | SWT.READ_ONLY);
		final GridData selectsData = new GridData(GridData.FILL_HORIZONTAL);
		m_ComboSelects.setLayoutData(selectsData);
		m_ComboSelects.setItems(m_UserPresenter.fillSelects());
		// Preselects the first item, so the initial index matches the presenter's first selection
		// entry.
		m_ComboSelects.select(0);

		final Table usersTable = m_Toolkit.createTable(userListSectionClient, SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.BORDER);
		final GridData usersTableData = new GridData(SWT.FILL, SWT.FILL, true, true);
		usersTableData.horizontalSpan = 3;
		usersTable.setLayoutData(usersTableData);

		m_UsersViewer = new TableViewer(usersTable);
		// The count is zeroed before a content provider is set so the virtual table asks for no
		// rows yet.
		m_UsersViewer.setItemCount(0);
		final UsersContentProvider usersContentProvider = new UsersContentProvider();
		m_UsersViewer.setContentProvider(usersContentProvider);

		final TableViewerColumn userCol = new TableViewerColumn(m_UsersViewer, SWT.LEFT);
		userCol.getColumn().setResizable(false);
		// The width of 100 is only initial; the resize listener below sets it to fill the client
		// area.
		userCol.getColumn().setWidth(100);

		m_UsersViewer.setLabelProvider(new UsersLabelProvider());
		m_UsersViewer.setInput(getEditorInput());
		m_UsersViewer.setItemCount(usersContentProvider.getItemCount());
		Object firstElement = usersContentProvider.getTopUser();
		m_UserPresenter.setActiveUser(firstElement);
		if (firstElement != null) {
			StructuredSelection selection = new StructuredSelection(firstElement);
			m_UsersViewer.setSelection(selection);
		}

		// The column width is the client width minus both table borders and both layout margins,
		// and also minus the vertical scroll bar when the rows need more height than is visible.
		// For example, a width of 300 with border 1 and margin 5 gives 300 - 2 - 10 = 288, or 271
		// with a 17-pixel scroll bar.
		userListSectionClient.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				final Rectangle area = userListSectionClient.getClientArea();
				final Table table = m_UsersViewer.getTable();
				final Point preferredSize = table.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				int iWidth = area.width
						- 2 * table.getBorderWidth()
						- 2 * userListSectionClientLayout.marginWidth;
				if (preferredSize.y > area.height + table.getHeaderHeight()) {
					final Point vBarSize = table.getVerticalBar().getSize();
					iWidth -= vBarSize.x;
				}
				final Point oldSize = table.getSize();
				// When shrinking, the column is narrowed before the table; when growing, the table
				// is widened first. In both cases the column never becomes wider than the table
				// during the change.
				if (oldSize.x > area.width) {
					userCol.getColumn().setWidth(iWidth);
					table.setSize(area.width, area.height);
				} else {
					table.setSize(area.width, area.height);
					userCol.getColumn().setWidth(iWidth);
				}
			}
		});

		final EDPImageRegistry registry = EDPImageRegistry.getInstance();
		final Image createImage = registry.getImage("CreateIcon"); //$NON-NLS-1$
		final Image deleteImage = registry.getImage("DeleteIcon"); //$NON-NLS-1$
		// The buttons have no text; the image and tooltip identify them.
		m_ButtonCreate = m_Toolkit.createButton(userListSectionClient, null, SWT.PUSH);
		m_ButtonCreate.setImage(createImage);
		m_ButtonCreate.setToolTipText(BUTTON_CREATE_USER);
		m_ButtonDelete = m_Toolkit.createButton(userListSectionClient, null, SWT.PUSH);
		m_ButtonDelete.setImage(deleteImage);
		m_ButtonDelete.setToolTipText(BUTTON_DELETE_USER);
	}

	private void createUserDetailsSection(Composite parent) {
		// With zero margins, this composite stacks the details section above the translations. The
		// details only grab horizontal space, while the translations also grab the remaining
		// height.
		final Composite rightSection = m_Toolkit.createComposite(parent, SWT.NONE);
		final GridLayout rightSectionLayout = new GridLayout();
		rightSectionLayout.marginHeight = 0;
		rightSectionLayout.marginWidth = 0;
		rightSection.setLayout(rightSectionLayout);

		final Section userDetailsSection = m_Toolkit.createSection(rightSection, Section.TITLE_BAR);
		userDetailsSection.setText(USER_DETAILS_TITLE);

		final Composite userDetailsSectionClient = m_Toolkit.createComposite(userDetailsSection, SWT.NONE);
		final GridLayout userDetailsSectionClientLayout = new GridLayout();
		userDetailsSectionClientLayout.numColumns = 3;
		userDetailsSectionClient.setLayout(userDetailsSectionClientLayout);
		userDetailsSection.setClient(userDetailsSectionClient);
		final GridData userDetailsSectionData = new GridData(SWT.FILL, SWT.FILL, true, false);
		userDetailsSection.setLayoutData(userDetailsSectionData);

		// The name is read-only here; names only come from the presenter through update().
		m_TextName = createTextLabel(LABEL_NAME, userDetailsSectionClient, SWT.SINGLE | SWT.READ_ONLY);
		createSpacer(userDetailsSectionClient);

		m_Toolkit.createLabel(userDetailsSectionClient, LABEL_ENABLED);
		m_CheckEnabled = m_Toolkit.createButton(userDetailsSectionClient, "", SWT.CHECK); //$NON-NLS-1$
		createSpacer(userDetailsSectionClient);

		// Reset spans two columns, so the set-password button lands in the third column of the
		// same row.
		m_ButtonResetPwd = m_Toolkit.createButton(userDetailsSectionClient, BUTTON_RESET_PASSWORD, SWT.PUSH);
		final GridData buttonResetPwdData = new GridData();
		buttonResetPwdData.horizontalSpan = 2;
		m_ButtonResetPwd.setLayoutData(buttonResetPwdData);
		m_ButtonSetPwd = m_Toolkit.createButton(userDetailsSectionClient, BUTTON_SET_PASSWORD, SWT.PUSH);

		// The translation section must exist before update() runs, because update() fills the
		// language code combo and sets the translations viewer input.
		createTranslationSection(rightSection);
		update();
	}

	private void createTranslationSection(Composite parent) {
		// The client uses a four-column grid: the language code label and combo in the first row,
		// and the table spanning all four columns below.
		final Section translationSection = m_Toolkit.createSection(parent, Section.TITLE_BAR);
		translationSection.setText(USER_TRANSLATIONS_TITLE);

		final Composite translationSectionClient = m_Toolkit.createComposite(translationSection, SWT.NONE);
		final GridLayout translationSectionClientLayout = new GridLayout();
		translationSectionClientLayout.numColumns = 4;
		translationSectionClient.setLayout(translationSectionClientLayout);
		m_Toolkit.paintBordersFor(translationSectionClient);
		translationSection.setClient(translationSectionClient);
		final GridData translationSectionData = new GridData(SWT.FILL, SWT.FILL, true, true);
		translationSection.setLayoutData(translationSectionData);

		m_Toolkit.createLabel(translationSectionClient, LABEL_LANG_CODE);

		m_ComboLangCode = new Combo(translationSectionClient, SWT.DROP_DOWN | SWT.READ_ONLY);
		m_ComboLangCode.setItems(m_UserPresenter.fillLangCodes());
		// The first language code is preselected until update() sets the active user's code.
		m_ComboLangCode.select(0);

		final Table translationsTable = m_Toolkit.createTable(translationSectionClient, SWT.FULL_SELECTION | SWT.BORDER);
		translationsTable.setHeaderVisible(true);
		final GridData translationsTableData = new GridData(SWT.FILL, SWT.FILL, true, true);
		translationsTableData.horizontalSpan = 4;
		translationsTable.setLayoutData(translationsTableData);

		m_TranslationsViewer = new TableViewer(translationsTable);
		// Content and labels come from two separate UserTranslationsProvider instances, each bound
		// to the same presenter.
		m_TranslationsViewer.setContentProvider(new UserTranslationsProvider(m_UserPresenter));

		m_ColLangCode = new TableViewerColumn(m_TranslationsViewer, SWT.LEFT);
		m_ColLangCode.getColumn().setText(COL_LANG_CODE);
		m_ColLangCode.getColumn().setResizable(true);
		m_ColLangCode.getColumn().setWidth(54);

		m_ColUsage = new TableViewerColumn(m_TranslationsViewer, SWT.LEFT);
		m_ColUsage.getColumn().setText(COL_USAGE);
		m_ColUsage.getColumn().setResizable(true);
		m_ColUsage.getColumn().setWidth(86);

		m_ColText = new TableViewerColumn(m_TranslationsViewer, SWT.LEFT);
		m_ColText.getColumn().setText(COL_TEXT);
		m_ColText.getColumn().setResizable(false);
		m_ColText.getColumn().setWidth(256);

		m_TranslationsViewer.setLabelProvider(new UserTranslationsProvider(m_UserPresenter));

		m_UserTransEditSupport = new UserTranslationEditingSupport(m_TranslationsViewer, m_UserPresenter);
		m_ColText.setEditingSupport(m_UserTransEditSupport);

		// The text column is recomputed when the table resizes and when either of the two fixed
		// columns is resized, so it always fills the remaining width.
		translationsTable.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				setTranslationColumnSizes();
			}
		});
		m_ColLangCode.getColumn().addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				setTranslationColumnSizes();
			}
		});
		m_ComboLangCode.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Filtering uses the combo's displayed text, not its index.
				m_UserPresenter.translationFilterAction(m_ComboLangCode.getText());
			}
		});
		m_ColUsage.getColumn().addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				setTranslationColumnSizes();
			}
		});
	}

	/**
	 * Gives the text column whatever width the language code and usage columns leave, minus the
	 * vertical scroll bar when the rows need more height than is visible. For example, a width of
	 * 400 with columns of 54 and 86 gives 260, or 243 with a 17-pixel bar.
	 */
	private void setTranslationColumnSizes() {
		final Table translationsTable = m_TranslationsViewer.getTable();
		final Rectangle area = translationsTable.getClientArea();
		final int iWidth = area.width;
		final Point preferredSize = translationsTable.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		if (preferredSize.y > area.height + translationsTable.getHeaderHeight()) {
			final Point vBarSize = translationsTable.getVerticalBar().getSize();
			m_ColText.getColumn().setWidth(iWidth - m_ColLangCode.getColumn().getWidth() - m_ColUsage.getColumn().getWidth() - vBarSize.x);
		} else {
			m_ColText.getColumn().setWidth(iWidth - m_ColLangCode.getColumn().getWidth() - m_ColUsage.getColumn().getWidth());
		}
	}

	/**
	 * Adds a spacer, then the label, then a text field spanning two columns, and returns the text
	 * field so the caller can keep it.
	 */
	private Text createTextLabel(String strLabelName, Composite parent, int iStyle) {
		final GridData textData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER);
		textData.horizontalSpan = 2;

		createSpacer(parent);
		m_Toolkit.createLabel(parent, strLabelName);
		final Text text = m_Toolkit.createText(parent, "", iStyle); //$NON-NLS-1$
		text.setLayoutData(textData);
		return text;		
	}

	/**
	 * Adds an empty label used only to move the following controls into a new grid row.
	 */
	private void createSpacer(Composite parent) {
		final Label spacer = m_Toolkit.createLabel(parent, ""); //$NON-NLS-1$
		GridData gridData = new GridData();
		gridData.horizontalSpan = 4;
		spacer.setLayoutData(gridData);
	}

	/**
	 * update the controls from the presenter
	 */
	private void update() {
		// The language code items are rebuilt on every call, so a changed code list shows up after
		// any refresh.
		m_ComboLangCode.removeAll();
		m_ComboLangCode.setItems(m_UserPresenter.fillLangCodes());
		m_ComboLangCode.setText(m_UserPresenter.getLangCode());
		m_ComboSelects.setEnabled(true);
		m_TextName.setText(m_UserPresenter.getUserName());
		m_CheckEnabled.setSelection(m_UserPresenter.isUserEnabled());
		m_ButtonCreate.setEnabled(m_UserPresenter.isCreateUserEnabled());
		m_ButtonDelete.setEnabled(m_UserPresenter.isDeleteUserEnabled());
		// The enabled checkbox and password reset share one permission flag from the presenter.
		final boolean bIsManageEnabled = m_UserPresenter.isManageEnabled();
		m_CheckEnabled.setEnabled(bIsManageEnabled);
		m_ButtonResetPwd.setEnabled(bIsManageEnabled);
		// Language filtering is only possible while a user is active.
		m_ComboLangCode.setEnabled(m_UserPresenter.getActiveUser() != null);
		m_ButtonSetPwd.setEnabled(m_UserPresenter.isSetUserPasswordEnabled());
		// The active user becomes the translations viewer input, so the translation rows always
		// follow the user shown in the details.
		m_TranslationsViewer.setInput(m_UserPresenter.getActiveUser());
	}

	/**
	 * pass the user details to the presenter, showing a warning on failure
	 * 
	 * @return whether the details were stored
	 */
	private boolean updateUserDetails() {
		// Only reports success or failure; each caller decides how the dirty flag is set
		// afterwards, as doSave does.
		try {
			m_UserPresenter.setUserDetailsAction();
			return true;
		} catch (Exception e) {
			SsyMessageDialog.openWarning(m_Shell, FAILED_UPDATE_USER_DETAILS, e.getLocalizedMessage());
			return false;
		}
	}
}
