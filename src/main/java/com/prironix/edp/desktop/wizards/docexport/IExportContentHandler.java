package com.prironix.edp.desktop.wizards.docexport;

import com.prironix.edp.desktop.model.EDPGenericEditorInput;

import java.util.List;

/**
 * Interface for content which was not handled by an handler during export. Since
 * it may not be sure which content is processed by handlers until export is
 * started, this interface may be used for the handling of content which could
 * not be exported.<br>
 * 
 * This is may be handy for handlers, which do user interaction perhaps using
 * wizards. The content handler gives the possibility to handle user canceling
 * during export.
 */
public interface IExportContentHandler {

	/**
	 * List of virtual EDPGenericEditorInputs/ overview of all processed input items
	 * 
	 * @param listVEI
	 * @param iCause
	 */
	void handleDeclinedContent(List<EDPGenericEditorInput> listVEI, int iCause);

	/**
	 * You may run your content handler for a single <code>EDPGenericEditorInput</code>.
	 * If the result of this method is true and content was not handled, it will be by
	 * the content handler specified in the <code>EDDDocument</code>.
	 * 
	 * @param vei
	 * @return content can be handled
	 */
	boolean acceptItem(EDPGenericEditorInput vei);

}
