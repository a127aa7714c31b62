/*
 * Turns parsed query elements into readable strings, one per element, shaped as index name, a
 * colon, an optional exclude marker and the descriptor, and holds them in an unmodifiable list.
 * The session-based generate overload first parses an entry's stored query definition, then hands
 * the elements to the list overload. toString joins the strings for display, and equality and
 * hashing depend only on the element strings.
 */
package com.prironix.edp.desktop.worklists.ui.queries;

import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.search.ClientIndexInfo;
import com.prironix.edp.commons.search.QueryElement;
import com.prironix.edp.commons.worklists.model.IQueryListEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class DisplayQueryDefinition
{
    private final static String QUERY_ELEMENT_SEPARATOR = " & ";
    private final static char INDEX_DESCRIPTOR_SEPARATOR = ':';
    private final static char EXCLUDE_MARKER = '!';

    private final List<String> m_displayQueryElements;

    private DisplayQueryDefinition(final List<String> displayQueryElements)
    {
        // Only generate calls this private constructor, and it passes a list it builds itself and
        // does not keep, so nothing else holds a reference that could change the contents behind
        // this view.
        m_displayQueryElements = Collections.unmodifiableList(displayQueryElements);
    }

    public List<String> getElements()
    {
        return m_displayQueryElements;
    }

    @Override
    public String toString()
    {
        // An empty element list yields an empty string; the elements "A:x" and "B:!y" yield "A:x &
        // B:!y".
        return String.join(QUERY_ELEMENT_SEPARATOR, m_displayQueryElements);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(m_displayQueryElements);
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // The class is final, so this exact class comparison behaves the same as an instanceof
        // check.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        DisplayQueryDefinition other = (DisplayQueryDefinition) obj;

        return Objects.equals(m_displayQueryElements, other.m_displayQueryElements);
    }

    public static DisplayQueryDefinition generate(final AbstractSessionInfo sessionInfo, final IQueryListEntry queryListEntry)
    {
        final List<QueryElement> queryElements =
                QueryElement.parseQueryDefinition(sessionInfo, queryListEntry.getQueryDefinition());

        return generate(queryElements);
    }

    public static DisplayQueryDefinition generate(final List<QueryElement> queryElements)
    {
        final List<String> displayQueryElements = new ArrayList<>();
        final StringBuilder displayQueryElementBuilder = new StringBuilder();

        for (final QueryElement queryElement : queryElements)
        {
            final ClientIndexInfo indexInfo = queryElement.getIndex();
            // Falls back to the index key when no display name is set, so every element gets a
            // label.
            final String strIndexName = (indexInfo.getDisplayName() == null ? indexInfo.getKey() : indexInfo.getDisplayName());

            displayQueryElementBuilder.append(strIndexName);
            displayQueryElementBuilder.append(INDEX_DESCRIPTOR_SEPARATOR);
            // An excluded element with index "Author" and descriptor "Smith" becomes
            // "Author:!Smith", and a non-excluded one becomes "Author:Smith".
            if (queryElement.isExclude())
            {
                displayQueryElementBuilder.append(EXCLUDE_MARKER);
            }
            displayQueryElementBuilder.append(queryElement.getDescriptor());

            displayQueryElements.add(displayQueryElementBuilder.toString());
            // Clears the shared builder so the next element does not start with this element's
            // text.
            displayQueryElementBuilder.setLength(0);
        }

        return new DisplayQueryDefinition(displayQueryElements);
    }
}
