/*
 * Binds the navigation action to jumping to the last document.
 */
package com.prironix.edp.desktop.searchEditor.commands;

public class GetLastDocCommand extends AbstractGetDocCommand {

    public GetLastDocCommand() {
	super(AbstractGetDocCommand.LAST_DOC);
    }
}
