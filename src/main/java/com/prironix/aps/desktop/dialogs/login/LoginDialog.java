/*
 * Runs the modal login window of the desktop client. It lists known databases, shows details of
 * the selected one (image, title, state, description) and takes the user name and password. Clicks
 * and key presses are handed to a LoginPresenter built with this dialog, which it can call back
 * through ILoginDialog to read inputs, refresh details or close the window. On a first login,
 * open() can log in straight from a command-line database argument and return without ever showing
 * the window. Widget creation in createDialogArea ends with initUI, which loads the table and
 * schedules a refresh; JFace then calls constrainShellSize, which applies the expanded or
 * collapsed layout. Decoded database images are cached per URI and disposed on data changes and on
 * close.
 */
package com.prironix.aps.desktop.dialogs.login;

import com.prironix.aps.desktop.Activator;
import com.prironix.aps.desktop.helper.MarketingVersionProvider;
import com.prironix.aps.desktop.imagemanagement.APSImageRegistry;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.SsyViewSettings;
import com.prironix.commons.ui.ctw.ICTWInput;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.commons.ui.ctw.ICTWUIListener;
import com.prironix.commons.ui.ctw.impl.CTWStringValueColumnDefinition;
import com.prironix.commons.ui.util.BundleResourceManager;
import com.prironix.edp.clientsession.requests.implementations.db.DatabaseStage;
import com.prironix.edp.clientsession.requests.implementations.db.IDatabaseServerInfo;
import com.prironix.edp.clientsession.requests.implementations.login.ResultCode;
import com.prironix.edp.desktop.preferences.EDPDesktopPreferenceStore;
import com.prironix.edp.ui.dialogues.custom.ProxySettingsDialog;

import java.awt.SplashScreen;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class LoginDialog extends Dialog implements ILoginDialog {
	private static final Logger LOGGER = LogManager.getLogger();
	
	/**
	 * Text stamped onto non-production database images; the spaces pad the label inside its frame,
	 * so a stage label "X" is drawn as " #X ".
	 */
	private static final String TAG_TEXT_FORMAT = " #%s ";
	
	private final static String KEY_DIALOG = "LoginDialog";
	private final static String KEY_DATABASES = "Databases";
	private final static String EMPTY = "";

	/**
	 * The argument after this flag names the database to log into. It may be a full URI or just a
	 * host name (see getDatabaseURI).
	 */
	private final static  String AUTOLOGIN_PARAMETER_NAME = "-autoLoginDB";
	
	/**
	 * Used both as the image label's size hint and as the right edge that
	 * paintDatabaseStageOverlay aligns the stage tag against.
	 */
	private final static int DATABASE_IMAGE_HEIGHT = 175;
	private final static int DATABASE_IMAGE_WIDTH = 450;

	private final BundleResourceManager m_bundleResourceManager = new BundleResourceManager("com.prironix.edp.desktop");
	
	private final SsyViewSettings m_ViewSettings = new SsyViewSettings(KEY_DIALOG, Activator.getDefault());
	
	/**
	 * Built in a field initializer, so the presenter already exists when open() runs its
	 * auto-login checks before any widget is created.
	 */
	private final LoginPresenter m_Presenter = new LoginPresenter(this);
	/**
	 * Holds only images decoded from presenter bytes, owned and disposed by this dialog. The
	 * registry's default logo is never put here, so disposing the cache never touches it.
	 */
	private final Map<URI, Image> m_CachedImages = new HashMap<URI, Image>();
	
	private GridLayout m_glBodyArea;
	private GridData m_gdDatabasesArea;
	private GridData m_gdDatabasesButtonsArea;
	
	private Label m_lblDatabaseImage;
	private Label m_lblDatabaseTitle;
	private Label m_lblDatabaseState;
	private GridData m_gdDatabaseState;
	private Label m_lblDatabaseDescription;
	
	private ComboViewer m_cmpVwrUserName;
	private Text m_txtUserPassword;
	private Composite m_cmpDatabasesArea;
	private DatabasesComfortTreeWidget m_ctwDatabases;
	private DatabasesCTWUIListener m_DatabaseCTWUIListener;
	private DatabasesToolActionManager m_DatabasesToolActionManager;
	private Composite m_cmpDatabasesButtonsArea;
	
	private Button m_btnLogin;
	private Button m_btnExpand;
	private Button m_btnSaveLoginData;
	
	/**
	 * Only when true does open() look for the auto-login argument.
	 */
	private final boolean m_bFirstLogin;
	/**
	 * Known database URI matched from the auto-login argument; initUI also preselects it in the
	 * table when the dialog is shown after all.
	 */
	private URI m_autologinDBURI;
	
	public LoginDialog(Shell shell, boolean bFirstLogin) {
		super(shell);

		m_bFirstLogin = bFirstLogin;
	}

	public int open() {
		try {
			// The splash screen is closed first so it doesn't cover the login window; AWT throws
			// IllegalStateException when it was already closed, and that case is only logged.
			SplashScreen splashScreen = SplashScreen.getSplashScreen();
			if(null != splashScreen) {
				splashScreen.close();
			}
		}
		catch (IllegalStateException e) {
			LOGGER.error("Failed to close SplashScreen", e);
		}

		String strAutoLoginDB = null;
	    if (m_bFirstLogin)
	    {
	        String[] commandArguments = Platform.getCommandLineArgs();
	        // Takes the value that follows the first flag. Setting the index to the array length
	        // ends the loop at that match. A flag in last position has no value and is ignored.
	        for (int iCurArgument = 0; iCurArgument < commandArguments.length; iCurArgument++)
	        {
	            if (commandArguments[iCurArgument].equals(AUTOLOGIN_PARAMETER_NAME) && iCurArgument + 1 < commandArguments.length)
	            {
	            	strAutoLoginDB = commandArguments[iCurArgument + 1];
	                iCurArgument = commandArguments.length;
	            }
	        }
	        
	        // null when no argument was given, it doesn't parse as a URI, or it matches no known
	        // database.
	        m_autologinDBURI = getDatabaseURI(strAutoLoginDB);
	        if (m_autologinDBURI != null) {
	        	String strUsername = m_Presenter.getLastUsedUserName(m_autologinDBURI);
	        	String strPassword = m_Presenter.getSavedUserPassword(m_autologinDBURI, strUsername);
	        	
	        	// Auto-login needs both a stored user name and a stored password. A successful
	        	// login returns OK without showing the dialog. A failed one falls through to
	        	// super.open(), so the user can retry by hand.
	        	if (!strUsername.isBlank() && !strPassword.isBlank()) {
	        		if (m_Presenter.performLoginAction(this, m_autologinDBURI, strUsername, strPassword, true))
	        			return OK;
	        	}
	        	else
	        		SsyMessageDialog.openError(getShell(), Messages.getInstance().getStaticText("LoginDialog_errortitle_loginauthenticationfailed"), Messages.getInstance().getStaticText("LoginDialog_errormessage_autologinconnectionfailed_missingCredentials", strAutoLoginDB));
	        }
	        else if (strAutoLoginDB != null && !strAutoLoginDB.isBlank())
	        	SsyMessageDialog.openError(getShell(), Messages.getInstance().getStaticText("LoginDialog_errortitle_loginconnectionfailed"), Messages.getInstance().getStaticText("LoginDialog_errormessage_autologinconnectionfailed_missingDBEntry", strAutoLoginDB));
	    }
	    
		return super.open();
	}

	private URI getDatabaseURI(String strAutoLoginDB) {
		URI dbUri;
		if (strAutoLoginDB != null && !strAutoLoginDB.isBlank()) {
			try {
				dbUri = new URI(strAutoLoginDB);
				Set<URI> knownDbURIs = m_Presenter.getDatabaseURIs();

				if (!knownDbURIs.contains(dbUri)) {
					URI curURI;
					for ( Iterator<URI> iterator = knownDbURIs.iterator(); iterator.hasNext(); ) {
						curURI = iterator.next();
						if (dbUri != null && dbUri.getHost() != null && curURI.getHost().equals(dbUri.getHost()))
							return curURI;
						else if (curURI.getHost().equals(strAutoLoginDB))
							return curURI;
					}
				}
				else
					return dbUri;
			}
			catch (URISyntaxException e) {
				LOGGER.error(e);
			}
		}
		
		return null;
	}
	
	/**
	 * Every close routed through close() asks the user first. A "no" returns false and leaves the
	 * dialog open.
	 */
	@Override
	public boolean close() {
		if(SsyMessageDialog.open(6, Display.getDefault().getActiveShell(), Messages.getInstance().getStaticText("LoginDialog_questiontitle_closeapsdesktop"),
				Messages.getInstance().getStaticText("LoginDialog_questionmessage_closeapsdesktop"), -1)) {
			
			// Released before super.close() because dispose() still reads widget state (tree view
			// settings, expand toggle), which is gone once the shell is disposed.
			dispose();
			
			return super.close();
		}
		
		return false;
	}
	
	/**
	 * Frees the resource manager's fonts and all cached images. It detaches the tree listener and
	 * saves the column settings under KEY_DATABASES, notifies the presenter, and stores the expand
	 * toggle as a preference for the next start. Null checks cover widgets that were never
	 * created, e.g. after an auto-login that never opened the window.
	 */
	private void dispose() {
		m_bundleResourceManager.dispose();
		for (Image image : m_CachedImages.values())
			image.dispose();
		if (m_ctwDatabases != null) {
			m_ctwDatabases.removeListener(m_DatabaseCTWUIListener);
			m_ctwDatabases.persistViewSettings(m_ViewSettings, KEY_DATABASES);
		}
		m_DatabaseCTWUIListener = null;
		if (m_DatabasesToolActionManager != null)
			m_DatabasesToolActionManager.dispose();
		m_Presenter.performCloseAction();
		if (m_btnExpand != null)
			EDPDesktopPreferenceStore.getInstance().setExpandDatabaseArea(m_btnExpand.getSelection());
	}

	/**
	 * Returns null when the add dialog is cancelled.
	 */
	public URI getNewDatabaseURI() {
		AddDatabaseDialog dlg = new AddDatabaseDialog(getShell());
		if (dlg.open() == Dialog.OK)
			return dlg.getURI();
		return null;
	}

	/**
	 * null before the tree exists, or when the selection is not a database node (nothing selected
	 * or another kind of node).
	 */
	public URI getSelectedDatabaseURI() {
		if (m_ctwDatabases == null)
			return null;
		
		ICTWNode selectionNode = m_ctwDatabases.getSelection();
		if (selectionNode instanceof DatabaseCTWNode) {
			DatabaseCTWNode selectedDatabase = (DatabaseCTWNode)selectionNode;
			return selectedDatabase.getURI();
		}
		else
			return null;
	}

	/**
	 * The combo text is set before the password on purpose. Setting the text fires the modify
	 * listener, which clears the password field, so the saved password must be written afterwards.
	 * A null URI then disables the inputs; otherwise the entry's details are shown.
	 */
	public void updateDetails(URI databaseURI) {
		m_cmpVwrUserName.setInput(m_Presenter);
		m_cmpVwrUserName.getCombo().setText(m_Presenter.getLastUsedUserName(databaseURI));
		m_btnSaveLoginData.setSelection(m_Presenter.isSaveLoginData());
		m_txtUserPassword.setText(m_Presenter.getSavedUserPassword());

		if (databaseURI == null)
			updateDetailsNoDatabases();
		else
			updateDetailsDatabase(databaseURI, m_Presenter.getDatabaseEntry(databaseURI));
	}

	public String getUserName() {
		return m_cmpVwrUserName.getCombo().getText();
	}

	public String getUserPassword() {
		return m_txtUserPassword.getText();
	}

	public boolean isSaveLoginData() {
		return m_btnSaveLoginData.getSelection();
	}

	public void removeCachedDatabaseImage(URI databaseURI) {
		final Image image = m_CachedImages.get(databaseURI);
		if (image != null) {
			m_CachedImages.remove(databaseURI);
			image.dispose();
		}
	}

	/**
	 * Only the user name is required; an empty password still allows a login attempt.
	 */
	public boolean isLoginEnabled() {
		return !getUserName().isEmpty();
	}

	/**
	 * Shows the default logo with the info icon and an italic hint, and disables every input,
	 * leaving the database table focused so the user can pick or add a database.
	 */
	private void updateDetailsNoDatabases() {
		m_lblDatabaseImage.setImage(getDefaultDatabaseImage());
		m_lblDatabaseImage.setToolTipText(null);
		m_lblDatabaseTitle.setText(EMPTY);
		m_lblDatabaseState.setVisible(true);
		// The exclude flag is kept in step with visibility, and layout(true, true) re-lays out the
		// row so the hidden icon frees its space or the shown one gets space back.
		m_gdDatabaseState.exclude = false;
		m_lblDatabaseState.getParent().layout(true, true);
		m_lblDatabaseDescription.setText(Messages.getInstance().getStaticText("LoginDialog_text_nodatabaseselected"));
		m_lblDatabaseDescription.setFont(m_bundleResourceManager.createFont(SWT.ITALIC));
		m_cmpVwrUserName.getCombo().removeAll();
		m_cmpVwrUserName.getCombo().setEnabled(false);
		m_txtUserPassword.setEnabled(false);
		m_btnSaveLoginData.setEnabled(false);
		m_btnLogin.setEnabled(false);
		m_ctwDatabases.setFocus();
	}

	/**
	 * Enables the inputs for any selected entry, but Login only when a user name is present. Focus
	 * moves to Login so Enter can log in at once.
	 */
	private void updateDetailsDatabase(URI databaseURI, DatabaseEntry databaseEntry) {
		IDatabaseServerInfo databaseServerInfo = databaseEntry.getDatabaseServerInfo();

		m_lblDatabaseImage.setImage(getDatabaseImage(databaseURI));
		m_lblDatabaseImage.setToolTipText(databaseURI.toString());
		m_cmpVwrUserName.getCombo().setEnabled(true);
		m_txtUserPassword.setEnabled(true);
		m_btnSaveLoginData.setEnabled(true);
		m_btnLogin.setEnabled(isLoginEnabled());

		// Any status other than OK is shown as "not available".
		switch (databaseEntry.getStatus()) {
			case OK:
				updateOKDatailsDatabase(databaseServerInfo);
				break;
			default:
				updateErrorDatailsDatabase(databaseURI, databaseServerInfo);
				break;
		}
		
		m_btnLogin.setFocus();
	}
	
	private void updateOKDatailsDatabase(IDatabaseServerInfo databaseServerInfo) {
		m_lblDatabaseTitle.setText(databaseServerInfo.getLabel());
		m_lblDatabaseState.setVisible(false);
		m_gdDatabaseState.exclude = true;
		m_lblDatabaseState.getParent().layout(true, true);
		m_lblDatabaseDescription.setText(databaseServerInfo.getDescription());
		m_lblDatabaseDescription.setFont(getShell().getDisplay().getSystemFont());
	}
	
	private void updateErrorDatailsDatabase(URI databaseURI, IDatabaseServerInfo databaseServerInfo) {
		if (databaseServerInfo == null)
			m_lblDatabaseTitle.setText(databaseURI.getHost());
		else
			m_lblDatabaseTitle.setText(databaseServerInfo.getLabel());
		m_lblDatabaseState.setVisible(true);
		m_gdDatabaseState.exclude = false;
		m_lblDatabaseState.getParent().layout(true, true);
		m_lblDatabaseDescription.setText(Messages.getInstance().getStaticText("LoginDialog_text_databasenotavailable"));
		m_lblDatabaseDescription.setFont(m_bundleResourceManager.createFont(SWT.ITALIC));
	}

	/**
	 * Returns the cached image if present. Otherwise it decodes the presenter's bytes and caches
	 * the result. When there are no bytes or decoding fails, the shared default logo is returned
	 * uncached, so a later call tries the decode again.
	 */
	private Image getDatabaseImage(URI databaseURI) {
		Image cachedImage = m_CachedImages.get(databaseURI);
		if (cachedImage != null)
			return cachedImage;
		
		Image image;
		byte[] imageContent = m_Presenter.getDatabaseImage(databaseURI);
		if (imageContent == null)
			image = getDefaultDatabaseImage();
		else {
			try (ByteArrayInputStream inStream = new ByteArrayInputStream(imageContent)) {
				ImageData imageData = new ImageData(inStream);
				image = new Image(getShell().getDisplay(), imageData);
				m_CachedImages.put(databaseURI, image);
			}
			catch (IOException | SWTException e) {
				image = getDefaultDatabaseImage();
			}
		}
		
		return image;
	}

	private Image getDefaultDatabaseImage() {
		return APSImageRegistry.getInstance().getImage("APSLogo");
	}

	public void openProxySettings() {
		ProxySettingsDialog dlg = new ProxySettingsDialog(getShell(), EDPDesktopPreferenceStore.getInstance());
		dlg.open();
	}

	/**
	 * Close path for the presenter. With bConfirmClose false the dialog closes without asking.
	 * Either way it frees resources before super.close(), like close().
	 */
	public void closeDialog(boolean bConfirmClose) {
		if (bConfirmClose) {
			if(SsyMessageDialog.open(6, Display.getDefault().getActiveShell(), Messages.getInstance().getStaticText("LoginDialog_questiontitle_closeapsdesktop"),
					Messages.getInstance().getStaticText("LoginDialog_questionmessage_closeapsdesktop"), -1)) {
				dispose();
				super.close();
			}
		}
		else {
			dispose();
			super.close();
		}
	}

	/**
	 * True both before the shell is created and after it has been disposed.
	 */
	public boolean isClosed() {
		Shell shell = getShell();
		if (shell == null || shell.isDisposed())
			return true;
		return false;
	}

	public void indicateBusyAddDatabase(final URI databaseURI) {
		// BusyIndicator runs the add on the UI thread and shows a busy cursor until it returns.
		BusyIndicator.showWhile(getShell().getDisplay(), () -> m_Presenter.addDatabaseURI(databaseURI));
	}

	public void showAddDatabaseFailedErrorMessage() {
		SsyMessageDialog.openError(getShell(), Messages.getInstance().getStaticText("LoginDialog_errortitle_adddatabasefailed"), Messages.getInstance().getStaticText("LoginDialog_errormessage_adddatabasefailed"));
	}

	public void showAddDatabaseFailedErrorMessage(String strProxyHost, String strProxyPort) {
		SsyMessageDialog.openError(getShell(), Messages.getInstance().getStaticText("LoginDialog_errortitle_adddatabasefailed"), Messages.getInstance().getStaticText("LoginDialog_errormessage_adddatabasewithproxyfailed", strProxyHost, strProxyPort));
	}

	/**
	 * Three result codes get their own message text; every other code falls back to the generic
	 * authentication failure.
	 */
	public void showLoginAuthenticationFailedErrorMessage(ResultCode resultCode) {
		switch (resultCode) {
			case EDP_RESULT_LOGIN_SYSTEM_ERROR :
				SsyMessageDialog.openError(getShell(), Messages.getInstance().getStaticText("LoginDialog_errortitle_loginauthenticationfailed"), Messages.getInstance().getStaticText("LoginDialog_errormessage_loginsystemfailed"));
				break;
			case EDP_RESULT_LOGIN_VERSION_LOW :
				SsyMessageDialog.openError(getShell(), Messages.getInstance().getStaticText("LoginDialog_errortitle_loginauthenticationfailed"), Messages.getInstance().getStaticText("LoginDialog_errormessage_loginversionlow"));
				break;
			case EDP_RESULT_LOGIN_VERSION_HIGH :
				SsyMessageDialog.openError(getShell(), Messages.getInstance().getStaticText("LoginDialog_errortitle_loginauthenticationfailed"), Messages.getInstance().getStaticText("LoginDialog_errormessage_loginversionhigh"));
				break;
			default :
				SsyMessageDialog.openError(getShell(), Messages.getInstance().getStaticText("LoginDialog_errortitle_loginauthenticationfailed"), Messages.getInstance().getStaticText("LoginDialog_errormessage_loginauthenticationfailed"));
				break;
		}
	}

	public void showLoginConnectionFailedErrorMessage(String strProxyHost, String strProxyport) {
		SsyMessageDialog.openError(getShell(), Messages.getInstance().getStaticText("LoginDialog_errortitle_loginconnectionfailed"), Messages.getInstance().getStaticText("LoginDialog_errormessage_loginconnectionwithproxyfailed", strProxyHost, strProxyport));
	}

	public void showLoginConnectionFailedErrorMessage() {
		SsyMessageDialog.openError(getShell(), Messages.getInstance().getStaticText("LoginDialog_errortitle_loginconnectionfailed"), Messages.getInstance().getStaticText("LoginDialog_errormessage_loginconnectionfailed"));
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setData("TEST_COMP_NAME", "LoginDialog_Shell");
	}

	@Override
	protected int getShellStyle() {
		// Without SWT.RESIZE and SWT.CLOSE the user can neither resize the window nor close it
		// from the title bar. The size is set only by handleToggleExpandDatabasesArea.
		return SWT.APPLICATION_MODAL | SWT.TITLE | SWT.BORDER;
	}

	/**
	 * JFace calls this while opening, after the shell is created. With no known databases the list
	 * is always expanded so one can be added; otherwise the saved preference decides.
	 */
	@Override
	protected void constrainShellSize() {
		super.constrainShellSize();
		if (m_Presenter.getDatabaseURIs().isEmpty())
			m_btnExpand.setSelection(true);
		else
			m_btnExpand.setSelection(EDPDesktopPreferenceStore.getInstance().isExpandDatabasesArea());
		handleToggleExpandDatabasesArea();
	}

	@Override
	protected Control createDialogArea(Composite cmpParent) {
		Composite cmpDialogArea = new Composite(cmpParent, SWT.NONE);
		cmpDialogArea.setLayout(new GridLayout(1, false));
		cmpDialogArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		createBodyArea(cmpDialogArea).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		createVersionArea(cmpDialogArea).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		initUI();

		return cmpDialogArea;
	}

	/**
	 * Returning null drops the standard JFace button bar; Login, Close and Expand are built in
	 * createLoginButtonsArea instead.
	 */
	@Override
	protected Control createButtonBar(Composite cmpParent) {
		return null;
	}

	@Override
	protected Point getInitialSize() {
		// 175 by 27 character units. This is also the expanded size; the collapsed size keeps only
		// this height.
		return new Point(convertWidthInCharsToPixels(175), convertHeightInCharsToPixels(27));
	}
	
	/**
	 * Two-column grid. The first row holds the login area and the databases table, the second the
	 * login buttons and the databases buttons. Collapsing excludes the second column's cells and
	 * drops to one column.
	 */
	private Control createBodyArea(Composite cmpParent) {
		Composite cmpBodyArea = new Composite(cmpParent, SWT.NONE);
		m_glBodyArea = new GridLayout(2, false);
		m_glBodyArea.marginHeight = 0;
		m_glBodyArea.marginWidth = 0;
		cmpBodyArea.setLayout(m_glBodyArea);

		GridData gdDatabaseLoginArea = new GridData(SWT.LEFT, SWT.FILL, false, true);
		gdDatabaseLoginArea.widthHint = 450;

		Control databaseLoginArea = createDatabaseLoginArea(cmpBodyArea);
		databaseLoginArea.setLayoutData(gdDatabaseLoginArea);

		m_gdDatabasesArea = new GridData(SWT.FILL, SWT.FILL, true, false);
		m_gdDatabasesArea.heightHint = databaseLoginArea.getSize().y;

		createDatabasesArea(cmpBodyArea).setLayoutData(m_gdDatabasesArea);

		createLoginButtonsArea(cmpBodyArea).setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

		m_gdDatabasesButtonsArea = new GridData(SWT.FILL, SWT.FILL, true, false);
		createDatabasesButtonsArea(cmpBodyArea).setLayoutData(m_gdDatabasesButtonsArea);

		return cmpBodyArea;
	}

	private Control createDatabaseImageArea(Composite cmpParent) {
		Composite cmpDatabaseImageArea = new Composite(cmpParent, SWT.NONE);
		GridLayout glDatabaseImageArea = new GridLayout(1, false);
		glDatabaseImageArea.marginHeight = 0;
		glDatabaseImageArea.marginWidth = 0;
		cmpDatabaseImageArea.setLayout(glDatabaseImageArea);

		m_lblDatabaseImage = new Label(cmpDatabaseImageArea, SWT.NONE);

		GridData gdDatabaseImage = new GridData(SWT.CENTER, SWT.TOP, false, false);
		gdDatabaseImage.heightHint = DATABASE_IMAGE_HEIGHT;
		gdDatabaseImage.widthHint = DATABASE_IMAGE_WIDTH;
		m_lblDatabaseImage.setLayoutData(gdDatabaseImage);
		// Runs after the label has drawn its image, so the stage tag is painted on top.
		m_lblDatabaseImage.addPaintListener(evt -> { paintDatabaseStageOverlay(evt.gc); });

		return cmpDatabaseImageArea;
	}

	/**
	 * Paints an overlay over the currently selected database's image, to
	 * show its database stage if applicable.
	 *
	 * @param gc	The image's graphics context.
	 */
	private void paintDatabaseStageOverlay(GC gc) {
		URI selectedDatabaseURI = getSelectedDatabaseURI();
		if (selectedDatabaseURI != null)
			paintDatabaseStageOverlay(selectedDatabaseURI, gc);
	}

	/**
	 * Paints an overlay over the given database's image, to show
	 * its database stage if applicable.
	 *
	 * @param databaseURI	Database URI related to the image to stamp.
	 * @param gc	The image's graphics context.
	 */
	private void paintDatabaseStageOverlay(URI databaseURI, GC gc) {
		// Reads the stage from the entry's server info; entries without server info or stage get
		// no tag.
		IDatabaseServerInfo databaseServerInfo = m_Presenter.getDatabaseEntry(databaseURI).getDatabaseServerInfo();
		if (databaseServerInfo != null) {
			DatabaseStage databaseStage = databaseServerInfo.getStage();
			// Only non-production stages are stamped; a null stage also leaves the image plain.
			if (databaseStage != null && databaseStage != DatabaseStage.PRODUCTION) {
				// The db is not a production db, let's stamp the database image.
				FontData fontData = gc.getFont().getFontData()[0];
				// Draws with the current font's style, two points larger.
				gc.setFont(m_bundleResourceManager.createFont(fontData.getStyle(), fontData.getHeight() + 2));
				FontMetrics fontMetrics = gc.getFontMetrics();
				// The frame is seven average characters wide and one line high. With an 8-pixel
				// average width: width 56, text x = 450 − 56 − 4 = 390, frame x = 388, so the
				// frame spans 388 to 444, starts at y 3 and is one line plus 2 pixels high.
				final int iTextWidth = convertWidthInCharsToPixels(fontMetrics, 7);
				final int iTextHeight = convertHeightInCharsToPixels(fontMetrics, 1);
				final int iTextX = DATABASE_IMAGE_WIDTH - iTextWidth - 4;
				final int iRectangleX = iTextX - 2;
				final int iRectangleWWidth = iTextWidth;
				final int iRectangleHeight = iTextHeight + 2;

				// The frame is filled first, then outlined, then the text is drawn, so the label
				// appears over a solid background.
				gc.fillRectangle(iRectangleX, 3, iRectangleWWidth, iRectangleHeight);
				gc.drawRectangle(iRectangleX, 3, iRectangleWWidth, iRectangleHeight);
				gc.drawString(String.format(TAG_TEXT_FORMAT, databaseStage.getLabel()), iTextX, 4);
			}
		}
	}

	private Control createDatabaseLoginArea(Composite cmpParent) {
		Composite cmpDatabaseLoginArea = new Composite(cmpParent, SWT.NONE);
		GridLayout glDatabaseLoginArea = new GridLayout(1, false);
		glDatabaseLoginArea.marginHeight = 0;
		glDatabaseLoginArea.marginWidth = 0;
		cmpDatabaseLoginArea.setLayout(glDatabaseLoginArea);

		// Top-down order: image, title, state/description row, a blank spacer line, then the user
		// inputs. Those grab the spare height and align to the bottom.
		createDatabaseImageArea(cmpDatabaseLoginArea).setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

		m_lblDatabaseTitle = new Label(cmpDatabaseLoginArea, SWT.NONE);
		final FontData fdCurLblDatabaseTitle = m_lblDatabaseTitle.getFont().getFontData()[0];
		// The title is bold and two points larger than the label's default font.
		m_lblDatabaseTitle.setFont(m_bundleResourceManager.createFont(SWT.BOLD, fdCurLblDatabaseTitle.getHeight() + 2));
		m_lblDatabaseTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		Composite cmpDatabaseDescriptionArea = new Composite(cmpDatabaseLoginArea, SWT.NONE);
		GridLayout glDatabaseDescriptionArea = new GridLayout(2, false);
		glDatabaseDescriptionArea.marginHeight = 0;
		glDatabaseDescriptionArea.marginWidth = 0;
		cmpDatabaseDescriptionArea.setLayout(glDatabaseDescriptionArea);

		// Holds the info icon. Its visibility and exclude flag are switched by the details
		// methods.
		m_lblDatabaseState = new Label(cmpDatabaseDescriptionArea, SWT.NONE);
		m_gdDatabaseState = new GridData(SWT.FILL, SWT.TOP, false, false);
		m_lblDatabaseState.setLayoutData(m_gdDatabaseState);
		m_lblDatabaseState.setImage(APSImageRegistry.getInstance().getImage("DatabaseInfoImage"));

		m_lblDatabaseDescription = new Label(cmpDatabaseDescriptionArea, SWT.WRAP);
		GridData gdDatabaseDescription = new GridData(SWT.FILL, SWT.FILL, true, false);
		// Fixed at two text lines; longer descriptions wrap and are cut off.
		gdDatabaseDescription.heightHint = convertHeightInCharsToPixels(2);
		m_lblDatabaseDescription.setLayoutData(gdDatabaseDescription);
		
		cmpDatabaseDescriptionArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		Label lblEmptyLine = new Label(cmpDatabaseLoginArea, SWT.NONE);
		lblEmptyLine.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		createUserLoginArea(cmpDatabaseLoginArea).setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, false, true));

		return cmpDatabaseLoginArea;
	}

	private Control createUserLoginArea(Composite cmpParent) {
		Composite cmpUserLoginArea = new Composite(cmpParent, SWT.NONE);
		// Two equal columns: the two labels fill the first row and the user-name and password
		// inputs the second.
		GridLayout glUserLoginArea = new GridLayout(2, true);
		glUserLoginArea.marginHeight = 0;
		glUserLoginArea.marginWidth = 0;
		cmpUserLoginArea.setLayout(glUserLoginArea);
		
		Label lblUserName = new Label(cmpUserLoginArea, SWT.NONE);
		lblUserName.setText(Messages.getInstance().getStaticText("LoginDialog_label_username"));

		Label lblPassword = new Label(cmpUserLoginArea, SWT.NONE);
		lblPassword.setText(Messages.getInstance().getStaticText("LoginDialog_label_password"));
		
		m_cmpVwrUserName = new ComboViewer(cmpUserLoginArea, SWT.BORDER | SWT.DROP_DOWN);
		m_cmpVwrUserName.getCombo().setData("TEST_COMP_NAME", "LoginDialog_Combo_Username");
		m_cmpVwrUserName.setContentProvider(new UserNamesContentProvider());
		m_cmpVwrUserName.setLabelProvider(new UserNamesLabelProvider());
		m_cmpVwrUserName.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		m_cmpVwrUserName.getCombo().setVisibleItemCount(5);
		// Picking a stored name fills in its saved password only when "save login data" is
		// checked, otherwise it clears the field. Enter moves focus to the password.
		m_cmpVwrUserName.getCombo().addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent evt) {
				performSelectUserName();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent evt) {
				m_txtUserPassword.setFocus();
			}
		});
		// Fires on typing and on programmatic setText. It clears the password so a password never
		// stays next to a different user name.
		m_cmpVwrUserName.getCombo().addModifyListener(evt -> { perfomModifyUserName(); });

		m_txtUserPassword = new Text(cmpUserLoginArea, SWT.BORDER | SWT.PASSWORD);
		m_txtUserPassword.setData("TEST_COMP_NAME", "LoginDialog_Text_Password");
		m_txtUserPassword.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		// Enter in the password field logs in directly, without the busy cursor the Login button
		// shows.
		m_txtUserPassword.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetDefaultSelected(SelectionEvent evt) {
				m_Presenter.performLoginAction();
			}
		});

		return cmpUserLoginArea;
	}

	private Control createLoginButtonsArea(Composite cmpParent) {
		Composite cmpLoginButtonsArea = new Composite(cmpParent, SWT.NONE);
		// Three equal columns: Login, Close and the expand toggle.
		GridLayout glLoginButtonsArea = new GridLayout(3, true);
		glLoginButtonsArea.marginHeight = 0;
		glLoginButtonsArea.marginWidth = 0;
		cmpLoginButtonsArea.setLayout(glLoginButtonsArea);

		m_btnLogin = new Button(cmpLoginButtonsArea, SWT.PUSH);
		m_btnLogin.setData("TEST_COMP_NAME", "LoginDialog_Button_Login");
		m_btnLogin.setText(Messages.getInstance().getStaticText("LoginDialog_buttonlabel_login"));
		m_btnLogin.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		m_btnLogin.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evt) {
				BusyIndicator.showWhile(getShell().getDisplay(), () -> {
					m_Presenter.performLoginAction();
				});
			}
		});

		Button btnClose = new Button(cmpLoginButtonsArea, SWT.PUSH);
		btnClose.setText(Messages.getInstance().getStaticText("LoginDialog_buttonlabel_close"));
		btnClose.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		btnClose.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evt) {
				// Close always asks for confirmation.
				closeDialog(true);
			}
		});

		// Toggle state decides whether the databases table is shown. It is saved as a preference
		// in dispose().
		m_btnExpand = new Button(cmpLoginButtonsArea, SWT.TOGGLE);
		m_btnExpand.setData("TEST_COMP_NAME", "LoginDialog_Button_Expand");
		m_btnExpand.setText(Messages.getInstance().getStaticText("LoginDialog_buttonlabel_expand"));
		m_btnExpand.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		m_btnExpand.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evt) {
				handleToggleExpandDatabasesArea();
			}
		});

		return cmpLoginButtonsArea;
	}
	
	/**
	 * Defines seven columns whose string IDs are the keys for visibility and saved view settings.
	 * Only State, Database and LastConnection are visible by default; restoreViewSettings in
	 * initUI may change that. Column widths are relative weights (4, 27, 30, 10, 10, 10, 9).
	 */
	private Control createDatabasesArea(Composite cmpParent) {
		m_cmpDatabasesArea = new Composite(cmpParent, SWT.NONE);
		m_cmpDatabasesArea.setLayout(new FillLayout());
		
		m_DatabasesToolActionManager = new DatabasesToolActionManager(m_Presenter);
		m_ctwDatabases = new DatabasesComfortTreeWidget(m_cmpDatabasesArea, m_DatabasesToolActionManager, m_Presenter, this);
		m_ctwDatabases.addColumn(new CTWDatabaseStatusColumnDefinition("State", Messages.getInstance().getStaticText("LoginDialog_columnlabel_state"), new ColumnWeightData(4, true), m_Presenter));
		m_ctwDatabases.addColumn(new CTWStringValueColumnDefinition("Database", Messages.getInstance().getStaticText("LoginDialog_columnlabel_database"), new ColumnWeightData(27, true)));
		m_ctwDatabases.addColumn(new CTWStringValueColumnDefinition("URI", Messages.getInstance().getStaticText("LoginDialog_columnlabel_uri"), new ColumnWeightData(30, true)));
		m_ctwDatabases.addColumn(new CTWStringValueColumnDefinition("Group", Messages.getInstance().getStaticText("LoginDialog_columnlabel_group"), new ColumnWeightData(10, true)));
		m_ctwDatabases.addColumn(new CTWStringValueColumnDefinition("Domain", Messages.getInstance().getStaticText("LoginDialog_columnlabel_domain"), new ColumnWeightData(10, true)));
		m_ctwDatabases.addColumn(new CTWStringValueColumnDefinition("Stage", Messages.getInstance().getStaticText("LoginDialog_columnlabel_stage"), new ColumnWeightData(10, true)));
		m_ctwDatabases.addColumn(new CTWDatabaseLastConnectionColumnDefinition("LastConnection", Messages.getInstance().getStaticText("LoginDialog_columnlabel_lastconnection"), new ColumnWeightData(9, true), m_Presenter));
		m_ctwDatabases.setVisibleColumns(List.of("State", "Database", "LastConnection"));
		// Kept in a field so dispose() can remove the same listener instance.
		m_DatabaseCTWUIListener = new DatabasesCTWUIListener();
		m_ctwDatabases.addListener(m_DatabaseCTWUIListener);
		
		return m_cmpDatabasesArea;
	}
	
	private Control createDatabasesButtonsArea(Composite cmpParent) {
		m_cmpDatabasesButtonsArea = new Composite(cmpParent, SWT.NONE);
		GridLayout glDatabasesButtonsArea = new GridLayout(2, false);
		glDatabasesButtonsArea.marginHeight = 0;
		glDatabasesButtonsArea.marginWidth = 0;
		m_cmpDatabasesButtonsArea.setLayout(glDatabasesButtonsArea);

		// Lives in the databases buttons area, so it is hidden whenever the list is collapsed.
		// Toggling it only notifies the presenter.
		m_btnSaveLoginData = new Button(m_cmpDatabasesButtonsArea, SWT.CHECK);
		m_btnSaveLoginData.setData("TEST_COMP_NAME", "LoginDialog_Button_SaveLoginData");
		m_btnSaveLoginData.setText(Messages.getInstance().getStaticText("LoginDialog_buttonlabel_savelogindata"));
		m_btnSaveLoginData.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		m_btnSaveLoginData.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evt) {
				m_Presenter.performSwitchSaveLoginDataAction();
			}
		});

		Button btnProxySettings = new Button(m_cmpDatabasesButtonsArea, SWT.PUSH);
		btnProxySettings.setData("TEST_COMP_NAME", "LoginDialog_Button_ProxySettings");
		btnProxySettings.setText(Messages.getInstance().getStaticText("LoginDialog_buttonlabel_proxysettings"));
		btnProxySettings.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		btnProxySettings.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evt) {
				m_Presenter.perfomProxySettingsAction();
			}
		});
		
		return m_cmpDatabasesButtonsArea;
	}

	/**
	 * Restores the presenter's saved password only when saving is enabled; otherwise the field is
	 * cleared.
	 */
	private void performSelectUserName() {
		if (m_btnSaveLoginData.getSelection())
			m_txtUserPassword.setText(m_Presenter.getSavedUserPassword());
		else
			m_txtUserPassword.setText(EMPTY);
	}

	private void perfomModifyUserName() {
		// The login button is created after the user-name combo, so a modify event during widget
		// creation finds it null.
		if (m_btnLogin != null)
			m_btnLogin.setEnabled(isLoginEnabled());
		m_txtUserPassword.setText(EMPTY);
	}
	
	/**
	 * Always collapses first: one column, both database areas hidden and excluded, shell sized to
	 * its packed width at the initial height. When the toggle is on, it then restores both columns
	 * and the full initial size. Excluding a hidden cell without lowering numColumns would leave
	 * an empty column.
	 */
	private void handleToggleExpandDatabasesArea() {
		Shell shell = getShell();
		
		m_glBodyArea.numColumns = 1;

		// Hide.
		m_cmpDatabasesArea.setVisible(false);
		m_gdDatabasesArea.exclude = true;

		// Hide.
		m_cmpDatabasesButtonsArea.setVisible(false);
		m_gdDatabasesButtonsArea.exclude = true;

		// Resize.
		shell.setSize(shell.computeSize(-1, -1, true).x, getInitialSize().y);

		if (m_btnExpand.getSelection()) {
			m_glBodyArea.numColumns = 2;

			// Show.
			m_cmpDatabasesArea.setVisible(true);
			m_gdDatabasesArea.exclude = false;

			// Show.
			m_cmpDatabasesButtonsArea.setVisible(true);
			m_gdDatabasesButtonsArea.exclude = false;

			// Resize.
			shell.setSize(getInitialSize());
		}
	}

	private Control createVersionArea(Composite cmpParent) {
		Composite cmpVersionArea = new Composite(cmpParent, SWT.NONE);
		GridLayout glVersionArea = new GridLayout(1, false);
		glVersionArea.marginHeight = 0;
		glVersionArea.marginWidth = 0;
		cmpVersionArea.setLayout(glVersionArea);

		Label lblProductVersion = new Label(cmpVersionArea, SWT.NONE);
		lblProductVersion.setText(getProductVersion());
		lblProductVersion.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, true, false));
		lblProductVersion.setEnabled(false);

		return cmpVersionArea;
	}

	private String getProductVersion() {
		IProduct product = Platform.getProduct();
		// Shown disabled (greyed) at the bottom, e.g. "<product name> <marketing version and build
		// qualifier>".
		return product.getName() + " " + MarketingVersionProvider.getMarketingVersionAndBuildQualifier();
	}
	
	/**
	 * Runs at the end of createDialogArea, before the shell is shown. View settings are restored
	 * before the input is set. With no known databases, updateDetails(null) is called directly
	 * because no selection event will come. A matched auto-login database is preselected.
	 */
	private void initUI() {
		BusyIndicator.showWhile(getShell().getDisplay(), new Runnable() {
			@Override
			public void run() {
				final DatabaseCTWInput databaseCTWInput = new DatabaseCTWInput(m_Presenter);
				m_ctwDatabases.restoreViewSettings(m_ViewSettings, KEY_DATABASES);
				m_ctwDatabases.setInput(databaseCTWInput);

				if (m_Presenter.getDatabaseURIs().isEmpty())
					updateDetails(null);
				
				
				if (m_autologinDBURI != null)
					m_ctwDatabases.select(new DatabaseCTWNode(databaseCTWInput, m_Presenter, m_autologinDBURI), true);
				
				// asyncExec defers the presenter's refresh until the current event has finished,
				// so it runs once the event loop is processing events for the opened dialog.
				getShell().getDisplay().asyncExec(() -> {
					m_Presenter.performRefreshDatabaseAction();
				});
			}
		});
	}
	
	//
	// Listener
	//

	private final class DatabasesCTWUIListener implements ICTWUIListener {
		@Override
		public void inputChanged(ICTWInput input) {
		}

		@Override
		public void dataChanged() {
			// Guards against data updates arriving after the tree has been disposed.
			if (!m_ctwDatabases.isDisposed()) {
				final URI selectedDatabaseURI = getSelectedDatabaseURI();

				// Every data change drops all decoded images so the next getDatabaseImage re-reads
				// bytes from the presenter. Then the details are rebuilt for whatever is selected
				// now, or for no database when nothing is.
				for (Image image : m_CachedImages.values())
					image.dispose();
				m_CachedImages.clear();
				
				updateDetails(selectedDatabaseURI);
			}
		}

		@Override
		public void visibleContentChanged() {
		}
	}

}
