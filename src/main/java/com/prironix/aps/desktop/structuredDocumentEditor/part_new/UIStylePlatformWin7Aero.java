/*
 * Supplies colors, margins and painting flags for table column headers and selected table cells.
 * Header colors and the selected-text and disabled-cell colors are looked up as system colors of
 * the default display on each call. Selected-cell colors are six fixed RGB colors allocated when
 * an instance is created and released in dispose. Active and inactive selection each get a
 * background, a gradient end and a border color. Selected cells paint both a gradient and a
 * border, while headers paint no gradient.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part_new;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class UIStylePlatformWin7Aero implements IUIStyle
{
	public UIStylePlatformWin7Aero()
	{
	}

	@Override
	public Color getTableColumnHeaderBackgroundColor()
	{
		// System colors belong to the display and are not allocated here, which is why dispose
		// releases only the six allocated fields.
		return getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
	}

	@Override
	public Color getTableColumnHeaderBackgroundColorGradient()
	{
		return getDisplay().getSystemColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW);
	}

	@Override
	public Color getTableColumnHeaderSelectedBackgroundColor()
	{
		return getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION);
	}

	@Override
	public Color getTableColumnHeaderSelectedBackgroundColorGradient()
	{
		return getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND);
	}

	@Override
	public boolean paintTableColumnHeaderBackgroundGradient()
	{
		// Headers are painted flat, without a gradient.
		return false;
	}

	@Override
	public Color getTableColumnHeaderBorderColor()
	{
		return getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
	}

	@Override
	public Color getTableColumnHeaderTextColor()
	{
		return getDisplay().getSystemColor(SWT.COLOR_LIST_FOREGROUND);
	}

	@Override
	public int getTableColumnHeaderTopMargin()
	{
		return 5;
	}

	@Override
	public int getTableColumnHeaderBottomMargin()
	{
		return 5;
	}

	@Override
	public Color getTableCellSelectedBackgroundColor()
	{
		return m_TableCellSelectedBackgroundColor;
	}

	@Override
	public Color getTableCellSelectedInactiveBackgroundColor()
	{
		return m_TableCellSelectedInactiveBackgroundColor;
	}

	@Override
	public Color getTableCellSelectedBackgroundColorGradient()
	{
		return m_TableCellSelectedBackgroundColorGradient;
	}

	@Override
	public Color getTableCellSelectedInactiveBackgroundColorGradient()
	{
		return m_TableCellSelectedInactiveBackgroundColorGradient;
	}

	@Override
	public boolean paintTableCellSelectedBackgroundGradient()
	{
		// Selected cells blend the selection background with its gradient color and also draw a
		// border.
		return true;
	}

	@Override
	public Color getTableCellSelectedBorderColor()
	{
		return m_TableCellSelectedBorderColor;
	}

	@Override
	public Color getTableCellSelectedInactiveBorderColor()
	{
		return m_TableCellSelectedInactiveBorderColor;
	}

	@Override
	public boolean paintTableCellSelectedBorder()
	{
		return true;
	}

	@Override
	public Color getTableCellSelectedTextColor()
	{
		return getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
	}

	@Override
	public Color getTableCellDisabledBackgroundColor()
	{
		return getDisplay().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND);
	}

	@Override
	public void dispose()
	{
		// After dispose, the six getters that return these fields hand out disposed colors, so an
		// instance must not be used once it has been disposed.
		m_TableCellSelectedBackgroundColor.dispose();
		m_TableCellSelectedBackgroundColorGradient.dispose();
		m_TableCellSelectedBorderColor.dispose();

		m_TableCellSelectedInactiveBackgroundColor.dispose();
		m_TableCellSelectedInactiveBackgroundColorGradient.dispose();
		m_TableCellSelectedInactiveBorderColor.dispose();
	}

	private Display getDisplay()
	{
		// The field initializers call this before the empty constructor body runs, so the
		// allocated colors are bound to the default display, which Display.getDefault creates if
		// none exists yet.
		return Display.getDefault();
	}

	/**
	 * Active selection uses a light blue fill that fades to a paler blue, with a darker blue
	 * border.
	 */
	private final Color m_TableCellSelectedBackgroundColor = new Color(getDisplay(), 208, 229, 255);
	private final Color m_TableCellSelectedBackgroundColorGradient = new Color(getDisplay(), 236, 245, 255);
	private final Color m_TableCellSelectedBorderColor = new Color(getDisplay(), 132, 172, 221);

	/**
	 * Inactive selection uses the same scheme in grays.
	 */
	private final Color m_TableCellSelectedInactiveBackgroundColor = new Color(getDisplay(), 228, 228, 228);
	private final Color m_TableCellSelectedInactiveBackgroundColorGradient = new Color(getDisplay(), 249, 249, 250);
	private final Color m_TableCellSelectedInactiveBorderColor = new Color(getDisplay(), 216, 216, 216);
}
