/*
 * Runs a standalone SWT window with a push button and a two-column Nebula grid tree viewer over a
 * fixed sample tree of Node objects. The first column is the tree column and shows each node's
 * creation number; the second shows its text with word wrap. Pressing the button narrows the
 * second column so the rewrapping of long text can be watched. The event loop runs until the shell
 * is disposed, then frees the display.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.jface.gridviewer.GridViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class TestGrid
{

  public static void main(String[] args)
  {
    Display display = new Display();
    Shell shell = new Shell(display);
    shell.setText("Testi");
    shell.setSize(800, 800);
    shell.open();
    // The layout is set after open, so the shell.layout() call further down is what places the
    // button and grid; FillLayout splits the shell between them side by side.
    shell.setLayout(new FillLayout());

    Button btn = new Button(shell, SWT.PUSH);
    final GridTreeViewer viewer = new GridTreeViewer(shell);
    // Lets row height follow the content, so wrapped text in the second column can make rows
    // taller.
    viewer.setAutoPreferredHeight(true);

    viewer.getGrid().setHeaderVisible(true);

    final GridViewerColumn gvc1 = new GridViewerColumn(viewer, SWT.NONE);
    gvc1.getColumn().setWidth(200);
    gvc1.getColumn().setText("11111");
    // Expand and collapse toggles are drawn in this column.
    gvc1.getColumn().setTree(true);
    final GridViewerColumn gvc2 = new GridViewerColumn(viewer, SWT.NONE);
    gvc2.getColumn().setWidth(300);
    gvc2.getColumn().setText("22222");
    gvc2.getColumn().setWordWrap(true);

    gvc1.setLabelProvider(new ColumnLabelProvider() {
      @Override
      public String getText(final Object element)
      {
        return String.valueOf(((Node) element).getNumber());
      }
    });
    gvc2.setLabelProvider(new ColumnLabelProvider() {
      @Override
      public String getText(final Object element)
      {
        return ((Node) element).getText();
      }
    });

    viewer.setContentProvider(new ITreeContentProvider() {
      @Override
      public void inputChanged(final Viewer changedViewer, final Object oldInput, final Object newInput)
      {
      }

      @Override
      public void dispose()
      {
      }

      @Override
      public boolean hasChildren(final Object element)
      {
        // A node counts as expandable only when its child list is non-empty.
        return ((Node) element).getChildren().isEmpty() == false;
      }

      @Override
      public Object getParent(final Object element)
      {
        return ((Node) element).getParent();
      }

      @Override
      public Object[] getElements(final Object inputElement)
      {
        // The input must be the Node[] from createTree; any other input fails this cast.
        return (Node[]) inputElement;
      }

      @Override
      public Object[] getChildren(final Object parentElement)
      {
        return ((Node) parentElement).getChildren().toArray();
      }
    });

    btn.addSelectionListener(new SelectionListener() {

      @Override
      public void widgetSelected(final SelectionEvent e)
      {
        // Narrowing from 300 to 150 pixels forces the wrapped text to reflow into more lines.
        gvc2.getColumn().setWidth(150);
      }

      @Override
      public void widgetDefaultSelected(final SelectionEvent e)
      {
      }
    });
    viewer.setInput(createTree());
    shell.layout();

    // Standard SWT loop: dispatch pending events, and sleep when none are queued.
    while (shell.isDisposed() == false) {
      if (display.readAndDispatch() == false) {
        display.sleep();
      }
    }
    display.dispose();
  }

  public static Node[] createTree()
  {
    // Numbers follow creation order: n1 gets 0, its three children 1 to 3, n2 gets 4, n3 gets 5
    // and its children 6 to 8. Child results are dropped because each constructor links itself to
    // its parent.
    final Node n1 = new Node(null, ("1"));
    new Node(n1, "11");
    new Node(
        n1,
        "as dfilqu wefopqieu poiquf opiqwue riqwu r\ratuiqpowie qopif qopifj qopifj opqwif\rasldifua osifu qopifu qoiuf qiofj qopifj qopijf qijf oqifj ");
    new Node(
        n1,
        "as dfilqu wefopqieu poiquf opiqwue riqwu r\ratuiqpowie qopif qopifj qopifj opqwif\rasldifua osifu qopifu qoiuf qiofj qopifj qopijf qijf oqifj ");

    final Node n2 = new Node(null, ("2"));
    final Node n3 = new Node(null, ("3"));
    new Node(n3,
        "saidfu apoiu fpauifg pwoiu fgopwi fjpowirug pqwoiur qwopigu qwopirug opqwigu opqwigu oqwiegu i");
    new Node(n3,
        "as dfilqu wefopqieu poiquf opiqwue riqwu r\ratuiqpowia osifu qopifu qoiuf qiofj qopifj qopijf qijf oqifj ");
    new Node(n3, "33");

    return new Node[] {
        n1, n2, n3
    };
  }

  public static class Node
  {
    /**
     * Shared by all nodes and never reset, so a second createTree call continues numbering from 9.
     */
    private static int s_iCounter = 0;
    private final Node m_Parent;
    private final List<Node> m_Children = new ArrayList<Node>();
    private final String m_strText;
    private final int m_iNumber;

    public Node(final Node parent, final String text)
    {
      m_Parent = parent;
      m_strText = text;
      m_iNumber = s_iCounter++;

      if (parent != null) {
        // Registering here is what builds the child lists that the content provider reads.
        parent.addChild(this);
      }
    }

    public String getText()
    {
      return m_strText;
    }

    public int getNumber()
    {
      return m_iNumber;
    }

    public void addChild(final Node node)
    {
      m_Children.add(node);
    }

    public Node getParent()
    {
      return m_Parent;
    }

    public List<Node> getChildren()
    {
      // Returns the live list itself, so callers see later additions.
      return m_Children;
    }
  }

}
