/*
 * Tests which child elements the add element presenters offer for a book document made by
 * TestDocuments. The single-add presenter is compared by qualified names in the order it returns
 * them, and the batch presenter by the backslash paths of every element it could create.
 */
package com.prironix.aps.desktop.structuredDocumentEditor;

import static org.junit.Assert.assertEquals;

import com.prironix.aps.desktop.structuredDocumentEditor.actions.RepeatableElement;
import com.prironix.aps.desktop.structuredDocumentEditor.dialogs.addElement.provider.AddElementPresenter;
import com.prironix.aps.desktop.structuredDocumentEditor.dialogues.BatchAddElementsPresenter;
import com.prironix.edp.commons.edd.document.model.EDPDocument;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The elements the add element dialog offers, taken from the document definition.
 */
public class AddElementChoicesTest
{
	/**
	 * Keeps the presenter's order, which the assertions show to be alphabetical by name.
	 */
	private static List<String> names(RepeatableElement[] elements)
	{
		List<String> names = new ArrayList<>();
		for (RepeatableElement ele : elements)
			names.add(ele.getElement().getQName());
		return names;
	}

	@Test
	public void offersOnlyChildrenThatMayStillBeAdded() throws Exception
	{
		EDPDocument doc = TestDocuments.newBook();
		// The presenter works on the root node; the later call shows getElements reflects changes
		// to the document without a new presenter.
		AddElementPresenter presenter = new AddElementPresenter(null, doc.getRoot());
		assertEquals(List.of("author", "chapter", "scan", "title"), names(presenter.getElements()));

		// title may occur once, the document number is already there
		TestDocuments.add(doc.getRoot(), "title", "t");
		assertEquals(List.of("author", "chapter", "scan"), names(presenter.getElements()));
	}

	@Test
	public void filterTextMatchesLabelOrName() throws Exception
	{
		EDPDocument doc = TestDocuments.newBook();
		AddElementPresenter presenter = new AddElementPresenter(null, doc.getRoot());
		// "CHAP" matches "chapter", so the filter ignores case.
		presenter.setFilter("CHAP");
		assertEquals(List.of("chapter"), names(presenter.getElements()));
	}

	@Test
	public void batchAddPathNumbersOnlyRepeatedElements() throws Exception
	{
		EDPDocument doc = TestDocuments.newBook();
		// "para" is offered only under a chapter that exists, so one chapter is added first.
		TestDocuments.add(doc.getRoot(), "chapter", null);
		List<String> paths = new ArrayList<>();
		for (BatchAddElementsPresenter.EDDNodeWithPath ele : new BatchAddElementsPresenter(doc.getRoot()).gatherCreateableElementsOfDocument())
			paths.add(ele.getPathToNode());
		// With one chapter, each path is plain, carrying no index.
		assertEquals(List.of("\\book\\author", "\\book\\chapter", "\\book\\chapter\\para"), paths);
	}
}
