/*
 * Builds a wizard page where the user picks one of three execution modes for a mass operation:
 * deferred, manual (with "create menu entry" and "execute after creation" checkboxes) or automatic
 * (a date/time plus an optional repeat interval in hours). createControl builds the widgets,
 * registers the listeners and then sets the defaults: manual mode selected and the current time as
 * execution date. Each user change first enables or disables the dependent widget groups, then
 * asks the presenter to validate, shows its error message and updates page completion. The getters
 * and setters expose the widget state to the presenter, and updateModelFromView and
 * updateViewFromModel delegate to it. All widget fields are null until createControl runs, so
 * those getters and setters need it to have run first.
 */
package com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.pages;

import com.prironix.commons.ui.wizards.IModelbasedPage;
import com.prironix.edp.commons.jobs.JobDefinition;
import com.prironix.edp.commons.massOp.bulkOperationExecutorParams.BulkOperationExecutorParams;
import com.prironix.edp.desktop.jm.wizards.common.ValidationState;
import com.prironix.edp.desktop.jm.wizards.massOp.Messages;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.presenter.DefineExecutionPlanPagePresenter;

import java.util.Date;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.nebula.widgets.cdatetime.CDateTime;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard page to define the execution plan of a mass operation.
 */
public class DefineExecutionPlanPage extends WizardPage implements 
		IDefineExecutionPlanPage, IModelbasedPage {
	
	// COMPONENTS
	private Button m_btnDeferred ;
	private Button m_btnManualExecution;
	private Button m_btnAutoExecution;
	private Button m_btnCreateMenuEntry;
	/**
	 * Like m_btnCreateMenuEntry, only enabled while the manual radio is selected; see
	 * enableManualGroup.
	 */
	private Button m_btnExecuteAfterCreation;
	private Button m_btnRepeatAllXHours;
	/**
	 * Accepts only digits through the verify listener in initListener; getRepeatDuration turns its
	 * text into hours.
	 */
	private Text m_txtRepeatAllXHours;
	private Label m_lblRepeatAllXHours1;
	private Label m_lblRepeatAllXHours2;
	private Label m_lblDelayed;
	private Label m_lblManualExecution;
	private Label m_lblAutoExecution;
	/**
	 * Stays enabled only while automatic execution is selected; it starts at the time initContents
	 * runs.
	 */
	private CDateTime m_AutomaticCDateTime;
	
	/**
	 * Built in the constructor with this page as its view, so it exists before any widget does.
	 */
	private final DefineExecutionPlanPagePresenter m_presenter;
	
	/**
	 * Creates the page and its presenter.
	 */
	public DefineExecutionPlanPage (BulkOperationExecutorParams bulkOperation,
			JobDefinition jobDef, boolean bEditMode) {
		super("");
		// Widgets are not created here, so the presenter must not touch the view until
		// createControl has run.
		m_presenter = new DefineExecutionPlanPagePresenter(bulkOperation, this, jobDef, bEditMode);
	}


	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		
		// MAIN COMPOSITE
		Composite cmpMain = new Composite(parent, SWT.NONE);
		// Two columns: each radio button sits in column one and its label in column two, so the
		// fillers below are needed to push the sub-groups under the labels.
		GridLayout glMain = new GridLayout(2, false);
		cmpMain.setLayout(glMain);
		
		// DELAYED
		m_btnDeferred  = new Button(cmpMain, SWT.RADIO);
		m_btnDeferred.setData("TEST_COMP_NAME", "DefineExecutionPlanPage_Button_Deferred");
		m_lblDelayed = new Label(cmpMain, SWT.NONE);
		m_lblDelayed.setText(Messages.getInstance().getStaticText("MassOperation_DefineExecutionPlanPage_DeferredLabel"));
		
		// MANUALEXECUTION
		m_btnManualExecution = new Button(cmpMain, SWT.RADIO);
		m_btnManualExecution.setData("TEST_COMP_NAME", "DefineExecutionPlanPage_Button_ManualExecution");
		m_lblManualExecution = new Label(cmpMain, SWT.NONE);
		m_lblManualExecution.setText(Messages.getInstance().getStaticText("MassOperation_DefineExecutionPlanPage_ManualExecutionLabel"));

		// FILLER
		new Label(cmpMain, SWT.NONE);
		
		// MANUALEXECUTION CHECKBOX COMPOSITE
		Composite cmpManualExecution = new Composite(cmpMain, SWT.NONE);
		GridLayout glManualExecution = new GridLayout(1, false);
		glManualExecution.marginWidth = 0;
		glManualExecution.marginHeight = 0;
		cmpManualExecution.setLayout(glManualExecution);
		GridData gdManualExecution = new GridData(SWT.FILL, SWT.FILL, true, false);
		cmpManualExecution.setLayoutData(gdManualExecution);
		// BUTTON CREATE MENU ENTRY
		m_btnCreateMenuEntry = new Button(cmpManualExecution, SWT.CHECK);
		m_btnCreateMenuEntry.setData("TEST_COMP_NAME", "DefineExecutionPlanPage_Button_ManualExecutionCreateMenuEntry");
		m_btnCreateMenuEntry.setText(Messages.getInstance().getStaticText("MassOperation_DefineExecutionPlanPage_CreateMenuEntryButton"));
		// BUTTON EXECUTE AFTER CREATION
		m_btnExecuteAfterCreation = new Button(cmpManualExecution, SWT.CHECK);
		m_btnExecuteAfterCreation.setData("TEST_COMP_NAME", "DefineExecutionPlanPage_Button_ManualExecutionAfterCreation");
		m_btnExecuteAfterCreation.setText(Messages.getInstance().getStaticText("MassOperation_DefineExecutionPlanPage_ExecuteAfterCreationButton"));
		
		// AUTOEXECUTION
		m_btnAutoExecution = new Button(cmpMain, SWT.RADIO);
		m_btnAutoExecution.setData("TEST_COMP_NAME", "DefineExecutionPlanPage_Button_AutomaticExecution");
		m_lblAutoExecution = new Label(cmpMain, SWT.NONE);
		m_lblAutoExecution.setText(Messages.getInstance().getStaticText("MassOperation_DefineExecutionPlanPage_AutomaticExecutionLabel"));
		
		// FILLER
		new Label(cmpMain, SWT.NONE);

		// AUTOEXECUTION GROUP COMPOSITE
		Composite cmpAutoExecution = new Composite(cmpMain, SWT.NONE);
		// Four columns: the date widget spans the whole first row, and the repeat checkbox,
		// "repeat all" label, hours text and "hours" label share the second row.
		GridLayout glAutoExecution = new GridLayout(4, false);
		glAutoExecution.marginWidth = 0;
		glAutoExecution.marginHeight = 0;
		cmpAutoExecution.setLayout(glAutoExecution);
		GridData gdAutoExecution = new GridData(SWT.FILL, SWT.FILL, true, false);
		cmpAutoExecution.setLayoutData(gdAutoExecution);
		// DATETIME_COMPOSITE
		m_AutomaticCDateTime = new CDateTime(cmpAutoExecution, 42991619);  
		m_AutomaticCDateTime.setData("TEST_COMP_NAME", "DefineExecutionPlanPage_CDateTime_AutomaticExecutionTiming");
		GridData gdAutoCDateTime = new GridData(SWT.FILL, SWT.FILL, true, false);
		gdAutoCDateTime.horizontalSpan = 4;
		m_AutomaticCDateTime.setLayoutData(gdAutoCDateTime);
		// BUTTON REPEAT
		m_btnRepeatAllXHours = new Button(cmpAutoExecution, SWT.CHECK);
		m_btnRepeatAllXHours.setData("TEST_COMP_NAME", "DefineExecutionPlanPage_Button_AutomaticExecutionRepeatAllXHours");
		//LABEL_1
		m_lblRepeatAllXHours1 = new Label(cmpAutoExecution, SWT.NONE);
		m_lblRepeatAllXHours1.setText(Messages.getInstance().getStaticText("MassOperation_DefineExecutionPlanPage_RepeatAllXHoursLabel_RepeatAll"));
		// TEXT 
		m_txtRepeatAllXHours = new Text(cmpAutoExecution, SWT.BORDER);
		m_txtRepeatAllXHours.setData("TEST_COMP_NAME", "DefineExecutionPlanPage_Text_AutomaticExecutionRepeatAllXHours");
		//LABEL 2
		m_lblRepeatAllXHours2 = new Label(cmpAutoExecution, SWT.NONE);
		m_lblRepeatAllXHours2.setText(Messages.getInstance().getStaticText("MassOperation_DefineExecutionPlanPage_RepeatAllXHoursLabel_Hours"));
		
		// SHOW PAGE
		setControl(cmpMain);
		
		// INIT LISTENER
		initListener();
		
		// INIT CONTENTS
		initContents();
	}

	/**
	 * Initializes the contents of the GUI.
	 */
	private void initContents(){
		
		// Defaults to manual mode with its checkboxes enabled and the automatic widgets disabled.
		// Page completion is not recomputed here.
		m_btnManualExecution.setSelection(true);
		enableManualGroup(true);
		enableAutoGroup(false);
		m_AutomaticCDateTime.setSelection(new Date());
	}

	/**
	 * Registers the listeners of the components.
	 */
	private void initListener(){
		
		// RADIO BUTTONS
		SelectionListener selListener = new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				
				// set enabled state for manual and auto groups  
				enableManualGroup(m_btnManualExecution.getSelection());
				// Both groups are recomputed from the current radio state, so selecting the
				// deferred radio disables both groups.
				enableAutoGroup(m_btnAutoExecution.getSelection());
				
				// check validity
				setPageComplete(checkPageValid());
			}
		};

		m_btnDeferred.addSelectionListener(selListener);	
		m_btnManualExecution.addSelectionListener(selListener);	
		m_btnAutoExecution.addSelectionListener(selListener);
		
		// REPEAT BUTTON 
		m_btnRepeatAllXHours.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event) {

				// set enable state for the repeat group
				enableRepeationGroup(m_btnRepeatAllXHours.getSelection());
				
				// check validity
				setPageComplete(checkPageValid());
			}
		});
		
		// LABELS
		MouseListener mouseListener = new MouseAdapter() {
		
			public void mouseDown(MouseEvent event) {
				
				// Clicking a label acts like clicking its radio button, since the labels are
				// separate widgets and not button texts.
				enableSelections(event);
				
				// check validity
				setPageComplete(checkPageValid());
			}
		};

		m_lblDelayed.addMouseListener(mouseListener);
		m_lblManualExecution.addMouseListener(mouseListener);
		m_lblAutoExecution.addMouseListener(mouseListener);
		
		
		// TEXT COMPONENT
		// verify listener
		m_txtRepeatAllXHours.addVerifyListener(new VerifyListener() {

			public void verifyText(VerifyEvent event) {
				
		        // Editing and navigation keys return early, leaving event.doit at its default so
		        // they always work.
		        switch (event.keyCode) {
		        case SWT.BS: 					// Backspace
		        case SWT.DEL: 					// Delete
		        case SWT.HOME: 					// Home
		        case SWT.END: 					// End
		        case SWT.ARROW_LEFT: 			// Left arrow
		        case SWT.ARROW_RIGHT: 			// Right arrow
		          return;
		        }
		        
		        char chara = event.character;
		        // A typed character is accepted only if it is a digit: '5' goes through, '-' or
		        // 'a' is rejected.
		        event.doit = Character.isDigit(chara);
		        // A zero character means text arrives without a keystroke, as on a paste; then the
		        // whole inserted string must be digits, so "12" is accepted and "12a" rejected.
		        if ( chara == '\0' ) {event.doit = event.text.matches("\\d*");}
			}
		});
		
		// modify listener
		m_txtRepeatAllXHours.addModifyListener(new ModifyListener() {
			
			// Validation runs on every text change, so the error message updates while the hours
			// are typed.
			public void modifyText(ModifyEvent event) {
				
				// check validity
				setPageComplete(checkPageValid());
			}
		});	
		
		// EXECUTE AFTER CREATION
		m_btnExecuteAfterCreation.addSelectionListener(new SelectionAdapter(){
			
			// Only this manual checkbox triggers validation; toggling the menu entry checkbox does
			// not revalidate.
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				// check validity
				setPageComplete(checkPageValid());
			}
		});
	}

	/**
	 * Selects the option whose label was clicked.
	 * @param event	the mouse event
	 */
	private void enableSelections (MouseEvent event){ 
		
		//get the choosed option 
		m_btnDeferred.setSelection(event.widget == m_lblDelayed);
		// Exactly one radio ends up selected, the one whose label was hit; the other two are
		// cleared because the labels are not part of the radio group.
		m_btnManualExecution.setSelection(event.widget == m_lblManualExecution);
		m_btnAutoExecution.setSelection(event.widget == m_lblAutoExecution);
		
		// set enable state of the groups
		enableManualGroup(event.widget == m_lblManualExecution);
		enableAutoGroup(event.widget == m_lblAutoExecution);
	}
	
	/**
	 * 
	 * @param bEnable	true = manual group enable otherwise disable it
	 */
	private void enableManualGroup (boolean bEnable) {
		
		m_btnCreateMenuEntry.setEnabled(bEnable);
		m_btnExecuteAfterCreation.setEnabled(bEnable);
	}
	
	/**
	 * 
	 * @param bEnable	true = auto group enable otherwise disable it
	 */
	private void enableAutoGroup (boolean bEnable) {
		
		m_AutomaticCDateTime.setEnabled(bEnable);
		m_btnRepeatAllXHours.setEnabled(bEnable);
		// The repeat text and labels are enabled only when automatic mode is on and the repeat
		// checkbox is ticked. With auto enabled but repeat unticked they stay disabled; the
		// checkbox keeps its tick while the group is disabled.
		boolean bEnableRepeat = m_btnRepeatAllXHours.getSelection() && bEnable;
		enableRepeationGroup(bEnableRepeat);
	}
	
	/**
	 * 
	 * @param bEnable	true = repeat group enable otherwise disable it
	 */
	private void enableRepeationGroup (boolean bEnable) {
		
		m_lblRepeatAllXHours1.setEnabled(bEnable);
		m_lblRepeatAllXHours2.setEnabled(bEnable);
		m_txtRepeatAllXHours.setEnabled(bEnable);
	}

	@Override
	public boolean isDelayed() {
		
		return this.m_btnDeferred.getSelection();
	}

	@Override
	public boolean isManualExecution() {
		
		return this.m_btnManualExecution.getSelection();
	}

	@Override
	public boolean isAutomaticExecution() {
		
		return this.m_btnAutoExecution.getSelection();
	}

	@Override
	public boolean createMenuEntry() {
		return m_btnCreateMenuEntry.getSelection();
	}
	
	@Override
	public boolean executeAfterCreation() {
		return this.m_btnExecuteAfterCreation.getSelection();
	}
	
	public void updateModelFromView() {
		m_presenter.updateModelFromView();
	}
	
	public void updateViewFromModel() {
		m_presenter.updateViewFromModel();
	}


	@Override
	public void setManualExecution(boolean bExecutionManual, boolean bCreateMenuEntry) {
		
		// Always clears the other two radios, so after setManualExecution(false, ...) no mode is
		// selected. The execute-after-creation checkbox keeps its state.
		m_btnManualExecution.setSelection(bExecutionManual);
		// CREATE MENU ENTRY is only possible, if bExecutionManual == true
		m_btnCreateMenuEntry.setSelection(bExecutionManual && bCreateMenuEntry);
		enableManualGroup(bExecutionManual);
		m_btnAutoExecution.setSelection(false);
		m_btnDeferred.setSelection(false);
		enableAutoGroup(false);
	}
	
	@Override
	public void setAutomaticExecution(boolean bExecutionAutomatic) {
		
		// With false no radio stays selected, and both groups end up disabled.
		m_btnAutoExecution.setSelection(bExecutionAutomatic);
		enableAutoGroup(bExecutionAutomatic);
		m_btnManualExecution.setSelection(false);
		m_btnDeferred.setSelection(false);
		enableManualGroup(false);	
	}
	
	@Override
	public void setDeferred(boolean bExecutionDeferred) {
		
		// Both sub-groups are disabled whatever the flag is, since deferred mode has no options of
		// its own.
		m_btnDeferred.setSelection(bExecutionDeferred);
		m_btnAutoExecution.setSelection(false);
		m_btnManualExecution.setSelection(false);
		enableManualGroup(false);
		enableAutoGroup(false);	
	}
	@Override
	public boolean isRepeat() {
		
		return m_btnRepeatAllXHours.getSelection();
	}


	@Override
	public int getRepeatDuration() {

		String strHours = m_txtRepeatAllXHours.getText();
		// An empty field counts as 0 hours. Only digits can be typed, and a value above
		// Integer.MAX_VALUE is returned as Integer.MAX_VALUE.
		if (strHours.equals("")) {strHours = "0";}
		try {
			// Leading zeros are accepted: "036" gives 36.
			return Integer.parseInt(strHours);
		} catch (NumberFormatException e) {
			return Integer.MAX_VALUE;
		}
	}
	
	@Override
	public void setRepeatDuration(int iRepeatDuration) {
		
		// A negative value is written as text with a minus sign, which the verify listener would
		// not let a user type.
		m_txtRepeatAllXHours.setText(String.valueOf(iRepeatDuration));
	}

	@Override
	public void setRepeat(boolean bRepeat) {
		
		m_btnRepeatAllXHours.setSelection(bRepeat);
		// The repeat widgets are enabled from the flag alone, without checking whether automatic
		// mode is on; enableAutoGroup applies that check.
		enableRepeationGroup(bRepeat);
	}


	@Override
	public void setExecutionDate(Date date) {
		// A null date leaves the current selection, so the default from initContents stays.
		if(date != null)
			m_AutomaticCDateTime.setSelection(date);
	}

	@Override
	public Date getExecutionDate() {
		return m_AutomaticCDateTime.getSelection();
	}
	
	/**
	 * Can we flip to the next wizard page?
	 * 
	 * @return
	 * 			True if we can flip to the next page, otherwise false
	 */
	public boolean canFlipToNextPage() {
		
		// Runs the full validation on every call, which also updates the page's error message as a
		// side effect.
		return checkPageValid();
	}
	
	/**
	 *  Check if the page is completed. 
	 *  This page has no own logic, to determine if it is completed.
	 *  The wizard is responsible to determine completeness of this page.
	 * 
	 * So always return false 
	 */
	public boolean isPageComplete() {
		
		// Always false, so the setPageComplete calls in the listeners do not change what this
		// method reports; checkPageValid still updates the error message and canFlipToNextPage.
		return false;
	}
	
	/**
	 * perform validation of this page
	 * @return
	 * 			true if valid otherwise false
	 */
	private boolean checkPageValid(){
		
		// The presenter decides validity; this method only maps its result onto the error message
		// and a boolean.
		ValidationState state = m_presenter.validateExecutionPlan();
		
		// status 0 = error, status 1 = ok
		if (state.getStatus() == ValidationState.STATUS_ERROR) {
			
			setErrorMessage(state.getMessage());
		}
		else if (state.getStatus() == ValidationState.STATUS_OK) {
			
			setErrorMessage(null);
		}
		
		// Any status other than OK gives false, including a status that is neither OK nor error,
		// which leaves the current error message untouched.
		if (state.getStatus() == ValidationState.STATUS_OK) {
			
			return true;
		}
		else {
			return false;
		}
	}

}
