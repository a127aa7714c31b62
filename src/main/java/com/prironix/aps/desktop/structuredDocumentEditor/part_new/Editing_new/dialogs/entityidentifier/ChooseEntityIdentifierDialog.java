package com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new.dialogs.entityidentifier;

import com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new.EntityIdentifierTransferData;
import com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new.Messages;
import com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new.dialogs.entityidentifier.presenter.ChooseEntityIdentifierPresenter;
import com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new.dialogs.entityidentifier.presenter.ChooseEntityIdentifierStatus;
import com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new.dialogs.entityidentifier.presenter.IChooseEntityIdentfierView;
import com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new.dialogs.entityidentifier.presenter.IdentifierDesktopHandler;
import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.commons.ui.webView.WebViewWidget;
import com.prironix.commons.ui.webView.WorkaroundHTTP308LocationChangeListener;
import com.prironix.edp.clientsession.exceptions.EDPCertificateException;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.document.model.EntityIdentifierNodeData;
import com.prironix.edp.commons.entityidentifier.model.IdentifierNamespace;
import com.prironix.edp.commons.entityidentifier.model.IdentifierSource;
import com.prironix.edp.desktop.common.WebViewDialog;
import com.prironix.edp.ui.core.UIImageRegistry;
import com.prironix.edp.ui.dialogues.custom.AcceptCertificateDialog;

import java.lang.ref.WeakReference;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker.State;

import netscape.javascript.JSObject;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Dialog providing the user a www frontend to search for some kind of entity identifier.<br>
 * The implementation is done in a title area dialog.<br>
 * <br>
 * All networking is done with the JavaFX WebEngine.<br>
 * Communication from the WebEngine to the dialog is implemented by linking a java object as <b><i>Desktop</i></b> member into the JavaScript window scope.
 */
public class ChooseEntityIdentifierDialog extends SsyTitleAreaDialog implements IChooseEntityIdentfierView {

	/** Button index of select identifier button */
	public static final int BUTTON_SELECT_ID = 30;

	/** Class logger */
	private static final Logger LOGGER = Logger.getLogger(ChooseEntityIdentifierDialog.class);

	/** The HTML code format shown for sources without URL */
	private static final String EMPTY_SOURCE_URL_HTML_CODE_FORMAT = "<html><head><title>%s</title></head><body>NO URL AVAILABLE</body></html>";

	/** The keys used as SWT widget data */
	private static final String SOURCE_DATA_KEY = "source";
	private static final String WEBVIEWWIDGET_DATA_KEY = "webViewWidget";
	private static final String DESKTOPHANDLER_DATA_KEY = "desktopHandler";

	/** Presenter handling the business logic */
	private final ChooseEntityIdentifierPresenter m_Presenter;

	/** Map containing the tab items mapped with related sources **/
	private final Map<IdentifierSource, CTabItem> m_SourceTabItems;

	/** The returned transfer data object */
	private EntityIdentifierTransferData m_TransferData;

	/** The main tab folder used as child of the dialog area */
	private CTabFolder m_MainTabFolder;

	/** Tool item homepage */
	private ToolItem m_tiHomePage;

	/** Tool item previous page */
	private ToolItem m_tiPreviousPage;

	/** Tool item next page */
	private ToolItem m_tiNextPage;

	/** Tool item reload page */
	private ToolItem m_tiReloadPage;

	/** Tool item select entity identifier */
	private ToolItem m_tiSelectEntityIdentifier;

	/** Tool item tool cancel */
	private ToolItem m_tiCancel;

	/**
	 * Constructor of dialog used to provide the user the functionality to search
	 *
	 * @param a_oShell
	 *            parental shell
	 * @param a_SourceNodeData
	 *            the node data to be filled with found data
	 * @param a_Context
	 *            the context, also used as shell text
	 * @param a_IdendifierNamespaces
	 *            entity identifier namespaces available
	 */
	public ChooseEntityIdentifierDialog(Shell a_oShell, EntityIdentifierNodeData a_SourceNodeData, String a_Context, List<IdentifierNamespace> a_IdendifierNamespaces) {
		super(a_oShell);
		// This must run before createToolbarArea, which loads the tool item icons through
		// m_BundleResourceManager.
		initializeResourceManager("com.prironix.edp.desktop.core");
		this.m_Presenter = new ChooseEntityIdentifierPresenter(a_SourceNodeData, a_Context, a_IdendifierNamespaces, this);
		this.m_SourceTabItems = new HashMap<IdentifierSource, CTabItem>();
		this.m_TransferData = null;

	}

	//
	// Public methods
	//

	/**
	 * Last transfer data the user generated
	 *
	 * @return last transfer data the user generated
	 */
	public EntityIdentifierTransferData getTransferData() {
		// Null until setTransferData is called. close() does not reset it, so the value is still
		// readable after the dialog has closed.
		return this.m_TransferData;
	}

	//
	// Interface implementation
	//

	/**
	 * @see com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new.dialogs.entityidentifier.presenter.IChooseEntityIdentfierView#getSelectedURL()
	 */
	@Override
	public String getSelectedURL() {
		return getSelectedWebViewWidget().getURL();
	}

	/**
	 * @see com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new.dialogs.entityidentifier.presenter.IChooseEntityIdentfierView#getSelectedSource()
	 */
	@Override
	public IdentifierSource getSelectedSource() {
		CTabItem oSelectedTabItem = this.m_MainTabFolder.getSelection();
		// Returns null when no tab is selected.
		return oSelectedTabItem == null ? null : (IdentifierSource)oSelectedTabItem.getData(SOURCE_DATA_KEY);
	}

	/**
	 * @see com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new.dialogs.entityidentifier.presenter.IChooseEntityIdentfierView#getSelectedDesktopHandler()
	 */
	@Override
	public IdentifierDesktopHandler getSelectedDesktopHandler() {
		CTabItem oSelectedTabItem = this.m_MainTabFolder.getSelection();
		if (oSelectedTabItem == null) {
			return null;
		}
		Object oDesktopHandler = oSelectedTabItem.getData(DESKTOPHANDLER_DATA_KEY);
		// Null when nothing is selected or the selected source has no desktop handler.
		return oDesktopHandler instanceof IdentifierDesktopHandler ? (IdentifierDesktopHandler)oDesktopHandler : null;
	}

	/**
	 * @see com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new.dialogs.entityidentifier.presenter.IChooseEntityIdentfierView#showStatus(com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new.dialogs.entityidentifier.presenter.ChooseEntityIdentifierStatus)
	 */
	@Override
	public void showStatus(ChooseEntityIdentifierStatus a_Status) {
		switch (a_Status) {
		case OK:
			setMessage(Messages.ChooseEntityIdentifierDialog_Status_OkMessage, IMessageProvider.INFORMATION);
			break;
		case EXTRACT_IDENTIFIER_FAILED:
			setMessage(Messages.ChooseEntityIdentifierDialog_Status_ExtractIdentifierFailedMessage, IMessageProvider.ERROR);
			break;
		default:
			// Any status other than OK and EXTRACT_IDENTIFIER_FAILED clears the message line.
			setMessage(null);
			break;
		}

	}

	/**
	 * @see com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new.dialogs.entityidentifier.presenter.IChooseEntityIdentfierView#setTransferData(com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new.EntityIdentifierTransferData)
	 */
	@Override
	public void setTransferData(EntityIdentifierTransferData a_TransferData) {
		this.m_TransferData = a_TransferData;
	}

	/**
	 * @see com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new.dialogs.entityidentifier.presenter.IChooseEntityIdentfierView#forceCheckApply()
	 */
	@Override
	public void forceCheckApply() {
		// Ensure synchronised code changes
		Display.getDefault().syncExec(new Runnable() {

			@Override
			public void run() {
				// The presenter may call this after the dialog has closed, so a disposed tool item
				// is skipped. syncExec blocks the caller until the UI thread has run this.
				if (!ChooseEntityIdentifierDialog.this.m_tiSelectEntityIdentifier.isDisposed()) {
					ChooseEntityIdentifierDialog.this.m_tiSelectEntityIdentifier.setEnabled(ChooseEntityIdentifierDialog.this.m_Presenter.isConfirmEnabled());
				}

			}
		});
	}

	/**
	 * @see com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new.dialogs.entityidentifier.presenter.IChooseEntityIdentfierView#openDetailView(java.lang.String,
	 *      com.prironix.edp.commons.entityidentifier.model.IdentifierSource)
	 */
	@Override
	public void openDetailView(String a_URL, IdentifierSource a_Source) {
		// Open the related web view dialog
		WebViewDialog oDialog = new WebViewDialog(getShell(), a_Source.getLabel(), a_URL);
		oDialog.open();
	}

	//
	// Overrides
	//

	/**
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	@Override
	protected void configureShell(Shell a_Shell) {
		// The shell title is the context passed to the constructor.
		super.configureShell(a_Shell);

		// Set title
		a_Shell.setText(this.m_Presenter.getContext());
	}

	/**
	 * Creates the main dialog area containing the toolbar and the tab folder with the web view widgets.
	 *
	 * @see org.eclipse.jface.dialogs.TitleAreaDialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite a_ParentComposite) {

		// Create the main composite holding all controls
		final Composite oMainCmp = createCompositeMain(a_ParentComposite, false);

		// Show WebView Widget
		BusyIndicator.showWhile(a_ParentComposite.getDisplay(), new Runnable() {

			@Override
			public void run() {

				// Get last source location for preselected tab
				IdentifierSource oPreselectedSource = ChooseEntityIdentifierDialog.this.m_Presenter.getDefaultSource();

				// Set the title and banner and message of this dialog
				setTitle(Messages.ChooseEntityIdentifierDialog_ReferenceTitle);
				setMessage(Messages.ChooseEntityIdentifierDialog_ReferenceMessage);
				setTitleImage(UIImageRegistry.getInstance().getImage("dialog.chooseEntityIdentifier.banner")); //$NON-NLS-1$

				// Create the toolbar
				createToolbarArea(oMainCmp);

				// Create the tab folder embedding all web view widgets
				ChooseEntityIdentifierDialog.this.m_MainTabFolder = new CTabFolder(oMainCmp, SWT.FLAT | SWT.BORDER | SWT.TOP);
				// The tab folder takes all the space left below the toolbar.
				ChooseEntityIdentifierDialog.this.m_MainTabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

				// Create WebViewWidgets from the available sources
				for (IdentifierSource oSource : ChooseEntityIdentifierDialog.this.m_Presenter.getSources()) {
					createSourceTab(oSource);
				}

				// Check for preselected source
				if (oPreselectedSource == null) {

					// Set first source as basic search
					ChooseEntityIdentifierDialog.this.m_MainTabFolder.setSelection(0);

				} else {

					// Get CTabItem for preselected source
					CTabItem oPreselectedSourceTabItem = ChooseEntityIdentifierDialog.this.m_SourceTabItems.get(oPreselectedSource);

					// Lookup in the HashMap relies on the equals and hashCode of IdentifierSource.
					// A default source that has no tab falls back to the first tab.
					if (oPreselectedSourceTabItem == null) {
						// Set first source as basic search
						ChooseEntityIdentifierDialog.this.m_MainTabFolder.setSelection(0);
					} else 	{
						ChooseEntityIdentifierDialog.this.m_MainTabFolder.setSelection(oPreselectedSourceTabItem);
					}

				}

				// Add control listener relayouting the main composite on resizing and moving
				oMainCmp.addControlListener(new ControlListener() {

					/**
					 * @see org.eclipse.swt.events.ControlListener#controlResized(org.eclipse.swt.events.ControlEvent)
					 */
					@Override
					public void controlResized(ControlEvent e) {
						// The whole tree is laid out again on resize and on move, so the embedded
						// web views follow the composite.
						oMainCmp.layout(true, true);

					}

					/**
					 * @see org.eclipse.swt.events.ControlListener#controlMoved(org.eclipse.swt.events.ControlEvent)
					 */
					@Override
					public void controlMoved(ControlEvent e) {
						oMainCmp.layout(true, true);

					}
				});

				// Add selection listener for tab folder
				ChooseEntityIdentifierDialog.this.m_MainTabFolder.addSelectionListener(new SelectionAdapter() {

					@Override
					public void widgetSelected(SelectionEvent a_Event) {

						// Check possibility of navigating from (updating navigation enabled state)
						ChooseEntityIdentifierDialog.this.m_tiPreviousPage.setEnabled(getSelectedWebViewWidget().canGoPageBack());
						ChooseEntityIdentifierDialog.this.m_tiNextPage.setEnabled(getSelectedWebViewWidget().canGoPageForward());
						// Whether selecting is allowed is decided by the presenter, not by the
						// page state.
						ChooseEntityIdentifierDialog.this.m_tiSelectEntityIdentifier.setEnabled(ChooseEntityIdentifierDialog.this.m_Presenter.isConfirmEnabled());

					}
				});

			}
		});

		// Return composite
		return oMainCmp;
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createButtonBar(Composite a_ParentCmp) {
		// Avoid creating the standard buttons
		return null;
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#getInitialSize()
	 */
	@Override
	protected Point getInitialSize() {
		// The size is given in dialog units, here 570 by 350, and converted to pixels with the
		// dialog font, so it scales with that font.
		return new Point(convertHorizontalDLUsToPixels(570), convertVerticalDLUsToPixels(350));
	}

	/**
	 * @see org.eclipse.jface.window.Window#close()
	 */
	@Override
	public boolean close() {

		// Perform closing/disposing by super implementation
		boolean bClosingSuccess = super.close();

		// Clear all source tab items
		this.m_SourceTabItems.clear();

		// Stop the presenter's modify events
		if (bClosingSuccess) {
			this.m_Presenter.dispose();
		}

		// Return
		return bClosingSuccess;
	}

	//
	// Helper
	//

	/**
	 * Creates the toolbar area consisting of web page navigation tool items and user actions
	 *
	 */
	private void createToolbarArea(Composite a_ParentCmp) {

		// Create the parental tool bar composite for web page navigation and user actions
		Composite oParentCmp = new Composite(a_ParentCmp, SWT.NONE);
		// Two columns: the navigation toolbar takes the extra width, and the action toolbar keeps
		// its preferred size at the right.
		GridLayout oGrid = new GridLayout(2, false);
		oGrid.marginHeight = oGrid.marginWidth = 0;
		oParentCmp.setLayout(oGrid);
		oParentCmp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		//
		// Create web page navigation tool items
		//

		ToolBar oToolBarNavigation = new ToolBar(oParentCmp, SWT.FLAT | SWT.HORIZONTAL);
		oToolBarNavigation.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		// Create tool item to navigate back to home page
		this.m_tiHomePage = new ToolItem(oToolBarNavigation, SWT.PUSH);
		this.m_tiHomePage.setToolTipText(Messages.ChooseEntityIdentifierDialog_HomePageToolItem_ToolTip);
		this.m_tiHomePage.setImage(this.m_BundleResourceManager.getBundleImage("icons/ChooseEntityIdentifierDialog/HomePage_16e.png"));

		// Create tool item to navigate to previous page
		this.m_tiPreviousPage = new ToolItem(oToolBarNavigation, SWT.PUSH);
		this.m_tiPreviousPage.setToolTipText(Messages.ChooseEntityIdentifierDialog_PreviousPageToolItem_ToolTip);
		this.m_tiPreviousPage.setImage(this.m_BundleResourceManager.getBundleImage("icons/ChooseEntityIdentifierDialog/PreviousPage_16e.png"));
		// Back, forward and select start disabled and are first enabled by a load state change or
		// a tab switch.
		this.m_tiPreviousPage.setEnabled(false);

		// Create tool item to navigate to next page
		this.m_tiNextPage = new ToolItem(oToolBarNavigation, SWT.PUSH);
		this.m_tiNextPage.setToolTipText(Messages.ChooseEntityIdentifierDialog_NextPageToolItem_ToolTip);
		this.m_tiNextPage.setImage(this.m_BundleResourceManager.getBundleImage("icons/ChooseEntityIdentifierDialog/NextPage_16e.png"));
		this.m_tiNextPage.setEnabled(false);

		// Create tool item to reload page
		this.m_tiReloadPage = new ToolItem(oToolBarNavigation, SWT.PUSH);
		this.m_tiReloadPage.setToolTipText(Messages.ChooseEntityIdentifierDialog_ReloadPageToolItem_ToolTip);
		this.m_tiReloadPage.setImage(this.m_BundleResourceManager.getBundleImage("icons/ChooseEntityIdentifierDialog/ReloadPage_16e.png"));

		//
		// Create user action tool items
		//

		ToolBar oToolBarActions = new ToolBar(oParentCmp, SWT.NONE);
		oToolBarActions.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

		// Create tool item to select the entity identifier
		this.m_tiSelectEntityIdentifier = new ToolItem(oToolBarActions, SWT.PUSH);
		this.m_tiSelectEntityIdentifier.setText(Messages.ChooseEntityIdentifierDialog_SelectEntityIdentifierToolItem_Text);
		this.m_tiSelectEntityIdentifier.setEnabled(false);

		// Create cancel tool item
		this.m_tiCancel = new ToolItem(oToolBarActions, SWT.PUSH);
		this.m_tiCancel.setText(Messages.ChooseEntityIdentifierDialog_CancelToolItem_Text);

		//
		// Add selection listeners
		//

		// Add selection listener for navigating to home URL
		this.m_tiHomePage.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent a_Event) {

				// Get the home URL of the selected source
				String sHomeURL = ChooseEntityIdentifierDialog.this.m_Presenter.getSearchURL(getSelectedSource());

				// Check for valid URL
				if (!sHomeURL.isEmpty()) {
					// An empty home URL leaves the current page unchanged.
					getSelectedWebViewWidget().setURL(sHomeURL);
				}

			}
		});

		// Add selection listener for navigating to previous page
		this.m_tiPreviousPage.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent a_Event) {

				// Go page back
				getSelectedWebViewWidget().goPageBack();

			}
		});

		// Add selection listener for navigating to next page
		this.m_tiNextPage.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent a_Event) {

				// Go page forward
				getSelectedWebViewWidget().goPageForward();

			}
		});

		// Add selection listener for reloading current page
		this.m_tiReloadPage.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent a_Event) {

				// Reload page
				getSelectedWebViewWidget().reload();

			}
		});

		// Add selection listener for select the entity identifier and close dialog
		this.m_tiSelectEntityIdentifier.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent a_Event) {

				// Let the presenter confirm the identifier
				ChooseEntityIdentifierDialog.this.m_Presenter.confirmIdentifierAction();

				// Set return code and close dialog
				setReturnCode(BUTTON_SELECT_ID);
				// The presenter confirms first and the dialog closes after that. The return code
				// BUTTON_SELECT_ID tells callers a selection was made, as opposed to
				// Window.CANCEL.
				close();

			}
		});

		// Add selection listener for cancelling the current action
		this.m_tiCancel.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent a_Event) {
				// Cancelling does not reset the transfer data. Callers should check the return
				// code before using getTransferData.
				setReturnCode(Window.CANCEL);
				close();
			}
		});
	}

	/**
	 * Creates the source related tab item using the passed source
	 *
	 */
	private void createSourceTab(IdentifierSource a_Source) {

		// Create tab item and set related source
		CTabItem oSourceTabItem = new CTabItem(this.m_MainTabFolder, SWT.NONE);
		oSourceTabItem.setText(a_Source.getLabel());
		// The source is stored on the tab so getSelectedSource can read it back from the current
		// selection.
		oSourceTabItem.setData(SOURCE_DATA_KEY, a_Source);

		// Create content composite with fill layout for the concrete web view widget
		Composite oContent = new Composite(this.m_MainTabFolder, SWT.NONE);
		FillLayout oFill = new FillLayout();
		oContent.setLayout(oFill);

		// Get search URL related to the source
		String sSearchURL = this.m_Presenter.getSearchURL(a_Source);

		// Create the Desktop handler (only available when callback should be used)
		final IdentifierDesktopHandler oDesktopHandler = createDesktopHandler(a_Source);

		// Create the web view widget
		WebViewWidget oWebViewWidget = new CustomWebViewWidget(oContent, SWT.NONE, oDesktopHandler);
		// Stored on the tab so that getSelectedWebViewWidget and the toolbar actions reach the web
		// view of the selected tab.
		oSourceTabItem.setData(WEBVIEWWIDGET_DATA_KEY, oWebViewWidget);
		// This can store null. getSelectedDesktopHandler then returns null for this tab.
		oSourceTabItem.setData(DESKTOPHANDLER_DATA_KEY, oDesktopHandler);

		// Check for usable URLs
		if (sSearchURL.isEmpty()) {
			// A source with an empty search URL gets a placeholder page titled with its label
			// instead of a network load.
			oWebViewWidget.loadContent(String.format(EMPTY_SOURCE_URL_HTML_CODE_FORMAT, a_Source.getLabel()));
		} else {
			// Loading the search URL is deferred with Platform.runLater, so it starts after this
			// method has attached the content and registered the tab in the map.
			Platform.runLater(() -> {
				oWebViewWidget.setURL(sSearchURL);
			});
		}

		// Add content composite to tab item
		oSourceTabItem.setControl(oContent);

		// Add tab item into tab item map using source as key
		this.m_SourceTabItems.put(a_Source, oSourceTabItem);
	}

	/**
	 * Create the desktop handler for using the callback from web view page depending on source type
	 * @param a_Source
	 *            the related source
	 * @return the desktop handler or <code>null</code> if not applicable
	 */
	private IdentifierDesktopHandler createDesktopHandler(IdentifierSource a_Source) {
		// Only documents providers get a handler. For null, no Desktop member is added and
		// initNormDataApp is never called.
		return a_Source.isDocumentsProvider() ? new IdentifierDesktopHandler(this.m_Presenter, a_Source, this) : null;
	}

	/**
	 * Convenience method to get selected web view widget
	 * @return the selected web view widget
	 */
	private WebViewWidget getSelectedWebViewWidget() {
		// Precondition: a tab is selected, since getSelection() returns null when none is. The tab
		// items are only created inside createDialogArea.
		return (WebViewWidget)this.m_MainTabFolder.getSelection().getData(WEBVIEWWIDGET_DATA_KEY);
	}

	//
	// Inner class implementing specific web view widget with JS Desktop interface
	//

	/**
	 * Concrete implementation of a web view widget providing a <code>javascript</code> interface named <b><i>Desktop</i></b> in \"window\" scope (not document scope)
	 */
	private class CustomWebViewWidget extends WebViewWidget {

		/**
		 * Method used to get the java script window scope
		 */
		public final static String JS_METHOD_WINDOW = "window";
		/**
		 * Member of the window scope containing the java script desktop interface
		 */
		public final static String JS_WINDOW_DESKTOP_MEMBER = "Desktop";

		/** Current used desktop handler */
		private IdentifierDesktopHandler m_DesktopHandler;

		/** The change listener used to trigger code relevant to specific actions of the web view widget */
		private CustomChangeListener m_ChangeListener;

		/** The change listener monitoring the location property */
		private WorkaroundHTTP308LocationChangeListener m_LocationChangedListener;

		/**
		 * Constructor
		 *
		 * @param a_ParentCmp
		 *            the parent composite
		 * @param a_iStyle
		 *            the style
		 * @param a_DesktopHandler
		 *            the desktop handler
		 */
		public CustomWebViewWidget(Composite a_ParentCmp, int a_iStyle, IdentifierDesktopHandler a_DesktopHandler) {
			super(a_ParentCmp, a_iStyle);
			this.m_DesktopHandler = a_DesktopHandler;

			// Add state changed listener
			this.m_ChangeListener = new CustomChangeListener(this);
			// Both listeners are registered here and removed only in disposeAdditionalResources.
			addStateChangeListener(this.m_ChangeListener);

			// Add location change listener
			this.m_LocationChangedListener = new WorkaroundHTTP308LocationChangeListener(getWebEngine());
			addLocationChangeListener(this.m_LocationChangedListener);

		}

		/**
		 * @return the desktopHandler
		 */
		public IdentifierDesktopHandler getDesktopHandler() {
			return this.m_DesktopHandler;
		}

		//
		// Overrides
		//

		/**
		 * @see com.prironix.commons.ui.webView.WebViewWidget#disposeAdditionalResources()
		 */
		@Override
		protected void disposeAdditionalResources() {

			// Remove state changed listener
			removeStateChangeListener(this.m_ChangeListener);
			// Both listeners are detached before the Desktop member is removed, so no later state
			// change reaches this widget.
			this.m_ChangeListener = null;

			// Remove location listener
			removeLocationChangeListener(this.m_LocationChangedListener);
			this.m_LocationChangedListener = null;

			// Remove the Desktop interface
			if (this.m_DesktopHandler != null) {

				// Use the window scope of the java script engine in order to remove Desktop
				((JSObject)executeJSMethod(JS_METHOD_WINDOW)).removeMember(JS_WINDOW_DESKTOP_MEMBER);
				// Cleared so that a second dispose call does not try to remove the member again.
				this.m_DesktopHandler = null;

			}

			// Perform super implementation
			super.disposeAdditionalResources();
		}

	}

	/**
	 * State change listener handling the web engine worker states in order to update the tool items and provide the desktop interface
	 */
	private class CustomChangeListener implements ChangeListener<State> {

		/**
		 * Method triggered after window desktop interface has been added
		 */
		private final String INIT_NORM_DATA_APP_METHOD_NAME = "initNormDataApp";

		/** The related web view widget, weakly referenced to avoid leaks */
		private final WeakReference<CustomWebViewWidget> m_WebViewWidgetRef;

		/**
		 * Constructor
		 */
		public CustomChangeListener(CustomWebViewWidget a_WebViewWidget) {
			this.m_WebViewWidgetRef = new WeakReference<ChooseEntityIdentifierDialog.CustomWebViewWidget>(a_WebViewWidget);
		}

		/**
		 * @see javafx.beans.value.ChangeListener#changed(javafx.beans.value.ObservableValue, java.lang.Object, java.lang.Object)
		 */
		@Override
		public void changed(ObservableValue<? extends State> a_ObservableValue, State a_OldState, State a_NewState) {

			// Retrieve the web view widget from weak reference and check whether not disposed
			CustomWebViewWidget oWebViewWidget = this.m_WebViewWidgetRef.get();
			// The listener holds the widget only weakly and may still fire after the widget is
			// gone or disposed. In that case the event is ignored and no tool item is touched.
			if (oWebViewWidget != null && !oWebViewWidget.isDisposed()) {

				// Check for corresponding states
				if (a_NewState == State.SUCCEEDED) {

					// Add desktop interface
					IdentifierDesktopHandler oDesktopHandler = oWebViewWidget.getDesktopHandler();
					if (oDesktopHandler != null) {

						// Runs on every SUCCEEDED state, so the Desktop member is set again on the
						// window object of each page that finishes loading, including after back,
						// forward and reload.
						JSObject oWindow = (JSObject)oWebViewWidget.executeJSMethod(CustomWebViewWidget.JS_METHOD_WINDOW);

						// Add java object to <b><i>Desktop</i></b> member on window scope of java script engine (not document scope)
						// then call <b><i>initNormDataApp</i></b> in order to initialize the page using the window.Desktop interface
						oWindow.setMember(CustomWebViewWidget.JS_WINDOW_DESKTOP_MEMBER, oDesktopHandler);
						// The order matters: window.Desktop must exist before initNormDataApp
						// runs, because that page function uses it. This only happens for sources
						// whose handler is not null.
						oWindow.call(this.INIT_NORM_DATA_APP_METHOD_NAME);

					}
				}

				// The tool items only reflect the web view widget of the selected tab
				boolean bSelectedWidget = ChooseEntityIdentifierDialog.this.m_MainTabFolder.getSelection() != null && oWebViewWidget == getSelectedWebViewWidget();

				// Check for 'state running' in order to ignore activating of next and previous tool items
				if (a_NewState == State.RUNNING) {
					// While a page is loading, only the select button is disabled. The back and
					// forward buttons keep their state until the next non-running state.
					if (bSelectedWidget) {
						ChooseEntityIdentifierDialog.this.m_tiSelectEntityIdentifier.setEnabled(false);
					}

				} else {

					// Check for history navigation possibility
					if (bSelectedWidget) {
						ChooseEntityIdentifierDialog.this.m_tiPreviousPage.setEnabled(oWebViewWidget.canGoPageBack());
						ChooseEntityIdentifierDialog.this.m_tiNextPage.setEnabled(oWebViewWidget.canGoPageForward());
						ChooseEntityIdentifierDialog.this.m_tiSelectEntityIdentifier.setEnabled(ChooseEntityIdentifierDialog.this.m_Presenter.isConfirmEnabled());
					}

					// Check for failed state
					if (a_NewState == State.FAILED) {

						// Handle failed load action
						handleLoadURLFailed(oWebViewWidget);
					}
				}
			}
		}

		/**
		 * Handles the failed web loading in case of an untrusted certificate.<br>
		 * If the load worker failed with an {@link EDPCertificateException} whose certificate is not already marked untrusted,
		 * the user is asked in the UI thread whether to trust it.<br>
		 * An accepted certificate is added permanently as trusted and the page is reloaded, a rejected one is marked untrusted.
		 *
		 * @param a_WebViewWidget
		 *            the related web view widget
		 */
		private void handleLoadURLFailed(CustomWebViewWidget a_WebViewWidget) {

			// Check for EDPCertificateException
			Throwable exceptionFromWorker = a_WebViewWidget.getLoadWorker().getException();
			if (exceptionFromWorker instanceof EDPCertificateException) {
				final X509Certificate causingCert = ((EDPCertificateException)exceptionFromWorker).getCausingCertificate();

				// If certificate not already untrusted
				if (!EDPSessionManager.getActiveSession().isAlreadyUntrusted(causingCert)) {

					// Put the user prompt in SWT thread using async call
					Display.getDefault().asyncExec(new Runnable() {

						@Override
						public void run() {

							// Show dialog to ask to accept or reject this server certificate and reload the page
							int dialogReturn = new AcceptCertificateDialog(getShell(), causingCert, a_WebViewWidget.getURL()).open();
							// OK trusts the certificate permanently and reloads. NO_ID records it
							// as untrusted. Any other return code records nothing, so the same
							// certificate is asked about again on the next failed load.
							if (dialogReturn == IDialogConstants.OK_ID) {
								try {
									EDPSessionManager.getActiveSession().addTrustedCert(causingCert, true);

									// Reload using setURL
									a_WebViewWidget.setURL(a_WebViewWidget.getURL());

								} catch (Exception e) {
									// If trusting the certificate fails, the error is only logged
									// and the page is not reloaded.
									LOGGER.error(e);
								}
							} else if (dialogReturn == IDialogConstants.NO_ID) {
								EDPSessionManager.getActiveSession().addUntrustedCert(causingCert);

							}
						}

					});
				}
			}

		}

	}
}
