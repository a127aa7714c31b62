/*
 * Builds, opens, saves, duplicates, templates, exports and deletes EDP documents of the
 * single-document kind, filling in the hooks that AbstractDocumentFactory calls. New documents are
 * built on the EDD model from EDDProvider, get their empty elements and then their restriction
 * information, and are handed to openEditorInternal, which checks the read privilege and
 * visibility before opening the structured document editor. A final save runs prepareForSave
 * first, then saveAndUpload writes the XML and collects attachment URLs into a ZipJob, and
 * finishFinalSave marks the document as coming from the database. Stream saves and deletes go
 * through a JobDescriptor instead of a ZipJob.
 */
package com.prironix.edp.desktop.services;

import com.prironix.aps.desktop.singlemedia.AbstractDraftDataIO;
import com.prironix.aps.desktop.singlemedia.EDPDocDraftDataIO;
import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.commons.sys.utils.FileHashContainer;
import com.prironix.commons.sys.utils.FileUtils;
import com.prironix.commons.sys.utils.Pair;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.definition.model.EDDModel;
import com.prironix.edp.commons.edd.document.model.DocumentOrigin;
import com.prironix.edp.commons.edd.document.model.EDPDocument;
import com.prironix.edp.commons.edd.document.model.IDTDN;
import com.prironix.edp.commons.edd.document.model.IDocumentDefinition;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.commons.edd.document.model.PasteStrategy;
import com.prironix.edp.commons.edd.readandwrite.AbstractEDPDocumentReader;
import com.prironix.edp.commons.edd.readandwrite.DocNotAvailableException;
import com.prironix.edp.commons.edd.readandwrite.EDPDocumentReader;
import com.prironix.edp.commons.edd.readandwrite.EDPDocumentWriter;
import com.prironix.edp.desktop.imagemanagement.ImageCache;
import com.prironix.edp.desktop.keepalive.KeepAliveManager;
import com.prironix.edp.desktop.model.EDDProvider;
import com.prironix.edp.desktop.model.EDPGenericEditorInput;
import com.prironix.edp.desktop.preferences.EDPDesktopPreferenceStore;
import com.prironix.edp.desktop.uploadJob.JobDescriptor;
import com.prironix.edp.desktop.uploadJob.UploadMode;
import com.prironix.edp.ui.editor.EDPDocumentSelectionSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class EDPDocumentFactory extends AbstractDocumentFactory
{
  public final static String ID = "edp.singledoc";
  
  public EDPDocumentFactory()
  {
    super();
  }

  /**
   * Passes every argument unchanged to the EDPDocument constructor.
   */
  @Override
  protected IEDPDocument createEDPDocument(EDDModel eddModel, IDocumentDefinition docDef, DocumentOrigin docOrig,
    boolean bCreateDocNumElementIfNecessary, String strTemplateDocType, String strTemplateDocNumber)
  {
    return new EDPDocument(eddModel, docDef, docOrig, bCreateDocNumElementIfNecessary, strTemplateDocType, strTemplateDocNumber);
  }

  @Override
  protected AbstractEDPDocumentReader createEDPDocumentReader(EDDModel eddModel)
  {
    return new EDPDocumentReader(eddModel);
  }

  @Override
  protected AbstractDraftDataIO createDraftDataIO()
  {
    return new EDPDocDraftDataIO();
  }

  /**
   * Returns false as soon as one numbering step fails, and the caller treats false as a failed
   * save.
   */
  @Override
  protected boolean prepareForSave(IEDPDocument doc) throws Exception
  {
    EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();
    // The remembered multisave number range is cleared before any numbering step runs, so these
    // steps start without a stored range.
    sessionInfo.clearRememberedMultisaveNumberRangeForKey();

    // Every change below runs inside one mass operation, and the finally block ends it even when a
    // step throws.
    doc.startMassOperation();
    try
    {
      doc.prepareForSave();
      // The && chain stops at the first false: if single-element autonumbering fails, neither the
      // docnum element nor the primary identifiers are filled, but user flags are still updated.
      boolean bRes = doc.fillAutonumberedElements();            // for single element autonumbering
      bRes = bRes && doc.createAndFillDocnumElement();          // for document autonumbering
      bRes = bRes && doc.fillPrimaryIdentifierElements();       // for Primary Identifier 
      doc.updateUserFlaggs();
      return bRes;
    }
    finally
    {
      doc.endMassOperation();
    }
  }

  /**
   * Builds a new document around a file. If no attachment element can be created, the file is not
   * attached but the document is still returned.
   */
  @Override
  public IEDPDocument getDocumentFromMediaRessource(IDocumentDefinition myDocumentDefinition, File file, String strVirtualFilename) throws Exception
  {
    EDPDocument doc;
    IEDNode createdNode;
    
    doc = new EDPDocument(EDDProvider.getInstance().getEDD(), myDocumentDefinition, DocumentOrigin.doNew);
    createdNode = doc.createFirstAttachmentElement();
    if (createdNode != null)
    {
      createdNode.setAttachment(file.toURL());
      // The virtual file name is stored only when the node carries media meta.
      if (createdNode.hasMediaMeta())
        createdNode.getMediaMeta().setVirtualFilename(strVirtualFilename);
    }
    
    // Empty elements are created first so that restriction information covers the complete element
    // tree.
    doc.createEmptyElements(doc.getRoot());
    doc.initRestrictionInformation();
    
    return doc;
  }

  @Override
  public IEDPDocument getNewDocument(IDocumentDefinition myDocumentDefinition) throws Exception
  {
    EDPDocument doc;
    doc = new EDPDocument(EDDProvider.getInstance().getEDD(), myDocumentDefinition, DocumentOrigin.doNew);
    doc.createEmptyElements(doc.getRoot());
    doc.initRestrictionInformation();

    return doc;
  }

  /**
   * Passes -1 in place of a version number to the shared lookup.
   */
  @Override
  public IEDPDocument getDocument(String strDocType, String strDocNumber, boolean bAcquireLock) throws DocNotAvailableException
  {
    return getDocumentInternal(strDocType, strDocNumber, -1, bAcquireLock);
  }

  @Override
  public IEDPDocument getDocument(String strDocType, String strDocNumber, int iVersion, boolean bAcquireLock) throws DocNotAvailableException
  {
    return getDocumentInternal(strDocType, strDocNumber, iVersion, bAcquireLock);
  }

  @Override
  public IEditorPart openEditor(IEDPDocument doc, EDPDocumentSelectionSource source) throws PartInitException
  {
    return openEditorInternal(doc, source, null);
  }
  
  @Override
  public IEditorPart openEditor(IEDPDocument doc, EDPDocumentSelectionSource source, String strOriginalDocNum) throws PartInitException
  {
    return openEditorInternal(doc, source, strOriginalDocNum);
  }

  /**
   * Returns null, after showing an error dialog, when the session lacks the read privilege or the
   * document is not visible. Callers such as createAsTemplate and duplicateDocument check for null
   * before using the editor.
   */
  private IEditorPart openEditorInternal(IEDPDocument doc, EDPDocumentSelectionSource source, String strOriginalDocNum) throws PartInitException
  {
    IEditorPart openedEditor = null;
    EDPSessionInfo sessionInfo;

    sessionInfo = EDPSessionManager.getActiveSession();
    if(!sessionInfo.hasPrivilege("system.dm.read.document"))
    {
      // The keep-alive core runs before the modal dialog is shown.
      KeepAliveManager.getInstance().runKeepAliveCore();
      SsyMessageDialog.openError(Display.getDefault().getActiveShell(), Messages.getInstance().getStaticText("EDPDocumentFactory_openeditor_nodocumentreadprivilege_dialogtitle"), Messages.getInstance().getStaticText("EDPDocumentFactory_openeditor_nodocumentreadprivilege_dialogmessage"));
      return openedEditor;
    }

    if (doc.isVisible())
    {
      EDPGenericEditorInput editorInput;
      // The original document number goes into the editor input only when one is given.
      if(strOriginalDocNum == null)
        editorInput = new EDPGenericEditorInput(doc, source);
      else
        editorInput = new EDPGenericEditorInput(doc, source, strOriginalDocNum);
      
      IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
      // The editor is opened by id in the active page of the active workbench window.
      openedEditor = page.openEditor(editorInput, "com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor");      
    }
    else
    {
      KeepAliveManager.getInstance().runKeepAliveCore();
      SsyMessageDialog.openError(Display.getDefault().getActiveShell(), Messages.getInstance().getStaticText("EDPDocumentFactory_openeditor_nodocumentreadprivilege_dialogtitle"), Messages.getInstance().getStaticText("EDPDocumentFactory_openeditor_nodocumentreadprivilege_specific_dialogmessage", new Object[]{doc.getTitle()}));
    }
    
    return openedEditor;
  }

  /**
   * Prepares numbering and identifiers first. Only on success does it write and upload the
   * document without empty elements or delete instruction and then finish the save, otherwise it
   * throws.
   */
  @Override
  public void saveAsFinal(IEDPDocument doc, UploadMode uploadMode) throws Exception
  {
    if (prepareForSave(doc))
    {
      saveAndUpload(doc, false, false, uploadMode);
      finishFinalSave(doc);
    }
    else
      throw new Exception("Unable to request docnumber or primary identifiers");
  }

  @Override
  public void saveAsFinal(InputStream in, String strSource, UploadMode uploadMode) throws Exception
  {
    saveAndUploadStream(in, strSource, uploadMode);
  }
  
  /**
   * All streams go into one JobDescriptor, which is finished only after every stream has been
   * added.
   */
  @Override
  public void saveAsFinal(List<InputStream> streams, String strSource, UploadMode uploadMode) throws Exception
  {
    JobDescriptor jobDescr;

    jobDescr = new JobDescriptor(strSource, uploadMode);
    for (int i = 0; i < streams.size(); i++)
    {
      InputStream curStream = streams.get(i);
      try
      {
        // The name joins nanoTime and the index as text, so nanoTime 5000 with index 2 gives
        // "50002.edp-document.xml". The index keeps names distinct within one call.
        jobDescr.addInputStream(curStream, String.valueOf(System.nanoTime()) + i + ".edp-document.xml");
      }
      catch (Exception e)
      {
        // A failure on any stream is logged and rethrown, so finish is never called for the job.
        LOGGER.error("Error saving document", e);
        throw e;
      }
    }
    jobDescr.finish();
  }

  /**
   * Returns without doing anything when the document type has no template definition or no
   * template reference element can be created.
   */
  @Override
  public void createAsTemplate(IEDPDocument doc, UploadMode uploadMode) throws Exception
  {
    StructuredDocumentEditor editor;
    EDPDocument tmplDoc;
    EDPDocument sourceDoc;
    IEDNode templateRefNode;
    IDocumentDefinition templateDocDef;

    sourceDoc = (EDPDocument) doc;

    templateDocDef = getTemplateDocDef(sourceDoc);
    if (templateDocDef == null)
      return;

    tmplDoc = new EDPDocument(EDDProvider.getInstance().getEDD(), templateDocDef, DocumentOrigin.doNew);
    templateRefNode = tmplDoc.createTemplateReferenceElement();
    if (templateRefNode == null)
      return;

    // Children whose qualified name is in METADATA are skipped. The others are cloned and placed
    // under the template reference node.
    for (IEDNode curChild : sourceDoc.getRoot().internalGetChildElements())
    {
      String strQName = curChild.getQName();
      if (METADATA.contains(strQName) == false)
        tmplDoc.adoptAsTemplateChild((IEDNode) curChild.clone(null), templateRefNode);
    }

    tmplDoc.createEmptyElements(tmplDoc.getRoot());
    tmplDoc.initRestrictionInformation();

    // open new document editor for template doc
    editor = (StructuredDocumentEditor) this.openEditor(tmplDoc, EDPDocumentSelectionSource.OTHER);
    if (editor != null)
    {
      editor.setDirty(true, null); // otherwise on save only template reference will be saved
    }
  }

  /**
   * Copies the root value and clones every non-metadata child into a new document of the same
   * definition, then opens it in an editor.
   */
  @Override
  public void duplicateDocument(IEDPDocument doc, UploadMode uploadMode) throws Exception
  {
    StructuredDocumentEditor editor;
    EDPDocument sourceDoc;
    EDPDocument duplicateDoc;
    
    IEDNode sourceRoot;
    IEDNode duplicateRoot;

    sourceDoc = (EDPDocument) doc;
    
    sourceRoot = sourceDoc.getRoot();
    duplicateDoc = new EDPDocument(EDDProvider.getInstance().getEDD(), sourceDoc.getMyDefinition(), DocumentOrigin.doNew);
    duplicateRoot = duplicateDoc.getRoot();
    
    duplicateRoot.internalSetValue(sourceRoot.getValue());
    for (IEDNode curChild : sourceRoot.internalGetChildElements())
    {
      String strQName = curChild.getQName();
      if (METADATA.contains(strQName) == false)
        duplicateDoc.adoptNode((IEDNode) curChild.clone(null), duplicateRoot, PasteStrategy.AS_CHILD, true);
    }

    duplicateDoc.initRestrictionInformation();

    // open new document editor for duplicated document doc
    editor = (StructuredDocumentEditor) this.openEditor(duplicateDoc, EDPDocumentSelectionSource.OTHER);
    if (editor != null)
    {
      // Marking the editor dirty makes the copy count as unsaved.
      editor.setDirty(true, null);
    }
  }

  /**
   * Returns only the first template definition the iterator yields for this document type's ID, or
   * null when there is none.
   */
  private IDocumentDefinition getTemplateDocDef(EDPDocument doc)
  {
    Iterator<? extends IDocumentDefinition> tmplDocDefsIterator;
    EDDModel eddModel = EDDProvider.getInstance().getEDD();

    tmplDocDefsIterator = eddModel.getTemplateDocumentDefinitionsForType(doc.getMyDefinition().getID()).iterator();
    if (tmplDocDefsIterator.hasNext())
      return (tmplDocDefsIterator.next());

    return null;
  }

  /**
   * Writes a simple delete document for the active user and uploads it in USER mode, with the
   * document type and number taken from dtdn.
   */
  @Override
  public void delete(IDTDN dtdn) throws Exception
  {
    EDPDocumentWriter writer;
    ByteArrayOutputStream out;

    writer = new EDPDocumentWriter(EDDProvider.getInstance().getEDD());
    out = new ByteArrayOutputStream();
    writer.writeSimpleDeleteDoc(dtdn, out, EDPSessionManager.getActiveSession().getUserID());
    saveAndUploadStream(new ByteArrayInputStream(out.toByteArray()), dtdn, UploadMode.USER);
  }

  /**
   * Info files are written only when the desktop preference asks for them. The origin then becomes
   * doDatabase, so the document counts as stored.
   */
  private void finishFinalSave(IEDPDocument doc)
  {
    boolean bCreateInfoFile;

    bCreateInfoFile = EDPDesktopPreferenceStore.getInstance().getWriteEDPInfoFiles();
    if(bCreateInfoFile)
      doc.createEDPInfoFiles();
    doc.setDocOrigin(DocumentOrigin.doDatabase);

    removeUpdatedAttachments(doc);
  }

  /**
   * Removes cached images for attachment nodes that hold an attachment, using each node's value as
   * the cache key.
   */
  private void removeUpdatedAttachments(IEDPDocument doc)
  {
    List<IEDNode> attachmentNodes = doc.getAttachmentElements();
    for (IEDNode attachmentNode : attachmentNodes)
    {
      if (attachmentNode.hasAttachment())
      {
        ImageCache.getInstance().removeImageFromCache(attachmentNode.getValue());
      }
    }
  }

  /**
   * The XML is written while the document is in a mass operation, and the media list is built
   * alongside it. The ZipJob is scheduled only after that operation ends.
   */
  private void saveAndUpload(IEDPDocument doc, boolean bWriteDeleteInstruction, boolean bWriteEmptyElements, UploadMode uploadMode) throws Exception
  {
    // The flag makes sure endMassOperation runs once: either just before scheduling, or in the
    // finally block when an earlier step throws.
    boolean bMassOperation = false;
    try
    {
      doc.startMassOperation();
      bMassOperation = true;
      EDPDocumentWriter writer = new EDPDocumentWriter(EDDProvider.getInstance().getEDD());
      ByteArrayOutputStream out = new ByteArrayOutputStream();

      // The document is written once into memory, and the ZipJob later reads that byte copy.
      writer.writeEDPDocFile(doc, out, bWriteEmptyElements, bWriteDeleteInstruction);
      ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());

      out.flush();
      out.close();

      List<Pair<URL, String>> medias = new ArrayList<>();
      List<IEDNode> attachmentElements = doc.getAttachmentElements();
      Map<IEDNode, FileHashContainer> editedAttachmentFiles = doc.getOpenedAttachmentEditModeFiles();
      
      for (int i = 0; i < attachmentElements.size(); i++)
      {
        IEDNode currentNode = attachmentElements.get(i);
        // An attachment opened in edit mode is uploaded from its edited file, and only when that
        // file's content has changed. Unchanged edited attachments are left out.
        if (editedAttachmentFiles.containsKey(currentNode))
        {
          FileHashContainer fAttachment = editedAttachmentFiles.get(currentNode);
          if (fAttachment.hasFileContentChanged())
          {
            String strAttachmentName = currentNode.getAttachmentZIPFilename();
            String strFileExtension = FileUtils.getFileExtension(fAttachment.getFile());
            // The file extension is appended with no separator added here when the ZIP name does
            // not already end with it.
            if(!strAttachmentName.endsWith(strFileExtension))
              strAttachmentName = strAttachmentName + strFileExtension;
            medias.add(new Pair<URL, String>(fAttachment.getFile().toURI().toURL(), strAttachmentName));
          }
        }
        else
        {
          // Attachments that were not edited are uploaded from their stored URL under their ZIP
          // file name, and skipped when the URL is null.
          URL attachmentURL = currentNode.getAttachment();
          if (attachmentURL != null)
          {
            String strZipFileName = currentNode.getAttachmentZIPFilename();
            medias.add(new Pair<URL, String>(attachmentURL, strZipFileName));
          }
        }
      }
      
      bMassOperation = false;
      doc.endMassOperation();

      // The ZipJob gets the document type and number, the unique file name, the collected media
      // and the XML stream.
      ZipJob zipJob = new ZipJob(doc.getDocTypeDocNumber(), doc.getUniqueFilename(), medias, uploadMode, in);
      zipJob.schedule();

    }
    catch (Exception e)
    {
      LOGGER.error("Error saving document");
      throw e;
    }
    finally
    {
      if (bMassOperation)
        doc.endMassOperation();
    }
  }

  /**
   * Uploads one stream as a single job named after the current time in milliseconds.
   */
  private void saveAndUploadStream(InputStream in, String strSource, UploadMode uploadMode) throws Exception
  {
    try
    {
      JobDescriptor jobDescr = new JobDescriptor(strSource, uploadMode);
      jobDescr.addInputStream(in, String.valueOf(System.currentTimeMillis()) + ".edp-document.xml");
      jobDescr.finish();
    }
    catch (Exception e)
    {
      LOGGER.error("Error saving document");
      throw e;
    }
  }

  /**
   * Same as the string variant, but the job is keyed by the document type and number from dtdn.
   */
  private void saveAndUploadStream(InputStream in, IDTDN dtdn, UploadMode uploadMode) throws Exception
  {
    try
    {
      JobDescriptor jobDescr = new JobDescriptor(dtdn.getDocType(), dtdn.getDocNumber(), uploadMode);
      jobDescr.addInputStream(in, String.valueOf(System.currentTimeMillis()) + ".edp-document.xml");
      jobDescr.finish();
    }
    catch (Exception e)
    {
      LOGGER.error("Error saving document");
      throw e;
    }
  }

  /**
   * Writes the document without empty elements and without a delete instruction, in the same way
   * as a final save.
   */
  @Override
  public void export(IEDPDocument doc, OutputStream out) throws Exception
  {
    new EDPDocumentWriter(EDDProvider.getInstance().getEDD()).writeEDPDocFile(doc, out, false, false);
  }

}
