/*
 * Builds the page that asks for a document type ID and a root local name, in plain mode when the
 * source definition is null and in template mode otherwise. Both text fields feed the same check,
 * so editing either one re-validates the pair through the presenter and sets completeness and the
 * message. In template mode, createControl ends by prefilling the fields with suffixed names from
 * the source definition, searching for a pair the presenter accepts.
 */
package com.prironix.edp.desktop.eddEditor;

import com.prironix.edp.commons.edd.definition.model.DocumentDefinition;
import com.prironix.edp.desktop.eddEditor.presenter.DocTypePresenter;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class AddDocTypeWizardPage extends WizardPage implements IWizardPage
{
  /**
   * Appends the suffix to its argument; applying it repeatedly stacks suffixes.
   */
  private static final String TEXT_FORMAT = "%s-template";

  private final DocTypePresenter m_DocTypePresenter;
  private final DocumentDefinition m_SrcDocDef;

  private Composite m_Container;
  private Text m_TextDocTypeID;
  private Text m_TextLocalName;

  protected AddDocTypeWizardPage( final DocTypePresenter docTypePresenter, final DocumentDefinition srcDocDef )
  {
    // The page name reuses the plain-mode title text, even in template mode.
    super( EDDEditorMessages.getInstance().getStaticText( "AddDocTypeWizardPage_wizardpagetitle" ) );

    if( srcDocDef == null )
    {
      this.setTitle( EDDEditorMessages.getInstance().getStaticText( "AddDocTypeWizardPage_wizardpagetitle" ) );
      this.setMessage( EDDEditorMessages.getInstance().getStaticText( "AddDocTypeWizardPage_wizardpagemessage" ) );
    }
    else
    {
      this.setTitle( EDDEditorMessages.getInstance().getStaticText( "AddDocTypeTemplateWizardPage_wizardpagetitle" ) );
      this.setMessage( EDDEditorMessages.getInstance().getStaticText( "AddDocTypeTemplateWizardPage_wizardpagemessage" ) );
    }

    this.setControl( this.m_TextDocTypeID );

    this.m_DocTypePresenter = docTypePresenter;
    this.m_SrcDocDef = srcDocDef;
  }

  public String getDocTypeID()
  {
    return this.m_TextDocTypeID.getText();
  }

  public String getLocalName()
  {
    return this.m_TextLocalName.getText();
  }

  @Override
  public void createControl( final Composite parent )
  {
    this.m_Container = new Composite( parent, SWT.NONE );
    final GridLayout layout = new GridLayout();
    layout.numColumns = 2;

    this.m_Container.setLayout( layout );

    final GridData fillHorizontalData = new GridData( GridData.FILL_HORIZONTAL );

    final Label docTypeIDLabel = new Label( this.m_Container, SWT.NONE );
    docTypeIDLabel.setText( EDDEditorMessages.getInstance().getStaticText( "AddDocTypeWizardPage_label_id" ) );

    this.m_TextDocTypeID = new Text( this.m_Container, SWT.BORDER | SWT.SINGLE );
    this.m_TextDocTypeID.setLayoutData( fillHorizontalData );
    // Both fields are emptied before their listeners exist, so no validation runs while the page
    // is being built.
    this.m_TextDocTypeID.setText( "" );
    this.m_TextDocTypeID.addModifyListener( new ModifyListener()
    {
      @Override
      public void modifyText( final ModifyEvent e )
      {
        AddDocTypeWizardPage.this.setPageComplete();
      }
    } );

    final Label localNameLabel = new Label( this.m_Container, SWT.NONE );
    localNameLabel.setText( EDDEditorMessages.getInstance().getStaticText( "AddDocTypeWizardPage_label_localname" ) );

    this.m_TextLocalName = new Text( this.m_Container, SWT.BORDER | SWT.SINGLE );
    this.m_TextLocalName.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
    this.m_TextLocalName.setText( "" );
    // The local name uses the same listener target, so a change in either field checks the ID and
    // local name together.
    this.m_TextLocalName.addModifyListener( new ModifyListener()
    {
      @Override
      public void modifyText( final ModifyEvent e )
      {
        AddDocTypeWizardPage.this.setPageComplete();
      }
    } );

    this.setControl( this.m_Container );

    // The page must start incomplete, because fillTemplateSettings loops until isPageComplete
    // turns true.
    this.setPageComplete( false );

    if( this.m_SrcDocDef != null )
    {
      this.fillTemplateSettings();
    }
  }

  @Override
  public Control getControl()
  {
    // Returns null before createControl has run.
    return this.m_Container;
  }

  /**
   * Derives both names from the source definition. For example, an ID of "invoice" becomes
   * "invoice-template", then "invoice-template-template", and so on while the presenter rejects
   * the pair as already taken. The loop exits once a pair has made the page complete, or at the
   * first rejection for another reason.
   */
  private void fillTemplateSettings()
  {
    String strDocTypeID = String.format( TEXT_FORMAT, this.m_SrcDocDef.getID() );
    String strLocalName = String.format( TEXT_FORMAT, this.m_SrcDocDef.getDocRoot().getLocalName() );

    do
    {
      try
      {
        this.m_DocTypePresenter.checkValidDocDef( strDocTypeID, strLocalName );
        // Each insert fires the modify listener, so after the first one the pair is checked with
        // an empty local name; the second insert and the explicit call below check the full pair
        // and settle the message and completeness.
        this.m_TextDocTypeID.insert( strDocTypeID );
        this.m_TextLocalName.insert( strLocalName );
        this.setPageComplete();
      }
      catch( final Exception e )
      {
        // Another suffix only helps against an ID or local name that is already taken. Any other
        // rejection ends the prefill and leaves the fields empty.
        final String strMessage = e.getMessage();
        if( !EDDEditorMessages.getInstance().getStaticText( "DocTypePresenter_errormessage_docdef_idalreadyexisting" ).equals( strMessage )
          && !EDDEditorMessages.getInstance().getStaticText( "DocTypePresenter_errormessage_docdef_rootLocalNameAlreadyExisting" ).equals( strMessage ) )
        {
          break;
        }
        // Both names grow together even when only one was rejected; for example, an existing ID
        // alone still turns the local name "order-template" into "order-template-template".
        strDocTypeID = String.format( TEXT_FORMAT, strDocTypeID );
        strLocalName = String.format( TEXT_FORMAT, strLocalName );
      }
    }
    while( this.isPageComplete() == false );
  }

  private void setPageComplete()
  {
    try
    {
      // Any exception thrown by the presenter counts as a rejection, and its localized message is
      // shown as an error.
      this.m_DocTypePresenter.checkValidDocDef( this.getDocTypeID(), this.getLocalName() );

      this.setPageComplete( true );
      // On success the mode's default message replaces any error left from an earlier check.
      if( this.m_SrcDocDef == null )
      {
        this.setMessage( EDDEditorMessages.getInstance().getStaticText( "AddDocTypeWizardPage_wizardpagemessage" ) );
      }
      else
      {
        this.setMessage( EDDEditorMessages.getInstance().getStaticText( "AddDocTypeTemplateWizardPage_wizardpagemessage" ) );
      }
    }
    catch( final Exception e )
    {
      this.setPageComplete( false );
      this.setMessage( e.getLocalizedMessage(), IMessageProvider.ERROR );
    }
  }

} //class
