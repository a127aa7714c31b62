package com.prironix.edp.commons.edd.definition.model;

/**
 * Diese Konstanten beschreiben, welche Aktionen f"ur einen ED-Node des
 * Typs Attachment als Default ausgef"uhrt werden sollen.
 * 
 */
public enum DefaultAttachmentAction {

	/**
	 * Mit dem Default-Editor bearbeiten, in einer externen Applikation "offnen.
	 */
	OPENEXTERNAL,
	/**
	 * Mit einem externen Editor bearbeiten.
	 */
	EDITEXTERNAL,
	/**
	 * In ein Verzeichnis auf der Festplatte herunterladen, in einer externen
	 * Applikation "offnen.
	 */
	DOWNLOAD,
	/**
	 * Im Detail-Editor bearbeiten. Nicht jeder EDNode kann ein solches
	 * Attachment darstellen.
	 */
	EDITDETAILEDITOR;

	/**
	 * 
	 * @return "Uber das Attribut DefaultAction festgelegter Default-Wert.
	 */
	public static DefaultAttachmentAction getDefault() {
		// The default is the one action that not every node supports, so a node that cannot show
		// the attachment in the detail editor still gets it unless the definition names another
		// action.
		return DefaultAttachmentAction.EDITDETAILEDITOR;
	}
}
