package com.prironix.commons.ui.webView;

import com.prironix.commons.ui.webView.WeakFragmentProviderWrapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;
import javafx.scene.web.PopupFeatures;
import javafx.scene.web.WebEngine;
import javafx.util.Callback;

import netscape.javascript.JSObject;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.slf4j.LoggerFactory;
import org.w3c.dom.events.EventListener;

public class HTMLFragmentViewer implements ChangeListener<Worker.State> {

	private final WebViewWidget m_WebViewWidget;
	private IHTMLFragmentProvider m_Provider;
	private IHTMLFragmentProvider m_UnderlyingFragmentProvider;
	private boolean m_bInitialized;

	/**
	 * Creates a new viewer for use in SWT.
	 * 
	 * @param cmpParent
	 *            the parent composite
	 * @param iStyle
	 *            the style
	 * @param provider
	 *            the provider to use
	 * @param strWebViewWidgetKey
	 *            the key used as additional data to identify the WebViewWidget
	 */
	public HTMLFragmentViewer(Composite cmpParent, int iStyle, IHTMLFragmentProvider provider, String strWebViewWidgetKey) {
		m_WebViewWidget = new CustomWebViewWidget(cmpParent, iStyle);
		m_WebViewWidget.setData(JUBULA_COMP_NAME_KEY, strWebViewWidgetKey);
		m_WebViewWidget.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_BACKGROUND));

		m_Provider = new WeakFragmentProviderWrapper(provider);
		m_UnderlyingFragmentProvider = provider;

		m_WebViewWidget.addStateChangeListener(this);
		m_WebViewWidget.loadContent(this.getInfoFrame());
	}

	/**
	 * Sets an event listener for the open link clicked event
	 * @param linkClickedEvent
	 * the event to be listened for
	 */
	public void setLinkClickedEvent(EventListener linkClickedEvent) {
		m_WebViewWidget.setLinkClickedEvent(linkClickedEvent);
	}

	public void changed(ObservableValue<? extends Worker.State> ov, Worker.State oldState, Worker.State newState) {
		if (newState == Worker.State.SUCCEEDED) {
			JSObject win = (JSObject) m_WebViewWidget.executeJSMethod(WebViewStateChangeListener.JS_METHOD_WINDOW);
			win.setMember("provider", m_Provider);
			m_bInitialized = true;
			updateContent();
		}
	}

	public void updateContent() {
		try {
			if (m_bInitialized && !m_WebViewWidget.isDisposed()) {
				m_WebViewWidget.executeJSMethod("updateInfoContent()");
				m_WebViewWidget.executeJSMethod("window.scrollTo(0,0)");
				m_WebViewWidget.reregisterLinkClickedListener();
			}
		} catch (Exception e) {
			// may happen when frame is not yet registered on javascript object
			m_WebViewWidget.loadContent(getInfoFrame());
		}
	}

	/**
	 * Sets a callback {@link Callback} for handling popup window requests.
	 * 
	 * @param popupHandler
	 */
	public void setCreatePopupHandler(Callback<PopupFeatures, WebEngine> popupHandler) {
		m_WebViewWidget.setCreatePopupHandler(popupHandler);
	}

	/**
	 * Sets the context menu handler {@link IWebViewContextMenuHandler}.
	 * 
	 * @param contextMenuHandler
	 *            the handler which controls the appearence of the context menu
	 */
	public void setContextMenuHandler(IWebViewContextMenuHandler contextMenuHandler) {
		m_WebViewWidget.setContextMenuHandler(contextMenuHandler);
	}
	
	/**
	 * Sets the zoom factor.
	 * 
	 * @param dZoomFactor
	 *            the zoom factor
	 */
	public void setZoomFactor(double dZoomFactor) {
		Display display = Display.getCurrent();
		int iTextSizeFactor = display.getDPI().x;
		double dTextSizeAwareZoomFactor = dZoomFactor;
		if(dZoomFactor >= 1 && dZoomFactor <= 10) {
			dTextSizeAwareZoomFactor = dZoomFactor * (iTextSizeFactor / TEXT_SIZE_FACTOR_NORMALIZER);
		}
		else {
			dTextSizeAwareZoomFactor = 1 * (iTextSizeFactor / TEXT_SIZE_FACTOR_NORMALIZER);
		}
		
		m_WebViewWidget.setZoomFactor(dTextSizeAwareZoomFactor);
	}

	/**
	 * Loads the info frame to show the states.
	 * 
	 * @return the HTML content
	 */
	protected String getInfoFrame() {
		String strInfoFrame = "";
		ClassLoader loader = this.getClass().getClassLoader();
		InputStream is;
		if (loader == null) {
			is = ClassLoader.getSystemResourceAsStream("com/prironix/commons/ui/webView/info.html");
		} else {
			is = loader.getResourceAsStream("com/prironix/commons/ui/webView/info.html");
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[2048];
			int iBytesRead = is.read(buffer, 0, buffer.length);
			while (iBytesRead != -1) {
				bos.write(buffer, 0, iBytesRead);
				iBytesRead = is.read(buffer, 0, buffer.length);
			}
			is.close();
			strInfoFrame = bos.toString("UTF-8");
		} catch (IOException e) {
			LoggerFactory.getLogger(this.getClass()).error("Failed to read info.html.", e);
		}

		return strInfoFrame;
	}

	/**
	 * Sets the layout data object
	 * 
	 * @param objLayoutData
	 *            the layout data
	 */
	public void setLayoutData(Object objLayoutData) {
		m_WebViewWidget.setLayoutData(objLayoutData);
	}

	/**
	 * WebViewWidget which handles dispose additionsl.
	 */
	private class CustomWebViewWidget extends WebViewWidget {

		/**
		 * Creates the WebView.
		 * 
		 * @param cmpParent
		 *            the parent
		 * @param iStyle
		 *            the SWT style
		 */
		public CustomWebViewWidget(Composite cmpParent, int iStyle) {
			super(cmpParent, iStyle);
		}

		/**
		 * Disposes this Provider.
		 */
		@Override
		protected void disposeAdditionalResources() {
			m_UnderlyingFragmentProvider = null;
			m_Provider = null;
			m_WebViewWidget.removeStateChangeListener(HTMLFragmentViewer.this);
			try {
				JSObject win = (JSObject) m_WebViewWidget.executeJSMethod(WebViewStateChangeListener.JS_METHOD_WINDOW);
				win.removeMember("provider");
			} catch (Exception e) {
				LoggerFactory.getLogger(this.getClass()).warn("Failed to dispose additional resources for JSObject");
			}
			m_bInitialized = false;
			super.disposeAdditionalResources();
		}
	}

	private static final String JUBULA_COMP_NAME_KEY = "TEST_COMP_NAME";
	
	/**
	 * The factor for normalizing a font size of 96 DPI.
	 */
	private static final double TEXT_SIZE_FACTOR_NORMALIZER = 96;

}
