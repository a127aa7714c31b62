/*
 * Shows a multi-selection table of identifier namespaces that the data type does not already have,
 * so the user can pick some to add. The constructor only stores the presenter and the view
 * settings. createControl builds the tree widget, restores its column layout and fills it from
 * NamespacesCTWInput, which reads all namespaces of the active session in comparator order and
 * drops those the presenter already reports. Each selection change or double click recomputes page
 * completion from getSelectedNamespaces, and a double click also asks the wizard to finish and
 * closes the dialog when it agrees.
 */
package com.prironix.edp.desktop.eddEditor;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.ctw.ComfortTreeWidget;
import com.prironix.commons.ui.ctw.ICTWFilterDefinition;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.commons.ui.ctw.impl.AbstractCTWInput;
import com.prironix.commons.ui.ctw.impl.CTWColumnDefinition;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.entityidentifier.model.IdentifierNamespace;
import com.prironix.edp.commons.entityidentifier.model.IdentifierSource;
import com.prironix.edp.commons.entityidentifier.model.IdentifierSourcesManagement;
import com.prironix.edp.desktop.eddEditor.presenter.DataTypePresenter;
import com.prironix.edp.desktop.eddEditor.presenter.IdentifierNamespaceComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class AddEntityIdentifierNamespaceWizardPage extends WizardPage
{
	private static final String	PAGENAME							= "Namespace hinzufügen";                                         //$NON-NLS-1$
	/**
	 * Key under which the tree's column layout is restored in createControl and saved in
	 * persistViewSettings; both calls must use the same key for the layout to come back.
	 */
	private static final String	VIEW_SETTINGS_CTW_KEY			= "NamespacesCTW";                                            //$NON-NLS-1$
	/**
	 * Column identifiers passed to addColumn and compared in NamespacesCTWNode.getStringValue to
	 * choose each cell's text, so the two uses must stay in step.
	 */
	private static final String	PREFIX_COLUMN 						= "PrefixColumn";
	private static final String	DESCRIPTION_COLUMN				= "DescriptionColumn";
	private static final String	SOURCE_COLUMN						= "SourceColumn";
	private final DataTypePresenter				m_DataTypePresenter;
	private NamespacesComfortTreeWidget		m_namespacesCTW;
	private final ISsyViewSettings				m_ViewSettings;

	private Composite										m_Container;

	public AddEntityIdentifierNamespaceWizardPage(DataTypePresenter dataTypePresenter,
			ISsyViewSettings viewSettings)
	{
		super(PAGENAME);
		setTitle(EDDEditorMessages.getInstance().getStaticText("AddEntityIdentifierNamespaceWizardPage_wizardpagetitle")); //$NON-NLS-1$
		setMessage(EDDEditorMessages.getInstance().getStaticText("AddEntityIdentifierNamespaceWizardPage_wizardpagemessage")); //$NON-NLS-1$
		m_DataTypePresenter = dataTypePresenter;
		m_ViewSettings = viewSettings;
	}

	/**
	 * Collects the namespaces behind the selected rows and skips nodes of any other type. It needs
	 * createControl to have run, since m_namespacesCTW is set there. With nothing selected it
	 * returns an empty list.
	 */
	public List<IdentifierNamespace> getSelectedNamespaces()
	{
		List<IdentifierNamespace> selectedNamespaces = new ArrayList<IdentifierNamespace>();
		for (ICTWNode selectedNode : m_namespacesCTW.getSelections())
		{
			if (selectedNode instanceof NamespacesCTWNode)
			{
				selectedNamespaces.add(((NamespacesCTWNode) selectedNode).getNamespace());
			}
		}
		return selectedNamespaces;
	}

	@Override
	public void createControl(Composite parent)
	{
		m_Container = new Composite(parent, SWT.NONE);
		m_Container.setLayout(new GridLayout());

		m_namespacesCTW = new NamespacesComfortTreeWidget(m_Container);
		// Weights 20, 40 and 40 give the prefix column a fifth of the width and the description
		// and source columns two fifths each.
		m_namespacesCTW.addColumn(new CTWColumnDefinition(PREFIX_COLUMN,
				EDDEditorMessages.getInstance().getStaticText("AddEntityIdentifierNamespaceWizardPage_columntitle_prefix"), new ColumnWeightData(20, true))); //$NON-NLS-1$
		m_namespacesCTW.addColumn(new CTWColumnDefinition(DESCRIPTION_COLUMN,
				EDDEditorMessages.getInstance().getStaticText("AddEntityIdentifierNamespaceWizardPage_columntitle_description"), new ColumnWeightData(40, true))); //$NON-NLS-1$
		m_namespacesCTW.addColumn(new CTWColumnDefinition(SOURCE_COLUMN,
				EDDEditorMessages.getInstance().getStaticText("AddEntityIdentifierNamespaceWizardPage_columntitle_source"), new ColumnWeightData(40, true))); //$NON-NLS-1$
		m_namespacesCTW.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Restores the saved layout after the three columns exist and before the rows are set.
		m_namespacesCTW.restoreViewSettings(m_ViewSettings, VIEW_SETTINGS_CTW_KEY);

		m_namespacesCTW.setInput(new NamespacesCTWInput());

		// Nothing is selected yet, so the page starts incomplete; the first selection event then
		// runs setPageComplete().
		setPageComplete(false);
		setControl(m_Container);
	}

	@Override
	public Control getControl()
	{
		return m_Container;
	}

	public void persistViewSettings()
	{
		m_namespacesCTW.persistViewSettings(m_ViewSettings, VIEW_SETTINGS_CTW_KEY);
	}

	/**
	 * Completion follows the selection: an empty selection disables finishing and shows a warning,
	 * and any selection enables finishing and clears the message.
	 */
	private void setPageComplete()
	{
		if (getSelectedNamespaces().isEmpty())
		{
			setPageComplete(false);
			setMessage(
					EDDEditorMessages.getInstance().getStaticText("AddEntityIdentifierNamespaceWizardPage_wizardpagewarningmessage_noselectednamespaces"), //$NON-NLS-1$
					IMessageProvider.WARNING);
		}
		else
		{
			setPageComplete(true);
			setMessage(null);
		}
	}

	private final class NamespacesComfortTreeWidget extends ComfortTreeWidget
	{
		private NamespacesComfortTreeWidget(Composite parent)
		{
			super(parent, SWT.NONE, null, false, null, "AddEntityIdentifierNamespaceWizardPage"); //$NON-NLS-1$
		}

		@Override
		protected int getTreeStyle()
		{
			// SWT.MULTI lets several namespaces be selected at once, and getSelectedNamespaces
			// returns them together.
			return SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL;
		}

		@Override
		protected void handleCustomSelectionChange(SelectionChangedEvent event)
		{
			setPageComplete();
		}

		@Override
		protected void handleDoubleClick(DoubleClickEvent event)
		{
			// Brings the completion state in line with the current selection before finishing is
			// attempted.
			setPageComplete();
			// The dialog is closed only when the wizard's performFinish returns true; otherwise it
			// stays open.
			if (AddEntityIdentifierNamespaceWizardPage.this.getWizard().performFinish())
			{
				((WizardDialog) AddEntityIdentifierNamespaceWizardPage.this.getContainer()).close();
			}
		}
	}

	/**
	 * Builds the row list once, in its constructor; later changes to the session's namespaces or
	 * to the data type show up only when a new input is set.
	 */
	private final class NamespacesCTWInput extends AbstractCTWInput
	{
		private final List<NamespacesCTWNode>	m_rootNodes	= new ArrayList<NamespacesCTWNode>();

		private NamespacesCTWInput()
		{
			// The TreeSet orders namespaces by IdentifierNamespaceComparator and also drops any
			// namespace that the comparator ranks equal to one already added.
			Set<IdentifierNamespace> allNamespaces = new TreeSet<IdentifierNamespace>(new IdentifierNamespaceComparator());
			allNamespaces.addAll(IdentifierSourcesManagement.getInstance().getAllNamespaces(EDPSessionManager.getActiveSession()));
			// Namespaces already on the data type are filtered out: with all = {A, B, C} and
			// contained = {B}, only rows A and C are created.
			Set<IdentifierNamespace> alreadyContainedNamespaces = m_DataTypePresenter.getDataTypeEntityIdentifierNamespaces();
			for (IdentifierNamespace namespace : allNamespaces)
			{
				if (!alreadyContainedNamespaces.contains(namespace))
				{
					m_rootNodes.add(new NamespacesCTWNode(namespace));
				}
			}
		}

		@Override
		public List<? extends ICTWNode> getRootNodes()
		{
			// Returns a read-only view, so the widget cannot change the node list.
			return Collections.unmodifiableList(m_rootNodes);
		}
	}

	/**
	 * A flat row for one namespace: it has no parent, no children, no image and no tooltip, and it
	 * matches every filter.
	 */
	private final static class NamespacesCTWNode implements ICTWNode
	{
		private final IdentifierNamespace m_namespace;

		private NamespacesCTWNode(IdentifierNamespace namespace)
		{
			m_namespace = namespace;
		}

		private IdentifierNamespace getNamespace()
		{
			return m_namespace;
		}

		@Override
		@SuppressWarnings("resource")
		public String getStringValue(String strColumnName)
		{
			if (strColumnName.equals(PREFIX_COLUMN))
			{
				return m_namespace.getPrefix();
			}
			if (strColumnName.equals(DESCRIPTION_COLUMN))
			{
				return m_namespace.getDescription();
			}
			if (strColumnName.equals(SOURCE_COLUMN))
			{
				// The source is looked up again on each call using the active session; the node
				// does not cache it.
				IdentifierSource identifierSource = IdentifierSourcesManagement.getInstance().getSource(EDPSessionManager.getActiveSession(), m_namespace.getSourceName());
				if (identifierSource != null)
				{
					return identifierSource.getLabel();
				}
				// fallback to source name
				return m_namespace.getSourceName();
			}
			// Any other column name yields an empty cell.
			return ""; //$NON-NLS-1$
		}

		@Override
		public Image getImage(String strColumnName)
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
		public boolean matchesFilterDefinition(ICTWFilterDefinition filterDefinition)
		{
			return true;
		}

		@Override
		public String getTooltip(String strColumnName)
		{
			return null;
		}
		
	}
}
