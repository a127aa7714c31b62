/*
 * Binds the navigation action to moving to the previous document.
 */
package com.prironix.edp.desktop.searchEditor.commands;

public class GetPreviousDocCommand extends AbstractGetDocCommand {

    public GetPreviousDocCommand() {
	super(AbstractGetDocCommand.PREVIOUS_DOC);
    }
}
