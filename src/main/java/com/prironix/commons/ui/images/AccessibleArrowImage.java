package com.prironix.commons.ui.images;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Control;

/**
 * A small arrow (a filled triangle) in the foreground colour of a control, pointing right or down,
 * e.g. as separator of the elements of a breadcrumb. Drawn instead of loaded, so it follows the
 * colours of high-contrast themes.
 */
public class AccessibleArrowImage extends ImageDescriptor {

	private static final int SIZE = 10;

	private final RGB m_Foreground;
	private final boolean m_bRight;

	/**
	 * @param control control whose foreground colour the arrow takes
	 * @param bRight  true for an arrow pointing right, false for one pointing down
	 */
	public AccessibleArrowImage(Control control, boolean bRight) {
		m_Foreground = control.getForeground().getRGB();
		m_bRight = bRight;
	}

	@Override
	public ImageData getImageData(int iZoom) {
		final int iSize = SIZE * iZoom / 100;
		final RGB transparent = new RGB(m_Foreground.red ^ 0xff, m_Foreground.green ^ 0xff, m_Foreground.blue ^ 0xff);
		final ImageData data = new ImageData(iSize, iSize, 1, new PaletteData(transparent, m_Foreground));
		data.transparentPixel = 0;
		// triangle: half as deep as it is wide, centred in the image
		final int iHalf = iSize / 4;
		final int iCenter = iSize / 2;
		for (int i = 0; i <= iHalf; i++) {
			for (int j = -(iHalf - i); j <= (iHalf - i); j++) {
				final int iDepth = iCenter - iHalf / 2 + i;
				if (m_bRight) {
					data.setPixel(iDepth, iCenter + j, 1);
				} else {
					data.setPixel(iCenter + j, iDepth, 1);
				}
			}
		}
		return data;
	}

	@Override
	public ImageData getImageData() {
		return getImageData(100);
	}

	@Override
	public boolean equals(Object obj) {
		return (obj instanceof AccessibleArrowImage) && ((AccessibleArrowImage) obj).m_bRight == m_bRight
				&& ((AccessibleArrowImage) obj).m_Foreground.equals(m_Foreground);
	}

	@Override
	public int hashCode() {
		return m_Foreground.hashCode() ^ (m_bRight ? 1 : 0);
	}
}
