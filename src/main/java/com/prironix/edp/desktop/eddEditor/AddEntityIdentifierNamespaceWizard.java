/*
 * Runs a one-page wizard in which the user selects identifier namespaces, and returns a copy of
 * that selection to the caller. The wizard creates view settings under a fixed key and hands them,
 * together with the presenter, to the page. The page persists its view settings both when the
 * wizard finishes and when it is cancelled.
 */
package com.prironix.edp.desktop.eddEditor;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyViewSettings;
import com.prironix.edp.commons.entityidentifier.model.IdentifierNamespace;
import com.prironix.edp.desktop.core.Activator;
import com.prironix.edp.desktop.eddEditor.presenter.DataTypePresenter;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.wizard.Wizard;

public class AddEntityIdentifierNamespaceWizard extends Wizard
{
  private final static String VIEW_SETTING_KEY = "AddEntityIdentifierNamespaceWizard";

  
  private final DataTypePresenter       m_DataTypePresenter;
  private final ISsyViewSettings        m_ViewSettings;
  private AddEntityIdentifierNamespaceWizardPage   
                                        m_AddEntityIdentifierNamespaceWizardPage;
  private List<IdentifierNamespace>     m_Namespaces;
  
  public AddEntityIdentifierNamespaceWizard( final DataTypePresenter dataTypePresenter )
  {
    this.setWindowTitle( EDDEditorMessages.getInstance().getStaticText("AddEntityIdentifierNamespaceWizard_wizardtitle") );
    
    this.m_DataTypePresenter = dataTypePresenter;
    this.m_ViewSettings = new SsyViewSettings(VIEW_SETTING_KEY, Activator.getDefault());
    
    this.setDefaultPageImageDescriptor( EDPImageRegistry.getInstance().getImageDescriptor( "datatype_new" ) );
  }
  
 
  /**
   * Null until the user finishes; a cancel leaves it null.
   */
  public List<IdentifierNamespace> getNamespaces()
  {
    return this.m_Namespaces;
  }
  
  @Override
  public void addPages()
  {
    this.m_AddEntityIdentifierNamespaceWizardPage = new AddEntityIdentifierNamespaceWizardPage( this.m_DataTypePresenter, this.m_ViewSettings );
    this.addPage( this.m_AddEntityIdentifierNamespaceWizardPage );
  }
  
  @Override
  public boolean performFinish()
  {
    // this method will be called by the wizard frame 
    // when user clicks on "Finish"
    this.m_Namespaces = new ArrayList<>( this.m_AddEntityIdentifierNamespaceWizardPage.getSelectedNamespaces() );
    
    this.m_AddEntityIdentifierNamespaceWizardPage.persistViewSettings();
    
    return true;
  }
  
  @Override
  public boolean performCancel()
  {
    // Returning true lets the dialog close after the settings are stored, so cancel behaves like
    // finish for the view settings but yields no namespaces.
    this.m_AddEntityIdentifierNamespaceWizardPage.persistViewSettings();
    return true;
  }
}
