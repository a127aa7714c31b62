/*
 * Runs a single find dialog on JFace that passes search requests to whichever search handler a
 * provider reports as active. open() records the instance in a static field and registers it with
 * the provider; a second open() only brings the existing dialog forward. setActiveSearchHandler
 * swaps the handler. The Find, Count and Filter buttons build a SearchConfiguration from the
 * widgets, check its regex, call the handler, and report the outcome in an info row, where
 * showInfo sets the image, the text and a state id together. Options and up to five recent
 * descriptors are restored from the plug-in's dialog settings once the contents exist, and are
 * written back in close before the widgets are disposed.
 */
package com.prironix.commons.ui.widgets.searching;

import com.prironix.commons.sys.search.Direction;
import com.prironix.commons.sys.search.Options;
import com.prironix.commons.sys.search.SearchConfiguration;
import com.prironix.commons.ui.Activator;
import com.prironix.commons.ui.util.BundleResourceManager;

import java.util.Vector;
import java.util.regex.PatternSyntaxException;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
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

/**
 * Realizes the generic user interface of the search dialog. Acts as a singleton. It
 * registers itself as an observer of IActiveSearchHandlerProvider. Whenever a client sets an
 * active ISearchHandler to the provider, the dialog uses that handler for its search operations
 * and informs the user about the current state.
 */
public class SearchDialog extends Dialog implements IFilterCallback {

	/**
	 * Every key below is stored inside this one section of the plug-in's dialog settings, so the
	 * dialog's persisted state stays apart from other dialogs.
	 */
	private static final String DIALOGSETTINGS_SECTION_NAME = "findreplacedialog";//$NON-NLS-1$
	private static final String DIALOGSETTINGS_KEY_DESC = "desc";
	/**
	 * Used as a prefix with an index appended, so the history is stored as "leastuseddesc0" (most
	 * recent) up to "leastuseddesc4".
	 */
	private static final String DIALOGSETTINGS_KEY_DESC_LEASTUSED = "leastuseddesc";
	private static final String DIALOGSETTINGS_KEY_OPENOPTIONS = "openoptions";
	private static final String DIALOGSETTINGS_KEY_DIRECTION_FORWARD = "direction.forward";
	private static final String DIALOGSETTINGS_KEY_DIRECTION_WRAPSEARCH = "direction.wrap";
	private static final String DIALOGSETTINGS_KEY_OPTIONS_CASESENSITIVE = "options.casesensitive";
	private static final String DIALOGSETTINGS_KEY_OPTIONS_WHOLEEXPRESSION = "options.wholeexp";
	private static final String DIALOGSETTINGS_KEY_OPTIONS_WHOLEWORD = "options.wholeword";
	private static final String DIALOGSETTINGS_KEY_OPTIONS_USEDESCASREGEX = "options.useregex";
	private static final String DIALOGSETTINGS_KEY_OPTIONS_USEPART = "options.usepart";

	// id of buttons
	private static final int BUTTON_FIND_ID = 30;
	/**
	 * These ids go to createButton and come back through buttonPressed, which tests OK_ID,
	 * CLOSE_ID and CANCEL_ID first, so an id equal to one of those would never reach its own
	 * branch.
	 */
	private static final int BUTTON_COUNT_ID = 31;
	private static final int BUTTON_FILTER_ID = 35;

	// Info states (internal)
	private static final int INFO_NOINFO_ID = -1;
	// id < 10 mean initial infos when nothing more happens
	private static final int INFO_INITIAL_ID = 0;
	// like INFO_INITIAL_ID, but the find text is empty
	private static final int INFO_INITIAL_NODESCRIPTOR_ID = 1;
	// no active ISearchHandler was found
	private static final int INFO_INITIAL_NOACTIVESEARCHHANDLER = 2;

	// ids 10..19 mean progress infos
	private static final int INFO_PROGRESS_FIND_ID = 10;
	/**
	 * The progress states are shown just before a blocking handler call, so the info row names the
	 * running operation until the result replaces it.
	 */
	private static final int INFO_PROGRESS_COUNT_ID = 11;
	private static final int INFO_PROGRESS_FILTER_ID = 12;
	private static final int INFO_PROGRESS_CANCELFILTER_ID = 13;

	// id >= 100 mean (last) result infos
	private static final int INFO_RESULT_INVALIDREGEX_ID = 100;
	// a match was found, no match for this search expr or there are no more matches
	private static final int INFO_RESULT_FIND_OK_ID = 110;
	/**
	 * handleFind compares the previous state against 110 and 112 to decide whether a miss means
	 * "no match at all" or "no more matches".
	 */
	private static final int INFO_RESULT_FIND_NOMATCH_ID = 111;
	private static final int INFO_RESULT_FIND_NOMOREMATCHES_ID = 112;
	// multiple matches found
	private static final int INFO_RESULT_COUNT_MULTIPLEMATCH_ID = 120;
	// just one match
	private static final int INFO_RESULT_COUNT_SINGLEMATCH_ID = 121;
	// no match for this search expr
	private static final int INFO_RESULT_COUNT_NOMATCH_ID = 122;
	// filtering was done
	private static final int INFO_RESULT_FILTER_OK_ID = 130;
	// filtering was cancelled
	private static final int INFO_RESULT_CANCELFILTER_OK_ID = 131;

	// info messages to be displayed
	private static final String INFO_INITIAL_TEXT = Messages.FindReplaceDialog_info_initial;
	/**
	 * Static finals, so each text is read from Messages once, when the class is initialised.
	 */
	private static final String INFO_INITIAL_NODESCRIPTOR_TEXT = Messages.FindReplaceDialog_info_initialnodesc;
	private static final String INFO_INITIAL_NOACTIVESEARCHHANDLER_TEXT = Messages.FindReplaceDialog_info_initialnoactivesearchhandler;
	private static final String INFO_PROGRESS_FIND_TEXT = Messages.FindReplaceDialog_info_progressfind;
	private static final String INFO_PROGRESS_COUNT_TEXT = Messages.FindReplaceDialog_info_progresscount;
	private static final String INFO_PROGRESS_FILTER_TEXT = Messages.FindReplaceDialog_info_progressfilter;
	private static final String INFO_PROGRESS_CANCELFILTER_TEXT = Messages.FindReplaceDialog_info_progresscancelfilter;
	private static final String INFO_RESULT_INVALIDREGEX_TEXT = Messages.FindReplaceDialog_info_resultinvalidregex;
	private static final String INFO_RESULT_FIND_OK_TEXT = Messages.FindReplaceDialog_info_resultfindok;
	private static final String INFO_RESULT_FIND_NOMATCH_TEXT = Messages.FindReplaceDialog_info_resultfindnomatch;
	private static final String INFO_RESULT_FIND_NOMOREMATCHES_TEXT = Messages.FindReplaceDialog_info_resultfindnomorematches;
	private static final String INFO_RESULT_COUNT_MULTIPLEMATCH_TEXT = Messages.FindReplaceDialog_info_resultcountmultiplematches;
	private static final String INFO_RESULT_COUNT_SINGLEMATCH_TEXT = Messages.FindReplaceDialog_info_resultcountsinglematch;
	private static final String INFO_RESULT_COUNT_NOMATCH_TEXT = Messages.FindReplaceDialog_info_resultcountnomatch;
	private static final String INFO_RESULT_FILTER_OK_TEXT = Messages.FindReplaceDialog_info_resultfilterok;
	private static final String INFO_RESULT_CANCELFILTER_OK_TEXT = Messages.FindReplaceDialog_info_resultcancelfilterok;

	/**
	 * Column count of the button area at which one column is taken away when a button is created.
	 */
	private static final int BUTTONAREA_NUM_COLUMNS = 3;

	/**
	 * Indicates how many last used descriptors there should be saved
	 */
	private static final int SAVED_DESCRIPTORS_MAX = 5;

	/**
	 * The currently opened dialog, if any. Only one dialog is opened at a time.
	 */
	private static SearchDialog s_OpenDialogInstance = null;

	/**
	 * Gets image resources out of this plug-in's bundle
	 */
	private final BundleResourceManager m_BndlRsrcMngr;

	// UI
	/** Root item folder */
	private TabFolder m_TabFolder;
	/** "Find" tab item */
	private TabItem m_FindItem;
	/** "Replace" tab item */
	private TabItem m_ReplaceItem;
	/** "Find" row */
	private Combo m_CmbFind;
	/** Replace label */
	private Label m_LblReplace;
	/** "Replace" row */
	private Combo m_CmbReplace;
	/** show options button to expand the options area */
	private Button m_BtnOptions;
	/** container for the options part */
	private Composite m_OptionsArea;
	/** current state info (image + text) label */
	private Label m_LblInfoImage;
	/**
	 * Wrapping label that takes the remaining width of the info row, so long messages such as a
	 * regex error grow the row in height rather than widen the dialog.
	 */
	private Label m_LblInfoText;
	/** direction pane */
	private Group m_GrpDirection;
	/**
	 * Both direction radios sit in one Group, so SWT keeps at most one selected through clicks;
	 * restoreDialogState still sets both explicitly because setSelection does not deselect
	 * siblings.
	 */
	private Button m_BtnRadioDirectionForward;
	private Button m_BtnRadioDirectionBackwards;
	private Button m_BtnCheckDirectionWrapSearch;
	/** options pane */
	private Group m_GrpOptions;
	/**
	 * Case sensitivity is the only check box in the options group; the four buttons below are
	 * radios in the same group and therefore exclude each other.
	 */
	private Button m_BtnCheckOptionsCaseSensitive;
	private Button m_BtnCheckOptionsWholeExpr;
	private Button m_BtnCheckOptionsWholeWord;
	private Button m_BtnCheckOptionsUseRegex;
	private Button m_BtnCheckOptionsUsePart;
	/** button bar buttons */
	private Button m_BtnFind;
	/**
	 * Enabled and disabled together by updateButtonBarButtonEnablements; m_BtnFilter also changes
	 * its label in handleFilterStateChanged.
	 */
	private Button m_BtnCount;
	private Button m_BtnFilter;

	/** reference to a provider whose active ISearchHandler shall be used for search operations */
	private IActiveSearchHandlerProvider m_MyActiveSearchHandlerProvider;
	/** the currently active search handler */
	private ISearchHandler m_MyHandler = null;
	/** contains the infostate currently displayed */
	private int m_iCurrentState = INFO_NOINFO_ID;
	
	/** prevents from unwanted multiple UI updates */
	private boolean m_bStateLocked = false;

	/** contains the last used descriptors, most recent first */
	private final Vector<String> m_LeastUsedDescriptors;

	/**
	 * Constructor creating a new search dialog and setting the provider of ISearchHandlers.
	 * @param myShell the parent shell this dialog is wanted to be displayed upon
	 * @param prov the ISearchHandlerProvider that collects the active handlers
	 */
	public SearchDialog(final Shell myShell, final IActiveSearchHandlerProvider prov) {
		// The parent shell becomes the dialog's parent; Dialog decides the modality from the style
		// set below.
		super(myShell);
		int iOrientation = getDefaultOrientation();
		// Adds title-bar trim and resizing to the default orientation bit; setShellStyle replaces
		// the whole style, so both must be ORed in here.
		iOrientation |= SWT.DIALOG_TRIM | SWT.RESIZE;
		setShellStyle(iOrientation);

		// Hands out the info-row icons; it is disposed in close only after the shell, and with it
		// every label holding these images, is gone.
		this.m_BndlRsrcMngr = new BundleResourceManager("com.prironix.commons.ui"); //$NON-NLS-1$

		// Kept at SAVED_DESCRIPTORS_MAX entries or fewer, with the most recent first, by
		// addLeastUsedDescriptor.
		this.m_LeastUsedDescriptors = new Vector<String>();

		// Only stored here; registration with the provider waits for open(), so a dialog that is
		// never opened never receives handlers.
		m_MyActiveSearchHandlerProvider = prov;
	}

	/**
	 * Returns if there is a currently opened SearchDialog. Else returns null
	 * @return Opened dialog, if there is one
	 */
	public static SearchDialog getInstance() {
		// Set by open() and cleared in close(), so this returns null whenever no dialog is
		// currently open.
		if (s_OpenDialogInstance == null) {
			return null;
		}
		return s_OpenDialogInstance;
	}

	/**
	 * Creates the entire dialog area. @see Dialog#createDialogArea(Composite)
	 */
	@Override
	protected Control createDialogArea(final Composite parent) {
		// The composite from Dialog comes with standard margins; its layout is replaced to get
		// tighter 3-pixel margins around the tabs and the info row.
		final Composite dialogArea = (Composite) super.createDialogArea(parent);

		final GridLayout dialogAreaLayout = new GridLayout();
		dialogAreaLayout.marginHeight = 3;
		dialogAreaLayout.marginWidth = 3;
		dialogArea.setLayout(dialogAreaLayout);

		// create the dialog content
		createTabs(dialogArea);
		// Created after the tabs so the info row sits below the folder in the single-column grid.
		createInfoRow(dialogArea);

		// Must run after createTabs and createInfoRow, because every listener here dereferences a
		// combo or button those methods create.
		createUIListeners();

		return dialogArea;
	}

	private void createUIListeners() {
		// Each edit of the find text refreshes the button enablement and returns the info row to
		// an initial message, so a result shown for the old text does not remain.
		m_CmbFind.addModifyListener(new ModifyListener() {
			/**
			 * @see org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events.ModifyEvent)
			 */
			@Override
			public void modifyText(final ModifyEvent event) {
				handleFindTextModified();
				handleFindReplaceConfigChanged();
			}
		});

		// tabfolder event bindings
		m_TabFolder.addSelectionListener(new SelectionAdapter() {
			/**
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(final SelectionEvent event) {
				// Shows or hides the replace row to match the selected tab.
				handleActiveTabItemChanged();
			}
		});

		// toggle the options container visibility, pack the shell to fit its content as good as
		// possible
		m_BtnOptions.addSelectionListener(new SelectionAdapter() {
			/**
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(final SelectionEvent event) {
				// Passing true packs the shell, so the dialog grows or shrinks to fit the options
				// area.
				toggleShowOptionsArea(true);
			}
		});

		// Each option selection resets the info row, because a previous result no longer matches
		// the new settings.
		m_BtnCheckOptionsUseRegex.addSelectionListener(new SelectionAdapter() {
			/**
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(final SelectionEvent event) {
				handleFindReplaceConfigChanged();
			}
		});
		m_BtnCheckOptionsUsePart.addSelectionListener(new SelectionAdapter() {
			/**
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(final SelectionEvent event) {
				handleFindReplaceConfigChanged();
			}
		});
		m_BtnCheckOptionsWholeExpr.addSelectionListener(new SelectionAdapter() {
			/**
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(final SelectionEvent event) {
				handleFindReplaceConfigChanged();
			}
		});
		m_BtnCheckOptionsWholeWord.addSelectionListener(new SelectionAdapter() {
			/**
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(final SelectionEvent event) {
				handleFindReplaceConfigChanged();
			}
		});

		// One shared listener for the direction controls and case sensitivity; any change sends
		// the info row back to its initial message.
		final SelectionAdapter configChangedListener = new SelectionAdapter() {
			/**
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(final SelectionEvent event) {
				handleFindReplaceConfigChanged();
			}
		};
		m_BtnRadioDirectionForward.addSelectionListener(configChangedListener);
		m_BtnRadioDirectionBackwards.addSelectionListener(configChangedListener);
		m_BtnCheckDirectionWrapSearch.addSelectionListener(configChangedListener);
		m_BtnCheckOptionsCaseSensitive.addSelectionListener(configChangedListener);

		// WholeExpr, WholeWord and UseRegex already have their own listener above, so a selection
		// on them runs handleFindReplaceConfigChanged twice, with the same outcome each time.
		m_BtnCheckOptionsWholeExpr.addSelectionListener(configChangedListener);
		m_BtnCheckOptionsWholeWord.addSelectionListener(configChangedListener);
		m_BtnCheckOptionsUseRegex.addSelectionListener(configChangedListener);
	}

	/**
	 * Creates the row showing the current state info (image + text).
	 * @param dialogArea mother container
	 */
	private void createInfoRow(final Composite dialogArea) {
		// Grabs the leftover vertical space in the dialog area, since the tab folder above does
		// not, so resizing the shell grows only the info row.
		final Composite infoRow = new Composite(dialogArea, SWT.NONE);
		infoRow.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// The system info colour marks this row as a status area; both labels copy it below
		// because labels otherwise keep their own default background.
		infoRow.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		infoRow.setLayout(new GridLayout(2, false));

		this.m_LblInfoImage = new Label(infoRow, SWT.NONE);
		this.m_LblInfoImage.setBackground(m_LblInfoImage.getParent().getBackground());
		// Top-aligned and not grabbing, so the icon stays at the first line of a wrapped message.
		final GridData infoImageLayoutData = new GridData(SWT.FILL, SWT.TOP, false, false);
		m_LblInfoImage.setLayoutData(infoImageLayoutData);

		// SWT.WRAP lets a long text, e.g. the regex error with the exception message appended,
		// break over several lines.
		this.m_LblInfoText = new Label(infoRow, SWT.WRAP);
		final GridData infoTextLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		infoTextLayoutData.horizontalIndent = 3;
		m_LblInfoText.setLayoutData(infoTextLayoutData);
		m_LblInfoText.setBackground(m_LblInfoText.getParent().getBackground());
	}

	private void createTabs(final Composite dialogArea) {
		// Fills the width but does not grab height, leaving extra height to the info row.
		this.m_TabFolder = new TabFolder(dialogArea, SWT.NONE);
		final GridData tabFolderLayoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
		m_TabFolder.setLayoutData(tabFolderLayoutData);

		// Only the Find tab is created here; its content is the main area built by createMainArea.
		m_FindItem = new TabItem(m_TabFolder, SWT.NONE);
		m_FindItem.setText(Messages.FindReplaceDialog_tabitemlabel_find);
		final Composite mainArea = createMainArea(m_TabFolder);
		m_FindItem.setControl(mainArea);
	}

	private Composite createMainArea(final TabFolder parent) {
		final Composite mainArea = new Composite(parent, SWT.NONE);
		// One column: the text rows on top and the collapsible options area below.
		mainArea.setLayout(new GridLayout(1, false));

		createMainTopArea(mainArea);

		createMainOptionsArea(mainArea);

		return mainArea;
	}

	private void createMainTopArea(final Composite parent) {
		final Composite topArea = new Composite(parent, SWT.NONE);
		topArea.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		// Two columns give label/combo pairs per row; the options button then takes the first cell
		// of the third row.
		topArea.setLayout(new GridLayout(2, false));

		Label lblFind = new Label(topArea, SWT.NONE);
		lblFind.setText(Messages.FindReplaceDialog_label_find);
		final GridData lblFindLayoutData = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		lblFind.setLayoutData(lblFindLayoutData);
		// An editable drop-down combo; its items are replaced with the recent descriptors by
		// addLeastUsedDescriptor.
		m_CmbFind = new Combo(topArea, SWT.NONE);
		final GridData cmbFindLayoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		m_CmbFind.setLayoutData(cmbFindLayoutData);

		m_LblReplace = new Label(topArea, SWT.NONE);
		m_LblReplace.setText(Messages.FindReplaceDialog_label_replace);
		final GridData lblReplaceLayoutData = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		m_LblReplace.setLayoutData(lblReplaceLayoutData);
		m_CmbReplace = new Combo(topArea, SWT.NONE);
		final GridData cmbReplaceLayoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		m_CmbReplace.setLayoutData(cmbReplaceLayoutData);

		m_BtnOptions = new Button(topArea, SWT.NONE);
		m_BtnOptions.setText(Messages.FindReplaceDialog_buttonlabel_showoptions);
		m_BtnOptions.setToolTipText(Messages.FindReplaceDialog_buttontooltip_showoptions);
	}

	private void createMainOptionsArea(final Composite parent) {
		this.m_OptionsArea = new Composite(parent, SWT.NONE);
		final GridData optionsAreaLayoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
		// exclude and visibility start in step and are always flipped together by
		// toggleShowOptionsArea; without exclude the hidden area would still reserve space.
		optionsAreaLayoutData.exclude = true; // initially invisible
		m_OptionsArea.setLayoutData(optionsAreaLayoutData);
		// Two equal-width columns, one for the direction group and one for the options group.
		m_OptionsArea.setLayout(new GridLayout(2, true));
		m_OptionsArea.setVisible(false);

		this.m_GrpDirection = new Group(m_OptionsArea, SWT.NONE);
		m_GrpDirection.setText(Messages.FindReplaceDialog_grouplabel_direction);
		m_GrpDirection.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		m_GrpDirection.setLayout(new GridLayout(1, false));

		this.m_BtnRadioDirectionForward = new Button(m_GrpDirection, SWT.RADIO);
		m_BtnRadioDirectionForward.setText(Messages.FindReplaceDialog_radiobuttonlabel_directionforward);
		// Defaults of forward with wrap on; restoreDialogState overrides them when a saved section
		// exists.
		m_BtnRadioDirectionForward.setSelection(true);
		m_BtnRadioDirectionForward.setToolTipText(Messages.FindReplaceDialog_radiobuttonlabel_directionforward_tooltip);
		this.m_BtnRadioDirectionBackwards = new Button(m_GrpDirection, SWT.RADIO);
		m_BtnRadioDirectionBackwards.setText(Messages.FindReplaceDialog_radiobuttonlabel_directionbackwards);
		m_BtnRadioDirectionBackwards
				.setToolTipText(Messages.FindReplaceDialog_radiobuttonlabel_directionbackwards_tooltip);
		// Check box, so it is independent of the two direction radios above it.
		m_BtnCheckDirectionWrapSearch = new Button(m_GrpDirection, SWT.CHECK);
		m_BtnCheckDirectionWrapSearch.setText(Messages.FindReplaceDialog_checkbuttonlabel_wrapsearch);
		final GridData btnCheckWrapSearchLayoutData = new GridData();
		btnCheckWrapSearchLayoutData.verticalIndent = 5;
		m_BtnCheckDirectionWrapSearch.setLayoutData(btnCheckWrapSearchLayoutData);
		m_BtnCheckDirectionWrapSearch.setSelection(true);
		m_BtnCheckDirectionWrapSearch.setToolTipText(Messages.FindReplaceDialog_checkbuttonlabel_wrapsearch_tooltip);

		this.m_GrpOptions = new Group(m_OptionsArea, SWT.NONE);
		m_GrpOptions.setText(Messages.FindReplaceDialog_grouplabel_options);
		m_GrpOptions.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		m_GrpOptions.setLayout(new GridLayout(1, false));

		// Default match mode; UsePart, WholeExpr, WholeWord and UseRegex are radios sharing
		// m_GrpOptions, so one click selects exactly one of them.
		this.m_BtnCheckOptionsUsePart = new Button(m_GrpOptions, SWT.RADIO);
		m_BtnCheckOptionsUsePart.setText(Messages.FindReplaceDialog_checkbuttonlabel_usepart);
		m_BtnCheckOptionsUsePart.setToolTipText(Messages.FindReplaceDialog_checkbuttonlabel_usepart_tooltip);
		m_BtnCheckOptionsUsePart.setSelection(true);
		this.m_BtnCheckOptionsWholeExpr = new Button(m_GrpOptions, SWT.RADIO);
		m_BtnCheckOptionsWholeExpr.setText(Messages.FindReplaceDialog_checkbuttonlabel_wholeexpression);
		m_BtnCheckOptionsWholeExpr.setToolTipText(Messages.FindReplaceDialog_checkbuttonlabel_wholeexpression_tooltip);
		this.m_BtnCheckOptionsWholeWord = new Button(m_GrpOptions, SWT.RADIO);
		m_BtnCheckOptionsWholeWord.setText(Messages.FindReplaceDialog_checkbuttonlabel_wholeword);
		m_BtnCheckOptionsWholeWord.setToolTipText(Messages.FindReplaceDialog_checkbuttonlabel_wholeword_tooltip);
		this.m_BtnCheckOptionsUseRegex = new Button(m_GrpOptions, SWT.RADIO);
		m_BtnCheckOptionsUseRegex.setText(Messages.FindReplaceDialog_checkbuttonlabel_useregex);
		m_BtnCheckOptionsUseRegex.setToolTipText(Messages.FindReplaceDialog_checkbuttonlabel_useregex_tooltip);
		// Independent check box read alongside whichever match-mode radio is selected.
		this.m_BtnCheckOptionsCaseSensitive = new Button(m_GrpOptions, SWT.CHECK);
		m_BtnCheckOptionsCaseSensitive.setText(Messages.FindReplaceDialog_checkbuttonlabel_casesensitivity);
		m_BtnCheckOptionsCaseSensitive.setToolTipText(Messages.FindReplaceDialog_checkbuttonlabel_casesensitivity_tooltip);
	}

	/**
	 * Returns the first selected tab, or null when the folder reports no selection.
	 */
	private TabItem getActiveTabItem() {
		final TabItem[] selection = m_TabFolder.getSelection();
		if (selection.length > 0) {
			return selection[0];
		}
		return null;
	}

	/**
	 * The null check keeps the update methods from comparing against a missing tab.
	 */
	private void handleActiveTabItemChanged() {
		final TabItem selectedItem = getActiveTabItem();
		if (selectedItem != null) {
			this.updateReplaceRowVisibility(selectedItem);
			this.updateScopeEnablement(selectedItem);
		}
	}

	/**
	 * Reacts on a change of the handled Descriptor text: Updates the enablements of the button bar buttons.
	 */
	private void handleFindTextModified() {
		// Only enablement depends on the text itself; the info message is reset separately by the
		// modify listener.
		updateButtonBarButtonEnablements();
	}

	/**
	 * Updates the enablements of the button bar buttons.
	 */
	private void updateButtonBarButtonEnablements() {
		// Guards against calls that arrive after the widgets are disposed, such as a handler
		// change reported while closing.
		if (m_CmbFind.isDisposed()) {
			return;
		}
		// Find and Count need both text and an active handler. Filter follows them, except that it
		// is left as it is while the handler is filtered, so the cancel-filter button is not
		// disabled by clearing the text.
		if (m_CmbFind.getText().isEmpty() || m_MyHandler == null) {
			m_BtnFind.setEnabled(false);
			m_BtnCount.setEnabled(false);
			if (!this.isCurrentHandlerFiltered()) {
				m_BtnFilter.setEnabled(false);
			}
		} else {
			m_BtnFind.setEnabled(true);
			m_BtnCount.setEnabled(true);
			m_BtnFilter.setEnabled(true);
		}
	}

	/**
	 * Shows the initial info again after a configuration change
	 */
	private void handleFindReplaceConfigChanged() {
		showInitialInfo();
	}

	/**
	 * Shows initial / (filtered || no descriptor || no active handler) info
	 */
	private void showInitialInfo() {
		// Null before createDialogArea has run and disposed after close; either way there is no
		// info row to update.
		if (this.m_CmbFind == null || this.m_CmbFind.isDisposed()) {
			return;
		}

		this.updateButtonBarButtonEnablements();

		// Priority: no handler gives a warning, then an active filter, then empty text, then the
		// ready message. E.g. a filtered handler with an empty find field shows the filter
		// message.
		if (this.m_MyHandler == null) {
			this.showInfo(
					this.m_BndlRsrcMngr.getBundleImage("icons/searching/warn.png"), INFO_INITIAL_NOACTIVESEARCHHANDLER_TEXT, INFO_INITIAL_NOACTIVESEARCHHANDLER); //$NON-NLS-1$
		} else {
			if (this.isCurrentHandlerFiltered()) {
				this.showInfo(
						this.m_BndlRsrcMngr.getBundleImage("icons/searching/info.png"), INFO_RESULT_FILTER_OK_TEXT, INFO_RESULT_FILTER_OK_ID); //$NON-NLS-1$
			} else if (m_CmbFind.getText().isEmpty()) {
				this.showInfo(
						this.m_BndlRsrcMngr.getBundleImage("icons/searching/info.png"), INFO_INITIAL_NODESCRIPTOR_TEXT, INFO_INITIAL_NODESCRIPTOR_ID); //$NON-NLS-1$
			} else {
				this.showInfo(
						this.m_BndlRsrcMngr.getBundleImage("icons/searching/info.png"), INFO_INITIAL_TEXT, INFO_INITIAL_ID); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Shows the given image and text in the info row and remembers the new info state.
	 * Does nothing while the state is locked.
	 */
	private void showInfo(final Image newImg, final String strNewText, final int iNewState) {
		// While locked, neither the state id nor the widgets change, so m_iCurrentState keeps the
		// id of the message still shown.
		if (this.m_bStateLocked) return;
		
		// The state is stored before drawing because handleFind reads it on the next call to tell
		// "no match" from "no more matches".
		m_iCurrentState = iNewState;

		// The image is swapped only for a different instance; update() repaints the label at once
		// instead of waiting for the event loop, which matters when a blocking handler call
		// follows.
		if (m_LblInfoImage.getImage() != newImg) {
			m_LblInfoImage.setImage(newImg);
			m_LblInfoImage.update();
		}
		
		m_LblInfoText.setText(strNewText);
		// Re-layout of the row so a wrapped text of a different length gets the right height.
		m_LblInfoText.getParent().layout();
	}

	private void updateReplaceRowVisibility(final TabItem activeTabItem) {
		// Identity comparison with the replace tab item; any other tab, including the Find tab,
		// hides the replace label and combo.
		if (activeTabItem == this.m_ReplaceItem) {
			m_LblReplace.setVisible(true);
			m_CmbReplace.setVisible(true);
		} else {
			m_LblReplace.setVisible(false);
			m_CmbReplace.setVisible(false);
		}
	}

	/**
	 * Called on every tab change; it has no controls to update.
	 */
	private void updateScopeEnablement(final TabItem activeTabItem) {
		// no scope controls yet
	}

	/**
	 * Keeps the history most recent first, without duplicates and with at most five entries. E.g.
	 * [a,b,c,d,e] plus "c" becomes [c,a,b,d,e], and [a,b,c,d,e] plus "f" drops e to become
	 * [f,a,b,c,d].
	 */
	private void addLeastUsedDescriptor(final String strDesc) {
		// A null descriptor, which createDescriptor returns for a disabled or disposed combo, is
		// ignored.
		if (strDesc == null) return;
		
		if (m_LeastUsedDescriptors.contains(strDesc)) {
			m_LeastUsedDescriptors.remove(strDesc);
		}
		// Trims before inserting, so after the add the size is SAVED_DESCRIPTORS_MAX or fewer.
		if (m_LeastUsedDescriptors.size() >= SearchDialog.SAVED_DESCRIPTORS_MAX) {
			m_LeastUsedDescriptors.remove(m_LeastUsedDescriptors.size() - 1);
		}
		m_LeastUsedDescriptors.add(0, strDesc);

		if (m_CmbFind != null && !m_CmbFind.isDisposed()) {
			// setItems and select fire ModifyEvents on the combo; the lock makes the resulting
			// showInitialInfo calls no-ops, so the result message the caller just showed stays
			// visible.
			m_bStateLocked = true;
			
			// The array is sized to the vector, so toArray fills it in place.
			final String[] descs = new String[this.m_LeastUsedDescriptors.size()];
			m_CmbFind.setItems(this.m_LeastUsedDescriptors.toArray(descs));
			
			if (!m_LeastUsedDescriptors.isEmpty()) {
				// Puts the entry just used, now at index 0, back into the text field after
				// setItems.
				m_CmbFind.select(0);
			}
			
			m_bStateLocked = false;
		}
	}

	/**
	 * Shows / hides the area where the options are displayed.
	 * @param bPackShell if the shell should be packed bacause this call
	 */
	private void toggleShowOptionsArea(final boolean bPackShell) {
		// The new state is derived from the widget's current visibility, so successive calls
		// alternate between showing and hiding.
		final boolean bSetVisible = !m_OptionsArea.isVisible();
		m_OptionsArea.setVisible(bSetVisible);
		final GridData gd = (GridData) m_OptionsArea.getLayoutData();
		// Kept in step with visibility so the grid reclaims the space of a hidden area.
		gd.exclude = !bSetVisible;

		if (bSetVisible) {
			m_BtnOptions.setText(Messages.FindReplaceDialog_buttonlabel_hideoptions);
			m_BtnOptions.setToolTipText(Messages.FindReplaceDialog_buttontooltip_hideoptions);
		} else {
			m_BtnOptions.setText(Messages.FindReplaceDialog_buttonlabel_showoptions);
			m_BtnOptions.setToolTipText(Messages.FindReplaceDialog_buttontooltip_showoptions);
		}

		if (bPackShell) {
			// Resizes the shell to its preferred size; restoreDialogState passes false and leaves
			// the first sizing to the window.
			this.getShell().pack();
		}
	}

	/**
	 * The same button filters or cancels, so its label follows the handler's filtered state before
	 * the enablements are recomputed.
	 */
	private void handleFilterStateChanged() {
		if (isCurrentHandlerFiltered()) {
			m_BtnFilter.setText(Messages.FindReplaceDialog_buttonlabel_cancelfilter);
		} else {
			m_BtnFilter.setText(Messages.FindReplaceDialog_buttonlabel_filter);
		}
		updateButtonBarButtonEnablements();
	}

	/**
	 * React on potential changes of the isFiltered states of active handlers
	 * implementation: update the filter button label and the button enablements
	 */
	@Override
	public void filterModified(final ISearchHandler causingHandler) {
		// Notifications about any handler other than the active one are ignored, since the buttons
		// describe only the active handler.
		if (causingHandler == m_MyHandler) {
			handleFilterStateChanged();
		}
	}

	private void handleFind() {
		// Without a handler the button is disabled, but buttonPressed can still dispatch here, so
		// this returns without touching the info row.
		if (this.m_MyHandler == null) { // no active handler
			return;
		}

		// Captured before the progress message overwrites m_iCurrentState; the branch after the
		// search needs the earlier result.
		final int iOldState = this.m_iCurrentState;

		// An active filter is cancelled before searching.
		if (isCurrentHandlerFiltered()) {
			handleFilterCancel();
		}

		this.showInfo(
				this.m_BndlRsrcMngr.getBundleImage("icons/searching/progress.png"), INFO_PROGRESS_FIND_TEXT, INFO_PROGRESS_FIND_ID); //$NON-NLS-1$

		final SearchConfiguration config = this.createConfiguration();

		// check the regex before executing the operation
		try {
			// Called only to compile the pattern; the result is discarded. A bad regex is reported
			// without calling the handler and without adding the text to the history.
			config.getFindPattern();
		} catch (final PatternSyntaxException e) {
			// The exception message is appended so the info row shows where the pattern failed.
			final String strMsg = INFO_RESULT_INVALIDREGEX_TEXT + e.getMessage();
			this.showInfo(
					this.m_BndlRsrcMngr.getBundleImage("icons/searching/error.png"), strMsg, INFO_RESULT_INVALIDREGEX_ID); //$NON-NLS-1$
			return;
		}

		final boolean bFoundNextNode = this.m_MyHandler.find(config);
		if (!bFoundNextNode) {
			final Image img;
			final String infotext;
			final int resultId;
			// A miss after a hit (110) or after an earlier "no more matches" (112) shows 112; any
			// other state shows 111. E.g. hit, miss, miss gives 110, 112, 112, while editing the
			// text resets to an initial id so the next miss gives 111.
			if (iOldState == INFO_RESULT_FIND_OK_ID || iOldState == INFO_RESULT_FIND_NOMOREMATCHES_ID) {
				// findings before, but no more matches
				img = this.m_BndlRsrcMngr.getBundleImage("icons/searching/info.png"); //$NON-NLS-1$
				infotext = INFO_RESULT_FIND_NOMOREMATCHES_TEXT;
				resultId = INFO_RESULT_FIND_NOMOREMATCHES_ID;
			} else {
				// no first one found
				img = this.m_BndlRsrcMngr.getBundleImage("icons/searching/info.png"); //$NON-NLS-1$
				infotext = INFO_RESULT_FIND_NOMATCH_TEXT;
				resultId = INFO_RESULT_FIND_NOMATCH_ID;
			}

			this.showInfo(img, infotext, resultId);
		} else {
			this.showInfo(
					this.m_BndlRsrcMngr.getBundleImage("icons/searching/info.png"), INFO_RESULT_FIND_OK_TEXT, INFO_RESULT_FIND_OK_ID); //$NON-NLS-1$
		}

		// The descriptor is recorded whether or not anything was found.
		this.addLeastUsedDescriptor(config.getDescriptor());
	}

	private void handleCount() {
		if (this.m_MyHandler == null) { // no active handler
			return;
		}

		// As in handleFind, an active filter is cancelled before counting.
		if (this.isCurrentHandlerFiltered()) {
			this.handleFilterCancel();
		}

		this.showInfo(
				this.m_BndlRsrcMngr.getBundleImage("icons/searching/progress.png"), INFO_PROGRESS_COUNT_TEXT, INFO_PROGRESS_COUNT_ID); //$NON-NLS-1$

		final SearchConfiguration config = this.createConfiguration();

		// check the regex before executing the operation
		try {
			config.getFindPattern();
		} catch (final PatternSyntaxException e) {
			final String strMsg = INFO_RESULT_INVALIDREGEX_TEXT + e.getMessage();
			this.showInfo(
					this.m_BndlRsrcMngr.getBundleImage("icons/searching/error.png"), strMsg, INFO_RESULT_INVALIDREGEX_ID); //$NON-NLS-1$
			return;
		}

		// The handler returns the match count; showResultsCore turns it into a message.
		final int iCount = this.m_MyHandler.count(config);
		this.showResultsCore(iCount);

		this.addLeastUsedDescriptor(config.getDescriptor());
	}

	/**
	 * Shows the count result in the currently opened dialog.
	 * @param iCount number of matches
	 */
	public void showResults(final int iCount) {
		// Forwards to the instance recorded by open(), not to this object.
		s_OpenDialogInstance.showResultsCore(iCount);
	}

	private void showResultsCore(final int iCount) {
		final Image img;
		final String infotext;
		final int resultId;
		// 0 selects the no-match text and 1 the single-match text; any other value, e.g. 7, gives
		// "7" followed by the multiple-match text.
		if (iCount == 0) {
			img = this.m_BndlRsrcMngr.getBundleImage("icons/searching/info.png"); //$NON-NLS-1$
			infotext = INFO_RESULT_COUNT_NOMATCH_TEXT;
			resultId = INFO_RESULT_COUNT_NOMATCH_ID;
		} else if (iCount == 1) {
			img = this.m_BndlRsrcMngr.getBundleImage("icons/searching/info.png"); //$NON-NLS-1$
			infotext = INFO_RESULT_COUNT_SINGLEMATCH_TEXT;
			resultId = INFO_RESULT_COUNT_SINGLEMATCH_ID;
		} else {
			img = this.m_BndlRsrcMngr.getBundleImage("icons/searching/info.png"); //$NON-NLS-1$
			infotext = iCount + INFO_RESULT_COUNT_MULTIPLEMATCH_TEXT;
			resultId = INFO_RESULT_COUNT_MULTIPLEMATCH_ID;
		}

		this.showInfo(img, infotext, resultId);
	}

	/**
	 * Does not check for an existing filter; the Filter button's branch in buttonPressed decides
	 * between filtering and cancelling.
	 */
	private void handleFilter() {
		if (this.m_MyHandler == null) { // no active handler
			return;
		}

		this.showInfo(
				this.m_BndlRsrcMngr.getBundleImage("icons/searching/progress.png"), INFO_PROGRESS_FILTER_TEXT, INFO_PROGRESS_FILTER_ID); //$NON-NLS-1$

		final SearchConfiguration config = this.createConfiguration();

		// check the regex before executing the operation
		try {
			config.getFindPattern();
		} catch (final PatternSyntaxException e) {
			final String strMsg = INFO_RESULT_INVALIDREGEX_TEXT + e.getMessage();
			this.showInfo(
					this.m_BndlRsrcMngr.getBundleImage("icons/searching/error.png"), strMsg, INFO_RESULT_INVALIDREGEX_ID); //$NON-NLS-1$
			return;
		}

		// The dialog passes itself as the IFilterCallback, so the handler can report later filter
		// changes through filterModified.
		this.m_MyHandler.filter(config, this);

		this.addLeastUsedDescriptor(config.getDescriptor());

		// The result message is shown right after the call; the button label is then taken from
		// the handler's own isFiltered state.
		this.showInfo(
				this.m_BndlRsrcMngr.getBundleImage("icons/searching/info.png"), INFO_RESULT_FILTER_OK_TEXT, INFO_RESULT_FILTER_OK_ID); //$NON-NLS-1$
		this.handleFilterStateChanged();
	}

	private void handleFilterCancel() {
		if (this.m_MyHandler == null) { // no active handler
			return;
		}
		this.showInfo(
				this.m_BndlRsrcMngr.getBundleImage("icons/searching/progress.png"), INFO_PROGRESS_CANCELFILTER_TEXT, INFO_PROGRESS_CANCELFILTER_ID); //$NON-NLS-1$

		// Cancelling sits between two showInfo calls, so the progress text is visible while
		// cancelFiltering runs.
		this.m_MyHandler.cancelFiltering();
		this.showInfo(
				this.m_BndlRsrcMngr.getBundleImage("icons/searching/info.png"), INFO_RESULT_CANCELFILTER_OK_TEXT, INFO_RESULT_CANCELFILTER_OK_ID); //$NON-NLS-1$
		// Switches the button back to "Filter" when the handler reports that it is no longer
		// filtered.
		this.handleFilterStateChanged();
	}

	private Direction createDirection() {
		Direction dir = null;
		// Null when the direction group is gone; otherwise forward comes from the radio, and wrap
		// counts only when its check box is both enabled and selected.
		if (m_GrpDirection != null && !m_GrpDirection.isDisposed()) {
			final boolean bDirectionForward = m_BtnRadioDirectionForward.getSelection();
			final boolean bWrapSearch = m_BtnCheckDirectionWrapSearch.getEnabled()
					&& m_BtnCheckDirectionWrapSearch.getSelection();
			dir = new Direction(bDirectionForward, bWrapSearch);
		}
		return dir;
	}

	private int createScope() {
		// Scope is a constant value passed to SearchConfiguration.
		return 1; // no scope controls in the dialog yet
	}

	private Options createOptions() {
		Options res = null;
		// Null when the options group is gone. Each flag needs its control enabled as well as
		// selected, so a disabled but checked control reads as false.
		if (m_GrpOptions != null && !m_GrpOptions.isDisposed()) {
			final boolean bCaseSensitive = m_BtnCheckOptionsCaseSensitive.getEnabled()
					&& m_BtnCheckOptionsCaseSensitive.getSelection();
			final boolean bWholeExpression = m_BtnCheckOptionsWholeExpr.getEnabled()
					&& m_BtnCheckOptionsWholeExpr.getSelection();
			final boolean bWholeWord = m_BtnCheckOptionsWholeWord.getEnabled() && m_BtnCheckOptionsWholeWord.getSelection();
			final boolean bUseRegex = m_BtnCheckOptionsUseRegex.getEnabled() && m_BtnCheckOptionsUseRegex.getSelection();
			// m_BtnCheckOptionsUsePart is not part of the options
			res = new Options(bCaseSensitive, bWholeExpression, bWholeWord, bUseRegex);
		}
		return res;
	}

	private String createDescriptor() {
		String strDescr = null;
		// Null for a missing, disposed or disabled combo; an empty string is returned as is.
		if (m_CmbFind != null && !m_CmbFind.isDisposed() && m_CmbFind.isEnabled()) {
			strDescr = m_CmbFind.getText();
		}
		return strDescr;
	}

	private String createReplace() {
		String strReplace = null;
		// Same rule as for the descriptor: null unless the replace combo exists, is not disposed
		// and is enabled.
		if (m_CmbReplace != null && !m_CmbReplace.isDisposed() && m_CmbReplace.isEnabled()) {
			strReplace = m_CmbReplace.getText();
		}
		return strReplace;
	}

	/**
	 * Reads the current widget values each time it is called, so it must be called while the
	 * controls still exist, as handleFind and saveDialogState do.
	 */
	private SearchConfiguration createConfiguration() {
		final Direction dir = this.createDirection();
		final int scope = this.createScope();
		final Options opt = this.createOptions();
		final String strDescriptor = this.createDescriptor();
		final String strReplace = this.createReplace();
		return new SearchConfiguration(dir, scope, opt, strDescriptor, strReplace);
	}

	private boolean isCurrentHandlerFiltered() {
		// Reads the field once so the null check and the isFiltered call act on the same handler.
		final ISearchHandler handler = m_MyHandler;
		if (handler != null && handler.isFiltered()) {
			return true;
		}
		return false;
	}

	/**
	 * Sets the dialog's title
	 * @see org.eclipse.jface.window.Window#configureShell(Shell)
	 */
	@Override
	protected void configureShell(final Shell shell) {
		// Sets the shell title, then lets Window do its own shell setup.
		shell.setText(Messages.FindReplaceDialog_shelltitle);
		super.configureShell(shell);
	}

	public void show() {
		// Activates the shell and moves focus to the find combo so typing starts a new search.
		if (!this.getShell().isDisposed()) {
			this.getShell().setActive();
		}
		if (m_CmbFind != null && !m_CmbFind.isDisposed()) {
			m_CmbFind.setFocus();
		}
	}

	/**
	 * @see org.eclipse.jface.window.Window#close()
	 */
	@Override
	public boolean close() {
		// Unregisters first so the provider stops pushing handlers, then saves while the widgets
		// still exist; clearing the static field lets the next open() become the instance.
		this.m_MyActiveSearchHandlerProvider.unregister(this);
		this.saveDialogState();

		m_MyHandler = null;
		m_MyActiveSearchHandlerProvider = null;
		SearchDialog.s_OpenDialogInstance = null;
		// Window.close disposes the shell; the bundle images are disposed only when that
		// succeeded, because until then the labels may still show them.
		final boolean bClosed = super.close();
		if (bClosed) {
			// Images handed out by m_BndlRsrcMngr are disposed once the widgets are gone.
			this.m_BndlRsrcMngr.dispose();
		}
		return bClosed;
	}

	/**
	 * Opens the dialog, or brings the already opened one to front.
	 * 
	 * @see org.eclipse.jface.window.Window#open()
	 * @see org.eclipse.jface.dialogs.Dialog#open()
	 * @return int
	 */
	@Override
	public int open() {
		// The first opener records itself and registers before super.open(). A handler pushed
		// during registration is stored even though there is no shell yet, and restoreDialogState
		// later shows its state.
		if (SearchDialog.s_OpenDialogInstance == null) {
			SearchDialog.s_OpenDialogInstance = this;
			this.m_MyActiveSearchHandlerProvider.register(this);
			return super.open();
		}
		// A second open() brings the existing dialog forward and returns CANCEL without creating a
		// shell for this object.
		s_OpenDialogInstance.show();
		return Dialog.CANCEL;
	}

	/**
	 * Handle the button press events.
	 * @see org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
	 */
	@Override
	protected void buttonPressed(final int iBtnID) {
		// The Close button uses CLOSE_ID and is handled like OK; the custom ids run inside
		// BusyIndicator, so a busy cursor shows while the handler works synchronously.
		if (iBtnID == IDialogConstants.OK_ID || iBtnID == IDialogConstants.CLOSE_ID) {
			this.okPressed();
		} else if (iBtnID == IDialogConstants.CANCEL_ID) {
			this.cancelPressed();
		} else if (iBtnID == SearchDialog.BUTTON_FIND_ID) {
			BusyIndicator.showWhile(Display.getCurrent(), new Runnable() {
				/**
				 * @see java.lang.Runnable#run()
				 */
				@Override
				public void run() {
					SearchDialog.this.handleFind();
				}
			});
		} else if (iBtnID == SearchDialog.BUTTON_COUNT_ID) {
			BusyIndicator.showWhile(Display.getCurrent(), new Runnable() {
				/**
				 * @see java.lang.Runnable#run()
				 */
				@Override
				public void run() {
					SearchDialog.this.handleCount();
				}
			});
		} else if (iBtnID == SearchDialog.BUTTON_FILTER_ID) {
			BusyIndicator.showWhile(Display.getCurrent(), new Runnable() {
				/**
				 * @see java.lang.Runnable#run()
				 */
				@Override
				public void run() {
					// Filter button toggle: a filtered handler is unfiltered, an unfiltered one is
					// filtered, and nothing happens without a handler.
					if (SearchDialog.this.m_MyHandler != null) {
						if (SearchDialog.this.isCurrentHandlerFiltered()) {
							SearchDialog.this.handleFilterCancel();
						} else {
							SearchDialog.this.handleFilter();
						}
					}
				}
			});
		}
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createButton(org.eclipse.swt.widgets.Composite, int, String,
	 * boolean)
	 */
	@Override
	protected Button createButton(final Composite parent, final int id, final String strLabel,
			final boolean bDefaultButton) {
		// take one column away from the button bar when it has {@link #BUTTONAREA_NUM_COLUMNS} columns
		final GridLayout parentLayout = (GridLayout) parent.getLayout();
		// Dialog.createButton adds one column per button, so capping at three before each call
		// wraps the bar into rows of three: find, count and filter fill the first row; two fillers
		// and close fill the second.
		if (parentLayout.numColumns == BUTTONAREA_NUM_COLUMNS) {
			parentLayout.numColumns--;
		}

		// normal button creation
		return super.createButton(parent, id, strLabel, bDefaultButton);
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		// create default button
		m_BtnFind = createButton(parent, SearchDialog.BUTTON_FIND_ID, Messages.FindReplaceDialog_buttonlabel_find,
				/* default button? */true);
		// Find is the default button, so Enter in the find combo triggers a search.
		m_BtnFind.setToolTipText(Messages.FindReplaceDialog_buttontooltip_find);

		m_BtnCount = createButton(parent, SearchDialog.BUTTON_COUNT_ID, Messages.FindReplaceDialog_buttonlabel_count,
				/* default button? */false);
		m_BtnCount.setToolTipText(Messages.FindReplaceDialog_buttontooltip_count);

		m_BtnFilter = createButton(parent, SearchDialog.BUTTON_FILTER_ID,
				Messages.FindReplaceDialog_buttonlabel_filter, /* default button? */false);
		m_BtnFilter.setToolTipText(Messages.FindReplaceDialog_buttontooltip_filter);

		// create invisible filler buttons
		final int ID_FILLER1 = -99;
		// Invisible but not excluded, so the fillers still occupy two grid cells and push the
		// Close button into the third column of the second row.
		Button btnFiller = createButton(parent, ID_FILLER1, "", /* default button? */false);
		btnFiller.setVisible(false);

		final int ID_FILLER2 = -98;
		btnFiller = createButton(parent, ID_FILLER2, "", /* default button? */false);
		btnFiller.setVisible(false);

		// create button to close the dialog
		createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.CLOSE_LABEL, false);
	}

	/*
	 * @see org.eclipse.jface.dialogs.Dialog#createContents(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createContents(final Composite parent) {
		// Restoring must follow super.createContents, which builds both the dialog area and the
		// button bar, because the restore refreshes the buttons' enablement and label.
		final Control ctrl = super.createContents(parent);
		this.restoreDialogState();
		return ctrl;
	}

	/*
	 * @see
	 * org.eclipse.jface.window.Window#handleShellCloseEvent()
	 */
	@Override
	protected void handleShellCloseEvent() {
		// Images handed out by m_BndlRsrcMngr are disposed in close.
		super.handleShellCloseEvent();
	}

	/**
	 * Reads the current values of the search dialog area from the plu-gin's dialog settings
	 */
	private void restoreDialogState() {
		// If the section is missing, the widgets keep the defaults set while building the options
		// area.
		final IDialogSettings rootDiaSettings = Activator.getDefault().getDialogSettings();
		IDialogSettings mySettings = rootDiaSettings.getSection(SearchDialog.DIALOGSETTINGS_SECTION_NAME);
		if (mySettings != null) {
			
			// Walks from the oldest index down to 0, and each entry is pushed to the front, so the
			// order is rebuilt unchanged. E.g. saved 0="x", 1="y" adds y, then x, giving [x,y];
			// missing indices are skipped.
			for (int i = SAVED_DESCRIPTORS_MAX - 1; i >= 0; i--) {
				final String strCurDesc = mySettings.get(SearchDialog.DIALOGSETTINGS_KEY_DESC_LEASTUSED + i);
				if (strCurDesc != null) {
					addLeastUsedDescriptor(strCurDesc);
				}
			}
			
			// The saved text overrides the entry that addLeastUsedDescriptor put into the combo.
			final String strDesc = mySettings.get(SearchDialog.DIALOGSETTINGS_KEY_DESC);
			if (strDesc != null) {
				m_CmbFind.setText(strDesc);
			}
			// An absent key reads as false, so a section without these keys leaves the options
			// collapsed and the flags cleared.
			final boolean bOpenOptions = mySettings.getBoolean(SearchDialog.DIALOGSETTINGS_KEY_OPENOPTIONS);
			if (bOpenOptions) {
				// The area starts hidden, so one toggle opens it; false skips packing because the
				// window has not yet been sized.
				this.toggleShowOptionsArea(false);
			}
			final boolean bForward = mySettings.getBoolean(SearchDialog.DIALOGSETTINGS_KEY_DIRECTION_FORWARD);
			if (bForward) {
				m_BtnRadioDirectionForward.setSelection(true);
				m_BtnRadioDirectionBackwards.setSelection(false);
			} else {
				m_BtnRadioDirectionForward.setSelection(false);
				m_BtnRadioDirectionBackwards.setSelection(true);
			}
			final boolean bWrapSearch = mySettings.getBoolean(SearchDialog.DIALOGSETTINGS_KEY_DIRECTION_WRAPSEARCH);
			m_BtnCheckDirectionWrapSearch.setSelection(bWrapSearch);
			final boolean bOptCaseSensitive = mySettings
					.getBoolean(SearchDialog.DIALOGSETTINGS_KEY_OPTIONS_CASESENSITIVE);
			m_BtnCheckOptionsCaseSensitive.setSelection(bOptCaseSensitive);
			final boolean bOptWholeExpression = mySettings
					.getBoolean(SearchDialog.DIALOGSETTINGS_KEY_OPTIONS_WHOLEEXPRESSION);
			m_BtnCheckOptionsWholeExpr.setSelection(bOptWholeExpression);
			final boolean bOptWholeWord = mySettings.getBoolean(SearchDialog.DIALOGSETTINGS_KEY_OPTIONS_WHOLEWORD);
			m_BtnCheckOptionsWholeWord.setSelection(bOptWholeWord);
			final boolean bOptUseRegex = mySettings.getBoolean(SearchDialog.DIALOGSETTINGS_KEY_OPTIONS_USEDESCASREGEX);
			m_BtnCheckOptionsUseRegex.setSelection(bOptUseRegex);
			final boolean bOptUsePart = mySettings.getBoolean(SearchDialog.DIALOGSETTINGS_KEY_OPTIONS_USEPART);
			m_BtnCheckOptionsUsePart.setSelection(bOptUsePart);
		}

		// reevaluate dialog controls
		this.handleActiveTabItemChanged();
		// Refreshed in this order: replace row, button enablements, filter label, then the initial
		// info, which depends on the handler and text set above.
		this.handleFindTextModified();
		this.handleFilterStateChanged();
		this.handleFindReplaceConfigChanged(); // initial info handling
		
		// Focus goes to the find combo so typing can start at once.
		m_CmbFind.setFocus();
	}

	/**
	 * Stores the current values of the search dialog area to the plu-gin's dialog settings
	 */
	private void saveDialogState() {
		// Called from close before super.close(), while every widget read here still exists.
		final IDialogSettings rootDiaSettings = Activator.getDefault().getDialogSettings();
		IDialogSettings mySettings = rootDiaSettings.getSection(SearchDialog.DIALOGSETTINGS_SECTION_NAME);
		// Built before writing so the saved flags follow the same enabled-and-selected rule as a
		// search.
		final SearchConfiguration config = this.createConfiguration();
		if (mySettings == null) {
			// The section is created on the first save and reused afterwards.
			mySettings = rootDiaSettings.addNewSection(SearchDialog.DIALOGSETTINGS_SECTION_NAME);
		}
		// Writes indices 0 to size-1, matching the prefix-plus-index keys read by
		// restoreDialogState.
		for (int i = 0; i < m_LeastUsedDescriptors.size(); i++) {
			mySettings.put(SearchDialog.DIALOGSETTINGS_KEY_DESC_LEASTUSED + i, this.m_LeastUsedDescriptors.get(i));
		}		
		mySettings.put(SearchDialog.DIALOGSETTINGS_KEY_DESC, config.getDescriptor());
		// Saves the widget's visibility, so the options area reopens in the same state.
		mySettings.put(SearchDialog.DIALOGSETTINGS_KEY_OPENOPTIONS, m_OptionsArea.isVisible());
		mySettings.put(SearchDialog.DIALOGSETTINGS_KEY_DIRECTION_FORWARD, config.getDirection().searchForward());
		mySettings.put(SearchDialog.DIALOGSETTINGS_KEY_DIRECTION_WRAPSEARCH, config.getDirection().wrapSearch());
		mySettings.put(SearchDialog.DIALOGSETTINGS_KEY_OPTIONS_CASESENSITIVE, config.getOptions().isCaseSensitive());
		mySettings
				.put(SearchDialog.DIALOGSETTINGS_KEY_OPTIONS_WHOLEEXPRESSION, config.getOptions().matchWholeExpression());
		mySettings.put(SearchDialog.DIALOGSETTINGS_KEY_OPTIONS_WHOLEWORD, config.getOptions().matchWholeWord());
		mySettings.put(SearchDialog.DIALOGSETTINGS_KEY_OPTIONS_USEDESCASREGEX, config.getOptions()
				.useDescriptorAsRegex());
		// Read directly from the radio because the UsePart choice is not part of Options.
		mySettings.put(SearchDialog.DIALOGSETTINGS_KEY_OPTIONS_USEPART, m_BtnCheckOptionsUsePart.getSelection());
	}

	public void setActiveSearchHandler(final ISearchHandler searchHandler) {
		// Identity check: setting the same handler again changes nothing and redraws nothing.
		if (searchHandler == m_MyHandler) {
			return;
		}

		this.m_MyHandler = searchHandler;

		// Before the shell exists there is nothing to redraw; restoreDialogState performs the same
		// refresh once the contents are built. A null handler shows the no-handler warning.
		if (this.getShell() != null) {
			// new handler has been set (or has been removed)
			this.handleFilterStateChanged();
			this.showInitialInfo();
		}
	}

	/**
	 * Closes the dialog as if it was cancelled
	 */
	public void closeDialog() {
		// cancelPressed sets the return code to CANCEL and calls close(), which runs the
		// unregistering and saving above.
		this.cancelPressed();
	}
	


}
