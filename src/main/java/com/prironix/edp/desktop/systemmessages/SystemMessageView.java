/*
 * Shows system messages in a four-column JFace table inside a workbench view and forwards user
 * actions to a presenter. createPartControl builds the table, the columns and the providers, then
 * creates the presenter, which pushes the current message list through showMessages. The content
 * provider drops null entries, and the label provider maps each column index to an icon or to
 * text. Double-clicks and the delete handlers call into the presenter, which reads the selection
 * back through getSelectedElement or getSelectedElements. When the table or the source column is
 * resized, the message column takes whatever width is left.
 */
package com.prironix.edp.desktop.systemmessages;

import java.util.List;
import java.util.Vector;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.part.ViewPart;

public class SystemMessageView extends ViewPart implements ISystemMessageView, ControlListener {
	
	public static final String ID = "com.prironix.edp.desktop.views.SystemMessageView"; //$NON-NLS-1$
		
	/**
	 * Column indexes used by the label provider; they match the order in which createPartControl
	 * creates the columns, so changing either order moves content into the wrong column.
	 */
	private static final int NUM_COLUMN_ICON = 0;
	private static final int NUM_COLUMN_TIME = 1;
	private static final int NUM_COLUMN_SOURCE = 2;
	private static final int NUM_COLUMN_MESSAGE = 3;
	
	
	private TableViewer m_TableViewerMessages;
	private Table m_TableMessages;
	private TableColumn m_TableColumnIcon;
	private TableColumn m_TableColumnSource;
	private TableColumn m_TableColumnTime;
	private TableColumn m_TableColumnMessage;

		
	private SystemMessageViewPresenter m_MyPresenter;
	
	private class SystemMessageViewContentProvider implements IStructuredContentProvider {
		
		public Object[] getElements(Object inputElement) {
			// Any input other than a List yields null rather than an array; a list such as [a,
			// null, b] gives the two rows a and b.
			if (inputElement instanceof List) {
				List<ISystemMessage> messages = (List<ISystemMessage>)inputElement;
				Vector<ISystemMessage> myRet = new Vector<ISystemMessage>();
				for (ISystemMessage message : messages) {
					if (message != null) {
						myRet.add(message);
					}			
				}
				return myRet.toArray();				
			}
			return null;
		}

		public void dispose() {
			// nothing
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			// nothing			
		}
	}
	
	private class SystemMessageViewLabelProvider implements ITableLabelProvider {
		
		public Image getColumnImage(Object element, int columnIndex) {
			Image myRet = null;
			// Only column 0 shows an image, taken from the message itself; all other columns and
			// non-message elements get null.
			if (columnIndex == SystemMessageView.NUM_COLUMN_ICON) {
				if (element instanceof ISystemMessage) {
					ISystemMessage message = (ISystemMessage)element;
					myRet = message.getIcon();					
				}				
			}
			return myRet;
		}

		public String getColumnText(Object element, int columnIndex) {
			String myRet = ""; //$NON-NLS-1$
			if (element instanceof ISystemMessage) {
				ISystemMessage message = (ISystemMessage)element;
				// Column 0 matches no case and keeps the empty string, so the icon column shows no
				// text.
				switch (columnIndex) {
				case SystemMessageView.NUM_COLUMN_TIME:
					myRet = message.getTime();
					break;
				case SystemMessageView.NUM_COLUMN_SOURCE:
					myRet = message.getSource();
					break;
				case SystemMessageView.NUM_COLUMN_MESSAGE:
					myRet = message.getMessage();
					break;
				}
			}
			return myRet;
		}

		public void addListener(ILabelProviderListener listener) {
			// nothing
		}

		public void dispose() {
			// nothing
		}

		public boolean isLabelProperty(Object element, String property) {
			return false;
		}

		public void removeListener(ILabelProviderListener listener) {
			// nothing
		}
	}
		
	public void createPartControl(Composite parent) {
		// SWT.MULTI lets several rows be selected, which getSelectedElements relies on.
		m_TableViewerMessages = new TableViewer(parent,SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		m_TableMessages = m_TableViewerMessages.getTable();
		m_TableMessages.setLinesVisible(true);
		m_TableMessages.setHeaderVisible(true);
		// A double-click anywhere in the table asks the presenter to open details for the first
		// selected row.
		m_TableMessages.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				handleShowDetailsClicked();				
			}
		});
		m_TableColumnIcon = new TableColumn(m_TableMessages,SWT.NONE);
		m_TableColumnIcon.setWidth(25);
		m_TableColumnIcon.setResizable(false);
		
		m_TableColumnTime = new TableColumn(m_TableMessages,SWT.NONE);
		m_TableColumnTime.setWidth(145);		
		m_TableColumnTime.setText(SystemMessageViewMessages.SystemMessageView_columntitle_messagetime);
		m_TableColumnTime.setResizable(false);
		
		m_TableColumnSource= new TableColumn(m_TableMessages,SWT.NONE);
		m_TableColumnSource.setWidth(140);
		m_TableColumnSource.setText(SystemMessageViewMessages.SystemMessageView_columntitle_messagesource);
						
		m_TableColumnMessage = new TableColumn(m_TableMessages,SWT.NONE);
		m_TableColumnMessage.setWidth(262);
		m_TableColumnMessage.setText(SystemMessageViewMessages.SystemMessageView_columntitle_messagetext);
		m_TableColumnMessage.setResizable(false);
		
		m_TableViewerMessages.setContentProvider(new SystemMessageViewContentProvider());
		m_TableViewerMessages.setLabelProvider(new SystemMessageViewLabelProvider());
		
		// Only the source column among the four is resizable, so listening to it and to the table
		// covers every width change that should refit the message column.
		m_TableMessages.addControlListener(this);
		m_TableColumnSource.addControlListener(this);
		// The presenter is created only after the viewer has its providers, because
		// finishedCreatingPartControl immediately calls showMessages with the current list.
		m_MyPresenter = new SystemMessageViewPresenter(this);
		m_MyPresenter.finishedCreatingPartControl();
	}
	
	public void setFocus() {
	}
	
	public void dispose() {
		m_MyPresenter.dispose();
		super.dispose();
	}
	
	public void controlMoved(ControlEvent e) {
		// nothing
	}
	
	public void controlResized(ControlEvent e) {
		if (m_TableMessages != null) {				
			// Skips the refit while the table has no room below its header, for example when the
			// view is collapsed.
			if (m_TableMessages.getClientArea().height <= m_TableMessages.getHeaderHeight()) {
				return;
			}
			if (m_TableColumnIcon != null && m_TableColumnSource != null && m_TableColumnMessage != null && m_TableColumnTime != null) {
				// The message column gets the remaining client width; with the initial widths and
				// a client area 700 pixels wide, 700 - 145 - 25 - 140 = 390.
				m_TableColumnMessage.setWidth(m_TableMessages.getClientArea().width - 
						m_TableColumnTime.getWidth() - 
						m_TableColumnIcon.getWidth() - 
						m_TableColumnSource.getWidth());
			}
		}
	}
	
	public void showMessages(List<ISystemMessage> messages) {
		m_TableViewerMessages.setInput(messages);			
	}
	
	public void openDetailsForElement(ISystemMessage message) {
		SystemMessageDetailsDialog dialog = new SystemMessageDetailsDialog(this.getViewSite().getShell(),message);
		dialog.open();		
	}
	
	public void handleShowDetailsClicked() {
		m_MyPresenter.showDetailsClicked();	
	}
	
	/**
	 * Returns the message behind the first selected row, or null when nothing is selected; the
	 * viewer keeps each element as its table item's data.
	 */
	public ISystemMessage getSelectedElement() {
		ISystemMessage myRet = null;
		if (m_TableMessages != null) {
			TableItem[] selected = m_TableMessages.getSelection();
			if (selected.length > 0) {
				myRet = (ISystemMessage)selected[0].getData();
			}
		}
		return myRet;	
	}

	
	public void handleDeleteSelectedSystemMessages() {
		m_MyPresenter.deleteSelectedSystemMessages();	
	}
	
	/**
	 * Returns one message per selected row, and an empty array when nothing is selected or the
	 * table has not been built yet.
	 */
	public ISystemMessage[] getSelectedElements() {
		ISystemMessage[] myRet = new ISystemMessage[0];
		if (m_TableMessages != null) {
			TableItem[] selected = m_TableMessages.getSelection();
			myRet = new ISystemMessage[selected.length];
			for (int i=0;i<myRet.length;i++) {
				myRet[i] = (ISystemMessage)selected[i].getData();
			}
		}
		return myRet;
	}

	public void handleDeleteAllSystemMessages() {
		m_MyPresenter.deleteAllSystemMessages();		
	}
}
