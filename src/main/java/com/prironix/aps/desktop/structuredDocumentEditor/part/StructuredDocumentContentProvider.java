/*
 * Feeds a tree viewer from a document model. A document input yields its root node as the single
 * top element. Each node's children, and the test for whether it has any, use only its visible
 * child elements, so hidden nodes never appear. Input changes, disposal and property change events
 * need no handling here.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part;

import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class StructuredDocumentContentProvider implements
IStructuredContentProvider, ITreeContentProvider, IPropertyChangeListener
{
  @Override
  public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
  {//empty implementation
  }

  @Override
  public void dispose()
  {//empty implementation
  }

  public Object[] getElements(Object inputElement)
  {
    // Any input that is not a document, including null, gives an empty array and so an empty tree.
    Object[]  objRet  = new Object[] {};
    if(inputElement instanceof IEDPDocument doc)
    {
      objRet  = new Object[] {doc.getRoot()};
    }
    return objRet;
  }

  @Override
  public Object[] getChildren(Object parentElement)
  {
    Object[]  objRet  = new Object[] {};
    if(parentElement instanceof IEDNode node)
    {
      objRet  = node.getVisibleChildElements().toArray();
    }
    return objRet;
  }

  @Override
  public Object getParent(Object element)
  {
    if(element instanceof IEDNode)
    {
      return ((IEDNode)element).getParent();
    }
    return null;
  }

  @Override
  public boolean hasChildren(Object element)
  {
    boolean   bRet  = false;
    // This test must agree with getChildren: both rely on visible children only, so no expand
    // arrow is offered for a node whose children are all hidden.
    if(element instanceof IEDNode node && node.hasVisibleChildren())
    {
        bRet  = true;
    }
    return bRet;
  }

  @Override
  public void propertyChange(PropertyChangeEvent event)
  {//empty implementation
  }
}
