/*
 * Shows a list of document headers in a flat multi-select tree and lets the user pick one or more
 * of them. Each header becomes a root node with a document column (type and number) and a title
 * column. Every selection change rebuilds m_SelectedDocHeaders from the tree, enables OK only when
 * that list is not empty, and keeps the select-all check box in step. The check box in turn
 * selects every node or none. A double-click confirms like OK, and the tree's view settings are
 * saved and restored under one key.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.dialogues;

import com.prironix.aps.desktop.structuredDocumentEditor.part.DocumentHeader;
import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.commons.ui.ctw.ComfortTreeWidget;
import com.prironix.commons.ui.ctw.ICTWFilterDefinition;
import com.prironix.commons.ui.ctw.ICTWInput;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.commons.ui.ctw.impl.AbstractCTWInput;
import com.prironix.commons.ui.ctw.impl.CTWColumnDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class SelectDocumentDialog extends SsyTitleAreaDialog {
	
	private static final String MESSAGE = Messages.getInstance().getStaticText("SelectDocumentDialog_dialogmessage_default");
	
	/**
	 * The same key is used for persisting and restoring, so both methods address the same stored
	 * settings.
	 */
	private static final String VIEW_SETTINGS_CTW_KEY = "DocumentsCTW";
	/**
	 * Column ids are passed to CTWColumnDefinition and matched again in
	 * DocumentsCTWNode.getStringValue, so both places must use the same strings.
	 */
	private static final String DTDN_COLUMN = "DTDNColumn";
	private static final String TITLE_COLUMN = "TitleColumn";

	private final String m_strLookupValue;
	private final List<DocumentHeader> m_DocHeaders;
	/**
	 * Filled from the tree's selection and returned directly by getSelectedDocumentHeaders, so the
	 * caller gets the dialog's own list, not a copy.
	 */
	private final List<DocumentHeader> m_SelectedDocHeaders;
	
	private DocumentsComfortTreeWidget m_documentsCTW;
	private Button m_CheckSelectAll;
	
	public SelectDocumentDialog(Shell parentShell,String strLookupValue, List<DocumentHeader> docHeaders) {
		super(parentShell);
		
		// Runs in the constructor, ahead of createDialogArea, which loads the title image through
		// m_BundleResourceManager.
		initializeResourceManager("com.prironix.edp.desktop.core");
		
		m_strLookupValue = strLookupValue;
		m_DocHeaders = docHeaders;
		m_SelectedDocHeaders = new ArrayList<DocumentHeader>();
	}
	
	public List<DocumentHeader> getSelectedDocumentHeaders() {
		
		return m_SelectedDocHeaders;
	}

	@Override
	protected Control createContents(Composite parent) {
	    
	    Control c = super.createContents(parent);
	    // The input is set only after super.createContents has built the tree and the button bar,
	    // so the tree and the OK button used by the selection handlers exist by then.
	    m_documentsCTW.setInput(new DocumentsCTWInput());
	    
	    return c;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		
		String strTitle = Messages.getInstance().getStaticText("SelectDocumentDialog_dialogtitle", new Object[] {m_strLookupValue});
		setTitle(strTitle);
		setMessage(MESSAGE);
		
		setTitleImage(m_BundleResourceManager.getBundleImage("icons/ban/SelectDocumentDialogTitleImage_75e.png"));
		
		Composite container = new Composite(area, SWT.NONE);
		GridLayout containerLayout = new GridLayout();		
		container.setLayout(containerLayout);

		GridData containerData = new GridData(SWT.FILL, SWT.FILL, true, true);
		container.setLayoutData(containerData);
		
		m_documentsCTW = new DocumentsComfortTreeWidget(container);
		// Weights of 50 and 50 split the width equally; each column keeps at least 100 pixels and
		// can be resized.
		m_documentsCTW.addColumn(new CTWColumnDefinition(DTDN_COLUMN,Messages.getInstance().getStaticText("SelectDocumentDialog_columlabel_document"), new ColumnWeightData(50,100,true)));
		m_documentsCTW.addColumn(new CTWColumnDefinition(TITLE_COLUMN,Messages.getInstance().getStaticText("SelectDocumentDialog_columnlabel_title"), new ColumnWeightData(50,100,true)));
		m_documentsCTW.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));		
		
		m_CheckSelectAll = new Button(container,SWT.CHECK);
		m_CheckSelectAll.setText(Messages.getInstance().getStaticText("SelectDocumentDialog_checkbuttonlabel_selectall"));
		m_CheckSelectAll.addSelectionListener(new SelectionAdapter() {
		    public void widgetSelected(SelectionEvent e) {
		      // The list is cleared first so the branch below refills it from scratch instead of
		      // appending to an older selection.
		      m_SelectedDocHeaders.clear();
		      if (m_CheckSelectAll.getSelection()) { 
		    	  // Example: with 3 headers, checking selects all 3 root nodes, enables OK and
		    	  // fills the list with the 3 headers. Unchecking empties the tree selection and
		    	  // the list and disables OK.
		    	  m_documentsCTW.selectAll();
		    	  getButton(IDialogConstants.OK_ID).setEnabled(true);
		    	  addSelectedDocHeaders();
		      }
		      else {
		    	  m_documentsCTW.setSelection(Collections.<ICTWNode>emptyList());
		    	  getButton(IDialogConstants.OK_ID).setEnabled(false);
		      }
		    }
		  });
		
		return area;
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		
		super.createButtonsForButtonBar(parent);
		// - Set CANCEL-button-focus when the dialog appears
		getButton(IDialogConstants.CANCEL_ID).setFocus();
	}
	
	@Override
	protected Point getInitialSize() {
		
		int iPixelHorizontal = convertHorizontalDLUsToPixels(340);
		int iPixelVertical = convertVerticalDLUsToPixels(225);
		return new Point(iPixelHorizontal,iPixelVertical);
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		
		newShell.setText(Messages.getInstance().getStaticText("SelectDocumentDialog_shelltitle"));
		super.configureShell(newShell);
	}
	
	@Override
	protected void restoreDialogState(ISsyViewSettings ssyDialogSettings) {
		
		m_documentsCTW.restoreViewSettings(ssyDialogSettings,VIEW_SETTINGS_CTW_KEY);
	}
	
	@Override
	protected void persistDialogState(ISsyViewSettings ssyDialogSettings) {
		
		 m_documentsCTW.persistViewSettings(ssyDialogSettings,VIEW_SETTINGS_CTW_KEY);
	}
	
	/**
	 * Only DocumentsCTWNode entries contribute; other node types in the selection are skipped. It
	 * appends without clearing, so every caller clears the list first.
	 */
	private void addSelectedDocHeaders() {
		
		 List<ICTWNode> selection = m_documentsCTW.getSelections();
		 
		 for (ICTWNode node : selection) {
			 
			if (node instanceof DocumentsCTWNode) {
				m_SelectedDocHeaders.add(((DocumentsCTWNode) node).getDocument());
			}
		}
	}
	
	/**
	 * Tree widget subclass that routes selection changes and double-clicks back into the dialog.
	 */
	private final class DocumentsComfortTreeWidget extends ComfortTreeWidget {
		
		private DocumentsComfortTreeWidget(Composite cmp) {
			
			super(cmp,SWT.NONE,null,false,null, "SelectDocumentDialog");
		}
		
	    @Override
	    protected void handleCustomSelectionChange(SelectionChangedEvent e) {

			// Rebuilt from scratch on each change. OK is enabled only while at least one header is
			// selected. The check box shows as checked only when every header is selected.
			m_SelectedDocHeaders.clear();
			addSelectedDocHeaders();
	    	
			// Example: with 4 headers and 2 selected, OK is enabled and the box is unchecked. With
			// all 4 selected the box is checked. With no headers at all, the box stays unchecked
			// because the list is empty.
			getButton(IDialogConstants.OK_ID).setEnabled(!m_SelectedDocHeaders.isEmpty());
			m_CheckSelectAll.setSelection(!m_SelectedDocHeaders.isEmpty() && m_SelectedDocHeaders.size() == m_DocHeaders.size());
	    }
	    
	    @Override
	    protected void handleDoubleClick(DoubleClickEvent e) {
	     
			// A double-click acts like pressing OK with the current selection.
			SelectDocumentDialog.this.okPressed();
	    }
	    
	    @Override    
	    protected int getTreeStyle() {
	    	
	    	// MULTI allows several documents to be chosen, and FULL_SELECTION highlights whole
	    	// rows.
	    	return SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL;
	    }
	 
	    // - Selects all root nodes of the current input
	    private void selectAll() {
	    	
	    	final List<ICTWNode> allNodes = new ArrayList<ICTWNode>();
	    
	    	ICTWInput input = getInput();
	    	// With any other input type, the current selection is left unchanged.
	    	if (input instanceof DocumentsCTWInput) {
	    	
	    		for (ICTWNode node : ((DocumentsCTWInput) input).getRootNodes()) {
	    			allNodes.add(node);
	    		}
	    		setSelection(allNodes);
	    	}
	    }
	}

	/**
	 * Wraps each header in a node once, in the order of m_DocHeaders; headers added to that list
	 * later get no node.
	 */
	private final class DocumentsCTWInput extends AbstractCTWInput {

		private final List<DocumentsCTWNode> m_rootNodes;

		private DocumentsCTWInput() {
			
			m_rootNodes = new ArrayList<DocumentsCTWNode>();
			
			for (DocumentHeader document : m_DocHeaders) {
				m_rootNodes.add(new DocumentsCTWNode(document));
			}
		}

		@Override
		public List<? extends ICTWNode> getRootNodes() {
			
			// Read-only view of the node list, so the widget cannot add or remove roots.
			return Collections.<ICTWNode> unmodifiableList(m_rootNodes);
		}
	}
	
	/**
	 * Flat node with no parent, no children, and no image or tooltip.
	 */
	private static final class DocumentsCTWNode implements ICTWNode {

		private final DocumentHeader m_document;

		private DocumentsCTWNode(DocumentHeader document) {
			
			m_document = document;
		}

		private DocumentHeader getDocument() {

			return m_document;
		}

		@Override
		public String getStringValue(String strColumn) {

			String strText = "";

			if (strColumn.equals(DTDN_COLUMN)) {				
				// Example: type X and number 7 give X 7. Any column id other than the two known
				// ones yields an empty string.
				strText = m_document.getDocType() + " " + m_document.getDocNumber();
			}
			else if (strColumn.equals(TITLE_COLUMN)) {
				strText = m_document.getTitle();
			}

			return strText;
		}

		@Override
		public Image getImage(String strColumn) {

			return null;
		}

		@Override
		public ICTWNode getParent() {

			return null;
		}

		@Override
		public List<? extends ICTWNode> getChildren() {

			return Collections.<ICTWNode> emptyList();
		}

		@Override
		public boolean matchesFilterDefinition(ICTWFilterDefinition filterDefinition) {

			// Accepts every filter definition, so no filter excludes a document node.
			return true;
		}

		@Override
		public String getTooltip(String strColumn) {

			return null;
		}
	}
}
