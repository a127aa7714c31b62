/*
 * Standalone SWT program that shows a two-column Nebula grid tree over fixed sample nodes, with
 * word wrap on the text column. main builds the shell, columns, label providers and tree content
 * provider, then sets the input from createTree and runs the event loop until the shell is closed.
 * A button narrows the text column at run time. Node is a minimal parent/child tree whose numbers
 * come from one static counter shared by every node.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part_new;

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
		shell.setSize(800,800);
		shell.open();
		// FillLayout splits the shell between the button and the grid, and shell.layout() is
		// called again after the input is set because the shell is already open.
		shell.setLayout(new FillLayout());

		Button btnTest = new Button(shell, SWT.PUSH);

		final GridTreeViewer gridViewer = new GridTreeViewer(shell);
		// Rows take their height from their content, so wrapped text in the second column can span
		// several lines.
		gridViewer.setAutoPreferredHeight(true);
		gridViewer.getGrid().setHeaderVisible(true);

		GridViewerColumn columnView1 = new GridViewerColumn(gridViewer, SWT.NONE);
		columnView1.getColumn().setWidth(200);
		columnView1.getColumn().setText("11111");
		// The expand and collapse controls of the tree are drawn in this first column.
		columnView1.getColumn().setTree(true);

		final GridViewerColumn gridViewerColumn = new GridViewerColumn(gridViewer, SWT.NONE);
		gridViewerColumn.getColumn().setWidth(300);
		gridViewerColumn.getColumn().setText("22222");
		gridViewerColumn.getColumn().setWordWrap(true);

		columnView1.setLabelProvider(new ColumnLabelProvider()
		{
			@Override
			public String getText(Object element)
			{
				// The first column shows the node's creation number, not its text.
				return String.valueOf(((Node)element).getNumber());
			}
		});

		gridViewerColumn.setLabelProvider(new ColumnLabelProvider()
		{
			@Override
			public String getText(Object element)
			{
				return ((Node)element).getText();
			}
		});

		gridViewer.setContentProvider(new ITreeContentProvider()
		{
			@Override
			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) { }
			@Override
			public void dispose() { }
			@Override
			public boolean hasChildren(Object element) { return !((Node)element).getChildren().isEmpty(); }
			@Override
			public Object getParent(Object element) { return ((Node)element).getParent(); }
			// The input must be a Node[]; its entries become the top-level rows.
			@Override
			public Object[] getElements(Object inputElement) { return (Node[])inputElement; }
			@Override
			public Object[] getChildren(Object parentElement) { return ((Node)parentElement).getChildren().toArray(); }
		});

		btnTest.addSelectionListener(new SelectionListener()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// Narrows the text column from 300 to 150 pixels, so its wrapped text has to take
				// more lines.
				gridViewerColumn.getColumn().setWidth(150);
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent e) { }
		});

		gridViewer.setInput(createTree());
		shell.layout();

		// Dispatches events and sleeps while idle, until the shell is closed; after that the
		// display is released.
		while (!shell.isDisposed())
		{
			if (!display.readAndDispatch())
			{
				display.sleep();
			}
		}
		display.dispose();
	}

	public static Node[] createTree()
	{
		// Numbers follow construction order: on the first call node0 gets 0, its children 1 to 3,
		// node1 gets 4, node2 gets 5 and its children 6 to 8. A later call keeps counting from 9.
		Node node0 = new Node(null, "1");
		new Node(node0, "11");
		new Node(node0, "as dfilqu wefopqieu poiquf opiqwue riqwu r\ratuiqpowie qopif qopifj qopifj opqwif\rasldifua osifu qopifu qoiuf qiofj qopifj qopijf qijf oqifj ");
		new Node(node0, "as dfilqu wefopqieu poiquf opiqwue riqwu r\ratuiqpowie qopif qopifj qopifj opqwif\rasldifua osifu qopifu qoiuf qiofj qopifj qopijf qijf oqifj ");

		Node node1 = new Node(null, "2");

		Node node2 = new Node(null, "3");
		new Node(node2, "saidfu apoiu fpauifg pwoiu fgopwi fjpowirug pqwoiur qwopigu qwopirug opqwigu opqwigu oqwiegu i");
		new Node(node2, "as dfilqu wefopqieu poiquf opiqwue riqwu r\ratuiqpowia osifu qopifu qoiuf qiofj qopifj qopijf qijf oqifj ");
		new Node(node2, "33");

		return new Node[] {node0, node1, node2};
	}

	public static class Node
	{
		private final Node m_Parent;
		private final List<Node> m_Children = new ArrayList<Node>();
		private final String m_strText;
		private final int m_iNumber;

		public Node(Node parent, String strText)
		{
			m_Parent = parent;
			m_strText = strText;
			// s_iCounter is static and never reset, so numbers are unique across all nodes created
			// in the process, not per tree.
			m_iNumber = s_iCounter++;

			if (parent != null)
			{
				// All fields are assigned before this call, so a child is fully set up when its
				// parent stores it; building a child is enough to attach it.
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

		public void addChild(Node child)
		{
			m_Children.add(child);
		}

		public Node getParent()
		{
			return m_Parent;
		}

		public List<Node> getChildren()
		{
			// Returns the internal list itself, so a caller that changes it changes the tree.
			return m_Children;
		}

		private static int s_iCounter = 0;
	}
}
