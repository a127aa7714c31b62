/*
 * Defines a table column whose sort order comes from each database's last connection time, which
 * is asked from the login presenter at compare time. The column passes its name, label and layout
 * to CTWColumnDefinition and hands out its comparator through getValueComparator.
 */
package com.prironix.aps.desktop.dialogs.login;

import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.commons.ui.ctw.impl.CTWColumnDefinition;

import java.util.Comparator;
import java.util.Date;

import org.eclipse.jface.viewers.ColumnLayoutData;

public class CTWDatabaseLastConnectionColumnDefinition extends CTWColumnDefinition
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
            // Times are looked up on every comparison, so the order reflects the presenter's data
            // when the sort runs.
            final Date lastConnection1 = m_Presenter.getDatabaseLastConnection(databaseCTWNode1.getURI());
            final Date lastConnection2 = m_Presenter.getDatabaseLastConnection(databaseCTWNode2.getURI());

            // Databases with no time sort before those with one, and among themselves by the
            // Database text ignoring case; those with times sort oldest first, and equal times
            // compare as 0. Example: no time, day 5 and day 2 order as no time, day 2, day 5.
            if (lastConnection1 == null)
            {
                if (lastConnection2 == null)
                    return databaseCTWNode1.getStringValue("Database").compareToIgnoreCase(databaseCTWNode2.getStringValue("Database"));
                else
                    return -1;
            }
            else
            {
                if (lastConnection2 == null)
                    return 1;
                else
                    return lastConnection1.compareTo(lastConnection2);
            }
        }
    }

    protected CTWDatabaseLastConnectionColumnDefinition(String strName, String strLabel, ColumnLayoutData layoutData, LoginPresenter presenter)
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
