/*
 * Supplies the colors, margins and flags for painting table column headers and table cells. Header
 * methods cover normal and selected backgrounds with gradients, a border, text color and top and
 * bottom margins. Cell methods cover selected and selected-inactive backgrounds, gradients and
 * borders, selected text color and a disabled background. The boolean methods say whether a
 * gradient or a border is painted, and dispose ends the style's use.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part_new;

import org.eclipse.swt.graphics.Color;

public interface IUIStyle
{
  public Color getTableColumnHeaderBackgroundColor();
  public Color getTableColumnHeaderBackgroundColorGradient();
  public Color getTableColumnHeaderSelectedBackgroundColor();
  public Color getTableColumnHeaderSelectedBackgroundColorGradient();
  public boolean paintTableColumnHeaderBackgroundGradient();
  public Color getTableColumnHeaderBorderColor();
  public Color getTableColumnHeaderTextColor();
  public int getTableColumnHeaderTopMargin();
  public int getTableColumnHeaderBottomMargin();

  public Color getTableCellSelectedBackgroundColor();
  public Color getTableCellSelectedInactiveBackgroundColor();
  public Color getTableCellSelectedBackgroundColorGradient();
  public Color getTableCellSelectedInactiveBackgroundColorGradient();
  public boolean paintTableCellSelectedBackgroundGradient();
  public Color getTableCellSelectedBorderColor();
  public Color getTableCellSelectedInactiveBorderColor();
  public boolean paintTableCellSelectedBorder();
  public Color getTableCellSelectedTextColor();
  
  public Color getTableCellDisabledBackgroundColor();
  
  public void dispose();
}
