package com.prironix.commons.ui;

import com.prironix.commons.ui.preferences.CommonsPreferenceStore;
import com.prironix.commons.ui.util.BundleResourceManager;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Title area dialog of all parts: a resizable JFace {@link TitleAreaDialog} with helpers to build
 * its content in a common look (section titles, labels, grid data) and a resource manager that
 * the subclass initializes for its bundle and that is disposed with the dialog.
 */
public class SsyTitleAreaDialog extends TitleAreaDialog {

	/**
	 * Multi purpose manager to access the resources of the subclass' bundle; null until
	 * {@link #initializeResourceManager(String)} is called
	 */
	protected BundleResourceManager m_BundleResourceManager;

	/** key of the settings under which the dialog keeps whether it was maximized */
	private static final String SETTINGS_KEY_MAXIMIZED = "SsyTitleAreaDialog.maximized"; //$NON-NLS-1$

	/** where the dialog keeps its state, created on first use */
	private ISsyViewSettings m_DialogViewSettings;

	/** bold font of the section titles, created on first use */
	private Font m_SectionFont;

	/**
	 * Constructs this object.
	 *
	 * @param parentShell the parent shell
	 */
	public SsyTitleAreaDialog(Shell parentShell) {
		super(parentShell);
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	/**
	 * Creates the resource manager of the given bundle, disposed when the dialog closes.
	 *
	 * @param strBundleId symbolic name of the bundle whose resources are used
	 */
	protected void initializeResourceManager(String strBundleId) {
		if (m_BundleResourceManager != null) {
			m_BundleResourceManager.dispose();
		}
		m_BundleResourceManager = new BundleResourceManager(strBundleId);
	}

	/**
	 * @return the settings in which the dialog keeps its state between two openings, a section
	 *         named after the class of the dialog
	 */
	protected ISsyViewSettings getDialogViewSettings() {
		if (m_DialogViewSettings == null) {
			m_DialogViewSettings = new SsyViewSettings(getClass().getName(), Activator.getDefault());
		}
		return m_DialogViewSettings;
	}

	/**
	 * Creates the dialog and restores its state.
	 */
	@Override
	public void create() {
		super.create();
		if (CommonsPreferenceStore.getInstance().getSaveMaximizedStatus()
				&& getDialogViewSettings().getBoolean(SETTINGS_KEY_MAXIMIZED, false)) {
			getShell().setMaximized(true);
		}
		restoreDialogState(getDialogViewSettings());
	}

	/**
	 * The size of the dialog is kept in its settings.
	 */
	@Override
	protected IDialogSettings getDialogBoundsSettings() {
		return getDialogViewSettings();
	}

	@Override
	protected int getDialogBoundsStrategy() {
		return DIALOG_PERSISTSIZE;
	}

	/**
	 * Called once the controls exist, to restore the state the dialog stored when it was closed
	 * last (sashes, columns, last choices).
	 */
	protected void restoreDialogState(ISsyViewSettings ssyDialogSettings) {
	}

	/**
	 * Called when the dialog closes, while its controls still exist, to store its state.
	 */
	protected void persistDialogState(ISsyViewSettings ssyDialogSettings) {
	}

	/**
	 * Called after the dialog closed, to release what the subclass holds (listeners, resources).
	 */
	protected void dispose() {
	}

	/**
	 * Creates the main composite of the dialog area, filling it, with a grid layout.
	 *
	 * @param cmpParent   the dialog area
	 * @param iNumColumns columns of the grid layout
	 * @return the composite
	 */
	protected Composite createCompositeMain(Composite cmpParent, int iNumColumns) {
		return createCompositeMain(cmpParent, iNumColumns, false);
	}

	/**
	 * Creates the main composite of the dialog area, filling it, with a grid layout of one column.
	 *
	 * @param cmpParent         the dialog area
	 * @param bEqualColumnWidth whether the columns of the layout get equal widths
	 * @return the composite
	 */
	protected Composite createCompositeMain(Composite cmpParent, boolean bEqualColumnWidth) {
		return createCompositeMain(cmpParent, 1, bEqualColumnWidth);
	}

	private Composite createCompositeMain(Composite cmpParent, int iNumColumns, boolean bEqualColumnWidth) {
		final Composite cmpArea = (Composite) super.createDialogArea(cmpParent);
		final Composite cmpMain = new Composite(cmpArea, SWT.NONE);
		cmpMain.setLayout(new GridLayout(iNumColumns, bEqualColumnWidth));
		cmpMain.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		return cmpMain;
	}

	@Override
	public boolean close() {
		if (getShell() != null && !getShell().isDisposed()) {
			getDialogViewSettings().putBoolean(SETTINGS_KEY_MAXIMIZED, getShell().getMaximized());
			persistDialogState(getDialogViewSettings());
		}
		final boolean bClosed = super.close();
		if (bClosed) {
			dispose();
			if (m_BundleResourceManager != null) {
				m_BundleResourceManager.dispose();
				m_BundleResourceManager = null;
			}
			if (m_SectionFont != null) {
				m_SectionFont.dispose();
				m_SectionFont = null;
			}
		}
		return bClosed;
	}

	/**
	 * Creates a label.
	 *
	 * @param cmpParent  the parent
	 * @param iStyle     SWT style of the label
	 * @param strText    text of the label, may be null
	 * @param layoutData layout data, may be null
	 * @return the label
	 */
	protected Label createLabel(Composite cmpParent, int iStyle, String strText, Object layoutData) {
		final Label label = new Label(cmpParent, iStyle);
		if (strText != null) {
			label.setText(strText);
		}
		if (layoutData != null) {
			label.setLayoutData(layoutData);
		}
		return label;
	}

	/**
	 * Creates a bold section title spanning the given cells of a grid layout.
	 */
	protected Label createSectionTitle(Composite cmpParent, int iStyle, String strText, int iHorizontalSpan,
			int iVerticalSpan, boolean bGrabVertical, Color background) {
		return createSectionTitle(cmpParent, iStyle, strText, iHorizontalSpan, iVerticalSpan, bGrabVertical,
				background, false);
	}

	/**
	 * Creates a bold section title spanning the given cells of a grid layout.
	 *
	 * @param cmpParent       parent with a grid layout
	 * @param iStyle          SWT style of the label
	 * @param strText         text of the title
	 * @param iHorizontalSpan columns spanned
	 * @param iVerticalSpan   rows spanned
	 * @param bGrabVertical   whether the title grabs excess vertical space
	 * @param background      background colour, may be null
	 * @param bSeparator      whether a separator line is drawn below the title
	 * @return the label of the title
	 */
	protected Label createSectionTitle(Composite cmpParent, int iStyle, String strText, int iHorizontalSpan,
			int iVerticalSpan, boolean bGrabVertical, Color background, boolean bSeparator) {
		final Label label = new Label(cmpParent, iStyle);
		label.setText(strText == null ? "" : strText); //$NON-NLS-1$
		if (m_SectionFont == null) {
			final FontData[] fontData = label.getFont().getFontData();
			for (FontData fd : fontData) {
				fd.setStyle(fd.getStyle() | SWT.BOLD);
			}
			m_SectionFont = new Font(label.getDisplay(), fontData);
		}
		label.setFont(m_SectionFont);
		if (background != null) {
			label.setBackground(background);
		}
		final GridData gd = new GridData(SWT.FILL, SWT.BEGINNING, true, bGrabVertical, iHorizontalSpan, iVerticalSpan);
		label.setLayoutData(gd);
		if (bSeparator) {
			final Label separator = new Label(cmpParent, SWT.SEPARATOR | SWT.HORIZONTAL);
			separator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, iHorizontalSpan, 1));
		}
		return label;
	}

	/**
	 * @return grid data of a label in front of a content field
	 */
	protected GridData getContentGridData() {
		return new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
	}
}
