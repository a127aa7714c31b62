/*
 * Shows the SWT wait cursor on every shell of a display, optionally disabling the shells, either
 * on demand or while a runnable runs on a background thread. Both setting and clearing run on the
 * display's UI thread, switching to it with syncExec when called from another thread. An
 * asynchronous run tags each shell with a fresh numeric busy ID. Its worker thread reports the
 * outcome to an optional callback before restoring the shells.
 */
package com.prironix.commons.ui.tools;

import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class CustomBusyIndicator {
    private final static String BUSYID_NAME = "SWT BusyIndicator";
    private static CustomBusyIndicator s_Instance = null;
    
    private final AtomicInteger m_NextBusyID;
    
    
    private CustomBusyIndicator() {
        // Busy IDs are handed out by incrementAndGet, so the first one is 10000001 and each
        // asynchronous run gets a distinct value.
        m_NextBusyID = new AtomicInteger(10000000);
    }
    
    /**
     * Lazily creates the single shared instance; the null check is repeated inside the lock so two
     * threads racing here create only one.
     */
    public static CustomBusyIndicator getInstance() {
        if (s_Instance == null) {
            synchronized (CustomBusyIndicator.class) {
                if (s_Instance == null) {
                    s_Instance = new CustomBusyIndicator();
                }
            }
        }
        
        return s_Instance;
    }
    
    public void asyncShowWhile(Runnable runnable) {
        asyncShowWhile(runnable, (IAsyncShowWhileCallback)null);
    }
    
    public void asyncShowWhile(Runnable runnable, final IAsyncShowWhileCallback callback) {
        asyncShowWhile(null, runnable, false, callback);
    }
    
    public void asyncShowWhile(Display display, Runnable runnable, boolean bDisableShells, final IAsyncShowWhileCallback callback) {
        if (display == null) {
            display = Display.getDefault();
        }
        if (runnable == null) {
            throw new IllegalArgumentException("-null- is not a valid argument for runnable!");
        }
        if (display == null) {
            throw new IllegalArgumentException("No display existing!");
        }
        
        Integer busyID = Integer.valueOf(m_NextBusyID.incrementAndGet());
        // The shells are marked busy before the thread starts, so the cursor is already showing
        // when the runnable begins.
        setBusyCore(display, busyID, bDisableShells);
        
        new AsyncBusyThread(runnable, display, busyID, bDisableShells, callback).start();
    }
    
    public void setBusy(Display display, boolean bDisableShells) {
        setBusyCore(display, null, bDisableShells);
    }
    public void stopBusy(Display display, boolean bReEnableShells) {
        stopBusyCore(display, null, bReEnableShells);
    }
    
    public void setBusy(Display display) {
        setBusyCore(display, null, false);
    }
    public void stopBusy(Display display) {
        stopBusyCore(display, null, false);
    }
    
    
    private void setBusyCore(final Display display, final Integer busyID, final boolean bDisableShells) {
        // Widgets may only be touched from the display's thread; syncExec blocks the caller until
        // the recursive call has run there.
        if (Thread.currentThread() == display.getThread()) {
            Cursor cursor = display.getSystemCursor(SWT.CURSOR_WAIT);
            // Only shells existing at this moment are changed; shells opened later keep their
            // normal cursor.
            Shell[] shells = display.getShells();
            for (int i = 0; i < shells.length; i++) {
                shells[i].setCursor(cursor);
                if (bDisableShells) {
                    shells[i].setEnabled(false);
                }
                if (busyID != null) {
                    shells[i].setData(BUSYID_NAME, busyID);
                }
            }
        }
        else {
            display.syncExec(new Runnable() {
                @Override
                public void run() {
                    setBusyCore(display, busyID, bDisableShells);
                }
            });
        }
    }
    
    private void stopBusyCore(final Display display, final Integer busyID, final boolean bReEnableShells) {
        if (Thread.currentThread() == display.getThread()) {
            Shell[] shells = display.getShells();
            for (int i = 0; i < shells.length; i++) {
                // The cursor and enabled state are reset on every shell regardless of busy ID, and
                // only the data tag is removed selectively. A null ID, as passed by stopBusy,
                // never matches, so it leaves tags in place.
                shells[i].setCursor(null);
                if (bReEnableShells) {
                    shells[i].setEnabled(true);
                }
                Integer id = (Integer)shells[i].getData(BUSYID_NAME);
                if (id != null && id.equals(busyID)) {
                    shells[i].setData(BUSYID_NAME, null);
                }
            }
        }
        else {
            display.syncExec(new Runnable() {
                @Override
                public void run() {
                    stopBusyCore(display, busyID, bReEnableShells);
                }
            });
        }
    }
    
    
    
    private class AsyncBusyThread extends Thread {
        private final Runnable m_MyRunnable;
        private final Display m_Display;
        private final Integer m_BusyID;
        private final boolean m_bReEnableShells;
        private final IAsyncShowWhileCallback m_Callback;
        
        /**
         * The disable flag from asyncShowWhile arrives here as the re-enable flag, so shells
         * disabled at the start are enabled again at the end.
         */
        public AsyncBusyThread(Runnable myRunnable, Display display, Integer busyID, boolean bReEnableShells, final IAsyncShowWhileCallback callback) {
            super("CustomBusyIndicatorRunner");
            
            m_MyRunnable = myRunnable;
            m_Display = display;
            m_BusyID = busyID;
            m_bReEnableShells = bReEnableShells;
            m_Callback = callback;
        }
        
        @Override
        public void run() {
            try {
                m_MyRunnable.run();
                
                // execute callback ...
                try {
                    // Errors thrown by jobFinished are swallowed so they are not reported through
                    // jobFailed as if the runnable had failed.
                    if (m_Callback != null) {
                        m_Callback.jobFinished();
                    }
                }
                catch (Exception e) {}
            }
            
            catch (Exception e) {
                // Only Exception is caught; an Error from the runnable skips jobFailed but still
                // passes through the finally block.
                if (m_Callback != null) {
                    m_Callback.jobFailed(e);
                }
            }
            
            finally {
                try {
                    // Failures while restoring the shells are ignored so that busyFeedbackStopped
                    // is still called afterwards.
                    stopBusyCore(m_Display, m_BusyID, m_bReEnableShells);
                }
                catch (Exception e) {}
                
                if (m_Callback != null) {
                    m_Callback.busyFeedbackStopped();
                }
            }
        }
    }
}
