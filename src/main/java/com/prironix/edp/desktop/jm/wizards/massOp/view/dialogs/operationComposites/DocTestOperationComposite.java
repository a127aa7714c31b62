/*
 * Builds an SWT form with a message text field, a severity combo and an action combo for a
 * document test operation, and converts between that form and a DocumentTestOperation. Each combo
 * item's visible text is also the key under which its enum value is stored with setData, so
 * getOperation and setUserHint get the enum back by looking up the text currently shown.
 * updateOperationConfiguration goes the other way: it sets combo text from the operation's status
 * and severity, then refreshes the hint label. The widgets must exist before any of these methods
 * run, which the constructor ensures by calling createControls right after the superclass
 * constructor.
 */
package com.prironix.edp.desktop.jm.wizards.massOp.view.dialogs.operationComposites;

import com.prironix.edp.commons.jobs.JobMessageSeverity;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.DocumentTestOperation;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.OperationStatus;
import com.prironix.edp.desktop.jm.wizards.common.ValidationState;
import com.prironix.edp.desktop.jm.wizards.massOp.Messages;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.presenter.DefineSingleOperationPagePresenter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class DocTestOperationComposite extends AbstractOperationComposite<DocumentTestOperation>
{
	/**
	 * Localized action labels; each string is also the setData key for its OperationStatus, so the
	 * three strings must stay distinct for every label to keep its own mapping.
	 */
	private final static String OPERATION_CONTINUE					= Messages.getInstance().getStaticText("MassOperation_DocTestOperation_Process_Continue");
	private final static String OPERATION_CANCEL					= Messages.getInstance().getStaticText("MassOperation_DocTestOperation_Process_Abort");
	private final static String OPERATION_FINISH					= Messages.getInstance().getStaticText("MassOperation_DocTestOperation_Process_Finish");
	private final static String USERHINT_CONTINUE					= Messages.getInstance().getStaticText("MassOperation_DocTestOperation_Process_Continue_UserHint");
	private final static String USERHINT_CANCEL						= Messages.getInstance().getStaticText("MassOperation_DocTestOperation_Process_Abort_UserHint");
	private final static String USERHINT_FINISH						= Messages.getInstance().getStaticText("MassOperation_DocTestOperation_Process_Finish_UserHint");
	
	/**
	 * Localized severity labels, used in the same way as setData keys for their JobMessageSeverity
	 * values.
	 */
	private final static String SEVERITY_INFORMATION				= Messages.getInstance().getStaticText("MassOperation_DocTestOperation_Severity_Information");
	private final static String SEVERITY_WARNING					= Messages.getInstance().getStaticText("MassOperation_DocTestOperation_Severity_Warning");
	private final static String SEVERITY_ERROR						= Messages.getInstance().getStaticText("MassOperation_DocTestOperation_Severity_Error");
	private final static String SEVERITY_DEBUG						= Messages.getInstance().getStaticText("MassOperation_DocTestOperation_Severity_Debug");
	
	/**
	 * Created in createControls; every other method reads these widgets and assumes they are set.
	 */
	private Text		m_txtMessage;
	private Combo		m_cmbSeverity;
	private Combo		m_cmbAction;
	private Label		m_lblUserHint;
	
	public DocTestOperationComposite(Composite parentComposite, DefineSingleOperationPagePresenter presenter) 
	{
		super(parentComposite, presenter);
		
		createControls(this);
	}

	@Override
	public ValidationState validateInput() 
	{
		// Only the message is checked, and it fails when blank after trimming, so "   " counts as
		// empty; the combos need no check because both are read-only and preselected.
		ValidationState state = new ValidationState(ValidationState.STATUS_OK, "");

		if (m_txtMessage.getText().trim().isEmpty()) 
			state = new ValidationState(ValidationState.STATUS_ERROR, Messages.getInstance().getStaticText("MassOperation_DocTestOperation_NoMessageError"));

		return state;
	}

	@Override
	public boolean forceDocTypeEnabled() 
	{
		return false;
	}

	@Override
	public DocumentTestOperation getOperation() 
	{
		String strMessage = m_txtMessage.getText();
		// On a read-only combo getText returns the selected item's label, e.g. the information
		// label, which maps back to JobMessageSeverity.INFO through the data stored in
		// initSeverityCombo.
		JobMessageSeverity severity = (JobMessageSeverity) m_cmbSeverity.getData(m_cmbSeverity.getText());
		OperationStatus action = (OperationStatus) m_cmbAction.getData(m_cmbAction.getText());
		
		DocumentTestOperation documentTestOperation = new DocumentTestOperation();
		documentTestOperation.setLogMsg(strMessage);
		documentTestOperation.setSeverity(severity);
		documentTestOperation.setStatus(action);
		
		return documentTestOperation;
	}

	@Override
	protected void updateOperationConfiguration(DocumentTestOperation documentTestOperation) 
	{
		m_txtMessage.setText(documentTestOperation.getLogMsg());
		// On a read-only combo setText selects the item matching the label; note that osReturn is
		// shown with the finish label.
		switch (documentTestOperation.getStatus()) 
		{
			case osContinue:	
				this.m_cmbAction.setText(OPERATION_CONTINUE);
				break;
			
			case osReturn:		
				this.m_cmbAction.setText(OPERATION_FINISH);	
				break;
				
			case osCancel:		
				this.m_cmbAction.setText(OPERATION_CANCEL);	
				break;
				
			// Any other status leaves the action combo's current selection unchanged.
			default:											
				break;
		}
		
		switch (documentTestOperation.getSeverity()) 
		{
			case INFO:		
				m_cmbSeverity.setText(SEVERITY_INFORMATION);
				break;
				
			case WARN:		
				m_cmbSeverity.setText(SEVERITY_WARNING);	
				break;
				
			case ERROR:		
				m_cmbSeverity.setText(SEVERITY_ERROR);		
				break;
				
			case DEBUG:		
				m_cmbSeverity.setText(SEVERITY_DEBUG);		
				break;
				
			// This text is not one of the combo items, so on the read-only combo it leaves the
			// previous selection in place rather than showing the text.
			default:		
				m_cmbSeverity.setText(Messages.getInstance().getStaticText("MassOperation_DocTestOperation_UnknownSeverityComboText"));
				break;
		}
		
		// Programmatic setText fires no selection event, so the listener does not run and the hint
		// has to be refreshed here.
		setUserHint();
	}
	
	private void createControls(Composite parentComposite) 
	{
		// Two columns pair each label with its control; zero margins keep the controls flush with
		// the composite's edges.
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		
		this.setLayout(gridLayout);
		this.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true));
		
		/* UI */
		Label lblMessage = new Label(parentComposite, SWT.NONE);
		lblMessage.setText(Messages.getInstance().getStaticText("MassOperation_DocTestOperation_Message_Label"));
		
		this.m_txtMessage = new Text(parentComposite, SWT.BORDER);
		m_txtMessage.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		
		Label lblSeverity = new Label(parentComposite, SWT.NONE);
		lblSeverity.setText(Messages.getInstance().getStaticText("MassOperation_DocTestOperation_Severity_Label"));
		
		// READ_ONLY limits the text to the listed items, so the text read back is one of the keys
		// registered in initSeverityCombo.
		this.m_cmbSeverity = new Combo(parentComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
		m_cmbSeverity.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		
		Label lblAction = new Label(parentComposite, SWT.NONE);
		lblAction.setText(Messages.getInstance().getStaticText("MassOperation_DocTestOperation_Action_Label"));
		
		this.m_cmbAction = new Combo(parentComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
		m_cmbAction.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		
		/* Empty Label */
		new Label(parentComposite, SWT.NONE);
		
		// The empty label before it fills the first column, placing the wrapping hint under the
		// combos in the second column.
		this.m_lblUserHint = new Label(parentComposite, SWT.WRAP);
		m_lblUserHint.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, true));
		
		/* Initialize Combos */
		initCombos();
		
		/* Listeners */
		initListener();
		
		// Must come after initCombos, because the action combo needs a selected item whose data is
		// an OperationStatus; with empty text getData would return null and the switch would fail.
		setUserHint();
	}

	private void initListener() 
	{
		// Only the action combo drives the hint; editing the message or severity leaves it
		// unchanged.
		this.m_cmbAction.addSelectionListener(new SelectionAdapter() 
		{
			@Override
			public void widgetSelected(SelectionEvent event) 
			{
				setUserHint();
			}
		});
	}

	private void setUserHint() 
	{
		// Reads the OperationStatus stored under the shown label, e.g. the finish label yields
		// osReturn and therefore the finish hint.
		OperationStatus status = (OperationStatus) this.m_cmbAction.getData(this.m_cmbAction.getText());
		
		switch (status)
		{
			case osContinue:	this.m_lblUserHint.setText(USERHINT_CONTINUE);	break;
			case osReturn:		this.m_lblUserHint.setText(USERHINT_FINISH);	break;
			case osCancel:		this.m_lblUserHint.setText(USERHINT_CANCEL);	break;
		}
	}

	private void initCombos() 
	{
		initActionCombo();
		initSeverityCombo();
	}

	private void initActionCombo() 
	{
		// Items are listed as continue, cancel, finish, each bound to its status; select(0) makes
		// continue the default action.
		this.m_cmbAction.add(OPERATION_CONTINUE);
		this.m_cmbAction.setData(OPERATION_CONTINUE, OperationStatus.osContinue);
		this.m_cmbAction.add(OPERATION_CANCEL);
		this.m_cmbAction.setData(OPERATION_CANCEL, OperationStatus.osCancel);
		this.m_cmbAction.add(OPERATION_FINISH);
		this.m_cmbAction.setData(OPERATION_FINISH, OperationStatus.osReturn);
		this.m_cmbAction.select(0);
	}

	private void initSeverityCombo() 
	{
		this.m_cmbSeverity.add(SEVERITY_INFORMATION);
		this.m_cmbSeverity.setData(SEVERITY_INFORMATION, JobMessageSeverity.INFO);
		this.m_cmbSeverity.add(SEVERITY_WARNING);
		this.m_cmbSeverity.setData(SEVERITY_WARNING, JobMessageSeverity.WARN);
		this.m_cmbSeverity.add(SEVERITY_ERROR);
		this.m_cmbSeverity.setData(SEVERITY_ERROR, JobMessageSeverity.ERROR);
		this.m_cmbSeverity.add(SEVERITY_DEBUG);
		this.m_cmbSeverity.setData(SEVERITY_DEBUG, JobMessageSeverity.DEBUG);
		
		// Information is the default. Four severities are offered here.
		this.m_cmbSeverity.select(0);
	}
}
