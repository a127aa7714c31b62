/*
 * Tests the first strategy PasteStrategyDialog offers when a copy of an element is pasted onto
 * that element in a book document. A repeatable author gets pasting after it, while a single title
 * gets only replacing. Each test uses a shell created in setUp and disposed in tearDown.
 */
package com.prironix.aps.desktop.structuredDocumentEditor;

import static org.junit.Assert.assertEquals;

import com.prironix.aps.desktop.structuredDocumentEditor.dialogues.PasteStrategyDialog;
import com.prironix.edp.commons.edd.document.model.EDPDocument;
import com.prironix.edp.commons.edd.document.model.IEDNode;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The strategies offered when pasting as a child fails: before or after the target only where its
 * parent takes one more of that element, replacing always. Needs a display (Xvfb).
 */
public class PasteStrategyTest
{
	private Shell m_Shell;

	@Before
	public void setUp()
	{
		m_Shell = new Shell(Display.getDefault());
	}

	@After
	public void tearDown()
	{
		m_Shell.dispose();
	}

	/**
	 * create() builds the dialog's controls without opening it, so getStrategy can be read at
	 * once; close in finally disposes it even if the read throws.
	 */
	private int firstOfferedStrategy(IEDNode source, IEDNode target)
	{
		PasteStrategyDialog dialog = new PasteStrategyDialog(m_Shell, source, target);
		dialog.create();
		try
		{
			return dialog.getStrategy();
		}
		finally
		{
			dialog.close();
		}
	}

	@Test
	public void repeatableTargetOffersPastingAfterIt() throws Exception
	{
		EDPDocument doc = TestDocuments.newBook();
		IEDNode author = TestDocuments.add(doc.getRoot(), "author", "a");
		// A copy of the same author; the book takes more authors, so pasting after it comes first.
		IEDNode copy = (IEDNode) author.clone(null);
		assertEquals(PasteStrategyDialog.AFTER_TARGET_STRATEGY, firstOfferedStrategy(copy, author));
	}

	@Test
	public void singleTargetOffersOnlyReplacing() throws Exception
	{
		EDPDocument doc = TestDocuments.newBook();
		IEDNode title = TestDocuments.add(doc.getRoot(), "title", "t");
		IEDNode copy = (IEDNode) title.clone(null);
		// The book takes only one title, so replacing is what is offered.
		assertEquals(PasteStrategyDialog.REPLACE_STRATEGY, firstOfferedStrategy(copy, title));
	}
}
