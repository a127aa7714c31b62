/*
 * Builds the root node list for the database table, one DatabaseCTWNode per URI from the
 * presenter, and finds a node again by its URI.
 */
package com.prironix.aps.desktop.dialogs.login;

import com.prironix.commons.ui.ctw.impl.SimpleCTWInput;
import com.prironix.commons.ui.ctw.impl.SimpleCTWNode;

import java.net.URI;

public class DatabaseCTWInput extends SimpleCTWInput
{
    public DatabaseCTWInput(LoginPresenter presenter)
    {
        for (URI databaseURI : presenter.getDatabaseURIs())
            addNode(new DatabaseCTWNode(this, presenter, databaseURI));
    }

    public DatabaseCTWNode getDatabaseCTWNode(URI databaseURI)
    {
        // Linear search by URI equality: the first match wins, and null is returned when no node
        // has that URI.
        for (SimpleCTWNode rootNode : getRootNodes())
            if (rootNode instanceof DatabaseCTWNode databaseCTWNode)
                if (databaseURI.equals(databaseCTWNode.getURI()))
                    return databaseCTWNode;

        return null;
    }
}
