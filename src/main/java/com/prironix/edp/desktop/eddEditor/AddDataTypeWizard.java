/*
 * Gathers the input for a new data type in a one-page wizard and returns it as one transfer
 * object. addPages builds the page around the shared presenter. When the user finishes,
 * performFinish reads the ID, behaviour index and selected base type from that page into
 * m_NewDataTypeData, which the caller reads afterwards through getNewDataTypeData.
 */
package com.prironix.edp.desktop.eddEditor;

import com.prironix.edp.desktop.eddEditor.presenter.DataTypeDataTransferObject;
import com.prironix.edp.desktop.eddEditor.presenter.DataTypePresenter;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import org.eclipse.jface.wizard.Wizard;

public class AddDataTypeWizard extends Wizard
{
  private final DataTypePresenter       m_DataTypePresenter;
  private AddDataTypeWizardPage         m_AddDataTypeWizardPage;
  private DataTypeDataTransferObject    m_NewDataTypeData;
  
  public AddDataTypeWizard( final DataTypePresenter dataTypePresenter )
  {
    this.setWindowTitle( EDDEditorMessages.getInstance().getStaticText("AddDataTypeWizard_wizardtitle") );
    
    this.m_DataTypePresenter = dataTypePresenter;
    
    this.setDefaultPageImageDescriptor( EDPImageRegistry.getInstance().getImageDescriptor( "datatype_new" ) );
  }
  
 
  /**
   * Stays null unless performFinish ran, so after a cancel the caller gets null.
   */
  public DataTypeDataTransferObject getNewDataTypeData()
  {
    return this.m_NewDataTypeData;
  }
  
  @Override
  public void addPages()
  {
    this.m_AddDataTypeWizardPage = new AddDataTypeWizardPage( this.m_DataTypePresenter );
    this.addPage( this.m_AddDataTypeWizardPage );
  }
  
  @Override
  public boolean performFinish()
  {
    // this method will be called by the wizard frame 
    // when user clicks on "Finish"
    this.m_NewDataTypeData = new DataTypeDataTransferObject( 
        this.m_AddDataTypeWizardPage.getDataTypeID(), 
        this.m_AddDataTypeWizardPage.getBehaviourIndex(), 
        this.m_AddDataTypeWizardPage.getBaseTypeIndex() );
    
    return true;
  }
  
}
