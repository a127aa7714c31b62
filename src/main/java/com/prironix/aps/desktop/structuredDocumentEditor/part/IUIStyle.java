package com.prironix.aps.desktop.structuredDocumentEditor.part;

import org.eclipse.swt.graphics.Color;

/**
 * Provides the colors and settings used to paint tables.
 *
 */
public interface IUIStyle {

	/**
	 * Returns the color in which the table column header should be filled.
	 * @return the color in which the table column header should be filled
	 */
	public Color getTableColumnHeaderBackgroundColor();
	
	/**
	 * Returns the color that is used as a end color for a background 
	 * gradient painted onto the table column header
	 * @return the color that is used as a end color for a background 
	 *         gradient painted onto the table column header
	 */
	public Color getTableColumnHeaderBackgroundColorGradient();
	
	/**
	 * Returns the color in which the selected table column header should be filled.
	 * @return the color in which the selected table column header should be filled
	 */
	public Color getTableColumnHeaderSelectedBackgroundColor();
	
	/**
	 * Returns the color that is used as a end color for a background 
	 * gradient painted onto the selected table column header
	 * @return the color that is used as a end color for a background 
	 *         gradient painted onto the selected table column header
	 */
	public Color getTableColumnHeaderSelectedBackgroundColorGradient();
	
	/**
	 * Returns true if the table column header shall be painted using gradients
	 * @return true if the table column header shall be painted using gradients
	 */
	public boolean paintTableColumnHeaderBackgroundGradient();
	
	/**
	 * Returns the color used to draw the boder around a single 
	 * column header.
	 * @return the color used to draw the boder around a single 
	 * column header
	 */
	public Color getTableColumnHeaderBorderColor();
	
	/**
	 * Returns the color in which the text of a table column header will be painted.
	 * @return the color in which the text of a table column header will be painted
	 */
	public Color getTableColumnHeaderTextColor();
	
	/**
	 * Returns the vertical top margin between the border of a column header 
	 * and the column content.
	 * @return the vertical top margin between the border of a column header 
	 * and the column content
	 */
	public int getTableColumnHeaderTopMargin();
	
	/**
	 * Returns the vertical bottom margin between the border of a column header 
	 * and the column content.
	 * @return the vertical bottom margin between the border of a column header 
	 * and the column content
	 */
	public int getTableColumnHeaderBottomMargin();
	
	/**
	 * Returns the background color to use if a cell is selected.
	 * @return the background color to use if a cell is selected
	 */
	public Color getTableCellSelectedBackgroundColor();
	
	/**
	 * Returns the background color to use if a cell is selected and the <code>Control</code>
	 * doesn't have the focus.
	 * @return the background color to use if a cell is selected and the <code>Control</code>
	 * doesn't have the focus
	 */
	public Color getTableCellSelectedInactiveBackgroundColor();
	
	/**
	 * Returns the background color at the end of the gradient used to paint the background 
	 * of the focused table cell.
	 * @return the background color at the end of the gradient for a focused cell
	 */
	public Color getTableCellSelectedBackgroundColorGradient();
	
	/**
	 * Returns the background color at the end of the gradient used to paint the background 
	 * of a non focused table cell.
	 * @return the background color at the end of the gradient
	 */
	public Color getTableCellSelectedInactiveBackgroundColorGradient();
	
	/**
	 * Returns a value indicating if the background of a selceted cell shall be painted 
	 * using a gradient.
	 * @return a value indicating if the background of a selceted cell shall be painted 
	 * using a gradient
	 */
	public boolean paintTableCellSelectedBackgroundGradient();
	
	/**
	 * Returns the color to use to paint the border of an important selected cell.
	 * @return the color to use to paint the border of an important selected cell
	 */
	public Color getTableCellSelectedBorderColor();
	
	/**
	 * Returns the color to use to paint the border of an important selected cell if the <code>Control</code>
	 * doesn't have the focus.
	 * @return the color to use to paint the border of an important selected cell if the <code>Control</code> 
	 * doesn't have the focus.
	 */
	public Color getTableCellSelectedInactiveBorderColor();
	
	/**
	 * Returns a value indicating if the border of an important selected cell shall be painted.
	 * @return the value if the cell border shall be painted
	 */
	public boolean paintTableCellSelectedBorder();
	
	/**
	 * Returns the color to be used as text color for a selected table cell.
	 * @return the color to be used as text color for a selected table cell.
	 */
	public Color getTableCellSelectedTextColor();
	
	/**
	 * Returns the background to be used when a table cell is disabled
	 * @return the background color to be used for a disabled table cell.
	 */
	public Color getTableCellDisabledBackgroundColor();

	/**
	 * Must be implemented to dispose of any resources allocated by this impl.
	 */
	public void dispose();
}
