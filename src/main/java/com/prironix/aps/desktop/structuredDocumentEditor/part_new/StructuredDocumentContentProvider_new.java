/*
 * Supplies a JFace tree viewer with a document's nodes. A document input yields its root as the
 * only top element, and each node yields the children returned by getVisibleChildElements. The
 * provider keeps no state, so the lifecycle and property-change callbacks do nothing.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part_new;

import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * this class implements the jface.viewers.*Provider*-Interfaces and
 * provides the visible nodes of a document as tree content
 *
 */                  
public class StructuredDocumentContentProvider_new implements IStructuredContentProvider,
		ITreeContentProvider,
		IPropertyChangeListener {

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

	}

	@Override
	public void dispose() {

	}

	@Override
	public Object[] getElements(Object inputElement) {

		// Any input other than an IEDPDocument, including null, gives an empty array and leaves
		// the viewer blank.
		Object[] elements = new Object[0];
		if(inputElement instanceof IEDPDocument){
			IEDPDocument document = (IEDPDocument) inputElement;
			elements = new Object[] { document.getRoot() };
		}
		return elements;
	}

	@Override
	public Object[] getChildren(Object parentElement) {

		Object[] children = new Object[0];
		if(parentElement instanceof IEDNode){
			IEDNode node = (IEDNode) parentElement;
			children = node.getVisibleChildElements().toArray();
		}
		return children;
	}

	@Override
	public Object getParent(Object element) {

		if(element instanceof IEDNode){
			IEDNode node = (IEDNode) element;
			// Used by the viewer to walk upward, for example when revealing a node. Non-node
			// elements return null and are treated as top level.
			return node.getParent();
		}
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {

		boolean result = false;
		if(element instanceof IEDNode){
			IEDNode node = (IEDNode) element;
			// Uses hasVisibleChildren, which matches getChildren, so expand arrows appear only on
			// nodes whose children will be listed.
			if(node.hasVisibleChildren()){
				result = true;
			}
		}
		return result;
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {

	}

}
