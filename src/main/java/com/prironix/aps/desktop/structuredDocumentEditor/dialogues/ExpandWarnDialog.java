/*
 * Asks how far a tree expansion should go: either all levels, or a chosen number from 1 up to the
 * level count passed in. createDialogArea builds two grid rows, each led by a radio button.
 * Clicking a row's labels or the spinner selects that row's radio, and the radio listeners switch
 * the spinner on or off. okPressed reads the radios and closes with one of two custom return
 * codes. In the limited case the caller then reads getLevelsToExpand.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.dialogues;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyTitleAreaDialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;

public class ExpandWarnDialog extends SsyTitleAreaDialog {

	//
	// Public statics
	//
	public static final int RETURNCODE_OK_ALL = 44;
	/**
	 * Together with RETURNCODE_OK_ALL, this value is what open() returns in place of the standard
	 * OK code, so callers must test for these two values rather than for OK.
	 */
	public static final int RETURNCODE_OK_LIMIT = 55;
	
	//
	// Privates statics
	//
	private final static int EXPAND_LVL_DEFAULT = 2;
	
	//
	// Privates statics
	//
	private final static String DIALOG_TITLE =
			Messages.getInstance().getStaticText("ExpandWarnDialog_dialogtitle");
	private final static String DIALOG_MESSAGE =
			Messages.getInstance().getStaticText("ExpandWarnDialog_dialogmessage");
	
	/**
	 * Upper bound for the spinner, fixed at construction.
	 */
	private int m_iMaxLevels = 0;
	
	private Spinner m_ExpandLevelSpinner;
	private Button m_btnExpandAll;
	private Button m_btnExpandLimited;
	
	/**
	 * Written only in okPressed's limited branch, so it stays 0 when expand-all is confirmed.
	 */
	private int m_iLevelsToExpand = 0;
	
	/**
	 * Create the dialog.
	 * @param parentShell
	 */
	public ExpandWarnDialog(Shell parentShell, int iMaxLevels) {
		super(parentShell);
		m_iMaxLevels = iMaxLevels;
	}
	
	/**
	 * Create contents of the dialog.
	 * @param parent
	 */
	@Override
	protected Control createContents(Composite parent) {
		Control ctrl=super.createContents(parent);
		
		setTitle(DIALOG_TITLE);
		setMessage(DIALOG_MESSAGE);
		
		return ctrl;
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		// Each row fills four cells: radio, label, spinner and label in the first row; radio and a
		// label spanning three cells in the second.
		Composite mainArea = createCompositeMain(parent, 4);

		createFirstRow(mainArea);
		createSecondRow(mainArea);	

		return mainArea;
	}
	
	
	private void createFirstRow(Composite mainArea) {
		// Shared by both labels and the spinner, so clicking anywhere in the row picks the limited
		// option as if its radio had been clicked.
		MouseListener listener = new MouseAdapter() {

			@Override
			public void mouseUp(MouseEvent event) {
				
				// Both radios are set by hand because calling setSelection on one SWT radio does
				// not clear its siblings.
				m_btnExpandLimited.setSelection(true);
				m_btnExpandAll.setSelection(false);
				m_ExpandLevelSpinner.setEnabled(true);
			}
		};

		m_btnExpandLimited = new Button(mainArea, SWT.RADIO);
		// Limited is the preselected choice, which is why the spinner starts enabled.
		m_btnExpandLimited.setSelection(true);
		m_btnExpandLimited.addSelectionListener(new SelectionAdapter() {
		    public void widgetSelected(SelectionEvent event) {
		    	m_ExpandLevelSpinner.setEnabled(true);
		    }
		});
    

		Label lbl1 = new Label(mainArea, SWT.NONE);
		lbl1.setText(Messages.getInstance().getStaticText("ExpandWarnDialog_label_expandto"));
		lbl1.addMouseListener(listener);		
		
		m_ExpandLevelSpinner = new Spinner(mainArea, SWT.BORDER);

		m_ExpandLevelSpinner.setEnabled(true);
		m_ExpandLevelSpinner.setMinimum(1);
		m_ExpandLevelSpinner.setMaximum(m_iMaxLevels);
		// Spinner.setSelection pulls the default of 2 into the spinner's range, so with a maximum
		// of 1 the spinner shows 1.
		m_ExpandLevelSpinner.setSelection(EXPAND_LVL_DEFAULT);
		m_ExpandLevelSpinner.addMouseListener(listener);


		
		Label lbl2 = new Label(mainArea, SWT.NONE);
		lbl2.setText(Messages.getInstance().getStaticText("ExpandWarnDialog_label_additionallevels"));
		lbl2.addMouseListener(listener);			
	}
	
	private void createSecondRow(Composite mainArea) {

		// Clicking the label selects expand-all, clears the limited radio by hand and moves focus
		// to the expand-all radio.
		MouseListener listener = new MouseAdapter() {

			@Override
			public void mouseUp(MouseEvent event) {

				m_btnExpandLimited.setSelection(false);
				m_btnExpandAll.setSelection(true);
				m_btnExpandAll.setFocus();
			}
		};

	
		m_btnExpandAll = new Button(mainArea, SWT.RADIO);
		m_btnExpandAll.addSelectionListener(new SelectionAdapter() {
		    public void widgetSelected(SelectionEvent event) {
		    	m_ExpandLevelSpinner.setEnabled(false);
		    }
		});

		Label label = new Label(mainArea, SWT.NONE);
		GridData gd = new GridData();
		// Spans the remaining three cells so this row matches the first row's four widgets.
		gd.horizontalSpan = 3;
		label.setLayoutData(gd);		
		label.setText(Messages.getInstance().getStaticText("ExpandWarnDialog_label_alllevels"));
		label.addMouseListener(listener);				
	}
	
	public int getLevelsToExpand() {
		
		return m_iLevelsToExpand;
	}

	@Override
	protected void okPressed() {


		// 1. Alle Levels
		if (m_btnExpandAll.getSelection()) {
			
			setReturnCode(RETURNCODE_OK_ALL);
		}
		// 2. Vorgabe m_ExpandLevelSpinner
		else {
			// The spinner is read before close() disposes the widgets.
			m_iLevelsToExpand = m_ExpandLevelSpinner.getSelection();
			setReturnCode(RETURNCODE_OK_LIMIT);
		}	
		// close() is called instead of super.okPressed(), so the custom return code set above
		// stays the result of open().
		close();
	}	

	/**
	 * Empty: nothing is kept between openings, so the spinner always starts at its default.
	 */
	@Override
	protected void restoreDialogState(ISsyViewSettings ssyDialogSettings) {
		

	}
	
	@Override
	protected void persistDialogState(ISsyViewSettings ssyDialogSettings) {

	}
}
