/*
 * Holds a display label and an image together, and hands each one back through its getter.
 */
package com.prironix.edp.desktop.jm.presenter;

import org.eclipse.swt.graphics.Image;

public class SelectDate {

    private String m_strLabel;
    private Image m_Image;

    public SelectDate(String strLabel, Image image) {
	m_strLabel = strLabel;
	m_Image = image;
    }

    public String getLabel() {
	return m_strLabel;
    }

    public Image getImage() {
	return m_Image;
    }
}
