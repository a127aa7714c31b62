/*
 * Turns identifier records into the text of a five-column table: namespace, identifier, assignment
 * state, substitute, and the documents that use it. Assignment states are mapped to localized
 * labels read once when the class loads. A missing substitute and a null document list both show
 * as "-". Listeners are kept in a list, but nothing here notifies them.
 */
package com.prironix.aps.desktop.dm.identifierEditor;

import com.prironix.edp.commons.entityidentifier.model.IdentifierAssignmentFilter;
import com.prironix.edp.commons.entityidentifier.model.IdentifierData;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class IdentifierLabelProvider implements ITableLabelProvider
{
    /**
     * These labels are resolved during class initialization, so a later change of locale does not
     * affect them.
     */
    private static final String ASSINGMENT_ASSIGNED =
        Messages.getInstance().getStaticText("IdentifierLabelProvider_Assignment_ASSIGNED");
    private static final String ASSIGNMENT_UNASSIGNED =
        Messages.getInstance().getStaticText("IdentifierLabelProvider_Assignment_UNASSIGNED");
    private static final String ASSIGNMENT_SUBSTITUTED =
        Messages.getInstance().getStaticText("IdentifierLabelProvider_Assignment_SUBSTITUTED");
    private static final String EMPTY = "-";

    private static final String COMMA_SPACE = ", ";

    private final List<ILabelProviderListener> m_LabelProviderListeners;

    public IdentifierLabelProvider()
    {
        super();
        m_LabelProviderListeners = new ArrayList<ILabelProviderListener>();
    }

    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
     */
    @Override
    public Image getColumnImage(Object objElement, int iColumnIndex)
    {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object,
     * int)
     */
    @Override
    public String getColumnText(Object objElement, int iColumnIndex)
    {
        // A column index outside 0 to 4, or an element that is not IdentifierData, gives null.
        String strRes = null;
        if (objElement instanceof IdentifierData)
        {
            IdentifierData identifier = (IdentifierData)objElement;
            switch (iColumnIndex)
            {
                case 0 :
                    strRes = identifier.getNamespace();
                    break;
                case 1 :
                    strRes = identifier.getIdentifier();
                    break;
                case 2 :
                    strRes = getState(identifier);
                    break;
                case 3 :
                    strRes = identifier.getSubstitute();
                    // A substitute that is null or only whitespace, such as "  ", is shown as "-".
                    if (strRes == null || strRes.trim().length() == 0)
                    {
                        strRes = EMPTY;
                    }
                    break;
                case 4 :
                    // Documents are joined with ", " and nothing trails the last one.
                    List<String> documents = identifier.getDocuments();
                    if (documents != null)
                    {
                        // For ["A", "B", "C"] the size is 3: after "A" the count is 1, after "B"
                        // it is 2, and both are below 3, so separators follow them; after "C" the
                        // count is 3, so the text is "A, B, C".
                        int iSize = documents.size();
                        int iCount = 1;
                        StringBuilder sbDocuments = new StringBuilder();
                        for (String strDocument : documents)
                        {
                            sbDocuments.append(strDocument);
                            if (iSize > iCount)
                            {
                                sbDocuments.append(COMMA_SPACE);
                            }
                            iCount++;
                        }
                        // An empty, non-null list produces an empty string rather than "-".
                        strRes = sbDocuments.toString();
                    }
                    else
                    {
                        strRes = EMPTY;
                    }
                    break;
            }
        }
        return strRes;
    }

    private String getState(IdentifierData identifier)
    {
        IdentifierAssignmentFilter assignment = identifier.getAsignment();
        String strReturn = "";
        switch (assignment)
        {
            case ASSIGNED :
                strReturn = ASSINGMENT_ASSIGNED;
                break;
            case UNASSIGNED :
                strReturn = ASSIGNMENT_UNASSIGNED;
                break;
            case ALTERNATIVE :
                // The ALTERNATIVE assignment is shown with the substituted label.
                strReturn = ASSIGNMENT_SUBSTITUTED;
                break;
            default :
                // Any other assignment value falls back to "-".
                strReturn = EMPTY;
        }
        return strReturn;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.viewers.IBaseLabelProvider#addListener(org.eclipse.jface.viewers.ILabelProviderListener)
     */
    @Override
    public void addListener(ILabelProviderListener listener)
    {
        m_LabelProviderListeners.add(listener);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.viewers.IBaseLabelProvider#dispose()
     */
    @Override
    public void dispose()
    {
        // Only the stored listeners are cleared; the provider holds no images or other resources.
        m_LabelProviderListeners.clear();
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.viewers.IBaseLabelProvider#isLabelProperty(java.lang.Object,
     * java.lang.String)
     */
    @Override
    public boolean isLabelProperty(Object objElement, String strProperty)
    {
        // Returning false means property changes never cause an element to be relabeled.
        return false;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.viewers.IBaseLabelProvider#removeListener(org.eclipse.jface.viewers.ILabelProviderListener)
     */
    @Override
    public void removeListener(ILabelProviderListener listener)
    {
        m_LabelProviderListeners.remove(listener);
    }

}
