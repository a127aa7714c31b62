/*
 * Draws a red box with a 3-pixel border whose name label, placed near the top-left, also serves as
 * its tooltip; setLayout positions the box via its parent.
 */
package com.prironix.edp.desktop.va.views;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Rectangle;

public class VASectionFigure extends Figure
{
	public static final int VASECTION_FIGURE_DEFWIDTH 	= 250;
	public static final int VASECTION_FIGURE_DEFHEIGHT	= 150;

	private Label 		m_LabelName;
	private Label 		m_LabelToolTip;

	public VASectionFigure()
	{
		XYLayout layout = new XYLayout();
		this.setLayoutManager(layout);

		m_LabelName = new Label();
		m_LabelToolTip = new Label();

		this.add(m_LabelName, 0);
		// Width and height of -1 let XYLayout give the label its preferred size, 5 pixels in from
		// the top and left.
		this.setConstraint(m_LabelName, new Rectangle(5, 5, -1, -1));

		this.setToolTip(m_LabelToolTip);

		this.setBorder(new LineBorder(3));

		this.setForegroundColor(ColorConstants.red);
	}

	public String getLabel()
	{
		return m_LabelName.getText();
	}

	public void setLabel(String strLabel)
	{
		m_LabelName.setText(strLabel);
		m_LabelToolTip.setText(strLabel);
	}

	public void setLayout(Rectangle rect)
	{
		// Only works once the figure has been added to a parent, since getParent() returns null
		// before that.
		getParent().setConstraint(this, rect);
	}
}
