package com.prironix.edp.desktop.attachments;

/**
 * Provides the functions of the 'Document Attachment'-Section.
 */
public interface IAttachmentProvider {
  /**
   * Downloads the Attachment selected in the Attachment-Section.
   */
  public void downloadSelectedAttachment();
  
  /**
   * Opens the selected Attachment in the Section with an external application.
   */
  public void openAttachmentExternal();
  
  /**
   * Edits the selected Attachment in the Section with an external application.
   */
  public void editAttachmentExternal();
  
  /**
   * Opens the selected Attachment in the Section within the integrated visualAnnotator-Editor 
   */
  public void openVisualAnnotator();
}
