/*
 * Supplies the document identifiers that a structured document editor offers for export, building
 * on a selection provider base class. getAllDocuments scans the editors open in the active
 * workbench page. It collects the type and number of each document that was loaded from the
 * database, is its current version and has a non-blank number. The count and the full export both
 * reuse that scan. getDocInfos turns each identifier, from either the active selection or that
 * full list, into one row holding the requested columns.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part;

import com.prironix.edp.commons.edd.document.model.IDTDN;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.commons.errorhandling.UserCancellationException;
import com.prironix.edp.desktop.model.EDPGenericEditorInput;
import com.prironix.edp.ui.editor.AbstractEDPDocumentSelectionProvider;
import com.prironix.edp.ui.editor.EDPDocumentSelection;
import com.prironix.edp.ui.editor.EDPDocumentSelectionSource;
import com.prironix.edp.ui.util.ProvidedExportableInformation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class StructuredDocumentEditorSelectionProvider extends AbstractEDPDocumentSelectionProvider
{

  public StructuredDocumentEditorSelectionProvider(ISelectionProvider underlyingSelectionProvider,
      List<ProvidedExportableInformation> availableDocumentInfos,
      EDPDocumentSelectionSource source,
      String strSourceLabel)
  {
    super(underlyingSelectionProvider,
        availableDocumentInfos,
        source,
        strSourceLabel);
  }


  @Override
  public List<? extends IDTDN> getAllDocuments(IProgressMonitor progressMonitor) throws UserCancellationException
  {
    // Without an active window or page, the empty list is returned, never null.
    List<IDTDN>  editorDocs = new ArrayList<>();
    IWorkbenchWindow  window  = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
    if(window == null)
    {
      return editorDocs;
    }
    IWorkbenchPage  activePage  = window.getActivePage();
    if(activePage == null)
    {
      return editorDocs;
    }
    {
      // getEditorInput can throw PartInitException. An editor whose input fails is skipped and the
      // others are still collected.
      IEditorReference[]  editorReferences  = activePage.getEditorReferences();
      for (IEditorReference editorRef : editorReferences)
      {
        IEditorInput  input;
        try
        {
          input = editorRef.getEditorInput();
        }
        catch (PartInitException e)
        {
          // An editor whose input cannot be restored is skipped, and the remaining editors are
          // still collected.
          continue;
        }
        if(input instanceof EDPGenericEditorInput edpInput)
        {
          IEDPDocument  document  = edpInput.getDocument();
          IDTDN         dtdn      = document.getDocTypeDocNumber();

          // Only documents loaded from the database, in their current version and with a non-blank
          // number, are collected.
          if(document.hasDatabaseOrigin() && !document.isOldVersion() && !dtdn.getDocNumber().isBlank())
          {
            editorDocs.add(dtdn);
          }
        }
      }
    }
    return editorDocs;
  }


  @Override
  public int getAllDocumentsCount()
  {
    try
    {
      // Runs the full editor scan with no progress monitor just to count it; a cancellation
      // reports 0 documents.
      return getAllDocuments(null).size();
    }
    catch (UserCancellationException e)
    {
      return 0;
    }
  }


  @Override
  public List<List<String>> getDocumentInfosForActiveSelection(List<String> documentInfoIDs)
  {
    // Any selection other than an EDPDocumentSelection, including null, yields no rows.
    ISelection  selection = getSelection();
    if(selection instanceof EDPDocumentSelection)
    {
      return getDocInfos(((EDPDocumentSelection)selection).toList(),
                        documentInfoIDs);
    }
    return Collections.emptyList();
  }


  @Override
  public List<List<String>> getAllDocumentInfos(List<String> documentInfoIDs, IProgressMonitor progressMonitor)
      throws UserCancellationException
  {
    return getDocInfos(getAllDocuments(progressMonitor), documentInfoIDs);
  }


  /**
   * Collects the requested document infos for each of the documents.
   */
  private List<List<String>> getDocInfos(List<? extends IDTDN> dtdns, List<String> documentInfoIDs)
  {
    // Each row holds its columns in a fixed order, index first and then descriptor, whatever order
    // the IDs were requested in. A row is still added, empty, when neither ID is requested.
    boolean bExportIndex      = documentInfoIDs.contains("index");
    boolean bExportDescriptor = documentInfoIDs.contains("descriptor");
    List<List<String>>  docInfos  = new ArrayList<>();
    for (IDTDN dtdn : dtdns)
    {
      List<String> docInfo  = new ArrayList<>();
      if(bExportIndex)
      {
        // The index column is the fixed text xdbdtdn for every document, not a value read from the
        // document.
        docInfo.add("xdbdtdn");
      }
      if(bExportDescriptor)
      {
        docInfo.add(IDTDN.asDescriptor(dtdn));
      }
      docInfos.add(docInfo);
    }
    return docInfos;
  }


}
