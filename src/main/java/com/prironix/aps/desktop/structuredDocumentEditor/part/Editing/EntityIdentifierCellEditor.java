/*
 * Edits an entity-identifier cell as a text field beside two buttons: one picks an existing
 * identifier through a dialog, the other requests a new identifier from a namespace the user
 * selects. Setting a node as the value caches its node data and shows its CURIE, or the raw node
 * value when no CURIE exists. Either button path stores an EntityIdentifierTransferData and fires
 * apply, so that doGetValue hands back the transfer data instead of the text. A new doSetValue
 * call clears that cached transfer data, and the node data must be set before either button is
 * used, because both dialogs read its data type.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part.Editing;

import com.prironix.aps.desktop.structuredDocumentEditor.part.Editing.dialogs.entityidentifier.ChooseEntityIdentifierDialog;
import com.prironix.aps.desktop.structuredDocumentEditor.part.Editing.dialogs.entityidentifier.ChooseUsableIdentifierNamespaceDialog;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.definition.datatypes.EntityIdentifierDataType;
import com.prironix.edp.commons.edd.definition.model.AbstractDocDefNode;
import com.prironix.edp.commons.edd.definition.model.EntityIdentifierMode;
import com.prironix.edp.commons.edd.document.model.EntityIdentifierNodeData;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.entityidentifier.model.IdentifierNamespace;
import com.prironix.edp.commons.entityidentifier.model.IdentifierSourcesManagement;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.commons.system.URIComponentEncoder;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

/**
 * Text cell editor whose control is a three-column composite; the inherited text widget sits in
 * the first column, and the two buttons sit in the second and third.
 */
public class EntityIdentifierCellEditor extends TextCellEditor{

  private static final Logger LOGGER = LogManager.getLogger();
  
  /**
   * Node data for the node being edited; only doSetValue with an IEDNode or refreshNodeData sets
   * it, and both button handlers dereference it without a null check.
   */
  private EntityIdentifierNodeData m_curEntityIdentifierNodeData = null;
  /**
   * Identifier picked or created through a button; when non-null it replaces the text as the
   * editor's value, and each doSetValue call clears it.
   */
  private EntityIdentifierTransferData m_curEntityIdentifierTransferData = null;
  /**
   * Outer composite returned as the editor control; doSetFocus falls back to it when the text and
   * both buttons are disabled.
   */
  private Composite m_cmpCellEditor;
  private Composite m_cmpText;
  private Composite m_cmpChooseIdentifier;
  private Composite m_cmpCreateIdentifier;
  private Button m_btnChooseIdentifier;
  private Button m_btnCreateIdentifier;

  public EntityIdentifierCellEditor(Composite parent, int style) {    
    super(parent, style);
  }
  
  @Override
  protected Control createControl(Composite parent) {
    m_cmpCellEditor = new Composite(parent, SWT.NONE);
    m_cmpCellEditor.setBackground(parent.getBackground());
    m_cmpCellEditor.setFont(parent.getFont());
    // Zero margins let the text and buttons fill the whole cell; three columns hold the text
    // composite and the two button composites in creation order.
    GridLayout gridLayout = new GridLayout();    
    gridLayout.marginWidth = 0;
    gridLayout.marginHeight = 0;    
    gridLayout.numColumns = 3;
    m_cmpCellEditor.setLayout(gridLayout);    
    // Create Text control
    m_cmpText = new Composite(m_cmpCellEditor, SWT.NONE);
    m_cmpText.setBackground(m_cmpCellEditor.getBackground());
    m_cmpText.setLayout(new FillLayout());
    // Only the text column grabs horizontal space, so the two button columns keep their preferred
    // width.
    m_cmpText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true)); 
    // Create Choose Identifier control
    m_cmpChooseIdentifier = new Composite(m_cmpCellEditor, SWT.NONE);
    m_cmpChooseIdentifier.setLayout(new FillLayout());
    m_cmpChooseIdentifier.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
    m_btnChooseIdentifier = new Button(m_cmpChooseIdentifier, SWT.NONE);    
    m_btnChooseIdentifier.setText("..."); //$NON-NLS-1$
    m_btnChooseIdentifier.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        showChooseEntityIdentifierDialog();
      }
    });
    // Escape on a focused button cancels editing, as it would in the text field, which the
    // inherited editor handles itself.
    m_btnChooseIdentifier.addKeyListener(new KeyAdapter() {
      
      @Override
      public void keyPressed(KeyEvent evt) {
        if(evt.character == SWT.ESC) {
            fireCancelEditor();
        }
      }
    });
    // Create Create Identifier control
    m_cmpCreateIdentifier = new Composite(m_cmpCellEditor, SWT.NONE); 
    m_cmpCreateIdentifier.setLayout(new FillLayout());
    m_cmpCreateIdentifier.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));    
    m_btnCreateIdentifier = new Button(m_cmpCreateIdentifier, SWT.NONE);
    m_btnCreateIdentifier.setText("\u2606"); //$NON-NLS-1$
    m_btnCreateIdentifier.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        handleCreateEntityIdentfier();
      }
    });    
    m_btnCreateIdentifier.addKeyListener(new KeyAdapter() {
      
      @Override
      public void keyPressed(KeyEvent evt) {
        if(evt.character == SWT.ESC) {
            fireCancelEditor();
        }
      }
    });
    // The inherited text widget is created inside the first column rather than directly in the
    // outer composite, so the grid layout places it before the buttons.
    super.createControl(m_cmpText);
    return m_cmpCellEditor;
  }
  
  /**
   * Returns the cached transfer data after a button has produced one; otherwise returns the plain
   * text the user typed.
   */
  @Override
  protected Object doGetValue() {
    Object objValue;
    if (m_curEntityIdentifierTransferData == null) {
      objValue = this.text.getText();
    } else {
      objValue = m_curEntityIdentifierTransferData;
    }
    return objValue;
  }
  
  @Override
  protected void doSetFocus() {
    // prefer the text field, otherwise the enabled buttons, otherwise the composite
    if(getTextControl().isEnabled()) {
      getTextControl().setFocus();
    } else {
      if(m_btnChooseIdentifier.isEnabled()) {
        m_btnChooseIdentifier.setFocus();
      } else if(m_btnCreateIdentifier.isEnabled()) {
        m_btnCreateIdentifier.setFocus();    
      } else {
        m_cmpCellEditor.setFocus();
      }
    }
    
  }
  
  @Override
  protected void doSetValue(Object objValue) {
    resetCache();
    if (objValue instanceof IEDNode) {
      IEDNode node = (IEDNode)objValue;
      refreshNodeData(node);
      super.doSetValue(getTextValue(m_curEntityIdentifierNodeData));
    } else if((objValue instanceof String) && (m_curEntityIdentifierNodeData != null)) {
      super.doSetValue(getTextValue(m_curEntityIdentifierNodeData));
    }
  }

  /**
   * Left empty so that focus leaving the text, for instance when a button is clicked, does not
   * trigger the inherited focus-loss handling while a dialog is still to follow.
   */
  @Override
  protected void focusLost() {    
    // do nothing here
  }
  
  public Text getTextControl() {
    return text;
  }
  
  /**
   * Mode decides which button works: PRIMARY enables only creation, REFERENCE enables only
   * choosing, and ALTERNATIVE or any other mode disables both, which makes doSetFocus skip them.
   */
  public void updateCreateButtonEnablement(EntityIdentifierMode mode) {
    switch (mode) {
      case PRIMARY:
        m_btnChooseIdentifier.setEnabled(false);
        m_btnCreateIdentifier.setEnabled(true);
        break;
      case REFERENCE:
        m_btnChooseIdentifier.setEnabled(true);
        m_btnCreateIdentifier.setEnabled(false);
        break;
      case ALTERNATIVE:
        m_btnChooseIdentifier.setEnabled(false);
        m_btnCreateIdentifier.setEnabled(false);
        break;
      default:
        m_btnChooseIdentifier.setEnabled(false);
        m_btnCreateIdentifier.setEnabled(false);
        break;
    }
  }
  
  /**
   * Precondition: the node's definition must be an AbstractDocDefNode whose data type is an
   * EntityIdentifierDataType, or the casts throw ClassCastException.
   */
  public void refreshNodeData(IEDNode node) {
    AbstractDocDefNode docDefNode = (AbstractDocDefNode)node.getDefinition();
    EntityIdentifierDataType dataType = (EntityIdentifierDataType)docDefNode.getDataType();
    m_curEntityIdentifierNodeData = new EntityIdentifierNodeData(node, dataType);
    
  }
  
  private void resetCache() {
    m_curEntityIdentifierTransferData = null;
  }
  
  /**
   * Looks up the namespaces available for the node's data type in the active session and, if there
   * are any, opens the choose dialog seeded with the current text.
   */
  private void showChooseEntityIdentifierDialog() {
    EntityIdentifierDataType dataType = m_curEntityIdentifierNodeData.getDataType();
    List<IdentifierNamespace> availableNamespaces = IdentifierSourcesManagement.getInstance().getAvailableNamespaces(EDPSessionManager.getActiveSession(), dataType);    
    if (availableNamespaces.isEmpty()) {
      SsyMessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.getInstance().getStaticText("EntityIdentifierCellEditor_ChooseEntityIdentifier_NoAvailableNamespaceTitle"), Messages.getInstance().getStaticText("EntityIdentifierCellEditor_ChooseEntityIdentifier_NoAvailableNamespaceMessage")); //$NON-NLS-1$ //$NON-NLS-2$
    } else {
      ChooseEntityIdentifierDialog dialog = new ChooseEntityIdentifierDialog(Display.getDefault().getActiveShell(), m_curEntityIdentifierNodeData, this.text.getText(), availableNamespaces);
      int iRetCode = dialog.open();
      switch (iRetCode) {
        // Only return code BUTTON_SELECT_ID stores the chosen identifier and applies it. Every other code leaves
        // the value untouched.
        case ChooseEntityIdentifierDialog.BUTTON_SELECT_ID:
          // The stored transfer data becomes the value that doGetValue returns when the apply
          // event is processed.
          m_curEntityIdentifierTransferData = dialog.getTransferData();
          fireApplyEditorValue();
          break;
        default:
      }  
    }       
  }
  
  /**
   * Prefers the CURIE resolved for the node data; when the lookup yields null the raw node value
   * is shown instead.
   */
  private String getTextValue(EntityIdentifierNodeData data) {
    String strValue;
    String strCURIE = IdentifierSourcesManagement.getInstance().getCURIE(EDPSessionManager.getActiveSession(), data);
    if(strCURIE==null) {
      strValue = data.getNode().getValue();
    } else {
      strValue = strCURIE;
    }
    return strValue;
  }
  
  /**
   * Order of checks: no available namespace, then no usable namespace, each ending with an
   * information message; otherwise the overwrite confirmation, then namespace selection, and only
   * after OK is an identifier requested.
   */
  private void handleCreateEntityIdentfier() {
    // get namespaces that are available
    List<IdentifierNamespace> availableNamespaces = IdentifierSourcesManagement.getInstance().getAvailableNamespaces(EDPSessionManager.getActiveSession(), m_curEntityIdentifierNodeData.getDataType());
    if(availableNamespaces.size() > 0) {
      // Ok, some namespaces are available
      // get namespaces that are usable
      List<IdentifierNamespace> usableNamespaces = IdentifierSourcesManagement.getInstance().getUsableNamespaces(EDPSessionManager.getActiveSession(), m_curEntityIdentifierNodeData.getDataType());
      int  iUsableNamespacesCount = usableNamespaces.size();
      switch (iUsableNamespacesCount) {
        case 0:
          SsyMessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.getInstance().getStaticText("EntityIdentifierCellEditor_CreateEntityIdentifier_NoUsableNamespaceTitle"), Messages.getInstance().getStaticText("EntityIdentifierCellEditor_CreateEntityIdentifier_NoUsableNamespaceMessage")); //$NON-NLS-1$ //$NON-NLS-2$
          break;
        default:
          if(mayCreateEntityIdentifier()) {
            ChooseUsableIdentifierNamespaceDialog dialog = new ChooseUsableIdentifierNamespaceDialog(Display.getDefault().getActiveShell(), usableNamespaces);
            int iRetCode = dialog.open();
            // Only OK continues with the selected namespace.
            if (iRetCode == Window.OK) {
              IdentifierNamespace usableNamespace = dialog.getUsableNamespace();
              handleRequestIdentifier(usableNamespace);
            }            
          }
      }
    } else {
      // The same title as the no-usable-namespace case is reused here, with a different message.
      SsyMessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.getInstance().getStaticText("EntityIdentifierCellEditor_CreateEntityIdentifier_NoUsableNamespaceTitle"), Messages.getInstance().getStaticText("EntityIdentifierCellEditor_CreateEntityIdentifier_NoAvailableNamespaceMessage")); //$NON-NLS-1$ //$NON-NLS-2$
    }
  }  
  
  /**
   * Blank text, including whitespace only, allows creation without asking; any other text requires
   * the user to confirm the overwrite.
   */
  private boolean mayCreateEntityIdentifier() {
    boolean bCreateEntityIdentifer;
    if (text.getText().trim().isEmpty()) {
      bCreateEntityIdentifer = true;
    } else {
      bCreateEntityIdentifer = SsyMessageDialog.openQuestion(Display.getCurrent().getActiveShell(), Messages.getInstance().getStaticText("EntityIdentifierCellEditor_ConfirmOverwrite_title"), Messages.getInstance().getStaticText("EntityIdentifierCellEditor_ConfirmOverwrite_message")); //$NON-NLS-1$ //$NON-NLS-2$
    }
    return bCreateEntityIdentifer;
  }
  
  /**
   * Requests a new entity ID for the chosen namespace, derives the stored value and CURIE
   * according to the data type's format, then applies the editor value.
   */
  private void handleRequestIdentifier(IdentifierNamespace usableNamespace) {
    try {
      String strEntityID = IdentifierSourcesManagement.getInstance().getNewIdentifierByNamespace(EDPSessionManager.getActiveSession(), usableNamespace);
      // handle transfer data
      Pattern patternEntityIDToLocalID = usableNamespace.getEntityIDToLocalIDExtractionPattern();        
      // With a pattern such as (.*)/(\w+) and composition $2, a new ID x/abc gives the local ID
      // abc; for LOCAL that local ID is stored, while GLOBAL keeps storing x/abc and uses the
      // decoded abc only for the CURIE.
      switch (m_curEntityIdentifierNodeData.getDataType().getFormat()) {
        case LOCAL:          
          if (patternEntityIDToLocalID == null) {
            // With no extraction pattern, the CURIE is built from the whole entity ID.
            m_curEntityIdentifierTransferData = new EntityIdentifierTransferData(strEntityID, usableNamespace.getURI(), IdentifierSourcesManagement.buildCURIE(usableNamespace, strEntityID));
          } else {
            Matcher matcherEntityIDToLocalID = patternEntityIDToLocalID.matcher(strEntityID);
            // The pattern must match the whole entity ID; if it does not, the full ID is used both
            // as the value and for the CURIE.
            if (matcherEntityIDToLocalID.matches()) {
              String strLocalID = matcherEntityIDToLocalID.replaceFirst(usableNamespace.getEntityIDToLocalIDComposition());
              m_curEntityIdentifierTransferData = new EntityIdentifierTransferData(strLocalID, usableNamespace.getURI(), IdentifierSourcesManagement.buildCURIE(usableNamespace, strLocalID));
            } else {
              m_curEntityIdentifierTransferData = new EntityIdentifierTransferData(strEntityID, usableNamespace.getURI(), IdentifierSourcesManagement.buildCURIE(usableNamespace, strEntityID));
            }
          }
          break;
        case GLOBAL:
        // GLOBAL and any other format always store the complete entity ID as the value; only the
        // CURIE uses the extracted local part.
        default:
          if (patternEntityIDToLocalID == null) {
            m_curEntityIdentifierTransferData = new EntityIdentifierTransferData(strEntityID, usableNamespace.getURI(), IdentifierSourcesManagement.buildCURIE(usableNamespace, strEntityID));
          } else {            
            Matcher matcherEntityIDToLocalID = patternEntityIDToLocalID.matcher(strEntityID);
            if (matcherEntityIDToLocalID.matches()) {
              // Unlike the LOCAL branch, the extracted local ID is URI-component decoded before
              // the CURIE is built from it.
              String strLocalID = URIComponentEncoder.decodeURIComponent(matcherEntityIDToLocalID.replaceFirst(usableNamespace.getEntityIDToLocalIDComposition()));
              m_curEntityIdentifierTransferData = new EntityIdentifierTransferData(strEntityID, usableNamespace.getURI(), IdentifierSourcesManagement.buildCURIE(usableNamespace, strLocalID));
            } else {
              m_curEntityIdentifierTransferData = new EntityIdentifierTransferData(strEntityID, usableNamespace.getURI(), IdentifierSourcesManagement.buildCURIE(usableNamespace, strEntityID));
            }
          }
      }
      // Reached only after every branch above has assigned the transfer data, so the applied value
      // is always the new identifier.
      fireApplyEditorValue();
    } catch (RequestException e) {  
      // Request failures are shown to the user with the exception message; nothing is applied, and
      // any other exception is only logged.
      SsyMessageDialog.openError(Display.getCurrent().getActiveShell(), Messages.getInstance().getStaticText("EntityIdentifierCellEditor_RequestIdentifier_title"), e.getMessage()); //$NON-NLS-1$
    } catch (Exception e) {
      LOGGER.error(e);
    }    
  }
}
