/*
 * Binds the navigation action to moving to the next document.
 */
package com.prironix.edp.desktop.searchEditor.commands;

public class GetNextDocCommand extends AbstractGetDocCommand {

    public GetNextDocCommand() {
	super(AbstractGetDocCommand.NEXT_DOC);
    }
}
