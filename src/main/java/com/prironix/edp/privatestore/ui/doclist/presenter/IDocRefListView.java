/*
 * Declares what DocRefListPresenter needs from the doc-list view: the chosen sort key and Group,
 * the selected references, confirmation prompts and refresh calls. It also holds localized labels
 * for the document and title columns.
 */
package com.prironix.edp.privatestore.ui.doclist.presenter;

import com.prironix.edp.privatestore.common.Group;
import com.prironix.edp.privatestore.doclist.DocRef;
import com.prironix.edp.privatestore.doclist.DocRefListSortKey;
import com.prironix.edp.privatestore.ui.Messages;

import java.util.List;

public interface IDocRefListView
{
	public static final String COLUMNLABEL_DOCUMENT = Messages.IDocRefListView_columnlabel_document;
	public static final String COLUMNLABEL_TITLE = Messages.IDOcRefListView_columnlabel_title;
	
	public void changeSorting(DocRefListSortKey sortKey);
	public void changeGroup(Group group);
	public void setSortKey(DocRefListSortKey sortKey);
	public DocRefListSortKey getSortKey();
	public void setGroup(Group group);
	public Group getGroup();
	public void performRemoveDocRefs();
	/**
	 * The presenter removes the selected references only when this returns true.
	 */
	public boolean confirmRemoveDocRefs();
	public List<DocRef> getSelectedDocRefs();
	public int getDocRefsCount();
	public void refreshDocRefList();
	public void showSelection();
	public int getSelectedDocRefsCount();
	public boolean isGroupByStateEnabled();
	public void performRemoveAllDocRefs();
	public boolean confirmRemoveAllDocRefs();
	public Object getInput();
	public Object getElement(Object obj, int idx);
	public List<DocRef> getAllDocRefs();
}
