package com.prironix.edp.desktop.jm.editors;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.jm.Messages;
import com.prironix.edp.desktop.jm.presenter.IJobDefinitionSettings;
import com.prironix.edp.desktop.jm.presenter.JobDefinitionDataTransferObject;
import com.prironix.edp.desktop.jm.presenter.JobDefinitionPresenter;

import java.util.Calendar;
import java.util.Date;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.nebula.widgets.cdatetime.CDateTime;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/** 
* Dialog to enter a new JobDefinition.
*/ 
public class JobDefinitionsDialog extends SsyTitleAreaDialog implements IJobDefinitionSettings
{
	/**
	 * The <code>JobDefinitionPresenter</code> of this dialog (read only).
	 */
	private final JobDefinitionPresenter m_JobDefPresenter;

	/**
	 * The <code>Combo</code> control that holds the ExecutionMode.
	 */
	private Combo m_ComboExecMode;

	/**
	 * The <code>Text</code> control that holds the Jobs name.
	 */
	private Text m_TextName;

	/**
	 * The <code>Text</code> control that holds the Jobs title.
	 */
	private Text m_TextTitle;	

	/**
	 * The <code>Text</code> control that holds the Jobs info.
	 */
	private Text m_TextInfo;

	/**
	 * The <code>Text</code> control that holds the Jobs command.
	 */
	private Text m_TextCommand;

	/**
	 * The <code>Text</code> control that holds the Jobs category.
	 */
	private Text m_TextCategory;

	/**
	 * The <code>CDateTime</code> control that holds the date and time of execution.
	 */
	private CDateTime m_CDTScheduled;	

	/**
	 * The <code>Text</code> control that holds the Jobs interval.
	 */
	private Text m_TextInterval;
	
	/**
	 * The <code>JobDefinitionDataTransferObject</code> holds the new JobDefinition.
	 */
    private JobDefinitionDataTransferObject m_NewJobDefData;

    /** 
	* Constructor: set membervariables.
	*
	* @param 	parentShell 	the parent shell
	*/
	protected JobDefinitionsDialog (final Shell parentShell,JobDefinitionPresenter jobDefPresenter)
	{
		// The presenter supplies the execution mode list, the scheduled-mode test and the
		// validation of the inputs.
		super(parentShell);
		
		m_JobDefPresenter = jobDefPresenter;
	}

	/**
	* Returns the fed in Index of ComboBox ExecMode
	*
	* @return the selected Index
	*/
	public int getExecModeIndex()
	{
		// Like the other getters, this reads the live widget. It is valid only while the dialog is
		// open, before close disposes the controls. It returns -1 if nothing is selected.
		return m_ComboExecMode.getSelectionIndex();
	}

	/**
	* Returns the fed in Name of Job
	*
	* @return the fed in Name
	*/
	public String getJobName()
	{
		return m_TextName.getText();
	}
	
	/**
	* Returns the fed in Title of Job
	*
	* @return the fed in Title
	*/
	public String getJobTitle()
	{
		return m_TextTitle.getText();
	}	
	
	/**
	* Returns the fed in command of Job
	*
	* @return the fed in command
	*/
	public String getCommand()
	{
		return m_TextCommand.getText();
	}


	/**
	* Returns the fed in info of Job
	*
	* @return the fed in info
	*/
	public String getInfo()
	{
		return m_TextInfo.getText();
	}

	/**
	* Returns the fed in category of Job
	*
	* @return the fed in category
	*/
	public String getCategory()
	{
		return m_TextCategory.getText();
	}

	/**
	* Returns the fed in date and time of Job
	*
	* @return the fed in date and time
	*/
	public Calendar getScheduled()
	{
		// Converts the Date selected in the CDateTime into a Calendar using that widget's
		// settings.
		return m_CDTScheduled.getCalendarInstance(
			m_CDTScheduled.getSelection());
	}

	/**
	* Returns the fed in interval of Job
	*
	* @return the fed in interval
	*/
	public String getInterval()
	{
		return m_TextInterval.getText();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.TitleAreaDialog#createDialogArea(
	 * org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public Control createDialogArea(final Composite parent)
    {
		// super.createDialogArea is not called, so this separator and cmpMain make up the whole
		// dialog area.
		Label lblSeparator1 = new Label(parent, SWT.HORIZONTAL | SWT.SEPARATOR);
		lblSeparator1.setLayoutData(new GridData(GridData.FILL, SWT.NONE, true, false));

		// Bereich anlegen
		Composite cmpMain = new Composite(parent, SWT.NONE);
		cmpMain.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		GridLayout layout = new GridLayout();
		// Setting numColumns after setLayout still applies, because GridLayout reads it when it
		// lays out the controls.
		cmpMain.setLayout(layout);
		// 2 Spalten
		layout.numColumns = 2;

		Label state = new Label(cmpMain, SWT.NONE);
		state.setText(LABEL_EXEC_MODE);

		m_ComboExecMode = new Combo(cmpMain, SWT.DROP_DOWN | SWT.READ_ONLY);
		m_ComboExecMode.setLayoutData(		
			new GridData(GridData.FILL_HORIZONTAL));
		m_ComboExecMode.setItems(m_JobDefPresenter.fillExecModes());
		// Preselects the first mode so the index is not -1 when the dialog opens. If fillExecModes
		// returns no items, this has no effect and the index stays -1.
		m_ComboExecMode.select(0);
		m_ComboExecMode.setData("TEST_COMP_NAME","JobDefinitionDialog_Combo_ExecutionMode");

		Label name = new Label(cmpMain, SWT.NONE);
		name.setText(LABEL_NAME);

		m_TextName = new Text(cmpMain, SWT.BORDER | SWT.SINGLE);
		m_TextName.setData("TEST_COMP_NAME","JobDefinitionDialog_Text_Name");		
		m_TextName.setLayoutData(
			new GridData(GridData.FILL_HORIZONTAL));		
		// Initial text is set before the listener is added, so building the dialog does not run
		// checkPageComplete. At this point getButton(OK) still returns null.
		m_TextName.setText("");
		m_TextName.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent e)
			{
				checkPageComplete();
			}
		});

		Label title = new Label(cmpMain, SWT.NONE);
		title.setText(LABEL_TITEL);

		m_TextTitle = new Text(cmpMain, SWT.BORDER | SWT.SINGLE);
		m_TextTitle.setData("TEST_COMP_NAME","JobDefinitionDialog_Text_Title");		
		m_TextTitle.setLayoutData(
			new GridData(GridData.FILL_HORIZONTAL));		
		m_TextTitle.setText("");
		m_TextTitle.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent e)
			{
				checkPageComplete();
			}
		});

		Label info = new Label(cmpMain, SWT.NONE);
		info.setText(LABEL_DESCRIPTION);

		m_TextInfo = new Text(cmpMain, SWT.BORDER | SWT.SINGLE);
		m_TextInfo.setData("TEST_COMP_NAME","JobdefinitionDialog_Text_Description");		
		m_TextInfo.setLayoutData(
			new GridData(GridData.FILL_HORIZONTAL));		
		m_TextInfo.setText("");
		m_TextInfo.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent e)
			{
				checkPageComplete();
			}
		});

		Label command = new Label(cmpMain, SWT.NONE);
		command.setText(LABEL_COMMAND);

		m_TextCommand = new Text(cmpMain, SWT.BORDER | SWT.SINGLE);
		m_TextCommand.setData("TEST_COMP_NAME","JobDefinitionDialog_Text_Command");		
		m_TextCommand.setLayoutData(
			new GridData(GridData.FILL_HORIZONTAL));
		m_TextCommand.setText("");
		m_TextCommand.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent e)
			{
				checkPageComplete();
			}
		});

		Label category = new Label(cmpMain, SWT.NONE);
		category.setText(LABEL_CATEGORY);

		m_TextCategory = new Text(cmpMain, SWT.BORDER | SWT.SINGLE);
		m_TextCategory.setData("TEST_COMP_NAME","JobDefinitionDialog_Text_Category");		
		m_TextCategory.setLayoutData(
			new GridData(GridData.FILL_HORIZONTAL));
		m_TextCategory.setText("");
		m_TextCategory.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent e)
			{
				checkPageComplete();
			}
		});

		Label schedulded = new Label(cmpMain, SWT.NONE);
		schedulded.setText(LABEL_SCHEDULED);

		m_CDTScheduled = new CDateTime(
		cmpMain, 42991619);
		m_CDTScheduled.setData("TEST_COMP_NAME","JobDefinitionDialog_CDateTime_Schedulded");		
		m_CDTScheduled.setLayoutData(
			new GridData(GridData.FILL_HORIZONTAL));
		m_CDTScheduled.setLocale(DEFAULT_LOCALE);
		m_CDTScheduled.setPattern(SCHEDULED_PATTERN);
		// Defaults the schedule to the current date and time. This is set before the listener is
		// added, for the same reason as the text fields.
		m_CDTScheduled.setSelection(new Date());
		m_CDTScheduled.addSelectionListener(
			new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					checkPageComplete();
				}
			}
		);

		Label interval = new Label(cmpMain, SWT.NONE);
		interval.setText(LABEL_INTERVAL);

		m_TextInterval = new Text(
			cmpMain, SWT.BORDER | SWT.SINGLE);
		m_TextInterval.setData("TEST_COMP_NAME","JobDefinitionDialog_Text_Interval");		
		m_TextInterval.setLayoutData(
			new GridData(GridData.FILL_HORIZONTAL));
		m_TextInterval.setText("");
		m_TextInterval.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent e)
			{
				checkPageComplete();
			}
		});

		// Enable state changes only when the selection changes. When the dialog opens, both
		// schedule fields are enabled whatever mode is at index 0.
		m_ComboExecMode.addSelectionListener(
			new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					// Disabled fields are still passed to checkValidJobDef; the presenter decides
					// whether it uses them.
					if(m_JobDefPresenter.isScheduled(getExecModeIndex()))
					{
						m_CDTScheduled.setEnabled(true);
						m_TextInterval.setEnabled(true);
					}
					else
					{
						m_CDTScheduled.setEnabled(false);
						m_TextInterval.setEnabled(false);
					}
					checkPageComplete();
				}
			}
		);

		setTitleImage(
			EDPImageRegistry.getInstance().getImage("jm.icon_big"));
		return cmpMain;
    }	

	 /* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.TitleAreaDialog#createContents(
	 * org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createContents(final Composite parent)
	{
		// Call super first: the button bar must exist before enableOKButton. OK starts disabled
		// until an edit passes checkPageComplete.
		Control c = super.createContents(parent);
		setTitle(Messages.getInstance().getStaticText("JobDefinitionsDialog_dialogtitle"));
		setMessage(Messages.getInstance().getStaticText("JobDefinitionsWizard_message"));
		enableOKButton(false);
		
		return c;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	@Override
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setData("TEST_COMP_NAME","JobDefinitionDialog_Shell");
		newShell.setText(Messages.getInstance().getStaticText("JobDefinitionsDialog_dialogshelltitle"));
	}

	/**
	* Checks the current settings for validity and sets the error
	* message.
	*/
	private void checkPageComplete()
	{	
		try
		{
			// The presenter reports an invalid input by throwing IllegalArgumentException, and its
			// message becomes the error text. Other exceptions are not caught here.
			m_JobDefPresenter.checkValidJobDef(
				getExecModeIndex(),
				getJobName(),
				getJobTitle(),
				getInfo(),
				getCommand(),
				getCategory(),
				this.getScheduled(),
				getInterval());
			  
			setMessage(null);
			enableOKButton(true);
		}
		catch(IllegalArgumentException e)
		{
			setMessage(e.getLocalizedMessage(), IMessageProvider.ERROR);
			enableOKButton(false);
		}
	}
	
	//Aktiviert und Deaktiviert OK button entsprechend.
	private void enableOKButton(boolean bEnable)
	{
		getButton(Dialog.OK).setEnabled(bEnable);
	}	
	
	//wird beim Schließen des Dialogs aufgerufen und übernimmt die Eingaben
	@Override
	public boolean close()
	{
		// Must run before super.close, because the getters read widgets that super.close disposes.
		// It runs on every close, including Cancel, so callers should check the return code and
		// not rely on getJobDefinition being null.
		performFinish();
		return super.close();
	}	
	
	/**
	 * Initial dialog-size
	 */
	@Override
	protected Point getInitialSize()
    {
		int	iPixelHorizontal	= convertHorizontalDLUsToPixels	(340);
			//dependant on the fontsize
		int	iPixelVertical		= convertVerticalDLUsToPixels	(225);
			//dependant on the fontsize
		return	new Point(iPixelHorizontal, iPixelVertical);
    }
	
	/**
	 * restores the values from previous dialog usage.
	 * @param ssyDialogSettings - current Dialog-Settings
	 */
	 @Override
	 protected void restoreDialogState(ISsyViewSettings ssyDialogSettings){}

	 /**
	 * persist the current state of the dialog.
	 */
	@Override
	protected void persistDialogState(ISsyViewSettings ssyDialogSettings){}

	/**
	* Returns the fed in content of new JobDefinition
	*
	* @return the new definition
	*/
	
	public JobDefinitionDataTransferObject getJobDefinition()
	{
		// Null until the dialog has been closed once.
		return m_NewJobDefData;
	}

	private boolean performFinish()
	{
		// The argument order differs from checkValidJobDef: here the execution mode index comes
		// last, not first.
		m_NewJobDefData = new JobDefinitionDataTransferObject(
				getJobName(),
				getJobTitle(),
				getInfo(),
				getCommand(),
				getCategory(),
				getScheduled(),
				getInterval(),
				getExecModeIndex());
		return true;		
	}	
}
