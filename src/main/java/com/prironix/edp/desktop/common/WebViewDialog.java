/*
 * Shows a web page in a title-area dialog with a toolbar for home, back, forward and reload, and
 * no OK or Cancel buttons. createDialogArea builds the toolbar and a CustomWebViewWidget, which
 * loads the start URL and wires each tool item to a widget navigation call. The widget registers a
 * CustomChangeListener on its load state. On every state change, that listener shows the current
 * URL as the dialog message and updates the back and forward items; it sets the title once a load
 * ends. The listener is removed again when the widget disposes its additional resources.
 */
package com.prironix.edp.desktop.common;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.commons.ui.webView.WebViewWidget;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class WebViewDialog extends SsyTitleAreaDialog {

	private final String m_strShellTitle;
	private final String m_strURL;
	
	/**
	 * Holds the widget and the two navigation items so a single state listener can keep the
	 * message, the title and the history buttons in step with the page.
	 */
	private class CustomChangeListener implements ChangeListener<Worker.State> {

		private final WebViewWidget m_WebViewWidget;
		private final ToolItem m_tiPreviousPage;
		private final ToolItem m_tiNextPage;
		
		public CustomChangeListener(WebViewWidget webViewWidget, ToolItem tiPreviousPage, ToolItem tiNextPage) {
			this.m_WebViewWidget = webViewWidget;
			this.m_tiPreviousPage = tiPreviousPage;
			this.m_tiNextPage = tiNextPage;
		}
		
		@Override
		public void changed(ObservableValue<? extends Worker.State> observable, Worker.State oldValue, Worker.State newValue) {
			// State changes can still arrive after the widget is disposed, for example while the
			// dialog closes; the widget and its tool items must not be touched then.
			if(m_WebViewWidget.isDisposed()) return;

			setMessage(m_WebViewWidget.getURL());
			m_tiPreviousPage.setEnabled(m_WebViewWidget.canGoPageBack());
			m_tiNextPage.setEnabled(m_WebViewWidget.canGoPageForward());

			// The page title is read only in the three end states of a load, whether it succeeded,
			// failed or was cancelled. The URL and history buttons update on every state.
			if (newValue == Worker.State.CANCELLED || newValue == Worker.State.FAILED || newValue == Worker.State.SUCCEEDED) {
				setTitle(m_WebViewWidget.getWebPageTitle());
			} 
		}
	}
	
	public WebViewDialog(Shell parentShell, String strShellTitle, String strURL) {
		super(parentShell);
		
		// Must run before createDialogArea, which loads the banner and toolbar icons through
		// m_BundleResourceManager.
		initializeResourceManager("com.prironix.edp.desktop.core");

		m_strShellTitle=strShellTitle;
		m_strURL=strURL;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(m_strShellTitle);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// Create main composite
		final Composite mainCmp = createCompositeMain(parent, false);

		setTitle(Messages.getInstance().getStaticText("WebViewDialog_Title"));
		setTitleImage(m_BundleResourceManager.getBundleImage("icons/WebViewDialog/Banner_75e.png"));
		
		// Shows a busy cursor while the toolbar and the web view are built and the first setURL is
		// issued.
		BusyIndicator.showWhile(parent.getDisplay(), new Runnable() {
			public void run() {
				// Create toolbar for navigation
				ToolBar tbNavigation = new ToolBar(mainCmp, SWT.FLAT | SWT.HORIZONTAL);
				tbNavigation.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
				
				ToolItem tiHomePage = new ToolItem(tbNavigation, SWT.PUSH);
				tiHomePage.setToolTipText(Messages.getInstance().getStaticText("WebViewDialog_HomePageToolItem_ToolTip"));
				tiHomePage.setImage(m_BundleResourceManager.getBundleImage("icons/WebViewDialog/HomePage_16e.png"));
				
				ToolItem tiPreviousPage = new ToolItem(tbNavigation, SWT.PUSH);
				tiPreviousPage.setToolTipText(Messages.getInstance().getStaticText("WebViewDialog_PreviousPageToolItem_ToolTip"));
				tiPreviousPage.setImage(m_BundleResourceManager.getBundleImage("icons/WebViewDialog/PreviousPage_16e.png"));
				// Back and Next start disabled; CustomChangeListener enables them from the
				// widget's history on each state change.
				tiPreviousPage.setEnabled(false);
				
				ToolItem tiNextPage = new ToolItem(tbNavigation, SWT.PUSH);
				tiNextPage.setToolTipText(Messages.getInstance().getStaticText("WebViewDialog_NextPageToolItem_ToolTip"));
				tiNextPage.setImage(m_BundleResourceManager.getBundleImage("icons/WebViewDialog/NextPage_16e.png"));
				tiNextPage.setEnabled(false);
				
				ToolItem tiReloadPage = new ToolItem(tbNavigation, SWT.PUSH);
				tiReloadPage.setToolTipText(Messages.getInstance().getStaticText("WebViewDialog_ReloadPageToolItem_ToolTip"));
				tiReloadPage.setImage(m_BundleResourceManager.getBundleImage("icons/WebViewDialog/ReloadPage_16e.png"));
				// Create main web view area
				final WebViewWidget widget = new CustomWebViewWidget(mainCmp, SWT.NONE, tiPreviousPage, tiNextPage);
				widget.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
				widget.setURL(m_strURL);
				
				tiHomePage.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent evt) {
						// Home always reloads the URL passed to the constructor, not the page
						// currently shown.
						widget.setURL(m_strURL);
					}
				});
				
				tiPreviousPage.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent evt) {
						widget.goPageBack();
					}
				});
				
				tiNextPage.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent evt) {
						widget.goPageForward();
					}
				});

				tiReloadPage.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent evt) {
						widget.reload();
					}
				});
			} 
		});
		
		return mainCmp;
	}

	@Override
	protected Control createButtonBar(Composite parent) {
		// Returning null means no button bar is created, so the dialog has no OK or Cancel
		// buttons.
		return null;
	}
	
	@Override
	protected Point getInitialSize() {
		return new Point(convertHorizontalDLUsToPixels(570), convertVerticalDLUsToPixels(350));
	}
	
	@Override
	protected Point getInitialLocation(Point initialSize) {
		final Shell parentShell = getParentShell();
		if (parentShell == null) {
			return super.getInitialLocation(initialSize);
		} else {
			final Point parentLocation = parentShell.getLocation();
			final Point initialLocation = super.getInitialLocation(initialSize);
			// The offset applies only when the default location is exactly the parent's top-left
			// corner. For example, with the parent at (100, 80) and super also returning (100,
			// 80), the result is (100 + 15 horizontal DLUs, 80 + 15 vertical DLUs) in pixels, so
			// the dialog does not cover the parent's origin.
			if (parentLocation.x == initialLocation.x && parentLocation.y == initialLocation.y) {
				return new Point(parentLocation.x + convertHorizontalDLUsToPixels(15), parentLocation.y + convertVerticalDLUsToPixels(15));
			} else {
				return initialLocation;
			}
		}
	}

	@Override
	protected void restoreDialogState(ISsyViewSettings ssyDialogSettings) {
	}
	
	@Override
	protected void persistDialogState(ISsyViewSettings ssyDialogSettings) {
	}

	/**
	 * Creates its own CustomChangeListener from the two tool items passed in and owns it for the
	 * widget's lifetime.
	 */
	private class CustomWebViewWidget extends DesktopWebviewWidget {

		private CustomChangeListener m_CustomChangeListener;
		
		public CustomWebViewWidget(Composite parent, int iStyle, ToolItem tiPreviousPage, ToolItem tiNextPage) {
			super(parent, iStyle);
			this.m_CustomChangeListener = new CustomChangeListener(this, tiPreviousPage, tiNextPage);
			addStateChangeListener(m_CustomChangeListener);
		}
		
		@Override
		protected void disposeAdditionalResources() {
			// The listener is unregistered and dropped before the superclass releases its
			// resources, so it receives no further state changes once disposal has begun.
			removeStateChangeListener(m_CustomChangeListener);
			m_CustomChangeListener = null;
			super.disposeAdditionalResources();
		}  
	}
}
