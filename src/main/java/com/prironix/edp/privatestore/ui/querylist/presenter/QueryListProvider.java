/*
 * Feeds the query list tree viewer lazily and labels its rows, forwarding structure questions to a
 * QueryListPresenter. The viewer calls updateElement and updateChildCount for the rows it needs.
 * The provider asks the presenter for the element and its child count, pushes both into the
 * TreeViewer cached by inputChanged, and reports each supplied row back to the presenter. Text and
 * font depend on the row type: group criterion, query definition or query element.
 */
package com.prironix.edp.privatestore.ui.querylist.presenter;

import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.search.ClientIndexInfo;
import com.prironix.edp.privatestore.common.ListGroupCriterion;
import com.prironix.edp.privatestore.querylist.QueryDefinition;
import com.prironix.edp.privatestore.querylist.QueryElement;
import com.prironix.edp.privatestore.querylist.QueryList;
import com.prironix.edp.privatestore.ui.Messages;

import java.util.List;
import java.util.Vector;

import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ILazyTreeContentProvider;
import org.eclipse.jface.viewers.ITableFontProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class QueryListProvider implements ILazyTreeContentProvider, ITableLabelProvider,
        ITableFontProvider
{
    private static final String QUERYDEF_NAME_EMPTY = Messages.QueryListProvider_querydefname_empty;
	private QueryListPresenter m_Presenter;
	private List<ILabelProviderListener> m_Listeners;
	/**
	 * Root count cached when a QueryList becomes the input; later changes to the list do not
	 * update it.
	 */
	private int m_iItemCount;
	/**
	 * Set by inputChanged and cleared by dispose; updateElement does nothing while it is null.
	 */
	private TreeViewer m_TreeViewer;
	/**
	 * Bold font for group rows, created on first use and owned here, so dispose releases it.
	 */
	private Font m_BoldFont;

	public QueryListProvider(final QueryListPresenter presenter)
    {
        super();
		m_Presenter = presenter;
        m_Listeners = new Vector<ILabelProviderListener>();
        m_iItemCount = 0;
    }

	public int getItemCount()
	{
		return m_iItemCount;
	}
	
    public Image getColumnImage(final Object element, final int columnIndex)
    {
        return null;
    }

    /**
     * Group rows fill only column 0, with their label. Definitions show their name, or a
     * placeholder for a null or empty name, and their total hits. Query elements show "index
     * display name: expression" and their hits. Unknown types and other columns get an empty
     * string.
     */
    public String getColumnText(final Object element, final int columnIndex)
    {
        String sValue = "";
        if (element instanceof ListGroupCriterion)
        {
            final ListGroupCriterion criterion = (ListGroupCriterion) element;
            if (columnIndex == 0)
            {
                sValue = criterion.getLabel();
            }
        }
        else if (element instanceof QueryDefinition)
        {
            final QueryDefinition queryDefinition = (QueryDefinition) element;
            switch (columnIndex)
            {
            case 0: // Query-Name
                sValue = queryDefinition.getName();
                if((sValue == null) || sValue.isEmpty())
                {
                    sValue = QUERYDEF_NAME_EMPTY;
                }
                break;
            case 1: // Total Hits
                sValue = String.valueOf(queryDefinition.getTotalHits());
                break;
            default:
                sValue = "";
            }
        }
        else if(element instanceof QueryElement)
        {
            final QueryElement queryElement = (QueryElement) element;
            switch (columnIndex)
            {
            case 0: // Query Element
            {
                // Never null, because getIndexByKey builds a fallback index for an unknown key.
                final ClientIndexInfo index = getIndexByKey(queryElement.getIndex());
                final String sExpression = queryElement.getDisplayExpression();
                sValue = index.getDisplayName() + ": " + sExpression;
                break;
            }
            case 1: // Hits
            {
                sValue = String.valueOf(queryElement.getHits());
                break;
            }
            default:
                sValue = "";
            }
        }
        return sValue;
    }

    public Object getParent(final Object element)
    {
        // No parent links are kept; the viewer works from parent to child through updateElement.
        return null;
    }

    public boolean isLabelProperty(final Object element, final String property)
    {
        return false;
    }

    public void addListener(final ILabelProviderListener listener)
    {
        m_Listeners.add(listener);
    }

    public void removeListener(final ILabelProviderListener listener)
    {
        m_Listeners.remove(listener);
    }

    public void dispose()
    {
        m_TreeViewer = null;
        if (m_BoldFont != null)
        {
            m_BoldFont.dispose();
            m_BoldFont = null;
        }
    }

    public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput)
    {
        // The viewer must be a TreeViewer, or the cast throws ClassCastException.
        m_TreeViewer = (TreeViewer) viewer;
        if (newInput instanceof QueryList)
        {
            // Only a QueryList input updates the cached count; other inputs keep the previous
            // value.
            m_iItemCount = m_Presenter.getItemCount();
        }
    }

    public void updateChildCount(final Object element, final int currentChildCount)
    {
        // The count the viewer passes in is ignored, and the presenter is asked again each time.
        m_TreeViewer.setChildCount(element, m_Presenter.getChildCount(element));
    }

    public void updateElement(final Object parent, final int index)
    {
        if (m_TreeViewer != null)
        {
            final Object element = m_Presenter.getElement(parent, index);
            if (element != null)
            {
                // The row is installed first, then its child count is set, and only then is the
                // presenter told, so its root listeners run after the row is in the tree.
                m_TreeViewer.replace(parent, index, element);
                updateChildCount(element, m_Presenter.getChildCount(element));
                m_Presenter.elementAvailable(parent, index);
            }
        }
    }

    /**
     * Returns bold for group rows in every column and null, the viewer's default, for all other
     * rows. Display.getCurrent() is null off the UI thread, so this must run on it.
     */
    public Font getFont(final Object element, final int columnIndex)
    {
        Font font = null;
        if (element instanceof ListGroupCriterion)
        {
            // copy the shared default so that it is not made bold itself
            if (m_BoldFont == null)
            {
                final FontData fontData = new FontData(PreferenceConverter.FONTDATA_DEFAULT_DEFAULT.toString());
                fontData.setStyle(SWT.BOLD);
                m_BoldFont = new Font(Display.getCurrent(), fontData);
            }
            font = m_BoldFont;
        }
        return font;
    }
    
    /**
     * Searches the session's indices on every call, unlike the presenter's cached map, and falls
     * back to an index built from the key when none matches.
     */
    private ClientIndexInfo getIndexByKey(final String key)
    {
        ClientIndexInfo index = null;
        final List<ClientIndexInfo> listIndeces = EDPSessionManager.getActiveSession().getIndices();
        for (final ClientIndexInfo indexLoop : listIndeces)
        {
            if (indexLoop.getKey().equals(key))
            {
                index = indexLoop;
                break;
            }
        }
        if (index == null)
        {
            index = new ClientIndexInfo(key, key, true, true);
        }
        return index;
    }
}
