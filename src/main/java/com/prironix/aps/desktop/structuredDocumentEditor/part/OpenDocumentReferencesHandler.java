package com.prironix.aps.desktop.structuredDocumentEditor.part;

import com.prironix.aps.desktop.structuredDocumentEditor.dialogues.SelectDocumentDialog;
import com.prironix.aps.desktop.structuredDocumentEditor.request.GetRefDocsRequest;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.desktop.services.EditorFactoryRegistry;
import com.prironix.edp.desktop.services.IEDPDocumentFactory;
import com.prironix.edp.ui.editor.EDPDocumentSelectionSource;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Finds the documents referenced by a link and opens them.
 * If the search yields more than one document a dialog is opened
 * to select the desired documents.
 *
 */
public class OpenDocumentReferencesHandler
{
  Logger                LOGGER  = LogManager.getLogger(OpenDocumentReferencesHandler.class);


  /**
   * Determines the document/-s linked to the passed link and opens them.
   * If more than one document is found, a selection dialog is opened.
   * @param strIndex The index of the link.
   * @param strDescriptor This is the Descriptor the word in the text to link to.
   */
  public void openReferences(String strIndex, String strDescriptor)
  {
    // Taken before the request so that every dialog below is parented to the shell that was active
    // when the link was followed. SWT returns null here when no shell of this display has focus.
    Shell           shell       = Display.getDefault().getActiveShell();
    // Starts empty so that a missing session or a failed request ends in the "no documents"
    // warning below.
    List<DocumentHeader>  docHeaders  = new ArrayList<>();
    try
    {
      EDPSessionInfo temporarySessionInfo = EDPSessionManager.createTemporarySessionInfo();
      if(temporarySessionInfo != null)
      {
        GetRefDocsRequest   request   = new GetRefDocsRequest(temporarySessionInfo, strIndex, strDescriptor, 10);
        EdpsRequester<GetRefDocsRequest>  requester = new EdpsRequester<>();
        try
        {
          requester.syncSendRequest(request);
          docHeaders = request.getDocumentHeaders();
        }
        finally
        {
          // Now logout the sessioninfo
          EDPSessionManager.logoutSession(temporarySessionInfo);
        }
      }
    }
    catch(Exception e)
    {
      LOGGER.error("Failed to create SessionInfo", e);
    }
    // No match shows a warning naming the descriptor. Exactly one match opens without asking.
    // Several matches let the user pick, and cancelling opens nothing.
    int iDocHeadersCount  = docHeaders.size();
    if(iDocHeadersCount == 0)
    {
      String  strDiaMsg = Messages.getInstance().getStaticText("OpenDocumentReferencesHandler_dialogmessage_opendocref_errornodocs", new Object[] {strDescriptor});
      SsyMessageDialog.openWarning(shell, Messages.getInstance().getStaticText("OpenDocumentReferencesHandler_dialogtitle_opendocref_errornodocs"), strDiaMsg);
    }
    else if(iDocHeadersCount == 1)
    {
      DocumentHeader    docHeader = docHeaders.get(0);
      openReferenceEditor(strDescriptor, shell, docHeader.getDocType(), docHeader.getDocNumber());
    }
    else
    {
      SelectDocumentDialog  dialog  = new SelectDocumentDialog(shell, strDescriptor, docHeaders);
      if(dialog.open() == Window.OK)
      {
        List<DocumentHeader>  listOfInterestingDocuments  = dialog.getSelectedDocumentHeaders();
        // Each selected document is opened in its own editor, one after another, each under its
        // own busy indicator.
        for(DocumentHeader documentHeader : listOfInterestingDocuments)
        {
          openReferenceEditor(strDescriptor, shell, documentHeader.getDocType(), documentHeader.getDocNumber());
        }
      }
    }
  }


  /**
   * Loads the document and opens it in an editor, showing an error dialog if it can't be loaded.
   */
  private void openReferenceEditor(String strDescriptor, Shell shell, String strDocType, String strDocNumber)
  {
    // showWhile runs the runnable synchronously on the calling thread, so this must be called on
    // the UI thread.
    BusyIndicator.showWhile(Display.getDefault(),
        new Runnable()
        {
      @Override
      public void run()
      {
        try
        {
          // If no factory is registered under this key, nothing is opened and no message is shown.
          IEDPDocumentFactory fac = EditorFactoryRegistry.getInstance().getDocumentFactory("edp.singledoc");
          if(fac != null)
          {
            IEDPDocument  doc = fac.getDocument(strDocType, strDocNumber, true);
            // A null document produces the error dialog. Exceptions from loading or opening
            // are logged and shown in the catch below.
            if(doc != null)
            {
              fac.openEditor(doc, EDPDocumentSelectionSource.OTHER, strDocNumber);
            }
            else
            {

              String  strDiaMsg = Messages.getInstance().getStaticText("OpenDocumentReferencesHandler_dialogmessage_opendocref_failedloaddoc", new Object[] {strDescriptor});
              SsyMessageDialog.openError(shell, Messages.getInstance().getStaticText("OpenDocumentReferencesHandler_dialogtitle_opendocref_failedloaddoc"), strDiaMsg);
            }
          }
        }
        catch(Exception e)
        {
          LOGGER.error("Failed to open referenced document", e);
          String  strDiaMsg = Messages.getInstance().getStaticText("OpenDocumentReferencesHandler_dialogmessage_opendocref_failedloaddoc", new Object[] {strDescriptor});
          SsyMessageDialog.openError(shell, Messages.getInstance().getStaticText("OpenDocumentReferencesHandler_dialogtitle_opendocref_failedloaddoc"), strDiaMsg);
        }

      }});
  }
}
