package com.prironix.edp.desktop.services;

import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.common.IModelChangedListener;
import com.prironix.edp.commons.edd.common.AbstractNotifyingModel;
import com.prironix.edp.commons.system.FileTools;
import com.prironix.edp.desktop.osgi.EventBrokerManager;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

/**
 * Liest alle Verzeichnisse regelmäßig aus, um ihren Status zu prüfen.
 */
public class DirectoryStateModel extends AbstractNotifyingModel implements EventHandler {

    /**
     * The constant names are the listener type keys. notifyListeners uses dir.toString(), and
     * valueOf in addModelChangedListener throws for any other string.
     */
    public enum DirectoryEnum {
        upload, 
        draft,  
        error
    }

    private static final Object MUTEX = new Object();

    private static volatile DirectoryStateModel s_Instance = null;

    /**
     * Last known file set per directory. A scan replaces it and never merges into it.
     */
    private final Map<DirectoryEnum, Set<File>> m_DirectoryChildren;

    private boolean m_bChanged;
    
    /**
     * Scratch sets of the scan in progress. They are set by getPreviousState and reset to null by
     * checkForChangesAndNotifyListeners.
     */
    private HashSet<File> m_currentFiles;
    
    private Set<File> m_previousFiles;

    /**
     * Guards m_RetryJobs while addRetryJob adds to it.
     */
    private final Object m_RetryJobsLock = new Object();
    private final Set<File> m_RetryJobs;

    public static final String DIRECTORY_STATE_CHANGE_EVENT = "com/prironix/edp/desktop/services/directorystatechange";

    /** prevent initialization of this singleton class */
    private DirectoryStateModel() {
        m_DirectoryChildren = new HashMap<DirectoryEnum, Set<File>>();
        m_RetryJobs = new HashSet<File>();
        EventBrokerManager.getInstance().getEventBroker().subscribe("com/prironix/edp/desktop/core/restart", this);
        EventBrokerManager.getInstance().getEventBroker().subscribe(DIRECTORY_STATE_CHANGE_EVENT, this);
        EventBrokerManager.getInstance().getEventBroker().subscribe(BackgroundDirectoryMonitorThread.BACKGROUND_DIRECTORY_MONITOR_RUN_EVENT, this);
    }

    public static DirectoryStateModel getInstance() {
    	// s_Instance is read once into a local, so the unlocked path returns the value it tested.
    	DirectoryStateModel result = s_Instance;
        if (result == null)
        {
            // double-checked locking
            synchronized (MUTEX)
            {
                result = s_Instance;
                if (result == null)
                {
                    s_Instance = result = new DirectoryStateModel();
                }
            }
        }
        return result;
    }

    /**
     * <p>
     * Aktualisiert den Directory-States und benachrichtigt ggf. die Listener</p>
     * 
     * @param dir das Verzeichnis
     * @param childFiles die Kindelemente des Verzeichnisses
     */
    public void updateDirectoryState(final DirectoryEnum dir, final Set<File> childFiles) {
    	// Compare last files with actual files
    	boolean bChanged = false;
        Set<File> lastChildFiles = m_DirectoryChildren.get(dir);
        if (lastChildFiles == null) {
        	lastChildFiles = new HashSet<File>();
        }
        // Equal sizes plus every new file found in the old set means equal sets, so a one-way
        // check is enough. Example: {a,b} against {a,c} has the same size, but c is missing, so
        // the sets changed.
        bChanged = lastChildFiles.size() != childFiles.size();
        if (!bChanged) {
            // Deep compare all files
            for (final Iterator<File> itF = childFiles.iterator(); !bChanged && itF.hasNext();) {
                final File file = itF.next();
                // Changed as soon as one file is new
                if (!lastChildFiles.contains(file)) {
                	bChanged = true;
                }
            }
        }

        if (bChanged) {
            // Stores a copy of the caller's set and sends the caller's set in the event.
            m_DirectoryChildren.put(dir, new HashSet<File>(childFiles));
	        notifyListeners(dir.toString(), new DirectoryStateChangedEvent(childFiles));
        }
    }

    @Override
    public void addModelChangedListener(final String strType, final IModelChangedListener listener) {
        super.addModelChangedListener(strType, listener);
        // Query the last known state of the directory
        final Set<File> files = m_DirectoryChildren.get(DirectoryEnum.valueOf(strType));
        // Send the current state to the new listener right away
        if (files != null && files.size() > 0) {
    	    // A new listener gets a copy of the last state at once, but only if it is non-empty.
    	    listener.modelChanged(new DirectoryStateChangedEvent(new HashSet<File>(files)));
        }
    }
    
    /**
     * A file known from the previous scan is kept without checks. A new file must be visible and
     * lockable, or it is tried again on the next scan. The method returns true only for new files,
     * which is what MAX_SEND counts.
     */
    private boolean addFile(DirectoryEnum dir, final File file) {
    	boolean bAdded = false;
        if (!m_previousFiles.remove(file)) {
            if (!file.isHidden() && FileTools.canExclusiveLockFile(file)) {
                m_currentFiles.add(file);
                m_bChanged = true;
                bAdded = true;
            }
        } else {
        	m_currentFiles.add(file);
        }
        return bAdded;
    }
    
    private void getPreviousState(DirectoryEnum dir)  {
        m_bChanged = false;
        // Collect changes of a whole directory scan in order to find out which
        // files have vanished.
        m_currentFiles = new HashSet<File>();
        // This is the stored set itself. addFile empties it in place until only vanished files
        // remain, then the stored set is replaced.
        m_previousFiles = m_DirectoryChildren.get(dir);
        if (m_previousFiles == null) {
        	m_previousFiles = new HashSet<File>();
        }
        // Remove retried job files from the previous set so they are treated
        // as new files by the next scan.
        if (dir == DirectoryEnum.upload && !m_RetryJobs.isEmpty()) {
        	synchronized (m_RetryJobsLock) {
		        for (final File fCurrent : m_RetryJobs)
		        {
		            m_previousFiles.remove(fCurrent);
		        }
	            m_RetryJobs.clear();
        	}
        }
    }
    
    private void checkForChangesAndNotifyListeners(DirectoryEnum dir) {
        // Remember the current directory state
        m_DirectoryChildren.put(dir, m_currentFiles);
        
        // Set changed flag if something has vanished;
        if (m_previousFiles.size() != 0) {
            m_bChanged = true;
        }
        
        // Notify listeners if anything changed
        if (m_bChanged) {
            // Listeners get a copy, because m_currentFiles stays the stored state.
            notifyListeners(dir.toString(), new DirectoryStateChangedEvent(new HashSet<File>(m_currentFiles)));
        }
        
        // Let this collections be garbage collected
        m_previousFiles = null;
        m_currentFiles = null;
    }

    public void addRetryJob(final File f) {
        synchronized (m_RetryJobsLock) {
        	m_RetryJobs.add(f);
        }
    }

    @Override
    public void handleEvent(final Event event) {
        if (event.getTopic().equals("com/prironix/edp/desktop/core/restart")) {
            // abmelden-> Kache löschen
            m_DirectoryChildren.clear();
        } else if (event.getTopic().equals(DIRECTORY_STATE_CHANGE_EVENT)) {
            // handle SCAN Event
            scanDirectories();
        } else if (event.getTopic().equals(BackgroundDirectoryMonitorThread.BACKGROUND_DIRECTORY_MONITOR_RUN_EVENT)) {
            // handle SCAN Event from Timer
            scanDirectories();
        }
    }
    
    /**
     * Collects the files through addFile and always rejects them, so listFiles builds no result array.
     */
    private class JobFileFilter implements FileFilter {
        
        /**
         * Counts only files newly taken in. Once 5000 are reached, only files already known are
         * kept for the rest of this listing.
         */
        private static final int MAX_SEND = 5000;
        
        private int m_iSentFileCount = 0;
        private final DirectoryEnum m_dir;
        
        JobFileFilter(DirectoryEnum dir) {
        	m_dir = dir;
        }
        
        @Override
        public boolean accept(final File fSrc) {
            if (m_iSentFileCount < MAX_SEND) {
                if (DirectoryStateModel.this.addFile(m_dir, fSrc)) {
                    m_iSentFileCount++;
                }
            } else if (m_previousFiles.remove(fSrc)) {
                m_currentFiles.add(fSrc);
            }
            return false;
        }
    }
    
    private void scanDirectory(DirectoryEnum dir, String strDirectoryPath) {
        final File fDirectoryPath = new File(strDirectoryPath);
        // Must run before listing and before checkForChangesAndNotifyListeners, because addFile
        // works on the sets it sets up.
        getPreviousState(dir);
      	// If the path is not a directory or cannot be read, listFiles calls no filter and returns
      	// null, so all previous files count as vanished.
      	fDirectoryPath.listFiles(new JobFileFilter(dir));
        checkForChangesAndNotifyListeners(dir);
    }
    
    /**
     * Synchronized so timer and event scans never share the scratch sets at the same time.
     */
    private synchronized void scanDirectories() {
        final EDPSessionInfo session = EDPSessionManager.getActiveSession();
        try {
            if (session.getUsedServer() != null) {
                final String strUploadDir = session.getCurrentUserUploadDir();
                final String strDraftDir = session.getCurrentUserDraftDir();
                final String strErrorDir = session.getCurrentUserErrorDir();
                
                // Each directory is scanned and notified separately, in this order.
                scanDirectory(DirectoryEnum.upload, strUploadDir);
                scanDirectory(DirectoryEnum.draft, strDraftDir);
                scanDirectory(DirectoryEnum.error, strErrorDir);
            }
        } catch (final Exception e) {
            // Any exception ends the scan, skipping the remaining directories, and reaches the
            // event sender unchecked.
            throw new RuntimeException(e);
        }
    }
    
}
