/*
 * Supplies the icon, column texts and font for each row of the inbox tree. Column 0 holds the name
 * and an icon, column 1 the creation time, and column 2 either a file's size or a folder's child
 * count. Nodes in state NEW are drawn bold. Non-node elements, such as the null rows the content
 * provider inserts after a failed fetch, get a missing-element text in column 0 and nothing else.
 * Icons and the bold font come from a resource manager owned by this provider and disposed with
 * it.
 */
package com.prironix.edp.desktop.inbox.provider.tree;

import com.prironix.commons.sys.utils.FileSizeUtils;
import com.prironix.commons.sys.utils.FileUtils;
import com.prironix.commons.sys.utils.TimeUtils;
import com.prironix.commons.ui.util.BundleResourceManager;
import com.prironix.edp.commons.dyndata.nodes.DDNodeInfoState;
import com.prironix.edp.commons.dyndata.nodes.IDynDataNodeInfo;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.inbox.Messages;

import java.util.Date;

import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * The <code>InboxViewLabelProvider</code> serves as label provider for the inbox views tree 
 *
 */
public class InboxViewLabelProvider implements ITableLabelProvider, IFontProvider
{
    /**
     * Source of system file icons and the bold font; created with this provider and disposed in
     * dispose.
     */
    private final BundleResourceManager m_bundleResourceManager = new BundleResourceManager("com.prironix.edp.desktop.core"); //$NON-NLS-1$

    /**
     * Listeners are not kept, since this provider never fires label change events.
     */
    @Override
    public void addListener(ILabelProviderListener listener)
    {
    }

    @Override
    public void dispose()
    {
        // Disposes the resource manager created with this provider.
        this.m_bundleResourceManager.dispose();
    }

    @Override
    public boolean isLabelProperty(Object objElement, String strProperty)
    {
        // False tells the viewer that no property change affects a label.
        return false;
    }

    @Override
    public void removeListener(ILabelProviderListener listener)
    {
    }

    @Override
    public Image getColumnImage(Object objElement, int iColumnIndex)
    {
        // Only the first column gets an icon, and only for nodes.
        if(iColumnIndex == 0 && objElement instanceof IDynDataNodeInfo)
        {
            IDynDataNodeInfo nodeInfo = (IDynDataNodeInfo) objElement;
            // Here a folder is detected by MIME type, while the text column uses isFolderNode
            // instead.
            if (nodeInfo.getMimeType().equals("inode/directory")) //$NON-NLS-1$
                return EDPImageRegistry.getInstance().getImage("view.inbox.node.folder"); //$NON-NLS-1$
            // The system icon is looked up by the extension taken from the node's title.
            Image img = this.m_bundleResourceManager.getSystemIconForFile(FileUtils.getFileExtension(nodeInfo.getTitle()));
            // When the platform offers no icon for that extension, a generic file icon is used.
            if(img == null)
            	return EDPImageRegistry.getInstance().getImage("view.inbox.node.file"); //$NON-NLS-1$
            else
            	return img;
        }
        return null;
    }

    @Override
    public String getColumnText(Object objElement, int iColumnIndex)
    {
    	// Starts empty, so unknown columns and non-node elements outside column 0 show blank text.
    	String strText = ""; //$NON-NLS-1$
        if(objElement instanceof IDynDataNodeInfo)
        {
            IDynDataNodeInfo nodeInfo = (IDynDataNodeInfo) objElement;
            switch (iColumnIndex)
            {
                case 0:
                    /* name */
                    strText = nodeInfo.getTitle();
                    break;
                case 1:
                    /* creation time */
                    strText = getDateStringRepresentation(nodeInfo.getCreated());
                    break;
                case 2:
                    /* size */
                	if(!nodeInfo.isFolderNode())
                		strText = getHumanReadableSize(nodeInfo.getDataSize());
                	else
                	{
                		/* folders show their number of children */
                		int iChildCount = nodeInfo.getChildCount();
                		// A count of 1 uses the singular text. Any other count, including 0, uses
                		// the plural text with the number filled in, for example 3 gives the multi
                		// text with 3.
                		if(iChildCount == 1)
                			strText = Messages.getInstance().getStaticText("Inbox_Label_Provider_File_Count_Single"); //$NON-NLS-1$
                		else
                			strText = Messages.getInstance().getStaticText("Inbox_Label_Provider_File_Count_Multi", new Object[]{iChildCount}); //$NON-NLS-1$
                	}
                    break;
                // Columns beyond 2 stay empty.
                default:
                    break;
            }
        }
        else
        	if(iColumnIndex == 0)
        		strText = Messages.getInstance().getStaticText("Inbox_Label_Provider_Missing_Element"); //$NON-NLS-1$
        /* in case of failed data retrieval return empty string */
        return strText;
    }

    /**
     * Returns a human readable size for the given 'file size' of this node if available, otherwise an error text.
     *
     * @return human readable file size.
     */
    private String getHumanReadableSize(long lSizeInBytes)
    {
    	// A null or empty result from the converter is replaced by a localized error text instead
    	// of a blank cell.
    	String strHumanReadableSize = FileSizeUtils.convertSizeToHumanReadable(lSizeInBytes);
    	if(strHumanReadableSize == null || strHumanReadableSize.isEmpty())
    		return Messages.getInstance().getStaticText("Inbox_Label_Provider_File_Size_Error"); //$NON-NLS-1$
        return strHumanReadableSize;
    }

    /**
     * Returns the string representation of the given 'date'.
     *
     * @param date date.
     *
     * @return date string representation.
     */
    private String getDateStringRepresentation(Date date)
    {
        return TimeUtils.formatToLocalized(date);
    }

    @Override
    public Font getFont(Object objElement)
    {
        // Only nodes whose state is NEW get the bold font from the resource manager.
        if(objElement instanceof IDynDataNodeInfo)
        {
            IDynDataNodeInfo dynDataNode = (IDynDataNodeInfo)objElement;
            /* only new items will be bold */
            if(dynDataNode.getState() == DDNodeInfoState.NEW)
                return m_bundleResourceManager.createFont(SWT.BOLD);
        }
        
        // Null lets the viewer use its default font for every other row.
        return null;
    }
}
