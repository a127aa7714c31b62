/*
 * Searches the active workbench page for a structured document editor whose document is the
 * current version with the given doc type and number. It records that editor and the document's
 * root DID. getActiveWorkbenchWindow returns null off the UI thread, so run must execute there.
 * Callers read getEditorReference and getDID afterwards; with no match they get null and an empty
 * string.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part_new;

import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.desktop.model.EDPGenericEditorInput;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * class to check if a editor is open showing the current version of the document
 */
public class GetCurrentVersionDIDAndEditorRunnable implements Runnable
{
  private final DTDN m_dtdn;
  private IEditorReference m_EditorRef;
  private String m_strDID = "";

  public GetCurrentVersionDIDAndEditorRunnable(final DTDN dtdn)
  {
    m_dtdn = dtdn;
  }
  
  public void run()
  {
    // check if this document editor is already opened --> find the corresponding editor
    IEditorReference[] editorReferences = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditorReferences();
    try
    {
      // The loop does not stop at a match, so if several editors qualify the last one wins.
      for (IEditorReference ref : editorReferences)
      {
        if (ref.getId().equals("com.prironix.aps.desktop.structuredDocumentEditor.part_new.StructuredDocumentEditor_new"))
        {
          // getEditorInput may throw PartInitException while restoring an editor; that ends the
          // whole search, keeping whatever was found before.
          IEditorInput input = ref.getEditorInput();  
          if (input instanceof EDPGenericEditorInput)
          {
            final IEDPDocument openedDoc = ((EDPGenericEditorInput)input).getDocument();
            // Editors showing an old version are skipped even when their doc type and number
            // match.
            if(!openedDoc.isOldVersion() && openedDoc.getDocTypeDocNumber().equals(m_dtdn))
            {
              m_EditorRef = ref;
              m_strDID = openedDoc.getRootDID();
            }
          }
        }
      }
    } catch (PartInitException e)
    {
    }
  }

  public IEditorReference getEditorReference()
  {
    return m_EditorRef;
  }
  
  public String getDID()
  {
    return m_strDID;
  }
}
