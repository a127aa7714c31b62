/*
 * Carries out the version view's actions against the document server and the editor.
 * handleGetVersions must run first, because it stores the document id that open, export and
 * restore use later. It builds a fresh VersionInput from a synchronous server request, or from an
 * empty list when read privilege is missing. Restore and its permission check also need
 * setCurrentEditor to have supplied a StructuredDocumentEditor. Open and export turn any exception
 * into a generic error dialog, while restore handles only RestoreDocumentException that way.
 */
package com.prironix.aps.desktop.views.versionsview;

import com.prironix.aps.desktop.structuredDocumentEditor.part.GetCurrentVersionDIDAndEditorRunnable;
import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.commons.sys.utils.FileUtils;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.commons.edd.document.model.IDocumentVersionInfo;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.desktop.docVersions.RestoreDocumentException;
import com.prironix.edp.desktop.docVersions.RestoreDocumentModel;
import com.prironix.edp.desktop.requests.ListDocumentVersionsRequest;
import com.prironix.edp.desktop.services.EditorFactoryRegistry;
import com.prironix.edp.desktop.services.IEDPDocumentFactory;
import com.prironix.edp.ui.dialogues.ErrorDialogues;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;

public class VersionPresenter
{
   // confirmation dialog
   private static final String   CONFIRM_TITLE              = Messages.getInstance().getStaticText("Confirmdialog_title");
   /**
    * Texts for the confirmation shown when the editor has unsaved changes or open linked detail
    * editors; if the user accepts, the detail editors are closed before the restore.
    */
   private static final String   CONFIRM_MESSAGE            = Messages.getInstance().getStaticText("Confirmdialog_message");
   
   // error dialog
   private static final String   ERROR_TITLE                = Messages.getInstance().getStaticText("Errordialog_title");
   private static final String   ERROR_MESSAGE              = Messages.getInstance().getStaticText("Errordialog_message");
   
   // directory dialog
   private static final String   DIRECTORYDIALOG_WINDOW_TITLE = Messages.getInstance().getStaticText("Directorydialog_Choose_target");
   
   // restore dialog
   private static final String   RESTORE_SUCCESS_TITLE      = Messages.getInstance().getStaticText("RestoreSuccessDialog_title");
   /**
    * Texts for the plain confirmation shown when nothing in the editor is unsaved or linked.
    */
   private static final String   RESTORE_VERSION_TITLE      = Messages.getInstance().getStaticText("RestoreVersionDialog_title");
   private static final String   RESTORE_VERSION_MESSAGE    = Messages.getInstance().getStaticText("RestoreVersionDialog_message");
   
   /**
    * Document id from the last handleGetVersions call; open, export and restore act on this
    * document, not on the id carried by the node.
    */
   private DTDN                  m_dtdn;
   private VersionInput          m_input;
   /**
    * Stays null until setCurrentEditor is called.
    */
   private StructuredDocumentEditor m_currentEditor = null;
   
   public StructuredDocumentEditor getCurrentEditor()
   {
      return m_currentEditor;
   }
   
   public void setCurrentEditor(IWorkbenchPart part)
   {
      // The cast throws ClassCastException if the part is not a StructuredDocumentEditor; a null
      // part passes the cast and clears the editor.
      m_currentEditor = (StructuredDocumentEditor) part;
   }
   
   
   public DTDN getDTDN()
   {
      return m_dtdn;
   }
   
   public boolean mayReadDocumentVersions()
   {
      EDPSessionInfo session = EDPSessionManager.getActiveSession();
      return session.hasPrivilege("system.dm.documentVersions.read");
   }
   
   public boolean mayRestoreDocumentVersion(VersionNode versionNode)
   {
      EDPSessionInfo session = EDPSessionManager.getActiveSession();
      
      // With no editor the restore is denied; otherwise the session decides, using the open
      // document's definition and the version's document id.
      if (m_currentEditor != null)
      {
         if (session.mayRestoreDocument(m_currentEditor.getMyDocument().getRoot().getDefinition().getDocumentDefinition(), 
               versionNode.getDocTypeDocNumber()))
         {
            return true;
         }
      }
      return false;
   }

   
   public VersionInput handleGetVersions(DTDN dtdn)
   {
      m_dtdn = dtdn;
      List<IDocumentVersionInfo> versionInfos;
      if (mayReadDocumentVersions())
      {
         EDPSessionInfo session = EDPSessionManager.getActiveSession();
         ListDocumentVersionsRequest req = new ListDocumentVersionsRequest(session, dtdn);
         EdpsRequester<ListDocumentVersionsRequest> requester = new EdpsRequester<>();
         // Blocks the calling thread until the server answers; the version list is then read from
         // the request object.
         requester.syncSendRequest(req);
         versionInfos = req.getDocumentVersionInfos();
      }
      else
      {
         // Without read privilege the table is shown empty and no request is sent.
         versionInfos = Collections.emptyList();
      }
      // Each call replaces the previous input.
      m_input = new VersionInput(versionInfos);
      return m_input;
   }
   
   public void handleOpenVersion(int iVersion)
   {
      try
      {
         // Opens the given version number of the stored document; any exception becomes the
         // generic error dialog.
         RestoreDocumentModel.getInstance().openOldDocumentVersion(m_dtdn, iVersion);
      }
      catch (Exception e)
      {
         SsyMessageDialog.openError(Display.getCurrent().getActiveShell(), ERROR_TITLE, ERROR_MESSAGE);
      }
   }
   
   public void handleExport(VersionNode versionNode)
   {
      EDPSessionInfo session = EDPSessionManager.getActiveSession();
      if (session.hasPrivilege("system.dm.xml.export")) 
      {
            // The dialog starts at the session's export path; if the user cancels, open returns
            // null and nothing is exported.
            DirectoryDialog directoryDialog = new DirectoryDialog(Display.getDefault().getActiveShell(),SWT.SAVE);
            directoryDialog.setText(DIRECTORYDIALOG_WINDOW_TITLE);
            directoryDialog.setFilterPath(session.getExportPath());

            String strPath = directoryDialog.open();
            if (strPath != null)
            {
               exportDocument(versionNode, strPath);
               // The chosen directory is saved even when exportDocument failed, because that
               // method handles its own errors and does not throw.
               session.setLastUsedExportPath(strPath);
            } 
      }
   }
   
   
   private void exportDocument(VersionNode versionNode, String strPath)
   {
      try
      {
         IEDPDocumentFactory fac = EditorFactoryRegistry.getInstance().getDocumentFactory("edp.singledoc");
         // Loads the node's version of the stored document through the factory registered under
         // the single-document key.
         IEDPDocument doc = fac.getDocument(m_dtdn.getDocType(), m_dtdn.getDocNumber(), versionNode.getVersion(), false);
         // The file name comes from the document and is resolved inside the chosen directory, so
         // directory /tmp/out and name a.xml give /tmp/out/a.xml.
         Path fullFilePath = Path.of(strPath).resolve(doc.getUniqueFilename());
         FileUtils.createParentDirectory(fullFilePath);
         // CREATE with TRUNCATE_EXISTING overwrites an existing file of the same name, and
         // try-with-resources closes the stream even if export throws.
         try (OutputStream out = Files.newOutputStream(fullFilePath, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING))
         {
            fac.export(doc, out);
         }
      }
      catch (Exception e)
      {
         SsyMessageDialog.openError(Display.getCurrent().getActiveShell(), ERROR_TITLE, ERROR_MESSAGE);
      }
   }
   
   public void handleRestore(VersionNode versionNode)
   {
      // Needs a current editor, since a null editor throws here; the result decides which dialog
      // is shown and whether detail editors are closed.
      boolean bHasOpenDetailEditors = m_currentEditor.hasOpenLinkedDetailEditors(true);

      // A clean editor with no linked detail editors gets the plain restore question; otherwise
      // the warning question is shown, and on confirmation any detail editors are closed before
      // restoring.
      if (!m_currentEditor.isDirty() && !bHasOpenDetailEditors)
      {
         if (askUserConfirmationRestore())
         {
            restore(versionNode);
         }
      }
      else if (SsyMessageDialog.openQuestionWithCancel(Display.getDefault().getActiveShell(), CONFIRM_TITLE, CONFIRM_MESSAGE, true))
      {
         if (bHasOpenDetailEditors)
         {
            m_currentEditor.closeLinkedDetailEditors();
         }

         restore(versionNode);
      }
   }
   
   private void restore(VersionNode versionNode)
   {

      try
      {
         // The current DID is fetched before the restore starts and handed to the editor for the
         // upload's refresh. The success dialog appears only if the restore returns without an exception.
         String strDID = getCurrentDID();
         m_currentEditor.setDIDBeforeRestore(strDID);
         RestoreDocumentModel.getInstance().syncRestoreDocument(m_dtdn, versionNode.getVersion(), strDID);
         informUser(versionNode.getVersion());
      }
      catch (RestoreDocumentException e)
      {
         // A timeout is reported with the low-disk-space message for the node's document, and any
         // other restore failure shows the generic error; exceptions of other types are not caught
         // here.
         if (IEDPDocumentFactory.isTimeoutException(e))
         {
            ErrorDialogues.showUnableToSaveDocumentDueToLowDiscSpace(versionNode.getDocTypeDocNumber().getDocType(), versionNode.getDocTypeDocNumber().getDocNumber());
         }
         else
         {
            SsyMessageDialog.openError(Display.getCurrent().getActiveShell(), ERROR_TITLE, ERROR_MESSAGE);
         }
      }
   }
   
   private void informUser(int iVersion)
   {
      Shell activeShell = Display.getDefault().getActiveShell();
      String strDialogTitle = RESTORE_SUCCESS_TITLE;
      // The version number is passed as a message argument, so the success text can name the
      // restored version.
      String strDialogMessage = Messages.getInstance().getStaticText("RestoreSuccessDialog_message", iVersion);
      SsyMessageDialog.openInformation(activeShell, strDialogTitle, strDialogMessage);
   }
   
   private boolean askUserConfirmationRestore()
   {
      Shell activeShell = Display.getDefault().getActiveShell();
      String strDialogTitle = RESTORE_VERSION_TITLE;
      String strDialogMessage = RESTORE_VERSION_MESSAGE;
      return SsyMessageDialog.openQuestionWithCancel(activeShell, strDialogTitle, strDialogMessage, true);
   }

   private String getCurrentDID()
   {
      GetCurrentVersionDIDAndEditorRunnable runnable = new GetCurrentVersionDIDAndEditorRunnable(m_dtdn);
      // syncExec runs the runnable on the UI thread and waits for it, so the DID is ready when
      // this returns, whatever thread called it.
      Display.getDefault().syncExec(runnable);
      return runnable.getDID();
   }
}
