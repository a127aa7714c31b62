/*
 * Installs a private extension registry holding two contributions to the management extension
 * point, then reads the tree that ManagmentModel builds from it through the navigator's content
 * and label providers, and drives MgtTreeViewerPresenter with a stub viewer. The registry is made
 * the default provider once before all tests, so both tests see the same contributions. Each test
 * asks the shared model for a fresh input with refreshInput instead of keeping one. Editors opened
 * through the contributed factory are written to a static list that the double-click test clears
 * first.
 */
package com.prironix.edp.desktop.mgtframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prironix.edp.commons.common.IModelChangedListener;
import com.prironix.edp.desktop.mgtframe.model.AbstractMgtElement;
import com.prironix.edp.desktop.mgtframe.model.IMgtItemEditorFactory;
import com.prironix.edp.desktop.mgtframe.model.IMgtTreeViewer;
import com.prironix.edp.desktop.mgtframe.model.ManagmentModel;
import com.prironix.edp.desktop.mgtframe.model.MgtItem;
import com.prironix.edp.desktop.mgtframe.model.MgtTopic;
import com.prironix.edp.desktop.mgtframe.model.MgtViewerInputChangedEvent;
import com.prironix.edp.desktop.mgtframe.topicView.presenter.MgtTreeViewerPresenter;
import com.prironix.edp.desktop.mgtframe.topicView.view.MgtNavigatorContentProvider;
import com.prironix.edp.desktop.mgtframe.topicView.view.MgtNavigatorLabelProvider;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.spi.RegistryContributor;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The management tree: topics and items contributed to the extension point
 * com.prironix.edp.desktop.mgtframe.management become the viewer's tree, and a double-click on an
 * item opens its editor through the contributed factory.
 */
public class ManagementTreeTest
{
	/**
	 * Passed as the master token when the registry is created and again with each contribution;
	 * the registry takes addContribution only with a token it was created with.
	 */
	private static final Object TOKEN = new Object();
	/**
	 * Static because the registry creates the factory itself from the class name in the XML, so
	 * the test never holds the instance that records the opened editors.
	 */
	static final List<String> s_openedEditors = new ArrayList<>();

	/** Editor factory named by the contributions below. */
	public static class RecordingEditorFactory implements IMgtItemEditorFactory
	{
		@Override
		public boolean canBeOpened()
		{
			return true;
		}

		@Override
		public void createEditor(String strItemID)
		{
			// Records the item id, so a test can see which item's editor was asked for.
			s_openedEditors.add(strItemID);
		}
	}

	@BeforeClass
	public static void contribute() throws Exception
	{
		// No registry strategy, TOKEN as master token and no user token.
		IExtensionRegistry registry = RegistryFactory.createRegistry(null, TOKEN, null);
		// From here on the platform's default registry, which the model reads, is this one.
		RegistryFactory.setDefaultRegistryProvider(() -> registry);
		String factory = RecordingEditorFactory.class.getName();
		// The first contributor declares the extension point, whose simple id "management" gets
		// the contributor namespace as prefix, and contributes a users topic with two items and a
		// nested rights topic, plus an empty topic with no children.
		add(registry, "1", "<plugin><extension-point id=\"management\" name=\"management\"/>"
				+ "<extension point=\"com.prironix.edp.desktop.mgtframe.management\">"
				+ "<managmentTopic id=\"users\" name=\"users\">"
				+ "<managementItem id=\"user\" name=\"User\" editorFactory=\"" + factory + "\"/>"
				+ "<managementItem id=\"group\" name=\"group\" editorFactory=\"" + factory + "\"/>"
				+ "<managmentTopic id=\"rights\" name=\"Rights\">"
				+ "<managementItem id=\"privilege\" name=\"Privilege\" editorFactory=\"" + factory + "\"/>"
				+ "</managmentTopic></managmentTopic>"
				+ "<managmentTopic id=\"empty\" name=\"Empty\"/>"
				+ "</extension></plugin>");
		// a second plug-in adds to the same topic; its duplicate item id is dropped
		add(registry, "2", "<plugin><extension point=\"com.prironix.edp.desktop.mgtframe.management\">"
				+ "<managmentTopic id=\"users\" name=\"other name\">"
				+ "<managementItem id=\"job\" name=\"Alpha\" editorFactory=\"" + factory + "\"/>"
				+ "<managementItem id=\"user\" name=\"Duplicate\" editorFactory=\"" + factory + "\"/>"
				+ "</managmentTopic></extension></plugin>");
	}

	private static void add(IExtensionRegistry registry, String id, String xml)
	{
		// Both contributors share one namespace, so the full point id in each extension element
		// matches the declared point.
		RegistryContributor contributor = new RegistryContributor(id, "com.prironix.edp.desktop.mgtframe", null, null);
		// Not persisted; the stream is read as plugin.xml with no translation bundle and TOKEN as
		// key.
		registry.addContribution(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), contributor, false,
				"plugin.xml", null, TOKEN);
	}

	private static Object refreshAndGetInput()
	{
		// One-element array so the lambda can store the root it receives.
		final Object[] input = new Object[1];
		IModelChangedListener listener = e -> input[0] = ((MgtViewerInputChangedEvent) e).getRootElement();
		// The listener is attached only around refreshInput; input[0] is read after the call
		// returns, so the root is returned only if the event fires during the call, and removing
		// the listener keeps later refreshes from writing into this array.
		ManagmentModel.getInstance().addModelChangedListener(ManagmentModel.LISTENER_MANAGMENT_INPUT_CHANGED, listener);
		ManagmentModel.getInstance().refreshInput();
		ManagmentModel.getInstance().removeModelChangedListener(ManagmentModel.LISTENER_MANAGMENT_INPUT_CHANGED, listener);
		return input[0];
	}

	private static List<String> names(Object[] elements)
	{
		List<String> names = new ArrayList<>();
		for (Object element : elements)
			names.add(new MgtNavigatorLabelProvider().getText(element));
		return names;
	}

	@Test
	public void contributionsBecomeTheSortedMergedTree()
	{
		Object input = refreshAndGetInput();
		MgtNavigatorContentProvider provider = new MgtNavigatorContentProvider();

		// a topic without children is not shown
		Object[] roots = provider.getElements(input);
		assertEquals(List.of("users"), names(roots));
		// The only shown root is the merged users topic.
		MgtTopic users = (MgtTopic) roots[0];
		assertTrue(provider.hasChildren(users));

		// merged from both plug-ins, sorted by name ignoring case; the first "user" stays
		assertEquals(List.of("Alpha", "group", "Rights", "User"), names(provider.getChildren(users)));
		// The nested topic is reached by its id, not its name.
		AbstractMgtElement rights = users.getChildById("rights");
		assertEquals(List.of("Privilege"), names(provider.getChildren(rights)));
		// An item is a leaf.
		assertFalse(provider.hasChildren(users.getChildById("user")));

		// refreshing again does not duplicate anything
		assertEquals(4, provider.getChildren(((MgtTopic) provider.getElements(refreshAndGetInput())[0])).length);
	}

	@Test
	public void doubleClickOnItemOpensItsEditor()
	{
		MgtTopic users = (MgtTopic) new MgtNavigatorContentProvider().getElements(refreshAndGetInput())[0];
		// Arrays let the anonymous viewer read and change values the test sets between the two
		// double-clicks.
		final AbstractMgtElement[] selection = { users.getChildById("job") };
		final int[] expandCalls = { 0 };
		// The stub viewer ignores input, returns whatever the test puts in selection[0] and only
		// counts expand requests.
		IMgtTreeViewer viewer = new IMgtTreeViewer()
		{
			@Override
			public void setInput(Object object)
			{
			}

			@Override
			public AbstractMgtElement getSelection()
			{
				return selection[0];
			}

			@Override
			public void setExpandedElements()
			{
				expandCalls[0]++;
			}
		};
		MgtTreeViewerPresenter presenter = new MgtTreeViewerPresenter(viewer);
		try
		{
			s_openedEditors.clear();
			// With the job item selected, the contributed factory is expected to receive exactly
			// "job".
			presenter.handleItemDoubleClickEvent();
			assertEquals(List.of("job"), s_openedEditors);
			assertTrue(selection[0] instanceof MgtItem);

			// a topic is expanded instead
			selection[0] = users;
			presenter.handleItemDoubleClickEvent();
			assertEquals(1, expandCalls[0]);
			// Still one entry, so the double-click on a topic opened no editor.
			assertEquals(1, s_openedEditors.size());
		}
		finally
		{
			// Disposed in finally so the presenter is released even when an assertion fails.
			presenter.dispose();
		}
	}
}
