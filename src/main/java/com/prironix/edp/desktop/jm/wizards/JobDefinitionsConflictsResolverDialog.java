/*
 * Shows one import conflict for a single job definition and lets the user override it, ignore it,
 * duplicate it under a generated name or duplicate it under a typed name. The chosen option, the
 * new name and whether to apply the choice to the remaining conflicts are kept in fields. The
 * caller reads them through getSelect, getNewName and canResolveNextConflicts after open returns.
 * The only bar button is OK with id 0, so open returns Dialog.OK when it is pressed and -1 when
 * the shell is closed or Esc is released. Listeners are attached only after both the dialog area
 * and the button bar exist, because they enable and disable the OK button.
 */
package com.prironix.edp.desktop.jm.wizards;

import com.prironix.edp.desktop.jm.Messages;
import com.prironix.edp.desktop.jm.contollers.ImportJobDefinitionData;
import com.prironix.edp.desktop.jm.contollers.ImportJobDefinitionSelect;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IconAndMessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class JobDefinitionsConflictsResolverDialog extends IconAndMessageDialog {

	/* fields static */
	private final static String REGEX_COUNTSUFFIX = ".+\\((\\d+)\\)"; //$NON-NLS-1$
	/**
	 * Matches a name that ends in a number in parentheses, with at least one character before it,
	 * and captures the digits; used to continue an existing count suffix.
	 */
	private final static Pattern PATTERN_COUNTSUFFIX = Pattern.compile(REGEX_COUNTSUFFIX);
	
	// strings of buttons
	private final static String BUTTONLABEL_OVERRIDE = Messages.getInstance().getStaticText(
	      "JobDefinitionsConflictsResolverDialog_buttonlabel_override"); //$NON-NLS-1$
   private final static String BUTTONLABEL_IGNORE = Messages.getInstance().getStaticText(
         "JobDefinitionsConflictsResolverDialog_buttonlabel_ignore"); //$NON-NLS-1$
   private final static String BUTTONLABEL_AUTOMATICDUPLICATE = Messages.getInstance().getStaticText(
         "JobDefinitionsConflictsResolverDialog_buttonlabel_automaticduplicate"); //$NON-NLS-1$
   private final static String BUTTONLABEL_MANUALDUPLICATE = Messages.getInstance().getStaticText(
         "JobDefinitionsConflictsResolverDialog_buttonlabel_manualduplicate"); //$NON-NLS-1$
   private final static String LABEL_NEWNAME = Messages.getInstance().getStaticText(
         "JobDefinitionsConflictsResolverDialog_label_newname"); //$NON-NLS-1$
   
	// button definitions of the button bar of the dialog
	private final static int DEFAULT_BARBUTTONINDEX = 0;
	/**
	 * A single OK button; its array index also serves as its button id and as the return code of
	 * open.
	 */
	private final static String[] DEFAULT_BARBUTTONSLABEL = new String[] {
			IDialogConstants.OK_LABEL
	};
	
	/* fields */
	private final String m_strTitle;
	
	/**
	 * Only read here: its definition's name seeds the suggested name and is the value a manual
	 * name must differ from.
	 */
	private final ImportJobDefinitionData m_ImportJobDefData;
	/**
	 * Fills the checkbox label and hides the checkbox when it is 0.
	 */
	private final int m_iLeftConflicts;
	
	/**
	 * Tracks the selected radio button; the constructor starts it as AUTODUPLICATE to match the
	 * radio selected in createDialogArea.
	 */
	private ImportJobDefinitionSelect m_Select;
	/**
	 * The suggested or typed duplicate name, kept in step with the text field by its modify
	 * listener.
	 */
	private String m_strNewName;
	private boolean m_bResolveNextConflicts;
	
	// widgets of dialog area
	private Button m_RadioOverride;
	private Button m_RadioIgnore;
	
	private Button m_RadioAutoDuplicate;
	private Button m_RadioManualDuplicate;
	private Text m_TextNewName;
	
	private Button m_CheckResolveNextConflicts;
	
	// widgets of button bar
	private Button[] m_BarButtons;

	/* constructors */
	public JobDefinitionsConflictsResolverDialog(
			final Shell shell,
			final String strTitle,
			final ImportJobDefinitionData importJobDefData,
			final int iLeftConflicts) {
		super(shell);
		m_strTitle = strTitle;
		m_ImportJobDefData = importJobDefData;
		m_iLeftConflicts = iLeftConflicts;
		
		m_Select = ImportJobDefinitionSelect.AUTODUPLICATE;
		m_bResolveNextConflicts = false;
		
		// Falls back to the definition's name when the title is null or empty.
		String strJobDefTitle = importJobDefData.getJobDefinition().getTitle();
		if(strJobDefTitle == null || strJobDefTitle.isEmpty()) {
			strJobDefTitle = importJobDefData.getJobDefinition().getName();
		}
		
		// message is the IconAndMessageDialog field that createMessageArea renders, so it must be
		// set before the dialog opens.
		this.message = Messages.getInstance().getStaticText(
				"JobDefinitionsConflictsResolverDialog_message", //$NON-NLS-1$
				strJobDefTitle);
		
		// init member ...
		initNewName(importJobDefData);
	}
	
	/* methods */
	public ImportJobDefinitionSelect getSelect() {
		return m_Select;
	}
	
	public String getNewName() {
		return m_strNewName;
	}
	
	public boolean canResolveNextConflicts() {
		return m_bResolveNextConflicts;
	}

	@Override
	protected Image getImage() {
		// No icon is shown beside the message.
		return null;
	}
	
	@Override
	protected void buttonPressed(final int iButtonId) {
		// The pressed button's id becomes the return code of open; with only the OK button this is
		// 0.
		setReturnCode(iButtonId);
		close();
	}
	
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(m_strTitle);
	}
	
	@Override
	protected void createDialogAndButtonArea(final Composite parent) {
		// Listeners are added after super has built both areas, because their handlers reach
		// m_BarButtons and every widget created there.
		super.createDialogAndButtonArea(parent);
		
		// init listeners
		initListeners();
	}
	
	@Override
	protected Control createDialogArea(final Composite parent) {
		// Adds the message to the parent before the options composite.
		createMessageArea(parent);
		
		final Composite composite = new Composite(parent, SWT.NONE);
		final GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		composite.setLayout(layout);
		
		final GridData data = new GridData(GridData.FILL_BOTH);
		// Spans two columns of the parent grid, so the options sit under the message.
		data.horizontalSpan = 2;
		composite.setLayoutData(data);
		
		// create radio buttons
		m_RadioOverride = new Button(composite, SWT.RADIO);
		m_RadioOverride.setText(BUTTONLABEL_OVERRIDE);
		m_RadioOverride.setSelection(false);
		m_RadioIgnore = new Button(composite, SWT.RADIO);
		m_RadioIgnore.setText(BUTTONLABEL_IGNORE);
		m_RadioIgnore.setSelection(false);
		m_RadioAutoDuplicate = new Button(composite, SWT.RADIO);
		m_RadioAutoDuplicate.setText(BUTTONLABEL_AUTOMATICDUPLICATE);
		m_RadioAutoDuplicate.setSelection(true);
		m_RadioManualDuplicate = new Button(composite, SWT.RADIO);
		m_RadioManualDuplicate.setText(BUTTONLABEL_MANUALDUPLICATE);
		m_RadioManualDuplicate.setSelection(false);
		
		// create new name area
		final Composite newNameComposite = new Composite(composite, SWT.NONE);
		final GridLayout newNameCompLayout = new GridLayout(2, false);
		newNameCompLayout.marginHeight = 0;
		newNameCompLayout.marginLeft = 10; // 10 px = ident the new name composite area
		newNameCompLayout.marginRight = 0;
		newNameComposite.setLayout(newNameCompLayout);
		final GridData newNameCompData = new GridData(SWT.FILL, SWT.FILL, true, false);
		newNameComposite.setLayoutData(newNameCompData);
		
		final Label lblNewName = new Label(newNameComposite, SWT.NONE);
		lblNewName.setText(LABEL_NEWNAME);
		
		m_TextNewName = new Text(newNameComposite, SWT.SINGLE | SWT.BORDER);
		m_TextNewName.setEnabled(false);
		// m_strNewName was already set by initNewName in the constructor, so the field opens
		// showing the suggested name and stays disabled until manual duplicate is chosen.
		m_TextNewName.setText(m_strNewName);
		final GridData newNameData = new GridData(GridData.FILL_HORIZONTAL);
		m_TextNewName.setLayoutData(newNameData);
		
		m_CheckResolveNextConflicts = new Button(composite, SWT.CHECK);
		m_CheckResolveNextConflicts.setText(Messages.getInstance().getStaticText(
				"JobDefinitionsConflictsResolverDialog_buttonlabel_resolvenextconflicts", //$NON-NLS-1$
				m_iLeftConflicts));
		// hide m_CheckResolveNextConflicts when there is no next conflict, because the check
		// wouldn't have any function in this case
		if(0 == m_iLeftConflicts) {
			m_CheckResolveNextConflicts.setVisible(false);
		}
		
		return composite;
	}
	
	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		final int iLen = DEFAULT_BARBUTTONSLABEL.length;
		m_BarButtons = new Button[iLen];
		for(int iIndex = 0; iIndex < iLen; iIndex++) {
			final String strLabel = DEFAULT_BARBUTTONSLABEL[iIndex];
			// The button at DEFAULT_BARBUTTONINDEX becomes the dialog's default button.
			final Button button = createButton(parent, iIndex, strLabel, (iIndex == DEFAULT_BARBUTTONINDEX));
			m_BarButtons[iIndex] = button;
		}
	}
	
	/**
	 * Looks buttons up by index in m_BarButtons; returns null before the bar is built or for an
	 * out-of-range index.
	 */
	protected Button getButton(final int iIndex) {
      final Button button;
      if(null != m_BarButtons && iIndex >= 0 && iIndex < m_BarButtons.length) {
         button = m_BarButtons[iIndex];
      }
      else {
         button = null;
      }
      return button;
	}

	@Override
	protected void handleShellCloseEvent() {
		super.handleShellCloseEvent();
		// -1 is set after super closes the shell, so open never returns Dialog.OK for a window
		// close or Esc, and the caller treats either as a cancel.
		setReturnCode(-1);
	}
	
	private void initNewName(final ImportJobDefinitionData importJobDefData) {
		// Derives the suggested name. 'Report' becomes 'Report(2)'. 'Report(3)' matches, so the
		// count becomes 4 and the cut keeps 9 - 2 - 1 = 6 characters, giving 'Report(4)'. A bare
		// '(3)' does not match and becomes '(3)(2)'. A digit run too large for an int makes
		// Integer.valueOf throw NumberFormatException.
		int iCount = 2;
		String strCurName = importJobDefData.getJobDefinition().getName();
		
		final Matcher countSuffixMatcher = PATTERN_COUNTSUFFIX.matcher(strCurName);
		if(countSuffixMatcher.matches()) {
			final String strCount = countSuffixMatcher.group(1);
			iCount = Integer.valueOf(strCount) + 1;
			// Removes the two parentheses and the digits, leaving the base name.
			strCurName = strCurName.substring(0, strCurName.length() - 2 - strCount.length());
		}
		
		// e.g.: JobDef(2) if JobDef alreay exists
		m_strNewName = strCurName + "(" + iCount + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	private void initListeners() {
		// add listeners to radio buttons
		m_RadioOverride.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent evt) {
				super.widgetSelected(evt);
				updateSelect(ImportJobDefinitionSelect.OVERRIDE);
			}
		});
		// Each widget and the dialog area get their own key listener, so Esc and Enter work
		// wherever focus is.
		m_RadioOverride.addKeyListener(new DialogAreaKeyListener());
		
		m_RadioIgnore.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent evt) {
				super.widgetSelected(evt);
				updateSelect(ImportJobDefinitionSelect.IGNORE);
			}
		});
		m_RadioIgnore.addKeyListener(new DialogAreaKeyListener());
		
		m_RadioAutoDuplicate.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent evt) {
				super.widgetSelected(evt);
				updateSelect(ImportJobDefinitionSelect.AUTODUPLICATE);
			}
		});
		m_RadioAutoDuplicate.addKeyListener(new DialogAreaKeyListener());
		
		m_RadioManualDuplicate.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent evt) {
				super.widgetSelected(evt);
				updateSelect(ImportJobDefinitionSelect.MANUALDUPLICATE);
			}
		});
		m_RadioManualDuplicate.addKeyListener(new DialogAreaKeyListener());
		
		// add listener to text
		m_TextNewName.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent evt) {
				// Every edit, including the setText call from updateSelect, refreshes the stored
				// name and the OK button state.
				m_strNewName = m_TextNewName.getText();
				checkCanFinish();
			}
		});
		m_TextNewName.addKeyListener(new DialogAreaKeyListener());
		
		// add listener to check
		m_CheckResolveNextConflicts.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent evt) {
				super.widgetSelected(evt);
				m_bResolveNextConflicts = m_CheckResolveNextConflicts.getSelection();
			}
		});
		m_CheckResolveNextConflicts.addKeyListener(new DialogAreaKeyListener());
		
		getDialogArea().addKeyListener(new DialogAreaKeyListener());
	}
	
	/**
	 * Manual duplicate enables the name field and clears and disables the resolve-next checkbox,
	 * so a typed name applies to this entry only. Any other choice regenerates the suggested name,
	 * which discards a typed one, and re-enables the checkbox.
	 */
	private void updateSelect(final ImportJobDefinitionSelect select) {
		m_Select = select;
		if(ImportJobDefinitionSelect.MANUALDUPLICATE == m_Select) {
			m_TextNewName.setEnabled(true);
			m_CheckResolveNextConflicts.setSelection(false);
			m_CheckResolveNextConflicts.setEnabled(false);
		}
		else {
			m_TextNewName.setEnabled(false);
			initNewName(m_ImportJobDefData);
			m_TextNewName.setText(m_strNewName);
			m_CheckResolveNextConflicts.setEnabled(true);
		}
		// Read again because the checkbox may have just been cleared above.
		m_bResolveNextConflicts = m_CheckResolveNextConflicts.getSelection();
		
		checkCanFinish();
	}
	
	private void checkCanFinish() {
		final boolean bCanFinish;
		// OK is disabled only for a manual duplicate whose name equals the original exactly or is
		// blank after trimming. With original 'Report', typing 'Report' or '  ' disables OK, while
		// 'Report ' keeps it enabled.
		if(ImportJobDefinitionSelect.MANUALDUPLICATE == m_Select &&
		   (m_ImportJobDefData.getJobDefinition().getName().equals(m_strNewName) ||
		    m_strNewName.trim().isEmpty())) {
			bCanFinish = false; 
		}
		else {
			bCanFinish = true;
		}
		m_BarButtons[DEFAULT_BARBUTTONINDEX].setEnabled(bCanFinish);
	}

	// definition of local inner classes
	private class DialogAreaKeyListener extends KeyAdapter {
	   /* methods */
		@Override
		public void keyReleased(final KeyEvent evt) {
			super.keyReleased(evt);
			
			// Esc goes through handleShellCloseEvent so the return code is -1.
			if(SWT.ESC == evt.keyCode) {
				handleShellCloseEvent();
			}
			else if((SWT.CR == evt.keyCode || SWT.KEYPAD_CR == evt.keyCode)
					&& m_BarButtons[DEFAULT_BARBUTTONINDEX].isEnabled()) {
				// Enter acts like pressing OK, but only while checkCanFinish leaves OK enabled.
				buttonPressed(DEFAULT_BARBUTTONINDEX);
			}
		}
	
	}

}
