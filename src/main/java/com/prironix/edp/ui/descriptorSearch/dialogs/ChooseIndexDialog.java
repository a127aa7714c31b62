/*
 * Shows a dialog in which the user picks one search index from the active session. getInput copies
 * the session's indices. It removes free-policy indices when filtering is on, then removes hidden
 * ones, and sorts the rest by display name. IndexCTWInput wraps each remaining index in a flat
 * IndexCTWNode for a two-column tree widget. The filter provider offers one option per index
 * policy. A node is visible when its policy is among the active options and its name contains the
 * filter text. OK, double-click and Enter all go through okPressed, which accepts only a selected
 * index node.
 */
package com.prironix.edp.ui.descriptorSearch.dialogs;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.commons.ui.ctw.ComfortTreeWidget;
import com.prironix.commons.ui.ctw.ICTWFilterDefinition;
import com.prironix.commons.ui.ctw.ICTWFilterOption;
import com.prironix.commons.ui.ctw.ICTWFilterProvider;
import com.prironix.commons.ui.ctw.ICTWInput;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.commons.ui.ctw.impl.AbstractCTWInput;
import com.prironix.commons.ui.ctw.impl.CTWColumnDefinition;
import com.prironix.commons.ui.ctw.impl.SimpleCTWFilterOption;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.search.ClientIndexInfo;
import com.prironix.edp.commons.search.IndexPolicy;
import com.prironix.edp.ui.core.UIImageRegistry;
import com.prironix.edp.ui.descriptorSearch.DescriptorSearchMessages;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class ChooseIndexDialog extends SsyTitleAreaDialog
{
	/**
	 * Key under which the tree widget's view settings are both restored and persisted, so the two
	 * calls share one stored entry.
	 */
	private static final String					VIEW_SETTINGS_CTW_KEY = "IndexCTW";
	
	/**
	 * Column ids given to the widget and compared in getStringValue to choose each cell's text.
	 */
	private static final String					NAME_COLUMN = "NameColumn";
	private static final String					STATE_COLUMN = "StateColumn";

	/**
	 * Filter option IDs; matchesFilterDefinition maps each one to exactly one IndexPolicy value.
	 */
	private static final String					CTW_FILTER_ID_FREE = "Free";
	private static final String					CTW_FILTER_ID_STRICT = "Strict";
	private static final String					CTW_FILTER_ID_RELAXED = "Relaxed";
	private static final String					CTW_FILTER_ID_UNIQUE = "Unique";
	
	/**
	 * Fixed at construction; when true, getInput drops every index whose policy is isFree before
	 * the other steps.
	 */
	private final boolean						m_bFilterControlledIndices;
	
	private IndexComfortTreeWidget				m_indexCTW;
	
	/**
	 * Starts as the preselection passed in and is replaced only in okPressed, so after Cancel
	 * getSelectedIndex still returns the constructor's value, which may be null.
	 */
	private ClientIndexInfo						m_selectedIndex;

	/**
	 * Orders indices by display name regardless of case, e.g. "alpha" sorts before "Beta".
	 */
	private static final class IndexComparator implements Comparator<ClientIndexInfo>, Serializable
	{
		private static final long	serialVersionUID	= 5658893748225410229L;

		public int compare(ClientIndexInfo index1, ClientIndexInfo index2)
		{
			return index1.getDisplayName().compareToIgnoreCase(index2.getDisplayName());
		}
	}
	
	public ChooseIndexDialog(Shell parentShell, ClientIndexInfo selectedIndex)
	{
		// Filtering off, so free-policy indices are listed too.
		this(parentShell, selectedIndex, false);
	}

	public ChooseIndexDialog(Shell parentShell, ClientIndexInfo selectedIndex, boolean bFilterControlledIndices)
	{
		super(parentShell);
		
		m_selectedIndex = selectedIndex;
		
		m_bFilterControlledIndices = bFilterControlledIndices;
	}

	@Override
	protected void configureShell(Shell shell)
	{
		super.configureShell(shell);
		
		shell.setData("TEST_COMP_NAME", "ChooseIndexDialog_Shell"); //$NON-NLS-1$ //$NON-NLS-2$
		shell.setText(DescriptorSearchMessages.getInstance().getStaticText("ChooseIndexDialog_ShellTitle")); //$NON-NLS-1$
	}
	
	@Override
	protected Control createDialogArea(Composite parent)
	{
		Composite cmp = createCompositeMain(parent, 2);

		m_indexCTW = new IndexComfortTreeWidget(cmp);
		m_indexCTW.addColumn(new CTWColumnDefinition(NAME_COLUMN, DescriptorSearchMessages.getInstance().getStaticText("ChooseIndexDialog_IndexNameColumnTitle"), new ColumnWeightData(50))); //$NON-NLS-1$
		m_indexCTW.addColumn(new CTWColumnDefinition(STATE_COLUMN, DescriptorSearchMessages.getInstance().getStaticText("ChooseIndexDialog_IndexStateColumnTitle"), new ColumnWeightData(50))); //$NON-NLS-1$
		m_indexCTW.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Building the input calls getInput, so the list reflects the active session at the time
		// the dialog area is created.
		m_indexCTW.setInput(new IndexCTWInput());
		
		setTitle(DescriptorSearchMessages.getInstance().getStaticText("ChooseIndexDialog_Title")); //$NON-NLS-1$
		setMessage(DescriptorSearchMessages.getInstance().getStaticText("ChooseIndexDialog_TitleMessage")); //$NON-NLS-1$
		
		setTitleImage(UIImageRegistry.getInstance().getImage("dialog.selectIndex.banner")); //$NON-NLS-1$
		
		// Must run after setInput, because selectIndex searches the current input's nodes; an
		// index that getInput removed is simply left unselected.
		if (m_selectedIndex != null)
		{
			m_indexCTW.selectIndex(m_selectedIndex);
		}
		
		return cmp;
	}

	public ClientIndexInfo getSelectedIndex()
	{
		return m_selectedIndex;
	}

	protected void okPressed()
	{
		// The selection may be null or some other node type; only an IndexCTWNode is accepted,
		// otherwise the dialog stays open with an error.
		ICTWNode sel = m_indexCTW.getSelection();
		if (sel instanceof IndexCTWNode)
		{
			m_selectedIndex = ((IndexCTWNode)sel).getIndex();
			super.okPressed();
		}
		else
		{
			setErrorMessage(DescriptorSearchMessages.getInstance().getStaticText("ChooseIndexDialog_NoValidIndexSelection")); //$NON-NLS-1$
		}
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		Button buttonOK = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, false);
		buttonOK.setData("TEST_COMP_NAME", "ChooseIndexDialog_Button_Ok"); //$NON-NLS-1$ //$NON-NLS-2$
		Button buttonCancel = createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		buttonCancel.setData("TEST_COMP_NAME", "ChooseIndexDialog_Button_Cancel"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	@Override
	protected Point getInitialSize()
	{
		// 350 by 300 dialog units, converted to pixels from the dialog's font metrics.
		return new Point(convertHorizontalDLUsToPixels(350), convertVerticalDLUsToPixels(300));
	}

	@Override
	protected void restoreDialogState(ISsyViewSettings ssyDialogSettings)
	{
		m_indexCTW.restoreViewSettings(ssyDialogSettings, VIEW_SETTINGS_CTW_KEY);
	}

	@Override
	protected void persistDialogState(ISsyViewSettings ssyDialogSettings)
	{
		m_indexCTW.persistViewSettings(ssyDialogSettings, VIEW_SETTINGS_CTW_KEY);
	}

	private List<ClientIndexInfo> getInput()
	{
		// Copied into a new list so that the removals and the sort below work on this list and not
		// on the session's list.
		List<ClientIndexInfo> indices = new ArrayList<ClientIndexInfo>(EDPSessionManager.getActiveSession().getIndices());
		
		if (m_bFilterControlledIndices)
		{
			// Iterator.remove is used so elements can be dropped during iteration without a
			// ConcurrentModificationException.
			Iterator<ClientIndexInfo> it = indices.iterator();
			while (it.hasNext())
			{
				final ClientIndexInfo curIndex = it.next();
				if (curIndex.getIndexPolicy() == IndexPolicy.isFree)
				{
					it.remove();
				}
			}
		}
		
		// Hidden indices are gathered first and removed in one removeAll call; removeAll matches
		// by equals, so any equal entries go as well.
		List<ClientIndexInfo> indicesToRemove = new ArrayList<ClientIndexInfo>();
		
		for (Iterator<ClientIndexInfo> iterator = indices.iterator(); iterator.hasNext();)
		{
			ClientIndexInfo index = iterator.next();
			
			if (index.isHidden()) indicesToRemove.add(index);
		}
		
		indices.removeAll(indicesToRemove);
		
		// Sorted last, so the tree's row order is the final, filtered, name-sorted order.
		Collections.sort(indices, new IndexComparator());
		
		return indices;
	}
	
	private final class IndexComfortTreeWidget extends ComfortTreeWidget
	{
		private IndexComfortTreeWidget(Composite cmp)
		{
			// Passes a fresh IndexFilterProvider, which supplies the policy options and enables
			// the text filter.
			super(cmp, SWT.NONE, null, false, new IndexFilterProvider(), "ChooseIndexDialog"); //$NON-NLS-1$
		}

		@Override
		protected void handleCustomSelectionChange(SelectionChangedEvent e)
		{
			// Any selection change clears the error message left by a rejected OK, so a stale
			// error does not stay on screen.
			setErrorMessage(null);
		}

		@Override
		protected void handleDoubleClick(DoubleClickEvent e)
		{
			// Double-click and Enter confirm exactly like the OK button, including its error path
			// when no index node is selected.
			okPressed();
		}

		@Override
		protected void handleEnterPressed(KeyEvent e)
		{
			okPressed();
		}

		@Override
		protected int getTreeStyle()
		{
			return SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL;
		}

		/**
		 * Compares with equals, so a ClientIndexInfo instance equal to one in the list is enough;
		 * select is called for each matching root node.
		 */
		private void selectIndex(ClientIndexInfo index)
		{
			// This resolves to the widget's getInput, which returns its ICTWInput, not the
			// dialog's list-building getInput.
			ICTWInput input = getInput();
			
			for (ICTWNode node : input.getRootNodes())
			{
				if (node instanceof IndexCTWNode && ((IndexCTWNode)node).getIndex().equals(index))
				{
					select(node);
				}
			}
		}
	}

	private static class IndexFilterProvider implements ICTWFilterProvider
	{
		/**
		 * Options in display order: free, strict, relaxed, unique, each carrying one of the filter
		 * ID constants.
		 */
		private final List<ICTWFilterOption>	m_filterOptions = new ArrayList<ICTWFilterOption>();
		private final Set<ICTWFilterOption>		m_defaultCheckedFilterOptions = new HashSet<ICTWFilterOption>();
		
		
		public IndexFilterProvider()
		{
			SimpleCTWFilterOption freeOption = new SimpleCTWFilterOption(DescriptorSearchMessages.getInstance().getStaticText("ChooseIndexDialog_IndexState_Free"), CTW_FILTER_ID_FREE, null); //$NON-NLS-1$
			SimpleCTWFilterOption strictOption = new SimpleCTWFilterOption(DescriptorSearchMessages.getInstance().getStaticText("ChooseIndexDialog_IndexState_Strict"), CTW_FILTER_ID_STRICT, null); //$NON-NLS-1$
			SimpleCTWFilterOption relaxedOption = new SimpleCTWFilterOption(DescriptorSearchMessages.getInstance().getStaticText("ChooseIndexDialog_IndexState_Relaxed"), CTW_FILTER_ID_RELAXED, null); //$NON-NLS-1$
			SimpleCTWFilterOption uniqueOption = new SimpleCTWFilterOption(DescriptorSearchMessages.getInstance().getStaticText("ChooseIndexDialog_IndexState_Unique"), CTW_FILTER_ID_UNIQUE, null); //$NON-NLS-1$
			
			m_filterOptions.add(freeOption);
			m_filterOptions.add(strictOption);
			m_filterOptions.add(relaxedOption);
			m_filterOptions.add(uniqueOption);
			
			// All four options start checked, so at first no index is hidden by its policy.
			m_defaultCheckedFilterOptions.add(freeOption);
			m_defaultCheckedFilterOptions.add(strictOption);
			m_defaultCheckedFilterOptions.add(relaxedOption);
			m_defaultCheckedFilterOptions.add(uniqueOption);
		}
		
		public List<ICTWFilterOption> getRootFilterOptions()
		{
			return Collections.unmodifiableList(m_filterOptions);
		}

		public Set<ICTWFilterOption> getDefaultCheckedFilterOptions()
		{
			return Collections.unmodifiableSet(m_defaultCheckedFilterOptions);
		}

		/**
		 * Enables the text filter whose descriptor matchesFilterDefinition reads.
		 */
		public boolean useTextFilter()
		{
			return true;
		}
	}

	private final class IndexCTWInput extends AbstractCTWInput
	{
		/**
		 * One node per index, in the order getInput returned, and fixed once the input is built.
		 */
		private final List<IndexCTWNode> m_rootNodes;
		
		private IndexCTWInput()
		{
			m_rootNodes = new ArrayList<IndexCTWNode>();
			
			for (ClientIndexInfo index : getInput())
			{
				m_rootNodes.add(new IndexCTWNode(index));
			}
		}
		
		@Override
		public List<? extends ICTWNode> getRootNodes()
		{
			return Collections.unmodifiableList(m_rootNodes);
		}
	}
	
	/**
	 * A flat node with no parent and no children, so the tree shows a plain list.
	 */
	private final static class IndexCTWNode implements ICTWNode
	{
		private final ClientIndexInfo m_index;
		
		private IndexCTWNode(ClientIndexInfo index)
		{
			m_index = index;
		}
		
		private ClientIndexInfo getIndex()
		{
			return m_index;
		}
		
		public ICTWNode getParent()
		{
			return null;
		}

		public String getStringValue(String strColumn)
		{
			// Column lookup by id; an unknown column, or a policy not handled in the switch, falls
			// through to the empty string below.
			if (strColumn.equals(NAME_COLUMN))
			{
				return m_index.getDisplayName();
			}
			else if (strColumn.equals(STATE_COLUMN))
			{
				switch (m_index.getIndexPolicy())
				{
					case isFree:
						return DescriptorSearchMessages.getInstance()
								.getStaticText("ChooseIndexDialog_IndexState_Free"); //$NON-NLS-1$
					case isStrict:
						return DescriptorSearchMessages.getInstance()
								.getStaticText("ChooseIndexDialog_IndexState_Strict"); //$NON-NLS-1$
					case isRelaxed:
						return DescriptorSearchMessages.getInstance()
								.getStaticText("ChooseIndexDialog_IndexState_Relaxed"); //$NON-NLS-1$
					case isUnique:
						return DescriptorSearchMessages.getInstance()
								.getStaticText("ChooseIndexDialog_IndexState_Unique"); //$NON-NLS-1$
				}
			}
			
			return ""; //$NON-NLS-1$
		}

		public String getTooltip(String strColumn)
		{
			return null;
		}

		public Image getImage(String strColumn)
		{
			return null;
		}

		public List<? extends ICTWNode> getChildren()
		{
			return Collections.emptyList();
		}

		/**
		 * Matching takes two steps. First, the policy must match an active option; the loop stops
		 * at the first match, and with no active options nothing matches. Second, the display name
		 * must contain the text filter, compared in lower case.
		 */
		public boolean matchesFilterDefinition(ICTWFilterDefinition filterDefinition)
		{
			boolean bMatches = false;
			
			for (ICTWFilterOption curFilterOption : filterDefinition.getActiveFilterOptions())
			{
				if (curFilterOption.getID().equals(CTW_FILTER_ID_FREE) && m_index.getIndexPolicy() == IndexPolicy.isFree)
				{
					bMatches = true;
					break;
				}
				else if (curFilterOption.getID().equals(CTW_FILTER_ID_STRICT) && m_index.getIndexPolicy() == IndexPolicy.isStrict)
				{
					bMatches = true;
					break;
				}
				else if (curFilterOption.getID().equals(CTW_FILTER_ID_RELAXED) && m_index.getIndexPolicy() == IndexPolicy.isRelaxed)
				{
					bMatches = true;
					break;
				}
				else if (curFilterOption.getID().equals(CTW_FILTER_ID_UNIQUE) && m_index.getIndexPolicy() == IndexPolicy.isUnique)
				{
					bMatches = true;
					break;
				}
			}
			
			if (bMatches)
			{
				// Worked case: with the filter text "ab", a strict index named "LabIndex" and
				// Strict active, "labindex" contains "ab", so the node matches. With Strict
				// unchecked it fails the first step whatever the text.
				if (m_index.getDisplayName().toLowerCase().contains(filterDefinition.getTextFilterDescriptor().toLowerCase()))
				{
					return true;
				}
				else
					return false;
			}
			else
				return false;
		}
	}
}
