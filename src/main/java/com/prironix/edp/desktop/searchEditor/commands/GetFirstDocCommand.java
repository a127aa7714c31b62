/*
 * Binds the navigation action to jumping to the first document.
 */
package com.prironix.edp.desktop.searchEditor.commands;

public class GetFirstDocCommand extends AbstractGetDocCommand {

    public GetFirstDocCommand() {
	super(AbstractGetDocCommand.FIRST_DOC);
    }
}
