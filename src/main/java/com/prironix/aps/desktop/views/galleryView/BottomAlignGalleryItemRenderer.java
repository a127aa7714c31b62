package com.prironix.aps.desktop.views.galleryView;

import org.eclipse.nebula.widgets.gallery.AbstractGalleryItemRenderer;
import org.eclipse.nebula.widgets.gallery.GalleryItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Draws a gallery item as its image, scaled to fit and aligned to the bottom of the image area,
 * with the item text centred below it. Thumbnails of different heights thus stand on one line
 * above their labels. While an item's image is still loading ("item.loading" set) "..." is drawn.
 */
public class BottomAlignGalleryItemRenderer extends AbstractGalleryItemRenderer
{
   private static final int SHADOW_OFFSET = 3;
   private static final int MARGIN = 4;

   private boolean m_bShowRoundedSelectionCorners = true;
   private boolean m_bDropShadows = false;

   public void setShowRoundedSelectionCorners(boolean bShowRoundedSelectionCorners)
   {
      m_bShowRoundedSelectionCorners = bShowRoundedSelectionCorners;
   }

   public void setDropShadows(boolean bDropShadows)
   {
      m_bDropShadows = bDropShadows;
   }

   @Override
   public void draw(GC gc, GalleryItem item, int index, int x, int y, int width, int height)
   {
      final Color selectionBg = gc.getDevice().getSystemColor(SWT.COLOR_LIST_SELECTION);
      final String strText = item.getText() == null ? "" : item.getText(); //$NON-NLS-1$
      final int iTextHeight = strText.isEmpty() ? 0 : gc.getFontMetrics().getHeight() + MARGIN;

      if (isSelected())
      {
         gc.setBackground(selectionBg);
         if (m_bShowRoundedSelectionCorners)
            gc.fillRoundRectangle(x, y, width, height, 15, 15);
         else
            gc.fillRectangle(x, y, width, height);
      }

      // The image area is the item minus margins, the text line and the shadow.
      final int iShadow = m_bDropShadows ? SHADOW_OFFSET : 0;
      final int iAreaWidth = width - 2 * MARGIN - iShadow;
      final int iAreaHeight = height - 2 * MARGIN - iTextHeight - iShadow;
      final Image image = item.getImage();
      if (image != null && !image.isDisposed() && iAreaWidth > 0 && iAreaHeight > 0)
      {
         final Rectangle imgBounds = image.getBounds();
         final double dScale = Math.min(1.0, Math.min((double) iAreaWidth / imgBounds.width,
                                                      (double) iAreaHeight / imgBounds.height));
         final int iImgWidth = Math.max(1, (int) (imgBounds.width * dScale));
         final int iImgHeight = Math.max(1, (int) (imgBounds.height * dScale));
         // Centred horizontally, bottom aligned vertically.
         final int iImgX = x + MARGIN + (iAreaWidth - iImgWidth) / 2;
         final int iImgY = y + MARGIN + iAreaHeight - iImgHeight;
         if (m_bDropShadows)
         {
            gc.setBackground(gc.getDevice().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
            gc.fillRectangle(iImgX + SHADOW_OFFSET, iImgY + SHADOW_OFFSET, iImgWidth, iImgHeight);
         }
         gc.drawImage(image, 0, 0, imgBounds.width, imgBounds.height, iImgX, iImgY, iImgWidth, iImgHeight);
      }
      else if (item.getData("item.loading") != null) //$NON-NLS-1$
      {
         final Point ext = gc.textExtent("..."); //$NON-NLS-1$
         gc.drawText("...", x + (width - ext.x) / 2, y + MARGIN + (iAreaHeight - ext.y) / 2, true); //$NON-NLS-1$
      }

      if (iTextHeight > 0)
      {
         String strShown = strText;
         // Long names are cut and end with "...".
         while (strShown.length() > 1 && gc.textExtent(strShown).x > width - 2 * MARGIN)
         {
            strShown = strShown.substring(0, strShown.length() - 1);
         }
         if (!strShown.equals(strText))
         {
            strShown = strShown.substring(0, Math.max(0, strShown.length() - 3)) + "..."; //$NON-NLS-1$
         }
         gc.setForeground(gc.getDevice().getSystemColor(isSelected() ? SWT.COLOR_LIST_SELECTION_TEXT : SWT.COLOR_LIST_FOREGROUND));
         final int iTextX = x + (width - gc.textExtent(strShown).x) / 2;
         gc.drawText(strShown, iTextX, y + height - iTextHeight, true);
      }
   }

   @Override
   public void dispose()
   {
      // no resources of its own
   }
}
