/*
 * Shows a title-area dialog where the user picks whose job entries to delete (their own or all
 * users') and a time limit. The JobPresenter decides whether the all-users choice is enabled and
 * supplies the time-limit labels. Pressing OK copies the widget state into a new
 * SpecifyDeleteJobsOption, which the caller reads through the getter after the dialog closes.
 */
package com.prironix.edp.desktop.jm.dialogs;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.edp.desktop.jm.Messages;
import com.prironix.edp.desktop.jm.model.TimeLimit;
import com.prironix.edp.desktop.jm.presenter.JobPresenter;
import com.prironix.edp.desktop.jm.presenter.SpecifyDeleteJobsOption;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class DeleteSpecifyJobsActionDialog extends SsyTitleAreaDialog {

	private static final String TITLE = Messages.getInstance().getStaticText("DeleteSpecifyJobsActionDialog_dialogtitle");
	private static final String DESCRIPTION = Messages.getInstance().getStaticText("DeleteSpecifyJobsActionDialog_dialogmessage");	
	private static final String USERCONSTRAINT_LABEL = Messages.getInstance().getStaticText("DeleteSpecifyJobsActionDialog_label_filteruser");
	private static final String RADIO_OWNUSER_LABEL = Messages.getInstance().getStaticText("DeleteSpecifyJobsActionDialog_radiobutton_label_ownuserentries");
	private static final String RADIO_ALL_LABEL = Messages.getInstance().getStaticText("DeleteSpecifyJobsActionDialog_radiobutton_label_alluserentries");	
	private static final String COMBO_TIMELIMIT_LABEL = Messages.getInstance().getStaticText("DeleteSpecifyJobsActionDialog_label_filterdatetime");
	/**
	 * Read only while the dialog area is built, for the permission check and the combo labels.
	 */
	private final JobPresenter m_JobPresenter;
	
	/**
	 * Stays null until OK is pressed, so it is still null after Cancel or closing the window.
	 */
	private SpecifyDeleteJobsOption m_SpecifyOption;
		
	private Button m_RadioOwnUser, m_RadioAllUser;
	private Combo m_ComboTimeLimit;

	public DeleteSpecifyJobsActionDialog(Shell parentShell,
			JobPresenter jobPresenter) {
		
		super(parentShell);
		
		m_JobPresenter = jobPresenter;
		
	}
	
	/**
	 * Callers must treat null as "dialog cancelled" rather than as a set of options.
	 */
	public SpecifyDeleteJobsOption getSpecifyDeleteJobsOption()
	{
		return m_SpecifyOption;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setData("TEST_COMP_NAME", "DeleteSpecifyJobsActionDialog_Shell");
		newShell.setText(TITLE);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#getInitialSize()
	 */
	@Override
	protected Point getInitialSize() {
		// The dialog opens at a fixed 450 by 225 pixels.
		return new Point(450, 225);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		
		setTitle(TITLE);
		setMessage(DESCRIPTION);

		// The layout assumes three columns: one label and two radio buttons, then one label and
		// the combo spanning two.
		Composite container = createCompositeMain(parent, 3);
		
		Label userConstraintLabel = new Label(container, SWT.NONE);
		userConstraintLabel.setText(USERCONSTRAINT_LABEL);
		
		m_RadioOwnUser = new Button(container, SWT.RADIO);
		m_RadioOwnUser.setData("TEST_COMP_NAME", "DeleteSpecifyJobsActionDialog_Button_OwnUser");
		m_RadioOwnUser.setText(RADIO_OWNUSER_LABEL);
		// Preselecting own-user means one radio is always selected, even when all-users is
		// disabled below.
		m_RadioOwnUser.setSelection(true);
		
		m_RadioAllUser = new Button(container, SWT.RADIO);
		m_RadioAllUser.setText(RADIO_ALL_LABEL);
		m_RadioAllUser.setData("TEST_COMP_NAME", "DeleteSpecifyJobsActionDialog_Button_AllUser");
		
		// Without permission the user cannot leave the own-user choice, so the result always has
		// all set to false.
		if (!m_JobPresenter.canSeeOtherUsers())
			m_RadioAllUser.setEnabled(false);
		
		Label timeLimitLabel = new Label(container, SWT.NONE);
		timeLimitLabel.setText(COMBO_TIMELIMIT_LABEL);
		
		m_ComboTimeLimit = new Combo(container, SWT.DROP_DOWN | SWT.READ_ONLY);
		GridData timeLimitData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		timeLimitData.horizontalSpan = 2;
		m_ComboTimeLimit.setLayoutData(timeLimitData);
		m_ComboTimeLimit.setData("TEST_COMP_NAME", "DeleteSpecifyJobsActionDialog_Combo_TimeLimit");
		// Showing as many rows as there are TimeLimit constants lets every choice appear without
		// scrolling.
		m_ComboTimeLimit.setVisibleItemCount(TimeLimit.values().length);
		m_ComboTimeLimit.setItems(m_JobPresenter.getTimeLimitLabels());
		// Selecting by ordinal assumes the presenter returns labels in TimeLimit declaration
		// order. For example, a default that is the third constant has ordinal 2 and selects the
		// third label.
		m_ComboTimeLimit.select(TimeLimit.getDefaultValue().ordinal());
		
		return container;
		
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	@Override
	protected void okPressed() {
		
		// Set values
		m_SpecifyOption = new SpecifyDeleteJobsOption();
		// All users are chosen only when the own-user radio is not selected.
		if (m_RadioOwnUser.getSelection())
			m_SpecifyOption.setAll(false);
		else
			m_SpecifyOption.setAll(true);
		
		// The combo index is stored, not the enum value. It is non-negative because the read-only
		// combo starts with a selection.
		m_SpecifyOption.setTimeLimitIndex(m_ComboTimeLimit.getSelectionIndex());
		
		// The option is built before the base class closes the dialog, so it is ready when open()
		// returns.
		super.okPressed();
		
	}

	/**
	 * No state is kept between openings, so each opening starts from the defaults above.
	 */
	@Override
	protected void restoreDialogState(ISsyViewSettings ssyDialogSettings) {
		// not implemented
	}

	@Override
	protected void persistDialogState(ISsyViewSettings ssyDialogSettings) {
		// not implemented	
	}

}
