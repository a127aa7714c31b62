package com.prironix.aps.desktop.structuredDocumentEditor.part;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * Specific style for Windows 7 platform and Aero theme.
 */
public class UIStylePlatformWin7Aero implements IUIStyle
{
  // Different colors for selected cells.
  private final Color m_TableCellSelectedBackgroundColor;
  private final Color m_TableCellSelectedBackgroundColorGradient;

  private final Color m_TableCellSelectedBorderColor;

  private final Color m_TableCellSelectedInactiveBackgroundColor;
  private final Color m_TableCellSelectedInactiveBackgroundColorGradient;

  private final Color m_TableCellSelectedInactiveBorderColor;

  /**
   * Default constructor.
   */
  public UIStylePlatformWin7Aero()
  {
    // All colors belong to the default display, which must exist or be creatable when this
    // constructor runs.
    m_TableCellSelectedBackgroundColor = new Color(getDisplay(), 208, 229, 255);
    m_TableCellSelectedBackgroundColorGradient = new Color(getDisplay(), 236, 245, 255);
    m_TableCellSelectedBorderColor = new Color(getDisplay(), 132, 172, 221);
    m_TableCellSelectedInactiveBackgroundColor = new Color(getDisplay(), 228, 228, 228);
    m_TableCellSelectedInactiveBackgroundColorGradient = new Color(getDisplay(), 249, 249, 250);
    m_TableCellSelectedInactiveBorderColor = new Color(getDisplay(), 216, 216, 216);
  }

  /**
   * Get current display.
   * @return current display.
   */
  private Display getDisplay()
  {
    // Returns the existing default display, or creates one if there is none yet.
    return Display.getDefault();
  }

  // Table column headers.
  @Override
  public Color getTableColumnHeaderBackgroundColor()
  {
    // A system color owned by the display. Callers must not dispose it, and dispose() here leaves
    // it alone.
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
    // This style uses a flat header background rather than a gradient.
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
    // The same margin is used above and below the header text.
    return 5;
  }

  @Override
  public int getTableColumnHeaderBottomMargin()
  {
    return 5;
  }

  // Table cells.

  /**
   * Get selected table cell background color.
   * @return selected table cell background color.
   */
  @Override
  public Color getTableCellSelectedBackgroundColor()
  {
    return m_TableCellSelectedBackgroundColor;
  }

  /**
   * Get selected table cell background color if table is not active (selected
   * table cell but inactive editor).
   * @return selected table cell background color if table is not active.
   */
  @Override
  public Color getTableCellSelectedInactiveBackgroundColor()
  {
    return m_TableCellSelectedInactiveBackgroundColor;
  }

  /**
   * Get selected table cell background color gradient.
   * @return selected table cell background color gradient.
   */
  @Override
  public Color getTableCellSelectedBackgroundColorGradient()
  {
    return m_TableCellSelectedBackgroundColorGradient;
  }

  /**
   * Get selected table cell background color gradient if table is inactive
   * (selected table cell but inactive editor).
   * @return selected table cell background color gradient if table is inactive.
   */
  @Override
  public Color getTableCellSelectedInactiveBackgroundColorGradient()
  {
    return m_TableCellSelectedInactiveBackgroundColorGradient;
  }

  /**
   * Paint gradient for selected table cell background?
   * @return yes = draw gradient, no = only flat background color.
   */
  @Override
  public boolean paintTableCellSelectedBackgroundGradient()
  {
    // Selected cells get both a gradient and a border in this style. Each has an active and an
    // inactive color set.
    return true;
  }

  /**
   * Get selected table cell border color.
   * @return selected table cell border color.
   */
  @Override
  public Color getTableCellSelectedBorderColor()
  {
    return m_TableCellSelectedBorderColor;
  }

  /**
   * Get selected table cell border color if table is inactive (selected table
   * cell but inactive editor).
   * @return selected table cell border color if table is inactive.
   */
  @Override
  public Color getTableCellSelectedInactiveBorderColor()
  {
    return m_TableCellSelectedInactiveBorderColor;
  }

  /**
   * Paint border for selected table cell?
   * @return yes = draw border, no = only use background color.
   */
  @Override
  public boolean paintTableCellSelectedBorder()
  {
    return true;
  }

  /**
   * Get selected table cell text color.
   * @return selected table cell text color.
   */
  @Override
  public Color getTableCellSelectedTextColor()
  {
    return getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
  }

  /**
   * Get disabled table cell background color.
   * @return disabled table cell background color.
   */
  @Override
  public Color getTableCellDisabledBackgroundColor()
  {
    return getDisplay().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND);
  }

  /**
   * Releases only the colors this instance created. Once this has run, the selected-cell getters
   * return disposed colors.
   */
  @Override
  public void dispose()
  {
    m_TableCellSelectedBackgroundColor.dispose();
    m_TableCellSelectedBackgroundColorGradient.dispose();
    m_TableCellSelectedBorderColor.dispose();
    m_TableCellSelectedInactiveBackgroundColor.dispose();
    m_TableCellSelectedInactiveBackgroundColorGradient.dispose();
    m_TableCellSelectedInactiveBorderColor.dispose();
  }

}
