/*
 * STAND-IN for Nebula's org.eclipse.nebula.widgets.pshelf.PShelfItem, which Maven Central does not
 * serve. Written for this project from its callers; only the members they use.
 *
 * An item of a PShelf: a header button and a body composite for the caller's controls.
 */
package org.eclipse.nebula.widgets.pshelf;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Item;

public class PShelfItem extends Item {

	private final PShelf m_Shelf;
	private final Button m_btnHeader;
	private final Composite m_cmpBody;

	public PShelfItem(PShelf parent, int style) {
		super(parent, style);
		m_Shelf = parent;
		m_btnHeader = new Button(parent, SWT.PUSH | SWT.FLAT | SWT.LEFT);
		m_btnHeader.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		m_btnHeader.addListener(SWT.Selection, e -> m_Shelf.headerSelected(this));
		m_cmpBody = new Composite(parent, SWT.NONE);
		m_cmpBody.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		parent.itemAdded(this);
	}

	@Override
	protected void checkSubclass() {
		// subclassing Item is intended here
	}

	/** @return the composite that holds the content of the item */
	public Composite getBody() {
		checkWidget();
		return m_cmpBody;
	}

	@Override
	public void setText(String strText) {
		super.setText(strText);
		m_btnHeader.setText(strText);
	}

	@Override
	public void setImage(Image image) {
		super.setImage(image);
		m_btnHeader.setImage(image);
	}

	void showBody(boolean bShow) {
		m_cmpBody.setVisible(bShow);
		((GridData) m_cmpBody.getLayoutData()).exclude = !bShow;
	}

	@Override
	public void dispose() {
		if (isDisposed()) {
			return;
		}
		m_btnHeader.dispose();
		m_cmpBody.dispose();
		super.dispose();
		m_Shelf.itemRemoved(this);
	}
}
