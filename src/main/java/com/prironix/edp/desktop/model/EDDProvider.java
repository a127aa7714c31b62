package com.prironix.edp.desktop.model;

import com.prironix.aps.desktop.service.EDPDesktopService;
import com.prironix.commons.sys.utils.Pair;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.requests.implementations.vfs.VFSReadFileRequest;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.definition.model.EDDModel;
import com.prironix.edp.commons.edd.readandwrite.EDDXmlReader;
import com.prironix.edp.desktop.core.Activator;
import com.prironix.edp.desktop.osgi.EventBrokerManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;
import org.xml.sax.SAXException;

/**
 * EDDProvider
 * The {@link #getEDD()} method returns the current {@link EDDModel} of the {@link EDDProvider}.
 *
 */
public class EDDProvider
        implements EventHandler {

    /** {@link #LOGGER} */
    private static final Logger LOGGER = LogManager.getLogger();
    /** thread lock */
    private static final Object CLASS_LOCK = EDDProvider.class;
    /** singleton instance */
    private static volatile EDDProvider s_Instance;
    /** The event registration for restarting the desktop client. */
    private ServiceRegistration<?> m_RestartEventRegistration;
    /** The current EDD model */
    private EDDModel m_EDD;
    /** The raw EDD as byte array. */
    private byte[] m_RawEDD;

    /**
     * Singleton. This class is used via {@link #getInstance()} to create or return a (new) EDD model.
     */
    private EDDProvider() {
        // initEDD catches every exception, so the constructor always completes and subscribes.
        // After a failed load the instance still exists, and getEDD may return null.
        initEDD();
        // register for the restart event
        m_RestartEventRegistration = EventBrokerManager.getInstance().getEventBroker().subscribe("com/prironix/edp/desktop/core/restart", this);
    }

    /**
     * Loads the EDD. Displays an error message if an {@link Exception} is caught and closes the application.
     */
    private void initEDD() {
        try {
            // pre-select the edd
            Pair<EDDModel, byte[]> res = loadEDD();
            // The model is stored before the dictionary is activated and the raw bytes after it.
            // If activation throws on the first load, m_EDD is set but m_RawEDD stays null.
            this.m_EDD = res.getValue1();
            // activate Default dict
            this.m_EDD.getDocDefDictManager().setActiveDictionary(Locale.getDefault().getLanguage());
            this.m_RawEDD = res.getValue2();
        } catch (Exception e) {
            // On any failure the user is informed, the error is logged and the workbench is asked
            // to close; nothing is rethrown.
            SsyMessageDialog.openInformation(null, Messages.getInstance().getStaticText("EDDProvider_dialogtitle_loadedd_failinfo"), Messages.getInstance().getStaticText("EDDProvider_dialoglabel_loadedd_failinfo"));
            LOGGER.error("Failed to load EDD from VFS!", e);
            Activator.getDefault().getWorkbench().close();
        }
    }

    /**
     * Load the EDD from the VFS. The EDD XML file has to be located at "customer/desktop/edd.xml".
     *
     * @return A valid {@link EDDModel} as {@link EDDModel} and the corresponding raw EDD as {@link Pair}. Never -null-.
     *
     * @throws Exception if loading of the EDD failed.
     */
    private Pair<EDDModel, byte[]> loadEDD() throws Exception {
        EDDModel model = new EDDModel("", "", EDPDesktopService.getInstance());

        EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();
        VFSReadFileRequest request = new VFSReadFileRequest(sessionInfo, "customer/desktop/edd.xml");
        EdpsRequester<VFSReadFileRequest> requester = new EdpsRequester<>();
        // Blocks until the response arrives, so the file data can be read right afterwards.
        requester.syncSendRequest(request);

        InputStream input = null;
        try {
            input = new ByteArrayInputStream(request.getFileData());

            EDDXmlReader reader = new EDDXmlReader(model);
            reader.parseEDD(input);
        } finally {
            if (null != input) {
                input.close();
            }
        }
        return new Pair<>(model, request.getFileData());
    }

    /**
     * Gets the current {@link EDDModel}.
     *
     * @return the current EDD model
     */
    public EDDModel getEDD() {
        return m_EDD;
    }

    /**
     * Gets the current raw EDD as byte array.
     *
     * @return The raw EDD. Can be -null-.
     */
    public byte[] getRawEDD() {
        return m_RawEDD;
    }

    /**
     * Replaces the current EDD with the one parsed from the given file.
     *
     * @param strEDDFileName Full qualified EDD file name.
     * @throws SAXException
     * @throws IOException
     * @throws ParserConfigurationException
     */
    public void replaceEDD(String strEDDFileName)
            throws SAXException,
            IOException,
            ParserConfigurationException {
        InputStream in = null;
        try {
            in = new FileInputStream(strEDDFileName);
            // The whole file is read into memory first, so the bytes that are parsed are the same
            // bytes kept as the raw EDD.
            byte[] eddRaw = getBytes(in);
            // now parse EDD
            EDDModel eddMmodel = new EDDModel("", "", EDPDesktopService.getInstance());
            EDDXmlReader eddReader = new EDDXmlReader(eddMmodel);
            eddReader.parseEDD(new ByteArrayInputStream(eddRaw));
            // if no exception happened, replace the current EDD
            synchronized (CLASS_LOCK) {
                m_EDD = eddMmodel;
                m_RawEDD = eddRaw;
            }
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {}
            }
        }
    }

    /**
     * Resets this singleton so it gets reinitialized on next access.
     */
    public static void reset() {
        // Only the static reference is cleared. The next getInstance builds a new provider and
        // reloads the EDD from the VFS.
        synchronized (CLASS_LOCK) {
            s_Instance = null;
        }
    }

    /**
     * Gets the singleton instance of the {@link EDDProvider}.
     *
     * @return {@link EDDProvider} instance. Not -null-.
     */
    public static EDDProvider getInstance() {
        // The lock is taken only while no instance exists; the re-check inside makes concurrent
        // first calls create a single provider. The constructor, including the VFS load and any
        // failure dialog, runs while CLASS_LOCK is held.
        EDDProvider res = s_Instance;
        if (null == res) {
            synchronized (CLASS_LOCK) {
                if (null == s_Instance) {
                    s_Instance = new EDDProvider();
                }
                res = s_Instance;
            }
        }
        return res;
    }

    /*
     * (non-Javadoc)
     * @see org.osgi.service.event.EventHandler#handleEvent(org.osgi.service.event.Event)
     */
    @Override
    public void handleEvent(Event event) {
        if (event.getTopic().equals("com/prironix/edp/desktop/core/restart")) {
            // reset the instance on restart
            reset();
            // After the reset this instance unsubscribes itself so it gets no further restart
            // events; the next instance registers its own subscription.
            if (null != m_RestartEventRegistration) {
                m_RestartEventRegistration.unregister();
                m_RestartEventRegistration = null;
            }
        }
    }

    /**
     * Returns a byte array of the input data.
     *
     * @param inStream The {@link InputStream} to parse to a byte array
     * @return byte array
     * @throws IOException exception thrown
     */
    private byte[] getBytes(InputStream inStream)
            throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Reads in chunks of up to 2048 bytes until read returns -1. Example: a 5000-byte file is
        // read as 2048, 2048 and 904 bytes.
        byte[] buffer = new byte[2048];
        int iBytesRead = inStream.read(buffer, 0, 2048);

        while (-1 != iBytesRead) {
            bos.write(buffer, 0, iBytesRead);
            iBytesRead = inStream.read(buffer, 0, 2048);
        }

        return bos.toByteArray();
    }
}
