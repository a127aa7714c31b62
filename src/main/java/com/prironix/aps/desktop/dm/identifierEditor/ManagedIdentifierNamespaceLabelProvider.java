package com.prironix.aps.desktop.dm.identifierEditor;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class ManagedIdentifierNamespaceLabelProvider extends ColumnLabelProvider
{
    private static final String SPACE = " ";
    private static final String OPEN_PARENTHESIS = "(";
    private static final String CLOSE_PARENTHESIS = ")";

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.viewers.ColumnLabelProvider#getText(java.lang.Object)
     */
    @Override
    public String getText(Object objElement)
    {
        // Elements must be NamespaceFilterOption; anything else throws ClassCastException.
        NamespaceFilterOption namespace = (NamespaceFilterOption)objElement;
        String strText = null;

        // Null name and null URI together mark the all-namespaces entry.
        if (namespace.getName() == null && namespace.getURI() == null)
        {
            strText =
                Messages.getInstance().getStaticText("ManagedIdentifierNamespaceLabelProvider_AnyNamespace");
        }
        else
        {
            // Formats as name (URI), e.g. "ns (urn:x)". A null name with a non-null URI
            // (default namespace) is shown as the URI alone, e.g. "(urn:x)".
            StringBuilder sb = new StringBuilder();
            if (namespace.getName() != null)
            {
                sb.append(namespace.getName());
                sb.append(SPACE);
            }
            sb.append(OPEN_PARENTHESIS);
            sb.append(namespace.getURI());
            sb.append(CLOSE_PARENTHESIS);

            strText = sb.toString();
        }
        return strText;
    }
}
