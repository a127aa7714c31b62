/*
 * Maintains the named parameter profiles of a report configuration inside a wizard page. A
 * read-only combo picks the active profile, and buttons add, delete, duplicate and rename
 * profiles. A two-column tree widget lists the active profile's key/value pairs, with buttons to
 * add, delete and edit them. Every change goes straight into the profile list taken from the
 * configuration in the constructor. Each handler changes the list or m_activeProfile, then calls
 * updateProfileCombo, updateParameters and updateSelectionAndEnablement to rebuild the combo and
 * table and reset button states. createControl must run before any handler or persistViewSettings,
 * because it creates the widgets they use.
 */
package com.prironix.edp.desktop.rcm.wizards;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.ctw.ComfortTreeWidget;
import com.prironix.commons.ui.ctw.ICTWFilterDefinition;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.commons.ui.ctw.impl.AbstractCTWInput;
import com.prironix.commons.ui.ctw.impl.CTWColumnDefinition;
import com.prironix.edp.commons.reporting.IParameterProfile;
import com.prironix.edp.commons.reporting.IReportConfiguration;
import com.prironix.edp.commons.reporting.ParameterProfile;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.rcm.Messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

public class ReportConfigurationWizardPageParameter extends WizardPage
{

	/**
	 * Key/value pair used only to sort the table rows; ParametersCTWInput feeds instances into a
	 * TreeSet, so compareTo decides both the row order and which entries count as equal.
	 */
	private class Parameter implements Comparable<Parameter>
	{

		String m_strKey;
		String m_strValue;

		private Parameter(String strKey, String strValue)
		{
			m_strKey = strKey;
			m_strValue = strValue;
		}

		public String getKey()
		{
			return m_strKey;
		}

		public String getValue()
		{
			return m_strValue;
		}

		/**
		 * Orders case-insensitively by key, then case-insensitively by value, then
		 * case-sensitively by key; e.g. ("a","x") sorts before ("B","x"), and ("A","x") before
		 * ("a","x") only through the last step.
		 */
		@Override
		public int compareTo(Parameter otherParam)
		{
			int iCompareKey = m_strKey.compareToIgnoreCase(otherParam.getKey());

			int iCompleteCompare;

			if (iCompareKey == 0)
			{
				iCompleteCompare = m_strValue.compareToIgnoreCase(otherParam
						.getValue());
				if (iCompleteCompare == 0)
				{
					// The case-sensitive tie-break keeps keys that differ only in case, such as
					// "a" and "A" with equal values, as separate entries, since a TreeSet drops
					// any element that compares as 0.
					iCompleteCompare = m_strKey.compareTo(otherParam.getKey());
				}
			}
			else
			{
				iCompleteCompare = iCompareKey;
			}

			return iCompleteCompare;
		}
	}

	/** The name of this page. */
	private static final String WINDOW_TITLE_SUPER = Messages.getInstance()
			.getStaticText("Wizard_Fourth_page");

	/** The Title-Text for this page. */
	private static final String WINDOW_TITLE = Messages.getInstance()
			.getStaticText("Wizard_Create_a_Report_Configuration") + " (4/6) - "
			+ Messages.getInstance().getStaticText("Parameter_Profiles");

	/** The Description-Text for this page. */
	private static final String WINDOW_DESCRIPTION = Messages.getInstance()
			.getStaticText("Wizard_Add_Parameters");

	/** Column header for the parameter key. */
	private static final String LABEL_KEY = Messages.getInstance()
			.getStaticText("Wizard_Key");

	/** Column header for the parameter value. */
	private static final String LABEL_VALUE = Messages.getInstance()
			.getStaticText("Wizard_Value");

	private static final String PROFILES = Messages.getInstance()
			.getStaticText("Profiles");

	private static final String PARAMETERS = Messages.getInstance()
			.getStaticText("Parameters");

	private static final String EDIT_PROFILE = Messages.getInstance()
			.getStaticText("ParameterEditor_editProfile");

	private static final String ADD_PROFILE = Messages.getInstance()
			.getStaticText("ParameterEditor_addProfile");

	private static final String DUPLICATE_PROFILE = Messages.getInstance()
			.getStaticText("ParameterEditor_duplicateProfile");

	private static final String DELETE_PROFILE = Messages.getInstance()
			.getStaticText("ParameterEditor_deleteProfile");

	private static final String EDIT_PARAMETER = Messages.getInstance()
			.getStaticText("ParameterEditor_editParameter");

	private static final String ADD_PARAMETER = Messages.getInstance()
			.getStaticText("ParameterEditor_addParameter");

	private static final String DELETE_PARAMETER = Messages.getInstance()
			.getStaticText("ParameterEditor_deleteParameter");

	private static final String NEW_PROFILE = Messages.getInstance()
			.getStaticText("New_profile");

	/**
	 * Key under which the tree widget's column settings are restored in createControl and saved in
	 * persistViewSettings; the two column ids below are shared by the column definitions and
	 * ParametersCTWNode.getStringValue.
	 */
	private static final String VIEW_SETTINGS_CTW_KEY = "ParametersCTW";
	private static final String KEY_COLUMN = "KeyColumn";
	private static final String VALUE_COLUMN = "ValueColumn";

	/** pattern of profile names ending with a number in brackets, e.g. "Name (2)" */
	private final Pattern m_profilNameRegex = Pattern.compile(".*\\s\\(\\d+\\)");
	/** button: edit the selected profile */
	private Button m_profileEdit;
	/** button: delete the selected profile */
	private Button m_profileDelete;
	/** button: duplicate the selected profile */
	private Button m_profileDuplicate;
	/**
	 * Parameter buttons; add needs an active profile, while delete and edit also need a selected
	 * table row (see updateSelectionAndEnablement).
	 */
	private Button m_parameterAdd;
	private Button m_parameterDelete;
	private Button m_parameterEdit;
	/** Main-Container */
	private Composite m_container;
	/** the user-interface input widget */
	private ParametersComfortTreeWidget m_parametersCTW;
	/**
	 * Items are the profile IDs in list order; handlers map the selected text back to a profile by
	 * comparing IDs.
	 */
	private Combo m_profileCombo;

	/**
	 * The report configuration's own list, edited in place by every profile handler.
	 */
	private final List<IParameterProfile> m_ParameterProfiles;
	/**
	 * Profile whose parameters fill the table; null only after the last profile is deleted, which
	 * disables every control.
	 */
	private IParameterProfile m_activeProfile;

	/**
	 * True shows the existing profiles; false appends a new default profile when the controls are
	 * created.
	 */
	private final boolean m_bEditMode;

	private final ISsyViewSettings m_ViewSettings;

	/** Constructor. */
	public ReportConfigurationWizardPageParameter(
			final IReportConfiguration reportConfiguration,
			final boolean bEditMode,
			final ISsyViewSettings viewSettings)
	{
		super(WINDOW_TITLE_SUPER);
		this.setTitle(WINDOW_TITLE);
		this.setDescription(WINDOW_DESCRIPTION);

		// We are modifying the List retreived from the reportConfiguration.
		m_ParameterProfiles = reportConfiguration.getParameterProfiles();
		m_bEditMode = bEditMode;
		m_ViewSettings = viewSettings;
	}

	/**
	 * Returns the same list instance the page edits, not a copy.
	 */
	public List<IParameterProfile> getParameterProfiles()
	{
		return m_ParameterProfiles;
	}

	/**
	 * Saves the tree widget's settings under the key used by restoreViewSettings; valid only after
	 * createControl has built the widget.
	 */
	public void persistViewSettings()
	{
		m_parametersCTW.persistViewSettings(m_ViewSettings,
				VIEW_SETTINGS_CTW_KEY);
	}

	@Override
	public void createControl(final Composite parent)
	{
		final EDPImageRegistry registry = EDPImageRegistry.getInstance();
		m_container = new Composite(parent, SWT.NONE);
		final GridLayout layout = new GridLayout();
		layout.makeColumnsEqualWidth = false;
		// Five columns: label plus combo spanning 4; hidden button plus four profile buttons; a
		// full-width spacer; label plus table spanning 4; hidden button plus three parameter
		// buttons.
		layout.numColumns = 5;
		m_container.setLayout(layout);

		final Label profileLabel = new Label(m_container, SWT.None);
		profileLabel.setText(PROFILES + ":");

		m_profileCombo = new Combo(m_container, SWT.READ_ONLY);
		m_profileCombo.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true,
				false, 4, 1));
		m_profileCombo.addSelectionListener(new SelectionAdapter()
		{

			@Override
			public void widgetSelected(final SelectionEvent e)
			{
				final int iSelection = m_profileCombo.getSelectionIndex();
				final String strName = m_profileCombo
						.getItem(iSelection);
				IParameterProfile selectedProfile = null;
				// Keeps the last profile whose ID equals the selected text; with no match the
				// active profile becomes null and all controls are disabled.
				for (final IParameterProfile profile : m_ParameterProfiles)
				{
					if (strName.equals(profile.getProfileID()))
					{
						selectedProfile = profile;
					}
				}
				m_activeProfile = selectedProfile;
				updateParameters();
				updateSelectionAndEnablement();
			}
		});

		// create invisible button to help with custom layout
		final Button invisButton = new Button(m_container, SWT.PUSH);
		// Fills the first column so the profile buttons line up under the combo rather than under
		// the label.
		invisButton.setVisible(false);

		final Button profileAdd = new Button(m_container, SWT.PUSH);
		profileAdd.setToolTipText(ADD_PROFILE);
		profileAdd.setImage(registry.getImage("CreateIcon"));

		profileAdd.addListener(SWT.Selection, new Listener()
		{
			@Override
			public void handleEvent(final Event event)
			{
				// Names already in use, handed to the dialog together with the dialog's own shell.
				final List<String> existingProfileNames = new ArrayList<String>();

				for (final IParameterProfile profile : m_ParameterProfiles)
				{
					existingProfileNames.add(profile.getProfileID());
				}

				final CreateProfileDialog dialog = new CreateProfileDialog(Display.getDefault().getActiveShell(),
						existingProfileNames);

				if (dialog.open() == Window.OK)
				{
					final ParameterProfile newProfile = new ParameterProfile(dialog.getProfileName());
					m_ParameterProfiles.add(newProfile);
					// The combo is rebuilt before the new profile becomes active so
					// updateSelectionAndEnablement can find its ID with indexOf.
					updateProfileCombo();
					m_activeProfile = newProfile;
					updateParameters();
					updateSelectionAndEnablement();
					// Restores completion, which the delete handler clears when the last profile
					// is removed.
					setPageComplete(true);
				}
			}
		});

		m_profileDelete = new Button(m_container, SWT.PUSH);
		m_profileDelete.setToolTipText(DELETE_PROFILE);
		m_profileDelete.setImage(registry.getImage("DeleteIcon"));
		m_profileDelete.addListener(SWT.Selection, new Listener()
		{
			@Override
			public void handleEvent(final Event event)
			{
				final int iSelection = m_profileCombo.getSelectionIndex();
				final String strSelection = m_profileCombo
						.getItem(iSelection);
				IParameterProfile profileToDelete = null;

				for (final IParameterProfile profile : m_ParameterProfiles)
				{
					if (profile.getProfileID().equals(strSelection))
					{
						profileToDelete = profile;
					}
				}
				// Removes by reference the profile whose ID matched; the combo is then rebuilt
				// from the shortened list.
				m_ParameterProfiles.remove(profileToDelete);
				updateProfileCombo();

				// With no profiles left there is nothing to show, so the page reports incomplete
				// and updateSelectionAndEnablement disables every control.
				if (m_ParameterProfiles.isEmpty())
				{
					m_activeProfile = null;
					setPageComplete(false);
				}
				else
				{
					// Picks a neighbour from the old index; e.g. deleting index 2 of 4 leaves size
					// 3, 3 + 1 < 2 is false, so index 1 becomes active; deleting index 0 gives
					// Math.max(0, -1) = 0, the new first entry.
					if (m_ParameterProfiles.size() + 1 < iSelection)
					{
						m_activeProfile = m_ParameterProfiles.get(iSelection);
					}
					else
					{
						m_activeProfile = m_ParameterProfiles.get(Math.max(0,
								iSelection - 1));
					}
				}

				updateParameters();
				updateSelectionAndEnablement();
			}
		});

		m_profileDuplicate = new Button(m_container, SWT.PUSH);
		m_profileDuplicate.setToolTipText(DUPLICATE_PROFILE);
		m_profileDuplicate.setImage(registry
				.getImage("DuplicateIcon"));
		m_profileDuplicate.addListener(SWT.Selection, new Listener()
		{
			@Override
			public void handleEvent(final Event event)
			{
				// The name comes from the combo while the parameters come from m_activeProfile;
				// both refer to the same profile because updateSelectionAndEnablement keeps the
				// combo on the active profile.
				final int iSelection = m_profileCombo.getSelectionIndex();
				final String strProfileName = m_profileCombo
						.getItem(iSelection);
				final String strNewProfileName = modifyProfileName(strProfileName, true);

				final ParameterProfile newProfile = new ParameterProfile(strNewProfileName);
				// Gives the new profile the active profile's parameter map.
				newProfile.setParams(m_activeProfile
						.getParams());
				m_ParameterProfiles.add(newProfile);
				updateProfileCombo();
				m_activeProfile = newProfile;
				updateParameters();
				updateSelectionAndEnablement();
			}

			// Builds an unused name by counting up a trailing "(n)"; e.g. "Report" becomes "Report
			// (2)", and if that exists the recursion turns it into "Report (3)". The boolean
			// argument is overwritten before it is read.
			private String modifyProfileName(final String strProfileName, boolean bIsNotUnique)
			{
				String strNewProfileName = "ERROR";

				final Matcher m = m_profilNameRegex.matcher(strProfileName);

				// The pattern needs whitespace before the bracket, so "Report(2)" does not match
				// and becomes "Report(2) (2)".
				if (m.matches())
				{
					// Keeps everything up to and including the last "(" and appends the
					// incremented number; "Report (9)" yields "Report (10)". Digits beyond the int
					// range make Integer.valueOf throw NumberFormatException.
					final int iFirst = strProfileName.lastIndexOf("(") + 1;
					final int iLast = strProfileName.lastIndexOf(")");
					final String strIncrement = strProfileName.substring(iFirst, iLast);
					int iIncrement = Integer.valueOf(strIncrement);
					iIncrement++;
					strNewProfileName = strProfileName.substring(0, iFirst) + iIncrement + ")";
				}
				else
				{
					strNewProfileName = strProfileName + " (2)";
				}

				bIsNotUnique = checkIfExists(strNewProfileName);
				if (bIsNotUnique)
				{
					strNewProfileName = modifyProfileName(strNewProfileName, true);
				}

				return strNewProfileName;
			}

			// Checks against the combo items, which updateProfileCombo keeps equal to the profile
			// IDs; the match is exact and case-sensitive.
			private boolean checkIfExists(final String strNewProfileName)
			{
				final String[] items = m_profileCombo.getItems();

				for (int i = 0; i < items.length; i++)
				{
					final String strItem = items[i];
					if (strItem.equals(strNewProfileName)) { return true; }
				}

				return false;
			}
		});

		m_profileEdit = new Button(m_container, SWT.PUSH);
		m_profileEdit.setToolTipText(EDIT_PROFILE);
		m_profileEdit.setImage(registry
				.getImage("actionEditIcon"));
		m_profileEdit.addListener(SWT.Selection, new Listener()
		{
			@Override
			public void handleEvent(final Event event)
			{
				ParameterProfile profileToEdit = null;
				final int iSelection = m_profileCombo
						.getSelectionIndex();
				final String strProfileName = m_profileCombo
						.getItem(iSelection);

				for (final IParameterProfile profile : m_ParameterProfiles)
				{
					if (profile.getProfileID().equals(strProfileName))
					{
						// The cast is needed because setID, used below to rename, is called on
						// ParameterProfile rather than IParameterProfile.
						profileToEdit = (ParameterProfile) profile;
					}
				}

				final List<String> existingProfileNames = new Vector<String>();

				for (final IParameterProfile profile : m_ParameterProfiles)
				{
					existingProfileNames.add(profile.getProfileID());
				}

				// Drops the profile's own name so that keeping the current name does not count as
				// taken.
				existingProfileNames.remove(profileToEdit.getProfileID());

				final CreateProfileDialog dialog = new CreateProfileDialog(Display.getDefault()
						.getActiveShell(),
						existingProfileNames, profileToEdit.getProfileID());

				if (dialog.open() == Window.OK)
				{
					// Renames in place; rebuilding the combo and then reselecting by the new ID
					// keeps the renamed entry selected.
					profileToEdit.setID(dialog.getProfileName());
					updateProfileCombo();
					updateSelectionAndEnablement();
				}
			}
		});

		// Add space
		final Composite cmp = new Composite(m_container, SWT.NONE);
		// Empty 10-pixel strip across all five columns separating the profile row from the
		// parameter table.
		final GridData cmpData = new GridData();
		cmpData.horizontalSpan = 5;
		cmpData.heightHint = 10;
		cmp.setLayoutData(cmpData);

		final Label parameterLabel = new Label(m_container, SWT.None);
		parameterLabel.setText(PARAMETERS + ":");
		final GridData paraLableData = new GridData();
		paraLableData.verticalAlignment = SWT.TOP;
		paraLableData.verticalIndent = 6; // To go along with buttons
		parameterLabel.setLayoutData(paraLableData);

		m_parametersCTW = new ParametersComfortTreeWidget(m_container);
		// Equal weights of 50 split the table width evenly between key and value.
		m_parametersCTW.addColumn(new CTWColumnDefinition(KEY_COLUMN,
				LABEL_KEY, new ColumnWeightData(50)));
		m_parametersCTW.addColumn(new CTWColumnDefinition(VALUE_COLUMN,
				LABEL_VALUE, new ColumnWeightData(50)));

		m_parametersCTW.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				true, 4, 1));

		// Restored after both columns are added so saved column settings have columns to apply to.
		m_parametersCTW.restoreViewSettings(m_ViewSettings,
				VIEW_SETTINGS_CTW_KEY);

		// create invisible button to help with custom layout
		final Button invisButt2 = new Button(m_container, SWT.PUSH);
		invisButt2.setVisible(false);

		m_parameterAdd = new Button(m_container, SWT.PUSH);
		m_parameterAdd.setToolTipText(ADD_PARAMETER);
		m_parameterAdd.setImage(registry.getImage("CreateIcon"));
		m_parameterAdd.addListener(SWT.Selection, new Listener()
		{
			@Override
			public void handleEvent(final Event event)
			{
				// The active profile's current keys are passed to the dialog; the button is
				// disabled while m_activeProfile is null.
				final ParameterEditorDialog dialog = new ParameterEditorDialog(getShell(),
						m_activeProfile.getParams().keySet());

				if (dialog.open() == Window.OK)
				{
					m_activeProfile.addParameter(dialog
							.getParameterKey(), dialog.getParameterValue());
					updateParameters();
					updateSelectionAndEnablement();
				}
			}
		});

		m_parameterDelete = new Button(m_container, SWT.PUSH);
		m_parameterDelete.setToolTipText(DELETE_PARAMETER);
		m_parameterDelete.setImage(registry
				.getImage("DeleteIcon"));
		m_parameterDelete.addListener(SWT.Selection, new Listener()
		{
			@Override
			public void handleEvent(final Event event)
			{
				final ICTWNode selection = m_parametersCTW.getSelection();

				// Skips the removal when nothing is selected or the selection is some other node
				// type.
				if (selection instanceof ParametersCTWNode)
				{
					m_activeProfile.removeParameter(((ParametersCTWNode) selection).getParameter().getKey());
					updateParameters();
					updateSelectionAndEnablement();
				}
			}
		});
		m_parameterEdit = new Button(m_container, SWT.PUSH);
		m_parameterEdit.setToolTipText(EDIT_PARAMETER);
		m_parameterEdit.setImage(registry
				.getImage("actionEditIcon"));

		m_parameterEdit.addListener(SWT.Selection, new Listener()
		{
			@Override
			public void handleEvent(final Event event)
			{
				final ICTWNode selection = m_parametersCTW.getSelection();

				if (selection instanceof ParametersCTWNode)
				{
					final Parameter param = ((ParametersCTWNode) selection).getParameter();
					// Copies the key set and removes the edited key, so the profile's own map is
					// untouched and keeping the same key is not seen as a clash.
					final Set<String> keySet = new HashSet<String>(m_activeProfile
							.getParams().keySet());
					keySet.remove(param.getKey());
					final ParameterEditorDialog dialog = new ParameterEditorDialog(getShell(),
							param.getKey(), param.getValue(), keySet);

					if (dialog.open() == Window.OK)
					{
						// Removing before adding means a changed key leaves no entry under the old
						// key; an unchanged key just gets the new value.
						m_activeProfile.removeParameter(param.getKey());
						m_activeProfile.addParameter(dialog
								.getParameterKey(), dialog.getParameterValue());
						updateParameters();
					}
				}
			}
		});

		// In edit mode the list must hold at least one profile, because get(0) is called below.
		if (m_bEditMode)
		{
			updateProfileCombo();
			m_profileCombo.select(0);
		}
		else
		{
			final ParameterProfile newProfile = new ParameterProfile(NEW_PROFILE);
			m_ParameterProfiles.add(newProfile);
			updateProfileCombo();
			m_profileCombo.select(m_profileCombo
					.indexOf(NEW_PROFILE));
		}
		updateProfileCombo();
		// The first profile in the list becomes active; updateSelectionAndEnablement then moves
		// the combo selection to its ID, overriding the selection made above.
		m_activeProfile = m_ParameterProfiles.get(0);
		updateParameters();
		updateSelectionAndEnablement();
		this.setControl(m_container);
		setPageComplete(true);
	}

	/**
	 * Reselects the active profile's ID in the combo (indexOf gives the first item with that text)
	 * and sets each button's enabled state from whether a profile is active and a table row is
	 * selected.
	 */
	private void updateSelectionAndEnablement()
	{
		if (m_activeProfile != null)
		{
			m_profileCombo.select(m_profileCombo
					.indexOf(m_activeProfile.getProfileID()));
			m_profileCombo.setEnabled(true);
			m_profileDelete.setEnabled(true);
			m_profileDuplicate.setEnabled(true);
			m_profileEdit.setEnabled(true);

			if (m_parametersCTW.getSelection() == null)
			{
				m_parameterAdd.setEnabled(true);
				m_parameterDelete.setEnabled(false);
				m_parameterEdit.setEnabled(false);
			}
			else
			{
				m_parameterAdd.setEnabled(true);
				m_parameterDelete.setEnabled(true);
				m_parameterEdit.setEnabled(true);
			}
		}
		else
		{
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
	 * Shows the parameters of the active profile in the parameter table.
	 */
	private void updateParameters()
	{
		// With no active profile an empty map is shown, which clears the table.
		if (m_activeProfile != null)
		{
			m_parametersCTW
					.setInput(new ParametersCTWInput(m_activeProfile
							.getParams()));
		}
		else
		{
			m_parametersCTW
					.setInput(new ParametersCTWInput(new HashMap<String, String>()));
		}
	}

	private void updateProfileCombo()
	{
		// Clearing the items also clears the selection, so callers reselect through
		// updateSelectionAndEnablement.
		m_profileCombo.removeAll();

		for (final IParameterProfile profile : m_ParameterProfiles)
		{
			m_profileCombo.add(profile.getProfileID());
		}
	}

	/**
	 * Tree widget whose selection changes re-run updateSelectionAndEnablement, so the parameter
	 * buttons follow the row selection; rows use full-width selection with border and both scroll
	 * bars.
	 */
	private final class ParametersComfortTreeWidget extends ComfortTreeWidget
	{

		private ParametersComfortTreeWidget(final Composite cmp)
		{
			super(cmp, SWT.NONE, null, false, null, "ReportConfigurationWizardPageParameter");
		}

		@Override
		protected void handleCustomSelectionChange(final SelectionChangedEvent e)
		{
			updateSelectionAndEnablement();
		}

		@Override
		protected int getTreeStyle()
		{
			return SWT.FULL_SELECTION | SWT.BORDER
					| SWT.V_SCROLL | SWT.H_SCROLL;
		}
	}

	/**
	 * Converts a parameter map into row nodes, going through a TreeSet so the rows appear in
	 * Parameter.compareTo order; the node list is exposed read-only.
	 */
	private final class ParametersCTWInput extends AbstractCTWInput
	{

		private final List<ParametersCTWNode> m_rootNodes = new ArrayList<ParametersCTWNode>();

		private ParametersCTWInput(final Map<String, String> parameters)
		{
			final Set<Parameter> sortedParams = new TreeSet<Parameter>();

			for (final Map.Entry<String, String> entry : parameters.entrySet())
			{
				sortedParams.add(new Parameter(entry.getKey(), entry.getValue()));
			}

			for (final Parameter parameter : sortedParams)
			{
				m_rootNodes.add(new ParametersCTWNode(parameter));
			}
		}

		@Override
		public List<? extends ICTWNode> getRootNodes()
		{
			return Collections.unmodifiableList(m_rootNodes);
		}
	}

	/**
	 * Flat row of the parameter table: no parent, no children, no image or tooltip, and it passes
	 * every filter.
	 */
	private static final class ParametersCTWNode implements ICTWNode
	{

		private final Parameter m_parameter;

		private ParametersCTWNode(final Parameter parameter)
		{
			m_parameter = parameter;
		}

		private Parameter getParameter()
		{
			return m_parameter;
		}

		@Override
		public String getStringValue(final String strColumn)
		{
			// Text is chosen by column id; any id other than the two columns gets an empty string.
			if (strColumn.equals(KEY_COLUMN))
			{
				return m_parameter.getKey();
			}
			else
			{
				if (strColumn.equals(VALUE_COLUMN)) { return m_parameter.getValue(); }
			}

			return "";
		}

		@Override
		public Image getImage(final String strColumn)
		{
			return null;
		}

		@Override
		public ICTWNode getParent()
		{
			return null;
		}

		@Override
		public List<? extends ICTWNode> getChildren()
		{
			return Collections.emptyList();
		}

		@Override
		public boolean matchesFilterDefinition(final ICTWFilterDefinition filterDefinition)
		{
			return true;
		}

		@Override
		public String getTooltip(final String strColumn)
		{
			return null;
		}
	}
}
