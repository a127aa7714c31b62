/*
 * Builds comfort tree widgets in a fresh shell for each test. The tests check filtering, listener
 * calls, sort persistence through view settings, the hits comparator and column weights on a tab
 * that is never shown. TestCTW reaches the protected filter field so a test can type a filter and
 * apply it, and SortedCTW adds an initial sort to be saved. Persist and restore share one settings
 * object and the key prefix 'list', which is how one widget's state reaches another. setUp and
 * tearDown own the shell, and disposing it also disposes the widgets the test created on it.
 */
package com.prironix.commons.ui.ctw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyViewSettings;
import com.prironix.commons.ui.ctw.impl.CTWStringValueColumnDefinition;
import com.prironix.commons.ui.ctw.impl.CTWTextOnlyFilterProvider;
import com.prironix.commons.ui.ctw.impl.SimpleCTWInput;
import com.prironix.commons.ui.ctw.impl.SimpleCTWNode;
import com.prironix.edp.commons.worklists.model.QueryListEntry;
import com.prironix.edp.desktop.worklists.ui.internal.queries.provider.CTWIntegerValueColumnDefinition;
import com.prironix.edp.desktop.worklists.ui.internal.queries.provider.QueryCTWNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The comfort tree widget shows its input, filters it by the filter text and tells its listeners
 * about new input and changed data (run under Xvfb).
 */
public class ComfortTreeWidgetTest {

	/**
	 * Key under which each node stores its name, and also the id of the column that shows it.
	 */
	private static final String COLUMN = "name";

	/** the widget as a part subclasses it, with access to its filter field */
	private static class TestCTW extends ComfortTreeWidget {

		TestCTW(Composite parent) {
			super(parent, SWT.NONE, null, false, new CTWTextOnlyFilterProvider(), "TestCTW");
		}

		@Override
		protected String getFilterMessage() {
			return "filter";
		}

		/**
		 * Sets the text and then applies the filter, so the visible root count can be read right
		 * after the call.
		 */
		void filter(String strText) {
			m_txtFilter.setText(strText);
			updateFilter();
		}
	}

	private Shell m_Shell;

	@Before
	public void setUp() {
		// FillLayout gives the widget the whole area of the shell.
		m_Shell = new Shell(Display.getDefault());
		m_Shell.setLayout(new FillLayout());
	}

	@After
	public void tearDown() {
		m_Shell.dispose();
	}

	/**
	 * Creates a node with its parent set but does not attach it; callers attach it with addNode or
	 * addChild.
	 */
	private static SimpleCTWNode node(SimpleCTWInput input, SimpleCTWNode parent, String strName) {
		final SimpleCTWNode node = new SimpleCTWNode(input, parent);
		node.setStringValue(COLUMN, strName);
		return node;
	}

	@Test
	public void filtersByTextAndTellsListenersOfInputAndDataChanges() {
		final TestCTW ctw = new TestCTW(m_Shell);
		ctw.addColumn(new CTWStringValueColumnDefinition(COLUMN, "Name", new ColumnWeightData(100)));
		final List<Object> newInputs = new ArrayList<>();
		// A one-element array lets the anonymous listener increment a counter that the test method
		// then reads.
		final int[] iDataChanges = new int[1];
		ctw.addListener(new ICTWUIListener() {
			@Override
			public void inputChanged(ICTWInput newInput) {
				newInputs.add(newInput);
			}

			@Override
			public void dataChanged() {
				iDataChanges[0]++;
			}

			@Override
			public void visibleContentChanged() {
			}
		});

		final SimpleCTWInput input = new SimpleCTWInput();
		input.addNode(node(input, null, "Alpha"));
		final SimpleCTWNode group = node(input, null, "Group");
		group.addChild(node(input, group, "Beta"));
		input.addNode(group);
		ctw.setInput(input);

		assertEquals(1, newInputs.size());
		assertSame(input, newInputs.get(0));
		// Alpha and Group are the roots, and Beta sits below Group, so the root count is 2.
		assertEquals(2, ctw.getVisibleRootItemCount());

		// a match below a root keeps the root; the text is matched ignoring case
		ctw.filter("BET");
		// Only Beta matches 'BET', and it keeps its root Group visible, so Alpha is hidden and 1
		// root is left.
		assertEquals(1, ctw.getVisibleRootItemCount());
		ctw.filter("nothing");
		assertEquals(0, ctw.getVisibleRootItemCount());
		// An empty text removes the filter, and both roots show again.
		ctw.filter("");
		assertEquals(2, ctw.getVisibleRootItemCount());

		// a node added to the input is shown, and the listeners are told
		final SimpleCTWNode gamma = node(input, null, "Gamma");
		// The count is taken just before addNode, so the assertion checks that this single
		// addition causes exactly one dataChanged call.
		final int iChangesBefore = iDataChanges[0];
		input.addNode(gamma);
		assertEquals(iChangesBefore + 1, iDataChanges[0]);
		// The widget follows the input it was given, so Gamma appears as the third root without a
		// second setInput.
		assertEquals(3, ctw.getVisibleRootItemCount());
	}

	/** a widget that starts sorted descending by the name column */
	private static final class SortedCTW extends TestCTW {

		SortedCTW(Composite parent) {
			super(parent);
		}

		@Override
		protected String getInitialSortColumnName() {
			return COLUMN;
		}

		@Override
		protected int getInitialSortColumnDirection() {
			return SWT.DOWN;
		}
	}

	@Test
	public void viewSettingsRestoreTheSortOfAnotherWidget() {
		final ISsyViewSettings settings = new SsyViewSettings(new DialogSettings("test"));
		final TestCTW sorted = new SortedCTW(m_Shell);
		sorted.addColumn(new CTWStringValueColumnDefinition(COLUMN, "Name", new ColumnWeightData(100)));
		// Saves the descending sort by name under the prefix 'list'.
		sorted.persistViewSettings(settings, "list");

		final TestCTW restored = new TestCTW(m_Shell);
		restored.addColumn(new CTWStringValueColumnDefinition(COLUMN, "Name", new ColumnWeightData(100)));
		// A widget without its own initial sort starts with no sort column.
		assertEquals(null, restored.getSortColumnName());
		restored.restoreViewSettings(settings, "list");
		assertEquals(COLUMN, restored.getSortColumnName());
		assertEquals(SWT.DOWN, restored.getSortColumnDirection());
	}

	@Test
	public void hitsColumnOrdersEntriesWithoutHitsTheSameBothWays() {
		@SuppressWarnings("unchecked")
		final Comparator<ICTWNode> hits = (Comparator<ICTWNode>) new CTWIntegerValueColumnDefinition("hits", "Hits",
				new ColumnWeightData(100)).getValueComparator();
		final SimpleCTWInput input = new SimpleCTWInput();
		final ICTWNode counted = new QueryCTWNode(input, new QueryListEntry("q1", "counted", null, 3), null, null);
		final ICTWNode uncounted = new QueryCTWNode(input, new QueryListEntry("q2", "uncounted", null, null), null, null);
		// Swapping the arguments must flip the sign of the comparison between 3 hits and no hits,
		// or keep it 0 if the two compare equal. Otherwise a sort would order entries without hits
		// differently depending on the direction.
		assertEquals(-Integer.signum(hits.compare(counted, uncounted)), Integer.signum(hits.compare(uncounted, counted)));
	}

	/** a widget on the second tab of a tab folder in an open shell, as in the new document dialog */
	private TestCTW widgetOnSecondTab(CTabFolder folder) {
		// The first tab holds a Label and stays selected, so the widget on the second tab exists
		// in an open 600 by 400 shell but is never shown.
		final CTabItem first = new CTabItem(folder, SWT.NONE);
		first.setControl(new Label(folder, SWT.NONE));
		final Composite cmp = new Composite(folder, SWT.NONE);
		cmp.setLayout(new FillLayout());
		final TestCTW ctw = new TestCTW(cmp);
		ctw.addColumn(new CTWStringValueColumnDefinition(COLUMN, "Name", new ColumnWeightData(60)));
		ctw.addColumn(new CTWStringValueColumnDefinition("other", "Other", new ColumnWeightData(40)));
		new CTabItem(folder, SWT.NONE).setControl(cmp);
		folder.setSelection(first);
		m_Shell.setSize(600, 400);
		m_Shell.open();
		return ctw;
	}

	@Test
	public void columnsOfATabNeverShownKeepTheirWidth() {
		final ISsyViewSettings settings = new SsyViewSettings(new DialogSettings("test"));
		settings.putIntArray("list.columnWeights", new int[] { 0, 0 }); // stored by a close with the tab never shown

		CTabFolder folder = new CTabFolder(m_Shell, SWT.NONE);
		TestCTW ctw = widgetOnSecondTab(folder);
		ctw.restoreViewSettings(settings, "list");
		// Selecting the second tab shows the widget for the first time.
		folder.setSelection(1);
		// Dispatches pending events until none are left, so the resize the selection triggered has
		// run before the weights are read.
		while (Display.getDefault().readAndDispatch()) {
		}
		for (final int iWeight : ctw.getColumnWeights()) {
			assertTrue(iWeight > 0);
		}
		// These weights come from a shown tab and serve as the expected value after the reopen
		// below.
		ctw.persistViewSettings(settings, "list");
		final int[] iShownWeights = settings.getIntArray("list.columnWeights", null);

		// opened and closed again without showing the tab: the weights stay
		folder.dispose();
		// A new folder and widget stand for the dialog opened again. The restored weights are
		// persisted without the tab ever being selected, and they must come back unchanged.
		folder = new CTabFolder(m_Shell, SWT.NONE);
		ctw = widgetOnSecondTab(folder);
		ctw.restoreViewSettings(settings, "list");
		ctw.persistViewSettings(settings, "list");
		assertArrayEquals(iShownWeights, settings.getIntArray("list.columnWeights", null));
	}
}
