/*
 * Wizard page that lets the user pick one or more zip files and lists their absolute paths in a
 * table. The browse button opens a multi-select file dialog starting at the session import path,
 * stores the chosen paths in m_ImportFilePaths sorted case-insensitively, shows them and
 * revalidates. checkPageComplete and getImportFiles both read that array, so the wizard can import
 * only after a successful pick.
 */
package com.prironix.edp.desktop.rcm.genericwizards;

import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.desktop.rcm.Messages;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;

public class ImportRCWizardPage
	extends WizardPage
	{
	/**
	 * Paired by index with FILE_DESCRIPTIONS: index 0 is zip files, index 1 is all files.
	 */
	public static final String[] FILE_EXTENSIONS = new String[] { "*.zip", "*.*" };
	public static final String[] FILE_DESCRIPTIONS = new String[] {
			Messages.getInstance().getStaticText("ImportRCWizardPage_filedialog_filetypelabel_zip"),
			Messages.getInstance().getStaticText("ImportRCWizardPage_filedialog_filetypelabel_all") };

	public static final String PAGE_NAME = "ImportRCWizardPage";

	private TableViewer m_importPathsTableViewer;
	private Button m_chooseImportFileFileButton;

	/**
	 * Null until the first confirmed dialog. Each new pick replaces the whole set instead of
	 * adding to it.
	 */
	private String[] m_ImportFilePaths = null;

	public ImportRCWizardPage()
		{
		super(PAGE_NAME);
		setTitle(Messages.getInstance().getStaticText("ImportRCWizardPage_wizardpagetitle"));
		setDescription(Messages.getInstance().getStaticText("ImportRCWizardPage_wizardpagedescription"));
		}

	/**
	 * 
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent)
		{
		Composite container = new Composite(parent, SWT.NONE);
		// Two columns: the table on the left and the browse button on the right, with the label
		// above spanning both.
		container.setLayout(new GridLayout(2, false));

		createBrowseImportFileRow(container);

		setControl(container);

		initListener();
		}

	private void createBrowseImportFileRow(Composite container)
		{
		final Label importFileLabel = new Label(container, SWT.NONE);
		importFileLabel.setText(Messages.getInstance().getStaticText("ImportRCWizardPage_label_sourcefile"));
		GridData gdImportFileLabel = new GridData();
		gdImportFileLabel.horizontalSpan = 2;
		importFileLabel.setLayoutData(gdImportFileLabel);

		m_importPathsTableViewer = new TableViewer(container);
		m_importPathsTableViewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		m_importPathsTableViewer.setContentProvider(new ArrayContentProvider());
		m_importPathsTableViewer.setLabelProvider(new LabelProvider()
			{
				public String getText(Object element)
					{
					if (element instanceof String)
						{
						return (String) element;
						}
					return super.getText(element);
					}
			});

		m_chooseImportFileFileButton = new Button(container, SWT.NONE);
		m_chooseImportFileFileButton.setText(Messages.getInstance().getStaticText("ImportRCWizardPage_buttonlabel_choosesourcefile"));
		// Top-aligned so the button stays beside the table's first row.
		m_chooseImportFileFileButton.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false, false));
		}

	private void initListener()
		{
		m_chooseImportFileFileButton.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e)
					{
					FileDialog fd = new FileDialog(getShell(), SWT.MULTI);
					fd.setText(Messages.getInstance().getStaticText("ImportRCWizardPage_filedialogtitle"));
					fd.setFilterExtensions(FILE_EXTENSIONS);
					fd.setFilterNames(FILE_DESCRIPTIONS);
					String strPath = EDPSessionManager.getActiveSession().getImportPath();
					fd.setFilterPath(strPath);
					// open returns the first selected file's path, or null when the dialog is
					// cancelled.
					strPath = fd.open();

					if (strPath != null)
						{
						String[] fileNames = fd.getFileNames();
						m_ImportFilePaths = new String[fileNames.length];
						// The folder of the first chosen file is remembered as the last import
						// location.
						EDPSessionManager.getActiveSession().setLastUsedImportPath(new File(strPath).getParent());
						for (int i = 0; i < fileNames.length; i++ )
							{
							// Multi-select returns bare names relative to the filter path, so each
							// name is joined to that path. For example, folder /in with names
							// b.zip and A.zip gives /in/b.zip and /in/A.zip.
							m_ImportFilePaths[i] = new File(fd.getFilterPath(), fileNames[i]).getAbsolutePath();
							}

						// Case-insensitive order puts /in/A.zip before /in/b.zip.
						Arrays.sort(m_ImportFilePaths, new Comparator<String>()
							{
								@Override
								public int compare(String str1, String str2)
									{
									return str1.compareToIgnoreCase(str2);
									}
							});
						m_importPathsTableViewer.setInput(m_ImportFilePaths);
						}
					// Runs on cancel too, and an earlier selection stays valid then.
					checkPageComplete();
					}
			});
		}

	public boolean checkPageComplete()
		{
		boolean bComplete = false;
		// Complete only when at least one path has been chosen.
		if (m_ImportFilePaths != null && m_ImportFilePaths.length > 0)
			{
			setErrorMessage(null);
			bComplete = true;
			}
		else
			{
			setErrorMessage(Messages.getInstance().getStaticText("ImportRCWizardPage_wizardpagemessage_warninvalidsourcefile"));
			}
		setPageComplete(bComplete);
		return bComplete;
		}

	public List<String> getImportFiles()
		{
		// Returns a fixed-size list view backed by the array. performFinish checks the page first,
		// so the array is set by the time this is called.
		return Arrays.asList(m_ImportFilePaths);
		}
	}
