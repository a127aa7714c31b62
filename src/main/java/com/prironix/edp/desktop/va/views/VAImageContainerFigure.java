/*
 * Gives a Draw2D figure whose children are placed by explicit rectangle constraints via XYLayout.
 */
package com.prironix.edp.desktop.va.views;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.XYLayout;

public class VAImageContainerFigure extends Figure {

	public VAImageContainerFigure() {

		XYLayout layout = new XYLayout();
		setLayoutManager(layout);
	}
}
