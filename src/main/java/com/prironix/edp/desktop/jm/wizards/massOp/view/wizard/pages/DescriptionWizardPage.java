/*
 * Wizard page that collects a mass operation's name, description and category, and a choice
 * between two modes, bulk and reviser, shown as radio buttons with clickable labels. A
 * DescriptionWizardPagePresenter owns the model side. It fills the widgets through the
 * IDescriptionWizardPage setters, reads them back through the getters, and validates the current
 * entries. Every text edit, radio click or label click re-runs that validation. The result sets
 * the error message in the page header and decides whether the wizard lets the user move to the
 * next page.
 */
package com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.pages;

import com.prironix.commons.ui.wizards.IModelbasedPage;
import com.prironix.edp.commons.jobs.JobDefinition;
import com.prironix.edp.commons.massOp.bulkOperationExecutorParams.BulkOperationExecutorParams;
import com.prironix.edp.desktop.jm.wizards.common.ValidationState;
import com.prironix.edp.desktop.jm.wizards.massOp.Messages;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.presenter.DescriptionWizardPagePresenter;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class DescriptionWizardPage extends WizardPage
		implements
			IDescriptionWizardPage,
			IModelbasedPage {

	private Text m_txtOpName;
	private Text m_txtOpDescription;
	private Text m_txtCategory;
	private Button m_btnModeBulk;
	private Button m_btnModeReviser;
	private Label m_lblBulk;
	private Label m_lblReviser;
	private Label m_lblReviserDesc;
	private final DescriptionWizardPagePresenter m_presenter;
	private Label m_lblBulkDesc;
	private Composite m_cmpMode;

	/**
	 * True only when a job definition was supplied; here it is used only to lock the name field.
	 */
	private final boolean m_bEditMode;
	/**
	 * Description supplied by the caller; when it is non-null and non-empty it overwrites the
	 * description field after the presenter has filled the view.
	 */
	private final String m_strDescFromDocRefList; 

	/**
	 * Create the wizard page.
	 */
	public DescriptionWizardPage(BulkOperationExecutorParams bulkOperation, JobDefinition jobDef, boolean bEditMode, String strDescFromDocRefList) {
		super("");
		// This view derives edit mode from whether jobDef is non-null, whereas the presenter
		// receives the bEditMode argument exactly as given.
		m_bEditMode = jobDef != null;
		m_presenter = new DescriptionWizardPagePresenter(bulkOperation, jobDef, this, bEditMode);
		m_strDescFromDocRefList = strDescFromDocRefList;
	}

	/**
	 * Create contents of the wizard page.
	 */
	public void createControl(Composite parent) {
		Composite cmpMain = new Composite(parent, SWT.NONE);
		// Two columns, with a caption on the left and its input on the right, one row per field;
		// the mode row puts the whole radio block in the right column.
		GridLayout glMain = new GridLayout(2, false);
		cmpMain.setLayout(glMain);

		// Name
		Label lblName = new Label(cmpMain, SWT.NONE);
		lblName.setText(Messages.getInstance().getStaticText("MassOperation_DescriptionWizardPage_NameLabel")); //$NON-NLS-1$

		m_txtOpName = new Text(cmpMain, SWT.BORDER);
		m_txtOpName.setData("TEST_COMP_NAME", "DescriptionWizardPage_Text_MassoperationName"); //$NON-NLS-1$
		m_txtOpName.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

		// Description
		Label lblDescription = new Label(cmpMain, SWT.NONE);
		lblDescription.setText(Messages.getInstance().getStaticText("MassOperation_DescriptionWizardPage_DescriptionLabel")); //$NON-NLS-1$

		m_txtOpDescription = new Text(cmpMain, SWT.BORDER);
		m_txtOpDescription.setData("TEST_COMP_NAME", "DescriptionWizardPage_Text_MassoperationDescription"); //$NON-NLS-1$
		m_txtOpDescription.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		// Category
		Label lblCategory = new Label(cmpMain, SWT.NONE);
		lblCategory.setText(Messages.getInstance().getStaticText("MassOperation_DescriptionWizardPage_CategoryLabel")); //$NON-NLS-1$

		m_txtCategory = new Text(cmpMain, SWT.BORDER);
		m_txtCategory.setData("TEST_COMP_NAME", "DescriptionWizardPage_Text_Category"); //$NON-NLS-1$
		m_txtCategory.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		// Mode
		Label lblMode = new Label(cmpMain, SWT.NONE);
		lblMode.setText(Messages.getInstance().getStaticText("MassOperation_DescriptionWizardPage_ModeLabel")); //$NON-NLS-1$

		GridData gd_lblMode = new GridData(SWT.LEFT, SWT.TOP, false, false);
		lblMode.setLayoutData(gd_lblMode);

		m_cmpMode = new Composite(cmpMain, SWT.NONE);
		m_cmpMode.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		// Stacks the bulk block above the reviser block with a 10-pixel gap between them.
		GridLayout gl_omposite = new GridLayout(1, false);
		gl_omposite.verticalSpacing = 10;
		m_cmpMode.setLayout(gl_omposite);

		////////// bulk mode
		Composite cmpBulk = new Composite(m_cmpMode, SWT.NONE);
		// Two columns with no margins or vertical spacing, so the radio button lines up with the
		// other rows; the second grid row places the hint under the mode label.
		GridLayout glBulk = new GridLayout(2, false);
		glBulk.verticalSpacing = 0;
		glBulk.marginHeight = 0;
		glBulk.marginWidth = 0;
		cmpBulk.setLayout(glBulk);

		// The two radios sit in different parent composites, and SWT only makes radios under the
		// same parent mutually exclusive, so the listeners in initListener clear the other button
		// by hand.
		m_btnModeBulk = new Button(cmpBulk, SWT.RADIO);
		m_btnModeBulk.setData("TEST_COMP_NAME", "DescriptionWizardPage_Button_ModeBulk"); //$NON-NLS-1$

		m_lblBulk = new Label(cmpBulk, SWT.NONE);
		m_lblBulk.setText(Messages.getInstance().getStaticText("MassOperation_DescriptionWizardPage_BulkOperationLabel")); //$NON-NLS-1$

		// Empty first cell of the second row, so the hint starts in the column of the mode label
		// rather than under the radio button.
		new Label(cmpBulk, SWT.NONE); // dummy

		m_lblBulkDesc = new Label(cmpBulk, SWT.NONE);
		m_lblBulkDesc.setText(Messages.getInstance().getStaticText("MassOperation_DescriptionWizardPage_BulkOperationUserHint")); //$NON-NLS-1$

		////////// reviser mode
		Composite cmpSingle = new Composite(m_cmpMode, SWT.NONE);
		GridLayout glReviser = new GridLayout(2, false);
		glReviser.verticalSpacing = 0;
		glReviser.marginHeight = 0;
		glReviser.marginWidth = 0;
		cmpSingle.setLayout(glReviser);
		cmpSingle.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, true, true));

		m_btnModeReviser = new Button(cmpSingle, SWT.RADIO);
		m_btnModeReviser.setData("TEST_COMP_NAME", "DescriptionWizardPage_Button_ModeReviser"); //$NON-NLS-1$

		m_lblReviser = new Label(cmpSingle, SWT.NONE);
		m_lblReviser.setText(Messages.getInstance().getStaticText("MassOperation_DescriptionWizardPage_ReviserOperationLabel")); //$NON-NLS-1$

		new Label(cmpSingle, SWT.NONE); // dummy

		// Wraps so a long hint text can break across lines instead of widening the page.
		m_lblReviserDesc = new Label(cmpSingle, SWT.WRAP);
		m_lblReviserDesc.setText(Messages.getInstance().getStaticText("MassOperation_DescriptionWizardPage_ReviserOperationUserHint")); //$NON-NLS-1$
		m_lblReviserDesc.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, true, false));

		// Listeners are attached before any text is set, so the setText calls in initControls and
		// initData already fire the modify listener and run validation, giving the page its
		// initial error message or clearing it.
		initListener();
		initControls();
		initData();

		setControl(cmpMain);
	}

	private void initControls()
	{
		// In edit mode the name can be seen but not changed.
		m_txtOpName.setEnabled(!m_bEditMode);
		// The default category is written before initData runs, so any category the presenter sets
		// replaces it.
		m_txtCategory.setText(Messages.getInstance().getStaticText("MassOperation_DescriptionWizardPage_DefaultOperationCategory")); //$NON-NLS-1$
	}

	private void initData()
	{
		m_presenter.updateViewFromModel();
		
		// Runs after the presenter has filled the view, so a caller-supplied description replaces
		// whatever the presenter wrote into the description field.
		if(m_strDescFromDocRefList != null && !m_strDescFromDocRefList.isEmpty())
		{
			m_txtOpDescription.setText(m_strDescFromDocRefList);
		}

	}

	private void initListener()
	{
		// Selecting one mode clears the other, because the two radios are not grouped
		// automatically, and then revalidates.
		m_btnModeBulk.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent event)
			{
				m_btnModeReviser.setSelection(false);
				setPageComplete(checkPageComplete());
			}
		});

		m_btnModeReviser.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent event)
			{
				m_btnModeBulk.setSelection(false);
				setPageComplete(checkPageComplete());
			}
		});

		// One listener shared by all three text fields; a description edit also revalidates,
		// although validation does not receive the description text.
		ModifyListener txtListener = new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent e)
			{
				setPageComplete(checkPageComplete());
			}
		};

		m_txtOpName.addModifyListener(txtListener);
		m_txtOpDescription.addModifyListener(txtListener);
		m_txtCategory.addModifyListener(txtListener);

		MouseListener mouseListener = new MouseAdapter()
		{
			@Override
			public void mouseDown(MouseEvent event)
			{
				// A click on a label selects the radio of its own block and clears the other. For
				// example, clicking the reviser hint gives bulk=false and reviser=true.
				m_btnModeBulk.setSelection(event.widget == m_lblBulk || event.widget == m_lblBulkDesc);
				m_btnModeReviser.setSelection(event.widget == m_lblReviser || event.widget == m_lblReviserDesc);
				setPageComplete(checkPageComplete());
			}
		};

		m_lblBulk.addMouseListener(mouseListener);
		m_lblReviser.addMouseListener(mouseListener);
		m_lblBulkDesc.addMouseListener(mouseListener);
		m_lblReviserDesc.addMouseListener(mouseListener);
	}

	/**
	 * Next is enabled from a fresh validation of the current widget contents rather than from a
	 * stored flag.
	 */
	public boolean canFlipToNextPage()
	{
		return checkPageComplete();
	}

	private boolean checkPageComplete()
	{
		// Only the name, the category and the two radio states are validated; the description is
		// optional.
		ValidationState state = m_presenter.validate(m_txtOpName.getText(), m_txtCategory.getText(), m_btnModeBulk.getSelection(), m_btnModeReviser.getSelection());

		// status 0 marks a failed validation
		if (state.getStatus() == ValidationState.STATUS_ERROR)
		{
			setErrorMessage(state.getMessage());
			return false;
		} else {
			setErrorMessage(null);
			return true;
		}
	}

	/**
	 * Always reports the page as incomplete, whatever setPageComplete was given; moving forward
	 * depends on canFlipToNextPage.
	 */
	@Override
	public boolean isPageComplete()
	{
		return false;
	}

	@Override
	public String getOpName()
	{
		return m_txtOpName.getText();
	}

	@Override
	public String getOpDescription()
	{
		// A blank or whitespace-only description falls back to the name. For example, description
		// "  " with name "Reindex" returns "Reindex", while a non-blank description is returned
		// untrimmed.
		if (m_txtOpDescription.getText().trim().isEmpty())
		{
			return m_txtOpName.getText();
		} else
		{
			return m_txtOpDescription.getText();
		}
	}

	@Override
	public boolean isBulkMode()
	{
		return m_btnModeBulk.getSelection();
	}

	@Override
	public void setOpName(String strName)
	{
		m_txtOpName.setText(strName);
	}

	@Override
	public void setBulkMode(boolean bBulkMode)
	{
		// Keeps exactly one radio selected; SWT's setSelection sends no selection event, so this
		// call alone does not revalidate the page.
		m_btnModeBulk.setSelection(bBulkMode);
		m_btnModeReviser.setSelection(!bBulkMode);
	}

	@Override
	public void updateModelFromView()
	{
		// Delegates to the presenter, which reads the widgets through the getters of this class.
		m_presenter.updateModelFromView();
	}

	@Override
	public void updateViewFromModel()
	{
		m_presenter.updateViewFromModel();
	}

	@Override
	public void setOpDescription(String strDescription)
	{
		m_txtOpDescription.setText(strDescription);
	}

	@Override
	public String getCategory()
	{
		return m_txtCategory.getText();
	}

	@Override
	public void setCategory(String strCategory)
	{
		m_txtCategory.setText(strCategory);
	}
}
