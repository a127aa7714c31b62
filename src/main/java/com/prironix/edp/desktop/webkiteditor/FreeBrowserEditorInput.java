/*
 * Editor input with no URL and no linked editor: it skips URL checks, reports empty name and URL,
 * and ignores value updates.
 */
package com.prironix.edp.desktop.webkiteditor;

import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;

import java.net.MalformedURLException;

public class FreeBrowserEditorInput extends LinkedBrowserEditorInput 
{
  public FreeBrowserEditorInput() throws MalformedURLException 
  {
    // Both base arguments are null, so this input carries no URL or linked document editor.
    super(null, null);
  }

  @Override
  protected void checkURL() throws MalformedURLException
  {
  }

  @Override
  public String getName() 
  {
    return "";
  }

  @Override
  public String getURL() 
  {
    return "";
  }

  @Override
  public void updateValue(String strValue) 
  {
  }

  @Override
  public StructuredDocumentEditor getLinkedEditor()
  {
    return null;
  }

  @Override
  public boolean isLinkedTo(StructuredDocumentEditor editor)
  {
    return false;
  }
}
