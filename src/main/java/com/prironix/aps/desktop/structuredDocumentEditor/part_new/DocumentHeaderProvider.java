/*
 * Feeds a JFace table viewer with document headers. getElements takes the header list from a
 * SelectDocumentDialog passed as viewer input. getColumnText turns each DocumentHeader into text
 * for three columns, with no images.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part_new;

import com.prironix.aps.desktop.structuredDocumentEditor.dialogues.SelectDocumentDialog;

import java.util.List;
import java.util.Vector;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;

public class DocumentHeaderProvider implements IStructuredContentProvider, ITableLabelProvider
{
  private List<ILabelProviderListener> m_Listeners = new Vector<ILabelProviderListener>();

  public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
  {
  }

  public void dispose()
  {
  }

  public void addListener(ILabelProviderListener listener)
  {
    m_Listeners.add(listener);
  }

  public boolean isLabelProperty(Object element, String property)
  {
    return false;
  }

  public void removeListener(ILabelProviderListener listener)
  {
    m_Listeners.remove(listener);
  }

  public Image getColumnImage(Object element, int columnIndex)
  {
    // we have no images
    return null;
  }

  public String getColumnText(Object element, int columnIndex)
  {
    String strText = "";

    // Every element is assumed to be a DocumentHeader; any other type throws ClassCastException.
    DocumentHeader dh = (DocumentHeader)element;

    switch (columnIndex)
    {
      case 0 : // doc type and number - we support 3 columns
        // Joins type and number with one space, e.g. type "SPEC" and number "12" give "SPEC 12"; a
        // null part appears as "null".
        strText = dh.getDocType() + " " + dh.getDocNumber();
        break;

      case 1 : // title
        strText = dh.getTitle();
        break;

      case 2 : // subtitle
        strText = dh.getSubTitle();
        break;

      // Column indexes other than 0 to 2 get an empty string.
      default : break;
    }

    return strText;
  }

  public Object[] getElements(Object inputElement)
  {
    // Starts as an empty list, so any input other than a SelectDocumentDialog yields an empty
    // array instead of null.
    List<DocumentHeader> listElements = new Vector<DocumentHeader>();
    if(inputElement instanceof SelectDocumentDialog){
      listElements =((SelectDocumentDialog)inputElement).getDocumentHeaders();
    
    }
    

    return listElements.toArray();
  }
}
