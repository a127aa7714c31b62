/*
 * Shows a title-area dialog that lists identifier namespaces in prefix and URI columns and reports
 * the one the user picks. The namespaces passed to the constructor are held by a presenter.
 * createDialogArea builds the tree widget and its columns, and createContents then sets an input
 * that turns each namespace into a flat root node. Selection changes enable OK only while a
 * namespace row is selected. okPressed copies that selection into the field read by
 * getUsableNamespace. Column view settings are persisted and restored under a fixed key.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part.Editing.dialogs.entityidentifier;

import com.prironix.aps.desktop.structuredDocumentEditor.part.Editing.Messages;
import com.prironix.aps.desktop.structuredDocumentEditor.part.Editing.dialogs.entityidentifier.presenter.UsableIdentifierNamespacePresenter;
import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.commons.ui.ctw.ComfortTreeWidget;
import com.prironix.commons.ui.ctw.ICTWFilterDefinition;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.commons.ui.ctw.impl.AbstractCTWInput;
import com.prironix.commons.ui.ctw.impl.CTWColumnDefinition;
import com.prironix.edp.commons.entityidentifier.model.IdentifierNamespace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class ChooseUsableIdentifierNamespaceDialog extends SsyTitleAreaDialog
{
	private final UsableIdentifierNamespacePresenter m_Presenter;

	/**
	 * Null until okPressed stores the selection; it stays null when the dialog is closed any other
	 * way.
	 */
	private IdentifierNamespace m_UsableNamespace;

	private IdentifierNamespaceComfortTreeWidget m_identifierNamespaceCTW;

	private static final String VIEW_SETTINGS_CTW_KEY = "IdentifierNamespaceCTW";

	/**
	 * Column ids used both to define the columns and to choose the cell text in
	 * IdentifierNamespaceCTWNode.getStringValue.
	 */
	private static final String PREFIX_COLUMN = "PrefixColumn";
	private static final String URI_COLUMN = "URIColumn";

	public ChooseUsableIdentifierNamespaceDialog(Shell parentShell, List<IdentifierNamespace> usableNamespaces)
	{
		super(parentShell);
		this.initializeResourceManager("com.prironix.edp.desktop.core");

		m_Presenter = new UsableIdentifierNamespacePresenter(usableNamespaces);
		m_UsableNamespace = null;
	}

	public IdentifierNamespace getUsableNamespace()
	{
		return m_UsableNamespace;
	}

	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText(Messages.getInstance().getStaticText("ChooseUsableIdentifierNamespaceDialog_ShellTitle"));
	}

	protected Control createContents(Composite cmpParent)
	{
		Control c = super.createContents(cmpParent);

		// Done after super.createContents because m_identifierNamespaceCTW is only created in
		// createDialogArea, which that call runs.
		m_identifierNamespaceCTW.setInput(new IdentifierNamespaceCTWInput());

		return c;
	}

	protected Control createDialogArea(Composite parent)
	{
		setTitle(Messages.getInstance().getStaticText("ChooseUsableIdentifierNamespaceDialog_Title"));
		setMessage(Messages.getInstance().getStaticText("ChooseUsableIdentifierNamespaceDialog_Message"));
		setTitleImage(m_BundleResourceManager.getBundleImage("icons/ChooseUsableIdentifierNamespaceDialog/ChooseCreatableIdentifierNamespaceTitleAreaImage_75e.png"));

		Composite mainCmp = createCompositeMain(parent, false);

		m_identifierNamespaceCTW = new IdentifierNamespaceComfortTreeWidget(mainCmp);

		// Weights 20 and 60 give the prefix column a quarter and the URI column three quarters of
		// the width.
		m_identifierNamespaceCTW.addColumn(new CTWColumnDefinition(PREFIX_COLUMN, Messages.getInstance().getStaticText("ChooseUsableIdentifierNamespaceDialog_ColumnPrefixTitle"), new ColumnWeightData(20)));
		m_identifierNamespaceCTW.addColumn(new CTWColumnDefinition(URI_COLUMN, Messages.getInstance().getStaticText("ChooseUsableIdentifierNamespaceDialog_ColumnURITitle"), new ColumnWeightData(60)));

		m_identifierNamespaceCTW.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		return mainCmp;
	}

	protected Point getInitialSize()
	{
		// Dialog units scale the initial size with the dialog font instead of fixing pixels.
		return new Point(convertHorizontalDLUsToPixels(500), convertVerticalDLUsToPixels(225));
	}

	@Override
	protected void okPressed()
	{
		m_UsableNamespace = getSelectedUsableNamespace();
		super.okPressed();
	}

	protected void restoreDialogState(ISsyViewSettings ssyDialogSettings)
	{
		m_identifierNamespaceCTW.restoreViewSettings(ssyDialogSettings, VIEW_SETTINGS_CTW_KEY);
	}

	protected void persistDialogState(ISsyViewSettings ssyDialogSettings)
	{
		m_identifierNamespaceCTW.persistViewSettings(ssyDialogSettings, VIEW_SETTINGS_CTW_KEY);
	}

	private IdentifierNamespace getSelectedUsableNamespace()
	{
		ICTWNode sel = m_identifierNamespaceCTW.getSelection();
		// Null when nothing is selected or the node is not a namespace row; this null is what
		// keeps OK disabled.
		if ((sel instanceof IdentifierNamespaceCTWNode))
		{
			return ((IdentifierNamespaceCTWNode) sel).getNamespace();
		}
		return null;
	}

	private final class IdentifierNamespaceComfortTreeWidget extends ComfortTreeWidget
	{
		private IdentifierNamespaceComfortTreeWidget(Composite cmp)
		{
			super(cmp, SWT.NONE, null, false, null, "ChooseUsableIdentifierNamespaceDialog");
		}

		protected void handleCustomSelectionChange(SelectionChangedEvent e)
		{
			// OK is enabled exactly while a namespace row is selected.
			if (getSelectedUsableNamespace() != null)
			{
				getButton(IDialogConstants.OK_ID).setEnabled(true);
			}
			else
			{
				getButton(IDialogConstants.OK_ID).setEnabled(false);
			}
		}
	}

	private final class IdentifierNamespaceCTWInput extends AbstractCTWInput
	{
		private final List<ChooseUsableIdentifierNamespaceDialog.IdentifierNamespaceCTWNode> m_rootNodes = new ArrayList<>();

		private IdentifierNamespaceCTWInput()
		{
			// One root node per usable namespace, in the order the presenter returns them.
			for (IdentifierNamespace namespace : m_Presenter.getUsableNamespaces())
			{
				m_rootNodes.add(new ChooseUsableIdentifierNamespaceDialog.IdentifierNamespaceCTWNode(namespace));
			}
		}

		public List<? extends ICTWNode> getRootNodes()
		{
			// Callers get a read-only view, so the widget cannot change the node list.
			return Collections.unmodifiableList(this.m_rootNodes);
		}
	}

	private static final class IdentifierNamespaceCTWNode implements ICTWNode
	{
		private final IdentifierNamespace m_namespace;

		private IdentifierNamespaceCTWNode(IdentifierNamespace namespace)
		{
			m_namespace = namespace;
		}

		private IdentifierNamespace getNamespace()
		{
			return m_namespace;
		}

		public String getStringValue(String strColumn)
		{
			if (strColumn.equals(ChooseUsableIdentifierNamespaceDialog.PREFIX_COLUMN))
			{
				return m_namespace.getPrefix();
			}
			else if (strColumn.equals(ChooseUsableIdentifierNamespaceDialog.URI_COLUMN))
			{
				return m_namespace.getURI();
			}
			// Any column id other than the two known ones yields an empty cell.
			return "";
		}

		public Image getImage(String strColumn)
		{
			return null;
		}

		public ICTWNode getParent()
		{
			return null;
		}

		public List<? extends ICTWNode> getChildren()
		{
			// No node has children, so the tree shows a flat list.
			return Collections.emptyList();
		}

		public boolean matchesFilterDefinition(ICTWFilterDefinition filterDefinition)
		{
			// Every node passes any filter definition, so filtering never hides a namespace.
			return true;
		}

		public String getTooltip(String strColumn)
		{
			return null;
		}
	}
}
