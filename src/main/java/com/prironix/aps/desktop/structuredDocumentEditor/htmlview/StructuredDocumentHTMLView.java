package com.prironix.aps.desktop.structuredDocumentEditor.htmlview;

import com.prironix.aps.desktop.helper.hyperlinkhandler.HyperlinkClickedHandler;
import com.prironix.aps.desktop.helper.hyperlinkhandler.OpenExternalHyperlinkClickedCallback;
import com.prironix.aps.desktop.structuredDocumentEditor.part.OpenDocumentReferencesHandler;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.webView.IWebViewContextMenuHandler;
import com.prironix.commons.ui.webView.WebViewStateChangeListener;
import com.prironix.commons.ui.webView.WebViewWidget;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.commons.edd.readandwrite.EDPDocumentWriter;
import com.prironix.edp.desktop.common.DesktopWebviewWidget;
import com.prironix.edp.desktop.model.EDDProvider;
import com.prironix.edp.desktop.model.VFSTransformationProvider;
import com.prironix.edp.desktop.preferences.EDPDesktopPreferenceStore;
import com.prironix.edp.desktop.webkiteditor.FreeBrowserEditor;
import com.prironix.edp.desktop.webkiteditor.FreeBrowserEditorInput;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;

import javax.xml.stream.XMLStreamException;
import javax.xml.transform.Templates;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import netscape.javascript.JSObject;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;
import org.w3c.dom.events.MouseEvent;
import org.w3c.dom.html.HTMLAnchorElement;

/**
 * Web view that shows a document as HTML produced by an XSLT transformation. The result is cached
 * until cleanCachedDashboardContent is called.
 */
public class StructuredDocumentHTMLView extends DesktopWebviewWidget {

	private static final Logger LOGGER = LogManager.getLogger();

	private static final String JS_WINDOW_OPENDOCUMENTREFERENCES_MEMBER = "OpenDocumentReferencesHandler";

	private static final String MISSING_TRANSFORMATION_HTML_CODE = "<html><head><title>Transformation missing</title></head><body>Missing Transformation in VFS</body></html>";

	private static final String ERROR_HTML_CODE_FORMAT = "<html><head><title>Error</title></head><body>%s</body></html>";

	private static final String BLANK_HTML_CODE = "<html><head><title>Blank</title></head><body></body></html>";

	/**
	 * Hrefs starting with this are in-page anchors and are left to the browser.
	 */
	private static final String TOP_PAGE_HREF = "#"; //$NON-NLS-1$
	
	/** prefix of a link opening an e-mail client */
	private static final String MAILTO_HREF_PREFIX = "mailto:"; //$NON-NLS-1$

	/** pattern for javascript: links */
	private static final Pattern JAVASCRIPT_LINK_PATTERN = Pattern.compile(
	   "^javascript:.+\\(.*\\);*$", Pattern.CASE_INSENSITIVE); //$NON-NLS-1$

	/** reference to the change listener used when loading html content */
	private CustomChangeListener m_CustomChangeListener;

	/** reference DPI value corresponding to a text size of 100% */
	private static final double TEXT_SIZE_FACTOR_NORMALIZER = 96;
   
	/**
	 * This cache is not keyed by document. While it is set, it is returned for every document, so
	 * it has to be cleared before a different or changed document is loaded.
	 */
	private String m_strCachedDashboardContent = null;
	

	/**
	 * Registers the loading-state listener and the link handler, then applies the zoom from the
	 * preferences.
	 */
	public StructuredDocumentHTMLView(Composite cmpParent, int iStyle, IWebViewContextMenuHandler webViewContextMenuHandler) {
		super(cmpParent, iStyle);
		
		setContextMenuHandler(webViewContextMenuHandler);
		m_CustomChangeListener = new CustomChangeListener(this);
		addStateChangeListener(m_CustomChangeListener);		
		
		setLinkClickedEvent(new HyperlinkClickedHandler(new CustomHyperlinkClickedCallback()));
		
		initZoomFactor();
	}
   
	/**
	 * Initializes the ZoomFactor used to display the content of the document dashboard.
	 * The factor is fetched from the user settings (in percent) and is applied relative to the
	 * current DPI factor.
	 */
	private void initZoomFactor() {
	   double dZoomFactor;
	   
	   int iZoomLevelPercent = EDPDesktopPreferenceStore.getInstance().getUnderlyingPreferenceStore()
               .getInt("EDP.Editor.Browser.ZoomLevel"); //$NON-NLS-1$
	   
	   // The preference is a percentage, so 150 becomes 1.5.
	   dZoomFactor = (double) iZoomLevelPercent / 100d;
	   
	   // Display.getCurrent() is null off the SWT UI thread, so this view has to be constructed on
	   // that thread.
	   Display display = Display.getCurrent();
	   int iTextSizeFactor = display.getDPI().x;
	   
	   // Values outside 100% to 1000% fall back to 100% scaled by DPI. For example, 120 DPI gives
	   // 120 / 96 = 1.25.
	   if (dZoomFactor < 1d || dZoomFactor > 10d) {
         // if zoom factor is invalid, use default value		   
	      dZoomFactor = 0d;
	      dZoomFactor += 1 * ((double)iTextSizeFactor / TEXT_SIZE_FACTOR_NORMALIZER);
	   } else {
	      // For example, 150% at 144 DPI gives 1.5 * (144 / 96) = 2.25.
	      dZoomFactor = dZoomFactor * ((double)iTextSizeFactor / TEXT_SIZE_FACTOR_NORMALIZER);
	   }
	   
	   setZoomFactor(dZoomFactor);
	}

   public void cleanCachedDashboardContent() {
      m_strCachedDashboardContent = null;
   }
	
	/**
	 * A null document clears the URL. A document type with the HTML view disabled gets a blank
	 * page. Otherwise the content is handed to the JavaFX thread through Platform.runLater.
	 */
	public synchronized void loadDashboardContent(IEDPDocument doc) {
	   String strDashboardContent;
      
      if (null == doc) {
         setURL(null);
         return;
      }
      
      if (EDPSessionManager.getActiveSession().isEnableHTMLView(doc.getDocTypeDocNumber().getDocType())) {
         try {
            // transform the document using the active transformation
            
            // calculate new content if we don't have cached content
            strDashboardContent = getDocumentDashboardCore(doc);
            
            // A null result means no transformation exists for this document type.
            if (strDashboardContent != null) {
               Platform.runLater(() -> loadContent(strDashboardContent));
            } else {
            	Platform.runLater(() -> loadContent(MISSING_TRANSFORMATION_HTML_CODE));
            }
         } catch (Throwable t) {
            // Any failure, including Errors, is shown as its stack trace inside the page instead
            // of being thrown to the caller.
            StringWriter sw = new StringWriter();
            t.printStackTrace(new PrintWriter(sw));
            
            Platform.runLater(() -> loadContent(String.format(ERROR_HTML_CODE_FORMAT, sw.toString())));
         }
      } else {
         // activate empty browser
    	  loadContent(BLANK_HTML_CODE);
      }
   }
	
	/**
	 * Serializes the document to XML, transforms it with the XSLT, and caches the result. When no
	 * transformation exists it returns null without caching, so the lookup is repeated on the next
	 * call.
	 */
	private String getDocumentDashboardCore(IEDPDocument doc) throws XMLStreamException, IOException, TransformerException {

		String strContent =  m_strCachedDashboardContent;
		
		if (null == strContent) {
			// fetch the transformation for transforming the document
			Templates xslt = getDashboardTransformation(doc);
			if (xslt == null) {
				return null;
			}

			EDPDocumentWriter writer = new EDPDocumentWriter(EDDProvider.getInstance().getEDD());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			writer.writeEDPDocFile(doc, out, false, false);
						
			StringWriter strWriter = new StringWriter();
			// A new Transformer is created per call; Templates can be reused, but a Transformer is
			// not meant to be shared.
			xslt.newTransformer().transform(new StreamSource(new ByteArrayInputStream(out.toByteArray())), 
					                          new StreamResult(strWriter));

			strContent = strWriter.toString();
			m_strCachedDashboardContent = strContent;
		}
		
		return strContent;	
	
	}

	/**
	 * Looks the transformation up by the document definition's doc type, via the VFS path
	 * configured in the active session. The caller treats null as no transformation.
	 */
	private Templates getDashboardTransformation(IEDPDocument doc) throws TransformerConfigurationException {
		Templates transformation = null;
		// fetch the VFS filename, where the transformation for transforming the document is located
		String strTransformationVFSFilePath = EDPSessionManager.getActiveSession().getHTMLViewTransformationVFSPath(doc.getMyDefinition().getDocType());
		
        // get the transformation to transform the document
		transformation = VFSTransformationProvider.getInstance().getTransformation(strTransformationVFSFilePath);
		return transformation;
	}

	@Override
	protected void disposeAdditionalResources() {
	   // The listener's handler is dropped and the listener detached before the base class
	   // releases its own resources.
	   setContextMenuHandler(null);
		// remove and destroy our custom listener
		m_CustomChangeListener.dispose();
		
		removeStateChangeListener(m_CustomChangeListener);
		m_CustomChangeListener = null;
		
		super.disposeAdditionalResources(); 
		
	}

   /**
    * This class listens to state changes of the content loading.
    * It disables the widget while loading and registers the document references handler when done.
    */
   private class CustomChangeListener extends WebViewStateChangeListener {
	   
	   /** the reference to the OpenDocumentReferencesHandler used */
	   private OpenDocumentReferencesHandler m_odrHandler;
	   
	   private final WeakReference<WebViewWidget> m_WebViewWidgetWeakRef;
      
	   public CustomChangeListener(WebViewWidget webViewWidget) {
	      super(webViewWidget);
	      // enableWebViewWidget does nothing once this reference has been cleared.
	      m_WebViewWidgetWeakRef = new WeakReference<>(webViewWidget);
	      m_odrHandler = new OpenDocumentReferencesHandler();
	   }
	
		/**
		 * Disables the widget while loading; when loading has succeeded, registers the
		 * document references handler, enables the widget and sets the focus.
		 */
		@Override
		 public void changed(ObservableValue<? extends Worker.State> ov, Worker.State oldState, Worker.State newState) {
	
			// The widget is disabled while a page loads. Only SUCCEEDED enables it again; after
			// FAILED or CANCELLED it stays disabled.
			if (newState == Worker.State.RUNNING) {
				enableWebViewWidget(false);				
			} else if (newState == Worker.State.SUCCEEDED) {

				// Registered again on every successful load, because each loaded page starts with
				// a fresh window object.
				setOpenDocumentReferencesHandlerAndClickListener();
				
				enableWebViewWidget(true);

				StructuredDocumentHTMLView.this.setFocus();
			}
		}
	
		/**
		 * Enables or disables the WebViewWidget, if it still exists.
		 * 
		 * @param bEnabled the enabled state to set
		 */
		private void enableWebViewWidget(boolean bEnabled) {
			
			final WebViewWidget webViewWidet = m_WebViewWidgetWeakRef.get();
			if (webViewWidet != null) {
				webViewWidet.setEnabled(bEnabled);
			}
		}
		
		
		/**
		 * Registers the {@link OpenDocumentReferencesHandler} as a member of the javascript
		 * window object, so that the page's javascript can call it.
		 */
		private void setOpenDocumentReferencesHandlerAndClickListener() {
			// Page scripts then reach the handler as window.OpenDocumentReferencesHandler.
			final JSObject jsobjWin = (JSObject) StructuredDocumentHTMLView.this.executeJSMethod("window");
			
			jsobjWin.setMember(JS_WINDOW_OPENDOCUMENTREFERENCES_MEMBER, m_odrHandler);
			
		}

	
		/**
		 * Disposes this handler.
		 */
		private void dispose() {
			// disposeAdditionalResources removes this listener right after this call.
			m_odrHandler = null;
		}

	}

	/**
	 * Handles clicked links: mailto links open the mail client, CTRL-clicks use the behaviour
	 * of the parent, other links (except javascript and inner page links) open in a free browser editor.
	 */
	private static final class CustomHyperlinkClickedCallback extends OpenExternalHyperlinkClickedCallback {
	   
	   /**
	    * Order matters: mailto is checked first, then CTRL, then javascript and anchor links. A
	    * CTRL-click on a mailto link still goes to the mail client.
	    */
	   @Override
	   public void handleLinkClicked(MouseEvent evt, Element linkElement) {
	      
	      if (linkElement instanceof HTMLAnchorElement) {
	         HTMLAnchorElement anchorElement = (HTMLAnchorElement) linkElement;
	         final String strHref = anchorElement.getHref();
	         // The pattern needs "javascript:" followed by a call with parentheses and optional
	         // trailing semicolons, matched case-insensitively. "javascript:void(0)" matches; a
	         // bare "javascript:" does not.
	         final Matcher javascriptLinkMatcher = JAVASCRIPT_LINK_PATTERN.matcher(strHref);
	         
	         // This prefix check is case-sensitive, unlike the javascript pattern, so "MAILTO:"
	         // falls through to the later branches.
	         if (strHref.startsWith(MAILTO_HREF_PREFIX)) {
	            // we don't need our CTRL aware click behaviour here
	            evt.preventDefault();

	            tryLaunchMailClient(strHref);
	            
	         } else if (evt.getCtrlKey()) {
	            // allow default behavior
	            super.handleLinkClicked(evt, linkElement);
	         } else {
	            if (javascriptLinkMatcher.matches() || strHref.startsWith(TOP_PAGE_HREF)) {
	               // javascript links and inner page links (#xy): let the browser handle them
	            } else {
	               // Default navigation is cancelled so the dashboard page stays loaded, and the
	               // link opens in a separate editor instead.
	               evt.preventDefault();
	               
	               openFreeBrowser(strHref);
	            }
	         }
	      }
	   }

	   /**
	    * Failures are only logged. The click has already been prevented, so nothing navigates in
	    * that case.
	    */
	   private void openFreeBrowser(String strHref) {
	      try {
	         IEditorInput input =  new FreeBrowserEditorInput();
	         FreeBrowserEditor editor = (FreeBrowserEditor)
	               PlatformUI.getWorkbench().getActiveWorkbenchWindow()
	                     .getActivePage().openEditor(input, "com.prironix.edp.desktop.webkiteditor.FreeBrowserEditor"); //$NON-NLS-1$
	         editor.getWebEngine().load(strHref);
	      } catch (Exception e) {
	         LOGGER.error("Failed to open FreeBrowserEditor", e); //$NON-NLS-1$
	      }
	   }

	   /**
	    * Tries to launch the default mail client and shows a message if the client is not available.
	    * 
	    * @param strHref the hyperlink to the mail to pass on to the mail client
	    */
	   private void tryLaunchMailClient(String strHref) {
	      // Program.launch returns false when no program is associated with the link.
	      if (!Program.launch(strHref)) {
	         SsyMessageDialog.openError(Display.getCurrent().getActiveShell(),
	               Messages.getInstance().getStaticText("StructuredDocumentHTMLView_mailclient_error_title"), //$NON-NLS-1$
	               Messages.getInstance().getStaticText("StructuredDocumentHTMLView_mailclient_error_message")); //$NON-NLS-1$
	      }
	   }

	}   

}
