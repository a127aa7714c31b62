/*
 * Collects the name, type, URL and description of a new identifier source in a modal dialog and
 * hands them back as a data transfer object. Every edit of the name or URL reruns validation,
 * which shows an error in the title area and keeps OK disabled until every check passes. Changing
 * the type rewrites the URL field, and that rewrite triggers validation too. In okPressed the
 * result is built from the widgets before the dialog closes, and callers read it afterwards
 * through getNewIdentifierSource.
 */
package com.prironix.aps.desktop.dm.identifiersourcesEditor.dialogs;

import com.prironix.aps.desktop.dm.identifiersourcesEditor.Messages;
import com.prironix.aps.desktop.dm.identifiersourcesEditor.model.IdentifierSourceDataTransferObject;
import com.prironix.aps.desktop.dm.identifiersourcesEditor.presenter.IdentifierSourceTypeDialogContentProvider;
import com.prironix.aps.desktop.dm.identifiersourcesEditor.presenter.IdentifierSourceTypeLabelProvider;
import com.prironix.aps.desktop.dm.identifiersourcesEditor.presenter.IdentifierSourcesPresenter;
import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.entityidentifier.model.IdentifierSource;
import com.prironix.edp.commons.entityidentifier.model.IdentifierSourceType;
import com.prironix.edp.ui.core.UIImageRegistry;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/******************************************************************************
 * CLASS
 * AddIdentifierSourceDialog
 *
 * USAGE
 * See each method.
 *
 *****************************************************************************/
public class AddIdentifierSourceDialog extends SsyTitleAreaDialog
{
  /**
   * Serves as the input of the type combo and answers the duplicate-name check.
   */
  private final IdentifierSourcesPresenter         m_Presenter;
  /**
   * Stays null until OK is pressed, so a cancelled dialog leaves it null.
   */
  private IdentifierSourceDataTransferObject       m_NewIdentfierSource;

  private Text                                     m_txtName;
  private ComboViewer                              m_cmbType;
  private Text                                     m_txtURL;
  private Text                                     m_txtDescription;

  private static final String                      EMPTY_STRING  = ""; //$NON-NLS-1$

  /**
   * Key under which each input widget carries a fixed identifying string through setData.
   */
  private static final String                      JUBULA_TEST_KEY = "TEST_COMP_NAME"; //$NON-NLS-1$

  public AddIdentifierSourceDialog(Shell parentShell, IdentifierSourcesPresenter presenter)
  {
    super(parentShell);
    m_Presenter = presenter;
  }

  /*
   * (non-Javadoc)
   *
   * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
   */
  @Override
  protected void configureShell(Shell newShell)
  {
    super.configureShell(newShell);
    newShell.setText(Messages.getInstance().getStaticText("AddIdentifierSourceDialog_ShellTitle")); //$NON-NLS-1$
  }

  /*
   * (non-Javadoc)
   *
   * @see org.eclipse.jface.window.Window#getInitialSize()
   */
  @Override
  protected Point getInitialSize()
  {
    // Dialog units are converted using the dialog font, so the 300 by 150 unit size scales with
    // that font.
    int iPixelHorizontal = convertHorizontalDLUsToPixels(300);
    int iPixelVertical = convertVerticalDLUsToPixels(150);
    return new Point(iPixelHorizontal, iPixelVertical);
  }

  /*
   * (non-Javadoc)
   *
   * @see org.eclipse.jface.dialogs.TitleAreaDialog#createContents(org.eclipse.swt.widgets.Composite)
   */
  @Override
  protected Control createContents(Composite parent)
  {
    // The button bar exists only after the superclass builds the contents, so the OK button can be
    // fetched only after this call.
    Control c = super.createContents(parent);
    setTitle(Messages.getInstance().getStaticText("AddIdentifierSourceDialog_Title")); //$NON-NLS-1$
    setMessage(Messages.getInstance().getStaticText("AddIdentifierSourceDialog_Message")); //$NON-NLS-1$
    setTitleImage(UIImageRegistry.getInstance().getImage("dialog.identifiersourcemanagement.namespaceProvider.banner")); //$NON-NLS-1$
    // OK starts disabled and only checkPageComplete enables it, so an untouched dialog cannot be
    // confirmed.
    getButton(IDialogConstants.OK_ID).setEnabled(false);
    return c;
  }

  /*
   * (non-Javadoc)
   *
   * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
   */
  @Override
  protected Control createDialogArea(Composite parent)
  {
    // create a horizontal separator
    Label lblSeparator = new Label(parent, SWT.HORIZONTAL | SWT.SEPARATOR);
    lblSeparator.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

    Composite cmpMain = new Composite(parent, SWT.NONE);
    cmpMain.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    // Two columns put each label and its field on one row.
    cmpMain.setLayout(new GridLayout(2, false));

    Label lblName = new Label(cmpMain, SWT.NONE);
    lblName.setText(Messages.getInstance().getStaticText("AddIdentifierSourceDialog_Label_Name")); //$NON-NLS-1$
    m_txtName = new Text(cmpMain, SWT.BORDER);
    m_txtName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    m_txtName.setData(JUBULA_TEST_KEY, "CTI_NetworkedSystem_Dialog_Name"); //$NON-NLS-1$

    Label lblType = new Label(cmpMain, SWT.NONE);
    lblType.setText(Messages.getInstance().getStaticText("AddIdentifierSourceDialog_Label_Type")); //$NON-NLS-1$

    Combo cmbType = new Combo(cmpMain, SWT.DROP_DOWN | SWT.READ_ONLY);
    cmbType.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    cmbType.setData(JUBULA_TEST_KEY, "CBC_NetworkedSystem_Dialog_Type"); //$NON-NLS-1$
    m_cmbType = new ComboViewer(cmbType);
    m_cmbType.setContentProvider(new IdentifierSourceTypeDialogContentProvider());
    m_cmbType.setLabelProvider(new IdentifierSourceTypeLabelProvider());
    // The content provider derives the list of types from the presenter given as input.
    m_cmbType.setInput(m_Presenter);
    // The default type is selected before initListeners runs, so this initial selection does not
    // call refreshURLTextField.
    m_cmbType.setSelection(new StructuredSelection(IdentifierSourceType.getDefault()));

    Label lblURL = new Label(cmpMain, SWT.NONE);
    lblURL.setText(Messages.getInstance().getStaticText("AddIdentifierSourceDialog_Label_URL")); //$NON-NLS-1$
    m_txtURL = new Text(cmpMain, SWT.BORDER);
    m_txtURL.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    m_txtURL.setData(JUBULA_TEST_KEY, "CTI_NetworkedSystem_Dialog_Url"); //$NON-NLS-1$

    Label lblDescription = new Label(cmpMain, SWT.NONE);
    lblDescription.setText(Messages.getInstance().getStaticText("AddIdentifierSourceDialog_Label_Description")); //$NON-NLS-1$
    m_txtDescription = new Text(cmpMain, SWT.BORDER);
    m_txtDescription.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    m_txtDescription.setData(JUBULA_TEST_KEY, "CTI_NetworkedSystem_Dialog_Description"); //$NON-NLS-1$

    // Listeners are attached only after every widget and the initial combo selection exist.
    initListeners();
    return cmpMain;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.prironix.commons.ui.SsyTitleAreaDialog#restoreDialogState(com.prironix.commons.ui.ISsyViewSettings)
   */
  @Override
  protected void restoreDialogState(ISsyViewSettings ssyDialogSettings)
  {
    // nothing to do
  }

  /*
   * (non-Javadoc)
   *
   * @see com.prironix.commons.ui.SsyTitleAreaDialog#persistDialogState(com.prironix.commons.ui.ISsyViewSettings)
   */
  @Override
  protected void persistDialogState(ISsyViewSettings ssyDialogSettings)
  {
    // nothing to do
  }

  /**
   * Setup this dialog's page complete status.
   */
  private void checkPageComplete()
  {
    String strName = m_txtName.getText();
    String strURL = m_txtURL.getText();

    // Checks run in a fixed order and only the first failure is reported: empty name, empty URL,
    // name pattern, duplicate name, then URL syntax.
    if (strName.trim().isEmpty())
    {
      setMessage(Messages.getInstance().getStaticText("AddIdentifierSourceDialog_Error_EmptyNameMessage"), IMessageProvider.ERROR); //$NON-NLS-1$
      getButton(OK).setEnabled(false);
    }
    else if (strURL.trim().isEmpty())
    {
      setMessage(Messages.getInstance().getStaticText("AddIdentifierSourceDialog_Error_EmptyURLMessage"), IMessageProvider.ERROR); //$NON-NLS-1$
      getButton(OK).setEnabled(false);
    }
    else
    {
      // The pattern must match the whole untrimmed name, since matches() is used, not find().
      Matcher matcherName = IdentifierSource.PATTERN_NAME.matcher(strName);
      if (matcherName.matches())
      {
        // A well-formed name is also rejected when the presenter already holds a source with that
        // name.
        if (m_Presenter.hasSource(strName))
        {
          setMessage(Messages.getInstance().getStaticText("AddIdentifierSourceDialog_Error_DuplicateNameMessage"), IMessageProvider.ERROR); //$NON-NLS-1$
          getButton(OK).setEnabled(false);
        }
        else
        {
          try
          {
            // check for valid url
            new URL(strURL);
            // no exception till here

            setMessage(null);
            // A null message clears the error text once all checks have passed.
            getButton(OK).setEnabled(true);
          }
          catch (MalformedURLException e)
          {
            setMessage(Messages.getInstance().getStaticText("AddIdentifierSourceDialog_Error_InvalidURLMessage"), IMessageProvider.ERROR); //$NON-NLS-1$
            getButton(OK).setEnabled(false);
          }
        }
      }
      else
      {
        setMessage(Messages.getInstance().getStaticText("AddIdentifierSourceDialog_Error_InvalidNameMessage"), IMessageProvider.ERROR); //$NON-NLS-1$
        getButton(OK).setEnabled(false);
      }
    }
  }

  /**
   * @return The new identifier source.
   */
  public IdentifierSourceDataTransferObject getNewIdentifierSource()
  {
    // Holds a value only after OK was pressed.
    return m_NewIdentfierSource;
  }

  /**
   * @return The selected type.
   */
  private IdentifierSourceType getType()
  {
    // The viewer's selection is cast to StructuredSelection, and the first element is taken as the
    // chosen type.
    StructuredSelection sel = (StructuredSelection) m_cmbType.getSelection();
    return (IdentifierSourceType) sel.getFirstElement();
  }

  /*
   * (non-Javadoc)
   *
   * @see org.eclipse.jface.dialogs.Dialog#okPressed()
   */
  @Override
  protected void okPressed()
  {
    // The widgets are read before super.okPressed closes the dialog and disposes them.
    performFinish();
    super.okPressed();
  }

  /**
   * Performs the finish.
   *
   * @return true if {@link #m_NewIdentfierSource} could be created.
   */
  private boolean performFinish()
  {
    // Name and URL are stored exactly as typed, untrimmed, because checkPageComplete trims them
    // only for its emptiness tests.
    m_NewIdentfierSource = new IdentifierSourceDataTransferObject( //
        m_txtName.getText(), //
        getType(), //
        m_txtURL.getText(), //
        m_txtDescription.getText());

    return true;
  }

  /**
   * Refreshes the URL in the dialog. If type is "Local" the URL field will be disabled and set to
   * the base URL of the active session's server. Otherwise the URL field will be enabled and
   * cleared.
   */
  private void refreshURLTextField()
  {
    // When the type is LOCAL, the field is locked to the active session server's base URL.
    if (getType() == IdentifierSourceType.LOCAL)
    {
      m_txtURL.setEnabled(false);
      // Setting the text fires the URL modify listener, so checkPageComplete revalidates against
      // the new value.
      m_txtURL.setText(EDPSessionManager.getActiveSession().getUsedServer().getBaseURL());
    }
    else
    {
      m_txtURL.setEnabled(true);
      // Clearing the URL also fires validation, which then reports the empty URL and disables OK.
      m_txtURL.setText(EMPTY_STRING);
    }
  }

  /**
   * Initializes the listeners.
   */
  private void initListeners()
  {
    // Only name and URL edits revalidate; the description is never checked.
    m_txtName.addModifyListener(new ModifyListener()
    {
      @Override
      public void modifyText(ModifyEvent e)
      {
        checkPageComplete();
      }
    });

    m_txtURL.addModifyListener(new ModifyListener()
    {
      @Override
      public void modifyText(ModifyEvent e)
      {
        checkPageComplete();
      }
    });

    // A type change reaches validation only indirectly, through the URL text that
    // refreshURLTextField rewrites.
    m_cmbType.addSelectionChangedListener(new ISelectionChangedListener()
    {
      @Override
      public void selectionChanged(SelectionChangedEvent event)
      {
        refreshURLTextField();
      }
    });
  }

}
