/*
 * Paints Nebula Grid column headers with the colors and margins of an IUIStyle. computeSize
 * measures the image, text and style margins so the grid can size the header; paint fills the
 * background in selected or normal colors, then draws the image, text and optional border inside
 * the renderer's bounds. Both methods use the same LEFT_MARGIN and IMAGE_SPACING layout, so the
 * measured width fits what is painted.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part;

import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridHeaderRenderer;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Paints a grid column header in the colors of an {@link IUIStyle}: background (optionally as a
 * vertical gradient), image, text and border.
 */
public class StyledHeaderRenderer extends GridHeaderRenderer
{
	/** horizontal space between the border, the image and the text */
	private static final int LEFT_MARGIN = 6;
	private static final int IMAGE_SPACING = 3;

	private final IUIStyle m_Style;

	/** true: a border is drawn around the header cell */
	private final boolean m_bDrawBorder;

	public StyledHeaderRenderer(IUIStyle style, boolean bDrawBorder)
	{
		m_Style = style;
		m_bDrawBorder = bDrawBorder;
	}

	@Override
	public Point computeSize(GC gc, int wHint, int hHint, Object value)
	{
		GridColumn column = (GridColumn) value;
		// Width example: margins on both sides give 12, a 16px image adds 19, text 40px wide adds
		// 40, so 71; height is the larger of font and image height plus both style margins.
		int iWidth = LEFT_MARGIN * 2;
		int iHeight = gc.getFontMetrics().getHeight();
		Image img = column.getImage();
		if (img != null)
		{
			iWidth += img.getBounds().width + IMAGE_SPACING;
			iHeight = Math.max(iHeight, img.getBounds().height);
		}
		String strText = column.getText();
		if (strText != null)
		{
			iWidth += gc.textExtent(strText).x;
		}
		iHeight += m_Style.getTableColumnHeaderTopMargin() + m_Style.getTableColumnHeaderBottomMargin();
		// A hint of -1 (SWT.DEFAULT) leaves that dimension to the computed value; any other hint
		// replaces it.
		return new Point(wHint == -1 ? iWidth : wHint, hHint == -1 ? iHeight : hHint);
	}

	@Override
	public void paint(GC gc, Object value)
	{
		GridColumn column = (GridColumn) value;
		Rectangle bounds = getBounds();

		if (isSelected())
		{
			paintBackground(gc, bounds, m_Style.getTableColumnHeaderSelectedBackgroundColor(),
					m_Style.getTableColumnHeaderSelectedBackgroundColorGradient());
		}
		else
		{
			paintBackground(gc, bounds, m_Style.getTableColumnHeaderBackgroundColor(),
					m_Style.getTableColumnHeaderBackgroundColorGradient());
		}

		int iX = bounds.x + LEFT_MARGIN;
		Image img = column.getImage();
		if (img != null)
		{
			Rectangle imgBounds = img.getBounds();
			// Centres the image vertically, e.g. a 24px header and a 16px image give an offset of
			// 4.
			gc.drawImage(img, iX, bounds.y + (bounds.height - imgBounds.height) / 2);
			iX += imgBounds.width + IMAGE_SPACING;
		}

		String strText = column.getText();
		if (strText != null && !strText.isEmpty())
		{
			gc.setForeground(m_Style.getTableColumnHeaderTextColor());
			// Text is top-aligned at the style's top margin, the same margin computeSize adds to
			// the height.
			int iY = bounds.y + m_Style.getTableColumnHeaderTopMargin();
			gc.drawString(strText, iX, iY, true);
		}

		if (m_bDrawBorder)
		{
			gc.setForeground(m_Style.getTableColumnHeaderBorderColor());
			// right and bottom line, so neighbouring headers share one line
			gc.drawLine(bounds.x + bounds.width - 1, bounds.y, bounds.x + bounds.width - 1, bounds.y + bounds.height - 1);
			gc.drawLine(bounds.x, bounds.y + bounds.height - 1, bounds.x + bounds.width - 1, bounds.y + bounds.height - 1);
		}
	}

	private void paintBackground(GC gc, Rectangle bounds, org.eclipse.swt.graphics.Color colFill,
			org.eclipse.swt.graphics.Color colGradient)
	{
		if (m_Style.paintTableColumnHeaderBackgroundGradient())
		{
			// With vertical set to true, fillGradientRectangle runs from the foreground color at
			// the top to the background color at the bottom, so colFill is the top color.
			gc.setForeground(colFill);
			gc.setBackground(colGradient);
			gc.fillGradientRectangle(bounds.x, bounds.y, bounds.width, bounds.height, true);
		}
		else
		{
			gc.setBackground(colFill);
			gc.fillRectangle(bounds);
		}
	}

	@Override
	public boolean notify(int iEvent, Point point, Object value)
	{
		// headers have no clickable parts of their own
		return false;
	}
}
