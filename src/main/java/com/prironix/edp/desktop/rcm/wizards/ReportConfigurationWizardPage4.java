package com.prironix.edp.desktop.rcm.wizards;

import com.prironix.edp.commons.reporting.IParameterProfile;
import com.prironix.edp.commons.reporting.IReportConfiguration;
import com.prironix.edp.commons.reporting.ParameterProfile;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.rcm.Messages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;

/**
 * Class for the page 4 of the report configuration wizard
 */
public class ReportConfigurationWizardPage4 extends WizardPage {

	/* string for the wizard page */
	private static final String WINDOW_TITLE_SUPER = Messages.Wizard_Fourth_page;
	
	/* string for the wizard window */
	private static final String WINDOW_TITLE = Messages.Wizard_Create_a_Report_Configuration + " (4/6) - " + Messages.Parameter_Profiles;          //$NON-NLS-1$
	
	/* string for the window description */
	private static final String WINDOW_DESCRIPTION = Messages.Wizard_Add_Parameters;
	
	/* key label for the table column */
	private static final String LABEL_KEY = Messages.Wizard_Key;
	
	/* value label for the table column */
	private static final String LABEL_VALUE = Messages.Wizard_Value;
	
	/* string for profiles */
	private static final String PROFILES = Messages.Profiles;
	
	/* string for parameters */
	private static final String PARAMETERS = Messages.Parameters;
	
	/* tooltips for the profile buttons */
	private static final String EDIT_PROFILE = Messages.ParameterEditor_editProfile;
	private static final String ADD_PROFILE = Messages.ParameterEditor_addProfile;
	private static final String DUPLICATE_PROFILE = Messages.ParameterEditor_duplicateProfile;
	private static final String DELETE_PROFILE = Messages.ParameterEditor_deleteProfile;
	
	/* tooltips for the parameter buttons */
	private static final String EDIT_PARAMETER = Messages.ParameterEditor_editParameter;
	private static final String ADD_PARAMETER = Messages.ParameterEditor_addParameter;
	private static final String DELETE_PARAMETER = Messages.ParameterEditor_deleteParameter;
	
	/* strings for the item descriptions */
	private static final String ADD = Messages.Add.toLowerCase();
	private static final String DELETE = Messages.Remove.toLowerCase();
	private static final String EDIT = Messages.ReportConfigurationEditor_edit;
	private static final String DUPLICATE = Messages.ReportConfigurationEditor_duplicate;
	
	/* string for the new profile */
	private static final String NEW_PROFILE = Messages.New_profile;
			
	/* regex pattern to check the format of the profile name */
	private final Pattern m_profilNameRegex = Pattern.compile(".*\\s\\(\\d+\\)"); //$NON-NLS-1$
	
	/* button for the edit profile action */
	private Button m_profileEdit;
	
	/* button for the delete profile action */
	private Button m_profileDelete;
	
	/* button for the duplicate profile action */
	private Button m_profileDuplicate;
	
	/* button for the add parameter action */
	private Button m_parameterAdd;
	
	/* button for the delete parameter action */
	private Button m_parameterDelete;
	
	/* button for the edit parameter action */
	private Button m_parameterEdit;
	
	/* table to display the parameters */
	private Table m_parameterTable;
	
	/* the main container */
	private Composite m_container;
	
	/* table viewer for the parameter table */
	private TableViewer m_tableViewer;
	
	/* combo box for the profiles */
	private Combo m_profileCombo;
	
	/* list for the parameter profiles */
	private List<IParameterProfile> m_ParameterProfiles;
	
	/* the currently selected profile used for the parameter table viewer */
	private IParameterProfile m_activeProfile;
	
	/* the selected report configuration */
	private IReportConfiguration m_reportConfiguration;

	/**
	 * Create the wizard page.
	 */
	public ReportConfigurationWizardPage4() {
		super(WINDOW_TITLE_SUPER);
		setTitle(WINDOW_TITLE);
		setDescription(WINDOW_DESCRIPTION);
		// Without a report configuration the page starts with an empty profile list. createControl
		// then creates no default profile.
		m_ParameterProfiles = new ArrayList<IParameterProfile>();
	}

	/**
	 * Create the wizard page.
	 * 
	 * @param reportConfiguration the selected report configuration. This parameter can also be null.
	 */
	public ReportConfigurationWizardPage4(IReportConfiguration reportConfiguration) {
		super(WINDOW_TITLE_SUPER);
		setTitle(WINDOW_TITLE);
		setDescription(WINDOW_DESCRIPTION);
		// With a null configuration, m_reportConfiguration and m_ParameterProfiles both stay null.
		if (reportConfiguration != null) {
			m_reportConfiguration = reportConfiguration;
			m_ParameterProfiles = reportConfiguration.getParameterProfiles();
		}
	}
	
	/**
	 * Get the parameter profiles of the selected report configuration. Used by the wizard.
	 * 
	 * @return the parameter profiles or null if the page was created with a null report configuration
	 */
	public List<IParameterProfile> getParameterProfiles() {
			// Returns the list instance this page adds to and removes from, not a snapshot.
			return m_ParameterProfiles;
    }
	
	/**
	 * Get the table viewer.
	 * 
	 * @return the table viewer
	 */
	public TableViewer getTableViewer() {
		return m_tableViewer;
	}

	/**
	 * Create contents of the wizard.
	 * 
	 * @param parent the parent composite
	 */
	public void createControl(Composite parent) {

		EDPImageRegistry registry = EDPImageRegistry.getInstance();
		
		// Create the container composite.
		m_container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.makeColumnsEqualWidth = false;
		// The grid has five columns. Each label takes the first column, and the combo and the
		// table each span the other four.
		layout.numColumns = 5;
		m_container.setLayout(layout);
		
		// Create label for the profile combo box
		Label profileLabel = new Label(m_container, SWT.NONE);
		profileLabel.setText(PROFILES + ":"); //$NON-NLS-1$

		// Create the combo box and add the existing profiles to it
		m_profileCombo = new Combo(m_container, SWT.READ_ONLY);
		m_profileCombo.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 4, 1));
		updateProfileCombo();
		m_profileCombo.select(0);
		// The listener is added after select(0), so that initial selection never reaches it while
		// m_tableViewer is still null. An index of -1 means nothing is selected: the table is
		// cleared and the page is marked incomplete.
		m_profileCombo.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				int iSelection = m_profileCombo.getSelectionIndex();
				if (iSelection != -1) {
					String strName = m_profileCombo.getItem(iSelection);
					IParameterProfile selectedProfile = null;
					// If several profiles share the ID, the last match wins. If none matches,
					// selectedProfile stays null.
					for (Iterator<IParameterProfile> iterator = m_ParameterProfiles
							.iterator(); iterator.hasNext();) {
						IParameterProfile profile =  iterator.next();
						if (strName.equals(profile.getProfileID())) {
							selectedProfile = profile;
						}
					} 
					
					// Set the active profile and input this profile to the table viewer
					m_activeProfile = selectedProfile;
					m_tableViewer.setInput(selectedProfile.getParams());	
					
					// Enable fields
					updateSelectionAndEnablement();
					setPageComplete(true);
				} else { // If no other profiles exists
					m_activeProfile = null;
					m_tableViewer.setInput(new HashMap<String, String>());
					
					setPageComplete(false);
				}
			}
		});
		
		// create a button to use the same layout as the profile combo box
		Button invisButton = new Button(m_container, SWT.PUSH);
		invisButton.setVisible(false);

		// Create button to add a profile.				
		Button profileAdd = new Button(m_container, SWT.PUSH);
		profileAdd.setToolTipText(ADD_PROFILE);
		profileAdd
				.setImage(registry.getImage("CreateIcon")); //$NON-NLS-1$
		profileAdd.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				
				List<String> existingProfileNames = new Vector<String>();
				for (IParameterProfile profile: m_ParameterProfiles) {
					existingProfileNames.add(profile.getProfileID());
				}
				
				// Open CreateProfileDialog
				CreateProfileDialog dialog = new CreateProfileDialog(Display.getDefault().getActiveShell(), existingProfileNames);
				int dialogReturn = dialog.open();
				
				// Add the new profile to the profile list and reset the
				// profile combo box
				if (dialogReturn == 0) {
					ParameterProfile newProfile = new ParameterProfile(dialog.getProfileName());
					m_ParameterProfiles.add(newProfile);
					updateProfileCombo();
					m_tableViewer.setInput(new HashMap<String, String>());
					// The table is cleared and the new entry selected so that the view matches the
					// new profile, which starts with no parameters.
					m_profileCombo.select(m_profileCombo.indexOf(dialog
							.getProfileName()));
					m_activeProfile = newProfile;
					updateSelectionAndEnablement();
				}
			}
		});

		// Create button to delete a profile
		m_profileDelete = new Button(m_container, SWT.PUSH);
		m_profileDelete.setToolTipText(DELETE_PROFILE);
		m_profileDelete.setImage(registry
				.getImage("DeleteIcon")); //$NON-NLS-1$
		m_profileDelete.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Get selected profile
				int iSelection = m_profileCombo.getSelectionIndex();
				String strSelection = m_profileCombo.getItem(iSelection);
				IParameterProfile profileToDelete = null;
				for (Iterator<IParameterProfile> iterator2 = m_ParameterProfiles
						.iterator(); iterator2.hasNext();) {
					IParameterProfile profile = iterator2.next();
					if (profile.getProfileID().equals(strSelection)) {
						profileToDelete = profile;
					}
				}

				// Remove the selected profile from the profile list and reset
				// the profile combo box
				m_ParameterProfiles.remove(profileToDelete);
				// removeAll inside updateProfileCombo clears the combo selection.
				// updateSelectionAndEnablement below selects the active profile again by its ID.
				updateProfileCombo();

				// Select another profile and input it to the table viewer if available 
				if (m_ParameterProfiles.isEmpty()) {
					m_activeProfile = null;
					m_tableViewer.setInput(new HashMap<String, String>());
				} else if (iSelection == 0) {
					m_activeProfile = m_ParameterProfiles.get(iSelection);
					m_tableViewer.setInput(m_ParameterProfiles.get(
							iSelection).getParams());
				} else {
					m_activeProfile = m_ParameterProfiles.get(iSelection -1);
					m_tableViewer.setInput(m_ParameterProfiles.get(
							iSelection - 1).getParams());
				}
					
				updateSelectionAndEnablement();
			}
		});
		
		//Create Button to duplicate a profile
		m_profileDuplicate = new Button(m_container, SWT.PUSH);
		m_profileDuplicate.setToolTipText(DUPLICATE_PROFILE);
		m_profileDuplicate
				.setImage(registry.getImage("DuplicateIcon")); //$NON-NLS-1$
		m_profileDuplicate.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {

				// get the selected profile
				int iSelection = m_profileCombo.getSelectionIndex();
				String strProfileName = m_profileCombo.getItem(iSelection);
				String strNewProfileName = modifyProfileName(strProfileName, true);

				// create new profile from the duplicated profile 				
				ParameterProfile newProfile = new ParameterProfile(strNewProfileName);
				// The duplicate receives whatever setParams stores for the active profile's
				// parameters.
				newProfile.setParams(m_activeProfile.getParams());
				
				// add the new profile to the profile list and reset the profile
				// combo box
				m_ParameterProfiles.add(newProfile);
				updateProfileCombo();
				
				// select the new profile and input to the table viewer 
				m_activeProfile = newProfile;
				m_tableViewer.setInput(newProfile.getParams());
				
				// deselect the selected row of the parameter table
				m_parameterTable.deselectAll();

				updateSelectionAndEnablement();
			}

			/**
			 * Create a new profile name from the copied profile name. 
			 * 
			 * @param strProfileName name of the profile, from which a string was copied
			 * @param bIsNotUnique true if the name is not unique, else false  
			 * @return the modified profile name
			 */
			private String modifyProfileName(String strProfileName, boolean bIsNotUnique) {
				String strNewProfileName = "ERROR"; //$NON-NLS-1$
				Matcher matcher = m_profilNameRegex.matcher(strProfileName);
				if (matcher.matches()) {
					// iFirst points just past the last "(", so substring(0, iFirst) keeps the
					// prefix including the bracket. The digits in between are replaced by the
					// increased number.
					int iFirst = strProfileName.lastIndexOf("(") + 1; //$NON-NLS-1$
			        int iLast = strProfileName.lastIndexOf(")"); //$NON-NLS-1$
			        String strIncrement = strProfileName.substring(iFirst, iLast); 
			        int iIncrement = Integer.valueOf(strIncrement);
			        iIncrement ++;
			        strNewProfileName = strProfileName.substring(0 , iFirst) + iIncrement + ")"; //$NON-NLS-1$ 
				} else { // if the profile name has no number at the end, then append (2) 
					strNewProfileName = strProfileName + " (2)"; //$NON-NLS-1$
				}
				
				// check if the new profile name already exists in the profile list and modify further if necessary
				bIsNotUnique = checkIfExists(strNewProfileName);
				if(bIsNotUnique){
					strNewProfileName = modifyProfileName(strNewProfileName, true);
				}
				return strNewProfileName;
			}

			/**
			 * Check if the profile name already exists in the profile list. 
			 * 
			 * @param strNewProfileName the profile name to check
			 * @return true if it exists, else false
			 */
			private boolean checkIfExists(String strNewProfileName) {
				// The combo items are rebuilt from m_ParameterProfiles by updateProfileCombo, so
				// checking them is the same as checking every profile ID.
				String[] items = m_profileCombo.getItems();
				for (int i = 0; i < items.length; i++) {
					String strItem = items[i];
					if (strItem.equals(strNewProfileName)) {
						return true;
					}
				}
				return false;
			}
		});

		m_profileEdit = new Button(m_container, SWT.PUSH);
		m_profileEdit.setToolTipText(EDIT_PROFILE);
		m_profileEdit.setImage(registry
				.getImage("actionEditIcon")); //$NON-NLS-1$
		m_profileEdit.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				
				ParameterProfile profileToEdit = null;
				// get the selected profile
				int iSelection = m_profileCombo.getSelectionIndex();
				String strProfileName = m_profileCombo.getItem(iSelection);

				// select the profile to edit
				for (Iterator<IParameterProfile> iterator = m_ParameterProfiles
						.iterator(); iterator.hasNext();) {
					IParameterProfile profile = iterator.next();
					if (profile.getProfileID().equals(strProfileName)) {
						profileToEdit = (ParameterProfile) profile;
					}
				}

				// get all profile names beside the selected profile name in a list. Than create
				// a new CreateProfileDialog and set the input field to the selected profile name
				List<String> existingProfileNames = new Vector<String>();
				for (IParameterProfile profile : m_ParameterProfiles) {
					existingProfileNames.add(profile.getProfileID());
				}
				// The profile's current name is left out of the existing names, so keeping it
				// unchanged is not counted as a clash.
				existingProfileNames.remove(profileToEdit.getProfileID());
				CreateProfileDialog dialog = new CreateProfileDialog(Display
						.getDefault().getActiveShell(), existingProfileNames,
						profileToEdit.getProfileID());
				int dialogReturn = dialog.open();

				// set the new profile name 
				if (dialogReturn == 0) {
					// Renaming changes the ID in place. The combo is then rebuilt, and the renamed
					// entry is selected again through m_activeProfile.
					profileToEdit.setID(dialog.getProfileName());
					updateProfileCombo();
					m_activeProfile = profileToEdit;
					updateSelectionAndEnablement();
				}
			}
		});
		
		// Empty spacer of 10 pixels in height across all five columns, separating the profile area
		// from the parameter area.
		Composite cmp = new Composite(m_container, SWT.NONE);
		GridData cmpData = new GridData();
		cmpData.horizontalSpan = 5;
		cmpData.heightHint = 10;
		cmp.setLayoutData(cmpData);
		
		// Create a label for the parameter table
		Label parameterLabel = new Label(m_container, SWT.NONE);
		parameterLabel.setText(PARAMETERS + ":"); //$NON-NLS-1$
		GridData paraLableData = new GridData();
		paraLableData.verticalAlignment = SWT.TOP;
		paraLableData.verticalIndent = 6;
		parameterLabel.setLayoutData(paraLableData);

		Composite tableComposite = new Composite(m_container, SWT.NONE);
		TableColumnLayout tableLayout = new TableColumnLayout();
		tableComposite.setLayout(tableLayout);
		tableComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				true, 4, 1));

		m_tableViewer = new TableViewer(tableComposite, SWT.FULL_SELECTION
				| SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		
		// Create the first table column
		TableViewerColumn colKey = new TableViewerColumn(m_tableViewer,
				SWT.NONE);
		colKey.getColumn().setWidth(300);
		colKey.getColumn().setText(LABEL_KEY);
		colKey.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				Parameter parameter = (Parameter) element;
				return parameter.getKey();
			}
		});

		// Create the second table column 
		TableViewerColumn colLabel = new TableViewerColumn(m_tableViewer,
				SWT.NONE);
		colLabel.getColumn().setWidth(300);
		colLabel.getColumn().setText(LABEL_VALUE);
		colLabel.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				Parameter parameter = (Parameter) element;
				return parameter.getValue();
			}
		});

		// Set the layout data for the table columns
		tableLayout.setColumnData(colKey.getColumn(), new ColumnWeightData(50));
		tableLayout.setColumnData(colLabel.getColumn(), new ColumnWeightData(
				50));

		// Create the parameter table
		m_parameterTable = m_tableViewer.getTable();
		m_parameterTable.setHeaderVisible(true);
		m_parameterTable.setLinesVisible(false);

		// Set the content provider for the table viewer 
		m_tableViewer.setContentProvider(new ParametersContentProvider());
		m_tableViewer.setInput(new HashMap<String, String>());

		GridData gridData = new GridData();
		gridData.verticalAlignment = GridData.FILL;
		gridData.horizontalSpan = 3;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		m_tableViewer.getControl().setLayoutData(gridData);
		
		// Create a button to keep the column layout of the parameter buttons
		Button invisButt2 = new Button(m_container, SWT.PUSH);
		invisButt2.setVisible(false);
		
		// Create button to add a parameter.
		m_parameterAdd = new Button(m_container, SWT.PUSH);
		m_parameterAdd.setToolTipText(ADD_PARAMETER);
		m_parameterAdd.setImage(registry
				.getImage("CreateIcon")); //$NON-NLS-1$
		m_parameterAdd.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// get the parameter keys from the active profile and creat a new ParameterEditorDialog with these keys
				ParameterEditorDialog dialog = new ParameterEditorDialog(
						getShell(), m_activeProfile.getParams().keySet());
				int dialogReturn = dialog.open();

				// create a new parameter and update the parameter table 
				if (dialogReturn == 0) {
					
					m_activeProfile.addParameter(dialog.getParameterKey(),
							dialog.getParameterValue());
					updateParameters();
					updateSelectionAndEnablement();
				}
			}
		});
		
		// Create button to delete a parameter.
		m_parameterDelete = new Button(m_container, SWT.PUSH);
		m_parameterDelete.setToolTipText(DELETE_PARAMETER);
		m_parameterDelete.setImage(registry
				.getImage("DeleteIcon")); //$NON-NLS-1$
		m_parameterDelete.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				
				// remove the selected parameter from the active profile and update the parameter table
				m_activeProfile.removeParameter(m_parameterTable.getSelection()[0].getText());
				updateParameters();
				updateSelectionAndEnablement();
			}
		});	
		
		m_parameterEdit = new Button(m_container, SWT.PUSH);
		m_parameterEdit.setToolTipText(EDIT_PARAMETER);
		m_parameterEdit.setImage(registry
				.getImage("actionEditIcon")); //$NON-NLS-1$
		m_parameterEdit.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// get the selected parameter
				int iSelection = m_parameterTable.getSelectionIndex();
				Parameter param = (Parameter) m_tableViewer.getElementAt(iSelection);

				// create a new ParameterEditorDialog
				ParameterEditorDialog dialog = new ParameterEditorDialog(getShell(),
						param.getKey(), param.getValue()); 
				int dialogReturn = dialog.open();
				if (dialogReturn == 0) { 
					// remove the parameter 
					m_activeProfile.removeParameter(param.getKey());
					// create the new parameter and update the parameter table 
					m_activeProfile.addParameter(dialog.getParameterKey(),
							dialog.getParameterValue());
					updateParameters();
					updateSelectionAndEnablement();
				}
			}
		});

		// Get the current report configuration  
		if (m_reportConfiguration != null) {
			/* 
			 * If available get all parameter profiles, update the profile combo box
			 * and select the first one
			 */
			if (!m_reportConfiguration
					.getParameterProfiles().isEmpty()) {
				updateProfileCombo();
				m_profileCombo.select(0);
				m_activeProfile = m_ParameterProfiles.get(0);
				m_tableViewer.setInput(m_activeProfile.getParams());
			} else { // If no parameter profiles are available, create a new one 
				ParameterProfile newProfile = new ParameterProfile(NEW_PROFILE);
				m_ParameterProfiles.add(newProfile);
				updateProfileCombo();
				m_tableViewer.setInput(new HashMap<String, String>());
				m_profileCombo.select(m_profileCombo
						.indexOf(NEW_PROFILE));
				m_activeProfile = newProfile;
			}
		}
		setControl(m_container);
		updateSelectionAndEnablement();
		// The page counts as complete only while some profile is selected in the combo.
		setPageComplete(m_profileCombo.getSelectionIndex() != -1);
	}
	
	/**
	 * Update the buttons according to the selection on the current page.
	 */
	private void updateSelectionAndEnablement() {
		if (m_activeProfile != null) {
			m_profileCombo.select(m_profileCombo.indexOf(m_activeProfile.getProfileID()));
			
			// Selects the first parameter row when the profile has parameters and no row is
			// selected yet. This ensures the delete and edit buttons are enabled whenever there is
			// a row to act on.
			if (!m_activeProfile.getParams().isEmpty()
					&& m_tableViewer.getSelection().isEmpty()) {
				m_tableViewer.getTable().setSelection(0);
			}
			
			// enable the buttons
			m_profileCombo.setEnabled(true);
			m_profileDelete.setEnabled(true);
			m_profileDuplicate.setEnabled(true);
			m_profileEdit.setEnabled(true);
			
			// Delete and edit need a selected row, because their handlers read the current table
			// selection. Add needs only an active profile.
			if (m_tableViewer.getSelection().isEmpty()) {
				m_parameterAdd.setEnabled(true);
				m_parameterDelete.setEnabled(false);
				m_parameterEdit.setEnabled(false);
			} else {
				m_parameterAdd.setEnabled(true);
				m_parameterDelete.setEnabled(true);
				m_parameterEdit.setEnabled(true);
			}

		} else { // disable the buttons 
			m_profileCombo.setEnabled(false);
			m_profileDelete.setEnabled(false);
			m_profileDuplicate.setEnabled(false);
			m_profileEdit.setEnabled(false);
			m_parameterAdd.setEnabled(false);
			m_parameterDelete.setEnabled(false);
			m_parameterEdit.setEnabled(false);
		}
	}

	/**
	 * Input the parameters to the table viewer.
	 */
	private void updateParameters() {
		m_tableViewer.setInput(m_activeProfile.getParams());
	}

	/**
	 * Update the profile combo box entries.
	 */
	private void updateProfileCombo() {
		m_profileCombo.removeAll();
		if (m_ParameterProfiles == null) {
			return;
		}
		for (Iterator<IParameterProfile> iterator = m_ParameterProfiles
				.iterator(); iterator.hasNext();) {
			IParameterProfile profile = iterator.next();
			m_profileCombo.add(profile.getProfileID());
		}
	}

	/**
	 * Class for the parameter table content provider
	 */
	private class ParametersContentProvider implements
	IStructuredContentProvider {

		/*
		 * Method to return all elements of the parameter table in a sorted array. 
		 * 
		 * @param input the table as Map<String, String> 
		 * @return a sorted array with all entries of the table
		 */
		public Object[] getElements(Object input) {
			// The input must be a Map<String, String>. The page therefore passes an empty HashMap,
			// never null, whenever no profile is shown. A null input would fail on the cast or the
			// iteration.
			Map<String, String> inputMap = (Map<String, String>) input;
			SortedSet<Parameter> sorted = new TreeSet<Parameter>();
			for (Map.Entry<String, String> curEntry : inputMap
					.entrySet()) {
				sorted.add(new Parameter(curEntry.getKey(), curEntry.getValue()));
			}
			return sorted.toArray();
		}

		public void dispose() {
			
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			
		}
	}
	
	/**
	 * Private class to provide key-value pairs.
	 *
	 */
	private class Parameter implements Comparable<Parameter> {

		/* string value of the key */
		String m_strKey;
		
		/* string value of the value */
		String m_strValue;
		
		/* constructor */
		private Parameter(String strKey, String strValue) {
			m_strKey = strKey;
			m_strValue = strValue;
		}

		/**
		 * Get the string value of the key.
		 * 
		 * @return the string value of the key
		 */
		public String getKey() {
			return m_strKey;
		}

		/**
		 * Get the string value of the value.
		 * 
		 * @return the string value of the value
		 */
		public String getValue() {
			return m_strValue;
		}
		
		/*
		 * Implementation of the Comparable interface. Every paramter(key-value) is 
		 * unique. Compares the keys and than the values if the keys are equal. 
		 * 
		 * @param otherParam the other parameter to compare with
		 * @return a negative integer, zero, or a positive integer as this object
		 * is less than, equal to, or greater than the specified parameter.
		 * @see java.lang.Comparable#compareTo(java.lang.Object)
		 */
		public int compareTo(Parameter otherParam) {
			// Keys are compared without regard to case, then with case, then values. The TreeSet in
			// getElements drops elements that compare as equal, so keys that differ only in case
			// are kept as separate rows.
			int iCompareKey = m_strKey.compareToIgnoreCase(otherParam.getKey());
			if (iCompareKey == 0) {
				iCompareKey = m_strKey.compareTo(otherParam.getKey());
			}
			int iCompleteCompare;
			if (iCompareKey == 0){
				iCompleteCompare = m_strValue.compareToIgnoreCase(otherParam.getValue());
			} else {
				iCompleteCompare = iCompareKey;
			}
			return iCompleteCompare;
		}
	}
}
