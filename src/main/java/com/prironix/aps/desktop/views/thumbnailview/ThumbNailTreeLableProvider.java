/*
 * Supplies the text for a two-column metadata table whose rows are metadata-extractor Tag objects
 * or plain String entries. Column 0 holds a name and any other column holds a value. No column has
 * an image, and the provider keeps no state or listeners, so its dispose and listener methods do
 * nothing.
 */
package com.prironix.aps.desktop.views.thumbnailview;

import com.drew.metadata.Tag;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class ThumbNailTreeLableProvider implements ITableLabelProvider
{
    /*
     * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
     */
    @Override
    public Image getColumnImage(Object element, int iColIdx)
    {
        return null;
    }



    /*
     * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
     */
    @Override
    public String getColumnText(Object element, int iColIdx)
    {
        // For a Tag, column 0 shows the tag name and every other index, for example 1, shows its
        // description.
        if (element instanceof Tag)
        {
            Tag tag = (Tag) element;
            if (iColIdx==COLUMNINDEX_ASPECTNAME)
                return tag.getTagName();
            else
                return tag.getDescription();
        }
        else if (element instanceof String)
        {
            // A String row fills only the name column: a row "abc" shows "abc" in column 0 and ""
            // in column 1.
            String s = (String) element;
            if (iColIdx==COLUMNINDEX_ASPECTNAME)
                return s;
            else
                return "";
        }
        else
        {
            // Any other element, including null, gets empty text in every column rather than null.
            return "";
        }
    }

    /*
     * @see IBaseLabelProvider#addListener(ILabelProviderListener)
     */
    @Override
    public void addListener(ILabelProviderListener listener)
    {
    }

    /*
     * @see IBaseLabelProvider#dispose()
     */
    @Override
    public void dispose()
    {
    }

    /*
     * @see IBaseLabelProvider#isLabelProperty(Object, String)
     */
    @Override
    public boolean isLabelProperty(Object element, String property)
    {
        // Returning false tells viewers that no property change affects a label.
        return false;
    }

    /*
     * @see IBaseLabelProvider#removeListener(ILabelProviderListener)
     */
    @Override
    public void removeListener(ILabelProviderListener listener)
    {
    }


    /**
     * Aspektname
     */
    public final static int COLUMNINDEX_ASPECTNAME  = 0;
    /**
     * Aspektwert
     */
    public final static int COLUMNINDEX_ASPECTVALUE = 1;

}
