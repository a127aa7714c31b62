/*
 * Computes, once at construction, every DefaultAttachmentAction constant sorted case-insensitively
 * by the text DefaultAttachmentActionLabelProvider gives it, and returns that same array for any
 * viewer input.
 */
package com.prironix.edp.desktop.eddEditor;

import com.prironix.edp.commons.edd.definition.model.DefaultAttachmentAction;

import java.util.Comparator;
import java.util.TreeMap;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * Content Provider for Labels to select the DefaultAttachmentAction
 */
public class DefaultAttachmentActionContentProvider implements IStructuredContentProvider {

	/**
	 * Filled once in the constructor; getElements hands out this array itself, not a copy.
	 */
	DefaultAttachmentAction[] sortedElements;

	public DefaultAttachmentActionContentProvider() {
		ILabelProvider labelProvider = new DefaultAttachmentActionLabelProvider();
		DefaultAttachmentAction[] actions = DefaultAttachmentAction.values();
		// Orders null keys first, then compares case-insensitively, so labels such as "download"
		// and "Edit" sort as d before E.
		TreeMap<String, DefaultAttachmentAction> actionMap = new TreeMap<>(new Comparator<String>() {

			@Override
			public int compare(String str1, String str2) {
				if ((str1 == null) && (str2 == null)) {
					return 0;
				} else if (str1 == null) {
					return -1;
				} else if (str2 == null) {
					return 1;
				} else {
					return str1.compareToIgnoreCase(str2);
				}
			}
		});
		for (DefaultAttachmentAction action : actions) {
			// Labels are map keys, so two constants whose labels match ignoring case collapse to
			// one entry, the later constant replacing the earlier; constants without a case in the
			// label switch all get "" and share a single slot.
			actionMap.put(labelProvider.getText(action), action);
		}
		sortedElements = actionMap.values().toArray(new DefaultAttachmentAction[0]);
	}

	@Override
	public Object[] getElements(Object inputElement) {
		// The input is ignored; every call returns the precomputed sorted array.
		return sortedElements;
	}
}
