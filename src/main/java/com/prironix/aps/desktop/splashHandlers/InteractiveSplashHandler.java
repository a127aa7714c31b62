/*
 * Builds an interactive Eclipse splash screen where the user picks one of several databases and
 * logs in before the workbench starts. Most decisions go to an EDPDesktopSplashPresenter, which in
 * turn calls back through the IEDPDesktopSplash methods to show errors, fill the login fields and
 * toggle controls. init runs initSplash, which builds the presenter, widgets and listeners under a
 * busy cursor and may log in automatically. It then keeps dispatching SWT events until the
 * presenter reports authentication. The active descriptor, the selectable descriptor collection
 * and the slider position are shared between the slider, the canvas context menu and
 * createDatabaseItems, and must stay in the same iteration order.
 */
package com.prironix.aps.desktop.splashHandlers;

import com.prironix.aps.desktop.Activator;
import com.prironix.edp.clientsession.requests.implementations.login.ResultCode;
import com.prironix.edp.clientsession.server.DbDescriptor;
import com.prironix.edp.desktop.preferences.EDPDesktopPreferenceStore;
import com.prironix.edp.ui.dialogues.custom.AcceptCertificateDialog;
import com.prironix.edp.ui.dialogues.custom.ExternalDatabasesDialog;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.collections.map.AbstractLinkedMap;
import org.apache.commons.collections.map.LRUMap;
import org.apache.log4j.Logger;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Slider;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.splash.AbstractSplashHandler;

public class InteractiveSplashHandler extends AbstractSplashHandler implements IEDPDesktopSplash
{
    /**
     * Log4j logger for failures while building the splash.
     */
    private static final Logger LOGGER = Logger.getLogger(InteractiveSplashHandler.class);

    /**
     * Command-line switch whose following argument is passed to the presenter, matched
     * case-insensitively in createPresenter.
     */
    private static final String DATABASE_ARGUMENT = "-database";

    /**
     * Capacity of the LRU cache of full-size database images; once full, the least recently used
     * Image is disposed when a new one is added.
     */
    private static final int IMAGE_CACHE_LIMIT = 10;
    /**
     * Capacity of the LRU cache of menu icon descriptors; evicted descriptors are not disposed,
     * because ImageLRUMap only disposes Image values.
     */
    private static final int ICON_CACHE_LIMIT = 50;

    private static final String LABEL_USERNAME = Messages.InteractiveSplashHandler_label_username;
    private static final String LABEL_PASSWORD = Messages.InteractiveSplashHandler_label_password;
    private static final String LABEL_NONEXISTINGRESOURCES = Messages.InteractiveSplashHandler_label_nonexistingresources;
    private static final String LABEL_NONEXISTINGRESOURCES_DESCRIPTION = Messages.InteractiveSplashHandler_label_nonexistingresources_description;
    /**
     * Drawn on the canvas when the active descriptor has no readable image file.
     */
    private static final String LABEL_NOEXISTINGIMAGE = "Kein Bild vorhanden";

    private static final String ERRORTITLE_LOADRESOURCES = Messages.InteractiveSplashHandler_errortitle_loadresources;
    private static final String ERRORMESSAGE_LOADRESOURCES = Messages.InteractiveSplashHandler_errormessage_loadresources;
    private static final String ERRORTILTE_CONNECTIONFAILED = Messages.InteractiveSplashHandler_errortitle_connectionfailed;
    private static final String ERRORTITLE_SSL = Messages.InteractiveSplashHandler_errortitle_sslconnectionfailed;
    private static final String ERRORMESSAGE_CONNECTIONFAILED = Messages.InteractiveSplashHandler_errormessage_connectionfailed;
    private static final String ERRORMESSAGE_CONNECTIONWITHPROXYFAILED = Messages.InteractiveSplashHandler_errormessagge_connectionwithproxyfailed;
    private static final String ERRORTITLE_LOGIN = Messages.InteractiveSplashHandler_errortitle_login;
    private static final String ERRORMESSAGE_LOGIN = Messages.InteractiveSplashHandler_errormessage_login;
    private static final String ERRORMESSAGE_LOGINSYSTEM = Messages.InteractiveSplashHandler_errormessage_loginsystem;
    private static final String ERRORMESSAGE_LOGINVERSIONLOW = Messages.InteractiveSplashHandler_errormessage_loginversionlow;
    private static final String ERRORMESSAGE_LOGINVERSIONHIGH = Messages.InteractiveSplashHandler_errormessage_loginhigh;
    private static final String ERRORMESSAGE_SSLCONNECTIONFAILED = Messages.InteractiveSplashHandler_errormessage_sslconnectionfailed;
    private static final String ERRORTITLE_INTERNALERROR = Messages.InteractiveSplashHandler_errortitle_internalerror;
    private static final String ERRORMESSAGE_INTERNALERROR = Messages.InteractiveSplashHandler_errormessage_internalerror;

    private static final String BUTTONLABEL_SAVELOGINDATA = Messages.InteractiveSplashHandler_buttonlabel_savelogindata;
    private static final String BUTTONLABEL_STARTAPPLICATION = Messages.InteractiveSplashHandler_buttonlabel_startapplication;
    private static final String BUTTONLABEL_LOGIN = Messages.InteractiveSplashHandler_buttonlabel_login;
    private static final String BUTTONLABEL_CLOSE = Messages.InteractiveSplashHandler_buttonlabel_close;
    private static final String BUTTONLABEL_EXTERNALDATABASE = Messages.InteractiveSplashHandler_buttonlabel_externaldatabase;

    /**
     * Created in createPresenter before any widget exists; every listener and callback assumes it
     * is non-null.
     */
    private EDPDesktopSplashPresenter m_Presenter;

    private Shell m_Splash;
    private Composite m_CmpMain;
    private Composite m_CmpDbItems;
    private Slider m_DatabaseSelectionSlider;

    private Canvas m_ActDbImg;

    private Label m_LblTitle;
    private Label m_LblDescription;
    private Composite m_CmpLogin;
    private Combo m_CmbUsername;
    private Text m_TxtPwd;
    private Button m_BtnSaveLoginData;
    private Button m_BtnStart;
    private Button m_BtnClose;
    private Button m_BtnExternalDb;

    /**
     * Descriptors offered for selection, refreshed by createDatabaseItems; their iteration order
     * defines the slider indices and the menu action indices.
     */
    private Collection<DbDescriptor> m_SelectableDescriptors;
    /**
     * Currently selected database, or null when none is selected; drives the canvas drawing and
     * the checked state in the context menu.
     */
    private DbDescriptor m_ActDbDescriptor;
    private final ImageLRUMap m_CachedImages = new ImageLRUMap(IMAGE_CACHE_LIMIT);
    private final ImageLRUMap m_CachedIcons = new ImageLRUMap(ICON_CACHE_LIMIT);

    /**
     * Absolute descriptor directory last chosen in the external database dialog; while null,
     * createDatabaseItems falls back to the presenter's least used database.
     */
    private String m_strLastSelectTargetDir = null;

    /**
     * Stores the shell without calling super.init or building any UI.
     */
    public void setSplash(final Shell splash)
    {
        this.m_Splash = splash;
    }

    @Override
    public void init(Shell splash)
    {
        // The field is set before super.init so that everything triggered during initialisation
        // sees the shell.
        this.m_Splash = splash;

        super.init(m_Splash);

        try
        {
            initSplash(splash);
        }
        catch (Exception e)
        {
            // Any failure while building the UI is logged, reported in a dialog, and then the
            // workbench is closed instead of left half-built.
            LOGGER.error("Unable to init splash.", e);
            MessageDialog.openError(m_Splash, ERRORTITLE_INTERNALERROR, ERRORMESSAGE_INTERNALERROR);
            Activator.getDefault().getWorkbench().close();
        }
    }

    /**
     * Scans the platform arguments for the database switch and takes the argument after it. For
     * args ["-x", "-DATABASE", "prod"] the value is "prod". The loop stops at the first non-empty
     * value. If the switch is the last argument the value stays "" and scanning goes on. The
     * presenter is created with that value, which may be empty.
     */
    private void createPresenter()
    {
        String[] commandLineArgs = Platform.getCommandLineArgs();
        String strExt = "";
        for (int i = 0; i < commandLineArgs.length && strExt.length() == 0; i++)
        {
            if (commandLineArgs[i].compareToIgnoreCase(DATABASE_ARGUMENT) == 0)
            {
                if (i + 1 < commandLineArgs.length)
                {
                    strExt = commandLineArgs[i + 1];
                }
            }
        }
        m_Presenter = new EDPDesktopSplashPresenter(this, strExt);
    }

    private void initSplash(Shell splash)
    {
        // The whole build, including any automatic login, runs under a busy cursor on the UI
        // thread; the event loop starts only after it returns.
        BusyIndicator.showWhile(m_Splash.getDisplay(), new Runnable()
        {
            public void run()
            {
                createPresenter();
                configureUISplash();
                createUI();

                // Forces a layout after all widgets exist, so that visibility changes made in
                // createDatabaseItems are reflected before the buttons are shown.
                m_Splash.layout(true);

                createUIListeners();

                // Start and Close are created hidden and only shown once their listeners are
                // attached, so they cannot be clicked before they work.
                m_BtnStart.setVisible(true);
                m_BtnClose.setVisible(true);

                m_BtnStart.setFocus();

                // Automatic login happens only when the presenter uses its default resource, has
                // saved credentials and the start button is enabled, i.e. a database was selected
                // and a username is present.
                if (m_Presenter.isUseDefaultResource() && m_Presenter.isLoginSaved() && m_BtnStart.isEnabled())
                {
                    // Controls are disabled and repainted first, so that the user sees the locked
                    // form during the pause before loginDefault.
                    disableControls();
                    try
                    {
                        // Two-second pause on the UI thread before logging in; an interrupt just
                        // shortens the wait.
                        final int SLEEPTIME = 2000;
                        Thread.sleep(SLEEPTIME);
                    }
                    catch (InterruptedException e)
                    {
                        // do nothing
                    }
                    m_Presenter.loginDefault();
                }
            }
        });

        // Blocks init until the presenter is authenticated; login results arrive through listeners
        // dispatched inside this loop.
        doEventLoop();
    }

    public Shell getSplash()
    {
        return m_Splash;
    }

    @Override
    public void showHasErrorDatabases()
    {
    }

    @Override
    public void showInitDatabasesFailed()
    {
        // Shown when the presenter cannot load the database descriptors.
        MessageDialog.openError(m_Splash, ERRORTITLE_LOADRESOURCES, ERRORMESSAGE_LOADRESOURCES);
    }

    @Override
    public void setTitle(String title)
    {
        // Null-guarded so the presenter may call this before createUI has made the label.
        if (m_LblTitle != null)
        {
            m_LblTitle.setText(title);
        }
    }

    @Override
    public void setDescription(String description)
    {
        if (m_LblDescription != null)
        {
            m_LblDescription.setText(description);
        }
    }

    @Override
    public String getUsername()
    {
        // Read by the presenter when logging in; requires createUI to have run.
        return m_CmbUsername.getText();
    }

    @Override
    public String getPassword()
    {
        return m_TxtPwd.getText();
    }

    @Override
    public boolean isSaveLoginData()
    {
        return m_BtnSaveLoginData.getSelection();
    }

    @Override
    public void disableControls()
    {
        // Recursively disables every control under the main composite. update() repaints at once,
        // which matters when the UI thread is about to stay busy, as during the auto-login pause.
        setEnableControl(m_CmpMain, false);
        m_CmpMain.update();
    }

    @Override
    public void enableControls()
    {
        // Re-enables the whole tree, including widgets that were disabled individually before,
        // such as the start button.
        setEnableControl(m_CmpMain, true);
        m_CmpMain.update();
    }

    @Override
    public void showConnectionFailed()
    {
        MessageDialog.openError(m_Splash, ERRORTILTE_CONNECTIONFAILED, ERRORMESSAGE_CONNECTIONFAILED);
    }

    @Override
    public void showConnectionFailed(CertificateException e)
    {
        MessageDialog.openError(m_Splash, ERRORTITLE_SSL, ERRORMESSAGE_SSLCONNECTIONFAILED);
    }

    @Override
    public void showConnectionFailed(String message)
    {
        // The presenter's message is appended straight after the proxy failure text, with no
        // separator.
        MessageDialog.openError(m_Splash, ERRORTILTE_CONNECTIONFAILED, ERRORMESSAGE_CONNECTIONWITHPROXYFAILED + message);
    }

    @Override
    public void showLoginFailed(ResultCode loginResultCode)
    {
        // Maps each known login result code to its own message; any other code gets the generic
        // login failure text, the same as EDP_RESULT_LOGIN_FAILED.
        switch (loginResultCode)
        {
            case EDP_RESULT_LOGIN_FAILED:
            {
                MessageDialog.openError(m_Splash, ERRORTITLE_LOGIN, ERRORMESSAGE_LOGIN);
                break;
            }
            case EDP_RESULT_LOGIN_SYSTEM_ERROR:
            {
                MessageDialog.openError(m_Splash, ERRORTITLE_LOGIN, ERRORMESSAGE_LOGINSYSTEM);
                break;
            }
            case EDP_RESULT_LOGIN_VERSION_LOW:
            {
                MessageDialog.openError(m_Splash, ERRORTITLE_LOGIN, ERRORMESSAGE_LOGINVERSIONLOW);
                break;
            }
            case EDP_RESULT_LOGIN_VERSION_HIGH:
            {
                MessageDialog.openError(m_Splash, ERRORTITLE_LOGIN, ERRORMESSAGE_LOGINVERSIONHIGH);
                break;
            }
            default:
                MessageDialog.openError(m_Splash, ERRORTITLE_LOGIN, ERRORMESSAGE_LOGIN);
        }
    }

    @Override
    public void showLoginFailed()
    {
        MessageDialog.openError(m_Splash, ERRORTITLE_LOGIN, ERRORMESSAGE_LOGIN);
    }

    @Override
    public void setStartEnabled(boolean enabled)
    {
        // Null-guarded because the presenter may call this before the button exists.
        if (m_BtnStart != null)
        {
            m_BtnStart.setEnabled(enabled);
        }
    }

    @Override
    public void setLoginVisible(boolean visible)
    {
        // Switches between login mode and start mode. The username list is always cleared first,
        // so hiding the form leaves no stale names behind.
        m_CmpLogin.setVisible(visible);
        m_CmbUsername.removeAll();

        if (visible)
        {
            // Refills the usernames and preselects the presenter's current one; a saved password
            // and a ticked save checkbox go together.
            m_CmbUsername.setItems(m_Presenter.getUsernames());
            m_CmbUsername.setText(m_Presenter.getUsername());

            if (m_Presenter.isLoginSaved())
            {
                String savedPassword = m_Presenter.getSavedPassword();
                m_TxtPwd.setText(savedPassword);
                m_BtnSaveLoginData.setSelection(true);
            }
            else
            {
                m_TxtPwd.setText("");

                m_BtnSaveLoginData.setSelection(false);
            }

            m_BtnStart.setText(BUTTONLABEL_LOGIN);
            // Start is enabled only with a non-empty username, the same rule the combo's modify
            // listener applies while typing.
            if (m_CmbUsername.getText().isEmpty())
            {
                setStartEnabled(false);
            }
            else
            {
                setStartEnabled(true);
            }
        }
        else
        {
            // Without the login form, the button reads as a plain application start.
            m_BtnStart.setText(BUTTONLABEL_STARTAPPLICATION);
        }
    }

    @Override
    public void close()
    {
        // Preferences are saved before the display is closed and the JVM is ended with exit code
        // 0; nothing after this call runs.
        savePreferences();
        m_Splash.getDisplay().close();
        System.exit(0);

    }

    private void savePreferences()
    {
        EDPDesktopPreferenceStore.getInstance().savePreferences();
    }

    private void configureUISplash()
    {
        // Children inherit the shell background so the splash image shows through; FillLayout
        // makes the main composite fill the whole shell.
        m_Splash.setBackgroundMode(SWT.INHERIT_DEFAULT);
        FillLayout fillLayout = new FillLayout();
        m_Splash.setLayout(fillLayout);
    }

    private void createUI()
    {
        // Builds the widget tree top-down: separator, database image canvas, slider row, title and
        // description, login fields, then a row of three buttons. The margins (17 wide, 86 on top)
        // position the form on the splash artwork.
        m_CmpMain = new Composite(m_Splash, SWT.NONE);
        GridLayout layoutGridMain = new GridLayout(1, false);
        layoutGridMain.verticalSpacing = 0;
        layoutGridMain.marginWidth = 17;
        layoutGridMain.marginTop = 86;
        m_CmpMain.setLayout(layoutGridMain);

        // EDP Module
        Composite cmpEDP = new Composite(m_CmpMain, SWT.NONE);
        GridLayout layoutEDP = new GridLayout(1, false);
        layoutEDP.marginWidth = 0;
        cmpEDP.setLayout(layoutEDP);
        GridData gdEDP = new GridData(SWT.FILL, SWT.FILL, true, false);
        cmpEDP.setLayoutData(gdEDP);

        Label lblHorizontalLine = new Label(cmpEDP, SWT.SEPARATOR | SWT.HORIZONTAL | SWT.SHADOW_OUT);
        GridData gdHorizontalLine = new GridData(SWT.FILL, SWT.FILL, true, false);
        lblHorizontalLine.setLayoutData(gdHorizontalLine);

        // Shows actual database image and context menu (if more database)
        m_ActDbImg = new Canvas(m_CmpMain, SWT.NONE);
        GridLayout clActiveDbImg = new GridLayout(1, false);
        m_ActDbImg.setLayout(clActiveDbImg);
        GridData gdActiveDbImg = new GridData(SWT.FILL, SWT.FILL, true, true);
        m_ActDbImg.setLayoutData(gdActiveDbImg);
        // The context menu lets the user pick a database from the canvas as well as with the
        // slider.
        createCanvasPopup();

        // Add slider if more than 1 database exist
        m_CmpDbItems = new Composite(m_CmpMain, SWT.BORDER);
        FillLayout fillLayout = new FillLayout();
        m_CmpDbItems.setLayout(fillLayout);
        GridData gdDbItems = new GridData(SWT.FILL, SWT.FILL, true, false);
        m_CmpDbItems.setLayoutData(gdDbItems);

        // Range, thumb and visibility are set later in createDatabaseItems, according to how many
        // descriptors exist.
        m_DatabaseSelectionSlider = new Slider(m_CmpDbItems, SWT.HORIZONTAL);

        // Shows description
        Composite cmpDescription = new Composite(m_CmpMain, SWT.NONE);
        GridLayout layoutDesc = new GridLayout(1, false);
        layoutDesc.verticalSpacing = 0;
        layoutDesc.marginWidth = 0;
        cmpDescription.setLayout(layoutDesc);
        cmpDescription.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        m_LblTitle = new Label(cmpDescription, SWT.NONE);
        Font font = m_LblTitle.getFont();
        FontData fontData = font.getFontData()[0];
        // Title font uses the label's default face, 4 points larger and bold.
        FontData fontDataTitle = new FontData(fontData.getName(), fontData.getHeight() + 4, SWT.BOLD);
        Font fontTitle = new Font(m_Splash.getDisplay(), fontDataTitle);
        m_LblTitle.setFont(fontTitle);
        GridData gdLblTitle = new GridData(SWT.FILL, SWT.FILL, true, false);
        m_LblTitle.setLayoutData(gdLblTitle);

        m_LblDescription = new Label(cmpDescription, SWT.WRAP);
        m_LblDescription.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        // Login fields
        m_CmpLogin = new Composite(m_CmpMain, SWT.NONE);
        // Two equal columns: the labels fill the first row, the username combo and password field
        // the second, and the checkbox starts a third.
        GridLayout layoutLogin = new GridLayout(2, true);
        layoutLogin.marginWidth = 0;
        layoutLogin.horizontalSpacing = 6;
        m_CmpLogin.setLayout(layoutLogin);
        m_CmpLogin.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        Label lblUsername = new Label(m_CmpLogin, SWT.NONE);
        lblUsername.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        lblUsername.setText(LABEL_USERNAME);
        Label lblPwd = new Label(m_CmpLogin, SWT.NONE);
        lblPwd.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        lblPwd.setText(LABEL_PASSWORD);

        m_CmbUsername = new Combo(m_CmpLogin, SWT.DROP_DOWN);
        m_CmbUsername.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        m_TxtPwd = new Text(m_CmpLogin, SWT.BORDER | SWT.PASSWORD);
        m_TxtPwd.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        m_BtnSaveLoginData = new Button(m_CmpLogin, SWT.CHECK);
        m_BtnSaveLoginData.setText(BUTTONLABEL_SAVELOGINDATA);

        // Buttons
        Composite cmpNavigationButtons = new Composite(m_CmpMain, SWT.NONE);
        // Three equal columns holding Start, Close and External database, in that order.
        GridLayout layoutBtns = new GridLayout(3, true);
        layoutBtns.marginWidth = 0;
        layoutBtns.horizontalSpacing = 6;
        cmpNavigationButtons.setLayout(layoutBtns);
        cmpNavigationButtons.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        m_BtnStart = new Button(cmpNavigationButtons, SWT.PUSH | SWT.ARROW | SWT.TOGGLE);
        m_BtnStart.setVisible(false);
        m_BtnStart.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        m_BtnStart.setText(BUTTONLABEL_STARTAPPLICATION);
        // As default button, Start is triggered by Enter anywhere in the shell that does not
        // consume the key itself.
        m_Splash.setDefaultButton(m_BtnStart);

        m_BtnClose = new Button(cmpNavigationButtons, SWT.PUSH | SWT.HORIZONTAL);
        m_BtnClose.setVisible(false);
        m_BtnClose.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        m_BtnClose.setText(BUTTONLABEL_CLOSE);

        m_BtnExternalDb = new Button(cmpNavigationButtons, SWT.NONE);
        m_BtnExternalDb.setText(BUTTONLABEL_EXTERNALDATABASE);
        m_BtnExternalDb.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        // Disable the start button if no database is selected yet
        if (m_ActDbDescriptor != null)
        {
            m_BtnStart.setEnabled(true);
        }
        else
        {
            m_BtnStart.setEnabled(false);
            m_BtnClose.setFocus();
        }

        // Must run after every widget above exists, because it sets visibility, labels and the
        // slider range.
        createDatabaseItems();
    }

    private void createCanvasPopup()
    {
        // The menu is rebuilt each time it opens (remove-all-when-shown), so it always lists the
        // current selectable descriptors. Indices follow iteration order and match the slider
        // positions.
        MenuManager mngdbPopupMenu = new MenuManager();
        mngdbPopupMenu.setRemoveAllWhenShown(true);
        mngdbPopupMenu.addMenuListener(new IMenuListener()
        {
            public void menuAboutToShow(IMenuManager manager)
            {
                int iIndex = 0;
                for (DbDescriptor dbDescriptor : m_SelectableDescriptors)
                {
                    manager.add(new SelectDatabaseAction(dbDescriptor, iIndex++));
                }
            }
        });

        Menu contextMenu = mngdbPopupMenu.createContextMenu(m_ActDbImg);
        m_ActDbImg.setMenu(contextMenu);
    }

    /**
     * Returns the cached image for a descriptor, or loads and caches it when its image file
     * exists; otherwise returns null. Callers pass the active descriptor. Cached images are owned
     * by the LRU map, which disposes them on eviction, so callers must not dispose them.
     */
    private Image getDbImage(DbDescriptor database)
    {
        Image imgDatabase = null;
        Object cachedObject = m_CachedImages.get(database);
        if (cachedObject != null)
        {
            imgDatabase = (Image) cachedObject;
        }

        if (imgDatabase == null)
        {
            if (database.getImage() != null && database.getImage().exists())
            {
                imgDatabase = new Image(m_Splash.getDisplay(), m_ActDbDescriptor.getImage().getAbsolutePath());
                m_CachedImages.put(database, imgDatabase);
            }
        }
        return imgDatabase;
    }

    private void drawActiveDatabaseImage()
    {
        // Paints with its own GC on the canvas, stretching the image to the canvas bounds. With no
        // image it clears to the background and prints a notice at (10,10). With no active
        // descriptor it only clears. The GC is disposed before update() forces the repaint.
        GC gc = new GC(m_ActDbImg);
        Rectangle rct = m_ActDbImg.getBounds();

        if (m_ActDbDescriptor != null)
        {
            Image image = getDbImage(m_ActDbDescriptor);
            if (image != null)
            {
                gc.drawImage(image, 0, 0, image.getImageData().width, image.getImageData().height, 0, 0, rct.width, rct.height);
            }
            else
            {
                m_ActDbImg.drawBackground(gc, 0, 0, rct.width, rct.height);
                gc.drawText(LABEL_NOEXISTINGIMAGE, 10, 10);
            }
        }
        else
        {
            m_ActDbImg.drawBackground(gc, 0, 0, rct.width, rct.height);
        }
        gc.dispose();

        m_ActDbImg.update();
    }

    /**
     * Walks the collection index+1 steps and returns the element at that position in iteration
     * order, or null when index is beyond the end. Example: with three descriptors, index 1 gives
     * the second and index 5 gives null.
     */
    private DbDescriptor getDbDescriptor(int index)
    {
        DbDescriptor dbDescriptor = null;

        int iIndex = 0;
        Iterator<DbDescriptor> iter = m_SelectableDescriptors.iterator();
        while (iIndex <= index)
        {
            if (iter.hasNext())
            {
                dbDescriptor = iter.next();
            }
            else
            {
                dbDescriptor = null;
            }
            iIndex++;
        }

        return dbDescriptor;
    }

    private void createUIListeners()
    {
        // Only drag, page and arrow moves change the database. Selection events with any other
        // detail are ignored. With the range set in createDatabaseItems the selection stays within
        // 0..size-1, so getDbDescriptor returns an element here.
        m_DatabaseSelectionSlider.addListener(SWT.Selection, new Listener()
        {
            public void handleEvent(Event event)
            {
                if (event.widget instanceof Slider && (event.detail == SWT.DRAG || event.detail == SWT.PAGE_UP || event.detail == SWT.PAGE_DOWN || event.detail == SWT.ARROW_DOWN
                    || event.detail == SWT.ARROW_UP))
                {
                    Slider slider = (Slider) event.widget;
                    slider.setFocus();
                    DbDescriptor newDatabase = getDbDescriptor(slider.getSelection());
                    // Reselecting the current database does nothing, which avoids a redraw and a
                    // repeated presenter notification.
                    if (!newDatabase.equals(m_ActDbDescriptor))
                    {
                        m_ActDbDescriptor = newDatabase;
                        drawActiveDatabaseImage();
                        m_Presenter.handleSelectResourceAction(newDatabase.getDbKey());
                    }
                }
            }
        });

        m_DatabaseSelectionSlider.addKeyListener(new EscKeyAdapter(m_Presenter));
        m_DatabaseSelectionSlider.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyReleased(KeyEvent e)
            {
                // Enter on the slider moves to the next missing input: to the username when it is
                // empty, straight to login when credentials are saved, otherwise to the password
                // field.
                if ((SWT.CR == e.keyCode) || (SWT.KEYPAD_CR == e.keyCode))
                {
                    if (m_CmbUsername.getText().isEmpty())
                    {
                        m_CmbUsername.setFocus();
                    }
                    else if (m_Presenter.isLoginSaved())
                    {
                        m_CmbUsername.setFocus();
                        m_Presenter.handleLoginResourceAction();
                    }
                    else
                    {
                        m_TxtPwd.setFocus();
                    }
                }
            }
        });
        m_Splash.addKeyListener(new EscKeyAdapter(m_Presenter));

        // Every canvas repaint redraws the active database image, so resizing or uncovering the
        // splash keeps it correct.
        m_ActDbImg.addPaintListener(new PaintListener()
        {
            public void paintControl(PaintEvent e)
            {
                drawActiveDatabaseImage();
            }
        });

        m_CmbUsername.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent e)
            {
                if ((SWT.CR == e.keyCode) || (SWT.KEYPAD_CR == e.keyCode))
                {
                    m_TxtPwd.setFocus();
                }
            }
        });

        m_CmbUsername.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                // Restores the saved password only when the chosen name equals the presenter's
                // current username; picking any other name leaves the password field as it is.
                if (m_CmbUsername.getText().equals(m_Presenter.getUsername()))
                {
                    if (m_Presenter.isLoginSaved())
                    {
                        String savedPassword = m_Presenter.getSavedPassword();
                        m_TxtPwd.setText(savedPassword);
                    }
                    else
                    {
                        m_TxtPwd.setText("");
                    }
                }
            }
        });

        // Keeps Start enabled exactly while the username text is non-empty.
        m_CmbUsername.addModifyListener(new ModifyListener()
        {
            public void modifyText(ModifyEvent e)
            {
                if (m_CmbUsername.getText().isEmpty())
                {
                    setStartEnabled(false);
                }
                else
                {
                    setStartEnabled(true);
                }
            }
        });

        m_BtnSaveLoginData.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                m_Presenter.handleSaveLoginData();
            }

        });

        m_TxtPwd.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent e)
            {
                // Enter in the password field logs in only while Start is enabled, so an empty
                // username cannot start a login.
                if (m_BtnStart.isEnabled())
                {
                    if ((SWT.CR == e.keyCode) || (SWT.KEYPAD_CR == e.keyCode))
                    {
                        m_CmbUsername.setFocus();
                        m_Presenter.handleLoginResourceAction();
                    }
                }
            }
        });

        m_BtnStart.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                // Login runs under a busy cursor; focus moves to the username first so that focus
                // is somewhere sensible while controls may be disabled.
                BusyIndicator.showWhile(m_Splash.getDisplay(), new Runnable()
                {
                    public void run()
                    {
                        m_CmbUsername.setFocus();
                        m_Presenter.handleLoginResourceAction();
                    }
                });
            }
        });
        m_BtnStart.addKeyListener(new EscKeyAdapter(m_Presenter));

        m_BtnClose.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                m_Presenter.handlePerformCloseAction();
            }
        });
        m_BtnClose.addKeyListener(new EscKeyAdapter(m_Presenter));

        m_BtnExternalDb.addSelectionListener(new SelectionListener()
        {

            @Override
            public void widgetSelected(SelectionEvent e)
            {
                handleShowExternalDatabaseDialogClicked();
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e)
            {
            }
        });

    }

    /**
     * Hand-written SWT loop that dispatches events and sleeps when the queue is empty. It ends
     * only once the presenter reports authenticated, which is checked again after each dispatched
     * event.
     */
    private void doEventLoop()
    {
        boolean authenticated;
        do
        {
            authenticated = m_Presenter.isAuthenticated();
            if (!authenticated)
            {
                if (!m_Splash.getDisplay().readAndDispatch())
                {
                    m_Splash.getDisplay().sleep();
                }
            }
        }
        while (!authenticated);
    }

    /**
     * Reloads the descriptors and adapts the UI to their count: none hides login and slider and
     * shows a notice; one selects it directly with no slider; several show the slider and select a
     * preferred entry. The active descriptor is cleared first, so the selection action's change
     * check always passes. Any exception is rethrown unchecked.
     */
    private void createDatabaseItems()
    {
        try
        {
            m_ActDbDescriptor = null;
            m_SelectableDescriptors = m_Presenter.getDescriptors(true);

            final int iAmountSelectableDbs = m_SelectableDescriptors.size();

            // No item
            if (0 == iAmountSelectableDbs)
            {
                m_CmpLogin.setVisible(false);
                m_BtnStart.setEnabled(false);
                m_LblTitle.setText(LABEL_NONEXISTINGRESOURCES);
                m_LblDescription.setText(LABEL_NONEXISTINGRESOURCES_DESCRIPTION);
                m_CmpDbItems.setVisible(false);
                m_DatabaseSelectionSlider.setVisible(false);
            }
            // 1 Item
            else if (1 == iAmountSelectableDbs)
            {
                m_BtnStart.setEnabled(true);
                m_CmpDbItems.setVisible(false);
                m_DatabaseSelectionSlider.setVisible(false);

                m_ActDbDescriptor = m_SelectableDescriptors.iterator().next();
                m_Presenter.handleSelectResourceAction(m_ActDbDescriptor.getDbKey());
            }
            // More than 1 item
            else
            {
                m_BtnStart.setEnabled(true);
                m_CmpDbItems.setVisible(true);

                m_DatabaseSelectionSlider.setVisible(true);
                m_DatabaseSelectionSlider.setMinimum(0);
                // With maximum = count and thumb 1, the selectable values run from 0 to count-1:
                // for 3 databases, positions 0, 1 and 2, one per descriptor.
                m_DatabaseSelectionSlider.setMaximum(m_SelectableDescriptors.size());
                m_DatabaseSelectionSlider.setIncrement(1);
                m_DatabaseSelectionSlider.setPageIncrement(1);
                m_DatabaseSelectionSlider.setThumb(1);
                m_DatabaseSelectionSlider.setSelection(0);

                if (null == m_strLastSelectTargetDir)
                {
                    // Without a directory from the external dialog, the least used database is
                    // preselected. Its index is found by walking the collection; setting iIndex to
                    // the count stops the loop after a match. If it is not in the collection,
                    // nothing is selected.
                    DbDescriptor leastUsedDatabase = m_Presenter.getLeastUsedDatabase();

                    if (leastUsedDatabase != null)
                    {
                        Iterator<DbDescriptor> iterator = m_SelectableDescriptors.iterator();
                        int iIndex = 0;

                        while (iterator.hasNext() && iIndex < iAmountSelectableDbs)
                        {
                            if (leastUsedDatabase.equals(iterator.next()))
                            {
                                new SelectDatabaseAction(leastUsedDatabase, iIndex).run();
                                iIndex = iAmountSelectableDbs;
                            }
                            iIndex++;
                        }
                    }
                    else
                    {
                        // No least used database is known, so the first one is selected; the
                        // slider stays at 0, which matches it.
                        m_ActDbDescriptor = m_SelectableDescriptors.iterator().next();
                        m_Presenter.handleSelectResourceAction(m_ActDbDescriptor.getDbKey());
                    }
                }
                else
                {
                    // After the external dialog, selects the descriptor whose directory path
                    // equals the one the dialog reported. If none matches, the active descriptor
                    // stays null.
                    Iterator<DbDescriptor> iterator = m_SelectableDescriptors.iterator();
                    int iIndex = 0;

                    while (iterator.hasNext() && iIndex < iAmountSelectableDbs)
                    {
                        DbDescriptor nextDbDescriptor = iterator.next();
                        if (m_strLastSelectTargetDir.equals(nextDbDescriptor.getDescriptorDir().getAbsolutePath()))
                        {
                            new SelectDatabaseAction(nextDbDescriptor, iIndex).run();
                            iIndex = iAmountSelectableDbs;
                        }
                        iIndex++;
                    }
                }
            }
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Applies the enabled state to a control and, depth first, to all its descendants, since
     * disabling a composite alone does not change its children's own state.
     */
    private void setEnableControl(Control control, boolean enabled)
    {
        control.setEnabled(enabled);
        if (control instanceof Composite)
        {
            Composite c = (Composite) control;
            Control[] children = c.getChildren();
            for (int i = 0; i < children.length; i++)
            {
                setEnableControl(children[i], enabled);
            }
        }
    }

    /**
     * Context menu entry for one database that remembers its slider index. Running it makes the
     * database active, redraws, notifies the presenter and moves the slider, so all selection
     * paths stay in step.
     */
    private class SelectDatabaseAction extends Action
    {
        private final DbDescriptor m_MyDatabase;
        private final int m_iIndex;

        private SelectDatabaseAction(DbDescriptor database, int iIndex)
        {
            m_MyDatabase = database;
            m_iIndex = iIndex;
            // Menu text is the title followed by the base URL in brackets.
            setText(m_MyDatabase.getTitle() + " [" + database.getBaseURL() + "]");
            setIcon();
            setStatus();
        }

        private void setStatus()
        {
            // Compared by identity: the entry is checked only when it holds the same descriptor
            // object as the active selection.
            if (m_MyDatabase == m_ActDbDescriptor)
            {
                setChecked(true);
            }
        }

        private void setIcon()
        {
            // Icons are cached per descriptor as image descriptors built from the icon file. Any
            // exception while loading, such as a missing icon file, leaves the action without an
            // image.
            try
            {
                ImageDescriptor id = null;
                Object cachedObject = m_CachedIcons.get(m_MyDatabase);
                if (cachedObject == null)
                {
                    ImageData id2 = new ImageData(m_MyDatabase.getIcon().getAbsolutePath());
                    id = new DatabaseIconImageDescriptor(id2);
                    m_CachedIcons.put(m_MyDatabase, id);
                }
                else
                {
                    id = (ImageDescriptor) cachedObject;
                }
                if (id != null)
                {
                    setImageDescriptor(id);
                }
            }
            catch (Exception e)
            {
            }
        }

        public void run()
        {
            // Does nothing when this database is already active, so reopening the menu and picking
            // the checked entry is harmless.
            if (!m_MyDatabase.equals(m_ActDbDescriptor))
            {
                m_ActDbDescriptor = m_MyDatabase;

                drawActiveDatabaseImage();

                m_Presenter.handleSelectResourceAction(m_MyDatabase.getDbKey());

                // Moving the slider programmatically does not pass the slider listener's detail
                // filter, so the selection is not handled twice.
                m_DatabaseSelectionSlider.setSelection(m_iIndex);
            }
        }

        public void runWithEvent(Event event)
        {
            run();
        }
    }

    /**
     * Wraps already loaded pixel data so that JFace can build menu images from it without reading
     * the file again.
     */
    private class DatabaseIconImageDescriptor extends ImageDescriptor
    {
        private final ImageData m_Image;

        private DatabaseIconImageDescriptor(ImageData image)
        {
            m_Image = image;
        }

        public ImageData getImageData()
        {
            return m_Image;
        }
    }

    /**
     * LRU map that disposes an evicted Image when its entry is reused for a new key. Values that
     * are not Images, like the icon descriptors, are evicted without disposal.
     */
    private class ImageLRUMap extends LRUMap
    {
        private static final long serialVersionUID = -1382050785986615715L;

        public ImageLRUMap(int maxSize)
        {
            super(maxSize);
        }

        @Override
        protected void reuseMapping(AbstractLinkedMap.LinkEntry entry, int hashIndex, int removeIndex, Object key, Object value)
        {
            // The old value is read before super.reuseMapping overwrites the entry, and disposed
            // only after the entry holds the new value.
            Object oldValue = entry.getValue();
            super.reuseMapping(entry, hashIndex, removeIndex, key, value);

            if (oldValue instanceof Image)
            {
                Image image = (Image) oldValue;
                image.dispose();
            }
        }
    }

    /**
     * Opens the external databases dialog, records the directory it last selected (possibly null),
     * then rebuilds the database list and redraws the canvas under a busy cursor so the new
     * selection is shown.
     */
    private void handleShowExternalDatabaseDialogClicked()
    {
        ExternalDatabasesDialog dlg = new ExternalDatabasesDialog(getSplash(), EDPDesktopPreferenceStore.getInstance());
        dlg.open();

        m_strLastSelectTargetDir = dlg.getLastSelectedTargetDir();

        BusyIndicator.showWhile(m_Splash.getDisplay(), new Runnable()
        {
            public void run()
            {
                createDatabaseItems();
                drawActiveDatabaseImage();
            }
        });

    }

    @Override
    public boolean showAcceptCertificateDialog(X509Certificate certificate, String fileName)
    {
        // True only when the user confirms with OK; any other close result counts as a rejection.
        AcceptCertificateDialog dlg = new AcceptCertificateDialog(getSplash(), certificate, fileName);
        int iResult = dlg.open();
        if (iResult == Window.OK)
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean showAcceptOutDatedCertificateDialog(X509Certificate certificate, String fileName)
    {
        // Same flow as the plain certificate dialog, with the extra flag passed for an outdated
        // certificate.
        AcceptCertificateDialog dlg = new AcceptCertificateDialog(getSplash(), certificate, fileName, true);
        int iResult = dlg.open();
        if (iResult == Window.OK)
        {
            return true;
        }
        return false;
    }
}
