package com.prironix.aps.desktop.structuredDocumentEditor.part;
import com.prironix.aps.desktop.structuredDocumentEditor.htmlview.StructuredDocumentHTMLView;
import com.prironix.aps.desktop.structuredDocumentEditor.part.Editing.StructuredDocumentEditingSupport;
import com.prironix.aps.desktop.structuredDocumentEditor.statusline.ITableSelectionProvider;
import com.prironix.commons.ui.util.BundleResourceManager;
import com.prironix.commons.ui.widgets.searching.ISearchHandler;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.document.model.IDocumentListener;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.commons.worklists.model.DocListKey;
import com.prironix.edp.commons.worklists.model.DocListManager;
import com.prironix.edp.desktop.preferences.EDPDesktopPreferenceStore;
import com.prironix.edp.desktop.preferences.EditorViewMode;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceColors;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.part.EditorPart;

/**
 * The editor implements every listener and provider interface itself, so widgets, the preference
 * store and DocListManager register this instance directly.
 */
public class StructuredDocumentEditor extends EditorPart implements IDocumentListener, KeyListener, ControlListener,
		TraverseListener, MouseListener, MouseMoveListener, IPropertyChangeListener, ISelectionChangedListener,
		ISearchHandler, ITableSelectionProvider, IPartListener2, DocListManager.IDocListChangeListener,
		ISelectionProvider {

	private static final Logger LOGGER = LogManager.getLogger();

	private final BundleResourceManager m_BndlRsrcManager;

	private final EDPDesktopPreferenceStore m_edpStore = EDPDesktopPreferenceStore.getInstance();

	/** The SWT control for the UI component of the document editor. */
	private Grid m_tree;
	/** The table specific editing related class. */
	private StructuredDocumentEditingSupport m_VESupport;

	private Label m_lblTitle;
	private Label m_lblSubTitleKey;
	private Label m_lblSubTitleDetails;

	private ActionContributionItem m_itmEditSwitch;
	private ActionContributionItem m_itmDocListA;
	private ActionContributionItem m_itmDocListB;
	private ActionContributionItem m_itmDocListC;
	private ActionContributionItem m_itmDocListD;
	private ActionContributionItem m_itmDocListE;

	private ToolBarManager m_tbmBanner;

	private Composite m_cmpMessage;
	private Label m_lblMessage;

	private Composite m_NotVisibleComposite;
	private Composite m_cmpBodyArea;
	private StackLayout m_slBodyArea;
	private Composite m_cmpContentArea;
	private Composite m_cmpHTMLViewArea;
	private StructuredDocumentHTMLView m_HTMLView;

	private Button m_btnRestoreAction;
	private Button m_btnSaveInDB;
	private Button m_btnSaveAsDraft;

	private static volatile int[] $SWITCH_TABLE$com$prironix$edp$desktop$preferences$EditorViewMode;

	/**
	 * Check-box action that toggles the body area between the table and the dashboard. Image and
	 * texts are looked up on each call rather than stored.
	 */
	private class EditSwitchAction extends Action {

		@Override
		public ImageDescriptor getImageDescriptor() {
			return m_BndlRsrcManager.getImageDescriptor("icons/genericDocEditor/EditSwitch_24e.png");
		}

		@Override
		public int getStyle() {
			return IAction.AS_CHECK_BOX;
		}

		@Override
		public String getText() {
			return Messages.getInstance().getStaticText("StructuredDocumentEditor_editbutton_text");
		}

		@Override
		public String getToolTipText() {
			return Messages.getInstance().getStaticText("StructuredDocumentEditor_editbutton_tooltip");
		}

		@Override
		public void run() {
			handleSwitchBodyAreaView();
		}

	}

	/**
	 * Erzeugt den Banner.
	 *
	 * @param parent Der übergeordnete Container für diesen Bereich.
	 */
	private void createBannerArea(Composite parent) {
		Composite cmpBannerArea = new Composite(parent, SWT.NONE);
		cmpBannerArea.setBackground(JFaceColors.getBannerBackground(parent.getDisplay()));
		// Two columns: the title area on the left, the banner toolbar on the right.
		GridLayout glBannerArea = new GridLayout(2, false);
		GridData gdBanner = new GridData(SWT.FILL, SWT.FILL, true, false);
		cmpBannerArea.setLayout(glBannerArea);
		cmpBannerArea.setLayoutData(gdBanner);

		Composite cmpTitleArea = new Composite(cmpBannerArea, SWT.NONE);
		GridLayout glTitle = new GridLayout(2, false);
		glTitle.marginHeight = 0;
		glTitle.verticalSpacing = 2;
		glTitle.horizontalSpacing = 0;
		GridData gdTitle = new GridData(SWT.FILL, SWT.FILL, true, true);
		cmpTitleArea.setLayout(glTitle);
		cmpTitleArea.setLayoutData(gdTitle);
		cmpTitleArea.setBackground(cmpBannerArea.getBackground());

		m_lblTitle = new Label(cmpTitleArea, SWT.WRAP);
		GridData glTitleLbl = new GridData(SWT.FILL, SWT.FILL, true, false);
		// The title spans both columns of the title grid, so the key and details labels share the
		// second row.
		glTitleLbl.horizontalSpan = glTitle.numColumns;
		m_lblTitle.setLayoutData(glTitleLbl);
		m_lblTitle.setBackground(cmpTitleArea.getBackground());
		m_lblTitle.setFont(m_BndlRsrcManager.createFont(SWT.NORMAL, 16));
		m_lblTitle.setForeground(JFaceColors.getBannerForeground(cmpBannerArea.getDisplay()));

		m_lblSubTitleKey = new Label(cmpTitleArea, SWT.NONE);
		m_lblSubTitleKey.setData("TEST_COMP_NAME", "StructuredDocumentEditor_Label_Banner_SubTitleKey");
		m_lblSubTitleKey.setFont(m_BndlRsrcManager.createFont(SWT.BOLD));
		m_lblSubTitleKey.setBackground(cmpTitleArea.getBackground());
		m_lblSubTitleDetails = new Label(cmpTitleArea, SWT.NONE);
		m_lblSubTitleDetails.setBackground(cmpTitleArea.getBackground());

		ToolBar tbBanner = new ToolBar(cmpBannerArea, SWT.HORIZONTAL | SWT.FLAT | SWT.RIGHT);
		tbBanner.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		m_tbmBanner = new ToolBarManager(tbBanner);

		m_itmDocListA = new ActionContributionItem(new ToggleDocListAction(DocListKey.DOCLIST_CUSTOM_A));
		m_itmDocListB = new ActionContributionItem(new ToggleDocListAction(DocListKey.DOCLIST_CUSTOM_B));
		m_itmDocListC = new ActionContributionItem(new ToggleDocListAction(DocListKey.DOCLIST_CUSTOM_C));
		m_itmDocListD = new ActionContributionItem(new ToggleDocListAction(DocListKey.DOCLIST_CUSTOM_D));
		m_itmDocListE = new ActionContributionItem(new ToggleDocListAction(DocListKey.DOCLIST_CUSTOM_E));

		m_tbmBanner.add(m_itmDocListA);
		m_tbmBanner.add(m_itmDocListB);
		m_tbmBanner.add(m_itmDocListC);
		m_tbmBanner.add(m_itmDocListD);
		m_tbmBanner.add(m_itmDocListE);

		m_itmEditSwitch = new ActionContributionItem(new EditSwitchAction());
		// MODE_FORCE_TEXT shows the label text next to the icon.
		m_itmEditSwitch.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		// The same session check as in isInitalContentHtmlView, so the switch is hidden whenever
		// the dashboard can never be shown for this document type.
		m_itmEditSwitch.setVisible(EDPSessionManager.getActiveSession()
				.isEnableHTMLView(getMyDocument().getDocTypeDocNumber().getDocType()));
		m_tbmBanner.add(m_itmEditSwitch);

		m_itmEditSwitch.getAction().setChecked(!isInitalContentHtmlView()); // Der Switch soll entgegengesetzter Zustand
																			// zum initalen Editor-Zustand sein!

		updateBannerToolbar();

		// Registers this editor for doc list change callbacks once the five toggle items exist.
		DocListManager.getInstance().addListener(this);
	}

	/**
	 * Ermittelt, ob das Dashboard (WebView) oder die herkömmliche Tabelle als View
	 * beim Starten des Editors eingenommen werden soll.
	 *
	 * @return True, wenn das Dashboard anzuzeigen ist.
	 */
	private boolean isInitalContentHtmlView() {
		IEDPDocument myDoc = getMyDocument();
		boolean bInitialContentHtmlView;
		// The dashboard is only considered when the session enables the HTML view for the
		// document's type; otherwise the table is always the initial view.
		if (EDPSessionManager.getActiveSession().isEnableHTMLView(myDoc.getDocTypeDocNumber().getDocType())) {
			// Dokument muss zunächst auf die Datenbank, bevor die HTML-View zum Tragen
			// kommt.
			if (myDoc.hasDatabaseOrigin() || myDoc.hasDraftOrigin()) {
				String strEditorView = m_edpStore.getEditorView();
				EditorViewMode editorView;
				try {
					// valueOf matches constant names exactly, so the stored value is upper-cased
					// first. Any value that names no constant falls back to HTML instead of
					// failing.
					editorView = EditorViewMode.valueOf(strEditorView.toUpperCase());
				} catch (IllegalArgumentException e) {
					editorView = EditorViewMode.HTML;
				}
				switch ($SWITCH_TABLE$com$prironix$edp$desktop$preferences$EditorViewMode()[editorView.ordinal()]) {
				case 1:
					bInitialContentHtmlView = true;
					break;
				case 3:
					// In this case the dashboard is shown only while the editor is not set to
					// content mode.
					bInitialContentHtmlView = !m_edpStore.getEditorIsContentMode();
					break;
				default:
					bInitialContentHtmlView = false;
					break;
				}
			} else {
				bInitialContentHtmlView = false; // Erstmal auf die Datenbank!
			}
		} else {
			bInitialContentHtmlView = false; // Standardmodus: Tabelle
		}
		return bInitialContentHtmlView;
	}

	public StructuredDocumentEditorView getActivePartView() {
		StructuredDocumentEditorView activePartView;
		// Identity comparison against the two stack children. Returns null, with an error logged,
		// when neither is on top. m_slBodyArea must already exist, which it does only after
		// createBodyArea.
		if (m_slBodyArea.topControl == m_cmpHTMLViewArea) {
			activePartView = StructuredDocumentEditorView.DASHBOARD;
		} else if (m_slBodyArea.topControl == m_cmpContentArea) {
			activePartView = StructuredDocumentEditorView.CONTENT;
		} else {
			LOGGER.error("Unbekannte View im Dokumenteditor.");
			activePartView = null;
		}
		return activePartView;
	}

	/**
	 * The separator fills horizontally across the given number of columns but takes no extra
	 * space.
	 */
	private Label createHorizontalSeparator(Composite parent, int iHorizontalSpan) {
		Label lblSep = new Label(parent, SWT.HORIZONTAL | SWT.SEPARATOR);
		GridData gdSep = new GridData(SWT.FILL, SWT.CENTER, false, false);
		gdSep.horizontalSpan = iHorizontalSpan;
		lblSep.setLayoutData(gdSep);
		return lblSep;
	}

	/**
	 * Create the NotificationArea
	 *
	 * @param parent Der übergeordnete Container für diesen Bereich.
	 */
	private void createNotificationArea(Composite parent) {
		// Nachricht Beginn
		m_cmpMessage = new Composite(parent, SWT.NONE);
		m_cmpMessage.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		m_cmpMessage.setLayout(new GridLayout(3, false));
		m_cmpMessage.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		// Hidden at creation; updateMessageBar decides later whether the message bar is shown.
		m_cmpMessage.setVisible(false);
		m_lblMessage = new Label(m_cmpMessage, SWT.WRAP);
		m_lblMessage.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		m_lblMessage.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		m_lblMessage.setData("TEST_COMP_NAME", "StructuredDocumentEditor_InfoBanner_Label");

		// Restore Button
		m_btnRestoreAction = new Button(m_cmpMessage, SWT.PUSH);
		m_btnRestoreAction.setBackground(m_cmpMessage.getBackground());
		m_btnRestoreAction.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		m_btnRestoreAction.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_action_restore"));

		// Save in DB Button
		m_btnSaveInDB = new Button(m_cmpMessage, SWT.PUSH);
		m_btnSaveInDB.setBackground(m_cmpMessage.getBackground());
		m_btnSaveInDB.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		m_btnSaveInDB.setData("TEST_COMP_NAME", "StructuredDocumentEditor_InfoBanner_Button_SaveDB");
		// Documents with a new origin get the generic save label instead of the database save
		// label.
		if (getMyDocument().hasNewOrigin()) {
			m_btnSaveInDB.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_action_genericSave"));
		} else {
			m_btnSaveInDB.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_action_saveDB"));
		}

		// Save as Draft Button
		m_btnSaveAsDraft = new Button(m_cmpMessage, SWT.PUSH);
		m_btnSaveAsDraft.setBackground(m_cmpMessage.getBackground());
		m_btnSaveAsDraft.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		m_btnSaveAsDraft.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_action_saveAsDraft"));
		m_btnSaveAsDraft.setData("TEST_COMP_NAME", "StructuredDocumentEditor_InfoBanner_Button_SaveAsDraft");

		// Nachricht Ende
		// Placeholder for not visible document
		m_NotVisibleComposite = new Composite(parent, SWT.NONE);
		m_NotVisibleComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		m_NotVisibleComposite.setLayout(new GridLayout());
		Label notVisibleLbl = new Label(m_NotVisibleComposite, SWT.NONE);
		notVisibleLbl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		notVisibleLbl.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_label_missingprivilege"));
	}

	/**
	 * Create Body area
	 *
	 * @param parent Der übergeordnete Container für diesen Bereich.
	 */
	private void createBodyArea(Composite parent) {
		// Both stack children are created before topControl is chosen, because topControl must be
		// one of them.
		m_cmpBodyArea = new Composite(parent, SWT.NONE);
		m_cmpBodyArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		m_slBodyArea = new StackLayout();
		createContentArea(m_cmpBodyArea);
		createHTMLViewArea(m_cmpBodyArea);

		if (isInitalContentHtmlView()) {
			m_slBodyArea.topControl = m_cmpHTMLViewArea;
			// Cached dashboard content is discarded before loading, so the dashboard is built from
			// the current document.
			m_HTMLView.cleanCachedDashboardContent();
			m_HTMLView.loadDashboardContent(getMyDocument());
		} else {
			m_slBodyArea.topControl = m_cmpContentArea;
		}

		// The layout is set only after topControl is assigned, so the first layout pass already
		// shows the chosen area.
		m_cmpBodyArea.setLayout(m_slBodyArea);
	}

	/**
	 * Default BodyArea (Table)
	 *
	 * @param parent Der übergeordnete Container für diesen Bereich.
	 */
	private void createContentArea(Composite parent) {
		m_cmpContentArea = new Composite(parent, SWT.NONE);
		m_cmpContentArea.setLayout(new GridLayout());
		// Table colours come from this fixed style, whatever platform is running.
		IUIStyle uiStyle = new UIStylePlatformWin7Aero();
		Composite cmpInner = new Composite(m_cmpContentArea, SWT.NONE);
		cmpInner.setBackground(uiStyle.getTableColumnHeaderBorderColor());
		GridLayout glInner = new GridLayout();
		glInner.marginHeight = 0;
		glInner.marginWidth = 0;
		glInner.verticalSpacing = 0;
		cmpInner.setLayout(glInner);
		cmpInner.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		createToolbarArea(cmpInner);
		createTreeArea(cmpInner);
		createInfoRowArea(cmpInner);
		refreshTreeFontsAndColors(m_tree, m_VESupport); // Hintergrundfarben und Font für eine optisch einheitliche
														// Darstellung der Bereiche setzen.
		expandRootAndPreSelectFirstElementInDoc();

		addThemePropChangeListener();
		// Listens for preference changes; propertyChange is called on this editor.
		m_edpStore.addPropertyChangeListener(this);
		// Message bar and visibility are updated only after the toolbar, tree and info row exist.
		updateMessageBar();
		updateVisibility();
	}

}
