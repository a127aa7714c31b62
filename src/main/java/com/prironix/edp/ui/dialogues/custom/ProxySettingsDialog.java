package com.prironix.edp.ui.dialogues.custom;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.edp.clientsession.preferences.IEDPPreferenceStore;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.ui.dialogues.DialogMessages;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Edits the proxy on/off flag, host and port. On OK the values go to both the active session and
 * the preference store. It can also test a TCP connection to the entered host and port.
 */
public class ProxySettingsDialog extends SsyTitleAreaDialog {

	private IEDPPreferenceStore m_PreferenceStore = null;
	
	// Dialog UI Components
	private Button m_ButtonUseProxy;
	private Label m_LabelProxyAdress;
	private Text m_TextProxyAddress;
	private Label m_LabelProxyPort;
	private Text m_TextProxyPort;
	private Button m_ButtonTestProxy;
		
	// Labels
	private final static String LABELPROXYADDRESS = DialogMessages.getInstance().getStaticText("ProxySettingsDialog_label_proxyaddress"); //$NON-NLS-1$
	private final static String LABELPROXYPORT = DialogMessages.getInstance().getStaticText("ProxySettingsDialog_label_proxyport"); //$NON-NLS-1$
	private final static String CHECKBUTTON_USEPROXY_LABEL = DialogMessages.getInstance().getStaticText("ProxySettingsDialog_checkbuttonlabel_useproxy"); //$NON-NLS-1$
	private final static String MESSAGEDIALOG_QUESTION_INVALIDPROXYSETTINGS_TITLE = DialogMessages.getInstance().getStaticText("ProxySettingsDialog_dialogtitle_invalidproxysettings"); //$NON-NLS-1$
	private final static String MESSAGEDIALOG_QUESTION_INVALIDPROXYSETTINGS_TEXT = DialogMessages.getInstance().getStaticText("ProxySettingsDialog_dialogtext_invalidproxysettings"); //$NON-NLS-1$
	private final static String BUTTONTESTPROXY = DialogMessages.getInstance().getStaticText("ProxySettingsDialog_buttonlabel_testProxySettings"); //$NON-NLS-1$	
	private final static String LABELSHELLTITLE = DialogMessages.getInstance().getStaticText("ProxySettingsDialog_label_shelltitle");
	private final static String LABELDIALOGTITLE = DialogMessages.getInstance().getStaticText("ProxySettingsDialog_label_dialogtitle"); //$NON-NLS-1$
	private final static String LABELDIALOGMESSAGE = DialogMessages.getInstance().getStaticText("ProxySettingsDialog_label_dialogmessage"); //$NON-NLS-1$
	private final static String LABELDIALOGMESSAGEINVALIPROXYADDRESSD = DialogMessages.getInstance().getStaticText("ProxySettingsDialog_label_invalidproxyaddress"); //$NON-NLS-1$
	
	/**
	 * Constructor of the proxy settings dialog
	 * 
	 * @param parentShell as the parent shell 
	 * @param store as the preference store
	 */
	public ProxySettingsDialog(Shell parentShell, IEDPPreferenceStore store) {
		super(parentShell);
		m_PreferenceStore = store;
	}
	
	/**
	 * Configures the dialog shell
	 */
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		// The "TEST_COMP_NAME" entries are plain widget data and do not affect layout or behaviour
		// here. Changing a value only affects code that looks the widget up by that key.
		shell.setData("TEST_COMP_NAME", "ProxySettingsDialog_Shell");
		shell.setText(LABELSHELLTITLE);
	}
	
	/**
	 * Defines the dialogs UI
	 */
	@Override
	protected Control createDialogArea(Composite parent) {

		// Main Composite
		Composite container = createCompositeMain(parent, 2);
		
		// Label: Use Proxy
		Label labelUseProxy = new Label(container, SWT.NONE);
		labelUseProxy.setText(CHECKBUTTON_USEPROXY_LABEL);
				
		// Button: Use Proxy
		m_ButtonUseProxy = new Button(container, SWT.CHECK);		
		m_ButtonUseProxy.setData("TEST_COMP_NAME", "ProxySettingsDialog_Button_UseProxy");
		m_ButtonUseProxy.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, false, false));

		// Label: Proxy name / IP address
		m_LabelProxyAdress = new Label(container, SWT.NONE);
		m_LabelProxyAdress.setText(LABELPROXYADDRESS); 
						
		// Text: Proxy name / IP address
		m_TextProxyAddress = new Text(container, SWT.BORDER);
		m_TextProxyAddress.setData("TEST_COMP_NAME", "ProxySettingsDialog_Text_ProxyAddress");
		m_TextProxyAddress.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));		

		// Label: Port
		m_LabelProxyPort = new Label(container, SWT.NONE);
		m_LabelProxyPort.setText(LABELPROXYPORT); 
						
		// Text: Port
		m_TextProxyPort = new Text(container, SWT.BORDER);
		m_TextProxyPort.setData("TEST_COMP_NAME", "ProxySettingsDialog_Text_ProxyPort");
		m_TextProxyPort.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));		
		
		// Label: empty
		new Label(container, SWT.NONE);
		
		// Button: check proxy
		m_ButtonTestProxy = new Button(container, SWT.PUSH);	
		m_ButtonTestProxy.setData("TEST_COMP_NAME", "ProxySettingsDialog_Button_TestProxy");
		m_ButtonTestProxy.setBackground(parent.getBackground());
		// The empty label created just before this button takes the label slot, as in the rows
		// above, so the button lines up under the text fields.
		m_ButtonTestProxy.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, false, false));
		m_ButtonTestProxy.setText(BUTTONTESTPROXY);
		m_ButtonTestProxy.setToolTipText(BUTTONTESTPROXY);
		
		return container;
	}
	
	/**
	 * Initializes the dialogs controls.
	 */
	private void initControls() {
		
		// Button - Use Proxy
		boolean bEnableProxy = m_PreferenceStore.isProxySettingsActive();
		// The stored address and port set next must not be null, because SWT Text.setText rejects
		// null.
		m_ButtonUseProxy.setSelection(bEnableProxy);		
		
		// Text - Proxy address / host name
		m_TextProxyAddress.setText(m_PreferenceStore.getProxyAddress());
		
		// Text - Proxy port
		m_TextProxyPort.setText(m_PreferenceStore.getProxyPort());
		
		// Enable / disable proxy section according to check button state
		enableProxySection(bEnableProxy);
		
		// Create and add listener
		createProxySectionUIListener();
	}
	
	/**
	 * Sets the dialogs controls to the stored proxy settings state.
	 */
	@Override
	protected Control createContents(Composite parent) {

		Control contents = super.createContents(parent);
		setTitle(LABELDIALOGTITLE);
		setTitleImage(null);
		setMessage(LABELDIALOGMESSAGE);	
		
		// Must run after super.createContents, which builds the widgets read and filled here.
		initControls();
		
		return contents;
	}
	
	/**
	 * Enables / disables all elements belonging to the proxy section. 
	 * 
	 * @param bEnable
	 */
	private void enableProxySection(boolean bEnable) {
		
		// Labels
		m_LabelProxyAdress.setEnabled(bEnable);
		m_LabelProxyPort.setEnabled(bEnable);
		
		// Text fields
		m_TextProxyAddress.setEnabled(bEnable);
		m_TextProxyPort.setEnabled(bEnable);
		
		// Button
		m_ButtonTestProxy.setEnabled(bEnable);
	}
	
	/**
	 * Tests the provided proxy port.
	 * 
	 * @param strPort as the port to test
	 * @return <code>TRUE</code> if the port is valid, else <code>FALSE</code>
	 */
	private boolean testPort(String strPort) {
		
		// Result flag
		boolean bValid = false;
		
		// Test port
		try {
			int iPort = Integer.parseInt(strPort);
			// Accepts 0 through 65535. For example, "08080" parses to 8080 and passes, but " 8080"
			// fails because parseInt does not trim.
			if ((iPort >= 0) && (iPort <= 65535)) {
				bValid = true;
			}
		} 
		catch (NumberFormatException e) {
			// return <code>FALSE</code>
		}
		
		return bValid;
	}
	
	/**
	 * Creates the proxy section specific listener.
	 */
	private void createProxySectionUIListener() {
		
		// Listener: Button Use Proxy
		m_ButtonUseProxy.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {		
				
				// The section's enabled state always follows the checkbox. Disabling keeps the
				// typed values, so they are still there when the box is checked again.
				if (m_ButtonUseProxy.getSelection())
				{
					// Enable
					enableProxySection(true);				
				}
				else 
				{
					// Disable
					enableProxySection(false);
				}
			}
		});
		
		// Listener: Button test proxy
		m_ButtonTestProxy.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				// Test if settings are valid
				boolean bValid = isProxySettingsValid();
				
				// Check - is the address reachable?
				if (bValid) {
					// Only reached when validation passed, so the address is not blank and the
					// port is within 0..65535. A failed check leaves its error shown and makes no
					// connection attempt.
					if (isHostReachable(m_TextProxyAddress.getText(), m_TextProxyPort.getText()))
					{
						// Host is reachable
						showProxyReachable();
					}
					else 
					{
						// Warn the user because the host is not reachable
						showProxyAddressNotReachableWarning();
					}
				}
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// nothing to do				
			}
		});
	}
	
	/**
	 * Shows an info label at the dialog stating that the entered proxy address is reachable.
	 */
	private void showProxyReachable() {
		
		// Reset an previously set error message
		setErrorMessage(null);
		
		// Show info message
		String strMsg = DialogMessages.getInstance().getStaticText("ProxySettingsDialog_label_proxyreachable", new Object[] {m_TextProxyAddress.getText(), m_TextProxyPort.getText()}); //$NON-NLS-1$
		// JFace shows an error message in place of the normal message, so the error is cleared
		// first to let this info appear.
		setMessage(strMsg, IMessageProvider.INFORMATION);
	}
	
	/** 
	 * Shows an warning on the dialog stating that the proxy address cannot be
	 * reached by the client.
	 */
	private void showProxyAddressNotReachableWarning() {
		
		// Reset an previously set error message
		setErrorMessage(null);
		
		// Show warning message
		String strMsg = DialogMessages.getInstance().getStaticText("ProxySettingsDialog_label_proxynotreachable", new Object[] {m_TextProxyAddress.getText(), m_TextProxyPort.getText()}); //$NON-NLS-1$
		// Same reason as in showProxyReachable: a leftover error would hide this warning.
		setMessage(strMsg, IMessageProvider.WARNING);
	}
	
	/**
	 * Shows an error message stating that the proxy address cannot be empty.
	 */
	private void showEmptyProxyAddressError() {
		
		// Show error
		setErrorMessage(LABELDIALOGMESSAGEINVALIPROXYADDRESSD);
	}
	
	/**
	 * Shows an error label at the dialog stating that the entered proxy port is invalid.
	 */
	private void showInvalidProxyPortError() {
		
		// The message shows the port text exactly as typed, including any spaces.
		String strMsg = DialogMessages.getInstance().getStaticText("ProxySettingsDialog_label_invalidproxyport", new Object[] {m_TextProxyPort.getText()}); //$NON-NLS-1$
		setErrorMessage(strMsg);
	}
	
	/**
	 * Applies the proxy settings to the active session ({@link EDPSessionManager}) and the preference store.
	 */
	private void applyProxySettings() {
		
		String strProxyAddress = m_TextProxyAddress.getText();
		String strProxyPort = m_TextProxyPort.getText();
		
		// Set proxy information
		EDPSessionManager.getActiveSession().setProxy(strProxyAddress, strProxyPort);
		// The session is updated before the store. This method always stores the active flag as
		// true; only disableProxySettings stores false.
		m_PreferenceStore.updateProxySettings(true, strProxyAddress, strProxyPort);
	}
	
	/**
	 * Sets the proxy settings.
	 * 
	 * @return <code>TRUE</code> if the proxy settings are valid, else <code>FALSE</code>
	 */
	private boolean confirmProxySettings() {
		
		// With the checkbox off this always succeeds. The current field text is stored even if
		// invalid, so it reappears next time. With the checkbox on and invalid input, nothing is
		// written and the previous settings stay.
		boolean bSuccess = true;
		
		// Use or disable proxy
		if (m_ButtonUseProxy.getSelection()) {

			// Is the entered proxy information valid?
			if (isProxySettingsValid()) {
				
				// Apply the states to the client session
				applyProxySettings();
				
			} 
			else {
				
				// Set return value
				bSuccess = false;
			}
		} else {

			// Disable proxy activity
			disableProxySettings();
		}
		
		return bSuccess;
	}
	
	/**
	 * Disables the proxy settings in the active session ({@link EDPSessionManager})
	 * and stores the states in the preference store. 
	 */
	private void disableProxySettings() {
		
		// Disable proxy in current client session
		EDPSessionManager.getActiveSession().disableProxy();
		
		// Disable proxy in preference store
		m_PreferenceStore.updateProxySettings(false, m_TextProxyAddress.getText(), m_TextProxyPort.getText());
	}
	
	/**
	 * Tests if the given host is reachable.
	 * 
	 * @param strHost as the host name / IP address
	 * @param strPort as the port
	 * @return <code>TRUE</code> if the host is reachable, else <code>FALSE</code>
	 */
	private boolean isHostReachable(String strHost, String strPort) {
		
		boolean bReachable;
		
		// Proxy address
		if (strHost==null || strHost.isEmpty()) {
			// A null or empty host returns false without any network access.
			showEmptyProxyAddressError();
			bReachable = false;
		}
		else {
			
			try {
				
				// Resolve host
				InetAddress inetAddress = InetAddress.getByName(strHost);
				
				// Try to establish the connection to the host, giving up after 10 seconds as a session connect does
				Socket socket = new Socket();
				socket.connect(new InetSocketAddress(inetAddress, Integer.parseInt(strPort)), 10000);
				// The socket is opened and closed at once. Success only shows that something
				// accepts TCP connections on that host and port, not that it acts as a proxy.
				socket.close();
				
				bReachable = true;
				
			// Invalid port, or address could not be resolved or connected
			} catch (NumberFormatException | IOException e) {
				
				bReachable = false;
			}
		}		
		
		return bReachable;
	}
	
	/**
	 * Tests if the provided proxy settings are valid.
	 * 
	 * @return <code>TRUE</code> if the proxy settings are valid, else
	 *         <code>FALSE</code>
	 */
	private boolean isProxySettingsValid() {
		
		// Initialize local variables
		boolean bValid = true;
		
		// Proxy address
		String strProxyAddress = m_TextProxyAddress.getText();
		// A whitespace-only address counts as empty. Returning early means the address error takes
		// precedence and the port is not checked.
		if (strProxyAddress.trim().isEmpty()) {
			bValid = false;
			showEmptyProxyAddressError();
			return bValid;
		}
		
		// Proxy port
		String strProxyPort = m_TextProxyPort.getText();
		// A blank port would also fail testPort. Both paths show the same invalid-port message.
		if (strProxyPort.trim().isEmpty()) {
			bValid = false;
			showInvalidProxyPortError();
		} 
		else if (!testPort(strProxyPort)) {
			
			bValid = false;
			showInvalidProxyPortError();
		}
		
		return bValid;
	}
	
	/**
	 * Defines the size of the dialog.
	 */
	@Override
	protected Point getInitialSize() {
		// Sizes are in dialog units, so 300 x 150 scales with the dialog font rather than being
		// fixed pixels.
		int iPixelHorizontal = convertHorizontalDLUsToPixels(300);
		int iPixelVertical = convertVerticalDLUsToPixels(150);
		return new Point (iPixelHorizontal, iPixelVertical);
	}
	
	/**
	 * Returns false when the user chooses to stay in the dialog. If the user discards invalid
	 * settings instead, the previously stored settings remain unchanged.
	 */
	private boolean closeDialog() {
		
		// Apply proxy settings
		boolean bSuccess = confirmProxySettings();
		
		// Did the settings save successfully?
		if (!bSuccess) {
			
			// User has to decide if he wants to leave the dialog without saving the settings
			boolean bDiscardInvalidProxySettings = SsyMessageDialog.openQuestion (
					getShell(), MESSAGEDIALOG_QUESTION_INVALIDPROXYSETTINGS_TITLE, 
					MESSAGEDIALOG_QUESTION_INVALIDPROXYSETTINGS_TEXT);
			if (!bDiscardInvalidProxySettings) {
				
				// Cancel
				return false;
			}
		}
		
		return close();
	}
	
	@Override
	protected void buttonPressed(int iButtonId) {

		// Set before closing so the caller of open() sees which button ended the dialog. If
		// closeDialog keeps the dialog open, a later button press overwrites this code.
		setReturnCode(iButtonId);
		
		// OK-Button
		if (iButtonId == Window.OK) {
			
			closeDialog();
		}
		// Cancel-Button
		else {
			// Any button other than OK closes without touching the session or the preference
			// store.
			close();
		}
	}
	
	@Override
	protected void restoreDialogState(ISsyViewSettings ssyDialogSettings) {
		// nothing to do at the moment
		
	}

	@Override
	protected void persistDialogState(ISsyViewSettings ssyDialogSettings) {
		// nothing to do at the moment
		
	}
}
