/*
 * Sets up a tree widget for flat index lists, with hidden headers and grid lines, fixed style bits
 * and no selection made at setup. Its selection helpers read and set the selection by top-level
 * row position. Out-of-range indices are clamped to the nearest row, so a caller can restore a
 * position after the list changes, for example after a row is removed or moved.
 */
package com.prironix.aps.desktop.preferences.search;

import com.prironix.commons.ui.ctw.ComfortTreeWidget;
import com.prironix.commons.ui.ctw.ICTWFilterProvider;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.commons.ui.ctw.IToolActionManager;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

@SuppressWarnings("nls")
public abstract class AbstractCustomIndicesComfortTreeWidget extends ComfortTreeWidget {

	public AbstractCustomIndicesComfortTreeWidget(Composite cmpParent, int iStyle, IToolActionManager toolActionMngr, boolean bShowToolActions,
			ICTWFilterProvider filterProvider, String strJubulaComponentBaseKey) {
		super(cmpParent, iStyle, toolActionMngr, bShowToolActions, filterProvider, strJubulaComponentBaseKey);
	}

	protected int getTreeStyle() {
		// SWT style bits for the tree
		return 66050;
	}

	protected void setupTreeOccurrence(Tree tree) {
		tree.setHeaderVisible(false);
		tree.setLinesVisible(false);
	}

	protected void setInitialSelection() {
		// DO NOTHING
	}

	/**
	 * Returns the top-level index of the last entry in the tree's selection array, or -1 when
	 * nothing is selected.
	 */
	public int getLastSelectionIndex() {
		final Tree tree = m_Viewer.getTree();
		final TreeItem[] selectedItems = tree.getSelection();
		final int iSelectionCount = selectedItems.length;
		if (iSelectionCount == 0) {
			return -1;
		} else {
			return tree.indexOf(selectedItems[iSelectionCount - 1]);
		}

	}

	/**
	 * Clamps the index. With 5 rows, -3 selects row 0, 7 selects row 4 and 2 selects row 2; an
	 * empty tree is left unchanged.
	 */
	public void trySetSelection(int iIndex) {
		final Tree tree = m_Viewer.getTree();
		final int iItemCount = tree.getItemCount();
		if (iItemCount > 0) {

			if (iIndex < iItemCount) {
				if (iIndex < 0) {
					setSelection(tree.getItem(0));
				} else {
					setSelection(tree.getItem(iIndex));
				}
			} else {
				setSelection(tree.getItem(iItemCount - 1));
			}

		}
	}

	public void trySetSelections(List<ICTWNode> selectedNodes) {
		final Tree tree = m_Viewer.getTree();
		setSelection(selectedNodes);
		// Falls back to the first row when none of the given nodes ended up selected, so a
		// non-empty tree keeps a selection.
		if (tree.getItemCount() > 0 && tree.getSelectionCount() == 0) {
			setSelection(tree.getItem(0));
		}
	}

}
