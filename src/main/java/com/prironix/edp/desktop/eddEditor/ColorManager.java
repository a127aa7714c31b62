package com.prironix.edp.desktop.eddEditor;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Creates each colour of the source page once and disposes them all with the editor.
 */
public class ColorManager {

	private final Map<RGB, Color> m_ColorTable = new HashMap<RGB, Color>();

	public Color getColor(RGB rgb) {
		Color color = m_ColorTable.get(rgb);
		if (color == null) {
			color = new Color(Display.getCurrent(), rgb);
			m_ColorTable.put(rgb, color);
		}
		return color;
	}

	public void dispose() {
		for (Color color : m_ColorTable.values()) {
			color.dispose();
		}
		m_ColorTable.clear();
	}
}
