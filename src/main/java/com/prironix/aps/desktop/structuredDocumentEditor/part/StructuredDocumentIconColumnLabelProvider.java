/*
 * Renders the icon column of the document tree grid. Each node gets its image from the shared
 * registry by its icon key, plus a tooltip naming its kind. Nodes chosen by an optional filter are
 * painted with a yellow background. The column shows no text and keeps the default foreground, and
 * tooltips are pushed into Nebula GridItem cells during update.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part;

import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;

/**
 * Cell labelprovider for the icon column in the SDE
 */
public class StructuredDocumentIconColumnLabelProvider extends ColumnLabelProvider
{
  /**
   * Created in the constructor and released in dispose; this provider owns it.
   */
  private final Color     m_ColorBackgroundMarkedElement;
  private IMarkedElementFilter m_MarkedElementFilter = null;

  /**
   * Constructor
   */
  public StructuredDocumentIconColumnLabelProvider()
  {
    super();
    // Display.getCurrent() is only non-null on the UI thread, so the provider must be built there.
    m_ColorBackgroundMarkedElement = new Color(Display.getCurrent(), 235, 255, 102);
  }

  /**
   * Sets the finder for marked elements
   * @param filter The filter to perform the action
   */
  public void setMarkedElementFilter(IMarkedElementFilter filter)
  {
    m_MarkedElementFilter = filter;
  }

  /*
   * (non-Javadoc)
   * @see org.eclipse.jface.viewers.ColumnLabelProvider#dispose()
   */
  @Override
  public void dispose()
  {
    super.dispose();
    // The color is an operating system resource created by this class, so it is freed here; it
    // must not be used after dispose.
    m_ColorBackgroundMarkedElement.dispose();
  }


  @Override
  public Image getImage(Object element)
  {
    Image image = null;
    if(element instanceof IEDNode node)
    {
      image = EDPImageRegistry.getInstance().getImage(node.getIconKey());
    }
    return image;
  }


  @Override
  public String getToolTipText(Object element)
  {
    String  strRet  = "";
    if(element instanceof IEDNode node)
    {
      // The checks run in a fixed order and the first match wins; for example, a node that is both
      // a list and indexed gets the list tooltip. Elements that are not nodes get an empty string.
      if(node.isAttachment())
      {
        strRet = Messages.getInstance().getStaticText("StructuredDocumentIconColumnLabelProvider_columntooltip_attachment");
      }
      else if(node.isList())
      {
        strRet = Messages.getInstance().getStaticText("StructuredDocumentIconColumnLabelProvider_columntooltip_list");
      }
      else if(node.isDocnum())
      {
        strRet = Messages.getInstance().getStaticText("StructuredDocumentIconColumnLabelProvider_columntooltip_docnum");
      }
      else if(node.isIndexed())
      {
        strRet = Messages.getInstance().getStaticText("StructuredDocumentIconColumnLabelProvider_columntooltip_suggest");
      }
      else if(node.isHyperlink())
      {
        strRet = Messages.getInstance().getStaticText("StructuredDocumentIconColumnLabelProvider_columntooltip_hyperlink");
      }
      else if(node.isReference())
      {
        strRet = Messages.getInstance().getStaticText("StructuredDocumentIconColumnLabelProvider_columntooltip_reference");
      }
      else if(node.isEntityIdentifier())
      {
        strRet = Messages.getInstance().getStaticText("StructuredDocumentIconColumnLabelProvider_columntooltip_entityidentifier");
      }
      else if(node.internalHasChildren())
      {
        strRet = Messages.getInstance().getStaticText("StructuredDocumentIconColumnLabelProvider_columntooltip_group");
      }
      else
      {
        strRet = Messages.getInstance().getStaticText("StructuredDocumentIconColumnLabelProvider_columntooltip_default");
      }
    }
    return strRet;
  }

  @Override
  public String getText(Object element)
  {
    // Returning null leaves the cell without text, so only the image is shown.
    return null;
  }

  @Override
  public void update(ViewerCell cell) {
      super.update(cell);
      Widget  item  = cell.getItem();
      if(item instanceof GridItem)
      {
        GridItem  gridItem  = (GridItem)item;
        // For Nebula grid cells the tooltip is set directly on the item for this column index,
        // after the standard update has applied the image and colors; other item types get no
        // tooltip here.
        gridItem.setToolTipText(cell.getColumnIndex(), getToolTipText(cell.getElement()));
      }
  }

  @Override
  public Color getBackground(Object element)
  {
    // With no filter set, or when the filter does not mark the element, null keeps the viewer's
    // default background.
    if (m_MarkedElementFilter != null && m_MarkedElementFilter.markElement(element))
    {
      return m_ColorBackgroundMarkedElement;
    }
    return null;
  }

  @Override
  public Color getForeground(Object element)
  {
    return null;
  }
}
