/*
 * Lets the user pick one number range from a flat tree with name, first-number and last-number
 * columns. createDialogArea builds the tree widget, adding a "use number range" checkbox only when
 * the dialog is not in document mode. createContents then sets the title, message and banner and
 * gives the widget its input. Selecting a row stores that range and enables OK, and a double-click
 * accepts the dialog. After the dialog closes, the caller reads getNumberRange and
 * getUserNumberRangeCheckBox.
 */
package com.prironix.edp.desktop.numberRange;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.commons.ui.ctw.ComfortTreeWidget;
import com.prironix.commons.ui.ctw.ICTWFilterDefinition;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.commons.ui.ctw.impl.AbstractCTWInput;
import com.prironix.commons.ui.ctw.impl.CTWColumnDefinition;
import com.prironix.commons.ui.ctw.impl.CTWNoFilterFilterProvider;
import com.prironix.edp.commons.numberranges.INumberRange;
import com.prironix.edp.ui.core.UIImageRegistry;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ChooseNumberRangeDialog extends SsyTitleAreaDialog {

	private final Set<INumberRange>		m_numberranges;
	/**
	 * These column keys are used both when the columns are added and in getStringValue, so the two
	 * must stay identical.
	 */
	private static String				NAME_COLUMN									= "name";
	private static String				FIRST_NUMBER_COLUMN							= "firstnumber";
	private static String				LAST_NUMBER_COLUMN							= "lastnumber";
	private final static String			VIEW_SETTINGS_CTW_KEY						= "ChooseNumberRangeCTW";
	private Button						m_useNumberRange;
	private INumberRange				m_numberRange;
	/**
	 * Set from the checkbox listener so the choice can still be read after the widgets are
	 * disposed; it stays false in document mode, where no checkbox exists.
	 */
	private boolean						m_bUseNumberRange							= false;
	private Label						m_lblReportConfigDescription;
	private final boolean				m_bDoc;

	private ChooseNumberRangeComfortTreeWidget	m_numberRangeCTW;

	public ChooseNumberRangeDialog(Shell parentShell, Set<INumberRange> numberranges, boolean bDoc) {
		super(parentShell);
		setShellStyle(SWT.APPLICATION_MODAL | SWT.BORDER | SWT.CLOSE | SWT.RESIZE);

		// Copied into a new HashSet, so later changes to the caller's set do not reach the dialog,
		// and ranges that are equal collapse to one row.
		m_numberranges = new HashSet<INumberRange>(numberranges);
		m_bDoc = bDoc;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setImage(UIImageRegistry.getInstance().getImage("dialog.chooseNumberRange.info"));
		newShell.setText(Messages.getInstance().getStaticText("ChooseNumberRangeDialog_ShellTitle"));
	}

	@Override
	protected Control createContents(Composite cmpParent) {
		Control c = super.createContents(cmpParent);

		setTitle(Messages.getInstance().getStaticText("ChooseNumberRangeDialog_DialogTitle"));
		if (m_bDoc) {
			setMessage(Messages.getInstance().getStaticText("ChooseNumberRangeDialog_DialogMessage"));
		} else {
			setMessage(Messages.getInstance().getStaticText("ChooseNumberRangeDialog_DialogMessageAtt"));
		}
		setTitleImage(UIImageRegistry.getInstance().getImage("dialog.chooseNumberRange.banner"));

		// m_numberRangeCTW is only assigned in createDialogArea, so the input can be set only
		// after super.createContents has built the dialog area.
		controlsInitialized();
		return c;
	}

	private void controlsInitialized() {
		m_numberRangeCTW.setInput(new NumberRangeCTWInput(m_numberranges));
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		Composite cmpMain = createCompositeMain(parent, false);
		cmpMain.setLayout(new GridLayout());
		cmpMain.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		m_numberRangeCTW = new ChooseNumberRangeComfortTreeWidget(cmpMain);
		m_numberRangeCTW.addColumn(new CTWColumnDefinition(NAME_COLUMN, Messages.getInstance().getStaticText("ChooseNumberRangeDialog_NameColumn_ColumnTitle"),
				new ColumnWeightData(40)));
		m_numberRangeCTW.addColumn(new CTWColumnDefinition(FIRST_NUMBER_COLUMN, Messages.getInstance().getStaticText("ChooseNumberRangeDialog_FirstNumberColumn_ColumnTitle"),
				new ColumnWeightData(30)));
		m_numberRangeCTW.addColumn(new CTWColumnDefinition(LAST_NUMBER_COLUMN, Messages.getInstance().getStaticText("ChooseNumberRangeDialog_LastNumberColumn_ColumnTitle"),
				new ColumnWeightData(30)));
		m_numberRangeCTW.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// In document mode m_useNumberRange and the description label are never created.
		if (!m_bDoc) {
			createCheckBoxSection(cmpMain);
		}

		return cmpMain;
	}

	private void createCheckBoxSection(Composite cmpParent) {

		// create container
		final Composite container = new Composite(cmpParent, SWT.NONE);
		final GridLayout containerLayout = new GridLayout(2, false);
		container.setLayout(containerLayout);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

		m_useNumberRange = new Button(container, SWT.CHECK);
		final GridData useNumberRangeButtonLayoutdata = new GridData();
		useNumberRangeButtonLayoutdata.horizontalAlignment = SWT.LEFT;
		useNumberRangeButtonLayoutdata.grabExcessHorizontalSpace = false;
		m_useNumberRange.setLayoutData(useNumberRangeButtonLayoutdata);
		m_useNumberRange.setSelection(false);

		m_lblReportConfigDescription = new Label(container, SWT.WRAP);
		m_lblReportConfigDescription.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		m_lblReportConfigDescription.setBackground(cmpParent.getBackground());
		m_lblReportConfigDescription.setText(Messages.getInstance().getStaticText("ChooseNumberRangeDialog_UseNumberRangeForFollowing"));

		m_useNumberRange.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (m_useNumberRange.getSelection()) {
					m_bUseNumberRange = true;
				} else {
					m_bUseNumberRange = false;
				}
			}
		});
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		Button btnOk = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, false);
		// OK starts disabled; updateEnablement turns it on once a range has been selected.
		btnOk.setEnabled(false);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	@Override
	protected Point getInitialSize() {
		// The initial size is 350 by 200 dialog units, converted to pixels for the current font.
		return new Point(convertHorizontalDLUsToPixels(350), convertVerticalDLUsToPixels(200));
	}

	@Override
	protected void restoreDialogState(ISsyViewSettings ssyDialogSettings) {
		m_numberRangeCTW.restoreViewSettings(ssyDialogSettings, VIEW_SETTINGS_CTW_KEY);
	}

	@Override
	protected void persistDialogState(ISsyViewSettings ssyDialogSettings) {
		m_numberRangeCTW.persistViewSettings(ssyDialogSettings, VIEW_SETTINGS_CTW_KEY);
	}

	public INumberRange getNumberRange() {
		return m_numberRange;
	}

	public boolean getUserNumberRangeCheckBox() {
		return m_bUseNumberRange;
	}

	/**
	 * Enables OK exactly when a range has been stored. The null check covers calls made before the
	 * button bar exists.
	 */
	public void updateEnablement() {
		boolean bEnabled = false;
		if (m_numberRange != null) {
			bEnabled = true;
		}
		if (getButton(IDialogConstants.OK_ID) != null) {
			getButton(IDialogConstants.OK_ID).setEnabled(bEnabled);
		}
	}

	/* internal classes ******************************* */

	private class ChooseNumberRangeComfortTreeWidget extends ComfortTreeWidget {

		public ChooseNumberRangeComfortTreeWidget(final Composite cmp) {
			super(cmp, SWT.NONE, null, false, new CTWNoFilterFilterProvider(), "ChooseNumberRange_Key");
		}

		@Override
		protected void handleCustomSelectionChange(final SelectionChangedEvent e) {
			final ICTWNode sel = getSelection();
			// A selection that is not a range node leaves the previous m_numberRange in place, so
			// once a range has been chosen OK stays enabled.
			if (sel instanceof NumberRangeCTWNode) {
				final INumberRange numberRange = ((NumberRangeCTWNode) sel).getNumberRange();
				m_numberRange = numberRange;
			}
			updateEnablement();
		}

		@Override
		protected void handleDoubleClick(final DoubleClickEvent e) {
			// Closes the dialog as if OK were pressed, using whatever range the selection handler
			// last stored.
			okPressed();
		}

		@Override
		protected String getFilterMessage() {
			return Messages.getInstance().getStaticText("ChooseNumberRangeDialog_FilterMessage");
		}
	}

	private class NumberRangeCTWInput extends AbstractCTWInput {
		/**
		 * One root node per range, with no children. The row order follows the HashSet iteration
		 * order, not any sorting.
		 */
		List<NumberRangeCTWNode>	rootNodes	= new Vector<NumberRangeCTWNode>();

		public NumberRangeCTWInput(final Set<INumberRange> numberRanges) {
			for (final INumberRange numberRange : numberRanges) {
				rootNodes.add(new NumberRangeCTWNode(numberRange));
			}
		}

		@Override
		public List<? extends ICTWNode> getRootNodes() {
			return rootNodes;
		}

	}

	private class NumberRangeCTWNode implements ICTWNode {

		INumberRange	m_numberRange;

		public NumberRangeCTWNode(final INumberRange numberRange) {
			m_numberRange = numberRange;
		}

		public INumberRange getNumberRange() {
			return m_numberRange;
		}

		@Override
		public String getStringValue(final String strColumn) {
			// An unknown column key yields an empty string.
			String strValue = "";
			if (strColumn.equals(NAME_COLUMN)) {
				strValue = m_numberRange.getName();
			} else if (strColumn.equals(FIRST_NUMBER_COLUMN)) {
				strValue = String.valueOf(m_numberRange.getFirstNumber());

			} else if (strColumn.equals(LAST_NUMBER_COLUMN)) {
				strValue = String.valueOf(m_numberRange.getLastNumber());
			}
			return strValue;
		}

		@Override
		public Image getImage(String strColumn) {
			return null;
		}

		@Override
		public ICTWNode getParent() {
			return null;
		}

		@Override
		public List<? extends ICTWNode> getChildren() {
			return Collections.emptyList();
		}

		@Override
		public boolean matchesFilterDefinition(final ICTWFilterDefinition filterDefinition) {
			// Matching is a case-insensitive substring test on the name only; for example, the
			// filter "inv" matches a range named "Invoices".
			return (m_numberRange.getName().toUpperCase().contains(filterDefinition.getTextFilterDescriptor().toUpperCase()));
		}

		@Override
		public String getTooltip(String strColumn) {
			return null;
		}
	}
}
