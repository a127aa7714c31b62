package com.prironix.edp.desktop.webkiteditor;

import com.prironix.aps.desktop.structuredDocumentEditor.part.ILinkEditor;
import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.webView.WebViewContextMenuHandler;
import com.prironix.edp.desktop.common.DesktopWebviewWidget;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.preferences.EDPDesktopPreferenceStore;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker.State;
import javafx.scene.web.WebEngine;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.EditorPart;

/**
 * Editor showing a web page in an embedded browser, optionally linked to a structured document editor
 * 
 *
 */
public class LinkedBrowserEditor extends EditorPart implements ILinkEditor
{
	
	private static final Pattern PATTERN_URL = Pattern.compile("^(\\S+://)(\\S+)$");
	private static final String DEFAULT_PROTOCOL = "http://";
	
	public static final String ID = "com.prironix.edp.desktop.webkiteditor.LinkedBrowserEditor";
	
	/** all editor-specific global actions */
	private Action m_RefreshAction;

	private Text m_TextURL;

	private Button m_ButtonAcceptURL;

	private Button m_ButtonBack;

	private Button m_ButtonForward;

	private CustomWebViewWidget m_webViewWidget;

	private ChangeListener<State> m_stateChangeListener;

	private ChangeListener<String> m_locationChangeListener;

	/** the editor linked with this browser editor, or null if no linked document editor exist */
	private StructuredDocumentEditor m_LinkEditor;
	
	/** indicates, whether this editor is dirty */
	private boolean m_bIsDirty = false;
	
	/** the cursor shown while a page is loading */
	private final Cursor m_BusyCursor = new Cursor(Display.getCurrent(), SWT.CURSOR_APPSTARTING);

	/**
	 * Creates a new LinkedBrowserEditor
	 */
	public LinkedBrowserEditor()
	{
		super();
		
		// The refresh action exists before any control is created, which is why handleRefresh
		// checks the widget for null.
		initGlobalActions();
	}



	/* (non-Javadoc)
	 * @see org.eclipse.ui.ISaveablePart#doSave(org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	public void doSave(IProgressMonitor monitor)
	{
		// Without an editable linked editor, saving does nothing and the dirty flag stays as it
		// is.
		if((m_LinkEditor == null) || (!m_LinkEditor.isEditable()))
		{
			//this editor is the reference editor - no rights to set the url
			return;
		}
		//else - set the new url to the portal-attribute entry
		doSetValue();
	}



	/* (non-Javadoc)
	 * @see org.eclipse.ui.ISaveablePart#doSaveAs()
	 */
	@Override
	public void doSaveAs() {
		return; //no save as availabe
	}



	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.EditorPart#init(org.eclipse.ui.IEditorSite, org.eclipse.ui.IEditorInput)
	 */
	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);
	}


	/* (non-Javadoc)
	 * @see com.prironix.aps.desktop.structuredDocumentEditor.part.ILinkEditor#isLinkEditor(com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor)
	 */
	@Override
	public boolean isLinkEditor(StructuredDocumentEditor editor)
	{
		// The argument must not be null. With no linked editor this returns false.
		return editor.equals(m_LinkEditor);
	}

	
	/**
	 * Sets the document editor linked with this browser editor
	 * 
	 * @param linkEditor the linked editor
	 */
	public void setLinkEditor(StructuredDocumentEditor linkEditor) 
	{
		m_LinkEditor = linkEditor;
	}


	/**
	 * Changes the input of this editor - this is done typically if the linked editor changed the index
	 * 
	 * @param input the new input
	 */
	public void changeInputTo(LinkedBrowserEditorInput input) 
	{
		setInput(input);
		// The editor is activated before the new URL starts loading.
		getSite().getPage().activate(this);
		m_webViewWidget.setURL(input.getURL());
	}


	private void showBusy() {
		getSite().getShell().setCursor(m_BusyCursor);
	}

	private void hideBusy() {
		getSite().getShell().setCursor(null);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.ISaveablePart#isDirty()
	 */
	@Override
	public boolean isDirty() 
	{
		return m_bIsDirty;
	}



	/* (non-Javadoc)
	 * @see org.eclipse.ui.ISaveablePart#isSaveAsAllowed()
	 */
	@Override
	public boolean isSaveAsAllowed() 
	{
		return false;
	}


	/**
	 * Creates the control for this editor
	 * 
	 * The control is built out of the following items:
	 * <pre>.
	 *                   +-----------------------------------------------+
	 *                   |  ++++  |       |   _ _ _ _ _ _ _     ++++     |
	 *                   |  ++++  |       |  |_ _ _ _ _ _|_|    ++++     |
	 *                   |   A    |   B   |       C             D        |
	 *                   +-----------------------------------------------+
	 *                   |                                               |
	 *                   |                                               |
	 *                   |                       E                       |
	 *                   |                                               |
	 *                   |                                               |
	 *                   |                                               |
	 *                   +-----------------------------------------------+
	 * </pre>
	 * <li> A: {@link #m_ButtonBack}
	 * <li> B: {@link #m_ButtonForward}
	 * <li> C: {@link #m_TextURL}
	 * <li> D: {@link #m_ButtonAcceptURL}
	 * <li> E: {@link #m_webViewWidget}
	 * 
	 */
	@Override
	public void createPartControl(final Composite parent) {
		// initZoom needs the widget to exist. The listeners are added before setInitialURL so the
		// first load's state and location changes are handled. Subclasses get their hook last.
		GridLayout gridLayout = new GridLayout(1, false);
		parent.setLayout(gridLayout);
		
		Composite navigationComposite = new Composite(parent, SWT.BORDER | SWT.FLAT);		
		navigationComposite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		navigationComposite.setLayout(new GridLayout(4, false));
		
		m_ButtonBack = new Button(navigationComposite, SWT.FLAT);
		m_ButtonBack.setData("TEST_COMP_NAME", "LinkedBrowserEditor_Button_Back");
		m_ButtonBack.setImage(EDPImageRegistry.getInstance().getImage("linked.browser.editor.back"));
		m_ButtonForward = new Button(navigationComposite, SWT.FLAT);
		m_ButtonForward.setData("TEST_COMP_NAME", "LinkedBrowserEditor_Button_Foward");
		m_ButtonForward.setImage(EDPImageRegistry.getInstance().getImage("linked.browser.editor.forward"));
		m_TextURL = new Text(navigationComposite, SWT.NONE);
		m_TextURL.setData("TEST_COMP_NAME", "LinkedBrowserEditor_Text_URL");
		m_TextURL.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		m_ButtonAcceptURL = new Button(navigationComposite, SWT.FLAT);
		m_ButtonAcceptURL.setData("TEST_COMP_NAME", "LinkedBrowserEditor_Button_AcceptURL");
		m_ButtonAcceptURL.setImage(EDPImageRegistry.getInstance().getImage("linked.browser.editor.accept"));
		
		Composite browserComposite = new Composite(parent, SWT.NONE);
		browserComposite.setLayout(new GridLayout());
		browserComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		m_webViewWidget = new CustomWebViewWidget(browserComposite, SWT.NONE);
		
		initZoom();
		
		m_webViewWidget.setContextMenuHandler(new WebViewContextMenuHandler());

		// The popup opens in a new FreeBrowserEditor whose engine is returned. A null return,
		// after a failed open, blocks the popup in JavaFX.
		m_webViewWidget.setCreatePopupHandler(popupFeatures -> {return openFreeBrowserEditor();});

		m_webViewWidget.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		initListeners();
		setInitialURL();

		handleFinishCreatePartControl();
	}


	/**
	 * Initializes the zoom factor of the internal browser-brick
	 */
	private void initZoom()
	{
		// The preference holds a percentage, e.g. 150 gives 1.5. Values below 100 or above 1000,
		// including 0, are ignored and the widget keeps its own zoom.
		double dZoomFactor = EDPDesktopPreferenceStore.getInstance().getUnderlyingPreferenceStore().getInt("EDP.Editor.Browser.ZoomLevel") / 100.0;
	      
	      //factor accepted if between 1 and 10
	      if((dZoomFactor >= 1.0) && (dZoomFactor <= 10.0))
	      {
	    	  m_webViewWidget.setZoomFactor(dZoomFactor);
	      }
	}
	
	/**
	 * invoked as last action in {@link #createPartControl(Composite)}
	 */
	protected void handleFinishCreatePartControl()
	{
		//empty implementation - should be implemented in subclasses
	}


	/**
	 * Sets the initial url to the browser for this editor instance
	 */
	protected void setInitialURL()
	{
		// The input must be a LinkedBrowserEditorInput. FreeBrowserEditor overrides this method
		// and loads nothing.
		LinkedBrowserEditorInput input = (LinkedBrowserEditorInput)getEditorInput();

		m_webViewWidget.setURL(input.getURL());
	}

	/**
	 * Returns the internal WebEngine 
	 * 
	 * @return the internal WebEngine
	 */
	public WebEngine getWebEngine()
	{
		return m_webViewWidget.getWebEngine();
	}


	@Override
	public void setFocus() 
	{
		if(m_webViewWidget != null)
		{
			m_webViewWidget.setFocus();
		}
	}


	private void initListeners()
	{
		m_ButtonBack.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				m_webViewWidget.goPageBack();
			}
		});
		
		m_ButtonForward.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				m_webViewWidget.goPageForward();
			}
		});
		
		m_ButtonAcceptURL.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setNewURL();				
			}
		});
		
		m_TextURL.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// Pressing Enter in the URL field acts like the accept button.
				if(e.keyCode == SWT.CR)
				{
					setNewURL();
				}
			}
		});
		
		
		m_stateChangeListener = new StateChangeListener();
		m_webViewWidget.addStateChangeListener(m_stateChangeListener);

		m_locationChangeListener = new LocationChangeListener();
		m_webViewWidget.addLocationChangeListener(m_locationChangeListener);
	}
	
	/**
	 * Update the URL-edit-field with the desired URL
	 */
	private void setNewURL()
	{
		String strNewURL = m_TextURL.getText();
		final Matcher matcherURL = PATTERN_URL.matcher(strNewURL);
		
		if(!matcherURL.matches())
		{
			//default is prepend http as protocol
			strNewURL = DEFAULT_PROTOCOL + strNewURL;
		}
		
		m_webViewWidget.setURL(strNewURL);
	}

	
	/**
	 * Indicates whether the given <i>strNewURL</i> implies that this editor is dirty
	 * 
	 * @param strNewURL the new URL
	 */
	private void updateDirtyStatus(String strNewURL)
	{
		//only an editable linked editor can take over the url
		if(m_LinkEditor != null)
		{
			// The editor is dirty while the shown URL differs from the input's URL. This is
			// re-evaluated and fired on every location change, but only for an editable linked
			// editor.
			if(m_LinkEditor.isEditable())
			{
				LinkedBrowserEditorInput input = (LinkedBrowserEditorInput)getEditorInput();
				m_bIsDirty = !strNewURL.equals(input.getURL());
				//so update our dirty status
				firePropertyChange(PROP_DIRTY);
			}
		}
	}
	
	private void initGlobalActions()
	{		
		m_RefreshAction = new Action() {
			public void run() 
			{
				handleRefresh();
			}
			
			public void runWithEvent(Event event) 
			{
				run();
			}
		};
	}
	
	/**
	 * Starts the refresh process for this editor
	 */
	private void handleRefresh()
	{
		if(m_webViewWidget != null)
		{
			m_webViewWidget.reload();
		}
	}

	
	/**
	 * open a new {@link FreeBrowserEditor}
	 */
	private WebEngine openFreeBrowserEditor() {
		
		WebEngine createdEngine = null;
		try 
		{
			IEditorInput beInput = new FreeBrowserEditorInput();
			// The cast holds because the editor is opened with FreeBrowserEditor.ID.
			FreeBrowserEditor editor = (FreeBrowserEditor)getSite().getPage().openEditor(beInput, FreeBrowserEditor.ID);

			createdEngine = editor.getWebEngine();
		} 
		catch (Exception e) 
		{
			// On failure the user sees an error and null is returned, which blocks the popup.
			SsyMessageDialog.openError(getSite().getShell(), 
					Messages.getInstance().getStaticText("LinkedBrowserEditor_OpenEditor_Failed_Title"), 
					Messages.getInstance().getStaticText("LinkedBrowserEditor_OpenEditor_Failed_Message"));
		}
		
		return createdEngine;
	}
	
	/**
	 * Sets the saved value to the document-values and close this editor
	 */
	private void doSetValue()
	{
		LinkedBrowserEditorInput input = (LinkedBrowserEditorInput)getEditorInput();
		// The current URL is written to the input first. The editor then closes with false, so no
		// save prompt appears.
		input.updateValue(m_webViewWidget.getURL());
		
		getSite().getPage().closeEditor(this, false);
	}
	
	/**
	 * Updates the tile if someone visits a new page
	 * 
	 * @param strTitle the current page-title
	 */
	protected void updateTitle(String strTitle){

		LinkedBrowserEditorInput input = (LinkedBrowserEditorInput) getEditorInput();
		
		StructuredDocumentEditor linkedEditor = input.getLinkedEditor();
		
		if(linkedEditor == null)
		{
			setPartName(strTitle);
		}
		else
		{
			String strLinkedEditorPartName = linkedEditor.getPartName();
			// The title is the linked editor's part name plus the page title, e.g. "Doc: Page".
			setPartName(strLinkedEditorPartName + ": " + strTitle);
		}
	}
	
	/**
	 * Retrieves the {@link IAction} based on a given action ID <i>strID</i>.
	 * 
	 * @param strID the action ID
	 * @return the appropriate {@link IAction} or null
	 */
	public IAction getGlobalActionByID(String strID) 
	{
		IAction result = null;
		
		//resolve some actions
		if(strID.compareTo(ActionFactory.REFRESH.getId()) == 0)
		{
			//refresh
			result = m_RefreshAction;
		}
	
		return result;
	}
	
	@Override
	public void dispose() 
	{
		// The cursor created in the constructor is released before the part itself.
		m_BusyCursor.dispose();
		super.dispose();
	}

	/**
	 * Listener to update the state of the loaded page.
	 */
	private final class StateChangeListener implements ChangeListener<State> {
			
			@Override
			public void changed(ObservableValue<? extends State> observable, State oldState, State newState) {
				// RUNNING shows the busy cursor. SUCCEEDED and FAILED restore the default cursor.
				switch (newState) {
					case RUNNING:
						handleRunning();
						break;
					case SUCCEEDED:
						handleSucceed();
						break;
					case FAILED:
						hideBusy();
						break;
					default:
						break;
				}
			}
			
			private void handleRunning() {
				showBusy();
			}
			
			private void handleSucceed() {
				hideBusy();
				updateTitle(m_webViewWidget.getWebPageTitle());
			}
	}
	
	/**
	 * Listener to update internal URL field, and update dirty status.
	 */
	private final class LocationChangeListener implements ChangeListener<String> {
		@Override
		public void changed(ObservableValue<? extends String> changedValue, String strOldURL, String strNewURL) 
		{
			// Location changes can arrive after the URL field is disposed, so each widget is
			// checked first.
			if (!m_TextURL.isDisposed()) {
				m_TextURL.setText(strNewURL);
				updateDirtyStatus(strNewURL);
			}
			if (!m_webViewWidget.isDisposed()) {
				updateTitle(m_webViewWidget.getWebPageTitle());
			}
		}
	}
	
	/**
	 * New DesktopWebviewWidget with some workarounds to safe disposal of internal elements
	 */
	private class CustomWebViewWidget extends DesktopWebviewWidget
	{
		
		/**
		 * Creates a new CustomWebViewWidget
		 * 
		 * @param cmpParent the parent
		 * @param iStyle the {@link org.eclipse.swt.SWT Style}
		 */
		public CustomWebViewWidget(Composite cmpParent, int iStyle) 
		{
			super(cmpParent, iStyle);
		}
		
		@Override
		protected void disposeAdditionalResources()
		{
			// This editor's listeners are detached before the base widget releases its resources.
			m_webViewWidget.removeStateChangeListener(m_stateChangeListener);
			m_webViewWidget.removeLocationChangeListener(m_locationChangeListener);
			super.disposeAdditionalResources();
		}
		
		@Override
		public void handleRequestException(Exception exception)
		{
			super.handleRequestException(exception);
			// A failed request also restores the cursor set on RUNNING.
			hideBusy();
		}
	}
}
