package com.prironix.edp.desktop.services;

import com.prironix.edp.clientsession.requests.implementations.templates.TemplateDescriptor;
import com.prironix.edp.commons.edd.document.model.IDTDN;
import com.prironix.edp.commons.edd.document.model.IDocumentDefinition;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.commons.edd.drafts.DraftInfo;
import com.prironix.edp.commons.edd.readandwrite.DocNotAvailableException;
import com.prironix.edp.desktop.uploadJob.UploadMode;
import com.prironix.edp.ui.editor.EDPDocumentSelectionSource;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeoutException;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PartInitException;

/**
 * Contract for document factories, looked up by ID through EditorFactoryRegistry. Covers loading,
 * creating, saving, templating, duplicating, exporting and deleting documents, and opening editors
 * on them.
 */
public interface IEDPDocumentFactory
{
  IEDPDocument getDocumentFromDraft(DraftInfo draftInfo) throws Exception;
  IEDPDocument getDocument(String strDocType, String strDocNumber, boolean bAcquireLock) throws DocNotAvailableException;
  /**
   * Same as the lookup without a version, but loads the given version. bAcquireLock decides
   * whether a lock is requested for editing.
   */
  IEDPDocument getDocument(String strDocType, String strDocNumber, int iVersion, boolean bAcquireLock) throws DocNotAvailableException;
  IEDPDocument getDocumentFromMediaRessource(IDocumentDefinition myDocumentDefinition, File file, String strVirtualFileName) throws Exception;
  IEDPDocument getNewDocument(IDocumentDefinition myDocumentDefinition) throws Exception;
  IEDPDocument getNewDocumentFromTemplate(String strTemplateDocType, String strTemplateDocNumber) throws Exception;
  void saveAsDraft(IEDPDocument doc) throws Exception;
  void saveAsFinal(IEDPDocument doc, UploadMode uploadMode) throws Exception;
  void saveAsFinal(InputStream in, String strSource, UploadMode uploadMode) throws Exception;
  /**
   * Each stream becomes one entry of a single upload job.
   */
  void saveAsFinal(List<InputStream> streams, String strSource, UploadMode uploadMode) throws Exception;
  void createAsTemplate(IEDPDocument doc, UploadMode uploadMode) throws Exception;
  void duplicateDocument(IEDPDocument doc, UploadMode uploadMode) throws Exception;
  void export(IEDPDocument doc, OutputStream out) throws Exception;
  void delete(IDTDN dtdn) throws Exception;

  /**
   * Opens the document as selected from no particular source.
   */
  default IEditorPart openEditor(IEDPDocument doc) throws PartInitException {
    return openEditor(doc, EDPDocumentSelectionSource.OTHER);
  }
  IEditorPart openEditor(IEDPDocument doc, EDPDocumentSelectionSource source) throws PartInitException;
  /**
   * strOriginalDocNum is handed on to the editor input; the two-argument form passes null.
   */
  IEditorPart openEditor(IEDPDocument doc, EDPDocumentSelectionSource source, String strOriginalDocNum) throws PartInitException;

  /**
   * Returns a Map containing the doctypes as String keys and all the available templates for them as descriptors
   * @return a Map containing the doctypes and their associated TemplateDescriptors
   * @throws Exception
   */
  public Map<String, Set<TemplateDescriptor>> getAvailableTemplates() throws Exception;
  
  /**
   * Returns if the given Exception is a timeout 
   * @param e Exception to test the type of
   * @return true if the given Exception is a TimeoutException
   */
  static boolean isTimeoutException(Exception e)
  {
    if(e instanceof TimeoutException)
    {
      return true;
    }
    Throwable cur = e;
    // Walks the cause chain, so a TimeoutException wrapped at any depth is found. For example, a
    // RuntimeException caused by an ExecutionException caused by a TimeoutException gives true.
    while(cur.getCause() != null)
    {      
      cur = cur.getCause();
      if(cur instanceof TimeoutException)
      {
        return true;
      }
    }
    return false;
  }

}
