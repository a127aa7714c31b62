package com.prironix.aps.desktop.helper;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;

/**
 * Paints an image into a canvas, scaled to fit the canvas with its aspect ratio kept and
 * centred; without an image the status text is drawn. Run from the canvas' paint listener
 * (usually under BusyIndicator.showWhile).
 */
public class ScaleJob implements Runnable {

	private final PaintEvent m_PaintEvent;
	private final Canvas m_Canvas;
	private final Image m_RawImage;
	private final String m_StatusText;

	public ScaleJob(PaintEvent p_PaintEvent, Canvas p_Canvas, Image p_RawImage, String p_StatusText) {
		m_PaintEvent = p_PaintEvent;
		m_Canvas = p_Canvas;
		m_RawImage = p_RawImage;
		m_StatusText = p_StatusText;
	}

	@Override
	public void run() {
		GC gc = m_PaintEvent.gc;
		if (m_RawImage != null && !m_RawImage.isDisposed()) {
			Rectangle area = m_Canvas.getClientArea();
			Rectangle imageBounds = m_RawImage.getBounds();
			// The smaller factor keeps the aspect ratio and fits the whole image: a 200x100
			// canvas and a 400x100 image give 0.5 and 1.0, so the image is drawn at 200x50.
			double dSF = Math.min((double) area.width / imageBounds.width, (double) area.height / imageBounds.height);
			int iNewWidth = (int) Math.floor(imageBounds.width * dSF);
			int iNewHeight = (int) Math.floor(imageBounds.height * dSF);
			if (iNewWidth <= 0 || iNewHeight <= 0) {
				return;
			}
			int iXPos = (area.width - iNewWidth) / 2;
			int iYPos = (area.height - iNewHeight) / 2;
			gc.drawImage(m_RawImage, 0, 0, imageBounds.width, imageBounds.height, iXPos, iYPos, iNewWidth, iNewHeight);
		} else if (m_StatusText != null) {
			gc.drawString(m_StatusText, 10, 10);
		}
	}
}
