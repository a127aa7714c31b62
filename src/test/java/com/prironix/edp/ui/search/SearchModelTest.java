/*
 * Checks how EDPSearchTextCombo turns search text into query elements and fills in suggestions,
 * how a query element builds its request value, and how SearchModel records executed searches and
 * raises history and result events. The class setup starts EventBrokerManager once, before any
 * test touches the combo or the model. describe turns elements into short strings so whole lists
 * can be compared with one assertion. SearchModel is a single shared instance, so the history test
 * clears it first and removes its listeners in a finally block to leave nothing behind for later
 * tests.
 */
package com.prironix.edp.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prironix.edp.clientsession.requests.implementations.search.SpecifyTerm;
import com.prironix.edp.commons.common.IModelChangedListener;
import com.prironix.edp.commons.search.ClientIndexInfo;
import com.prironix.edp.commons.search.IndexClass;
import com.prironix.edp.commons.search.IndexComparator;
import com.prironix.edp.commons.search.QueryElement;
import com.prironix.edp.ui.osgi.EventBrokerManager;
import com.prironix.edp.ui.search.combo.EDPSearchTextCombo;
import com.prironix.edp.ui.search.model.DescriptorPartInfo;
import com.prironix.edp.ui.search.model.ISearchModel;
import com.prironix.edp.ui.search.model.SearchChangedEvent;
import com.prironix.edp.ui.search.model.SearchModel;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * The search model's rules: how the search text becomes query elements, how a suggestion is put
 * into the text, and how executed searches fill the session's search history.
 */
public class SearchModelTest
{
	/**
	 * Shared index with key "NAME"; each string produced by describe for it starts with that key.
	 */
	private static final ClientIndexInfo INDEX = new ClientIndexInfo("NAME", "Name", false);

	/**
	 * Runs once per class, before any test, because creating the combo or the model needs a
	 * started event broker.
	 */
	@BeforeClass
	public static void startEventBroker()
	{
		// the model subscribes to the workbench's login/restart topics; outside OSGi a bundle
		// context that accepts every registration stands in for the framework
		ServiceRegistration<?> registration = (ServiceRegistration<?>) Proxy.newProxyInstance(
				SearchModelTest.class.getClassLoader(), new Class<?>[] { ServiceRegistration.class }, (p, m, a) -> null);
		// Answers registerService with the registration proxy and every other BundleContext method
		// with null.
		BundleContext context = (BundleContext) Proxy.newProxyInstance(SearchModelTest.class.getClassLoader(),
				new Class<?>[] { BundleContext.class },
				(p, m, a) -> m.getName().equals("registerService") ? registration : null);
		// Must run before SearchModel.getInstance or any EDPSearchTextCombo is created.
		EventBrokerManager.getInstance().handleStart(context);
	}

	/**
	 * Turns each element into index key, a sign and the descriptor: "-" when excluded, "+"
	 * otherwise; an excluded "bar" on INDEX becomes "NAME-bar".
	 */
	private static List<String> describe(List<QueryElement> elements)
	{
		// Keeps the elements' order, so comparisons also check the order in which the text was
		// parsed.
		List<String> result = new ArrayList<>();
		for (QueryElement qe : elements)
			result.add(qe.getIndex().getKey() + (qe.isExclude() ? "-" : "+") + qe.getDescriptor());
		return result;
	}

	@Test
	public void searchTextBecomesQueryElementsBySearchMode()
	{
		// The expected list shows that MULTIPLE splits on spaces, turns a leading '!' into an
		// exclusion, keeps a quoted "a b" as one descriptor and gives the '|' back as U+00A6.
		String strText = "foo !bar \"a b\" x|y";
		assertEquals(List.of("NAME+foo", "NAME-bar", "NAME+a b", "NAME+x\u00a6y"),
				describe(EDPSearchTextCombo.createQueryElements(strText, INDEX, SpecifyTerm.MULTIPLE)));
		// WHOLE keeps the whole text as one descriptor, spaces included, and does not split it.
		assertEquals(List.of("NAME+a b"), describe(EDPSearchTextCombo.createQueryElements("a b", INDEX, SpecifyTerm.WHOLE)));
		// EXCLUDE also keeps the whole text as one descriptor, but marks it as excluded.
		assertEquals(List.of("NAME-a b"), describe(EDPSearchTextCombo.createQueryElements("a b", INDEX, SpecifyTerm.EXCLUDE)));
		// Text of only blanks yields no elements at all rather than an empty descriptor.
		assertTrue(EDPSearchTextCombo.createQueryElements("  ", INDEX, SpecifyTerm.MULTIPLE).isEmpty());
	}

	@Test
	public void lessThanOnAnIntIndexAsksForSmallerValues()
	{
		// An INT index whose comparator is LT.
		ClientIndexInfo index = new ClientIndexInfo("NUM", "Num", false, false, false, IndexClass.INT, IndexComparator.LT);
		// The request value puts the comparator after the key and quotes the value: "+NUM<\"5\"".
		assertEquals("+NUM<\"5\"", new QueryElement(index, "5", 0, false).getRequestValue());
	}

	@Test
	public void emptySearchHintIsNeverSearched()
	{
		// Needs a display on the test thread, since SWT widgets must be created on their display's
		// thread.
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		try
		{
			// A combo created outside the workbench, parented to a plain shell.
			EDPSearchTextCombo combo = new EDPSearchTextCombo(shell, SWT.BORDER);
			combo.setIndex(INDEX);
			combo.setEmptySearchtextUserhint("type here");
			// The hint is shown as the combo's text while the field is empty.
			assertEquals("type here", combo.getText());
			// Although the hint is the shown text, it produces no query elements.
			assertTrue(combo.getQueryElements().isEmpty());
			// Set before the text so that "a b" is read as one whole term.
			combo.setSpecifyTerm(SpecifyTerm.WHOLE);
			combo.setText("a b");
			assertEquals(List.of("NAME+a b"), describe(combo.getQueryElements()));
			// the set text is not shown in the hint's grey
			assertNotEquals(display.getSystemColor(SWT.COLOR_DARK_GRAY), combo.getForeground());
		}
		finally
		{
			// Disposing the shell disposes the combo as well, so no widget outlives the test.
			shell.dispose();
		}
	}

	@Test
	public void suggestionReplacesTheDescriptorUnderTheCaret()
	{
		String strText = "foo ba qux";
		// Caret 6 lies just after "ba" in "foo ba qux" (f=0, o=1, o=2, space=3, b=4, a=5), so the
		// part under the caret is "ba".
		DescriptorPartInfo part = EDPSearchTextCombo.getSuggestPart(strText, 6, INDEX, SpecifyTerm.MULTIPLE);
		assertEquals("ba", part.getDescPart());
		assertEquals("foo \"bar baz\" qux",
				EDPSearchTextCombo.replaceSuggestPart(strText, part.getOriginalTextPos(), "bar baz"));
		// between two descriptors there is nothing to suggest for
		assertNull(EDPSearchTextCombo.getSuggestPart("foo  bar", 4, INDEX, SpecifyTerm.MULTIPLE));
		// in the whole-term modes the whole text is completed, the exclude marker stays
		part = EDPSearchTextCombo.getSuggestPart("!ab", 3, INDEX, SpecifyTerm.EXCLUDE);
		// With caret 3 at the end of "!ab", EXCLUDE completes the text after the marker.
		assertEquals("!abc", EDPSearchTextCombo.replaceSuggestPart("!ab", part.getOriginalTextPos(), "abc"));
	}

	@Test
	public void executedSearchesFillTheHistory()
	{
		// The shared model instance; the history it holds is shared with other tests.
		ISearchModel model = SearchModel.getInstance();
		// Starts from an empty history, whatever earlier tests left.
		model.clearHistory();
		List<SearchChangedEvent> historyEvents = new ArrayList<>();
		List<SearchChangedEvent> resultEvents = new ArrayList<>();
		IModelChangedListener historyListener = e -> historyEvents.add((SearchChangedEvent) e);
		IModelChangedListener resultListener = e -> resultEvents.add((SearchChangedEvent) e);
		model.addHistoryChangedListener(historyListener);
		model.addSearchResultChangedListener(resultListener);
		try
		{
			// Sixty-one searches, the i-th with descriptor "d" + i and i total hits, so each
			// history entry can be identified by its hit count.
			for (int i = 1; i <= 61; i++)
				model.setSearchDefineResult(new ArrayList<>(List.of(new QueryElement(INDEX, "d" + i, i, false))), i);
			// newest first, limited to 60 entries
			assertEquals(60, model.getHistory().size());
			// The newest entry, the 61st search, comes first.
			assertEquals(61, model.getHistory().get(0).getTotalHits());
			// The last of the 60 kept entries is d2, since d1, the oldest, was dropped.
			assertEquals("d2", model.getHistory().get(59).getElements().get(0).getDescriptor());
			// Each search raised one history event, including the one that pushed d1 out.
			assertEquals(61, historyEvents.size());
			assertEquals(61, resultEvents.size());

			// the same result again is recorded but raises no result change
			model.setSearchDefineResult(new ArrayList<>(List.of(new QueryElement(INDEX, "d61", 61, false))), 61);
			// The repeated search still raises a history event (62 so far), but no result event.
			assertEquals(61, resultEvents.size());
			// same hits, other descriptor: a changed result
			model.setSearchDefineResult(new ArrayList<>(List.of(new QueryElement(INDEX, "other", 61, false))), 61);
			// A different descriptor with the same hit count counts as a new result; history
			// events are now 63.
			assertEquals(62, resultEvents.size());

			// Deleting raises the 64th history event.
			model.deleteFromHistory(model.getHistory().get(0));
			// The two extra searches left the history at its 60-entry limit, and the deletion
			// takes it to 59.
			assertEquals(60 - 1, model.getHistory().size());
			assertEquals(64, historyEvents.size());
			model.clearHistory();
			assertTrue(model.getHistory().isEmpty());
			// Clearing raises one more history event, the 65th.
			assertEquals(65, historyEvents.size());
			// The event from clearing carries an empty history.
			assertFalse(historyEvents.get(64).getHistory().iterator().hasNext());
		}
		finally
		{
			// The listeners are removed even after a failed assertion, because the shared model
			// would otherwise keep filling these lists.
			model.removeHistoryChangedListener(historyListener);
			model.removeSearchResultChangedListener(resultListener);
		}
	}
}
