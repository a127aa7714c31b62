package com.prironix.edp.desktop.jm.editors;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.jm.Messages;
import com.prironix.edp.desktop.jm.presenter.IJobDefinitionSettings;
import com.prironix.edp.desktop.jm.presenter.JobDefinitionPresenter;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.nebula.widgets.cdatetime.CDateTime;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/** 
* Dialog to edit name of new JobDefinition. 
*/
public class DuplicateJobDefinitonDialog extends SsyTitleAreaDialog implements IJobDefinitionSettings
{
	/** Dialog-Title */
	private final static String SHELL_TITLE = Messages.getInstance().getStaticText("DuplicateJobDefinitonDialog_shelltitle");
        
	/** Dialog-Message */
	private final static String DIALOG_MESSAGE = Messages.getInstance().getStaticText("DuplicateJobDefinitonDialog_dialogmessage");
        
	/** default-suffix for Copy of JobDefinition */
	private final static String JOBNAME_SUFFIX_COPY = Messages.getInstance().getStaticText("DuplicateJobDefinitonDialog_jobnamesuffix_copy");
        
	/** JobDefinitionPresenter from which this dialog is invoked */
	private final JobDefinitionPresenter m_JobDefPresenter;
        
	/** Holds the given name for the new JobDefinition */
	private Text m_TextName;
	
	/** Holds the given or suggested name for the new JobDefinition */
	private String m_strName;
	
	/**
	* Constructor: set all membervariables 
	*
	* @param 	parentShell 	the parent shell
	*/
	public DuplicateJobDefinitonDialog (final Shell parentShell, JobDefinitionPresenter jobDefPresenter)
	{
		// Stores the presenter of the job definition being duplicated; it supplies the suggested
		// name, all read-only values and the name check.
		super(parentShell);
		m_JobDefPresenter = jobDefPresenter;
	}

	/**
	* Gets the name for the new JobDefinition.
	*/
	public String getName ()
	{
		// Returns a String rather than reading m_TextName, so it still works after the dialog has
		// closed and its widgets are disposed. Before OK it holds the suggested name.
		return m_strName;
	}

	/* (non-Javadoc)
	* @see org.eclipse.jface.dialogs.TitleAreaDialog#createContents(org.eclipse.swt.widgets.Composite)
	*/
	@Override
	protected Control createContents (final Composite parent)
	{
		// Call super first: it builds the title area, the dialog area and the button bar. setTitle
		// and getButton need those to exist.
		Control contents = super.createContents(parent);
		// set title, message and icon
		setTitle(Messages.getInstance().getStaticText("DuplicateJobDefinitonDialog_dialogtitle", new Object[] {m_JobDefPresenter.getName()}));
		setMessage(DIALOG_MESSAGE);
		setTitleImage(EDPImageRegistry.getInstance().getImage("jm.icon_big"));

		// The listener is added only here, after m_TextName has its suggested text and the button
		// bar exists. If it were added earlier, the setText call would fire it while getButton(OK)
		// still returns null. The suggested name is then checked once by notifying the listener.
		initListener();
		m_TextName.notifyListeners(SWT.Modify, new Event());
		return contents;
	}

	/* (non-Javadoc)
	* @see org.eclipse.jface.dialogs.TitleAreaDialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	*/
	@Override
	protected Control createDialogArea (final Composite parent)
	{
		// Controls go into a two-column grid inside the area that super creates, one label and one
		// control per row.
		Composite area = (Composite)super.createDialogArea(parent);

		Composite container = new Composite(area, SWT.NONE);
		GridLayout containerLayout = new GridLayout();
		containerLayout.numColumns = 2;
		container.setLayout(containerLayout);
		GridData containerData = new GridData(SWT.FILL, SWT.FILL, true, true);
		container.setLayoutData(containerData);

		// for every Composite get GridData
		GridData fillHorizontalData = new GridData(GridData.FILL_HORIZONTAL);
		
		// create UI-Elements by separate Method
		createUIElementsForDuplicateJobDefinitionEditor(container,fillHorizontalData);

		return area;
	}
	
	/**
	 * Builds the rows. Only the name can be edited. Command, response handler, execution mode,
	 * schedule and interval are shown from the presenter as read-only or disabled controls.
	 */
	private void createUIElementsForDuplicateJobDefinitionEditor (Composite container, GridData fillHorizontalData)
	{
		// generate UI-Elements

		Label name = new Label(container, SWT.NONE);
		name.setText(LABEL_NAME);

		m_TextName = new Text(container, SWT.BORDER | SWT.SINGLE);
		m_TextName.setData("TEST_COMP_NAME","DuplicateJobDefinitionDialog_Text_Name");
		m_TextName.setLayoutData(fillHorizontalData);
		// Suggested name is the source name followed by the copy suffix, e.g. "Backup" becomes
		// "Backup" + JOBNAME_SUFFIX_COPY.
		m_TextName.setText(m_JobDefPresenter.getName() + JOBNAME_SUFFIX_COPY);
		// Records the suggestion so getName has a value even before OK is pressed.
		m_strName = m_TextName.getText();

		Label command = new Label(container, SWT.NONE);
		command.setText(LABEL_COMMAND);

		Text textCommand = new Text(container, SWT.BORDER | SWT.READ_ONLY | SWT.SINGLE);
		textCommand.setData("TEST_COMP_NAME","DuplicateJobDefinitionDialog_Text_Command");
		textCommand.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		textCommand.setText(m_JobDefPresenter.getCommand());

		Label respHandler = new Label(container, SWT.NONE);
		respHandler.setText(LABEL_RESPONSE_HANDLER);

		Combo comboRespHandler = new Combo(container, SWT.DROP_DOWN | SWT.READ_ONLY);
		comboRespHandler.setData("TEST_COMP_NAME","DuplicateJobDefinitionDialog_Text_DisplayResult");
		comboRespHandler.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		comboRespHandler.setItems(m_JobDefPresenter.fillResponseHandlers());
		// The index from the presenter must refer to the list just set from fillResponseHandlers.
		// Both must use the same ordering.
		comboRespHandler.select(m_JobDefPresenter.getResponseHandlerIndex());
		// set Cmb disabled
		comboRespHandler.setEnabled(false);

		Label state = new Label(container, SWT.NONE);
		state.setText(LABEL_EXEC_MODE);

		Combo comboExecMode = new Combo(container, SWT.DROP_DOWN | SWT.READ_ONLY);
		comboExecMode.setData("TEST_COMP_NAME","DuplicateJobDefinitionDialog_Text_ExecutionMode");
		comboExecMode.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		comboExecMode.setItems(m_JobDefPresenter.fillExecModes());
		comboExecMode.select(m_JobDefPresenter.getExecModeIndex());
		// set Cmb disabled
		comboExecMode.setEnabled(false);

		Label schedulded = new Label(container, SWT.NONE);
		schedulded.setText(LABEL_SCHEDULED);

		CDateTime cDTScheduled = new CDateTime(container, 42991619);
		cDTScheduled.setData("TEST_COMP_NAME","DuplicateJobDefinitionDialog_CDateTime_Schedulded");
		cDTScheduled.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Locale and pattern come from IJobDefinitionSettings, so this dialog shows dates the same
		// way as JobDefinitionsDialog.
		cDTScheduled.setLocale(DEFAULT_LOCALE);
		cDTScheduled.setPattern(SCHEDULED_PATTERN);
		cDTScheduled.setSelection(m_JobDefPresenter.getScheduled());
		// set CDT disabled
		cDTScheduled.setEnabled(false);

		Label interval = new Label(container, SWT.NONE);
		interval.setText(LABEL_INTERVAL);

		Text textInterval = new Text(container, SWT.BORDER | SWT.READ_ONLY | SWT.SINGLE);
		textInterval.setData("TEST_COMP_NAME","DuplicateJobDefinitionDialog_Text_Interval");
		textInterval.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		textInterval.setText(m_JobDefPresenter.getInterval());
	}

	private void initListener()
	{
		// Checks the name on every keystroke. While the name is invalid, an error message is shown
		// and OK is disabled. setMessage(null) clears the message again.
		m_TextName.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent evt)
			{
				if(m_JobDefPresenter.isJobDefNameValid(m_TextName.getText()))
				{
					setMessage(null);
					getButton(Dialog.OK).setEnabled(true);
				}
				else
				{
					setMessage(
						Messages.getInstance().getStaticText("JobDefinitionPresenter_error_invalidname"));
					getButton(Dialog.OK).setEnabled(false);
				}
			}
		});
	}

	/**
	 * Initial dialog-size
	 */
	@Override
	protected Point getInitialSize()
    {
		// 340 x 225 dialog units are converted using the dialog font, so the size grows with the
		// font.
		int	iPixelHorizontal	= convertHorizontalDLUsToPixels	(340);
			//dependant on the fontsize
		int	iPixelVertical		= convertVerticalDLUsToPixels	(225);
			//dependant on the fontsize
		return	new Point(iPixelHorizontal, iPixelVertical);
    }	
	
	/** 
	* Configures the shell for this dialog. 
	* 
	* @param	newShell	The shell.
	**/ 
	@Override
	protected void configureShell (final Shell newShell) 
	{ 
		// The shell's data and text are set before super.configureShell is called.
		newShell.setData("TEST_COMP_NAME","DuplicateJobDefinitionDialog_Shell");
		newShell.setText(SHELL_TITLE); 
		super.configureShell(newShell);
	}

	/*
	* (non-Javadoc)
	*
	* @see org.eclipse.jface.dialogs.Dialog#okPressed()
	*/
	@Override
	protected void okPressed ()
	{
		// Name in m_strName speichern, weil er später abgefragt wird.
		// Das Control wird beim Schließen disposed.
		m_strName = m_TextName.getText();
		
		super.okPressed();
	}	
	
	/**
	* restores the values from previous dialog usage.
	* Does nothing for this dialog.
	* @param ssyDialogSettings - current Dialog-Settings
	*/
	@Override
	protected void restoreDialogState (ISsyViewSettings ssyDialogSettings)
	{
	}
	
	 /*
	 * persist the current state of the dialog.
	 * Does nothing for this dialog.
	 */
	@Override
	protected void persistDialogState (ISsyViewSettings ssyDialogSettings)
	{
	}
}
