package com.prironix.commons.ui.webView;

import com.prironix.commons.ui.webView.internal.WebViewMessages;

import javafx.beans.value.ChangeListener;
import javafx.concurrent.Worker;
import javafx.embed.swt.FXCanvas;
import javafx.event.EventHandler;
import javafx.print.PrinterJob;
import javafx.scene.Scene;
import javafx.scene.control.ContextMenu;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.input.DragEvent;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.web.PopupFeatures;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebHistory;
import javafx.scene.web.WebView;
import javafx.util.Callback;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Document;
import org.w3c.dom.events.EventListener;

/**
 * Displays a <code>WebView</code> within a SWT application.
 * 
 */
public class WebViewWidget extends FXCanvas {

	private class CustomContextMenuHandler implements
			EventHandler<ContextMenuEvent> {
		private final IWebViewContextMenuHandler m_WebViewContenxtHandler;

		public CustomContextMenuHandler(IWebViewContextMenuHandler webViewContextHandler) {
			m_WebViewContenxtHandler = webViewContextHandler;
			m_WebViewContenxtHandler.fillContextMenu(m_WebView, m_ContextMenu);
		}

		@Override
		public void handle(ContextMenuEvent event) {
			m_WebViewContenxtHandler.fillContextMenu(m_WebView, m_ContextMenu);
			m_ContextMenu.show(m_WebView, event.getScreenX(), event.getScreenY());
			event.consume();
		}
	}

	/**
	 * the JavaFX WebView for Webbrowser emulation
	 */
	private WebView m_WebView;
	/**
	 * the underlying engine
	 */
	private WebEngine m_WebEngine;
	
	/**
	 * the context menu
	 */
	private ContextMenu m_ContextMenu;
	
	/**
	 * the root node
	 */
	private VBox m_Root;

	/**
	 * indicates that the dispose is in progress
	 */
	private boolean m_bIsInDisposing = false;
	
	/**
	 * The handler for webview state changes
	 */
	private WebViewStateChangeListener m_webViewStateChangeListener;
	
	/**
	 * Handles zoom changes of the Web View.
	 */
	private final WebViewZoomHandler m_webViewZoomHandler;
	
	/**
	 * Creates the WebViewWidget.
	 * 
	 * @param parent
	 *            the parent composite
	 * @param iStyle
	 *            the SWT style
	 */
	public WebViewWidget(Composite parent, int iStyle) {
		super(parent, iStyle);
		this.addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(DisposeEvent e) {
				m_bIsInDisposing = true;
				disposeAdditionalResources();
			}
		});
		m_WebView = new WebView();
		m_WebView.prefHeight(Double.MAX_VALUE);
		m_WebView.prefWidth(Double.MAX_VALUE);
		m_webViewZoomHandler = new WebViewZoomHandler(m_WebView);
		m_WebEngine = m_WebView.getEngine();
		m_webViewStateChangeListener = new WebViewStateChangeListener(this);
		this.addStateChangeListener(m_webViewStateChangeListener);
		m_ContextMenu = new ContextMenu();
		m_ContextMenu.setAutoHide(true);
		m_Root = new VBox();
		m_Root.setFillWidth(true);
		VBox.setVgrow(m_WebView, Priority.ALWAYS);
		m_Root.getChildren().add(m_WebView);
		Scene scene = new Scene(m_Root);
		this.setScene(scene);
		initDnDFix(m_WebView);
		
		addAdditionalListener(m_WebView, m_WebEngine);
	}

	public void setLinkClickedEvent(EventListener linkClickedEvent) {
		m_webViewStateChangeListener.setLinkClickedEvent(linkClickedEvent);
	}
	
	public void reregisterLinkClickedListener() {
		m_webViewStateChangeListener.reregisterLinkClickedListener();
	}
	
	/**
	 * Adds additional JavaFX listener to the created elements
	 * @param webView
	 * the current WebView
	 * @param webEngine
	 * the current WebEngine
	 */
	protected void addAdditionalListener(WebView webView, WebEngine webEngine) {}
	
	private void initDnDFix(WebView wv) {
		wv.setOnDragOver(new EventHandler<DragEvent>() {

			@Override
			public void handle(DragEvent event) {
				event.consume();
			}
		});
		
		wv.setOnDragEntered(new EventHandler<DragEvent>() {

			@Override
			public void handle(DragEvent event) {
				event.consume();
			}
		});
		
		wv.setOnDragDropped(new EventHandler<DragEvent>() {

			@Override
			public void handle(DragEvent event) {
				event.consume();
			}
		});
	}
	
	private void disposeDnDFix(WebView wv) {
		wv.setOnDragOver(null);
		wv.setOnDragEntered(null);
		wv.setOnDragDropped(null);
	}
	
	/**
	 * Updates the size of the underlying fx control
	 */
	private void updateSize() {
		m_WebView.prefHeight(Double.MAX_VALUE);
		m_WebView.prefWidth(Double.MAX_VALUE);
	}
	
	/**
	 * Set the URL, this will (asynchronously) load the content.
	 * 
	 * @param strURL
	 *            the URL to the page or something which identifies the content
	 */
	public void setURL(String strURL) {
		m_WebEngine.load(strURL);
		updateSize();
	}

	/***
	 * @see {@link WebEngine#loadContent(String)}
	 */
	public void loadContent(String strContent) {
		m_WebEngine.loadContent(strContent);
	}

	/***
	 * @see {@link WebEngine#loadContent(String, String)}
	 */
	public void loadContent(String strContent, String strContentType) {
		m_WebEngine.loadContent(strContent, strContentType);
	}

	/**
	 * Executes the given JavaScript code.
	 * 
	 * @param strMethod
	 *            the JavaScript code to execute
	 * @return the return value
	 */
	public Object executeJSMethod(String strMethod) {
		return m_WebEngine.executeScript(strMethod);
	}
	
	/**
	 * 
	 * @return {@link Document}
	 */
	public Document getUnderlyingDOM() {
		return m_WebEngine.getDocument();
	}

	/**
	 * Adds a JavaFX {@link ChangeListener} for {@link Worker.State} to react on
	 * {@link Worker.State#SCHEDULED}, {@link Worker.State#READY},
	 * {@link Worker.State#RUNNING}, {@link Worker.State#SUCCEEDED},
	 * {@link Worker.State#CANCELLED} and {@link Worker.State#FAILED}.
	 * 
	 * @param listener
	 */
	public void addStateChangeListener(ChangeListener<Worker.State> listener) {
		m_WebEngine.getLoadWorker().stateProperty().addListener(listener);
	}

	/**
	 * Removes a {@link ChangeListener} for {@link Worker.State}.
	 * 
	 * @param listener
	 */
	public void removeStateChangeListener(ChangeListener<Worker.State> listener) {
		m_WebEngine.getLoadWorker().stateProperty().removeListener(listener);
	}

	/**
	 * Adds a JavaFX {@link ChangeListener} to react on the location.
	 * 
	 * @param listener
	 */
	public void addLocationChangeListener(ChangeListener<String> listener) {
		m_WebEngine.locationProperty().addListener(listener);
	}

	/**
	 * Removes a {@link ChangeListener} for location changes.
	 * 
	 * @param listener
	 */
	public void removeLocationChangeListener(ChangeListener<String> listener) {
		m_WebEngine.locationProperty().removeListener(listener);
	}

	/**
	 * Get the title of the current web page.
	 * 
	 * @return the title
	 */
	public String getWebPageTitle() {
		return m_WebEngine.getTitle();
	}

	/**
	 * Get the URL of the current web page.
	 * 
	 * @return the URL
	 */
	public String getURL() {
		return m_WebEngine.getLocation();
	}

	/***
	 * @see {@link WebEngine#reload()}
	 */
	public void reload() {
		m_WebEngine.reload();
	}

	/**
	 * Get the JavaFX {@link Worker} for async operation
	 * 
	 * @return {@link Worker}
	 */
	public Worker<Void> getLoadWorker() {
		return m_WebEngine.getLoadWorker();
	}

	/**
	 * Sets a callback {@link Callback} for handling popup window requests.
	 * 
	 * @param popupHandler
	 */
	public void setCreatePopupHandler(
			Callback<PopupFeatures, WebEngine> popupHandler) {
		m_WebEngine.setCreatePopupHandler(popupHandler);
	}

	/**
	 * Initiate printing of the contents of this engine's current document. Logs
	 * a warning if called when the engine's document is null.
	 * 
	 * @param job
	 *            the print job
	 */
	public void print(PrinterJob job) {
		m_WebEngine.print(job);
	}

	/**
	 * Sets the context menu handler {@link IWebViewContextMenuHandler}.
	 * 
	 * @param contextMenuHandler
	 *            the handler which controls the appearence of the context menu
	 */
	public void setContextMenuHandler(IWebViewContextMenuHandler contextMenuHandler) {
		if (contextMenuHandler == null) {
			if (m_WebView != null) {
				m_WebView.setOnContextMenuRequested(null);
			}
		} else {
			m_WebView.setOnContextMenuRequested(new CustomContextMenuHandler(contextMenuHandler));
		}
	}
	
	/**
	 * Sets the zoom factor.
	 * 
	 * @param dZoomFactor
	 *            the zoom factor
	 */
	public void setZoomFactor(double dZoomFactor) {
		m_WebView.setZoom(dZoomFactor);
	}

	/**
	 * Indicates whether the current web browser can go back or not.
	 * 
	 * @return <code>true</code> if the browser is able to go back
	 */
	public boolean canGoPageBack() {
		WebHistory history = m_WebEngine.getHistory();
		if (history.getCurrentIndex() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Goes back to the previous page.
	 */
	public void goPageBack() {
		if (canGoPageBack()) {
			m_WebEngine.getHistory().go(-1);
		}
	}

	/**
	 * Indicates whether the current web browser can go forward or not.
	 * 
	 * @return <code>true</code> if the browser is able to go forward
	 */
	public boolean canGoPageForward() {
		WebHistory history = m_WebEngine.getHistory();
		if (history.getCurrentIndex() + 1 < history.getEntries().size()) {
			return true;
		}
		return false;
	}

	/**
	 * Goes forward to the next page.
	 */
	public void goPageForward() {
		if (canGoPageForward()) {
			m_WebEngine.getHistory().go(1);
		}
	}

	public final WebEngine getWebEngine() {
		return m_WebEngine;
	}

	protected void disposeAdditionalResources() {
		this.setURL(null);
		m_ContextMenu = null;
		m_webViewZoomHandler.dispose();
		disposeDnDFix(m_WebView);
		this.removeStateChangeListener(m_webViewStateChangeListener);
		m_webViewStateChangeListener = null;
		m_WebView.setOnContextMenuRequested(null);
		m_Root.getChildren().clear();
		m_Root = null;
		m_WebView = null;
		m_WebEngine = null;
	}
	
	/**
	 * Shows an error dialog in case the user clicked on link
	 * and the program failed to open the URL externally.
	 * 
	 * @param strURL
	 *            the URL
	 */
	public void showOpenLinkInExternalBrowserFailedDialog(String strURL) {
		MessageDialog.openError(this.getShell(), WebViewMessages.getInstance().getStaticText("S_WebViewWidget_OpenLinkExternallyFailed_Title"),
				WebViewMessages.getInstance().getStaticText("S_WebViewWidget_OpenLinkExternallyFailed_Message", new Object[] {strURL}));
	}

	@Override
	public boolean isDisposed() {
		if (m_bIsInDisposing) {
			return true;
		}
		return super.isDisposed();
	}
}
