/*
 * Builds the single page where the user enters a data type ID, picks a behaviour, and picks a base
 * type offered for that behaviour. The selection index of the behaviour combo picks an entry from
 * the presenter's behaviour array, and that entry becomes the input of the base type viewer. Each
 * edit of the ID runs the presenter's check, which decides whether Finish is allowed and which
 * warning is shown.
 */
package com.prironix.edp.desktop.eddEditor;

import com.prironix.edp.commons.edd.definition.model.BaseType;
import com.prironix.edp.commons.edd.definition.model.Behaviour;
import com.prironix.edp.desktop.eddEditor.presenter.DataTypeBaseTypesContentProvider;
import com.prironix.edp.desktop.eddEditor.presenter.DataTypeBaseTypesLabelProvider;
import com.prironix.edp.desktop.eddEditor.presenter.DataTypePresenter;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class AddDataTypeWizardPage extends WizardPage implements IWizardPage
{

  private static final String PAGENAME = "Neuen Datentyp definieren";
  
  private final DataTypePresenter m_DataTypePresenter;
  
  private Composite m_Container;
  private Text      m_TextDataTypeID;
  private Combo     m_ComboBehaviours;
  private ComboViewer m_ComboViewerBaseTypes;
  
  public AddDataTypeWizardPage( final DataTypePresenter dataTypePresenter )
  {
    super( PAGENAME );

    this.setTitle( EDDEditorMessages.getInstance().getStaticText("AddDataTypeWizardPage_wizardpagetitle") );
    this.setMessage( EDDEditorMessages.getInstance().getStaticText("AddDataTypeWizardPage_wizardpagemessage") );

    this.setControl( this.m_TextDataTypeID );
    
    this.m_DataTypePresenter = dataTypePresenter;
  }

  public String getDataTypeID()
  {
    return this.m_TextDataTypeID.getText();
  }
  
  /**
   * SWT returns -1 when no behaviour is selected; the read-only combo starts on the presenter's
   * default index.
   */
  public int getBehaviourIndex()
  {
    return this.m_ComboBehaviours.getSelectionIndex();
  }
  
  /**
   * Returns the first selected BaseType element itself, or null when the viewer has no selection.
   */
  public BaseType getBaseTypeIndex()
  {
    final StructuredSelection sel = (StructuredSelection) this.m_ComboViewerBaseTypes.getSelection();
    return (BaseType) sel.getFirstElement();
  }
  
  public void createControl( final Composite parent )
  {
    this.m_Container = new Composite( parent, SWT.NONE );
    final GridLayout layout = new GridLayout();
    layout.numColumns = 2;

    this.m_Container.setLayout( layout );

    this.setControl( this.m_Container );
    // Finish stays blocked until the modify listener sees an ID the presenter accepts.
    this.setPageComplete( false );

    final GridData fillHorizontalData = new GridData( GridData.FILL_HORIZONTAL );

    final Label dataTypeIDLabel = new Label( this.m_Container, SWT.NONE );
    dataTypeIDLabel.setText( EDDEditorMessages.getInstance().getStaticText("AddDataTypeWizardPage_label_id") );

    this.m_TextDataTypeID = new Text( this.m_Container, SWT.BORDER | SWT.SINGLE );
    this.m_TextDataTypeID.setLayoutData( fillHorizontalData );
    // Set before the listener is added, so this initial empty text runs no validation and the page
    // keeps its opening message.
    this.m_TextDataTypeID.setText( "" );
    this.m_TextDataTypeID.addModifyListener
    ( 
      new ModifyListener() 
      {
        @Override
        public void modifyText( final ModifyEvent e )
        {
          AddDataTypeWizardPage.this.setPageComplete();
        }
      }
    );
    
    final Label behaviourLabel = new Label( this.m_Container, SWT.NONE );
    behaviourLabel.setText( EDDEditorMessages.getInstance().getStaticText("AddDataTypeWizardPage_label_behaviour") );
    
    this.m_ComboBehaviours = new Combo( this.m_Container, SWT.DROP_DOWN | SWT.READ_ONLY );
    this.m_ComboBehaviours.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
    this.m_ComboBehaviours.setItems( this.m_DataTypePresenter.getBehaviourStrings() );
    // The combo's positions must match the order of getBehaviours(), because the selected index is
    // used to index that array below and in the listener.
    this.m_ComboBehaviours.select( this.m_DataTypePresenter.getDefaultBehaviourIndex() );
    this.m_ComboBehaviours.addSelectionListener( new SelectionAdapter(){
      @Override
      public void widgetSelected( final SelectionEvent e )
      {
        // Changing the behaviour swaps the base type input and resets the selection to the
        // presenter's default base type, then recomputes whether the combo can be used.
        final Behaviour behaviour = AddDataTypeWizardPage.this.m_DataTypePresenter.getBehaviours()[ AddDataTypeWizardPage.this.getBehaviourIndex() ];
        AddDataTypeWizardPage.this.m_ComboViewerBaseTypes.setInput( behaviour );
        AddDataTypeWizardPage.this.m_ComboViewerBaseTypes.setSelection( new StructuredSelection( AddDataTypeWizardPage.this.m_DataTypePresenter.getDefaultBaseType() ) );
        AddDataTypeWizardPage.this.setComboBaseTypeEnablement();
      }});

    final Label baseTypeLabel = new Label( this.m_Container, SWT.NONE );
    baseTypeLabel.setText( EDDEditorMessages.getInstance().getStaticText("AddDataTypeWizardPage_label_basetype") );
    
    this.m_ComboViewerBaseTypes = new ComboViewer( this.m_Container, SWT.DROP_DOWN | SWT.READ_ONLY );
    this.m_ComboViewerBaseTypes.getCombo().setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
    this.m_ComboViewerBaseTypes.setContentProvider(new DataTypeBaseTypesContentProvider());
    this.m_ComboViewerBaseTypes.setLabelProvider(new DataTypeBaseTypesLabelProvider());
    
    // This initial fill must follow the select call above, since getBehaviourIndex reads the
    // combo; it mirrors the listener so the base types match the default behaviour.
    final Behaviour behaviour = this.m_DataTypePresenter.getBehaviours()[ this.getBehaviourIndex() ];
    this.m_ComboViewerBaseTypes.setInput( behaviour );
    this.m_ComboViewerBaseTypes.setSelection( new StructuredSelection( this.m_DataTypePresenter.getDefaultBaseType() ) );
    this.setComboBaseTypeEnablement();
    
    this.setControl( this.m_Container );
    
    this.setPageComplete( false );
  }

  /**
   * The base type combo is enabled only with two or more entries; with exactly one entry that
   * entry is the only choice and the combo is greyed out, and with none it is greyed out as well.
   */
  private void setComboBaseTypeEnablement()
  {
    if ( this.m_ComboViewerBaseTypes.getCombo().getItemCount() > 1 )
    {
      this.m_ComboViewerBaseTypes.getCombo().setEnabled( true );
    }
    else
    {
      this.m_ComboViewerBaseTypes.getCombo().setEnabled( false );
    }
  }
  
  /**
   * Returns null before createControl has run.
   */
  public Control getControl()
  {
    return this.m_Container;
  }
  
  /**
   * The presenter rejects an ID by throwing IllegalArgumentException, whose localized text becomes
   * a warning; other exceptions are not caught here and pass to the caller.
   */
  private void setPageComplete()
  {
    try
    {
      this.m_DataTypePresenter.checkValidDataType( this.getDataTypeID() );

      this.setPageComplete( true );
      // Clearing the message on success removes the page's opening message too, not only a
      // previous warning.
      this.setMessage( null );
    }
    catch( final IllegalArgumentException iae )
    {
      this.setPageComplete( false );
      this.setMessage( iae.getLocalizedMessage(), IMessageProvider.WARNING );
    }
  }
  
} //class
