/*
 * Shows a form where a user defines or edits one subset of selection criteria for collecting
 * documents in a mass operation: a description, a document type, document numbers and four bounds
 * on creation and modification dates. Each criterion has a check box, a clickable label and a
 * value widget, and the check box state decides whether the value widget is enabled.
 * createDialogArea builds the widgets, wires the listeners and fills in defaults. When a subset
 * was passed in, it then copies that subset's values over those defaults. On OK, okPressed builds
 * a new Subset from the widgets and asks the presenter to validate it; it either reports the error
 * and stays open, or stores the subset for getSubset and closes.
 */
package com.prironix.edp.desktop.jm.wizards.massOp.view.dialogs;

import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.commons.edd.definition.model.DocumentDefinition;
import com.prironix.edp.commons.edd.document.model.IDocumentDefinition;
import com.prironix.edp.commons.massOp.collectorConfig.Subset;
import com.prironix.edp.desktop.jm.wizards.common.ValidationState;
import com.prironix.edp.desktop.jm.wizards.massOp.Messages;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.presenter.DefineBasicSetPagePresenter;

import java.util.Date;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.nebula.widgets.cdatetime.CDateTime;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog for defining or editing a selection criteria subset to collect
 * documents for a mass operation.
 */
public class DefineDocumentSubsetDialog extends Dialog {
	private Text m_txtDescription;

	/**
	 * Check boxes that switch each criterion on. okPressed reads them to set the enabled flags of
	 * the new Subset, and their state drives the enabling of the matching value widget.
	 */
	private Button m_btnDocType;
	private Button m_btnDocNum;
	private Button m_btnCreatedAfter;
	private Button m_btnCreatedBefore;
	private Button m_btnLastModifyAfter;
	private Button m_btnLastModifyBefore;

	/**
	 * Value widgets for the criteria, all disabled when created. okPressed reads a value only when
	 * its check box is selected.
	 */
	private Combo m_cmbDocType;
	private Text m_txtDocNumValues;
	private CDateTime m_createdAfterDateTime;
	private CDateTime m_createdBeforeDateTime;
	private CDateTime m_lastModifyAfterDateTime;
	private CDateTime m_lastModifyBeforeDateTime;

	/**
	 * Labels next to the check boxes. Six of them toggle their check box on mouse down;
	 * m_lblDocNumInfo only shows a hint and has no listener.
	 */
	private Label m_lblDocType;
	private Label m_lblDocNum;
	private Label m_lblDocNumInfo;
	private Label m_lblCreatedAfter;
	private Label m_lblCreatedBefore;
	private Label m_lblLastModifyAfter;
	private Label m_lblLastModifyBefore;

	/**
	 * The edited or defined subset.
	 */
	private Subset m_subset;

	/**
	 * Supplies the document definitions for the combo, maps doc types to labels, formats document
	 * numbers as text and validates the subset built in okPressed.
	 */
	private final DefineBasicSetPagePresenter m_presenter;

	/**
	 * Constructor.
	 * 
	 * @param shell
	 *            The parent shell.
	 * @param subset
	 *            The subset to be edited. For defining a new selection
	 *            criteria, pass <code>null</code> here.
	 * @param presenter
	 *            The presenter.
	 */
	public DefineDocumentSubsetDialog(final Shell shell,
			final Subset subset, final DefineBasicSetPagePresenter presenter) {
		// A null subset means a new criteria set; createDialogArea then skips initSubsetData and
		// keeps the default values.
		super(shell);

		m_subset = subset;
		m_presenter = presenter;
	}

	@Override
	protected void configureShell(final Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.getInstance().getStaticText(
				"MassOperation_DefineDocumentSubsetDialog_ShellTitle"));

		// Keeps the shell from shrinking below 400 by 380 pixels, so the seven-column grid stays
		// readable.
		newShell.setMinimumSize(400, 380);
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		final Composite cmpMain = (Composite) super.createDialogArea(parent);

		final GridLayout glMain = (GridLayout) cmpMain.getLayout();
		// Every criterion row fills exactly seven columns: check box (1) + label (2) + value
		// widget (4) = 7. The description row is 3 + 4, and the hint row under the document
		// numbers is a 1-column spacer plus a 6-column label.
		glMain.numColumns = 7;

		final GridData gdSevenColumns = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gdSevenColumns.horizontalSpan = 7;

		// GridDataFactory.applyTo gives each control its own copy of the template, so using one
		// factory for many controls does not share layout data between them.
		final GridDataFactory gdfSevenColumns = GridDataFactory.createFrom(gdSevenColumns);
		
		final GridData gdSixColumns= new GridData(SWT.FILL, SWT.CENTER, true, false);
		gdSixColumns.horizontalSpan = 6;
		
		final GridDataFactory gdfSixColumns = GridDataFactory.createFrom(gdSixColumns);

		final GridData gdFourColumns = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gdFourColumns.horizontalSpan = 4;

		final GridDataFactory gdfFourColumns = GridDataFactory.createFrom(gdFourColumns);

		final GridData gdThreeColumns = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gdThreeColumns.horizontalSpan = 3;

		final GridDataFactory gdfThreeColumns = GridDataFactory.createFrom(gdThreeColumns);

		final GridData gdSingleColumn = new GridData(SWT.FILL, SWT.CENTER, false, false);
		gdSingleColumn.horizontalSpan = 1;

		final GridDataFactory gdfSingleColumn = GridDataFactory.createFrom(gdSingleColumn);

		final GridData gdTwoColumns= new GridData(SWT.FILL, SWT.CENTER, true, false);
		gdTwoColumns.horizontalSpan = 2;

		final GridDataFactory gdfTwoColumns = GridDataFactory.createFrom(gdTwoColumns);

		final Label lblDescription = new Label(cmpMain, SWT.SINGLE);
		lblDescription.setText(Messages.getInstance().getStaticText(
				"MassOperation_DefineDocumentSubsetDialog_DescriptionLabel"));
		gdfThreeColumns.applyTo(lblDescription);

		m_txtDescription = new Text(cmpMain, SWT.BORDER);
		gdfFourColumns.applyTo(m_txtDescription);

		m_btnDocType = new Button(cmpMain, SWT.CHECK);
		gdfSingleColumn.applyTo(m_btnDocType);
		
		m_lblDocType = new Label(cmpMain, SWT.NONE);
		m_lblDocType.setText(Messages.getInstance().getStaticText(
				"MassOperation_DefineDocumentSubsetDialog_DocTypeLabel"));
		gdfTwoColumns.applyTo(m_lblDocType);

		m_cmbDocType = new Combo(cmpMain, SWT.DROP_DOWN | SWT.READ_ONLY);
		m_cmbDocType.setVisibleItemCount(10);
		gdfFourColumns.applyTo(m_cmbDocType);

		m_btnDocNum = new Button(cmpMain, SWT.CHECK);
		gdfSingleColumn.applyTo(m_btnDocNum);
		
		m_lblDocNum = new Label(cmpMain, SWT.NONE);
		m_lblDocNum.setText(Messages.getInstance().getStaticText(
				"MassOperation_DefineDocumentSubsetDialog_DocNumberLabel"));
		
		final GridData gdLblDocNum = new GridData(SWT.FILL, SWT.FILL, true, false);
		gdLblDocNum.horizontalSpan = 6;
		m_lblDocNum.setLayoutData(gdLblDocNum);	
		
		// This applyTo replaces the layout data set just above, so the label ends up spanning two
		// columns like the other criterion labels.
		gdfTwoColumns.applyTo(m_lblDocNum);

		m_txtDocNumValues = new Text(cmpMain, SWT.BORDER);
		gdfFourColumns.applyTo(m_txtDocNumValues);

		// Spacer under the check box column, so the hint label lines up with the label and value
		// columns.
		final Label empty = new Label(cmpMain, SWT.NONE);
		gdfSingleColumn.applyTo(empty);
		
		m_lblDocNumInfo = new Label(cmpMain, SWT.NONE);
		m_lblDocNumInfo.setText(Messages.getInstance().getStaticText(
				"MassOperation_DefineDocumentSubsetDialog_DocNumberRangeInfoLabel"));
		
		final GridData gdLblDocNumInfo = new GridData(SWT.FILL, SWT.FILL, true, false);
		gdLblDocNumInfo.horizontalSpan = 6;
		m_lblDocNumInfo.setLayoutData(gdLblDocNum);	
		gdfSixColumns.applyTo(m_lblDocNumInfo);
		
		// empty line
		final Label empty2 = new Label(cmpMain, SWT.NONE);
		// A seven-column blank label makes a whole empty row between the document criteria and the
		// date criteria.
		gdfSevenColumns.applyTo(empty2);
		
		m_btnCreatedAfter  = new Button(cmpMain, SWT.CHECK);
		gdfSingleColumn.applyTo(m_btnCreatedAfter);
		m_lblCreatedAfter = new Label(cmpMain, SWT.NONE);
		m_lblCreatedAfter.setText(Messages.getInstance().getStaticText(
				"MassOperation_DefineDocumentSubsetDialog_CreatedAfterLabel"));
		gdfTwoColumns.applyTo(m_lblCreatedAfter);
		
		// All four date pickers are created with the same style value, so they look and behave
		// alike.
		m_createdAfterDateTime = new CDateTime(cmpMain, 44040195);
		gdfFourColumns.applyTo(m_createdAfterDateTime);
		
		m_btnCreatedBefore  = new Button(cmpMain, SWT.CHECK);
		gdfSingleColumn.applyTo(m_btnCreatedBefore);
		m_lblCreatedBefore = new Label(cmpMain, SWT.NONE);
		m_lblCreatedBefore.setText(Messages.getInstance().getStaticText(
				"MassOperation_DefineDocumentSubsetDialog_CreatedBeforeLabel"));
		gdfTwoColumns.applyTo(m_lblCreatedBefore);
		
		m_createdBeforeDateTime = new CDateTime(cmpMain, 44040195);
		gdfFourColumns.applyTo(m_createdBeforeDateTime);
		
		m_btnLastModifyAfter  = new Button(cmpMain, SWT.CHECK);
		gdfSingleColumn.applyTo(m_btnLastModifyAfter);
		m_lblLastModifyAfter = new Label(cmpMain, SWT.NONE);
		m_lblLastModifyAfter.setText(Messages.getInstance().getStaticText(
				"MassOperation_DefineDocumentSubsetDialog_ChangedAfterLabel"));
		gdfTwoColumns.applyTo(m_lblLastModifyAfter);
		
		m_lastModifyAfterDateTime = new CDateTime(cmpMain, 44040195);
		gdfFourColumns.applyTo(m_lastModifyAfterDateTime);
		
		m_btnLastModifyBefore  = new Button(cmpMain, SWT.CHECK);
		gdfSingleColumn.applyTo(m_btnLastModifyBefore);
		m_lblLastModifyBefore = new Label(cmpMain, SWT.NONE);
		m_lblLastModifyBefore.setText(Messages.getInstance().getStaticText(
				"MassOperation_DefineDocumentSubsetDialog_ChangedBeforeLabel"));
		gdfTwoColumns.applyTo(m_lblLastModifyBefore);
		
		m_lastModifyBeforeDateTime = new CDateTime(cmpMain, 44040195);
		gdfFourColumns.applyTo(m_lastModifyBeforeDateTime);

		// All value widgets start disabled because no check box is selected yet; initSubsetData
		// enables them again where an edited subset has a criterion on.
		enableDocTypeControls(false);
		enableDocNumValueControls(false);
		enableCreatedAfter(false);
		enableCreatedBefore(false);
		enableLastModifyAfter(false);
		enableLastModifyBefore(false);

		// initControls must run before initSubsetData: it fills the combo items that the read-only
		// combo's setText needs, and it sets defaults that the edited subset's values then
		// overwrite.
		initListener();
		initControls();

		if (null != m_subset) {
			initSubsetData();
		}

		return cmpMain;
	}

	@Override
	protected Control createButtonBar(final Composite parent) {
		// The separator is added to the parent before the button bar is built, so it sits between
		// the form and the buttons.
		final Label lblSeparator = new Label(parent, SWT.HORIZONTAL | SWT.SEPARATOR);
		lblSeparator.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

		return super.createButtonBar(parent);
	}

	/**
	 * Sets default values to widgets.
	 */
	private void initControls() {
		initDocTypes();
		m_txtDescription.setText(Messages.getInstance().getStaticText(
				"MassOperation_DefineDocumentSubsetDialog_DefaultDescriptionText"));

		// All four pickers share one timestamp taken here, so unused date criteria show the moment
		// the dialog opened.
		Date now = new Date();
		m_createdAfterDateTime.setSelection(now);
		m_createdBeforeDateTime.setSelection(now);
		m_lastModifyAfterDateTime.setSelection(now);
		m_lastModifyBeforeDateTime.setSelection(now);
	}

	/**
	 * Transfers data from the edited subset to the widgets.
	 */
	private void initSubsetData() {
		// The check boxes are set before the enable calls below, because enableDocNumValueControls
		// reads m_btnDocNum itself rather than relying only on its argument.
		m_btnCreatedAfter.setSelection(m_subset.isCreateAfterEnabled());
		m_btnCreatedBefore.setSelection(m_subset.isCreateBeforeEnabled());
		m_btnDocNum.setSelection(m_subset.isDocNumEnabled());
		m_btnLastModifyAfter.setSelection(m_subset.isLastModifyAfterEnabled());
		m_btnLastModifyBefore.setSelection(m_subset.isLastModfiyBeforeEnabled());
		m_btnDocType.setSelection(m_subset.isDocTypeEnabled());
		
		// The subset stores a document type, but the combo shows labels, so the presenter maps the
		// type back to the label text that the combo's items use.
		m_cmbDocType.setText(m_presenter.getDocTypeLabelByDocType(m_subset
				.getDocType()));

		enableDocTypeControls(m_btnDocType.getSelection());
		enableDocNumValueControls(m_btnDocNum.getSelection());
		enableCreatedAfter(m_btnCreatedAfter.getSelection());
		enableCreatedBefore(m_btnCreatedBefore.getSelection());
		enableLastModifyAfter(m_btnLastModifyAfter.getSelection());
		enableLastModifyBefore(m_btnLastModifyBefore.getSelection());

		m_txtDescription.setText(m_subset.getDescription());

		// The presenter turns the subset's document numbers into the text form the user types.
		m_txtDocNumValues.setText(m_presenter.getDocNumValuesAsString(m_subset));

		// Dates are copied only for enabled criteria; a disabled criterion keeps the current time
		// set by initControls.
		if (m_subset.isCreateAfterEnabled()) {
			m_createdAfterDateTime.setSelection(m_subset.getCreatedAfter());
		}
		if (m_subset.isCreateBeforeEnabled()) {
			m_createdBeforeDateTime.setSelection(m_subset.getCreatedBefore());
		}
		if (m_subset.isLastModifyAfterEnabled()) {
			m_lastModifyAfterDateTime.setSelection(m_subset.getModifiedAfter());
		}
		if (m_subset.isLastModfiyBeforeEnabled()) {
			m_lastModifyBeforeDateTime.setSelection(m_subset.getModifiedBefore());
		}
	}

	/**
	 * Adds listeners to widgets.
	 */
	private void initListener() {
		// One shared listener re-syncs all six value widgets from their check boxes, whichever box
		// fired, so enablement never drifts from check state.
		final SelectionListener selListener = new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent event) {
				enableDocTypeControls(m_btnDocType.getSelection());
				enableDocNumValueControls(m_btnDocNum.getSelection());
				enableCreatedAfter(m_btnCreatedAfter.getSelection());
				enableCreatedBefore(m_btnCreatedBefore.getSelection());
				enableLastModifyAfter(m_btnLastModifyAfter.getSelection());
				enableLastModifyBefore(m_btnLastModifyBefore.getSelection());
			}

		};
		m_btnDocType.addSelectionListener(selListener);
		m_btnDocNum.addSelectionListener(selListener);
		m_btnCreatedAfter.addSelectionListener(selListener);
		m_btnCreatedBefore.addSelectionListener(selListener);
		m_btnLastModifyAfter.addSelectionListener(selListener);
		m_btnLastModifyBefore.addSelectionListener(selListener);

		final MouseListener labelMouseListener = new MouseAdapter() {

			// SWT does not send selection events for programmatic setSelection calls, so each
			// branch calls the matching enable method itself instead of relying on selListener.
			private void setSelection(final MouseEvent event) {
				if (event.widget == m_lblDocType) {
					// Clicking the label flips the check box: for example, an unchecked doc type
					// box becomes checked and the combo is enabled.
					boolean bEnable = !m_btnDocType.getSelection();
					m_btnDocType.setSelection(bEnable);
					enableDocTypeControls(bEnable);
				}
				if (event.widget == m_lblDocNum) {
					boolean bEnable = !m_btnDocNum.getSelection();
					m_btnDocNum.setSelection(bEnable);
					enableDocNumValueControls(bEnable);
				}
				if (event.widget == m_lblCreatedAfter) {
					boolean bEnable = !m_btnCreatedAfter.getSelection();
					m_btnCreatedAfter.setSelection(bEnable);
					enableCreatedAfter(bEnable);
				}
				if (event.widget == m_lblCreatedBefore) {
					boolean bEnable = !m_btnCreatedBefore.getSelection();
					m_btnCreatedBefore.setSelection(bEnable);
					enableCreatedBefore(bEnable);
				}
				if (event.widget == m_lblLastModifyAfter) {
					boolean bEnable = !m_btnLastModifyAfter.getSelection();
					m_btnLastModifyAfter.setSelection(bEnable);
					enableLastModifyAfter(bEnable);
				}
				if (event.widget == m_lblLastModifyBefore) {
					boolean bEnable = !m_btnLastModifyBefore.getSelection();
					m_btnLastModifyBefore.setSelection(bEnable);
					enableLastModifyBefore(bEnable);
				}
			}
			
			@Override
			public void mouseDown(final MouseEvent event) {
				setSelection(event);
			}

		};

		m_lblDocType.addMouseListener(labelMouseListener);
		m_lblDocNum.addMouseListener(labelMouseListener);
		m_lblCreatedAfter.addMouseListener(labelMouseListener);
		m_lblCreatedBefore.addMouseListener(labelMouseListener);
		m_lblLastModifyAfter.addMouseListener(labelMouseListener);
		m_lblLastModifyBefore.addMouseListener(labelMouseListener);
	}

	/**
	 * Enables or disables the widgets for doc type values.
	 * 
	 * @param bEnable
	 *            <code>true</code> for enabling, <code>false</code> for
	 *            disabling the widgets.
	 */
	private void enableDocTypeControls(final boolean bEnable) {
		m_cmbDocType.setEnabled(bEnable);
	}

	/**
	 * Enables or disables the widgets for document number values.
	 * 
	 * @param bEnable
	 *            <code>true</code> for enabling, <code>false</code> for
	 *            disabling the widgets.
	 */
	private void enableDocNumValueControls(final boolean bEnable) {
		// The text is enabled only when both the argument and the check box are true, so passing
		// true while the box is unchecked still leaves it disabled.
		m_txtDocNumValues.setEnabled(bEnable
				&& m_btnDocNum.getSelection());
	}

	/**
	 * Enables or disables the widget for the 'created after' date.
	 * 
	 * @param bEnable
	 *            <code>true</code> for enabling, <code>false</code> for
	 *            disabling the widget.
	 */
	private void enableCreatedAfter(final boolean bEnable) {
		m_createdAfterDateTime.setEnabled(bEnable);
	}

	/**
	 * Enables or disables the widget for the 'created before' date.
	 * 
	 * @param bEnable
	 *            <code>true</code> for enabling, <code>false</code> for
	 *            disabling the widget.
	 */
	private void enableCreatedBefore(final boolean bEnable) {
		m_createdBeforeDateTime.setEnabled(bEnable);
	}

	/**
	 * Enables or disables the widget for the 'last modify after' date.
	 * 
	 * @param bEnable
	 *            <code>true</code> for enabling, <code>false</code> for
	 *            disabling the widget.
	 */
	private void enableLastModifyAfter(final boolean bEnable) {
		m_lastModifyAfterDateTime.setEnabled(bEnable);
	}

	/**
	 * Enables or disables the widget for the 'last modify before' date.
	 * 
	 * @param bEnable
	 *            <code>true</code> for enabling, <code>false</code> for
	 *            disabling the widget.
	 */
	private void enableLastModifyBefore(final boolean bEnable) {
		m_lastModifyBeforeDateTime.setEnabled(bEnable);
	}

	/**
	 * Cuts a picked time to whole minutes, e.g. 10:15:42.500 becomes 10:15:00.000.
	 */
	private static void cutToWholeMinutes(Date date) {
		// setSeconds clears the seconds field in local time, which leaves the millisecond part of
		// the instant untouched.
		date.setSeconds(0);
		// floorMod always yields a remainder from 0 to 999, even for instants before 1970. For
		// example, -1500 ms gives a remainder of 500, and -1500 - 500 = -2000, a whole second.
		date.setTime(date.getTime() - Math.floorMod(date.getTime(), 1000L));
	}

	@Override
	protected void okPressed() {
		// A fresh Subset is filled here, so the edited m_subset stays unchanged unless validation
		// passes.
		Subset subset = new Subset();

		subset.setDesciption(m_txtDescription.getText());

		subset.setCreateAfterEnabled(m_btnCreatedAfter.getSelection());
		if (m_btnCreatedAfter.getSelection()) {
			Date date = m_createdAfterDateTime.getSelection();
			// Each enabled date is cut to whole minutes before it is stored; disabled criteria
			// store null instead of the picker value.
			cutToWholeMinutes(date);
			subset.setCreateAfterDate(date);
		} else {
			subset.setCreateAfterDate(null);
		}

		subset.setCreateBeforeEnabled(m_btnCreatedBefore.getSelection());
		if (m_btnCreatedBefore.getSelection()) {
			Date date = m_createdBeforeDateTime.getSelection();
			cutToWholeMinutes(date);
			subset.setCreateBeforeDate(date);
		} else {
			subset.setCreateBeforeDate(null);
		}

		subset.setLastModfiyBeforeEnabled(m_btnLastModifyBefore.getSelection());
		if (m_btnLastModifyBefore.getSelection()) {
			Date date = m_lastModifyBeforeDateTime.getSelection();
			cutToWholeMinutes(date);
			subset.setModifiedBefore(date);
		} else {
			subset.setModifiedBefore(null);
		}

		subset.setLastModifyAfterEnabled(m_btnLastModifyAfter.getSelection());
		if (m_btnLastModifyAfter.getSelection()) {
			Date date = m_lastModifyAfterDateTime.getSelection();
			cutToWholeMinutes(date);
			subset.setModifiedAfter(date);
		} else {
			subset.setModifiedAfter(null);
		}

		subset.setDocNumEnabled(m_btnDocNum.getSelection());
		if (m_btnDocNum.getSelection()) {
			// Leading and trailing blanks are trimmed before the numbers reach the presenter's
			// validation.
			subset.setDocNums(m_txtDocNumValues.getText().trim());
			subset.setDocNumRange("", "");
		}

		subset.setDocTypeEnabled(m_btnDocType.getSelection());
		if (m_btnDocType.getSelection()) {
			// The combo data for the shown label is the definition stored by initDocTypes; its doc
			// type, not the label, goes into the subset.
			subset.setDocType(getSelectedDocType().getDocType());
		} else {
			subset.setDocType("");
		}

		ValidationState validationState = m_presenter.validateInput(subset);

		// On error the dialog stays open with the user's input intact, and m_subset keeps its
		// previous value.
		if (validationState.getStatus() == ValidationState.STATUS_ERROR) {
			SsyMessageDialog.openError(getParentShell(), Messages.getInstance()
					.getStaticText(
							"MassOperation_DefineDocumentSubsetDialog_InvalidSubsetError"),
					validationState.getMessage());
		} else {
			// Only a validated subset is stored, so getSubset afterwards returns it; after Cancel,
			// getSubset returns the constructor argument, which is null for a new definition.
			m_subset = subset;
			close();
		}
	}

	/**
	 * @return the subset
	 */
	public Subset getSubset() {
		return m_subset;
	}

	/**
	 * @param subset
	 *            the subset to set
	 */
	public void setSubset(final Subset subset) {
		m_subset = subset;
	}

	/**
	 * Initialize the available document types.
	 */
	private void initDocTypes() {
		// The map keys are the labels shown in the combo and double as keys for the combo's data,
		// so both lookups use the same strings.
		Map<String, IDocumentDefinition> docDefsMap = m_presenter
				.getDocDefsMap();

		// Sort the entries
		SortedSet<String> keys = new TreeSet<>(docDefsMap.keySet());

		// Initialize the combo box with the sorted entries
		String[] docTypeLabels = keys.toArray(new String[docDefsMap.size()]);

		m_cmbDocType.setItems(docTypeLabels);
		for (Map.Entry<String, IDocumentDefinition> entry: docDefsMap.entrySet()) {
			// Each definition is stored under its label, so getSelectedDocType can find it from
			// the combo text alone.
			m_cmbDocType.setData(entry.getKey(), entry.getValue());
		}

		m_cmbDocType.select(0);

		// With no document definitions, the check box and label are greyed out, so the doc type
		// criterion cannot be switched on from the form.
		if (docDefsMap.isEmpty()) {
			m_btnDocType.setEnabled(false);
			m_lblDocType.setEnabled(false);
		}
	}

	/**
	 * Returns the selected document definition from the combo box.
	 * 
	 * @return The document definition selected in the combo box.
	 */
	private DocumentDefinition getSelectedDocType() {
		// The cast needs the map values to be DocumentDefinition instances; any other
		// IDocumentDefinition would throw a ClassCastException here.
		return (DocumentDefinition) m_cmbDocType.getData(m_cmbDocType.getText());
	}
}
