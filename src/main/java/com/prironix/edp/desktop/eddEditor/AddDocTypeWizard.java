/*
 * Runs a one-page wizard that asks for the ID and local name of a new document type and returns
 * them as a transfer object. The optional source definition is passed through to the page, which
 * then works in template mode and prefills names derived from it. performFinish copies both page
 * fields into m_NewDocTypeData for the caller to read.
 */
package com.prironix.edp.desktop.eddEditor;

import com.prironix.edp.commons.edd.definition.model.DocumentDefinition;
import com.prironix.edp.desktop.eddEditor.presenter.DocTypeDataTransferObject;
import com.prironix.edp.desktop.eddEditor.presenter.DocTypePresenter;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import org.eclipse.jface.wizard.Wizard;

public class AddDocTypeWizard extends Wizard
{
  private final DocTypePresenter        m_DocTypePresenter;
  /**
   * May be null; null means a plain new document type rather than a template of an existing one.
   */
  private final DocumentDefinition      m_SrcDocDef;
  private AddDocTypeWizardPage          m_AddDocTypeWizardPage;
  private DocTypeDataTransferObject     m_NewDocTypeData;
  
  public AddDocTypeWizard( final DocTypePresenter docTypePresenter, final DocumentDefinition srcDocDef )
  {
    this.setWindowTitle( EDDEditorMessages.getInstance().getStaticText("AddDocTypeWizard_wizardtitle") );
    this.setDefaultPageImageDescriptor( EDPImageRegistry.getInstance().getImageDescriptor( "doctype_new" ) );
    
    this.m_DocTypePresenter = docTypePresenter;
    this.m_SrcDocDef = srcDocDef;
  }
  
 
  public DocTypeDataTransferObject getNewDocTypeData()
  {
    return this.m_NewDocTypeData;
  }
  
  @Override
  public void addPages()
  {
    this.m_AddDocTypeWizardPage = new AddDocTypeWizardPage( this.m_DocTypePresenter, this.m_SrcDocDef );
    this.addPage( this.m_AddDocTypeWizardPage );
  }
  
  @Override
  public boolean performFinish()
  {
    // this method will be called by the wizard frame 
    // when user clicks on "Finish"
    this.m_NewDocTypeData = new DocTypeDataTransferObject( 
        this.m_AddDocTypeWizardPage.getDocTypeID(), 
        this.m_AddDocTypeWizardPage.getLocalName() );
    
    return true;
  }
  
}
