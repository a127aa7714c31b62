/*
 * A modal dialog that collects a new job definition in a two-column label-and-control form:
 * execution mode, name, title, description, command, response handler, category, scheduled date
 * and interval. The presenter supplies both combo lists, decides which execution modes enable the
 * date and interval controls, and validates the values. Every edit calls checkPageComplete, which
 * passes the current values to the presenter's checkValidJobDef and then either enables OK or
 * shows the rejection as an error message. On close, performFinish packs the widget values into a
 * JobDefinitionDataTransferObject that callers read through getJobDefinition. The getters read
 * straight from the widgets, so they only work after createDialogArea has run.
 */
package com.prironix.edp.desktop.jm.editors;

import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.edp.desktop.jm.Messages;
import com.prironix.edp.desktop.jm.presenter.IJobDefinitionSettings;
import com.prironix.edp.desktop.jm.presenter.JobDefinitionDataTransferObject;
import com.prironix.edp.desktop.jm.presenter.JobDefinitionPresenter;

import java.util.Calendar;
import java.util.Date;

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

public class JobDefinitionsWizardPage extends SsyTitleAreaDialog implements IJobDefinitionSettings
{
  /** The presenter of this wizard */
  private final JobDefinitionPresenter m_JobDefPresenter;

  /**
   * Items come from the presenter's fillExecModes, and the selected index is passed back to the
   * presenter's isScheduled and checkValidJobDef, so these indices are the presenter's own.
   */
  private Combo m_ComboExecMode;

  private Text m_TextName;
  private Text m_TextTitle;
  private Text m_TextInfo;
  private Text m_TextCommand;
  /**
   * The selected index goes into the finished transfer object but is not one of the values
   * checkValidJobDef receives.
   */
  private Combo m_ComboRespHandler;
  private Text m_TextCategory;
  private CDateTime m_CDTScheduled;
  private Text m_TextInterval;

  /** The new job definition */
  private JobDefinitionDataTransferObject m_NewJobDefData;

  /**
   * Only stores the presenter; no widget exists until createDialogArea runs.
   */
  protected JobDefinitionsWizardPage(Shell parentShell, JobDefinitionPresenter jobDefPresenter)
  {
    super(parentShell);

    m_JobDefPresenter = jobDefPresenter;
  }

  /**
   * SWT returns -1 when no item is selected, for example when the presenter supplied no modes.
   */
  public int getExecModeIndex()
  {
    return m_ComboExecMode.getSelectionIndex();
  }

  public String getJobName()
  {
    return m_TextName.getText();
  }

  public String getJobTitle()
  {
    return m_TextTitle.getText();
  }

  public String getCommand()
  {
    return m_TextCommand.getText();
  }

  public int getRepsonseHandlerIndex()
  {
    return m_ComboRespHandler.getSelectionIndex();
  }

  public String getInfo()
  {
    return m_TextInfo.getText();
  }

  public String getCategory()
  {
    return m_TextCategory.getText();
  }

  /**
   * Converts the widget's selected Date into a Calendar built by the widget itself, so the
   * widget's locale settings apply.
   */
  public Calendar getScheduled()
  {
    return m_CDTScheduled.getCalendarInstance(m_CDTScheduled.getSelection());
  }

  public String getInterval()
  {
    return m_TextInterval.getText();
  }

  @Override
  public Control createDialogArea(Composite parent)
  {
    Label lblSeparator1 = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
    lblSeparator1.setLayoutData(new GridData(SWT.FILL, 0, true, false));

    Composite cmpMain = new Composite(parent, SWT.NONE);
    cmpMain.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    GridLayout layout = new GridLayout();
    cmpMain.setLayout(layout);
    // Setting numColumns after setLayout still takes effect, because GridLayout reads its fields
    // when the composite is laid out.
    layout.numColumns = 2;

    Label state = new Label(cmpMain, SWT.NONE);
    state.setText(LABEL_EXEC_MODE);
    m_ComboExecMode = new Combo(cmpMain, SWT.DROP_DOWN | SWT.READ_ONLY);
    m_ComboExecMode.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    m_ComboExecMode.setItems(m_JobDefPresenter.fillExecModes());
    // Preselecting happens before any listener is attached, so it triggers no validation.
    m_ComboExecMode.select(0);

    Label name = new Label(cmpMain, SWT.NONE);
    name.setText(LABEL_NAME);
    m_TextName = new Text(cmpMain, SWT.BORDER | SWT.SINGLE);
    m_TextName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    m_TextName.setText("");
    // The listener is attached after the initial empty text is set, so filling the form does not
    // validate it. A check first runs on a user edit.
    m_TextName.addModifyListener(new ModifyListener()
    {
      public void modifyText(final ModifyEvent e)
      {
        checkPageComplete();
      }
    });

    Label title = new Label(cmpMain, SWT.NONE);
    title.setText(LABEL_TITEL);
    m_TextTitle = new Text(cmpMain, SWT.BORDER | SWT.SINGLE);
    m_TextTitle.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    m_TextTitle.setText("");
    m_TextTitle.addModifyListener(new ModifyListener()
    {
      public void modifyText(final ModifyEvent e)
      {
        checkPageComplete();
      }
    });

    Label info = new Label(cmpMain, SWT.NONE);
    info.setText(LABEL_DESCRIPTION);
    m_TextInfo = new Text(cmpMain, SWT.BORDER | SWT.SINGLE);
    m_TextInfo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    m_TextInfo.setText("");
    m_TextInfo.addModifyListener(new ModifyListener()
    {
      public void modifyText(final ModifyEvent e)
      {
        checkPageComplete();
      }
    });

    Label command = new Label(cmpMain, SWT.NONE);
    command.setText(LABEL_COMMAND);
    m_TextCommand = new Text(cmpMain, SWT.BORDER | SWT.SINGLE);
    m_TextCommand.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    m_TextCommand.setText("");
    m_TextCommand.addModifyListener(new ModifyListener()
    {
      public void modifyText(final ModifyEvent e)
      {
        checkPageComplete();
      }
    });

    Label respHandler = new Label(cmpMain, SWT.NONE);
    respHandler.setText(LABEL_RESPONSE_HANDLER);
    m_ComboRespHandler = new Combo(cmpMain, SWT.DROP_DOWN | SWT.READ_ONLY);
    m_ComboRespHandler.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    m_ComboRespHandler.setItems(m_JobDefPresenter.fillResponseHandlers());
    m_ComboRespHandler.select(0);
    // Although the handler index is not validated, reselecting still reruns the full check, which
    // refreshes the OK button and the message.
    m_ComboRespHandler.addSelectionListener(new SelectionAdapter()
    {
      @Override
      public void widgetSelected(SelectionEvent e)
      {
        checkPageComplete();
      }
    });

    Label category = new Label(cmpMain, SWT.NONE);
    category.setText(LABEL_CATEGORY);
    m_TextCategory = new Text(cmpMain, SWT.BORDER | SWT.SINGLE);
    m_TextCategory.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    m_TextCategory.setText("");
    m_TextCategory.addModifyListener(new ModifyListener()
    {
      public void modifyText(final ModifyEvent e)
      {
        checkPageComplete();
      }
    });

    Label schedulded = new Label(cmpMain, SWT.NONE);
    schedulded.setText(LABEL_SCHEDULED);
    m_CDTScheduled = new CDateTime(cmpMain, 42991619);
    m_CDTScheduled.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    m_CDTScheduled.setLocale(DEFAULT_LOCALE);
    m_CDTScheduled.setPattern(SCHEDULED_PATTERN);
    // Defaults to the moment the form is built.
    m_CDTScheduled.setSelection(new Date());
    m_CDTScheduled.addSelectionListener(new SelectionAdapter()
    {
      @Override
      public void widgetSelected(SelectionEvent e)
      {
        checkPageComplete();
      }
    });

    Label interval = new Label(cmpMain, SWT.NONE);
    interval.setText(LABEL_INTERVAL);
    m_TextInterval = new Text(cmpMain, SWT.BORDER | SWT.SINGLE);
    m_TextInterval.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    m_TextInterval.setText("");
    m_TextInterval.addModifyListener(new ModifyListener()
    {
      public void modifyText(final ModifyEvent e)
      {
        checkPageComplete();
      }
    });

    // The first mode is already selected, so date and interval start in the state it requires.
    if (getExecModeIndex() >= 0) {
      // Only reached when a mode is selected. With an empty mode list the index is -1, this block
      // is skipped and both controls stay enabled.
      boolean bIsScheduledInitially = m_JobDefPresenter.isScheduled(getExecModeIndex());
      m_CDTScheduled.setEnabled(bIsScheduledInitially);
      m_TextInterval.setEnabled(bIsScheduledInitially);
    }

    // The selection listener fires only on user changes, which is why the initial state above is
    // set by hand. Date and interval are toggled together, then the form is revalidated because
    // the check receives the mode index.
    m_ComboExecMode.addSelectionListener(new SelectionAdapter()
    {
      @Override
      public void widgetSelected(SelectionEvent e)
      {
        boolean bIsScheduled = m_JobDefPresenter.isScheduled(getExecModeIndex());
        if (bIsScheduled) {
          m_CDTScheduled.setEnabled(true);
          m_TextInterval.setEnabled(true);
        } else {
          m_CDTScheduled.setEnabled(false);
          m_TextInterval.setEnabled(false);
        }
        checkPageComplete();
      }
    });

    Label lblSeparator2 = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
    lblSeparator2.setLayoutData(new GridData(SWT.FILL, 0, true, false));

    return (cmpMain);
  }

  @Override
  protected Control createContents(Composite parent)
  {
    // The superclass builds the dialog area and the buttons, so title, message and button state
    // can only be set afterwards.
    Control c = super.createContents(parent);

    setTitle(Messages.JobDefinitionsWizard_wizardtitle);
    setMessage(Messages.JobDefinitionsWizard_message);

    // OK starts disabled, so the dialog cannot be confirmed until some user edit passes
    // checkPageComplete.
    enableOKButton(false);

    return (c);
  }

  @Override
  protected void configureShell(Shell newShell)
  {
    super.configureShell(newShell);
    newShell.setText(Messages.JobDefinitionsWizard_wizardtitle);
  }

  private void checkPageComplete()
  {
    // The presenter signals an invalid definition by throwing IllegalArgumentException. Any other
    // exception is not caught here.
    try {
      m_JobDefPresenter.checkValidJobDef(getExecModeIndex(), getJobName(), getJobTitle(),
                                         getInfo(), getCommand(), getCategory(),
                                         getScheduled(), getInterval());

      // A valid form clears the message and enables OK.
      setMessage(null);
      enableOKButton(true);
    } catch (IllegalArgumentException e) {
      // The exception's localized text becomes the dialog's error message, and OK stays disabled
      // until a later edit passes.
      setMessage(e.getLocalizedMessage(), IMessageProvider.ERROR);
      enableOKButton(false);
    }
  }

  private void enableOKButton(boolean bEnable)
  {
    getButton(OK).setEnabled(bEnable);
  }

  @Override
  public boolean close()
  {
    // The values are captured before super.close disposes the widgets the getters read from, and
    // this runs on every close.
    performFinish();
    return (super.close());
  }

  @Override
  protected Point getInitialSize()
  {
    // 340 by 225 dialog units, converted to pixels from the dialog font's metrics.
    int iPixelHorizontal = convertHorizontalDLUsToPixels(340);
    int iPixelVertical = convertVerticalDLUsToPixels(225);

    return (new Point(iPixelHorizontal, iPixelVertical));
  }

  /**
   * Null until the dialog has been closed at least once. After that it holds the values from the
   * most recent close.
   */
  public JobDefinitionDataTransferObject getJobDefinition()
  {
    return (m_NewJobDefData);
  }

  private boolean performFinish()
  {
    // Reads every widget, including date and interval when they are disabled, so those values are
    // included whatever the mode.
    m_NewJobDefData = new JobDefinitionDataTransferObject(getJobName(), getJobTitle(), getInfo(),
                                                          getCommand(), getRepsonseHandlerIndex(),
                                                          getCategory(), getScheduled(), getInterval(),
                                                          getExecModeIndex());
    return (true);
  }
}
