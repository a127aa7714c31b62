/*
 * Supplies the four toolbar buttons of the version view and passes their clicks to the presenter
 * or the view. Buttons are identified by their localized labels, which also serve as tooltips and
 * are compared with equals in getImage, isEnabled and run. setVersionPresenter must be called
 * before Restore is checked or any action runs, because those paths use the presenter. Refresh
 * depends only on the active editor. The other buttons need a selected version whose operation is
 * neither deleted nor restored, plus export privilege for Export and the presenter's permission
 * for Restore.
 */
package com.prironix.aps.desktop.views.versionsview;

import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.commons.ui.ctw.IToolActionManager;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.document.model.DocumentVersionInfoOperation;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Defines all toolbar buttons used in the {@link VersionView} and delegates their handling.
 *
 */
public class VersionTAM implements IToolActionManager
{
   /**
    * Null until setVersionPresenter is called.
    */
   private VersionPresenter m_presenter;
   
   // toolbar button texts
   private static final String BUTTON_OPEN = Messages.getInstance().getStaticText("TAM_Open");
   private static final String BUTTON_EXPORT = Messages.getInstance().getStaticText("TAM_Export");
   private static final String BUTTON_RESTORE = Messages.getInstance().getStaticText("TAM_Restore");
   private static final String BUTTON_REFRESH = Messages.getInstance().getStaticText("TAM_Refresh");
   
   private final EDPImageRegistry m_registry = EDPImageRegistry.getInstance();
   
   private final VersionView m_versionView;
   
   
   public VersionTAM(VersionView versionView)
   {
      m_versionView = versionView;
   }
   
   /**
    * Initialize the {@link VersionPresenter}.
    *
    * @param versionPresenter the corresponding presenter for this tool action manager
    */
   public void setVersionPresenter(VersionPresenter versionPresenter)
   {
      m_presenter = versionPresenter;
   }
   
   @Override
   public List<String> getToolActionNames()
   {
      // Builds a new list on each call, in the order Open, Export, Restore, Refresh.
      List<String> toolActions = new ArrayList<>();
      toolActions.add(BUTTON_OPEN);
      toolActions.add(BUTTON_EXPORT);
      toolActions.add(BUTTON_RESTORE);
      toolActions.add(BUTTON_REFRESH);
      
      return toolActions;
   }

   @Override
   public int getStyle(String strName)
   {
   	// Every button is a plain push button, whatever its name.
   	return SWT.PUSH;
   }

   @Override
   public String getLabel(String strName)
   {
   	return strName;
   }

   @Override
   public Image getImage(String strName)
   {
      Image image = null;
      
      // A name that matches no button gets a null image.
      if (strName.equals(BUTTON_OPEN))
      {
         image = m_registry.getImage("versionOpen");
      }
      else if (strName.equals(BUTTON_EXPORT))
      {
         image = m_registry.getImage("exportIcon");
      }
      else if (strName.equals(BUTTON_RESTORE))
      {
         image = m_registry.getImage("deletedDocumentsDialog.restore");
      }
      else if (strName.equals(BUTTON_REFRESH))
      {
         image = m_registry.getImage("RefreshJobActions");
      }

   	return image;
   }

   @Override
   public String getTooltip(String strName)
   {
      return strName;
   }

   @Override
   public boolean isSelected(String strName, ICTWNode selectedNode)
   {
      return false;
   }

   @Override
   public boolean isEnabled(String strName, ICTWNode selectedNode)
   {
      if (strName.equals(BUTTON_REFRESH))
      {
         // Refresh is enabled only while a StructuredDocumentEditor is the active editor, whatever
         // is selected in the table.
         return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor() instanceof StructuredDocumentEditor;
      }
      else
      {
         // With no selected VersionNode, Open, Export and Restore are disabled.
         if (selectedNode != null && selectedNode instanceof VersionNode selectedVersionNode)
         {
            if (strName.equals(BUTTON_EXPORT))
            {
               // no privilege for export
               if (!EDPSessionManager.getActiveSession().hasPrivilege("system.dm.xml.export"))
               {
                  return false;
               }
            }
            
            // document versions with operations "delete" and "restore" should not be
            // openable, exportable or restorable
            DocumentVersionInfoOperation operation = selectedVersionNode.getOperation();
            if (operation.equals(DocumentVersionInfoOperation.DELETED) || operation.equals(DocumentVersionInfoOperation.RESTORED))
            {
               return false;
            }
            
            if (strName.equals(BUTTON_RESTORE))
            {
               // Restore also needs the presenter's permission, which is refused when no editor is
               // set.
               return m_presenter.mayRestoreDocumentVersion(selectedVersionNode);
            }
            return true;
         }
         else
         {
            return false;
         }
      }
   }
   
   @Override
   public void run(String strActionName, final ICTWNode selectedNode)
   {
      if (strActionName.equals(BUTTON_OPEN))
      {
         // The cast relies on isEnabled keeping these buttons disabled unless a VersionNode is
         // selected.
         m_presenter.handleOpenVersion(((VersionNode) selectedNode).getVersion());
      }
      else if (strActionName.equals(BUTTON_EXPORT))
      {
         m_presenter.handleExport(((VersionNode) selectedNode));
      }
      else if (strActionName.equals(BUTTON_RESTORE))
      {
         // BusyIndicator shows a busy cursor while handleRestore runs on this thread, including
         // its dialogs and the synchronous restore call.
         BusyIndicator.showWhile(Display.getDefault(), new Runnable()
         {
            @Override
            public void run()
            {
               m_presenter.handleRestore(((VersionNode) selectedNode));
            }
         });
      }
      else if (strActionName.equals(BUTTON_REFRESH))
      {
         // Refresh passes true to the view's refreshInput and leaves the work to the view.
         m_versionView.refreshInput(true);
      }
   }
}
