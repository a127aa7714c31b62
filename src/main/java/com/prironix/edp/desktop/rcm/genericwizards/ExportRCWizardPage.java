/*
 * Wizard page that collects an export folder and a set of checked report configurations.
 * createControl builds a three-column grid with a read-only path field and browse button, a
 * checkbox table loaded once from the server and sorted by title, and a select-all checkbox, then
 * wires the listeners. Each listener calls checkPageComplete, which sets the error message and the
 * page-complete state. The wizard reads getExportPath and getReportConfigurationsToExport straight
 * from the widgets when finishing, so the controls must already exist.
 */
package com.prironix.edp.desktop.rcm.genericwizards;

import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.commons.reporting.IReportConfigurationInfo;
import com.prironix.edp.desktop.rcm.Messages;
import com.prironix.edp.desktop.rcm.model.ReportConfigurationEditorModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class ExportRCWizardPage
	extends WizardPage
	{
	private static final Logger LOGGER = LogManager.getLogger(ExportRCWizardPage.class);

	public static final String PAGE_NAME = "ExportRCWizardPage";

	private Text m_exportPathText;
	private Button m_chooseExportPathButton;
	private TableViewer m_viewer;
	private Button m_btnSelectAllConfigs;

	public ExportRCWizardPage()
		{
		super(PAGE_NAME);
		setTitle(Messages.getInstance().getStaticText("ExportRCWizardPage_wizardpagetitle"));
		setDescription(Messages.getInstance().getStaticText("ExportRCWizardPage_wizardpagedescription"));
		}

	/**
	 * 
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent)
		{
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		// The three columns are label, a stretching field or table, and a button.
		gridLayout.numColumns = 3;
		container.setLayout(gridLayout);
		setControl(container);

		createBrowseImportFileRow(container);

		createReportConfigurationArea(container);

		// Listeners are attached only after all widgets exist, because they use the text field,
		// the button, the table and the select-all box.
		initListener();
		}

	private void createBrowseImportFileRow(Composite container)
		{
		final Label importFileLabel = new Label(container, SWT.NONE);
		importFileLabel.setText(Messages.getInstance().getStaticText("ExportRCWizardPage_label_exportfile"));

		m_exportPathText = new Text(container, SWT.BORDER);
		m_exportPathText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Read-only, so the path can come only from the directory dialog. An empty field fails the
		// page check.
		m_exportPathText.setEditable(false);

		m_chooseExportPathButton = new Button(container, SWT.NONE);
		m_chooseExportPathButton.setText(Messages.getInstance().getStaticText("ExportRCWizardPage_buttonlabel_choosesourcefile"));
		}

	private void createReportConfigurationArea(Composite container)
		{
		final Label reportConfigurations = new Label(container, SWT.NONE);
		reportConfigurations.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
		reportConfigurations.setText(Messages.getInstance().getStaticText("ExportRCWizardPage_label_reportconfig"));

		Composite listCmp = new Composite(container, SWT.NONE);
		// Spans columns two and three, beside the label in column one.
		listCmp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		GridLayout glListCmp = new GridLayout();
		glListCmp.marginHeight = 0;
		glListCmp.marginWidth = 0;
		listCmp.setLayout(glListCmp);

		GridData listData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Preferred table height in pixels.
		listData.heightHint = 265;

		// SWT.CHECK gives every row a checkbox. The check state, not the row selection, decides
		// what gets exported.
		m_viewer = new TableViewer(listCmp, SWT.CHECK | SWT.BORDER | SWT.V_SCROLL);
		m_viewer.getTable().setLayoutData(listData);
		m_viewer.setContentProvider(new ArrayContentProvider());

		try
			{
			// Fetched once when the page is built. The returned list is sorted in place and
			// becomes the viewer input.
			final List<IReportConfigurationInfo> availableReportConfigurations = new ReportConfigurationEditorModel().getAllRCInfos();

			Collections.sort(availableReportConfigurations, new Comparator<IReportConfigurationInfo>()
				{
					@Override
					public int compare(IReportConfigurationInfo config1, IReportConfigurationInfo config2)
						{
						// Case-insensitive title order, for example alpha, Beta, gamma.
						return config1.getTitle().compareToIgnoreCase(config2.getTitle());
						}
				});
			m_viewer.setInput(availableReportConfigurations);
			}
		catch (RequestException e)
			{
			// On failure the table stays empty, so isAtLeastOneElementChecked returns false and
			// the page cannot complete.
			LOGGER.error("Unable to load report configurations.", e);
			SsyMessageDialog.openError(getShell(),
					Messages.getInstance().getStaticText("ExportRCWizardPage_GetRCsFailed_Title"),
					Messages.getInstance().getStaticText("ExportRCWizardPage_GetRCsFailed_Message"));
			}

		// Shows each configuration's title. Any other element falls back to the default
		// LabelProvider text.
		m_viewer.setLabelProvider(new LabelProvider()
			{
				public String getText(Object element)
					{
					if (element instanceof IReportConfigurationInfo)
						{
						return ((IReportConfigurationInfo) element).getTitle();
						}
					return super.getText(element);
					}
			});

		final Label dummy = new Label(container, SWT.NONE); // dummy label just to take the first column in the grid layout
		// Sits in column two under the table, after the dummy label fills column one.
		m_btnSelectAllConfigs = new Button(container, SWT.CHECK);
		m_btnSelectAllConfigs.setText(Messages.getInstance().getStaticText("ExportRCWizardPage_Button_SelectAll"));
		}

	private void initListener()
		{
		// A change in row selection re-runs validation and resyncs the select-all box with the
		// rows' check states.
		m_viewer.addSelectionChangedListener(new ISelectionChangedListener()
			{
				public void selectionChanged(SelectionChangedEvent evt)
					{
					checkPageComplete();
					updateCheckAllButton();
					}
			});

		m_chooseExportPathButton.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e)
					{
					final DirectoryDialog dd = new DirectoryDialog(getShell());
					dd.setText(Messages.getInstance().getStaticText("ExportRCWizardPage_dirdialogtitle"));
					// The dialog starts at the session's export path, and a chosen folder is
					// stored as the last used export path.
					dd.setFilterPath(EDPSessionManager.getActiveSession().getExportPath());
					String strPath = dd.open();
					// Null means the dialog was cancelled. The previous path then stays, and
					// validation still runs.
					if (strPath != null)
						{
						m_exportPathText.setText(strPath);
						EDPSessionManager.getActiveSession().setLastUsedExportPath(strPath);
						setMessage(null);
						}
					checkPageComplete();
					}
			});

		m_btnSelectAllConfigs.addSelectionListener(new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent evt)
					{
					for (final TableItem item : m_viewer.getTable().getItems())
						{
						// Every row takes the select-all box's new state, and validation is called
						// explicitly afterwards.
						item.setChecked(m_btnSelectAllConfigs.getSelection());
						}
					checkPageComplete();
					}
			});
		}

	/**
	 * Checks the folder first, then for at least one checked row. The first failing rule sets the
	 * error text, and the result also drives the Finish button through setPageComplete.
	 */
	public boolean checkPageComplete()
		{
		boolean bComplete = false;

		if (m_exportPathText.getText().trim().isEmpty())
			{
			setErrorMessage(Messages.getInstance().getStaticText("ExportRCWizardPage_wizardpagemessage_warninvaliddestination"));
			}
		else if (!isAtLeastOneElementChecked())
			{
			setErrorMessage(Messages.getInstance().getStaticText("ExportRCWizardPage_wizardpagemessage_warnnorcselected"));
			}
		else
			{
			setErrorMessage(null);
			bComplete = true;
			}
		setPageComplete(bComplete);
		return bComplete;
		}

	private boolean isAtLeastOneElementChecked()
		{
		for (final TableItem item : m_viewer.getTable().getItems())
			{
			if (item.getChecked())
				{
				return true;
				}
			}
		return false;
		}

	/**
	 * Ticks select-all only when no row is unchecked, so an empty table ticks it.
	 */
	private void updateCheckAllButton()
		{
		for (final TableItem item : m_viewer.getTable().getItems())
			{
			if (!item.getChecked())
				{
				this.m_btnSelectAllConfigs.setSelection(false);
				return;
				}
			}
		this.m_btnSelectAllConfigs.setSelection(true);
		}

	public String getExportPath()
		{
		// Returns the raw field text. Trimming happens only inside the page check.
		return m_exportPathText.getText();
		}

	/**
	 * Collects the elements of checked rows in table order, which is the title order set at load
	 * time. Returns an empty list when nothing is checked.
	 */
	public List<IReportConfigurationInfo> getReportConfigurationsToExport()
		{
		final List<IReportConfigurationInfo> configsToExport = new ArrayList<IReportConfigurationInfo>();
		for (final TableItem item : m_viewer.getTable().getItems())
			{
			if (item.getChecked())
				{
				configsToExport.add((IReportConfigurationInfo) item.getData());
				}
			}
		return configsToExport;
		}
	}
