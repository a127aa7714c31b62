/*
 * Tree widget that lists one DatabaseCTWNode per database. It listens to the presenter for
 * "databaseEntry_added" and "databaseEntry_removed" and keeps the input, the viewer, the
 * selection, the toolbar and the filter in step with these events. Selection changes, double
 * clicks and the context menu are forwarded to the presenter or to actions. The dialog is held
 * only weakly, and every use first checks it for null. Disposal unregisters the nodes, the input
 * listener and both presenter listeners before the base class releases its own resources.
 */
package com.prironix.aps.desktop.dialogs.login;

import com.prironix.commons.ui.ctw.ComfortTreeWidget;
import com.prironix.commons.ui.ctw.ICTWInput;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.commons.ui.ctw.impl.CTWTextOnlyFilterProvider;
import com.prironix.commons.ui.ctw.impl.SimpleCTWNode;
import com.prironix.edp.commons.common.IModelChangedListener;
import com.prironix.edp.commons.common.ModelChangeEvent;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.Collections;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeItem;

public class DatabasesComfortTreeWidget extends ComfortTreeWidget implements IModelChangedListener
{
	private final LoginPresenter m_Presenter;
	private final WeakReference<ILoginDialog> m_LoginDlgRef;
	
	protected DatabasesComfortTreeWidget(final Composite cmpParent, final DatabasesToolActionManager toolActionManager, final LoginPresenter presenter, final ILoginDialog loginDlg)
	{
		super(cmpParent, SWT.BORDER, toolActionManager, true, new CTWTextOnlyFilterProvider(), "LoginDialog_Databases");
		m_Presenter = presenter;
		//Der Dialog wird gehalten, damit beim Hinzufuegen bzw. Loeschen einer Datenbank
		//deren Bild direkt aus dem Cache entfernt werden kann.
		m_LoginDlgRef = new WeakReference<>(loginDlg);
		
		// Only additions and removals are handled here; change events for a single entry are
		// handled by each node.
		m_Presenter.addModelChangedListener("databaseEntry_added", this);
		m_Presenter.addModelChangedListener("databaseEntry_removed", this);
	}
	
	@Override
	protected void setInitialSelection()
	{
		// Falls back to the first row in each of three cases: no last-used URI, an input of
		// another type, or a URI that is no longer in the tree.
		final URI lastUsedDatabaseURI = m_Presenter.getLastUsedDatabaseURI();
		if (lastUsedDatabaseURI == null)
		{
			trySelectFirstElement();
			return;
		}
		
		final ICTWInput input = getInput();
		if (!(input instanceof DatabaseCTWInput))
		{
			trySelectFirstElement();
			return;
		}
		
		final DatabaseCTWInput databaseCTWInput = (DatabaseCTWInput) input;
		final DatabaseCTWNode databaseCTWNode = databaseCTWInput.getDatabaseCTWNode(lastUsedDatabaseURI);
		if (databaseCTWNode == null)
		{
			trySelectFirstElement();
			return;
		}

		super.select(databaseCTWNode);
	}
	
	private void trySelectFirstElement()
	{
		// items[0] is whichever row the tree currently shows first, after sorting and filtering.
		final TreeItem[] items = super.m_Viewer.getTree().getItems();
		if (items.length > 0)
		{
			super.setSelection(items[0]);
		}
		else
		{
			// An empty tree clears the selection, so no row stays selected after the last one has
			// been removed.
			super.setSelections(Collections.emptyList());
		}
		
	}

	@Override
	protected String getInitialSortColumnName()
	{
		return DatabaseCTWNode.COLUMN_LASTCONNECTION_NAME;
	}

	@Override
	protected int getInitialSortColumnDirection()
	{
		// Together with the column above, the initial sort is by last connection, in the SWT.DOWN
		// direction.
		return SWT.DOWN;
	}

	@Override
	protected void handleCustomSelectionChange(final SelectionChangedEvent evt)
	{
		// The event itself is ignored; the presenter is only told that the selection changed.
		m_Presenter.performSelectDatabase();
	}

	@Override
	protected void handleDoubleClick(final DoubleClickEvent e)
	{
		final ILoginDialog dlg = m_LoginDlgRef.get();
		// A double click does nothing if the dialog has been collected or cleared, or if login is
		// currently not possible.
		if (dlg == null || !dlg.isLoginEnabled())
		{
			return;
		}
		
		m_Presenter.performLoginAction();
	}

	@Override
	protected String getEmptyResultMessage(final boolean bFiltered)
	{
		if (bFiltered)
		{
			return Messages.getInstance().getStaticText("LoginDialog_databases_emptyfilteredresultmessage");	
		}
		
		return Messages.getInstance().getStaticText("LoginDialog_databases_emptyresultmessage");
	}
	
	@Override
	protected void handleCustomFillContextMenu(final IMenuManager manager, final ICTWNode selectedNode)
	{
		// When no database node is selected, the action receives null.
		final DatabaseCTWNode selectedDatabaseCTWNode = convertDatabaseCTWNode(selectedNode);		
		manager.add(new CopyDatabaseURIAction(selectedDatabaseCTWNode));
	}
	
	private DatabaseCTWNode convertDatabaseCTWNode(final ICTWNode selectedNode)
	{
		if (!(selectedNode instanceof DatabaseCTWNode))
		{
			return null;
		}
		
		return (DatabaseCTWNode) selectedNode;
	}

	@Override
	protected void disposeAdditionalResources()
	{
		// The casts assume that the input is a DatabaseCTWInput whose roots are all
		// DatabaseCTWNodes; otherwise they throw ClassCastException. Each node is disposed so that
		// its presenter listener is removed.
		final DatabaseCTWInput databaseCTWInput = (DatabaseCTWInput) getInput();
		for (SimpleCTWNode rootNode : databaseCTWInput.getRootNodes())
		{
			final DatabaseCTWNode databaseCTWNode = (DatabaseCTWNode) rootNode;
			databaseCTWNode.dispose();
		}
		
		databaseCTWInput.removeListener(this);
		
		m_Presenter.removeModelChangedListener("databaseEntry_added", this);
		m_Presenter.removeModelChangedListener("databaseEntry_removed", this);
		
		// After clearing, every later get() returns null, so handlers that run late skip the
		// dialog.
		m_LoginDlgRef.clear();
		
		// The base class is called last, after this widget's own listeners are gone.
		super.disposeAdditionalResources();
	}
	
	@Override
	public void modelChanged(final ModelChangeEvent evt)
	{
		if (!(evt instanceof DatabaseEntryEvent))
		{
			return;
		}

		final DatabaseEntryEvent databaseEntryEvent = (DatabaseEntryEvent) evt;
		final DatabaseCTWInput databaseCTWInput = (DatabaseCTWInput) getInput();
		switch (databaseEntryEvent.getType())
		{
			case "databaseEntry_added":
				addDatabaseNode(databaseEntryEvent, databaseCTWInput);
				break;
			case "databaseEntry_removed":
				removeDatabaseNode(databaseEntryEvent, databaseCTWInput);
				break;
			default:
				break;
		}
	}	
	
	/**
	 * The new node registers itself with the presenter in its constructor. The cached image for
	 * the URI is dropped, and the node is added to the input before the viewer is refreshed;
	 * select runs after the refresh so that the viewer already has the new row. The toolbar and
	 * the filter are updated last.
	 */
	private void addDatabaseNode(final DatabaseEntryEvent databaseEntryChangeEvent, final DatabaseCTWInput databaseCTWInput)
	{
		DatabaseCTWNode databaseNode = new DatabaseCTWNode(databaseCTWInput, m_Presenter, databaseEntryChangeEvent.getDatabaseURI());

		final ILoginDialog loginDlg = m_LoginDlgRef.get();
		if (loginDlg != null)
		{
			loginDlg.removeCachedDatabaseImage(databaseEntryChangeEvent.getDatabaseURI());
		}

		databaseCTWInput.addNode(databaseNode);
		
		m_Viewer.refresh();
		select(databaseNode);
		updateToolbar();
		updateFilter();				
	}

	private void removeDatabaseNode(final DatabaseEntryEvent databaseEntryChangeEvent, final DatabaseCTWInput databaseCTWInput)
	{
		// The node may be missing. The image cache is still cleared and the view refreshed in that
		// case. A node that is found is taken out of the input and then disposed to remove its
		// listener, and the first remaining row is selected.
		final DatabaseCTWNode databaseNode = databaseCTWInput.getDatabaseCTWNode(databaseEntryChangeEvent.getDatabaseURI());

		final ILoginDialog loginDlg = m_LoginDlgRef.get();
		if (loginDlg != null)
		{
			loginDlg.removeCachedDatabaseImage(databaseEntryChangeEvent.getDatabaseURI());
		}
		
		if (databaseNode != null)
		{
			databaseCTWInput.removeNode(databaseNode);
			databaseNode.dispose();
		}
		
		m_Viewer.refresh();
		trySelectFirstElement();
		updateToolbar();
		updateFilter();
	}
}
