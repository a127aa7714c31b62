/*
 * Runs a modeless find, count and filter dialog that sends each request to the workbench part
 * implementing IFindReplaceHandler that was last activated. On each action, the widget state is
 * read through the create* methods into a FindReplaceConfiguration. Its pattern is checked first,
 * and then it is passed to the handler. The outcome goes to an info row, whose last message ID is
 * kept in m_iCurrentState and shapes the next find result. A static instance handle allows one
 * open dialog at a time, and the dialog listens to the page's parts from open until close. Option
 * choices and a newest-first history of search texts are restored from the plugin's dialog
 * settings once all widgets exist, and written back on close.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.dialogues.findreplace;

import com.prironix.edp.desktop.core.Activator;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import java.util.Vector;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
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
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Listens to workbench parts so it can follow the active handler, and acts as the filter callback
 * that handlers use to report filter changes.
 */
public class FindReplaceDialog extends Dialog implements IPartListener, IFilterCallback
{
	/**
	 * Matches any single non-word character, meaning anything outside letters, digits and
	 * underscore. A find text containing one disables the whole-word option: "foo bar" disables
	 * it, while "foo_1" leaves it enabled.
	 */
	private final static String PATTERN_WORD_CHARACTER = "\\W";
	/*
	 * STATIC FINAL MEMBERS
	 */

	// members for saving/loading settings to/from a IDialogSettings
	private static final String DIALOGSETTINGS_SECTION_NAME = "findreplacedialog";
	private static final String DIALOGSETTINGS_KEY_DESC = "desc";
	/**
	 * Prefix for the history keys. A slot index from 0 to SAVED_DESCRIPTORS_MAX-1 is appended, so
	 * slot 0 holds the most recent search text.
	 */
	private static final String DIALOGSETTINGS_KEY_DESC_LEASTUSED = "leastuseddesc";
	private static final String DIALOGSETTINGS_KEY_OPENOPTIONS = "openoptions";
	private static final String DIALOGSETTINGS_KEY_DIRECTION_FORWARD = "direction.forward";
	private static final String DIALOGSETTINGS_KEY_DIRECTION_WRAPSEARCH = "direction.wrap";
	private static final String DIALOGSETTINGS_KEY_OPTIONS_CASESENSITIVE = "options.casesensitive";
	private static final String DIALOGSETTINGS_KEY_OPTIONS_WHOLEEXPRESSION = "options.wholeexp";
	private static final String DIALOGSETTINGS_KEY_OPTIONS_WHOLEWORD = "options.wholeword";
	private static final String DIALOGSETTINGS_KEY_OPTIONS_USEDESCASREGEX = "options.useregex";

	// dialog button ids
	private static final int BUTTON_FIND_ID = 30;
	/**
	 * These custom IDs are dispatched in buttonPressed and must stay distinct from the
	 * IDialogConstants IDs tested there.
	 */
	private static final int BUTTON_COUNT_ID = 31;
	private static final int BUTTON_REPLACE_ID = 32;
	private static final int BUTTON_REPLACEALL_ID = 33;
	private static final int BUTTON_REPLACEFIND_ID = 34;
	private static final int BUTTON_FILTER_ID = 35;

	// states and according info text IDs
	private static final int INFO_NOINFO_ID = -1;
	/**
	 * The state IDs are stored in m_iCurrentState by showInfo. handleFind compares the previous
	 * state with INFO_RESULT_FIND_OK_ID to choose between the no-match and no-more-matches
	 * messages.
	 */
	private static final int INFO_INITIAL_ID = 0;
	private static final int INFO_INITIAL_NODESCRIPTOR_ID = 1;
	private static final int INFO_PROGRESS_FIND_ID = 10;
	private static final int INFO_PROGRESS_COUNT_ID = 11;
	private static final int INFO_PROGRESS_FILTER_ID = 12;
	private static final int INFO_PROGRESS_CANCELFILTER_ID = 13;
	private static final int INFO_RESULT_INVALIDREGEX_ID = 100;
	private static final int INFO_RESULT_FIND_OK_ID = 110;
	private static final int INFO_RESULT_FIND_NOMATCH_ID = 111;
	private static final int INFO_RESULT_FIND_NOMOREMATCHES_ID = 112;
	private static final int INFO_RESULT_COUNT_MULTIPLEMATCH_ID = 120;
	private static final int INFO_RESULT_COUNT_SINGLEMATCH_ID = 121;
	private static final int INFO_RESULT_COUNT_NOMATCH_ID = 122;
	private static final int INFO_RESULT_FILTER_OK_ID = 130;
	private static final int INFO_RESULT_CANCELFILTER_OK_ID = 131;

	// texts that will be displayed in the info label
	private static final String INFO_INITIAL_TEXT = Messages.getInstance().getStaticText("FindReplaceDialog_info_initial");
	/**
	 * Like every info text here, resolved once when the class is initialized, so the strings stay
	 * fixed for the life of the class.
	 */
	private static final String INFO_INITIAL_NODESCRIPTOR_TEXT = Messages.getInstance().getStaticText("FindReplaceDialog_info_initialnodesc");
	private static final String INFO_PROGRESS_FIND_TEXT = Messages.getInstance().getStaticText("FindReplaceDialog_info_progressfind");
	private static final String INFO_PROGRESS_COUNT_TEXT = Messages.getInstance().getStaticText("FindReplaceDialog_info_progresscount");
	private static final String INFO_PROGRESS_FILTER_TEXT = Messages.getInstance().getStaticText("FindReplaceDialog_info_progressfilter");
	private static final String INFO_PROGRESS_CANCELFILTER_TEXT = Messages.getInstance().getStaticText("FindReplaceDialog_info_progresscancelfilter");
	/**
	 * handleFind, handleCount and handleFilter append the PatternSyntaxException message directly
	 * after this text.
	 */
	private static final String INFO_RESULT_INVALIDREGEX_TEXT = Messages.getInstance().getStaticText("FindReplaceDialog_info_resultinvalidregex");
	private static final String INFO_RESULT_FIND_OK_TEXT = Messages.getInstance().getStaticText("FindReplaceDialog_info_resultfindok");
	private static final String INFO_RESULT_FIND_NOMATCH_TEXT = Messages.getInstance().getStaticText("FindReplaceDialog_info_resultfindnomatch");
	private static final String INFO_RESULT_FIND_NOMOREMATCHES_TEXT = Messages.getInstance().getStaticText("FindReplaceDialog_info_resultfindnomorematches");
	/**
	 * Appended after the match count in handleCount, so it is always read following a number.
	 */
	private static final String INFO_RESULT_COUNT_MULTIPLEMATCH_TEXT = Messages.getInstance().getStaticText("FindReplaceDialog_info_resultcountmultiplematches");
	private static final String INFO_RESULT_COUNT_SINGLEMATCH_TEXT = Messages.getInstance().getStaticText("FindReplaceDialog_info_resultcountsinglematch");
	private static final String INFO_RESULT_COUNT_NOMATCH_TEXT = Messages.getInstance().getStaticText("FindReplaceDialog_info_resultcountnomatch");
	private static final String INFO_RESULT_FILTER_OK_TEXT = Messages.getInstance().getStaticText("FindReplaceDialog_info_resultfilterok");
	private static final String INFO_RESULT_CANCELFILTER_OK_TEXT = Messages.getInstance().getStaticText("FindReplaceDialog_info_resultcancelfilterok");

	// labels of the scope and replace related controls
	private static final String TABITEM_REPLACE_LABEL = "Ersetzen";
	private static final String GROUP_SCOPE_TITLE = "Scope";
	private static final String BUTTON_SCOPE_ELEMENT_LABEL = "Elemente suchen";
	private static final String BUTTON_SCOPE_VALUE_LABEL = "Werte suchen";
	private static final String BUTTON_REPLACE_LABEL = "Ersetzen";
	private static final String BUTTON_REPLACEALL_LABEL = "Alles ersetzen";
	private static final String BUTTON_REPLACEFIND_LABEL = "Replace/Find";

	// icons used in the info label
	private static final Image INFO_INFO_IMAGE = EDPImageRegistry.getInstance().getImage("InfoIcon");
	@SuppressWarnings("unused")
	private static final Image INFO_WARN_IMAGE = EDPImageRegistry.getInstance().getImage("WarnIcon");
	private static final Image INFO_ERROR_IMAGE = EDPImageRegistry.getInstance().getImage("ErrorIcon");
	/**
	 * Shown together with the progress texts while a find, count, filter or filter cancel runs.
	 */
	private static final Image INFO_PROGRESS_IMAGE = EDPImageRegistry.getInstance().getImage("ProgressIcon");

	// GridLayout config for button area
	private static final int BUTTONAREA_NUM_COLUMNS = 3;

	// maximum number of descriptors to be saved/loaded by/to a IDialogSettings
	private static final int SAVED_DESCRIPTORS_MAX = 5;

	/*
	 * STATIC MEMBERS
	 */

	private static FindReplaceDialog s_OpenDialogInstance = null;

	/*
	 * MEMBERS
	 */

	// gui
	private TabFolder m_TabFolder;
	private TabItem m_FindItem;
	@SuppressWarnings("unused")
	private TabItem m_ReplaceItem;
	private Combo m_CmbFind;
	private Label m_LblReplace;
	private Combo m_CmbReplace;
	private Button m_BtnOptions;
	/**
	 * Hidden and excluded from layout until toggleShowOptionsArea shows it; its visibility is
	 * saved as the open-options setting.
	 */
	private Composite m_OptionsArea;
	private Label m_LblInfoImage;
	/**
	 * Wrapping label whose text and width are managed by showInfo.
	 */
	private Label m_LblInfoText;
	private Group m_GrpDirection;
	private Button m_BtnRadioDirectionForward;
	private Button m_BtnRadioDirectionBackwards;
	private Button m_BtnCheckDirectionWrapSearch;
	private Group m_GrpOptions;
	private Button m_BtnCheckOptionsCaseSensitive;
	private Button m_BtnCheckOptionsWholeExpr;
	private Button m_BtnCheckOptionsWholeWord;
	private Button m_BtnCheckOptionsUseRegex;
	private Button m_BtnFind;
	private Button m_BtnCount;
	/**
	 * Its label switches between filter and cancel filter in updateFilterAction, matching the
	 * toggle performed in buttonPressed.
	 */
	private Button m_BtnFilter;
	// data
	private IWorkbenchPage m_MyPage;
	/**
	 * Target of every find, count and filter request. It is replaced in partActivated and set to
	 * null when its part or this dialog closes, after which the handle* methods return early.
	 */
	private IFindReplaceHandler m_MyHandler;
	private final Scope m_FallbackScope = null;
	/**
	 * Last state passed to showInfo; handleFind reads it before showing progress.
	 */
	private int m_iCurrentState = INFO_NOINFO_ID;
	/**
	 * While true, showInfo ignores all updates. It is set only around the combo refresh in
	 * addLeastUsedDescriptor.
	 */
	private boolean m_bStateLocked = false;
	/**
	 * Most recent search texts with the newest at index 0, at most SAVED_DESCRIPTORS_MAX entries
	 * and no duplicates.
	 */
	private final Vector<String> m_LeastUsedDescriptors;
	/**
	 * Compiled once here and reused by updateOptionsEnablement on every text change.
	 */
	private final Pattern m_wordPattern;

	/*
	 * CONSTRUCTORS
	 */

	public FindReplaceDialog(Shell myShell, IFindReplaceHandler myHandler, IWorkbenchPage page)
	{
		super(myShell);

		// Replaces the whole default Dialog shell style, so no modal flag is set and the shell
		// does not block input to the workbench window. RESIZE lets the user widen the dialog.
		int iStyle = SWT.CLOSE | SWT.BORDER | SWT.TITLE | SWT.RESIZE | getDefaultOrientation();
		setShellStyle(iStyle);

		m_MyPage = page;
		m_MyHandler = myHandler;
		m_LeastUsedDescriptors = new Vector<String>();
		m_wordPattern = Pattern.compile(PATTERN_WORD_CHARACTER);
	}

	/*
	 * OVERRIDDEN METHODS
	 */

	//
	// ui generation methods
	//

	@Override
	protected Control createDialogArea(Composite parent)
	{
		Composite dialogArea = (Composite) super.createDialogArea(parent);
		GridLayout dialogAreaLayout = new GridLayout();
		dialogAreaLayout.marginHeight = 3;
		dialogAreaLayout.marginWidth = 3;
		// Small margins keep the tab folder and the info row close to the shell edge.
		dialogArea.setLayout(dialogAreaLayout);

		// no title (we set the shell title instead=>good for a non-modal shell)

		// tabs
		createTabs(dialogArea);

		// info row
		createInfoRow(dialogArea);

		// add ui listeners
		createUIListeners();

		return dialogArea;
	}

	/**
	 * Must run after createTabs and createInfoRow, because it dereferences the combos and
	 * checkboxes created there.
	 */
	private void createUIListeners()
	{
		// we are interested when the find-text is modified
		m_CmbFind.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent event)
			{
				// Enables or disables the action buttons first, then resets the info row to the
				// initial message that fits the new text.
				handleFindTextModified();
				handleFindReplaceConfigChanged();
			}
		});

		// we are interested when the active tab item changes
		m_TabFolder.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event)
			{
				handleActiveTabItemChanged();
			}
		});

		// we are interested when the show/hide options button is pressed
		m_BtnOptions.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event)
			{
				// Passing true repacks the shell so it grows or shrinks to include the options
				// area.
				toggleShowOptionsArea(true);
			}

		});

		// we are interested if "treat as regex" is changed (some checkboxes need to be disabled in that
		// case)
		m_BtnCheckOptionsUseRegex.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event)
			{
				// Refreshes enablement before the info reset. When regex is unchecked, whole-word
				// is re-evaluated against the current find text.
				updateOptionsEnablement();
				handleFindReplaceConfigChanged();
			}
		});

		// all other changes we are not directly interested in
		// => we need this information, because we might change
		// the info text according to the current config
		SelectionListener configChangedListener = new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e)
			{
				handleFindReplaceConfigChanged();
			}
		};
		m_BtnRadioDirectionForward.addSelectionListener(configChangedListener);
		m_BtnRadioDirectionBackwards.addSelectionListener(configChangedListener);
		m_BtnCheckDirectionWrapSearch.addSelectionListener(configChangedListener);
		m_BtnCheckOptionsCaseSensitive.addSelectionListener(configChangedListener);
		m_BtnCheckOptionsWholeExpr.addSelectionListener(configChangedListener);
		m_BtnCheckOptionsWholeWord.addSelectionListener(configChangedListener);
		// The regex checkbox also has its own listener above, so toggling it resets the info row
		// twice to the same message.
		m_BtnCheckOptionsUseRegex.addSelectionListener(configChangedListener);
		// "whole word" is only available while the find text contains no non-word characters
		m_CmbFind.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e)
			{
				// Re-checks the whole-word checkbox against m_wordPattern on every edit; while
				// regex is checked, both text options stay disabled.
				updateOptionsEnablement();
			}
		});
	}

	/**
	 * Disabling whole word while it is checked moves the selection to whole expression, so one of
	 * the two match options stays selected. Enabling leaves the selection untouched.
	 */
	private void enableWholeWord(boolean bEnable)
	{
		m_BtnCheckOptionsWholeWord.setEnabled(bEnable);
		if (!bEnable && m_BtnCheckOptionsWholeWord.getSelection())
		{
			m_BtnCheckOptionsWholeWord.setSelection(false);
			m_BtnCheckOptionsWholeExpr.setSelection(true);
		}
	}

	/**
	 * Builds a two-column row: the state icon on the left, aligned to the top, and a wrapping text
	 * label that takes the remaining width and height.
	 */
	private void createInfoRow(Composite dialogArea)
	{
		Composite infoRow = new Composite(dialogArea, SWT.NONE);
		infoRow.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// use the system infoBackgroundColor
		infoRow.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		GridLayout infoRowLayout = new GridLayout(2, false);
		infoRow.setLayout(infoRowLayout);

		m_LblInfoImage = new Label(infoRow, SWT.NONE);
		// Each label gets the row's info background explicitly; otherwise it would draw its
		// default background on the colored row.
		m_LblInfoImage.setBackground(m_LblInfoImage.getParent().getBackground());
		GridData infoImageLayoutData = new GridData(SWT.FILL, SWT.TOP, false, false);
		m_LblInfoImage.setLayoutData(infoImageLayoutData);

		// WRAP lets long results break into several lines; showInfo relies on this when it pins
		// the width before packing.
		m_LblInfoText = new Label(infoRow, SWT.WRAP);
		GridData infoTextLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		infoTextLayoutData.horizontalIndent = 3;
		m_LblInfoText.setLayoutData(infoTextLayoutData);
		m_LblInfoText.setBackground(m_LblInfoText.getParent().getBackground());
	}

	private void createTabs(Composite dialogArea)
	{
		// The folder fills horizontally but does not grab extra height, leaving spare height to
		// the info row.
		m_TabFolder = new TabFolder(dialogArea, SWT.NONE);
		m_TabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		m_FindItem = new TabItem(m_TabFolder, SWT.NONE);
		m_FindItem.setText(Messages.getInstance().getStaticText("FindReplaceDialog_tabitemlabel_find"));
		// Builds the find controls and options into one composite that becomes the tab's content.
		Composite mainArea = createMainArea(m_TabFolder);
		m_FindItem.setControl(mainArea);
	}

	private Composite createMainArea(TabFolder parent)
	{
		Composite mainArea = new Composite(parent, SWT.NONE);
		mainArea.setLayout(new GridLayout(1, false));

		createMainTopArea(mainArea);
		createMainOptionsArea(mainArea);

		return mainArea;
	}

	/**
	 * Uses a two-column grid: each label sits next to its combo, and the options button falls
	 * alone into the first column of the last row.
	 */
	private void createMainTopArea(Composite parent)
	{
		Composite topArea = new Composite(parent, SWT.NONE);
		topArea.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		topArea.setLayout(new GridLayout(2, false));

		Label lblFind = new Label(topArea, SWT.NONE);
		lblFind.setText(Messages.getInstance().getStaticText("FindReplaceDialog_label_find"));
		GridData lblFindLayoutData = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		lblFind.setLayoutData(lblFindLayoutData);

		// Editable combo, so typed text and the history entries set by addLeastUsedDescriptor
		// share one field.
		m_CmbFind = new Combo(topArea, SWT.NONE);
		GridData cmbFindLayoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		m_CmbFind.setLayoutData(cmbFindLayoutData);

		// The replace row is created here, but updateReplaceRowVisibility decides whether it is
		// shown.
		m_LblReplace = new Label(topArea, SWT.NONE);
		m_LblReplace.setText(Messages.getInstance().getStaticText("FindReplaceDialog_label_replace"));
		GridData lblReplaceLayoutData = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		m_LblReplace.setLayoutData(lblReplaceLayoutData);

		m_CmbReplace = new Combo(topArea, SWT.NONE);
		GridData cmbReplaceLayoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		m_CmbReplace.setLayoutData(cmbReplaceLayoutData);

		m_BtnOptions = new Button(topArea, SWT.NONE);
		m_BtnOptions.setText(Messages.getInstance().getStaticText("FindReplaceDialog_buttonlabel_showoptions"));
	}

	private void createMainOptionsArea(Composite parent)
	{
		m_OptionsArea = new Composite(parent, SWT.NONE);
		GridData optionsAreaLayoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
		// exclude and setVisible(false) are kept together. An invisible control that is not
		// excluded still takes its cell in GridLayout and leaves an empty gap, so
		// toggleShowOptionsArea flips both.
		optionsAreaLayoutData.exclude = true; // not visible from the beginning
		m_OptionsArea.setLayoutData(optionsAreaLayoutData);
		m_OptionsArea.setLayout(new GridLayout(2, true));
		m_OptionsArea.setVisible(false); // not visible from the beginning

		m_GrpDirection = new Group(m_OptionsArea, SWT.NONE);
		m_GrpDirection.setText(Messages.getInstance().getStaticText("FindReplaceDialog_grouplabel_direction"));
		m_GrpDirection.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		m_GrpDirection.setLayout(new GridLayout(1, false));

		m_BtnRadioDirectionForward = new Button(m_GrpDirection, SWT.RADIO);
		m_BtnRadioDirectionForward.setText(Messages.getInstance().getStaticText("FindReplaceDialog_radiobuttonlabel_directionforward"));
		// Forward and wrap are the defaults used when no dialog settings exist; otherwise
		// restoreDialogState overrides them.
		m_BtnRadioDirectionForward.setSelection(true);
		m_BtnRadioDirectionBackwards = new Button(m_GrpDirection, SWT.RADIO);
		m_BtnRadioDirectionBackwards.setText(Messages.getInstance().getStaticText("FindReplaceDialog_radiobuttonlabel_directionbackwards"));
		m_BtnCheckDirectionWrapSearch = new Button(m_GrpDirection, SWT.CHECK);
		m_BtnCheckDirectionWrapSearch.setText(Messages.getInstance().getStaticText("FindReplaceDialog_checkbuttonlabel_wrapsearch"));
		// small gap above the wrap search checkbox
		GridData btnCheckWrapSearchLayoutData = new GridData();
		btnCheckWrapSearchLayoutData.verticalIndent = 5;
		m_BtnCheckDirectionWrapSearch.setLayoutData(btnCheckWrapSearchLayoutData);
		m_BtnCheckDirectionWrapSearch.setSelection(true);

		m_GrpOptions = new Group(m_OptionsArea, SWT.NONE);
		m_GrpOptions.setText(Messages.getInstance().getStaticText("FindReplaceDialog_grouplabel_options"));
		m_GrpOptions.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		m_GrpOptions.setLayout(new GridLayout(1, false));

		m_BtnCheckOptionsCaseSensitive = new Button(m_GrpOptions, SWT.CHECK);
		m_BtnCheckOptionsCaseSensitive.setText(Messages.getInstance().getStaticText("FindReplaceDialog_checkbuttonlabel_casesensitivity"));
		m_BtnCheckOptionsWholeExpr = new Button(m_GrpOptions, SWT.CHECK);
		m_BtnCheckOptionsWholeExpr.setText(Messages.getInstance().getStaticText("FindReplaceDialog_checkbuttonlabel_wholeexpression"));
		m_BtnCheckOptionsWholeWord = new Button(m_GrpOptions, SWT.CHECK);
		m_BtnCheckOptionsWholeWord.setText(Messages.getInstance().getStaticText("FindReplaceDialog_checkbuttonlabel_wholeword"));
		m_BtnCheckOptionsUseRegex = new Button(m_GrpOptions, SWT.CHECK);
		m_BtnCheckOptionsUseRegex.setText(Messages.getInstance().getStaticText("FindReplaceDialog_checkbuttonlabel_useregex"));
	}

	/**
	 * Returns the first selected tab item, or null when the folder has no selection.
	 */
	private TabItem getActiveTabItem()
	{
		TabItem[] selection = m_TabFolder.getSelection();
		if (selection.length > 0) { return selection[0]; }
		return null;
	}

	/*
	 * UI CONTROLLER METHODS
	 */

	private void handleActiveTabItemChanged()
	{
		// Skips the updates when no tab is selected, since both helpers compare against the active
		// item.
		TabItem selectedItem = getActiveTabItem();
		if (selectedItem != null)
		{
			updateReplaceRowVisibility(selectedItem);
			updateScopeEnablement(selectedItem);
		}
	}

	/**
	 * An empty find text disables find, count and filter, so no request is sent without a
	 * descriptor. Deleting the last character disables all three at once, and typing one character
	 * enables them again.
	 */
	private void handleFindTextModified()
	{
		// Modify events can still arrive while the dialog is being torn down, so a disposed combo
		// ends the handling.
		if (m_CmbFind.isDisposed())
		{
			// get out if we are dead
			return;
		}

		if (m_CmbFind.getText().isEmpty())
		{
			m_BtnFind.setEnabled(false);
			m_BtnCount.setEnabled(false);
			m_BtnFilter.setEnabled(false);
		}
		else
		{
			m_BtnFind.setEnabled(true);
			m_BtnCount.setEnabled(true);
			m_BtnFilter.setEnabled(true);
		}
	}

	private void handleFindReplaceConfigChanged()
	{
		// Guards against calls before the combo is created or after it is disposed.
		if (m_CmbFind == null || m_CmbFind.isDisposed())
		{
			return;
		}

		if (m_CmbFind.getText().isEmpty())
		{
			// info that we need a descriptor => state
			showInfo(INFO_INFO_IMAGE, INFO_INITIAL_NODESCRIPTOR_TEXT, INFO_INITIAL_NODESCRIPTOR_ID);
		}
		else
		{
			// info initial => state
			showInfo(INFO_INFO_IMAGE, INFO_INITIAL_TEXT, INFO_INITIAL_ID);
		}
	}

	/**
	 * Sets the info icon, text and state together and resizes the shell to fit. Every result path
	 * of the handle* methods ends here.
	 */
	private void showInfo(Image newImg, String strNewText, int iNewState)
	{
		// Returns before recording the state, so m_iCurrentState keeps the last unlocked value.
		if (m_bStateLocked) { return; }

		m_iCurrentState = iNewState;

		// update infoImage (only if it actually differs from the one set before)
		if (m_LblInfoImage.getImage() != newImg)
		{
			m_LblInfoImage.setImage(newImg);
			// update() repaints the label at once, so the progress icon appears even though the
			// work that follows runs on the UI thread.
			m_LblInfoImage.update();
		}

		// temporarily use the current label width as width hint while the text is updated
		int iOldWidth = m_LblInfoText.getBounds().width;
		// Pinning widthHint to the current width makes pack() wrap the new text inside that width
		// and grow the shell vertically, instead of widening it to fit one long line. For example,
		// a 300-pixel label stays 300 pixels wide and a long regex error wraps onto extra lines.
		GridData gd = (GridData) m_LblInfoText.getLayoutData();
		int IOldHint = gd.widthHint;

		gd.widthHint = iOldWidth;

		// update text
		m_LblInfoText.setText(strNewText);

		// Packing happens while the hint is pinned; the old hint is restored afterwards so later
		// layouts, such as a user resize, are not held to this width.
		getShell().pack();

		// restore params
		gd.widthHint = IOldHint;
	}

	private void updateReplaceRowVisibility(TabItem activeTabItem)
	{
		// Shows the replace label and combo only while the active tab is m_ReplaceItem; for any
		// other tab both are hidden.
		if (activeTabItem == m_ReplaceItem)
		{
			m_LblReplace.setVisible(true);
			m_CmbReplace.setVisible(true);
		}
		else
		{
			m_LblReplace.setVisible(false);
			m_CmbReplace.setVisible(false);
		}
	}

	private void updateScopeEnablement(TabItem activeTabItem)
	{
	}

	/**
	 * Keeps the checkboxes consistent with regex mode and the find text; it must be called
	 * directly after programmatic changes, because setSelection fires no events.
	 */
	private void updateOptionsEnablement()
	{
		// Regex counts only when its checkbox is both enabled and checked, matching how
		// createOptions reads it.
		if (m_BtnCheckOptionsUseRegex.isEnabled() && m_BtnCheckOptionsUseRegex.getSelection())
		{
			// regex => disable other options
			m_BtnCheckOptionsWholeExpr.setEnabled(false);
			m_BtnCheckOptionsWholeWord.setEnabled(false);
		}
		else
		{
			// !regex => options are enabled
			m_BtnCheckOptionsWholeExpr.setEnabled(true);
			// Whole word is allowed only when the text contains no non-word character. For
			// example, "total" enables it, while "a.b" disables it, and a checked whole-word box
			// is switched over to whole expression.
			enableWholeWord(!m_wordPattern.matcher(m_CmbFind.getText()).find());
		}
	}

	/**
	 * Keeps a newest-first list without duplicates. Adding "c" to [a,b,c,d,e] gives [c,a,b,d,e];
	 * adding "f" to [a,b,c,d,e] drops e and gives [f,a,b,c,d].
	 */
	private void addLeastUsedDescriptor(String strDesc)
	{
		// createDescriptor returns null when the combo is unavailable, so such calls leave the
		// history unchanged.
		if (strDesc == null) { return; }

		// remove if contained before
		if (m_LeastUsedDescriptors.contains(strDesc))
		{
			m_LeastUsedDescriptors.remove(strDesc);
		}

		// remove last if the list is currently full
		if (m_LeastUsedDescriptors.size() >= SAVED_DESCRIPTORS_MAX)
		{
			// At the cap, the oldest entry at the end is dropped before the new one is inserted at
			// the front.
			m_LeastUsedDescriptors.remove(m_LeastUsedDescriptors.size() - 1);
		}

		// add at index 0 => so the most recent is displayed first
		m_LeastUsedDescriptors.add(0, strDesc);

		// update combobox
		if (m_CmbFind != null && !m_CmbFind.isDisposed())
		{
			// ATTENTION: WE MUST LOCK THE STATE for changes while we are updating
			// the ui (otherwise our info messages get updated by the UI controllers)
			m_bStateLocked = true;

			String[] descs = new String[m_LeastUsedDescriptors.size()];
			m_CmbFind.setItems(m_LeastUsedDescriptors.toArray(descs));

			if (!m_LeastUsedDescriptors.isEmpty())
			{
				// Selecting entry 0 puts the new descriptor into the combo text and fires the
				// modify listeners. The lock keeps their showInfo call from replacing the result
				// message that was just shown.
				m_CmbFind.select(0);
			}

			// Unlocked again so later edits by the user update the info row as usual.
			m_bStateLocked = false;
		}
	}

	/**
	 * Flips the options area based on its current visibility; bPackShell is false during restore,
	 * because the window sizes the shell after its contents are created.
	 */
	private void toggleShowOptionsArea(boolean bPackShell)
	{
		// update the advanced ui part
		boolean bSetVisible = !m_OptionsArea.isVisible();
		m_OptionsArea.setVisible(bSetVisible);
		GridData gd = (GridData) m_OptionsArea.getLayoutData();
		// exclude must mirror visibility, or a hidden area would still reserve space in the grid.
		gd.exclude = !bSetVisible;

		// update the show options button text
		if (bSetVisible)
		{
			m_BtnOptions.setText(Messages.getInstance().getStaticText("FindReplaceDialog_buttonlabel_hideoptions"));
		}
		else
		{
			m_BtnOptions.setText(Messages.getInstance().getStaticText("FindReplaceDialog_buttonlabel_showoptions"));
		}

		// update the shell
		if (bPackShell)
		{
			getShell().pack();
		}
	}

	/**
	 * Calls isFiltered on the current handler, so m_MyHandler must be non-null here.
	 */
	private void updateFilterAction()
	{
		if (m_MyHandler.isFiltered())
		{
			m_BtnFilter.setText(Messages.getInstance().getStaticText("FindReplaceDialog_buttonlabel_cancelfilter"));
		}
		else
		{
			m_BtnFilter.setText(Messages.getInstance().getStaticText("FindReplaceDialog_buttonlabel_filter"));
		}
	}

	/*
	 * FILTER CALLBACK METHODS
	 */

	public void filterModified(IFindReplaceHandler causingHandler)
	{
		// Only the current handler's filter changes update the button label; callbacks from
		// handlers that are no longer active are ignored.
		if (causingHandler == m_MyHandler)
		{
			updateFilterAction();
		}
	}

	/*
	 * PRIVATE / PROTECTED METHODS
	 */

	private void handleFind()
	{
		if (m_MyHandler == null) { return; }

		// Captured before the filter cancel and the progress message overwrite m_iCurrentState. A
		// miss after FIND_OK gives NOMOREMATCHES, while a miss after any other state gives
		// NOMATCH.
		int iOldState = m_iCurrentState;

		// 1. cancel filtering if active
		if (m_MyHandler.isFiltered())
		{
			// Cancelling first means the find runs on unfiltered content; the cancel messages pass
			// briefly before the find progress message.
			handleFilterCancel();
		}

		// 2. find => state
		showInfo(INFO_PROGRESS_IMAGE, INFO_PROGRESS_FIND_TEXT, INFO_PROGRESS_FIND_ID);
		// Snapshot of every widget value at this moment; later edits do not affect this run.
		FindReplaceConfiguration config = createConfiguration();

		// 2.1 test regex
		try
		{
			// Called only for its exception: an invalid regex stops here with an error message,
			// before the handler runs and without recording the text in the history.
			config.getFindPattern();
		}
		catch (PatternSyntaxException e)
		{
			String strMsg = INFO_RESULT_INVALIDREGEX_TEXT + e.getMessage();
			showInfo(INFO_ERROR_IMAGE, strMsg, INFO_RESULT_INVALIDREGEX_ID);
			return;
		}

		// 2.2 perform find
		boolean bFoundAtLeastOneNode = m_MyHandler.find(config);

		// 3. finding result => state
		if (!bFoundAtLeastOneNode)
		{
			// no node has been found
			if (iOldState == INFO_RESULT_FIND_OK_ID)
			{
				// Reached when the previous find succeeded and this one found nothing.
				showInfo(INFO_INFO_IMAGE, INFO_RESULT_FIND_NOMOREMATCHES_TEXT, INFO_RESULT_FIND_NOMOREMATCHES_ID);
			}
			else
			{
				showInfo(INFO_INFO_IMAGE, INFO_RESULT_FIND_NOMATCH_TEXT, INFO_RESULT_FIND_NOMATCH_ID);
			}
		}
		else
		{
			// state
			showInfo(INFO_INFO_IMAGE, INFO_RESULT_FIND_OK_TEXT, INFO_RESULT_FIND_OK_ID);
		}

		// 4. add find text to least used descriptors
		addLeastUsedDescriptor(config.getDescriptor());
	}

	/**
	 * Follows the same steps as handleFind, including the filter cancel and the regex check, but
	 * reports how many matches the handler counted.
	 */
	private void handleCount()
	{
		if (m_MyHandler == null) { return; }

		// 1. cancel filtering if active
		if (m_MyHandler.isFiltered())
		{
			handleFilterCancel();
		}

		// 2. count => state
		showInfo(INFO_PROGRESS_IMAGE, INFO_PROGRESS_COUNT_TEXT, INFO_PROGRESS_COUNT_ID);
		FindReplaceConfiguration config = createConfiguration();

		// 2.1 test regex
		try
		{
			config.getFindPattern();
		}
		catch (PatternSyntaxException e)
		{
			String strMsg = INFO_RESULT_INVALIDREGEX_TEXT + e.getMessage();
			showInfo(INFO_ERROR_IMAGE, strMsg, INFO_RESULT_INVALIDREGEX_ID);
			return;
		}

		// 2.2 perform count
		int iCount = m_MyHandler.count(config);

		// 3. count result => state
		if (iCount == 0)
		{
			showInfo(INFO_INFO_IMAGE, INFO_RESULT_COUNT_NOMATCH_TEXT, INFO_RESULT_COUNT_NOMATCH_ID);
		}
		else if (iCount == 1)
		{
			showInfo(INFO_INFO_IMAGE, INFO_RESULT_COUNT_SINGLEMATCH_TEXT, INFO_RESULT_COUNT_SINGLEMATCH_ID);
		}
		else
		{
			// The message is the count followed by the text, so 12 matches show "12" plus
			// INFO_RESULT_COUNT_MULTIPLEMATCH_TEXT; 0 and 1 use their own fixed texts.
			String strMsg = iCount + INFO_RESULT_COUNT_MULTIPLEMATCH_TEXT;
			showInfo(INFO_INFO_IMAGE, strMsg, INFO_RESULT_COUNT_MULTIPLEMATCH_ID);
		}

		// 4. add find text to least used desctiptors
		addLeastUsedDescriptor(config.getDescriptor());
	}

	/**
	 * Unlike find and count, it does not cancel an active filter; buttonPressed calls it only when
	 * the handler is not filtered. The dialog passes itself as the callback, so the handler can
	 * later report changes through filterModified.
	 */
	private void handleFilter()
	{
		if (m_MyHandler == null) { return; }

		// 1. filter => state
		showInfo(INFO_PROGRESS_IMAGE, INFO_PROGRESS_FILTER_TEXT, INFO_PROGRESS_FILTER_ID);
		FindReplaceConfiguration config = createConfiguration();

		// 1.1 test regex
		try
		{
			config.getFindPattern();
		}
		catch (PatternSyntaxException e)
		{
			String strMsg = INFO_RESULT_INVALIDREGEX_TEXT + e.getMessage();
			showInfo(INFO_ERROR_IMAGE, strMsg, INFO_RESULT_INVALIDREGEX_ID);
			return;
		}

		// 1.2 perform filter
		m_MyHandler.filter(config, this);

		// 2. filter modified => state
		showInfo(INFO_INFO_IMAGE, INFO_RESULT_FILTER_OK_TEXT, INFO_RESULT_FILTER_OK_ID);

		// 3. add find text to least used descriptors
		addLeastUsedDescriptor(config.getDescriptor());

		// 4. update filter button action
		updateFilterAction();
	}

	private void handleFilterCancel()
	{
		if (m_MyHandler == null) { return; }

		// 1. cancel filter => state
		showInfo(INFO_PROGRESS_IMAGE, INFO_PROGRESS_CANCELFILTER_TEXT, INFO_PROGRESS_CANCELFILTER_ID);
		// Runs between the progress and result messages; the filter button label is then refreshed
		// from the handler's isFiltered.
		m_MyHandler.cancelFiltering();

		// 2. canceled filter => state
		showInfo(INFO_INFO_IMAGE, INFO_RESULT_CANCELFILTER_OK_TEXT, INFO_RESULT_CANCELFILTER_OK_ID);

		// 3. update filter button action
		updateFilterAction();
	}

	/**
	 * Returns null once the direction group is missing or disposed, so saveDialogState, which
	 * dereferences the result, must run before the widgets are disposed.
	 */
	private Direction createDirection()
	{
		Direction dir = null;

		if (m_GrpDirection != null && !m_GrpDirection.isDisposed())
		{
			boolean bDirectionForward = m_BtnRadioDirectionForward.getSelection();
			// Wrap counts only when its checkbox is enabled as well as checked.
			boolean bWrapSearch = (m_BtnCheckDirectionWrapSearch.getEnabled() && m_BtnCheckDirectionWrapSearch.getSelection());
			dir = new Direction(bDirectionForward, bWrapSearch);
		}

		return dir;
	}

	private Scope createScope()
	{
		// Always element scope, whichever tab is active.
		return Scope.sElementRelated;
	}

	/**
	 * Each flag is true only if its checkbox is enabled and checked. With regex on, a checked
	 * whole-expression box still yields false, and saveDialogState stores these effective values.
	 */
	private Options createOptions()
	{
		Options res = null;

		if (m_GrpOptions != null && !m_GrpOptions.isDisposed())
		{
			boolean bCaseSensitive = m_BtnCheckOptionsCaseSensitive.getEnabled() && m_BtnCheckOptionsCaseSensitive.getSelection();
			boolean bWholeExpression = m_BtnCheckOptionsWholeExpr.getEnabled() && m_BtnCheckOptionsWholeExpr.getSelection();
			boolean bWholeWord = m_BtnCheckOptionsWholeWord.getEnabled() && m_BtnCheckOptionsWholeWord.getSelection();
			boolean bUseRegex = m_BtnCheckOptionsUseRegex.getEnabled() && m_BtnCheckOptionsUseRegex.getSelection();
			res = new Options(bCaseSensitive, bWholeExpression, bWholeWord, bUseRegex);
		}

		return res;
	}

	/**
	 * Returns null when the find combo is missing, disposed or disabled; otherwise returns its
	 * current text, which may be empty.
	 */
	private String createDescriptor()
	{
		String strDescr = null;

		if (m_CmbFind != null && !m_CmbFind.isDisposed() && m_CmbFind.isEnabled())
		{
			strDescr = m_CmbFind.getText();
		}

		return strDescr;
	}

	/**
	 * Hidden replace widgets stay enabled, so their text is still read here while the replace row
	 * is not shown.
	 */
	private String createReplace()
	{
		String strReplace = null;

		if (m_CmbReplace != null && !m_CmbReplace.isDisposed() && m_CmbReplace.isEnabled())
		{
			strReplace = m_CmbReplace.getText();
		}

		return strReplace;
	}

	/**
	 * Assembles the request object that find, count, filter and saveDialogState all read from.
	 */
	private FindReplaceConfiguration createConfiguration()
	{
		Direction dir = createDirection();
		Scope scope = createScope();
		Options opt = createOptions();
		String strDescriptor = createDescriptor();
		String strReplace = createReplace();
		return new FindReplaceConfiguration(dir, scope, opt, strDescriptor, strReplace);
	}

	/*
	 * PUBLIC METHODS
	 */

	@Override
	protected void configureShell(Shell shell)
	{
		// The title is set on the shell, since the dialog area has no title row.
		shell.setText(Messages.getInstance().getStaticText("FindReplaceDialog_shelltitle"));
		super.configureShell(shell);
	}

	/**
	 * Called by open on the existing instance when a second dialog is requested; it brings that
	 * dialog forward and focuses the search text.
	 */
	public void show()
	{
		// activate our shell if it is not disposed
		if (!getShell().isDisposed())
		{
			getShell().setActive();
		}

		// set focus to text field
		if (this.m_CmbFind != null && !this.m_CmbFind.isDisposed())
		{
			this.m_CmbFind.setFocus();
		}
	}

	//
	// Overridden dialog methods
	//

	@Override
	public boolean close()
	{
		// report our death
		this.m_MyPage.removePartListener(this);

		// save dialog state
		saveDialogState();

		// free references
		m_MyHandler = null;
		// The handler and page references are dropped after saveDialogState, which only needs the
		// widgets.
		m_MyPage = null;

		// remove our instance handle
		FindReplaceDialog.setInstance(null);

		// Called last, because saveDialogState reads the widgets through createConfiguration,
		// which needs them undisposed, and super.close disposes the shell.
		return super.close();
	}

	/**
	 * Only one dialog may be open at a time through the static s_OpenDialogInstance. A second open
	 * activates the existing dialog and returns Window.CANCEL without creating a shell; close
	 * clears the handle again.
	 */
	@Override
	public int open()
	{
		// only allow one instance of FindReplaceDialog
		if (FindReplaceDialog.s_OpenDialogInstance == null)
		{
			// save instance handle
			FindReplaceDialog.setInstance(this);

			// report our live to the page
			this.m_MyPage.addPartListener(this);

			// open dialog
			return super.open();
		}
		else
		{
			// not supported
			// instead we get the existing instance and activate it
			FindReplaceDialog.s_OpenDialogInstance.show();
			// Reports that this instance did not open, while the existing dialog stays active.
			return Window.CANCEL;
		}
	}

	private static void setInstance(FindReplaceDialog dialog)
	{
		FindReplaceDialog.s_OpenDialogInstance = dialog;
	}

	@Override
	protected void buttonPressed(int iBtnID)
	{
		// Close is routed through okPressed, which in JFace sets the return code and calls close,
		// so the override above saves state and clears the instance.
		if (iBtnID == IDialogConstants.OK_ID || iBtnID == IDialogConstants.CLOSE_ID)
		{
			okPressed();
		}
		else if (iBtnID == IDialogConstants.CANCEL_ID)
		{
			cancelPressed();
		}

		else if (iBtnID == BUTTON_FIND_ID)
		{
			// BusyIndicator shows a busy cursor while the handler works synchronously on the UI
			// thread.
			BusyIndicator.showWhile(Display.getCurrent(), new Runnable() {

				public void run()
				{
					handleFind();
				}
			});
		}
		else if (iBtnID == BUTTON_COUNT_ID)
		{
			BusyIndicator.showWhile(Display.getCurrent(), new Runnable() {

				@Override
				public void run()
				{
					handleCount();
				}
			});
		}
		else if (iBtnID == BUTTON_FILTER_ID)
		{
			BusyIndicator.showWhile(Display.getCurrent(), new Runnable() {

				@Override
				public void run()
				{
					// The single filter button toggles: it cancels an active filter, or applies a
					// new one when none is active.
					if (m_MyHandler != null)
					{
						if (m_MyHandler.isFiltered())
						{
							handleFilterCancel();
						}
						else
						{
							handleFilter();
						}
					}
				}
			});
		}
	}

	@Override
	protected Button createButton(Composite parent, int id, String strLabel, boolean bDefaultButton)
	{
		// HACK: decrement the buttonArea numColumns if it equals BUTTONAREA_NUM_COLUMNS
		GridLayout parentLayout = (GridLayout) parent.getLayout();
		// JFace's createButton adds one column per button, starting from 0. Find, Count and Filter
		// bring the bar to 3; each later button is decremented to 2 and incremented back to 3. As
		// a result, the two fillers and Close wrap into a second row beneath the three actions.
		if (parentLayout.numColumns == BUTTONAREA_NUM_COLUMNS)
		{
			parentLayout.numColumns--;
		}

		// create button
		return super.createButton(parent, id, strLabel, bDefaultButton);
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		// Find is made the shell's default button.
		m_BtnFind = createButton(parent, BUTTON_FIND_ID, Messages.getInstance().getStaticText("FindReplaceDialog_buttonlabel_find"), true);
		m_BtnCount = createButton(parent, BUTTON_COUNT_ID, Messages.getInstance().getStaticText("FindReplaceDialog_buttonlabel_count"), false);
		m_BtnFilter = createButton(parent, BUTTON_FILTER_ID, Messages.getInstance().getStaticText("FindReplaceDialog_buttonlabel_filter"), false);
		// HACK: invisible dummy buttons as layout fillers
		Button btnFiller = createButton(parent, -99, "", false); //$NON-NLS-1$
		// Invisible but not excluded, the fillers take the first two cells of the second row and
		// push Close into the third column; their IDs match no branch in buttonPressed.
		btnFiller.setVisible(false);
		Button btnFiller2 = createButton(parent, -98, "", false); //$NON-NLS-1$
		btnFiller2.setVisible(false);
		// HACK END
		createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.CLOSE_LABEL, false);
	}

	//
	// DialogSettings
	//

	@Override
	protected Control createContents(Composite parent)
	{
		Control ctrl = super.createContents(parent);
		// Runs after super.createContents, because setting the combo text fires listeners that
		// touch the button-bar buttons, and those exist only once the whole contents are built.
		restoreDialogState();
		return ctrl;
	}

	private void restoreDialogState()
	{
		IDialogSettings rootDiaSettings = Activator.getDefault().getDialogSettings();
		IDialogSettings mySettings = rootDiaSettings.getSection(DIALOGSETTINGS_SECTION_NAME);
		if (mySettings != null)
		{
			// get descriptor history
			for (int i = SAVED_DESCRIPTORS_MAX - 1; i >= 0; i--)
			{
				// Reads slots from highest to lowest, and each one is added at the front, so slot
				// 0 ends at index 0. Missing slots are skipped.
				String strCurDesc = mySettings.get(DIALOGSETTINGS_KEY_DESC_LEASTUSED + i);
				if (strCurDesc != null)
				{
					// ATTENTION! it is reversed! so i=0 would be the MOST RECENTLY used descriptor
					// => add i=0 LAST
					addLeastUsedDescriptor(strCurDesc);
				}
			}

			// get found descriptor
			String strDesc = mySettings.get(DIALOGSETTINGS_KEY_DESC);
			if (strDesc != null)
			{
				// Applied after the history so it overrides the text that select(0) put into the
				// combo.
				m_CmbFind.setText(strDesc);
			}

			// get show options toggle
			if (mySettings.getBoolean(DIALOGSETTINGS_KEY_OPENOPTIONS))
			{
				// Packing is skipped because the window computes the shell size after
				// createContents returns.
				toggleShowOptionsArea(false);
			}

			// get direction
			boolean bForward = mySettings.getBoolean(DIALOGSETTINGS_KEY_DIRECTION_FORWARD);
			// Both radios are set explicitly, because a programmatic setSelection on one SWT radio
			// does not deselect its siblings.
			if (bForward)
			{
				m_BtnRadioDirectionForward.setSelection(true);
				m_BtnRadioDirectionBackwards.setSelection(false);
			}
			else
			{
				m_BtnRadioDirectionForward.setSelection(false);
				m_BtnRadioDirectionBackwards.setSelection(true);
			}
			m_BtnCheckDirectionWrapSearch.setSelection(mySettings.getBoolean(DIALOGSETTINGS_KEY_DIRECTION_WRAPSEARCH));

			// get options
			m_BtnCheckOptionsCaseSensitive.setSelection(mySettings.getBoolean(DIALOGSETTINGS_KEY_OPTIONS_CASESENSITIVE));
			m_BtnCheckOptionsWholeExpr.setSelection(mySettings.getBoolean(DIALOGSETTINGS_KEY_OPTIONS_WHOLEEXPRESSION));
			m_BtnCheckOptionsWholeWord.setSelection(mySettings.getBoolean(DIALOGSETTINGS_KEY_OPTIONS_WHOLEWORD));
			m_BtnCheckOptionsUseRegex.setSelection(mySettings.getBoolean(DIALOGSETTINGS_KEY_OPTIONS_USEDESCASREGEX));
		}

		// update enablement DEPENDANT Controls
		handleActiveTabItemChanged();
		// The setSelection calls above fire no selection events, so enablement and the info row
		// are updated directly. These calls also run when no settings section exists, applying the
		// widget defaults.
		updateOptionsEnablement();
		handleFindTextModified();
		// Requires a non-null handler, since updateFilterAction queries it.
		updateFilterAction();

		// init info label correctly
		handleFindReplaceConfigChanged();

		// set focus to most important control
		m_CmbFind.setFocus();
	}

	private void saveDialogState()
	{
		IDialogSettings rootDiaSettings = Activator.getDefault().getDialogSettings();
		IDialogSettings mySettings = rootDiaSettings.getSection(DIALOGSETTINGS_SECTION_NAME);
		// Built while the widgets are still alive, so direction and options are non-null here.
		FindReplaceConfiguration config = createConfiguration();

		// get or create section
		if (mySettings == null)
		{
			mySettings = rootDiaSettings.addNewSection(DIALOGSETTINGS_SECTION_NAME);
		}

		// overwrite last used descriptors (0..SAVED_DESCRIPTORS_MAX-1 => highest rating first)
		for (int i = 0; i < m_LeastUsedDescriptors.size(); i++)
		{
			// Slot i receives history entry i, so slot 0 holds the newest text, which
			// restoreDialogState adds last.
			mySettings.put(DIALOGSETTINGS_KEY_DESC_LEASTUSED + i, m_LeastUsedDescriptors.get(i));
		}

		// overwrite other settings
		mySettings.put(DIALOGSETTINGS_KEY_DESC, config.getDescriptor());
		// Visibility is taken from the widget itself, since the configuration does not carry it.
		mySettings.put(DIALOGSETTINGS_KEY_OPENOPTIONS, m_OptionsArea.isVisible());
		// Direction and option values are the effective ones from createConfiguration, so disabled
		// checkboxes are saved as false.
		mySettings.put(DIALOGSETTINGS_KEY_DIRECTION_FORWARD, config.getDirection().searchForward());
		mySettings.put(DIALOGSETTINGS_KEY_DIRECTION_WRAPSEARCH, config.getDirection().wrapSearch());
		mySettings.put(DIALOGSETTINGS_KEY_OPTIONS_CASESENSITIVE, config.getOptions().isCaseSensitive());
		mySettings.put(DIALOGSETTINGS_KEY_OPTIONS_WHOLEEXPRESSION, config.getOptions().matchWholeExpression());
		mySettings.put(DIALOGSETTINGS_KEY_OPTIONS_WHOLEWORD, config.getOptions().matchWholeWord());
		mySettings.put(DIALOGSETTINGS_KEY_OPTIONS_USEDESCASREGEX, config.getOptions().useDescriptorAsRegex());
	}

	/*
	 * PartListener methods (to activate the correct IFindReplaceHandler)
	 */

	public void partActivated(IWorkbenchPart part)
	{
		// Only parts that are handlers replace the target; activating any other part keeps the
		// current handler.
		if (part instanceof IFindReplaceHandler)
		{
			IFindReplaceHandler handler = (IFindReplaceHandler) part;
			m_MyHandler = handler;
			updateFilterAction();
		}
	}

	public void partBroughtToTop(IWorkbenchPart part)
	{
		// no implementation necessary
	}

	public void partClosed(IWorkbenchPart part)
	{
		if (part instanceof IFindReplaceHandler)
		{
			IFindReplaceHandler handler = (IFindReplaceHandler) part;
			// Any open editor that is still a handler keeps the dialog open.
			if (handler == m_MyHandler)
			{
				// current handler was closed=>remove reference
				m_MyHandler = null;
			}

			boolean bOpenHandlers = false;
			IEditorReference[] openEditors = this.m_MyPage.getEditorReferences();
			for (int i = 0; i < openEditors.length; i++)
			{
				// getEditor(false) returns null for editors that have not been restored, so only
				// instantiated editors count as open handlers.
				if (openEditors[i].getEditor(false) instanceof IFindReplaceHandler)
				{
					bOpenHandlers = true;
					break;
				}
			}
			if (!bOpenHandlers)
			{
				// With no handler editor left, cancelPressed closes the dialog through the close
				// override, which saves state and clears the instance.
				this.cancelPressed();
			}
			return;
		}
	}

	public void partDeactivated(IWorkbenchPart part)
	{
		// no implementation necessary
	}

	public void partOpened(IWorkbenchPart part)
	{
		// no implementation necessary
	}

}
