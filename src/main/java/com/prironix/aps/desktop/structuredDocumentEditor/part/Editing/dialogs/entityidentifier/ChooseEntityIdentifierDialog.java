/*
 * Lets the user pick an entity identifier by browsing one embedded web page per identifier source,
 * each in its own tab. The constructor creates a presenter with this dialog as its view.
 * createDialogArea then builds a toolbar and one tab per qualifying source. Each tab stores its
 * source, web view widget and desktop handler as named data entries, and the getSelected methods
 * read these back from whichever tab is selected. Listeners on each web view's load state and
 * location pass the desktop handler to the loaded page and refresh the tool items for the selected
 * tab. The select tool item calls the presenter, which can hand back a result through
 * setTransferData. close clears the tab map and releases the presenter and the busy cursor.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part.Editing.dialogs.entityidentifier;

import com.prironix.aps.desktop.structuredDocumentEditor.part.Editing.EntityIdentifierTransferData;
import com.prironix.aps.desktop.structuredDocumentEditor.part.Editing.Messages;
import com.prironix.aps.desktop.structuredDocumentEditor.part.Editing.dialogs.entityidentifier.presenter.ChooseEntityIdentifierPresenter;
import com.prironix.aps.desktop.structuredDocumentEditor.part.Editing.dialogs.entityidentifier.presenter.ChooseEntityIdentifierStatus;
import com.prironix.aps.desktop.structuredDocumentEditor.part.Editing.dialogs.entityidentifier.presenter.IChooseEntityIdentfierView;
import com.prironix.aps.desktop.structuredDocumentEditor.part.Editing.dialogs.entityidentifier.presenter.IdentifierDesktopHandler;
import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.commons.ui.webView.WebViewWidget;
import com.prironix.edp.commons.edd.document.model.EntityIdentifierNodeData;
import com.prironix.edp.commons.entityidentifier.model.IdentifierNamespace;
import com.prironix.edp.commons.entityidentifier.model.IdentifierSource;
import com.prironix.edp.commons.entityidentifier.model.IdentifierSourceType;
import com.prironix.edp.desktop.common.DesktopWebviewWidget;
import com.prironix.edp.desktop.common.WebViewDialog;
import com.prironix.edp.ui.core.UIImageRegistry;

import java.awt.Desktop;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker.State;

import netscape.javascript.JSObject;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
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
import org.eclipse.swt.graphics.Cursor;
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
 * Acts as the view for ChooseEntityIdentifierPresenter: the presenter holds a reference to this
 * dialog, and the overridden view methods below are how the dialog's state reaches it.
 */
public class ChooseEntityIdentifierDialog extends SsyTitleAreaDialog implements IChooseEntityIdentfierView
{
	/**
	 * Button id
	 */
	public static final int BUTTON_SELECT_ID = 30;
	
	/**
	 * HTML code format for rendering an empty source URL
	 */
	private static final String EMPTY_SOURCE_URL_HTML_CODE_FORMAT = "<html><head><title>%s</title></head><body>NO URL AVAILABLE</body></html>";
	
	/**
	 * Data key for the selected source in the tab item
	 */
	private static final String SOURCE_DATA_KEY = "source";
	
	/**
	 * Data key for the embedded web view widget in the tab item
	 */
	private static final String WEBVIEWWIDGET_DATA_KEY = "webViewWidget";
	
	/**
	 * Data key for the desktop handler in the tab item
	 */
	private static final String DESKTOPHANDLER_DATA_KEY = "desktopHandler";
	
	/**
	 * Logger
	 */
	private static final Logger LOGGER = LogManager.getLogger();
	
	
	/**
	 * Presenter
	 */
	private final ChooseEntityIdentifierPresenter m_Presenter;
	
	/**
	 * Map of all generated source tab items. Maps from source to tab item.
	 */
	private final Map<IdentifierSource, CTabItem> m_SourceTabItems;
	
	/**
	 * Transfer data
	 */
	private EntityIdentifierTransferData m_TransferData;
	
	/**
	 * Main tab folder
	 */
	private CTabFolder m_MainTabFolder;
	
	
	/**
	 * Tool item: Previous page
	 */
	private ToolItem m_tiPreviousPage;
	
	/**
	 * Tool item: Next page
	 */
	private ToolItem m_tiNextPage;
	
	/**
	 * Tool item: Select entity identifier
	 */
	private ToolItem m_tiSelectEntityIdentifier;
	
	/**
	 * Tool item: Cancel
	 */
	private ToolItem m_tiCancel;
	
	/**
	 * Busy cursor
	 */
	private final Cursor m_BusyCursor;
	
	
	/**
	 * Constructor
	 * @param parentShell Parent shell
	 * @param nodeData Entity identifier node data
	 * @param strTextValue Text value
	 * @param availableNamespaces List of available namespaces
	 */
	public ChooseEntityIdentifierDialog ( Shell parentShell, 
										  EntityIdentifierNodeData nodeData, 
										  String strTextValue,
										  List<IdentifierNamespace> availableNamespaces ) 
	{
		super( parentShell );
		
		// One cursor instance serves every tab: it is set on the shell whenever a page starts
		// loading. It is disposed only in close, and only when the shell really closed.
		this.m_BusyCursor = new Cursor ( Display.getCurrent(), SWT.CURSOR_APPSTARTING );
		// Runs in the constructor, before createToolbarArea reads the tool item icons through
		// m_BundleResourceManager.
		initializeResourceManager( "com.prironix.edp.desktop.core" );
		
		// The presenter gets this dialog as its view, so it can reach setTransferData, showStatus,
		// forceCheckApply and openDetailView. It is disposed in close.
		this.m_Presenter = new ChooseEntityIdentifierPresenter( nodeData, strTextValue, availableNamespaces, this );
		this.m_SourceTabItems = new HashMap<>();
		// Stays null unless setTransferData is called. The cancel path never touches it, so a
		// cancelled dialog yields null unless a value was set earlier.
		this.m_TransferData = null;
	}
	
	/**
	 * @return Get the transfer data
	 */
	public EntityIdentifierTransferData getTransferData()
	{
		// Meant to be read after the dialog has closed. The value survives close because close
		// does not reset this field.
		return this.m_TransferData;
	}
	
	@Override
	public String getSelectedURL()
	{
		// Returns the address the selected tab's web view is showing now. After the user has
		// browsed, this can differ from the tab's starting search URL.
		return getSelectedWebViewWidget().getURL();
	}
	
	@Override
	public IdentifierSource getSelectedSource()
	{
		final CTabItem tiSelection = this.m_MainTabFolder.getSelection();
		final IdentifierSource selectedSource;
		
		// No selected tab gives a null source rather than an exception, unlike
		// getSelectedWebViewWidget.
		if ( tiSelection == null )
		{
			selectedSource = null;
		}
		else
		{
			// The cast holds because createSourceTab stores an IdentifierSource under this key on
			// every tab it creates.
			selectedSource = (IdentifierSource) tiSelection.getData( SOURCE_DATA_KEY );
		}
		
		return selectedSource;
	}
	
	@Override
	public IdentifierDesktopHandler getSelectedDesktopHandler()
	{
		final CTabItem tiSelection = this.m_MainTabFolder.getSelection();
		final IdentifierDesktopHandler seletedDesktopHandler;
		
		if ( tiSelection == null )
		{
			seletedDesktopHandler = null;
		}
		else
		{
			final Object objData = tiSelection.getData( DESKTOPHANDLER_DATA_KEY );
			// The instanceof check also turns the null that tabs of sources without a documents
			// provider store here into a null result.
			if ( objData instanceof IdentifierDesktopHandler )
			{
				seletedDesktopHandler = (IdentifierDesktopHandler) objData;
			}
			else
			{
				seletedDesktopHandler = null;
			}
		}
		
		return seletedDesktopHandler;
	}
	
	@Override
	public void showStatus ( ChooseEntityIdentifierStatus status )
	{
		// Only two statuses produce a message, one as an error and one as information. Any other
		// value clears the message area through setMessage(null).
		switch ( status )
		{
			case EXTRACT_IDENTIFIER_FAILED:
				setMessage( Messages.getInstance().getStaticText("ChooseEntityIdentifierDialog_Status_ExtractIdentifierFailedMessage"), IMessageProvider.ERROR );
				break;
	
			case OK:
				setMessage( Messages.getInstance().getStaticText("ChooseEntityIdentifierDialog_Status_OkMessage"), IMessageProvider.INFORMATION );
				break;
				
			default:
				setMessage( null );
				break;
		}
	}
	
	@Override
	public void setTransferData( EntityIdentifierTransferData transferData )
	{
		this.m_TransferData = transferData;
	}
	
	@Override
	public void forceCheckApply()
	{
		// syncExec runs the update on the UI thread and blocks the caller until it is done, so a
		// caller off the UI thread can use this method. The disposed check covers calls that
		// arrive after the dialog has closed.
		Display.getDefault().syncExec ( new Runnable()
		{
			@Override
			public void run()
			{
				if ( !m_tiSelectEntityIdentifier.isDisposed() )
				{
					m_tiSelectEntityIdentifier.setEnabled( m_Presenter.isConfirmEnabled() );
				}
			}
		});
	}
	
	@Override
	public void openDetailView ( String strURL, IdentifierSource source )
	{
		// Opens the given URL in a separate WebViewDialog titled with the source's label. The
		// result of open is not used.
		final WebViewDialog dlg = new WebViewDialog( getShell(), source.getLabel(), strURL );
		dlg.open();
	}
	
	@Override
	protected void configureShell ( Shell newShell )
	{
		super.configureShell( newShell );
		// The shell title is the presenter's context text rather than a fixed label.
		newShell.setText( m_Presenter.getContext() );
	}
	
	@Override
	protected Control createDialogArea ( final Composite parent )
	{
		final Composite mainCmp = createCompositeMain( parent, false );
		
		// The busy indicator covers building the toolbar, the tabs and their web views, and the
		// start of their first loads.
		BusyIndicator.showWhile ( parent.getDisplay(), new Runnable()
		{
			@Override
			public void run()
			{
				// Read before any tab exists; it is only used after the loop to choose the initial
				// tab.
				final IdentifierSource defaultSource = m_Presenter.getDefaultSource();
				
				setTitle( Messages.getInstance().getStaticText("ChooseEntityIdentifierDialog_ReferenceTitle") );
				setMessage( Messages.getInstance().getStaticText("ChooseEntityIdentifierDialog_ReferenceMessage") );
				setTitleImage( UIImageRegistry.getInstance().getImage("dialog.chooseEntityIdentifier.banner") );
				
				// The toolbar is built first, so it sits above the tab folder in mainCmp. Its tool
				// item fields must also exist before the tab listeners below refer to them.
				createToolbarArea( mainCmp );
				
				m_MainTabFolder = new CTabFolder( mainCmp, SWT.BORDER | SWT.FLAT | SWT.TOP );
				m_MainTabFolder.setLayoutData( new GridData( GridData.FILL, GridData.FILL, true, true ) );
				
				// A source gets a tab only if it is a documents provider or of type GENERIC. Other
				// sources are skipped, so m_SourceTabItems can hold fewer entries than the
				// presenter has sources.
				for ( IdentifierSource source : m_Presenter.getSources() )
				{
					if ( source.isDocumentsProvider() || source.getType().equals ( IdentifierSourceType.GENERIC ) )
					{
						createSourceTab( source );
					}
				}
				
				// Falls back to the first tab when there is no default source, and also when the
				// default source was filtered out and has no tab.
				if ( defaultSource == null )
				{
					m_MainTabFolder.setSelection( 0 );
				}
				else
				{
					// The HashMap lookup finds the tab if the default source is the same object
					// as, or equal to, a key added in createSourceTab.
					final CTabItem defaultTabItem = m_SourceTabItems.get( defaultSource );
					if ( defaultTabItem == null )
					{
						m_MainTabFolder.setSelection( 0 );
					}
					else
					{
						m_MainTabFolder.setSelection( defaultTabItem );
					}
				}
				
				// The layout is redone for all descendants on every resize or move, so the tab
				// folder and its web views follow the dialog's size.
				mainCmp.addControlListener( new ControlListener()
				{
					@Override
					public void controlResized ( ControlEvent evt )
					{
						mainCmp.layout( true, true );
					}
					
					@Override
					public void controlMoved ( ControlEvent evt )
					{
						mainCmp.layout( true, true );
					}
				});
				
				// The back, forward and select tool items reflect only one tab, so changing tabs
				// reloads their state from the newly selected web view and from the presenter.
				m_MainTabFolder.addSelectionListener( new SelectionAdapter()
				{
					@Override
					public void widgetSelected ( SelectionEvent evt )
					{
						m_tiPreviousPage.setEnabled( getSelectedWebViewWidget().canGoPageBack() );
						m_tiNextPage.setEnabled( getSelectedWebViewWidget().canGoPageForward() );
						m_tiSelectEntityIdentifier.setEnabled( m_Presenter.isConfirmEnabled() );
					}
				});
			}
		});
		
		return mainCmp;
	}
	
	/**
	 * The select and cancel tool items take the place of the standard buttons: each sets the
	 * return code itself and then calls close.
	 */
	@Override
	protected Control createButtonBar( Composite parent )
	{
		// Remove OK-Cancel-Buttonbar in dialog area of SWT dialog
		return null;
	}
	
	@Override
	protected Point getInitialSize()
	{
		// The 570 by 350 dialog units are converted to pixels using the dialog font's metrics, so
		// the initial size scales with that font.
		return new Point( convertHorizontalDLUsToPixels( 570 ), convertVerticalDLUsToPixels( 350 ) );
	}

	@Override
	public boolean close()
	{
		// super.close runs first. The tab map is cleared even if closing is refused, but the
		// presenter and cursor are released only when the shell actually closed.
		final boolean bClose = super.close();
		
		this.m_SourceTabItems.clear();
		
		if ( bClose )
		{
			this.m_Presenter.dispose();
			if ( !this.m_BusyCursor.isDisposed() )
			{
				this.m_BusyCursor.dispose();
			}
		}
		
		return bClose;
	}
	
	@Override
	protected void restoreDialogState ( ISsyViewSettings ssyDialogSettings )
	{
		// nothing to do here
	}
	
	@Override
	protected void persistDialogState ( ISsyViewSettings ssyDialogSettings )
	{
		// nothing to do here
	}
	
	/**
	 * Create the toolbar area for the navigation
	 * @param parent Parent composite
	 */
	private void createToolbarArea ( Composite parent )
	{
		final Composite cmpToolbarArea = new Composite( parent, SWT.NONE );
		
		// Two columns: the navigation toolbar grabs the spare width, and the confirm toolbar sits
		// at its natural size on the right.
		final GridLayout glToolbarArea = new GridLayout( 2, false );
		glToolbarArea.marginHeight = 0;
		glToolbarArea.marginWidth = 0;
		cmpToolbarArea.setLayout( glToolbarArea );
		cmpToolbarArea.setLayoutData( new GridData( GridData.FILL, GridData.FILL, true, false ) );
		
		final ToolBar tbNavigation = new ToolBar( cmpToolbarArea, SWT.FLAT | SWT.HORIZONTAL );
		tbNavigation.setLayoutData( new GridData( GridData.FILL, GridData.FILL, true, false ) );
		
		final ToolItem tiHomePage = new ToolItem( tbNavigation, SWT.PUSH );
		tiHomePage.setToolTipText( Messages.getInstance().getStaticText("ChooseEntityIdentifierDialog_HomePageToolItem_ToolTip") );
		tiHomePage.setImage( m_BundleResourceManager.getBundleImage("icons/ChooseEntityIdentifierDialog/HomePage_16e.png") );
		
		this.m_tiPreviousPage = new ToolItem( tbNavigation, SWT.PUSH );
		this.m_tiPreviousPage.setToolTipText( Messages.getInstance().getStaticText("ChooseEntityIdentifierDialog_PreviousPageToolItem_ToolTip") );
		this.m_tiPreviousPage.setImage( m_BundleResourceManager.getBundleImage("icons/ChooseEntityIdentifierDialog/PreviousPage_16e.png") );
		// Back and forward start disabled. They are enabled from the selected web view's history
		// once a page finishes loading, the location changes or the tab changes.
		this.m_tiPreviousPage.setEnabled( false );
		
		this.m_tiNextPage = new ToolItem( tbNavigation, SWT.PUSH );
		this.m_tiNextPage.setToolTipText( Messages.getInstance().getStaticText("ChooseEntityIdentifierDialog_NextPageToolItem_ToolTip") );
		this.m_tiNextPage.setImage( m_BundleResourceManager.getBundleImage("icons/ChooseEntityIdentifierDialog/NextPage_16e.png") );
		this.m_tiNextPage.setEnabled( false );
		
		final ToolItem tiReloadPage = new ToolItem( tbNavigation, SWT.PUSH );
		tiReloadPage.setToolTipText( Messages.getInstance().getStaticText("ChooseEntityIdentifierDialog_ReloadPageToolItem_ToolTip") );
		tiReloadPage.setImage( m_BundleResourceManager.getBundleImage("icons/ChooseEntityIdentifierDialog/ReloadPage_16e.png") );
		
		final ToolItem tiOpenExternally = new ToolItem( tbNavigation, SWT.PUSH );
		tiOpenExternally.setToolTipText( Messages.getInstance().getStaticText("ChooseEntityIdentifierDialog_OpenExternally_ToolTip") );
		tiOpenExternally.setImage( m_BundleResourceManager.getBundleImage("icons/ChooseEntityIdentifierDialog/OpenExternally_16e.png") );
		
		final ToolBar tbConfirm = new ToolBar( cmpToolbarArea, SWT.NONE );
		tbConfirm.setLayoutData( new GridData( GridData.FILL, GridData.FILL, false, false ) );
		
		this.m_tiSelectEntityIdentifier = new ToolItem( tbConfirm, SWT.PUSH );
		this.m_tiSelectEntityIdentifier.setText( Messages.getInstance().getStaticText("ChooseEntityIdentifierDialog_SelectEntityIdentifierToolItem_Text") );
		// Select starts disabled. It is switched on only when the presenter reports
		// isConfirmEnabled.
		this.m_tiSelectEntityIdentifier.setEnabled( false );
		
		this.m_tiCancel = new ToolItem( tbConfirm, SWT.PUSH );
		this.m_tiCancel.setText( Messages.getInstance().getStaticText("ChooseEntityIdentifierDialog_CancelToolItem_Text") );
		
		tiHomePage.addSelectionListener ( new SelectionAdapter()
		{
			@Override
			public void widgetSelected ( SelectionEvent evt )
			{
				// Home goes back to the selected source's search URL. An empty URL does nothing,
				// which leaves the tab's placeholder page in place.
				final String strURL = m_Presenter.getSearchURL( getSelectedSource() );
				if ( !strURL.isEmpty() )
				{
					getSelectedWebViewWidget().setURL( strURL );
				}
			}
		});
		
		this.m_tiPreviousPage.addSelectionListener ( new SelectionAdapter()
		{
			@Override
			public void widgetSelected ( SelectionEvent evt )
			{
				getSelectedWebViewWidget().goPageBack();
			}
		});
		
		this.m_tiNextPage.addSelectionListener ( new SelectionAdapter()
		{
			@Override
			public void widgetSelected ( SelectionEvent evt )
			{
				getSelectedWebViewWidget().goPageForward();
			}
		});
		
		tiReloadPage.addSelectionListener ( new SelectionAdapter()
		{
			@Override
			public void widgetSelected ( SelectionEvent evt )
			{
				getSelectedWebViewWidget().reload();
			}
		});
		
		tiOpenExternally.addSelectionListener ( new SelectionAdapter()
		{
			@Override
			public void widgetSelected ( SelectionEvent evt )
			{
				final String strURL = getSelectedWebViewWidget().getURL();
				try 
				{
					// URI.create throws IllegalArgumentException for a malformed string. That case
					// is caught together with IOException, logged and shown to the user in an
					// error dialog.
					Desktop.getDesktop().browse( URI.create( strURL ) );
				} 
				catch ( IOException | IllegalArgumentException e ) 
				{
					LOGGER.error ( "Failed to open URL '" + strURL + "' in external browser", e );
					SsyMessageDialog.openError( Display.getDefault().getActiveShell(),
										        Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogtitle_openbrowser_openexternallyfailed"),
										        Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogmessage_openbrowser_openexternallyfailed", new Object[] { strURL }) );
				}
			}
		});
		
		this.m_tiSelectEntityIdentifier.addSelectionListener ( new SelectionAdapter()
		{
			@Override
			public void widgetSelected ( SelectionEvent evt )
			{
				// The presenter acts before close, because close disposes the presenter.
				m_Presenter.confirmIdentifierAction();
				
				// With this return code, open returns BUTTON_SELECT_ID (30) to the caller instead
				// of an OK code.
				setReturnCode( ChooseEntityIdentifierDialog.BUTTON_SELECT_ID );
				close();
			}
		});
		
		this.m_tiCancel.addSelectionListener( new SelectionAdapter()
		{
			@Override
			public void widgetSelected ( SelectionEvent evt )
			{
				// Cancel returns Window.CANCEL and skips the presenter entirely.
				setReturnCode( Window.CANCEL );
				close();
			}
		});
	}
	
	/**
	 * Create a source tab item.
	 * @param source The source.
	 */
	private void createSourceTab ( IdentifierSource source )
	{
		final CTabItem tabSource = new CTabItem( this.m_MainTabFolder, SWT.NONE );
		tabSource.setText( source.getLabel() );
		// Every tab carries three data entries under fixed keys: the source here, and the widget
		// and handler below. The getSelected methods and isSelectedWebViewWidget read them back.
		tabSource.setData( SOURCE_DATA_KEY, source );
		
		final Composite cmpSource = new Composite( this.m_MainTabFolder, SWT.NONE );
		cmpSource.setLayout( new FillLayout() );
		
		final String strURL = this.m_Presenter.getSearchURL( source );
		
		// Null for a source that is not a documents provider. The widget then skips every
		// JavaScript bridge step.
		final IdentifierDesktopHandler desktopHandler = createDesktopHandler( source );
		final WebViewWidget widget = new CustomWebViewWidget( cmpSource, SWT.NONE, desktopHandler );
		
		tabSource.setData( WEBVIEWWIDGET_DATA_KEY, widget );
		tabSource.setData( DESKTOPHANDLER_DATA_KEY, desktopHandler );
		
		// An empty search URL shows a small placeholder page with the source label as its title. A
		// real URL is set later on the JavaFX application thread through Platform.runLater.
		if ( strURL.isEmpty() )
		{
			widget.loadContent( String.format( EMPTY_SOURCE_URL_HTML_CODE_FORMAT, source.getLabel() ) );
		}
		else
		{
			Platform.runLater( () -> widget.setURL( strURL ) );
		}
		
		tabSource.setControl( cmpSource );
		// Keyed by source, so createDialogArea can find the default source's tab.
		this.m_SourceTabItems.put( source, tabSource );
	}
	
	/**
	 * Create the desktop handler for the provided source.
	 * @param source The source
	 * @return The corresponding desktop handler or null
	 */
	private IdentifierDesktopHandler createDesktopHandler ( IdentifierSource source )
	{
		final IdentifierDesktopHandler desktopHandler;
		
		if ( source.isDocumentsProvider() )
		{
			desktopHandler = new IdentifierDesktopHandler( this.m_Presenter, source, this );
		}
		else
		{
			desktopHandler = null;
		}
		
		return desktopHandler;
	}
	
	/**
	 * @return The selected (active) web view widget
	 */
	private WebViewWidget getSelectedWebViewWidget()
	{
		// Reads the widget stored on the selected tab. Every tab created by createSourceTab has
		// one under this key.
		return (WebViewWidget) this.m_MainTabFolder.getSelection().getData( WEBVIEWWIDGET_DATA_KEY );
	}
	
	/**
	 * @param webViewWidget A web view widget
	 * @return true if it is the web view widget of the selected tab, the only one the tool items reflect
	 */
	private boolean isSelectedWebViewWidget ( WebViewWidget webViewWidget )
	{
		final CTabItem tiSelection = this.m_MainTabFolder.getSelection();
		// Compares by identity, because each tab stores its own widget instance. A null selection
		// gives false.
		return ( tiSelection != null ) && ( tiSelection.getData( WEBVIEWWIDGET_DATA_KEY ) == webViewWidget );
	}
	
	/**
	 * Update the confirm enablement.
	 */
	private void updateConfirmEnablement()
	{
		// The disposed check lets load and location callbacks that arrive after the dialog has
		// closed do nothing.
		if ( !this.m_tiSelectEntityIdentifier.isDisposed() )
		{
			this.m_tiSelectEntityIdentifier.setEnabled( this.m_Presenter.isConfirmEnabled() );
		}
	}
	
	
	/**
	 * Custom subclass of {@link WebViewWidget}.
	 * Contains a state change listener, which reacts on 'RUNNING' and 'SUCCEEDED'. When state is 'SUCCEEDED' or the location
	 * changes, the desktop handler is exposed to the loaded site and its 'normDataApp' is initialized.
	 */
	private class CustomWebViewWidget extends DesktopWebviewWidget implements ChangeListener<String> 
	{
		/**
		 * Init norm data app method name
		 */
		public final static String INIT_NORM_DATA_APP_METHOD_NAME = "initNormDataApp";
		
		/**
		 * JS Member for the window
		 */
		public final static String JS_METHOD_WINDOW  = "window";
		
		/**
		 * JS Window member for desktop.
		 */
		public final static String JS_WINDOW_DESKTOP_MEMBER = "Desktop";
		
		
		/**
		 * The desktop handler.
		 */
		private IdentifierDesktopHandler m_DesktopHandler;
		
		/**
		 * The state change listener
		 */
		private CustomChangeListener m_StateChangeListener;
		

		/**
		 * Constructor
		 * @param parent Parent composite
		 * @param iStyle Style
		 * @param desktopHandler The desktop handler. Can be null, if this web view belongs to a non-document provider.
		 */
		public CustomWebViewWidget ( Composite parent, int iStyle, IdentifierDesktopHandler desktopHandler )
		{
			// Shared by all tabs. The desktop handler is kept per widget so that each page
			// receives its own source's handler.
			super( parent, iStyle );
			
			this.m_DesktopHandler = desktopHandler;
			this.m_StateChangeListener = new CustomChangeListener ( this );
			
			// Load state changes go to the separate weakly referencing listener, while location
			// changes come to this widget's own changed method.
			addStateChangeListener ( this.m_StateChangeListener );
			addLocationChangeListener( this );
		}
		
		/**
		 * @return The desktop handler.
		 */
		public IdentifierDesktopHandler getDesktopHandler()
		{
			return this.m_DesktopHandler;
		}
		
		@Override 
		protected void disposeAdditionalResources() 
		{
			// Clean up state change listener
			removeStateChangeListener( this.m_StateChangeListener );
			// Cleared after removal, so the listener object is no longer referenced from the
			// widget.
			this.m_StateChangeListener = null;
			
			// Clean up location change listener
			removeLocationChangeListener( this );
			
			if ( this.m_DesktopHandler != null )
			{
				// Removes the Desktop member from the page's window object, so the page no longer
				// reaches the handler. Widgets without a handler never set it.
				final JSObject jsobjWin = (JSObject) executeJSMethod( JS_METHOD_WINDOW );
				jsobjWin.removeMember( JS_WINDOW_DESKTOP_MEMBER );
				this.m_DesktopHandler = null;
			}
			
			// The superclass cleanup runs last, after the listeners and the JavaScript member have
			// been removed.
			super.disposeAdditionalResources();
		}

		@Override
		public void changed ( ObservableValue<? extends String> strValue, String strOldURL, String strNewURL )
		{
			// On every location change the handler is set as window.Desktop and initNormDataApp is
			// called again, since a new location may have a fresh window object.
			final IdentifierDesktopHandler desktopHandler = getDesktopHandler();
			if ( desktopHandler != null )
			{
				final JSObject jsobjWin = (JSObject) executeJSMethod( JS_METHOD_WINDOW );
				jsobjWin.setMember( JS_WINDOW_DESKTOP_MEMBER, desktopHandler );
				jsobjWin.call( INIT_NORM_DATA_APP_METHOD_NAME );
			}
			
			// The tool items are SWT widgets, so their update is run on the UI thread and waits
			// there until it is done.
			Display.getDefault().syncExec( new Runnable() 
			{
				@Override
				public void run() 
				{
					// Only the selected tab's widget may change the shared tool items. The
					// disposed checks cover changes arriving after close.
					if ( !m_tiPreviousPage.isDisposed() && !m_tiNextPage.isDisposed() && isSelectedWebViewWidget( CustomWebViewWidget.this ) ) 
					{
						m_tiPreviousPage.setEnabled( canGoPageBack() );
						m_tiNextPage.setEnabled( canGoPageForward() );
						updateConfirmEnablement();
					}
				}
			});
		}
	}
	
	
	
	
	/**
	 * Custom subclass of {@link ChangeListener} specific for State.
	 */
	private class CustomChangeListener implements ChangeListener<State> 
	{
		/**
		 * Weak reference to the web view widget
		 */
		private final WeakReference<CustomWebViewWidget> m_WebViewWidgetRef;
		

		/**
		 * Constructor
		 * @param webViewWidget The web view widget
		 */
		public CustomChangeListener ( CustomWebViewWidget webViewWidget ) 
		{
			// A weak reference, so this listener alone does not keep the widget alive.
			this.m_WebViewWidgetRef = new WeakReference<>( webViewWidget );
		}

		@Override
		public void changed ( ObservableValue<? extends State> observable, State oldValue, State newValue ) 
		{
			final CustomWebViewWidget webViewWidget = this.m_WebViewWidgetRef.get();
			// Events for a widget that has been collected or disposed are ignored.
			if ( ( webViewWidget == null ) || webViewWidget.isDisposed() )
			{
				return;
			}
			
			// RUNNING sets the busy cursor. Every other state, including failure or cancellation,
			// restores the default cursor.
			if ( newValue == State.RUNNING ) 
			{
				handleLoadSite();
			}
			else 
			{
				// Set back cursor
				getShell().setCursor( null );
				
				// Only a successful load passes the handler to the page and calls initNormDataApp,
				// and then refreshes the tool items if this is the selected tab.
				if ( newValue == State.SUCCEEDED ) 
				{
					if ( webViewWidget.getDesktopHandler() != null )
					{
						final JSObject jsobjWin = (JSObject) webViewWidget.executeJSMethod( CustomWebViewWidget.JS_METHOD_WINDOW );
						jsobjWin.setMember( CustomWebViewWidget.JS_WINDOW_DESKTOP_MEMBER, webViewWidget.getDesktopHandler() );
						jsobjWin.call( CustomWebViewWidget.INIT_NORM_DATA_APP_METHOD_NAME );
					}
					
					// Update buttons, only for the selected tab
					if ( isSelectedWebViewWidget( webViewWidget ) )
					{
						m_tiPreviousPage.setEnabled( webViewWidget.canGoPageBack() );
						m_tiNextPage.setEnabled( webViewWidget.canGoPageForward() );
						updateConfirmEnablement();
					}
				}
			}
		}
		
		/**
		 * Handle the load site.
		 */
		private void handleLoadSite()
		{
			// Set busy cursor
			getShell().setCursor( m_BusyCursor );
			
			// Disable the confirm button while the site of the selected tab is loading
			if ( !m_tiSelectEntityIdentifier.isDisposed() && isSelectedWebViewWidget( this.m_WebViewWidgetRef.get() ) )
			{
				// Select stays disabled while the selected tab loads. It is enabled again only
				// through updateConfirmEnablement after success or a tab change.
				m_tiSelectEntityIdentifier.setEnabled( false );
			}
		}
	}
}
