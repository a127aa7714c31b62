/*
 * Shows a title-area dialog with a message and a one-column tree of UnprocessedDDNodeInfo entries,
 * closed by a single OK button. Each entry becomes a root row with an icon chosen by file
 * extension. Its text is the entry's full path with the user inbox path removed, and it has one
 * leaf child that shows the entry's message. setNodeInfosList must be called before the dialog
 * opens: createDialogArea reads the message, and createContents builds the tree input from the
 * list. The tree's view settings are restored and persisted under a fixed key.
 */
package com.prironix.edp.desktop.inbox;

import com.prironix.commons.sys.utils.FileUtils;
import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.commons.ui.ctw.ComfortTreeWidget;
import com.prironix.commons.ui.ctw.ICTWFilterDefinition;
import com.prironix.commons.ui.ctw.ICTWInput;
import com.prironix.commons.ui.ctw.ICTWListener;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.commons.ui.ctw.impl.CTWColumnDefinition;
import com.prironix.commons.ui.ctw.impl.CTWNoFilterFilterProvider;
import com.prironix.commons.ui.util.BundleResourceManager;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.inbox.provider.UnprocessedDDNodeInfo;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;

public class ListDDNodeInfoDialog extends SsyTitleAreaDialog {

	/** Column for the node info. */
	private static final String COLUMN_NODE_INFO = "column.nodeInfo";
	/**
	 * Key under which the tree widget's view settings are restored from and persisted to the
	 * dialog settings.
	 */
	private static final String VIEW_SETTINGS_CTW_KEY = "NodeInfosCTW";
	
	private final String m_strShellTitle;
	private final String m_strTitleAreaTitle;
	private final String m_strTitleAreaMessage;
	private final Image m_imgTitleArea;
	
	private List<UnprocessedDDNodeInfo> m_DDNodeInfos;
	private String m_strMessage;
	/**
	 * Looks up system icons by file extension for the root rows.
	 */
	private final BundleResourceManager m_bundleResourceManager = new BundleResourceManager("com.prironix.edp.desktop.core");
	/**
	 * Read from the active session when the dialog is built. The trailing slash means removing it
	 * from a full path also drops the separator: with an inbox path "/u/inbox", "/u/inbox/a/b.pdf"
	 * is shown as "a/b.pdf".
	 */
	private final String m_strUserInboxPath = EDPSessionManager.getActiveSession().getUserInboxPath() + "/";

	/** The tree widget listing the node infos. */
	private ComfortTreeWidget m_ctwNodeInfos;
	
	public ListDDNodeInfoDialog(final Shell parentShell, final String strShellTitle,
			final String strTitleAreaTitle, final String strTitleAreaMessage, final Image imgTitleArea) {
		super(parentShell);
		m_strShellTitle = strShellTitle;
		m_strTitleAreaTitle = strTitleAreaTitle;
		m_strTitleAreaMessage = strTitleAreaMessage;
		m_imgTitleArea = imgTitleArea;
	}

	/**
	 * Both values are only stored here. Call this before the dialog opens; a null list would throw
	 * when NodeInfoInput iterates it.
	 */
	public void setNodeInfosList(final List<UnprocessedDDNodeInfo> nodeInfos,
			final String strMessage) {
		m_DDNodeInfos = nodeInfos;
		m_strMessage = strMessage;
	}
	
	@Override
	protected void configureShell(final Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(m_strShellTitle);
	}
	
	@Override
	protected Point getInitialSize() {
		return new Point(convertHorizontalDLUsToPixels(500), convertVerticalDLUsToPixels(320));
	}
	
	@Override
	protected Control createContents(Composite parent) {
		// super.createContents runs createDialogArea, which creates m_ctwNodeInfos, so the title
		// texts and the tree input can only be set after it returns.
		Control c = super.createContents(parent);
		setTitle(m_strTitleAreaTitle);
		setMessage(m_strTitleAreaMessage);
		setTitleImage(m_imgTitleArea);
		m_ctwNodeInfos.setInput(new NodeInfoInput(m_DDNodeInfos));
		return c;
	}
	
	@Override
	protected Control createDialogArea(final Composite cmpParent) {
		Composite cmpMain = createCompositeMain(cmpParent, 1);
		
		Label lblMessage = new Label(cmpMain, SWT.WRAP);
		lblMessage.setText(m_strMessage);
		lblMessage.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		// Uses the no-filter provider, and the override hides the tree header because the single
		// column has an empty title.
		m_ctwNodeInfos = new ComfortTreeWidget(cmpMain, SWT.BORDER, null, false, new CTWNoFilterFilterProvider(),
				"ListDDNodeInfo_Key") {
			
			@Override
			protected void setupCustomTreeBehaviors(Tree tree) {
				tree.setHeaderVisible(false);
			}
		};
		m_ctwNodeInfos.addColumn(new CTWColumnDefinition(COLUMN_NODE_INFO, "",
				new ColumnWeightData(1, false)));
		m_ctwNodeInfos.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		return cmpMain;
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite cmpParent) {
		createButton(cmpParent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	}
	
	@Override
	protected void restoreDialogState(final ISsyViewSettings ssyDialogSettings) {
		m_ctwNodeInfos.restoreViewSettings(ssyDialogSettings, VIEW_SETTINGS_CTW_KEY);
	}
	
	@Override
	protected void persistDialogState(final ISsyViewSettings ssyDialogSettings) {
		m_ctwNodeInfos.persistViewSettings(ssyDialogSettings, VIEW_SETTINGS_CTW_KEY);
	}
	
	/**
	 * Root row for one UnprocessedDDNodeInfo. Its child list is built once in the constructor and
	 * holds one leaf row whose text, in every column, is the node info's message.
	 */
	private class NodeInfoCTWNode implements ICTWNode {
		
		private final UnprocessedDDNodeInfo m_NodeInfo;
		
		private List<ICTWNode> m_children;
		
		public NodeInfoCTWNode(UnprocessedDDNodeInfo nodeInfo) {
			m_NodeInfo = nodeInfo;
			m_children = new ArrayList<>();
			m_children.add(new ICTWNode() {
				
				@Override
				public boolean matchesFilterDefinition(ICTWFilterDefinition filterDefinition) {
					return true;
				}
				
				@Override
				public String getStringValue(String strColumn) {
					return m_NodeInfo.getMessage();
				}
				
				@Override
				public ICTWNode getParent() {
					return NodeInfoCTWNode.this;
				}
				
				@Override
				public Image getImage(String strColumn) {
					return null;
				}
				
				@Override
				public List<? extends ICTWNode> getChildren() {
					return new ArrayList<>();
				}

				@Override
				public String getTooltip(String strColumn) {
					return null;
				}
			});
		}
		
		@Override
		public boolean matchesFilterDefinition(ICTWFilterDefinition filterDefinition) {
			return true;
		}
		
		@Override
		public String getTooltip(String strColumn) {
			return null;
		}
		
		@Override
		public String getStringValue(String strColumn) {
			// Same text for every column: the full path with every occurrence of the inbox path
			// removed.
			return m_NodeInfo.getNodeInfo().getFullPath().replace(m_strUserInboxPath, "");
		}
		
		@Override
		public Image getImage(String strColumn) {
			// The icon comes from the file extension of the node's title. When the resource
			// manager has no icon for that extension, the registry's generic file image is used.
			Image img = m_bundleResourceManager.getSystemIconForFile(
					FileUtils.getFileExtension(m_NodeInfo.getNodeInfo().getTitle()));
			if (img == null) {
				return EDPImageRegistry.getInstance().getImage("view.inbox.node.file");
			}
			return img;
		}
		
		@Override
		public ICTWNode getParent() {
			// Null marks this as a root row.
			return null;
		}

		@Override
		public List<? extends ICTWNode> getChildren() {
			return m_children;
		}
		
	}
	
	/**
	 * Wraps the list passed to setNodeInfosList. The root rows are built once here and never
	 * change, so listeners are accepted and ignored.
	 */
	private class NodeInfoInput implements ICTWInput {

		private final List<NodeInfoCTWNode> m_RootNodes;
		
		public NodeInfoInput(List<UnprocessedDDNodeInfo> nodeInfos) {
			m_RootNodes = new ArrayList<>();
			for (UnprocessedDDNodeInfo curNode : nodeInfos) {
				m_RootNodes.add(new NodeInfoCTWNode(curNode));
			}
		}
		
		@Override
		public List<? extends ICTWNode> getRootNodes() {
			return m_RootNodes;
		}

		@Override
		public void addListener(final ICTWListener listener) {
		}

		@Override
		public void removeListener(final ICTWListener listener) {
		}
	}
}
