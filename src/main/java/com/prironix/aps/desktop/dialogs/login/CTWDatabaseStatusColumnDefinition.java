/*
 * Defines a table column that sorts databases by their connection status, read from the login
 * presenter's entry for each node's URI. The column passes its name, label and layout to
 * CTWColumnDefinition and hands out its comparator through getValueComparator.
 */
package com.prironix.aps.desktop.dialogs.login;

import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.commons.ui.ctw.impl.CTWColumnDefinition;

import java.util.Comparator;

import org.eclipse.jface.viewers.ColumnLayoutData;

public class CTWDatabaseStatusColumnDefinition extends CTWColumnDefinition
{
    private final Comparator<DatabaseCTWNode> m_ValueComparator;

    private static final class ValueComparator implements Comparator<DatabaseCTWNode>
    {
        private final LoginPresenter m_Presenter;

        public ValueComparator(LoginPresenter presenter)
        {
            m_Presenter = presenter;
        }

        @Override
        public int compare(DatabaseCTWNode databaseCTWNode1, DatabaseCTWNode databaseCTWNode2)
        {
            // Both statuses are read at compare time, so the sort uses the presenter's current
            // entries.
            final DatabaseStatus status1 = m_Presenter.getDatabaseEntry(databaseCTWNode1.getURI()).getStatus();
            final DatabaseStatus status2 = m_Presenter.getDatabaseEntry(databaseCTWNode2.getURI()).getStatus();

            // Equal statuses fall back to the Database text ignoring case, so ties come out in
            // alphabetical order.
            if (status1 == status2)
                return databaseCTWNode1.getStringValue("Database").compareToIgnoreCase(databaseCTWNode2.getStringValue("Database"));

            // Differing statuses sort OK first, ERROR next and UNKNOWN last: OK against anything
            // returns -1, UNKNOWN against anything returns 1, and ERROR returns 1 only against OK.
            // Example: ERROR against OK gives 1, ERROR against UNKNOWN gives -1.
            switch (status1)
            {
                case UNKNOWN:
                {
                    return 1;
                }
                case ERROR:
                {
                    if (status2 == DatabaseStatus.OK)
                        return 1;
                    else
                        return -1;
                }
                case OK:
                {
                    return -1;
                }
                // A status not named above is ordered by name only.
                default:
                    return databaseCTWNode1.getStringValue("Database").compareToIgnoreCase(databaseCTWNode2.getStringValue("Database"));
            }
        }
    }

    protected CTWDatabaseStatusColumnDefinition(String strName, String strLabel, ColumnLayoutData layoutData, LoginPresenter presenter)
    {
        super(strName, strLabel, layoutData);
        m_ValueComparator = new ValueComparator(presenter);
    }

    @Override
    public Comparator<? extends ICTWNode> getValueComparator()
    {
        return m_ValueComparator;
    }
}
