package com.prironix.commons.ui.dialogs;

import com.prironix.commons.ui.dialogs.messages.MessageConverter;
import com.prironix.commons.ui.util.BundleResourceManager;

import java.awt.Toolkit;
import java.util.Arrays;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceColors;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

/**
 * Message dialog showing a converted message with a banner, an icon and
 * buttons depending on the type of the message
 */
public class SsyBasicMessageDialog extends Dialog {
	/**
	 * Return codes of open, stored by buttonPressed from the id of the button pressed.
	 */
	public static final int RESULT_OK = 30;
	public static final int RESULT_CANCEL = 31;
	public static final int RESULT_YES = 32;
	public static final int RESULT_NO = 33;

	/**
	 * Shared by every instance and set only by the four-argument open. A later call with null tab
	 * widths keeps the widths of the previous call, and these are null until widths are first
	 * passed.
	 */
	private static int[] m_TabWidths = null;

	/**
	 * link to open help content associated with this message
	 */
	private Link m_LinkMessageHelp;
	/**
	 * message associated with this dialog
	 */
	protected MessageConverter m_MyMessage;
	/**
	 * String used to identify the Context where this dialog was opened (e.g.
	 * Formbrowser, qiarchive, ...)
	 */
	protected String m_strContext;

	/**
	 * Multi purpose manager used to access objects contained in the bundle
	 * resources of this plug-in
	 */
	private final BundleResourceManager m_BndleRsrcManager;


	/**
	 * Constructs this object.
	 * 
	 * @param parentShell the parent shell to center this dialog on top of; if set
	 *                    to null the shell is centered on the primary screen
	 * @param msg         message which has been raised
	 * @param strContext  context where this message has been raised (e.g.
	 *                    formbrowser, quality inspector)
	 */
	public SsyBasicMessageDialog(Shell parentShell, final MessageConverter msg, final String strContext) {
		super(parentShell);
		// Replaces the default Dialog style: application modal, resizable, with title and close
		// box, in the default orientation.
		this.setShellStyle(SWT.APPLICATION_MODAL | SWT.BORDER | SWT.CLOSE | SWT.TITLE | SWT.RESIZE | getDefaultOrientation());
		m_MyMessage = msg;
		m_strContext = strContext;
		m_BndleRsrcManager = new BundleResourceManager("com.prironix.commons.ui");
	}

	/**
	 * Constructs this object without a message.
	 * 
	 * @param parentShell the parent shell to center this dialog on top of; if set
	 *                    to null the shell is centered on the primary screen
	 * @param strContext  context where this message has been raised (e.g.
	 *                    formbrowser, quality inspector)
	 */
	protected SsyBasicMessageDialog(Shell parentShell, String strContext) {
		// This constructor leaves m_MyMessage null and keeps the default Dialog shell style.
		// configureShell, the title and body areas and the button bar all read the message, so a
		// subclass must set it before the shell is created or override those methods.
		super(parentShell);
		m_strContext = strContext;
		m_BndleRsrcManager = new BundleResourceManager("com.prironix.commons.ui");
	}

	 @Override
	    /**
	     * Creates and returns the contents of this dialog.
	     * Creates a title area and a work area containing body and button area
	     *
	     * @param cmpParent the parent composite to contain the dialog area
	     * @return the dialog area control
	     */
	    protected Control createContents(Composite cmpParent) {
		Composite cmpDialogArea = new Composite(cmpParent, SWT.NONE);
		// fill the dialog width and height to the available dialog dimensions
		GridData cmpDialogLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		cmpDialogArea.setLayoutData(cmpDialogLayoutData);
		cmpDialogArea.setLayout(getNullGridLayout(1, false));
		// Initialize the dialog units
		initializeDialogUnits(cmpDialogArea);
		// The DLU conversions in the title, body and button areas rely on the font metrics
		// recorded by initializeDialogUnits just above, so these calls must stay after it.
		createTitleArea(cmpDialogArea);
		createWorkArea(cmpDialogArea);

		// Must follow createWorkArea, because m_LinkMessageHelp is assigned only in
		// createButtonArea and would still be null before it.
		createUIListeners();
		return cmpDialogArea;
	}

	/**
	 * Create title area containing the title text and the image of the message
	 * type
	 * 
	 * @param cmpParent parent control element where the title area is inserted into
	 */
	protected void createTitleArea(Composite cmpParent) {
		Composite cmpTitle = new Composite(cmpParent, SWT.NONE);
		GridLayout cmpTitleLayout = getNullGridLayout(2, false);
		cmpTitleLayout.marginWidth = convertHorizontalDLUsToPixels(4);
		cmpTitleLayout.marginHeight = convertHorizontalDLUsToPixels(4);
		cmpTitle.setLayout(cmpTitleLayout);
		// lay the banner over the complete dialogWidth
		GridData cmpTitleLayoutData = new GridData(SWT.FILL, SWT.TOP, true, false);
		// Fixed banner height, independent of the font.
		cmpTitleLayoutData.heightHint = 65;
		cmpTitle.setLayoutData(cmpTitleLayoutData);
		cmpTitle.setBackground(JFaceColors.getBannerBackground(Display.getDefault()));

		// image and description
		Label lblTitle = new Label(cmpTitle, SWT.NONE);
		GridData lblTitleLayoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		lblTitle.setLayoutData(lblTitleLayoutData);
		lblTitle.setBackground(cmpTitle.getBackground());
		lblTitle.setForeground(JFaceColors.getBannerForeground(Display.getDefault()));
		lblTitle.setFont(JFaceResources.getBannerFont());
		lblTitle.setText(textFromMessageType(m_MyMessage.getType()));

		Label lblTitleImage = new Label(cmpTitle, SWT.NONE);
		GridData lblTitleImageLayoutData = new GridData(SWT.RIGHT, SWT.FILL, false, false);
		lblTitleImage.setLayoutData(lblTitleImageLayoutData);
		lblTitleImage.setBackground(cmpTitle.getBackground());
		Image imgTitle = getTitleImage();
		// Sets the image's background to the banner colour so its transparent pixels match the
		// banner.
		imgTitle.setBackground(lblTitleImage.getBackground());
		lblTitleImage.setImage(imgTitle);
	}

	/**
	 * Creates the workarea of this dialog
	 * 
	 * @param cmpParent parent control reference
	 */
	private void createWorkArea(Composite cmpParent) {
		// draw section separator
		Label lblSep = new Label(cmpParent, SWT.SEPARATOR | SWT.HORIZONTAL);
		GridData lblSepLayoutData = new GridData(GridData.FILL_HORIZONTAL);
		lblSep.setLayoutData(lblSepLayoutData);
		Composite cmpWorkArea = new Composite(cmpParent, SWT.NONE);
		GridData cmpWorkAreaLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		cmpWorkArea.setLayoutData(cmpWorkAreaLayoutData);
		cmpWorkArea.setLayout(getNullGridLayout(1, false));

		// Create the body area
		createBodyArea(cmpWorkArea);
		// the button area will grab no space so it needs a separator line above it
		createButtonArea(cmpWorkArea);
	}

	/**
	 * Creates the message body containing the message text
	 * 
	 * @param cmpParent parent control reference
	 */
	protected Composite createBodyArea(Composite cmpParent) {
		Composite cmpBodyArea = new Composite(cmpParent, SWT.NONE);
		GridData cmpBodyAreaLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		cmpBodyArea.setLayoutData(cmpBodyAreaLayoutData);
		GridLayout cmpBodyAreaLayout = getNullGridLayout(1, false);
		cmpBodyAreaLayout.marginHeight = convertHorizontalDLUsToPixels(4);
		cmpBodyAreaLayout.marginWidth = convertHorizontalDLUsToPixels(4);
		cmpBodyArea.setLayout(cmpBodyAreaLayout);

		StyledText txtContent = new StyledText(cmpBodyArea, SWT.READ_ONLY | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		// The scroll bar appears only when wrapped text is taller than the body.
		txtContent.setAlwaysShowScrollBars(false);
		txtContent.setBackground(cmpBodyArea.getBackground());
		txtContent.setText(m_MyMessage.getBoundText());

		GridData txtContentData = new GridData(SWT.FILL, SWT.FILL, true, true);
		txtContent.setLayoutData(txtContentData);
		txtContent.setTabStops(m_TabWidths);
		return cmpBodyArea;
	}

	/**
	 * Creates the button bar
	 * 
	 * @param cmpParent parent control reference
	 */
	protected void createButtonArea(Composite cmpParent) {
		// draw section separator
		Label lblSep = new Label(cmpParent, SWT.SEPARATOR | SWT.HORIZONTAL);
		GridData lblSepLayoutData = new GridData(GridData.FILL_HORIZONTAL);
		lblSep.setLayoutData(lblSepLayoutData);

		Composite cmpButtonArea = new Composite(cmpParent, SWT.NONE);
		GridData cmpButtonAreaLayoutData = new GridData(SWT.FILL, SWT.BOTTOM, true, false);
		cmpButtonArea.setLayoutData(cmpButtonAreaLayoutData);
		GridLayout cmpButtonAreaLayout = getNullGridLayout(2, false);
		cmpButtonAreaLayout.marginWidth = convertHorizontalDLUsToPixels(4);
		cmpButtonAreaLayout.marginHeight = convertHorizontalDLUsToPixels(4);
		cmpButtonArea.setLayout(cmpButtonAreaLayout);

		// button area has two areas for buttons
		// the left area gets a hyperlink
		Link linkMessageHelp = new Link(cmpButtonArea, SWT.NONE);
		GridData linkMessageHelpLayoutData = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		linkMessageHelp.setLayoutData(linkMessageHelpLayoutData);
		// Only this step checks for a missing message; the other areas read m_MyMessage without a
		// check.
		if (m_MyMessage != null) {
			linkMessageHelp.setText(m_MyMessage.getID());
		}
		m_LinkMessageHelp = linkMessageHelp;
		// the right button bar area automatically places all registered button in
		// corresponding rows
		Composite cmpButtonBar = new Composite(cmpButtonArea, SWT.NONE);
		cmpButtonBar.setFont(cmpButtonArea.getFont());
		// Starts with zero columns because Dialog.createButton adds one column to its parent's
		// GridLayout per button, so all buttons end up in one row of equal width.
		GridLayout cmpButtonBarLayout = getNullGridLayout(0, true);
		cmpButtonBarLayout.horizontalSpacing = convertHorizontalDLUsToPixels(4);
		cmpButtonBarLayout.verticalSpacing = convertVerticalDLUsToPixels(4);
		cmpButtonBarLayout.marginWidth = convertHorizontalDLUsToPixels(7);
		cmpButtonBarLayout.marginHeight = convertVerticalDLUsToPixels(7);
		cmpButtonBarLayout.horizontalSpacing = convertHorizontalDLUsToPixels(4);
		cmpButtonBarLayout.verticalSpacing = convertVerticalDLUsToPixels(4);
		cmpButtonBar.setLayout(cmpButtonBarLayout);
		// The button bar is aligned to the right
		GridData cmpButtonBarLayoutData = new GridData(SWT.RIGHT, SWT.CENTER, true, false);
		cmpButtonBar.setLayoutData(cmpButtonBarLayoutData);
		createButtonsForButtonBar(cmpButtonBar);
	}

	/**
	 * Creates the Listeners for this dialog
	 */
	protected void createUIListeners() {
		// help contents are not available yet, so only an information is shown
		m_LinkMessageHelp.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected (final SelectionEvent event) {
				MessageDialog.openInformation (getShell(),
				DialogsMessages.getInstance().getStaticText("S_SsyBasicMessageDialog_LinkMessageHelpShell_Title"), //$NON-NLS-1$
				"Activating this link will show the help contents associated with this message as soon as this feature is implemented..."); //$NON-NLS-1$
			}
		});
	}

	/**
	 * Helper used to create a grid layout without any margins and spacings
	 * 
	 * @param iNumColumns       number of columns
	 * @param bEqualColumnWidth boolean flag to enforce all columns having same width
	 *                          or not
	 * @return returns a new layout instance
	 */
	protected GridLayout getNullGridLayout(int iNumColumns, boolean bEqualColumnWidth) {
		GridLayout nullGL = new GridLayout(iNumColumns, bEqualColumnWidth);
		nullGL.verticalSpacing = 0;
		nullGL.horizontalSpacing = 0;
		nullGL.marginHeight = 0;
		nullGL.marginWidth = 0;
		return nullGL;
	}

	/**
	 * Provides the title text for a message type
	 * 
	 * @param mt message type of the shown message
	 * @return String representation of message type (uses localized strings using
	 *         resource bundle)
	 */
	protected String textFromMessageType(MessageConverter.MessageType mt) {
		String strShelltitle = ""; //$NON-NLS-1$
		// Switching on a null type throws NullPointerException. A type not listed gives an empty
		// banner title.
		switch (mt) {
		case mtDebug:
			strShelltitle = DialogsMessages.getInstance().getStaticText("S_SsyBasicMessageDialog_ShellTitle_Debug"); //$NON-NLS-1$
			break;
		case mtInfo:
			strShelltitle = DialogsMessages.getInstance().getStaticText("S_SsyBasicMessageDialog_ShellTitle_Info"); //$NON-NLS-1$
			break;
		case mtWarn:
			strShelltitle = DialogsMessages.getInstance().getStaticText("S_SsyBasicMessageDialog_ShellTitle_Warn"); //$NON-NLS-1$
			break;
		case mtError:
			strShelltitle = DialogsMessages.getInstance().getStaticText("S_SsyBasicMessageDialog_ShellTitle_Error"); //$NON-NLS-1$
			break;
		case mtQuestion:
			strShelltitle = DialogsMessages.getInstance().getStaticText("S_SsyBasicMessageDialog_ShellTitle_Question"); //$NON-NLS-1$
			break;
		default:
			break;
		}
		return strShelltitle;
	}

	/**
	 * retrieves the correct image based on the type of message to be shown
	 * 
	 * @return returns image for given message type
	 */
	protected Image getTitleImage() {
		Image img;
		switch (m_MyMessage.getType()) {
		case mtDebug:
			img = m_BndleRsrcManager
					.getBundleImage("icons/ban/SsyBasicMessageDialogDebugImage_48e.png"); //$NON-NLS-1$
			break;
		case mtInfo:
			img = m_BndleRsrcManager
					.getBundleImage("icons/ban/SsyBasicMessageDialogInfoImage_48e.png"); //$NON-NLS-1$
			break;
		case mtWarn:
			img = m_BndleRsrcManager
					.getBundleImage("icons/ban/SsyBasicMessageDialogWarningImage_48e.png"); //$NON-NLS-1$
			break;
		case mtError:
			img = m_BndleRsrcManager
					.getBundleImage("icons/ban/SsyBasicMessageDialogErrorImage_48e.png"); //$NON-NLS-1$
			break;
		case mtQuestion:
			img = m_BndleRsrcManager
					.getBundleImage("icons/ban/SsyBasicMessageDialogQuestionImage_48e.png"); //$NON-NLS-1$
			break;
		// Unknown types fall back to the info image.
		default:
			img = m_BndleRsrcManager
					.getBundleImage("icons/ban/SsyBasicMessageDialogInfoImage_48e.png"); //$NON-NLS-1$
			break;
		}
		return img;
	}

	/**
	 * Creates and adds buttons for this dialog's button bar.
	 * 
	 * @param cmpParent The parent composite in which to add the buttons.
	 */
	protected void createButtonsForButtonBar(Composite cmpParent) {
		Button btnDefault = null;

		switch (m_MyMessage.getType()) {
		case mtDebug:
		case mtInfo:
		case mtWarn:
		case mtError:
			// With forceShowCancel, Cancel is the default button, so Enter cancels instead of
			// confirming.
			if (forceShowCancel()) {
				createButton(cmpParent, RESULT_OK, IDialogConstants.OK_LABEL, false);
				btnDefault = createButton(cmpParent, RESULT_CANCEL, IDialogConstants.CANCEL_LABEL, true);
			} else {
				btnDefault = createButton(cmpParent, RESULT_OK, IDialogConstants.OK_LABEL, true);
			}
			break;
		// mtQuestion and any other type get Yes, No and Cancel, with Cancel as the default.
		default:
			createButton(cmpParent, RESULT_YES, IDialogConstants.YES_LABEL, false);
			createButton(cmpParent, RESULT_NO, IDialogConstants.NO_LABEL, false);
			btnDefault = createButton(cmpParent, RESULT_CANCEL, IDialogConstants.CANCEL_LABEL, true);
			break;
		}
		// Gives the default button the keyboard focus when the dialog opens.
		if (btnDefault != null) {
			btnDefault.setFocus();
		}
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// The shell title shows the context; the message type is shown only in the banner and the
		// window icon.
		newShell.setText(m_strContext);
		// Dialog window icon
		switch (m_MyMessage.getType()) {
		case mtDebug:
			newShell.setImage(m_BndleRsrcManager
					.getBundleImage("icons/ban/SsyBasicMessageDialogDebugImage_16e.png")); //$NON-NLS-1$
			break;
		case mtInfo:
			newShell.setImage(m_BndleRsrcManager
					.getBundleImage("icons/ban/SsyBasicMessageDialogInfoImage_16e.png")); //$NON-NLS-1$
			break;
		case mtWarn:
			newShell.setImage(m_BndleRsrcManager
					.getBundleImage("icons/ban/SsyBasicMessageDialogWarningImage_16e.png")); //$NON-NLS-1$
			break;
		case mtError:
			newShell.setImage(m_BndleRsrcManager
					.getBundleImage("icons/ban/SsyBasicMessageDialogErrorImage_16e.png")); //$NON-NLS-1$
			break;
		case mtQuestion:
			newShell.setImage(m_BndleRsrcManager
					.getBundleImage("icons/ban/SsyBasicMessageDialogQuestionImage_16e.png")); //$NON-NLS-1$
			break;
		default:
			newShell.setImage(m_BndleRsrcManager
					.getBundleImage("icons/ban/SsyBasicMessageDialogInfoImage_16e.png")); //$NON-NLS-1$
			break;
		}
	}

	/**
	 * Zugriff auf super.configureShell
	 * 
	 * @param newShell shell used during configuration
	 */
	protected void superConfigureShell(Shell newShell) {
		// Lets subclasses configure the shell without the type-based title and icon; unlike
		// configureShellSuper, it leaves the title unset.
		super.configureShell(newShell);
	}

	/**
	 * Calls super.configureShell and sets the context as shell text
	 * 
	 * @param newShell shell used during configuration
	 */
	protected void configureShellSuper(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(m_strContext);
	}

	@Override
	public boolean close() {
		// The resource manager is created per instance in the constructor and is released here,
		// before the window closes.
		m_BndleRsrcManager.dispose();
		return super.close();
	}

	/**
	 * Stores the id of the pressed button as return code and closes the dialog
	 * 
	 * @param iButtonId button id that has been pressed (used for open)
	 */
	protected void buttonPressed(int iButtonId) {
		// Any button id becomes the return code unchanged, so open returns RESULT_OK to RESULT_NO
		// rather than the JFace OK or CANCEL codes. Closing the window from its title bar does not
		// pass through here.
		setReturnCode(iButtonId);
		close();
	}

	/**
	 * Stores RESULT_CANCEL as return code when the window is closed from its
	 * close box or with the Escape key, and closes the dialog
	 */
	@Override
	protected void handleShellCloseEvent() {
		setReturnCode(RESULT_CANCEL);
		close();
	}

	/**
	 * Returns the initial size of the dialog.
	 * 
	 * @return the initial size of the dialog
	 */
	protected Point getInitialSize() {
		// For example, with an average character width of 8 px and a height of 16 px, 300
		// horizontal DLUs give 600 px and 150 vertical DLUs give 300 px.
		int iHorizontal = convertHorizontalDLUsToPixels(300);
		int iVertical = convertVerticalDLUsToPixels(150);
		return new Point(iHorizontal, iVertical);
	}

	/**
	 * Returns the initial location to be used for the dialog. The dialog is
	 * centered on the parent of its shell, or on the primary screen if there is
	 * no parent.
	 * 
	 * @param initialSize the initial size of the dialog
	 * @return the initial location of the dialog
	 */
	protected Point getInitialLocation(Point initialSize) {
		// Fallback is the centre of the primary screen, measured through AWT.
		int iPixelHorizontal = (Toolkit.getDefaultToolkit().getScreenSize().width - initialSize.x) / 2;
		int iPixelVertical = (Toolkit.getDefaultToolkit().getScreenSize().height - initialSize.y) / 2;
		// get the parent shells dialog bounds
		Composite cmpParent = getShell().getParent();
		if (cmpParent != null) {
			Rectangle bounds = getShell().getParent().getBounds();
			// For example, a parent at x = 100 that is 800 px wide and a dialog 600 px wide give
			// 100 + 100 = 200. A dialog wider than its parent is shifted left of the parent's
			// edge.
			iPixelHorizontal = bounds.x + (bounds.width - initialSize.x) / 2;
			iPixelVertical = bounds.y + (bounds.height - initialSize.y) / 2;
		}

		return new Point(iPixelHorizontal, iPixelVertical);
	}

	/**
	 * @return the currently determined shell instance
	 */
	@Override
	public Shell getShell() {
		Shell shell = super.getShell();
		// Before this dialog's shell exists, the display's active shell is returned instead, which
		// may itself be null.
		if (shell == null) {
			shell = Display.getDefault().getActiveShell();
		}
		return shell;
	}

	/**
	 * @return wether the dialog should be resizeable
	 */
	protected boolean isResizable() {
		return true;
	}

	/**
	 * Initializes the bounds of the dialog with a minimum size and a centered
	 * location
	 */
	@Override
	protected void initializeBounds() {
		super.initializeBounds();
		Point pInitialSize = getInitialSize();
		// Set the minimum size of the dialog
		getShell().setMinimumSize(pInitialSize);
		// place the dialog in the center of the parent shell
		getShell().setLocation(getInitialLocation(pInitialSize));
	}

	/**
	 * To be overriden in case there an OK and Cancel button should be offered to
	 * the user instead of just an OK button
	 * 
	 * @return default implementation always returns false
	 */
	protected boolean forceShowCancel() {
		return false;
	}

	/**
	 * Opens a modal message dialog
	 * 
	 * @param parentShell parent shell containing this dialog
	 * @param msg         current message converter
	 * @param strContext  current context to format window title and header
	 * @return returns the return code (e.g. RESULT_OK, RESULT_CANCEL, ...)
	 */
	public static int open(Shell parentShell, MessageConverter msg, String strContext) {
		return open(parentShell, msg, strContext, null);
	}

	/**
	 * Opens a modal message dialog
	 * 
	 * @param parentShell parent shell containing this dialog
	 * @param msg         current message converter
	 * @param strContext  current context to format window title and header
	 * @param tabWidths   current tab spacing to layout the tab spacing content of
	 *                    the trace message
	 * @return returns the return code (e.g. RESULT_OK, RESULT_CANCEL, ...)
	 */
	public static int open(Shell parentShell, MessageConverter msg, String strContext, int[] tabWidths) {
		// Null leaves the widths from an earlier call in place rather than clearing them.
		if (tabWidths != null) {
			// Copied so that later changes to the caller's array do not alter the tab stops of
			// dialogs opened afterwards.
			m_TabWidths = Arrays.copyOf(tabWidths, tabWidths.length);
		}
		SsyBasicMessageDialog dia = new SsyBasicMessageDialog(parentShell, msg, strContext);
		// Dialog blocks on open, so this returns only after the dialog has closed and yields its
		// return code.
		return dia.open();
	}
}
