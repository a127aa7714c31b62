package com.prironix.commons.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * Colours and gradients shared by the dialogs and wizards of all parts.
 */
public interface IDlgAndWzrdConstants {

	/** background of the information composites (details viewers) of dialogs and wizards */
	Color INFO_COMPOSITE_BACKGROUND = Display.getDefault().getSystemColor(SWT.COLOR_INFO_BACKGROUND);

	/** gradient of the selected tab of a tab folder */
	Color[] TAB_FOLDER_COLORS_SELECTED_TAB = new Color[] {
			Display.getDefault().getSystemColor(SWT.COLOR_TITLE_BACKGROUND),
			Display.getDefault().getSystemColor(SWT.COLOR_TITLE_BACKGROUND_GRADIENT) };

	/** gradient percentages of the selected tab */
	int[] TAB_FOLDER_PERCENTAGES_SELECTED_TAB = new int[] { 90 };

	/** gradient of the unselected tabs of a tab folder */
	Color[] TAB_FOLDER_COLORS_UNSELECTED_TAB = new Color[] {
			Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND),
			Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW) };

	/** gradient percentages of the unselected tabs */
	int[] TAB_FOLDER_PERCENTAGES_UNSELECTED_TAB = new int[] { 90 };
}
