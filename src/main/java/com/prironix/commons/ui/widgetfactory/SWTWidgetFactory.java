package com.prironix.commons.ui.widgetfactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Creates the SWT widgets of the dialogs in a common look.
 */
public final class SWTWidgetFactory {

	/** the single instance */
	private static final SWTWidgetFactory INSTANCE = new SWTWidgetFactory();

	private SWTWidgetFactory() {
	}

	/**
	 * @return the single instance
	 */
	public static SWTWidgetFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * Creates a text field that fills the width of its grid cell.
	 *
	 * @param cmpParent the parent
	 * @param iStyle    SWT style of the text
	 * @return the text
	 */
	public Text createText(Composite cmpParent, int iStyle) {
		final Text text = new Text(cmpParent, iStyle);
		if (cmpParent.getLayout() instanceof org.eclipse.swt.layout.GridLayout) {
			text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		}
		return text;
	}
}
